package com.zalnenia;

/**
 * Build flags: a release build asks the store servers as platform "android" (else "android_beta"),
 * and skipLocalConfig makes the store URLs ignore the bbmcore/bbmcore.cfg setting.
 */
public final class AppConfig {
    public static boolean isRelease = true;
    public static boolean skipLocalConfig = false;
}
