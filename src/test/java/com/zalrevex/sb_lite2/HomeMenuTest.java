/*
 * Checks the home menu activity main: what start shows, the instructions and score board it opens
 * and how they close, and starting an easy game at an open level through the level gallery. It
 * also checks the sound check box and its stored choice, resetting progress behind a confirm
 * dialog, and quitting. Each test starts main through AppRun and reads the result from views, the
 * preferences file and the shadowed sound pool.
 */
package com.zalrevex.sb_lite2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Gallery;

import com.appodeal.ads.Appodeal;
import com.zalrevex.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest extends AppRun {

    @Test
    public void startShowsHomeMenu() throws Exception {
        // appKey is cleared first so that the last assert shows main setting it from Constants at
        // start.
        Appodeal.appKey = null;
        ActivityController<main> home = startMain();
        main act = home.get();
        assertEquals(View.GONE, act.findViewById(R.id.mainSplash).getVisibility());
        assertEquals(View.VISIBLE, act.findViewById(R.id.home_MainMenuLeaf).getVisibility());
        assertEquals(View.VISIBLE, act.findViewById(R.id.home_ButtonsLayout).getVisibility());
        assertEquals(View.VISIBLE, act.findViewById(R.id.menuNewGameCbx).getVisibility());
        assertTrue(((AnimationDrawable) act.findViewById(R.id.mainLoad).getBackground()).isRunning());
        assertEquals(View.GONE, act.findViewById(R.id.menuContinueBut).getVisibility());
        // Sound on shows as unchecked: checking the box mutes, as the sound test below shows.
        assertFalse(((CheckBox) act.findViewById(R.id.homeSoundCbx)).isChecked());
        assertTrue(sounds().wasResourcePlayed(R.raw.menu_ambient));
        assertEquals(Constants.APPODEAL_KEY, Appodeal.appKey);
    }

    @Test
    public void instructionsOpenAndATapClosesThem() {
        ActivityController<main> home = startMain();
        tap(home, R.id.menuInstructionsBut, 700);
        ActivityController<instructions> help = next(home, instructions.class);
        tap(help, R.id.instructionsLL, 0);
        assertTrue(help.get().isFinishing());
        // Closing instructions opened from the menu starts no game, unlike the first new game
        // does.
        assertNull(shadowOf(help.get()).getNextStartedActivity());
    }

    @Test
    public void scoreBoardShowsTheDefaultListAndBackCloses() {
        ActivityController<main> home = startMain();
        tap(home, R.id.menuScoreBut, 700);
        ActivityController<scoreBoard> board = next(home, scoreBoard.class);
        assertEquals("Ann", text(board.get().findViewById(R.id.scorePlayer1)));
        assertEquals("3000", text(board.get().findViewById(R.id.scorePlayer1Num)));
        assertEquals("Fay", text(board.get().findViewById(R.id.scorePlayer6)));
        assertEquals("500", text(board.get().findViewById(R.id.scorePlayer6Num)));
        tap(board, R.id.scoreboard_BackButton, 0);
        assertTrue(board.get().isFinishing());
    }

    @Test
    public void selectLevelOpensAnEasyGameAtAnOpenLevelOnly() {
        // Three open levels are indices 0 to 2.
        prefs().edit().putInt("NumOfOpenedLevels", 3).commit();
        ActivityController<main> home = startMain();
        tap(home, R.id.menuNewGameCbx, 700);
        // Easy mode is picked here and the dialog is answered with its second button; the game
        // opened at the end is easy.
        tap(home, R.id.homeEasyModeBut, 0);
        tap(home, R.id.homeDialogBut2, 0);
        tap(home, R.id.menuSelectLevelCbx, 1400);
        Gallery levels = home.get().findViewById(R.id.homeLevelSelector);
        assertEquals(View.VISIBLE, levels.getVisibility());
        // One gallery item for each level, 100 in all, open or locked.
        assertEquals(100, levels.getAdapter().getCount());
        // The gallery's children are only the visible items, so a position becomes a child index
        // by subtracting the first visible position.
        View second = levels.getChildAt(1 - levels.getFirstVisiblePosition());
        assertEquals(View.VISIBLE, second.findViewById(R.id.small_letter_2).getVisibility());
        // Level index 1 shows digit 2.
        assertEquals(NumArray.smallNumbers[2], drawn(second.findViewById(R.id.small_letter_2)));

        // Index 5 is past the three open levels, so it is locked: the selected item shows a big
        // lock and the others, such as index 4, a small one.
        levels.setSelection(5);
        idle(100);
        View locked = levels.getSelectedView();
        assertEquals(View.VISIBLE, locked.findViewById(R.id.small_lock_big).getVisibility());
        assertEquals(View.VISIBLE, levels.getChildAt(4 - levels.getFirstVisiblePosition())
                .findViewById(R.id.small_lock_small).getVisibility());
        // Start on a locked level opens no dialog.
        tap(home, R.id.homeLevelStartBut, 0);
        assertEquals(View.GONE, home.get().findViewById(R.id.homeDialog).getVisibility());

        // Index 2 is the last open level.
        levels.setSelection(2);
        idle(100);
        assertEquals(View.VISIBLE, levels.getSelectedView().findViewById(R.id.big_letter_2).getVisibility());
        tap(home, R.id.homeLevelStartBut, 0);
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.homeDialog).getVisibility());
        assertEquals(home.get().getString(R.string.home_dialog_select_txt1), text(home.get().findViewById(R.id.homeDialogTxt1)));
        tap(home, R.id.homeDialogBut1, 1400);
        ActivityController<GameScreen> game = next(home, GameScreen.class);
        idle(200);
        GameBoard board = board(game);
        // The game opens at the chosen index 2, shown as level 3.
        assertEquals(2, board.mLevel);
        assertTrue(board.isEasyMode);
        assertEquals(NumArray.gameNumbers[3], drawn(board.levelNum2));
    }

    @Test
    public void soundBoxMutesAndTheChoiceIsKept() throws Exception {
        ActivityController<main> home = startMain();
        tap(home, R.id.menuSettingCbx, 700);
        // Checked means muted; the choice is stored as isSound 0 by the time the activity is
        // destroyed.
        tap(home, R.id.homeSoundCbx, 0);
        assertTrue(((CheckBox) home.get().findViewById(R.id.homeSoundCbx)).isChecked());
        home.pause().stop().destroy();
        assertEquals(0, prefs().getInt("isSound", -1));

        home = startMain();
        // On the next start the box is still checked and the ambient track does not play.
        assertTrue(((CheckBox) home.get().findViewById(R.id.homeSoundCbx)).isChecked());
        assertFalse(sounds().wasResourcePlayed(R.raw.menu_ambient));
        tap(home, R.id.menuSettingCbx, 700);
        tap(home, R.id.homeSoundCbx, 0);
        // Unchecking plays it again, and isSound 1 is stored by pause.
        assertTrue(sounds().wasResourcePlayed(R.raw.menu_ambient));
        home.pause();
        assertEquals(1, prefs().getInt("isSound", -1));
    }

    @Test
    public void resetAsksAndPutsProgressBack() {
        // Progress to reset: seven open levels, a saved game and a score list led by an extra top
        // entry.
        prefs().edit().putInt("NumOfOpenedLevels", 7).putInt("contIsActive", 1)
                .putString("mScores", "|Zed_9000|Ann_3000|Ben_2500|Cid_2000|Dan_1500|Eva_1000|").commit();
        ActivityController<main> home = startMain();
        View cont = home.get().findViewById(R.id.menuContinueBut);
        assertEquals(View.VISIBLE, cont.getVisibility());
        tap(home, R.id.menuSettingCbx, 700);
        tap(home, R.id.homeResetScoresBut, 0);
        // The second button declines, so the saved game stays and Continue remains visible.
        tap(home, R.id.homeDialogBut2, 0);
        assertEquals(View.VISIBLE, cont.getVisibility());

        tap(home, R.id.homeResetScoresBut, 0);
        // Confirming sets the open levels back to 1, clears the saved game and restores the
        // default scores string, all stored by pause.
        tap(home, R.id.homeDialogBut1, 0);
        assertEquals(View.GONE, cont.getVisibility());
        home.pause();
        assertEquals(1, prefs().getInt("NumOfOpenedLevels", -1));
        assertEquals(0, prefs().getInt("contIsActive", -1));
        assertEquals(home.get().getString(R.string.default_score), prefs().getString("mScores", ""));
    }

    @Test
    public void quitClosesTheMenu() {
        ActivityController<main> home = startMain();
        tap(home, R.id.menuQuitBut, 700);
        assertTrue(home.get().isFinishing());
    }
}
