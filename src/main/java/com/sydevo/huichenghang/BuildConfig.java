package com.sydevo.huichenghang;

/** Build flags, kept by hand: the Maven build generates only R. */
public final class BuildConfig {
    public final static boolean DEBUG = true;
}
