package com.elvevik.gou;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
