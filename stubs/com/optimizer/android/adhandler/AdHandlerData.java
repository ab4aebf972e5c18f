/*
 * Stand-in for the ad handler service, which this build cannot have: only the members the game
 * calls. It uses no network and shows nothing but one plain placeholder view in a banner
 * container. A prepared interstitial is reported ready to the listener at once, as message 10.
 */
package com.optimizer.android.adhandler;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class AdHandlerData {
    public static String shortName;
    public static String platform;
    public static int interstitialsShown = 0;
    private static Handler listener;

    public static void fetchConfig(Activity activity, String shortName, String platform) {
        AdHandlerData.shortName = shortName;
        AdHandlerData.platform = platform;
    }

    public static void setListener(Handler handler) {
        listener = handler;
    }

    public static void prepareInterstitialAd(Activity activity) {
        if (listener != null) {
            listener.sendEmptyMessage(10);
        }
    }

    public static void showInterstitialAd() {
        interstitialsShown++;
    }

    public static void setAdContainer(Activity activity, String shortName, String platform, RelativeLayout adContainer) {
        View placeholder = new View(activity);
        placeholder.setBackgroundColor(0xFFCCCCCC);
        adContainer.addView(placeholder, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
    }
}
