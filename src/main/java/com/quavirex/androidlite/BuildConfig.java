package com.quavirex.androidlite;

/**
 * Build settings: the VAS web API, here the VAS stand-in on this machine.
 */
public final class BuildConfig {
    public static final String API_BASE_URL = "http://127.0.0.1:8091/";
}
