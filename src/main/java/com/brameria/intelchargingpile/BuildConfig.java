package com.brameria.intelchargingpile;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
