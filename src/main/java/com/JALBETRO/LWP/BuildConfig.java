package com.JALBETRO.LWP;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
