/*
 * Checks with Robolectric that the ad helpers take their settings from Constants, that an
 * interstitial is asked for at startup when Constants allows it, and that banners go into the
 * given containers pinned to the top and the bottom. It also checks that a game asks for an
 * interstitial at the first and fourth levels but not at the second, counted through
 * Appodeal.shown.
 */
package com.zalrevex.sb_lite2;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.appodeal.ads.Appodeal;
import com.optimizer.android.adhandler.AdHandlerData;
import com.zalrevex.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdsTest extends AppRun {

    @After
    public void noStartupInterstitial() {
        // The flag is static, so it is put back after each test rather than left on for the tests
        // that follow.
        Constants.showInterstitialOnStartup = false;
    }

    @Test
    public void adHelperStartsWithConstantsAndTheGameAsksForInterstitials() {
        Constants.showInterstitialOnStartup = true;
        // Both counters are static and keep counting across tests, so they are zeroed before main
        // starts; the startup interstitial then makes interstitialsShown exactly 1.
        AdHandlerData.interstitialsShown = 0;
        Appodeal.shown = 0;
        ActivityController<main> home = startMain();
        assertEquals(Constants.SHORT_NAME, AdBaner.SHORT_NAME);
        assertEquals(Constants.PLATFORM, AdBaner.PLATFORM);
        assertEquals(Constants.APPODEAL_KEY, AdBaner.APPODEAL_KEY);
        assertEquals(Constants.SHORT_NAME, AdHandlerData.shortName);
        assertEquals(1, AdHandlerData.interstitialsShown);

        // The first child of the content frame is the layout root, which must be a RelativeLayout
        // for this cast and for the alignment rules read below.
        RelativeLayout root = (RelativeLayout) ((ViewGroup) home.get().findViewById(android.R.id.content)).getChildAt(0);
        RelativeLayout top = new RelativeLayout(home.get());
        RelativeLayout bottom = new RelativeLayout(home.get());
        root.addView(top);
        root.addView(bottom);
        AdBaner.showBanner(home.get(), top);
        AdBaner.showBannerBottom(home.get(), bottom);
        idle(100);
        assertEquals(View.VISIBLE, top.getVisibility());
        // showBanner added exactly one view to the top container.
        assertEquals(1, top.getChildCount());
        // The rules are read from the containers' own layout params, so the two show calls must
        // set them; RelativeLayout.TRUE is what addRule stores for a rule with no anchor view.
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) top.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_TOP));
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) bottom.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));

        // newGame opens level index 0, which the player sees as level 1.
        ActivityController<GameScreen> game = newGame(home, true);
        assertEquals("level 1 asks", 1, Appodeal.shown);
        flingPair(game);
        idle(4000);
        assertEquals(1, board(game).mLevel);
        assertEquals("level 2 does not", 1, Appodeal.shown);
        game.pause();
        // A saved board of one drop at stored level 2 opens as mLevel 3, the fourth level, so the
        // count rises once more.
        game = continueGame(2, true, "0_0_1,", "", 0, 0, 0);
        assertEquals(3, board(game).mLevel);
        assertEquals("level 4 asks", 2, Appodeal.shown);
    }
}
