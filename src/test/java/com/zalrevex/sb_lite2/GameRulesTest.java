/*
 * Plays saved boards to check how flings slide and knock drops off, that generated levels of
 * several kinds can be solved by hints alone, and the dialogs at every tenth level, at the last
 * level and where black drops and ladybugs first appear. Each case seeds a saved game with
 * continueGame, then drives touches and the looper clock through AppRun. Boards are compared as
 * the strings that cells builds, column by column. In these boards 1 is a plain drop and -1 a
 * ladybug. A saved board holding a single drop at stored level n opens as level n + 1.
 */
package com.zalrevex.sb_lite2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameRulesTest extends AppRun {

    @Test
    public void flingsSlideToTheNextDropAndKnockTheEndOfTheRunOff() {
        // Right: the run 2-3 is hit, 3 slides on into 5 and 5 leaves; left: 2 leaves past the
        // empty edge; a ladybug beyond the run does not stop the last drop leaving.
        ActivityController<GameScreen> game = continueGame(15, true,
                "0_0_1,0_3_1,2_0_1,2_2_1,2_3_1,3_0_1,4_3_-1,5_0_1,5_2_1,5_3_1,", "", 0, 0, 0);
        GameBoard b = board(game);
        // Row 0 holds drops at 0, 2, 3 and 5: the flung drop stops at 1 beside 2, 3 slides on to 4
        // beside 5, and 5 leaves, which gives 1_0, 2_0 and 4_0 below.
        fling(game, 0, 0, 1, 0);
        idle(1500);
        // Row 2 holds 2 and 5: flung left, 5 stops at 3 beside 2, and 2 leaves past the empty
        // columns 0 and 1.
        fling(game, 5, 2, -1, 0);
        idle(1000);
        // Row 3 holds drops at 0, 2 and 5 with the ladybug at 4: the flung drop stops at 1 and 2
        // is knocked off, while the ladybug and the drop at 5 stay.
        fling(game, 0, 3, 1, 0);
        idle(1000);
        assertEquals("1_0_1,1_3_1,2_0_1,3_2_1,4_0_1,4_3_-1,5_3_1,", cells(b));
        // Three legal flings count three steps.
        assertEquals(3, b.mLevelStep);

        // Down: the run 2 is hit, slides on into 4 and 4 leaves; up: 1 leaves past the edge.
        game = continueGame(15, true, "1_0_1,1_2_1,1_4_1,4_1_1,4_4_1,", "", 0, 0, 0);
        b = board(game);
        // Column 1 holds rows 0, 2 and 4: 0 stops at 1, 2 slides on to 3 beside 4, and 4 leaves.
        fling(game, 1, 0, 0, 1);
        idle(1500);
        // Column 4 holds rows 1 and 4: flung up, 4 stops at 2 and 1 leaves past the top edge.
        fling(game, 4, 4, 0, -1);
        idle(1000);
        assertEquals("1_1_1,1_3_1,4_2_1,", cells(b));
        // The drop views in ballsHolder must match the array, one view for each remaining drop.
        assertEquals(b.ballsHolder.getChildCount(), 3);
    }

    @Test
    public void generatedLevelsOfEveryKindAreSolvedByHints() {
        // Plain drops, a black drop, one, two and three ladybugs.
        for (int level : new int[]{15, 17, 13, 29, 70}) {
            // A stored level of level - 1 with a one-drop board opens the level itself with a
            // newly generated board.
            ActivityController<GameScreen> game = continueGame(level - 1, true, "0_0_1,", "", 0, 0, 0);
            GameBoard b = board(game);
            assertEquals(level, b.mLevel);
            // Each move removes one drop, and a level is solved when one drop is left, so drops -
            // 1 hints must finish it; for example, 5 drops take 4 hints.
            for (int moves = drops(b) - 1; moves > 0; moves--) {
                // 2500 ms lets each hinted move finish sliding before the next hint is asked for.
                tap(game, R.id.gameHintBut, 2500);
                // gameDialogWellDoneLevel is also the dialog that a hint shows when no solution
                // exists, so if it stays hidden, each hint found a move.
                assertEquals("level " + level + " has a solution", View.GONE, b.gameDialogWellDoneLevel.getVisibility());
                assertEquals(View.GONE, b.gameDialogWrongMove.getVisibility());
            }
            // 4000 ms covers the clearing and the level-complete dialog before mLevel moves on.
            idle(4000);
            assertEquals(level + 1, b.mLevel);
            // Each activity is torn down so that the next continueGame starts on its own.
            game.pause().stop().destroy();
        }
    }

    @Test
    public void everyTenthLevelShowsThePercentDialogAndTheLastEndsTheGame() {
        // Two drops at stored level 9 is a level still to be played; solving it completes the
        // tenth level, and the dialog reports 10 %.
        ActivityController<GameScreen> game = continueGame(9, true, "3_0_1,3_3_1,", "", 0, 0, 0);
        GameBoard b = board(game);
        flingPair(game);
        idle(2000);
        assertEquals(View.VISIBLE, b.gameDialogWellDoneLevelPercent.getVisibility());
        assertEquals("You are done with \n10 % of the puzzles!", b.gameDialogWellDoneLevelTxt1Percent.getText().toString());
        assertEquals(WinPhrases.phrases[1], b.gameDialogWellDoneLevelTxt2Percent.getText().toString());
        // The percent dialog hides by itself within the next 3000 ms.
        idle(3000);
        assertEquals(View.GONE, b.gameDialogWellDoneLevelPercent.getVisibility());
        assertEquals(10, b.mLevel);

        // Stored level 99 is the last level; solving it shows the end-of-game dialog instead of a
        // next level.
        game = continueGame(99, true, "3_0_1,3_3_1,", "", 0, 0, 0);
        b = board(game);
        flingPair(game);
        idle(4000);
        assertEquals(View.VISIBLE, b.gameDialogWellDoneGame.getVisibility());
        assertTrue(b.isGameOver);
        tap(game, R.id.gameDialogWellDoneGameBut, 0);
        assertTrue(game.get().isFinishing());
        // The game stores its state on leaving, so the preferences are read after pause; ending
        // the game clears the saved-game flag.
        game.pause();
        assertEquals(0, prefs().getInt("contIsActive", -1));
    }

    @Test
    public void blackDropsAndLadybugsAreIntroducedAtLevelsFourAndEight() {
        // One drop at stored level 2 opens mLevel 3, the fourth level, which first shows the
        // dialog that introduces black drops.
        ActivityController<GameScreen> game = continueGame(2, true, "0_0_1,", "", 0, 0, 0);
        GameBoard b = board(game);
        assertEquals(3, b.mLevel);
        assertEquals(View.VISIBLE, b.gameDialogWellDoneLevel.getVisibility());
        assertEquals("Black Droplets", b.gameDialogWellDoneLevelTxt1.getText().toString());
        tap(game, R.id.gameDialogWellDoneLevelBut, 0);
        assertEquals(View.GONE, b.gameDialogWellDoneLevel.getVisibility());

        // Stored level 6 opens the eighth level, in hard mode so that the timer runs, with the
        // ladybug dialog.
        game = continueGame(6, false, "0_0_1,", "", 0, 0, 0);
        b = board(game);
        assertEquals("Ladybugs", b.gameDialogWellDoneLevelTxt1.getText().toString());
        idle(2000);
        // mLevels[7][1] is that level's starting time in seconds, still untouched after 2000 ms
        // while the dialog is up.
        assertEquals("the timer waits for the dialog", GameLevels.mLevels[7][1], b.mTimerCounter);
        tap(game, R.id.gameDialogWellDoneLevelBut, 1100);
        // 1100 ms after the dialog closes, exactly one second has been counted off.
        assertEquals(GameLevels.mLevels[7][1] - 1, b.mTimerCounter);
    }
}
