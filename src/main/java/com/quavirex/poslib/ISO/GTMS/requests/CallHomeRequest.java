/*
 * Declares an empty type with no fields or behaviour of its own.
 */
package com.quavirex.poslib.ISO.GTMS.requests;

public class CallHomeRequest {
}
