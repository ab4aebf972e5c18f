/*
 * Holds app-wide constants (the ad key, short name and platform strings) plus one mutable startup
 * flag.
 */
package com.zalrevex;

public class Constants {
    public static final String APPODEAL_KEY = "YOUR_APPODEAL_APP_KEY";
    public static final String SHORT_NAME = "droplets_alfa";
    public static final String PLATFORM = "android";

    public static boolean showInterstitialOnStartup = false;
}
