package com.calsaro.quickchargerbooster.fastbatterycharger;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
