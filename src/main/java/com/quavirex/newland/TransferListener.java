/*
 * Extends the EMV controller listener with callbacks for a cancelled card reader, a swiped
 * magnetic card with its amount, and a finished QPBOC read.
 */
package com.quavirex.newland;

import com.newland.mtype.module.common.emv.EmvControllerListener;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.swiper.SwipResult;

import java.math.BigDecimal;

public interface TransferListener extends EmvControllerListener {

    void onOpenCardreaderCanceled();
    void onSwipMagneticCard(SwipResult swipResult, BigDecimal amount);
    void onQpbocFinished(EmvTransInfo emvTransInfo);
}
