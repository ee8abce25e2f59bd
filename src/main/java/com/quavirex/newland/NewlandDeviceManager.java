/*
 * Drives a card-payment terminal through a device driver loaded by class name. A single shared
 * instance is first configured by init, which stores the driver, the connection parameters and the
 * close listener. It then connects and opens the card reader, and branches on which reader
 * reported a card. Later calls depend on the stored state and on the NewlandDevice status sink, so
 * init must come before connect. connect must succeed before any module getter or display helper
 * runs, because those dereference the connected Device. The card-read step blocks the calling
 * thread until the driver delivers its open-card event, and failures surface as DeviceRTException
 * codes that getAppExCodeErrorString turns into messages.
 */
package com.quavirex.newland;

import android.content.Context;
import android.os.Handler;

import com.quavirex.poslib.deviceinterface.DeviceState;
import com.newland.me.DeviceManager;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceDriver;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.ModuleType;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.AbstractProcessDeviceEvent;
import com.newland.mtype.event.DeviceEvent;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.buzzer.Buzzer;
import com.newland.mtype.module.common.cardreader.CardReader;
import com.newland.mtype.module.common.cardreader.CardResultType;
import com.newland.mtype.module.common.cardreader.CardRule;
import com.newland.mtype.module.common.cardreader.OpenCardReaderEvent;
import com.newland.mtype.module.common.cardreader.OpenCardType;
import com.newland.mtype.module.common.emv.EmvControllerListener;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.OnlinePinConfig;
import com.newland.mtype.module.common.emv.QPBOCModule;
import com.newland.mtype.module.common.iccard.ICCardModule;
import com.newland.mtype.module.common.keyboard.KeyBoard;
import com.newland.mtype.module.common.lcd.LCD;
import com.newland.mtype.module.common.pin.PinInput;
import com.newland.mtype.module.common.pin.PinManageType;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.printer.Printer;
import com.newland.mtype.module.common.rfcard.RFCardModule;
import com.newland.mtype.module.common.swiper.SwipResult;
import com.newland.mtype.module.common.swiper.SwipResultType;
import com.newland.mtype.module.common.swiper.Swiper;
import com.newland.mtype.module.common.swiper.SwiperReadModel;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class NewlandDeviceManager implements DeviceManager {
    /**
     * Fully qualified class names of the form initDriver expects, since it loads the driver
     * reflectively from such a string.
     */
    public static final String ME30_DRIVER = "com.newland.me.ME30Driver";
    public static final String K21_DRIVER = "com.newland.me.K21Driver";
    public static final String ME3X_DRIVER = "com.newland.me.ME3xDriver";
    /**
     * Eagerly created singleton; with the constructor private, getInstance is the only way to
     * reach an instance.
     */
    private static NewlandDeviceManager deviceManager = new NewlandDeviceManager();
    /**
     * Static, so one driver is shared: initDriver and init both write it, while connect and the
     * version getters read it.
     */
    private static DeviceDriver deviceDriver;
    /**
     * Starts as NOT_INIT; only connect sets CONNECTED, and destroy changes it only when a device
     * exists.
     */
    private DeviceConnState deviceConnState = DeviceConnState.NOT_INIT;
    private Device device;
    private NewlandDevice newlandDevice;
    DeviceConnParams deviceConnParams;
    DeviceEventListener<ConnectionCloseEvent> deviceEventListener;

    /**
     * The pattern "#.00" always prints two decimals and drops a leading zero, so 12.5 gives
     * "12.50" and 0.5 gives ".50".
     */
    NumberFormat decimalFormat = new DecimalFormat("#.00");

    private NewlandDeviceManager() {

    }

    public static NewlandDeviceManager getInstance() {
        return deviceManager;
    }

    /**
     * Only records the arguments and makes no connection. It reports progress through
     * newlandDevice, so that field must already be set; the NewlandDevice overload sets it before
     * delegating here.
     */
    public void init(Context poslibActivity, DeviceDriver deviceDriver, DeviceConnParams deviceConnParams, DeviceEventListener<ConnectionCloseEvent> deviceEventListener) {
        NewlandDeviceManager.deviceDriver = deviceDriver;
        this.deviceConnParams = deviceConnParams;
        this.deviceEventListener = deviceEventListener;
        newlandDevice.notifyStatus(DeviceState.PROCESSING, "Initializing...");
    }

    /**
     * Resolves the driver by class name through initDriver, which throws RuntimeException if the
     * class can't be loaded or instantiated, then delegates.
     */
    public void init(Context poslibActivity, String driverString, DeviceConnParams deviceConnParams, DeviceEventListener<ConnectionCloseEvent> deviceEventListener) {
        DeviceDriver deviceDriver = initDriver(driverString);
        init(poslibActivity, deviceDriver, deviceConnParams, deviceEventListener);
    }

    /**
     * Stores the status sink first, then passes its activity down the chain as the Context.
     */
    public void init(NewlandDevice newlandDevice, String driverString, DeviceConnParams deviceConnParams, DeviceEventListener<ConnectionCloseEvent> deviceEventListener) {
        this.newlandDevice = newlandDevice;
        init(newlandDevice.activity, driverString, deviceConnParams, deviceEventListener);
    }

    /**
     * Connects and opens the card reader with a two-minute timeout, but only if the state reads
     * CONNECTED afterwards. A DeviceRTException with code -100 is rethrown as TimeoutException and
     * any other code as RuntimeException, each carrying the message from getAppExCodeErrorString.
     * Other exceptions pass through unchanged.
     */
    public void connectAndStartTransaction(NewLandTransactionParams newLandTransactionParams) throws Exception {
        try {
            connect();
            if (this.getDeviceConnState() == DeviceConnState.CONNECTED) {
                newlandDevice.notifyStatus(DeviceState.PROCESSING, "Starting card transaction...");
                startCardTransaction(newLandTransactionParams, CardRule.ALLOW_LOWER, 2, TimeUnit.MINUTES);
            }
        } catch (DeviceRTException e) {
            String errString = NewlandDeviceManager.getAppExCodeErrorString(e.getCode());
            if (e.getCode() == -100) {
                throw new TimeoutException(errString);
            }
            throw new RuntimeException(errString);
        }
    }

    /**
     * Codes not listed keep the default message: for example, 1003 yields "Emv transaction
     * cancelled" while 42 yields "Transaction cancelled".
     */
    public static String getAppExCodeErrorString(int code) {
        String errorString = "Transaction cancelled";
        switch (code) {
            case -100:
                errorString = "Device connection timed out. Are you sure the device is on?";
                break;
            case 1000:
                errorString = "Driver not found";
                break;
            case 1001:
                errorString = "Could not initialize device driver";
                break;
            case 1002:
                errorString = "Could not initialize device with parameters provided";
                break;
            case 1003:
                errorString = "Emv transaction cancelled";
                break;

            case 1004:
                errorString = "Pin input failed";
                break;
            case 1005:
                errorString = "Get keyboard value failed";
                break;
            case 1006:
                errorString = "Could not retrieve account details";
                break;
            case 1007:
                errorString = "Error processing pin input";
                break;
        }
        return errorString;
    }


    @Override
    public void connect() throws Exception {
        newlandDevice.notifyStatus(DeviceState.PROCESSING, "Establishing connection...");
        // If the driver call throws, the state is not set to CONNECTED and the success message is
        // not sent.
        device = deviceDriver.connect(newlandDevice.activity, deviceConnParams, deviceEventListener);
        deviceConnState = DeviceConnState.CONNECTED;
        newlandDevice.notifyStatus(DeviceState.PROCESSING, "Connection established");
    }

    @Override
    public Device getDevice() {
        return device;
    }

    @Override
    public void disconnect() {
        destroy();
    }

    public void reset() {
        // Does nothing when no device has been connected.
        if (device != null) {
            device.reset();
        }
    }

    public void clearScreen() {
        if (device != null) {
            getLCDModule().clearScreen();
        }
    }

    public void showMessage(String message, int timeInSeconds) {
        if (device != null) {
            try {
                // Display errors are printed and swallowed, so a failed message never aborts the
                // caller.
                getLCDModule().drawWithinTime(message, timeInSeconds);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showMessage(String message) {
        // A time of 0 is passed unchanged to drawWithinTime, and the LCD module decides what it
        // means.
        showMessage(message, 0);
    }

    @Override
    public void destroy() {
        // Without a device, the state is left as it is.
        if (device != null) {
            device.destroy();
            deviceConnState = DeviceConnState.DISCONNCECTED;
        }
    }

    @Override
    public DeviceConnState getDeviceConnState() {
        return deviceConnState;
    }

    @Override
    public int getDriverMajorVersion() {
        return deviceDriver.getMajorVersion();
    }

    @Override
    public int getDriverMinorVersion() {
        return deviceDriver.getMinorVersion();
    }

    /**
     * Also stores the new driver in the static field as a side effect. The cast is unchecked, so a
     * loaded class that is not a DeviceDriver fails with ClassCastException at the assignment
     * rather than with one of the caught exceptions.
     */
    private static DeviceDriver initDriver(String driverString) {
        Class<DeviceDriver> deviceDriverClass = null;
        try {
            deviceDriverClass = (Class<DeviceDriver>) Class.forName(driverString);
            deviceDriver = deviceDriverClass.newInstance();
            return deviceDriver;
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        }
    }

    public com.newland.mtype.Module getStandardModule(ModuleType moduleType) {
        // Goes through the singleton's device, which is this instance because only one can exist.
        // It throws NullPointerException if called before connect.
        return deviceManager.device.getStandardModule(moduleType);
    }

    public LCD getLCDModule() {
        // Each getter casts the module for its type, and a null result stays null after the cast.
        return (LCD) getStandardModule(ModuleType.COMMON_LCD);
    }


    public EmvModule getEmvModule() {
        return (EmvModule) getStandardModule(ModuleType.COMMON_EMV);
    }

    public PinInput getPinInputModule() {
        return (PinInput) getStandardModule(ModuleType.COMMON_PININPUT);
    }

    public Printer getPrinterModule() {
        return (Printer) getStandardModule(ModuleType.COMMON_PRINTER);
    }

    public CardReader getCardReaderModule() {
        return (CardReader) getStandardModule(ModuleType.COMMON_CARDREADER);
    }


    public KeyBoard getKeyboardModule() {
        return (KeyBoard) getStandardModule(ModuleType.COMMON_KEYBOARD);
    }

    public Swiper getSwiperModule() {
        return (Swiper) getStandardModule(ModuleType.COMMON_SWIPER);
    }

    public ICCardModule getICCardModule() {
        return (ICCardModule) getStandardModule(ModuleType.COMMON_ICCARD);
    }

    public QPBOCModule getQPBOCModule() {
        return (QPBOCModule) getStandardModule(ModuleType.COMMON_QPBOC);
    }

    public RFCardModule getRFCardModule() {
        return (RFCardModule) getStandardModule(ModuleType.COMMON_RFCARD);
    }

    public Buzzer getBuzzerModule() {
        return (Buzzer) getStandardModule(ModuleType.COMMON_BUZZER);
    }

    public void notifyByBuzz() {
        Buzzer buzzerMdl = getBuzzerModule();
        buzzerMdl.call(3, 10000, 2, 1000);
    }

    /**
     * trackKeyIndex selects the working key used to encrypt the track data, and trackAlgorithm is
     * passed through as given.
     */
    public SwipResult getSwipResult(Swiper swiper, int trackKeyIndex, String trackAlgorithm, int trackSource) {
        SwipResult swipResult = null;
        // trackSource 0 reads the second and third magnetic tracks. Any other value reads the IC second
        // track.
        if (trackSource == 0) {
            swipResult = swiper.readEncryptResult(new SwiperReadModel[]{SwiperReadModel.READ_SECOND_TRACK, SwiperReadModel.READ_THIRD_TRACK}, new WorkingKey(trackKeyIndex), trackAlgorithm);
        } else {
            swipResult = swiper.readEncryptResult(new SwiperReadModel[]{SwiperReadModel.READ_IC_SECOND_TRACK}, new WorkingKey(trackKeyIndex), trackAlgorithm);
        }
        return swipResult;
    }


    /**
     * Blocks until the driver reports the card-read outcome, which must name exactly one opened
     * reader. A swipe is read and checked, a chip card starts the EMV flow whose results go to
     * params.transferListener, and contactless types return without further work. Failures raised
     * here use code 1003; preEvent may throw other types.
     */
    public void startCardTransaction(NewLandTransactionParams params, CardRule cardRule, long timeout, TimeUnit timeunit) {
        CardReader cardReader = (CardReader) deviceManager.getDevice().getStandardModule(ModuleType.COMMON_CARDREADER);
        if (null == cardReader) {
            throw new DeviceRTException(1003, "Card reader not supported!");
        }
        // The prompt shows the sum of both amounts: 10.0 + 2.5 formats to "12.50".
        String msg = "Amount: " + decimalFormat.format(params.amount + params.additionalAmount) + "\nInsert card";

        newlandDevice.notifyStatus(DeviceState.INSERT_CARD, "Insert Card");
        // Registered with openCardReader; startWait returns once onEvent has fired.
        EventHolder<OpenCardReaderEvent> listener = new EventHolder<OpenCardReaderEvent>();
        cardReader.openCardReader(params.getOpenCardType(), timeout, timeunit, msg, cardRule, listener);
        try {
            // If interrupted, the read is cancelled and control falls through to the null-event
            // check, which throws unless an event arrived in time. The finally block clears the
            // prompt in either case.
            listener.startWait();
        } catch (InterruptedException e) {
            cardReader.cancelCardRead();
        } finally {
            clearScreen();
        }
        OpenCardReaderEvent cardReadEvent = listener.event;
        if (cardReadEvent == null) {
            throw new DeviceRTException(1003, "No event received");
        }
        // Throws on a failed or cancelled event, so only a successful event continues.
        cardReadEvent = preEvent(cardReadEvent, 1003);
        ModuleType[] moduleTypes = cardReadEvent.getOpenedCardReaders();
        if (moduleTypes == null || moduleTypes.length <= 0) {
            throw new DeviceRTException(1003, "Could not start card reader");
        }
        // The switch below handles a single reader, so more than one is rejected.
        if (moduleTypes.length > 1) {
            throw new DeviceRTException(1003, "should return only one type of card read action! But is " + moduleTypes.length);
        }
        ModuleType moduleType = moduleTypes[0];
        switch (moduleType) {
            case COMMON_SWIPER:
                CardResultType cardResultType = cardReadEvent.getCardResultType();
                if (null != cardResultType && cardResultType == CardResultType.SWIPE_CARD_FAILED) {
                    throw new DeviceRTException(1003, "Swipe failed!");
                }
                // Reads with track source 0, the second and third magnetic tracks; getTrackText
                // itself throws on any non-SUCCESS result.
                SwipResult swipResult = getTrackText(0);
                if (swipResult.getRsltType() != SwipResultType.SUCCESS) {
                    throw new DeviceRTException(1003, "Swipe failed:" + swipResult.getRsltType());
                }
                break;
            case COMMON_ICCARD:
                newlandDevice.notifyStatus(DeviceState.PROCESSING, "Please wait");
                EmvModule emvModule = getEmvModule();
                // A null EMV module skips the chip flow, and the method returns normally.
                if (null != emvModule) {
                    // Online PIN settings are installed on the EMV module before the transaction
                    // controller is obtained and started.
                    OnlinePinConfig onlinePinConfig = new OnlinePinConfig();
                    onlinePinConfig.setWorkingKey(new WorkingKey(1));
                    onlinePinConfig.setPinManageType(PinManageType.MKSK);
                    onlinePinConfig.setPinPadding(new byte[]{(byte) 70, (byte) 70, (byte) 70, (byte) 70, (byte) 70, (byte) 70, (byte) 70, (byte) 70, (byte) 70, (byte) 70});
                    onlinePinConfig.setDisplayContent("Enter pin:");
                    onlinePinConfig.setTimeout(60);
                    onlinePinConfig.setInputMaxLen(4);
                    onlinePinConfig.setEnterEnabled(true);
                    emvModule.setOnlinePinConfig(onlinePinConfig);
                    EmvTransController transCtrl = emvModule.getEmvTransController(params.transferListener);

                    // Always true here, so every chip transaction is started with the online flag
                    // set.
                    boolean forceOnline = true;
                    // BigDecimal.valueOf uses the double's string form, so 12.5 becomes exactly
                    // 12.5 rather than a long binary expansion.
                    transCtrl.startEmv(BigDecimal.valueOf(params.amount), BigDecimal.valueOf(params.additionalAmount), forceOnline);
                }
                break;
            // QPBOC and RF card readers are accepted, but no follow-up read happens here.
            case COMMON_QPBOC:
                break;
            case COMMON_RFCARD:
                break;
            default:
                throw new DeviceRTException(1003, "Does not support cardreader module:" + moduleTypes[0]);
        }
    }


    /**
     * Reads with the fixed key index 4 and the fixed algorithm name. Only a SUCCESS result is
     * returned; anything else becomes DeviceRTException 1003.
     */
    public SwipResult getTrackText(int trackSource) {
        int trackKeyIndex = 4;
        String trackAlgorithm = "BY_UNIONPAY_MODEL";
        Swiper swiper = (Swiper) deviceManager.getDevice().getStandardModule(ModuleType.COMMON_SWIPER);
        SwipResult swipResult = getSwipResult(swiper, trackKeyIndex, trackAlgorithm, trackSource);
        if (swipResult.getRsltType() == SwipResultType.SUCCESS) {
            return swipResult;
        } else {
            throw new DeviceRTException(1003, "Deal to cancel");
        }

    }

    /**
     * Passes a successful event through unchanged. A user cancel becomes a plain RuntimeException,
     * and a failure with no exception becomes code -100, which connectAndStartTransaction maps to
     * TimeoutException. A runtime exception is rethrown as is, and any other exception is wrapped
     * with code 1003. defaultExCode appears only in the -100 message text.
     */
    private <T extends AbstractProcessDeviceEvent> T preEvent(T processDeviceEvent, int defaultExCode) {
        if (!processDeviceEvent.isSuccess()) {
            if (processDeviceEvent.isUserCanceled()) {
                throw new RuntimeException("Card transaction canceled by user");
            } else {
                if (processDeviceEvent.getException() == null) {
                    throw new DeviceRTException(-100, "unknown exception!defaultExCode:" + defaultExCode);
                } else if (processDeviceEvent.getException() instanceof RuntimeException) {
                    throw (RuntimeException) processDeviceEvent.getException();
                } else {
                    throw new DeviceRTException(1003, "open card reader error occurred!", processDeviceEvent.getException());
                }
            }
        } else {
            return processDeviceEvent;
        }
    }


    // Holds the event delivered by the device and lets the caller block until it arrives.
    private class EventHolder<T extends DeviceEvent> implements DeviceEventListener<T> {
        /**
         * Written by the driver's callback and read by the waiting thread after startWait returns.
         */
        private T event;
        private final Object syncObj = new Object();
        /**
         * Set under syncObj, so a wait that begins after the event has already arrived returns at
         * once instead of blocking.
         */
        private boolean isClosed = false;

        EventHolder() {
        }

        public void onEvent(T event, Handler handler) {
            this.event = event;
            synchronized (syncObj) {
                isClosed = true;
                syncObj.notify();
            }
        }

        public Handler getUIHandler() {
            return null;
        }

        void startWait() throws InterruptedException {
            synchronized (syncObj) {
                if (!isClosed) {
                    syncObj.wait();
                }
            }
        }
    }

    /**
     * Input to connectAndStartTransaction: the amounts are summed for the prompt and passed
     * separately to startEmv.
     */
    public static class NewLandTransactionParams {
        public double amount;
        public double additionalAmount;
        List<OpenCardType> cardTypes = new ArrayList<OpenCardType>();
        public EmvControllerListener transferListener;

        public NewLandTransactionParams() {
        }

        public void addOpenCardType(OpenCardType openCardType) {
            cardTypes.add(openCardType);
        }

        public OpenCardType[] getOpenCardType() {
            // An empty list yields the default, ICCARD and NCCARD; otherwise the types added.
            return cardTypes.isEmpty() ? new OpenCardType[]{OpenCardType.ICCARD, OpenCardType.NCCARD}
                    : cardTypes.toArray(new OpenCardType[0]);
        }
    }

    /**
     * Reports only failed close events to the status sink; successful closes are ignored.
     */
    public class MyDeviceEventListener implements DeviceEventListener<ConnectionCloseEvent> {

        public void onEvent(ConnectionCloseEvent connectionCloseEvent, Handler handler) {
            if (!connectionCloseEvent.isSuccess()) {
                newlandDevice.notifyStatus(DeviceState.FAILED, "Operation cancelled by user");
            }
        }

        public Handler getUIHandler() {
            return null;
        }
    }
}
