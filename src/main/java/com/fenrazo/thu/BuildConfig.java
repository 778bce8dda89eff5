package com.fenrazo.thu;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
