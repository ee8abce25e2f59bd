/*
 * Holds Gson-serializable records for device health reporting: a device state snapshot, a
 * transaction journal entry, and a Health wrapper that nests the state. The @Expose annotations
 * matter only when Gson is built with excludeFieldsWithoutExposeAnnotation, in which case exactly
 * these fields are written and read. Health embeds a pfmState, so serializing it produces the
 * state as a nested JSON object.
 */
package com.quavirex.poslib.utils

import com.google.gson.annotations.Expose

/**
 * Has no members of its own and serves only as a namespace, so the records are referenced as
 * DeviceHealth.pfmState and so on.
 */
class DeviceHealth {
    /**
     * Every field is a non-null String except bl, an Int, and custumField, the only nullable field
     * and so the only one Kotlin callers may pass as null.
     */
    data class pfmState(@Expose val serial: String,
                        @Expose val ctime: String,
                        @Expose val bl: Int,
                        @Expose val cs: String,
                        @Expose val ps: String,
                        @Expose val tid: String,
                        @Expose val coms: String,
                        @Expose val cloc: String,
                        @Expose val ss: String,
                        @Expose val tmn: String,
                        @Expose val tmanu: String,
                        @Expose val hb: String,
                        @Expose val sv: String,
                        @Expose val lTxnAt: String,
                        @Expose val pads: String,
                        @Expose val sim: String,
                        @Expose val custumField: String?)
    /**
     * amount is a Double and tap a Boolean, while all other fields are Strings; custumField is
     * again the only nullable one.
     */
    data class pfmJounals(@Expose val stan: String,
                          @Expose val mPan: String,
                          @Expose val cardName: String,
                          @Expose val cardExpiry: String,
                          @Expose val rrn: String,
                          @Expose val acode: String,
                          @Expose val amount: Double,
                          @Expose val timestamp: String,
                          @Expose val mti: String,
                          @Expose val ps: String,
                          @Expose val resp: String,
                          @Expose val tap: Boolean,
                          @Expose val rep: String,
                          @Expose val vm: String,
                          @Expose val ostan: String,
                          @Expose val orrn: String,
                          @Expose val oacode: String,
                          @Expose val mid: String,
                          @Expose val vasCategory: String,
                          @Expose val vasProduct: String,
                          @Expose val mcc: String,
                          @Expose val transMethod: String,
                          @Expose val merchantName: String,
                          @Expose val custumField: String?)
    /**
     * serial is stored here and also inside pfmState; nothing in this class keeps the two values
     * equal.
     */
    data class Health(@Expose val serial: String,
                      @Expose val appVersion: String,
                      @Expose val posChannel: String,
                      @Expose val pfmState: pfmState)
}
