/*
 * Builds and shows the confirmation dialog on the lookup's outer context.
 */
package com.quavirex.androidlite.vas.activity.energy.Ikeja

import org.jetbrains.anko.alert

internal fun IkejaPostpaidLookup.showConfirmAlert() { outer.alert(ConfirmAlertBuilder(this)).show() }
