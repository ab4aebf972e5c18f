/*
 * Stand-in for the Appodeal ad SDK, which this build cannot have: only the members the game calls.
 * It shows no ad and uses no network. It keeps what initialize was given and counts the
 * interstitials that show is asked for, so a run can see them.
 */
package com.appodeal.ads;

import android.app.Activity;

public class Appodeal {
    public static String appKey;
    public static int adTypes;
    public static int shown = 0;

    public static void confirm(int adTypes) {
    }

    public static void initialize(Activity activity, String appKey, int adTypes) {
        Appodeal.appKey = appKey;
        Appodeal.adTypes = adTypes;
    }

    public static boolean isLoaded(int adTypes) {
        return appKey != null && (Appodeal.adTypes & adTypes) != 0;
    }

    public static boolean show(Activity activity, int adTypes) {
        shown++;
        return isLoaded(adTypes);
    }
}
