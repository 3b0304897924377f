package com.welrifen.paid;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
