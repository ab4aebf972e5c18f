/*
 * Wraps AdHandlerData calls for showing ads. init stores the short name, platform and key in
 * static fields, fetches the ad config, and installs a Handler that shows an interstitial when a
 * message with code 10 arrives. showPopup asks AdHandlerData to prepare an interstitial. The
 * banner methods post work to the container's queue: they clear the container, hand it to
 * AdHandlerData, and pin it to the bottom or the top. The banner methods read the static fields
 * that init sets, so they pass null names until init has run.
 */
package com.zalrevex.sb_lite2;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.optimizer.android.adhandler.AdHandlerData;

public class AdBaner {
    public static String APPODEAL_KEY;
    public static String SHORT_NAME;
    public static String PLATFORM;
    public static long prepared_full_screen = 0;

    public static void init(Activity activity, String SHORT_NAME, String PLATFORM, String APPODEAL_KEY) {
        AdBaner.SHORT_NAME = SHORT_NAME;
        AdBaner.PLATFORM = PLATFORM;
        AdBaner.APPODEAL_KEY = APPODEAL_KEY;

        AdHandlerData.fetchConfig(activity, SHORT_NAME, PLATFORM);
        // The no-argument Handler binds to the calling thread's Looper and throws if that thread
        // has none, so init must run on a Looper thread such as the UI thread.
        AdHandlerData.setListener(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Log.d("", "msg =" + msg.toString());
                // Only code 10 triggers the interstitial; every other message is just logged.
                if (msg.what == 10) {
                    AdHandlerData.showInterstitialAd();
                }
            }
        });
        prepared_full_screen = 0;
    }

    public static void showPopup(Activity activity) {
        // Any Exception from preparing the ad is logged and dropped, so a failed ad never reaches
        // the caller.
        try {
            AdHandlerData.prepareInterstitialAd(activity);
        } catch (Exception exception) {
            Log.w("AdBanner", "Crashed on show popup: " + exception.toString());
        }
    }

    public static void showBannerBottom(final Activity activity, final int adViewContainerId) {
        // The cast throws ClassCastException if the id names a non-RelativeLayout view; an unknown
        // id gives null, which the overload ignores.
        showBannerBottom(activity, (RelativeLayout) activity.findViewById(adViewContainerId));
    }

    public static void showBannerBottom(final Activity activity, final RelativeLayout adContainer) {
        if (activity == null || adContainer == null) {
            return;
        }

        // Deferring to the view's queue makes the work run on the UI thread, so callers on any
        // thread can use this.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                // Clearing first keeps repeated calls from leaving old ad views in the container.
                adContainer.removeAllViews();
                AdHandlerData.setAdContainer(activity, SHORT_NAME, PLATFORM, adContainer);
                adContainer.setVisibility(View.VISIBLE);

                // These are fresh params, so they replace existing ones and discard rules such as
                // ALIGN_PARENT_TOP left by showBanner.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                adContainer.setLayoutParams(layoutParams);
            }
        });
    }

    public static void showBanner(final Activity activity, final int adViewContainerId) {
        showBanner(activity, (RelativeLayout) activity.findViewById(adViewContainerId));
    }

    public static void showBanner(final Activity activity, final RelativeLayout adContainer) {
        if (activity == null || adContainer == null) {
            return;
        }

        adContainer.post(new Runnable() {
            @Override
            public void run() {
                adContainer.removeAllViews();
                AdHandlerData.setAdContainer(activity, SHORT_NAME, PLATFORM, adContainer);
                adContainer.setVisibility(View.VISIBLE);

                // Reused params keep their size; the bottom rule of showBannerBottom is dropped.
                // The cast needs a RelativeLayout parent.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adContainer
                        .getLayoutParams();
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                adContainer.setLayoutParams(layoutParams);
            }
        });
    }
}
