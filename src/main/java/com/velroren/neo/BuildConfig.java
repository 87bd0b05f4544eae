package com.velroren.neo;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
