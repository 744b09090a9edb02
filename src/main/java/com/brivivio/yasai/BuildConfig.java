package com.brivivio.yasai;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
