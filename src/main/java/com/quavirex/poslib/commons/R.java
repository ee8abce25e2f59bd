package com.quavirex.poslib.commons;

public final class R {
}
