/*
 * Drives whole games through the app's activities to check new easy and hard games, flings and
 * their wrong-move dialogs, level completion and the hard-mode time bonus, undo, hints in both
 * modes, time running out, entering a score into the top six, and leaving and continuing a game. A
 * game is entered either from the home menu, where the first new game passes through the
 * instructions, or by seeding a saved game in the preferences with continueGame. Each step lets
 * the looper clock run long enough for its slides and dialogs, so the idle times are part of what
 * is checked.
 */
package com.zalrevex.sb_lite2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameTest extends AppRun {
    /**
     * The six entries that a fresh start shows on the score board; each entry is "|name_score" and
     * the list ends with "|".
     */
    static final String DEFAULT_SCORES = "|Ann_3000|Ben_2500|Cid_2000|Dan_1500|Eva_1000|Fay_500|";

    @Test
    public void newEasyGameOpensViaInstructionsFirstThenDirectly() {
        ActivityController<main> home = startMain();
        ActivityController<GameScreen> game = newGame(home, true);
        GameBoard b = board(game);
        assertEquals(0, b.mLevel);
        // mLevels[i][0] is the drop count of level i; the later test of level 1 uses it the same
        // way.
        assertEquals(GameLevels.mLevels[0][0], drops(b));
        assertEquals(drops(b), b.ballsHolder.getChildCount());
        // The level number shown is mLevel + 1, so index 0 draws digit 1.
        assertEquals(NumArray.gameNumbers[1], drawn(b.levelNum2));
        assertEquals(View.VISIBLE, b.gameEasyLabel.getVisibility());

        tap(game, R.id.gameMenuBut, 0);
        back(game, home);
        // After the first game the instructions are skipped: choosing a new game leads straight to
        // GameScreen.
        chooseNewGame(home, true);
        game = next(home, GameScreen.class);
        idle(200);
        // The fresh game again has the two drops of the first level.
        assertEquals(2, drops(board(game)));
    }

    @Test
    public void newHardGameShowsTimerAndScore() {
        ActivityController<GameScreen> game = newGame(startMain(), false);
        GameBoard b = board(game);
        assertFalse(b.isEasyMode);
        assertEquals(2, drops(b));
        assertEquals(View.INVISIBLE, b.gameEasyLabel.getVisibility());
        assertEquals(View.VISIBLE, b.gameScoreRl.getVisibility());
        assertEquals(NumArray.gameNumbers[0], drawn(b.gameScoreNum6));
        assertEquals(View.VISIBLE, b.gameTimer.getVisibility());
        idle(1000);
        // One second of idle takes one off the level's starting time, mLevels[0][1].
        assertEquals(GameLevels.mLevels[0][1] - 1, b.mTimerCounter);
    }

    @Test
    public void flingKnocksTheLastDropOff() {
        ActivityController<GameScreen> game = newGame(startMain(), true);
        // flingPair returns the cell where the flung drop stops; the other drop is already gone
        // from the array, so that cell is all that is left.
        String stop = flingPair(game);
        assertEquals(stop + "_1,", cells(board(game)));
        // The knocked drop's view goes after the array has changed, hence the extra 300 ms.
        idle(300);
        assertEquals(1, board(game).ballsHolder.getChildCount());
    }

    @Test
    public void wrongFlingsShowTheirDialog() {
        // Column 0 holds four drops, each flung right into a different row: row 0 has nothing to
        // stop at, 1_1 sits right beside 0_1, 3_2 is a ladybug, and 4_3 holds the value 2 of a
        // black drop.
        ActivityController<GameScreen> game = continueGame(15, true,
                "0_0_1,0_1_1,1_1_1,0_2_1,3_2_-1,0_3_1,4_3_2,", "", 0, 0, 0);
        GameBoard b = board(game);
        // The board before any move; every wrong fling must leave it as it was.
        String start = cells(b);
        wrongFling(game, 0, 0, R.string.wrong_move_txt2);
        wrongFling(game, 0, 1, R.string.wrong_move2_txt2);
        // The ladybug case is checked by hand: while its dialog is up, the flung drop's cell reads
        // 0, and the final board comparison shows that it returns afterwards.
        fling(game, 0, 2, 1, 0);
        idle(600);
        assertEquals(0, b.boardArray[0][2]);
        assertDialog(game, "You cannot fling into ladybugs");
        // Passing 0 only waits the dialog out; the black-drop message is then read from the text
        // view, which still holds it after the dialog hides.
        wrongFling(game, 0, 3, 0);
        assertEquals("Black droplet must remain on the field!", text(game.get().findViewById(R.id.gameDialogWrongMoveTxt2)));
        assertEquals(start, cells(b));
        // Wrong flings are not counted as steps.
        assertEquals(0, b.mLevelStep);
    }

    /**
     * Flings the drop at (i, j) to the right, then either checks that the wrong-move dialog shows
     * this string resource and hides again, or, when message is 0, just waits 2200 ms.
     */
    private void wrongFling(ActivityController<GameScreen> game, int i, int j, int message) {
        fling(game, i, j, 1, 0);
        idle(600);
        if (message != 0) assertDialog(game, game.get().getString(message));
        else idle(2200);
    }

    /**
     * The dialog must be showing with this text and be gone 2200 ms later.
     */
    private void assertDialog(ActivityController<GameScreen> game, String message) {
        View dialog = game.get().findViewById(R.id.gameDialogWrongMove);
        assertEquals(View.VISIBLE, dialog.getVisibility());
        assertEquals(message, text(game.get().findViewById(R.id.gameDialogWrongMoveTxt2)));
        idle(2200);
        assertEquals(View.GONE, dialog.getVisibility());
    }

    @Test
    public void lastDropClearsTheBoardAndStartsTheNextLevel() {
        ActivityController<GameScreen> game = newGame(startMain(), true);
        GameBoard b = board(game);
        flingPair(game);
        idle(1500);
        // The one remaining drop is cleared as well, so the board is empty before the dialog
        // appears.
        assertEquals(0, drops(b));
        idle(1000);
        assertEquals(View.VISIBLE, b.gameDialogWellDone.getVisibility());
        // mLevel 0 is reported as Level 1.
        assertEquals("Level 1 completed", b.gameDialogWellDoneTxt2.getText().toString());
        idle(2000);
        assertEquals(View.GONE, b.gameDialogWellDone.getVisibility());
        assertEquals(1, b.mLevel);
        assertEquals(GameLevels.mLevels[1][0], drops(b));
        // Level index 1 now draws digit 2.
        assertEquals(NumArray.gameNumbers[2], drawn(b.levelNum2));
    }

    @Test
    public void hardLevelAddsTheTimeBonus() {
        ActivityController<GameScreen> game = newGame(startMain(), false);
        GameBoard b = board(game);
        // The timer runs for 2000 ms before the win, so fewer seconds are left than at the start.
        idle(2000);
        flingPair(game);
        idle(2000);
        assertEquals(View.VISIBLE, b.gameDialogWellDone.getVisibility());
        // Read while the dialog is showing; the equation below holds only because the timer no
        // longer counts down from here.
        int secondsLeft = b.mTimerCounter;
        assertTrue(secondsLeft > 0);
        idle(2000);
        assertEquals(1, b.mLevel);
        // The bonus is the seconds left times the level's rate mLevels[0][2], added to a score
        // that starts at 0; for example, 10 seconds at a rate of 5 give 50.
        assertEquals(secondsLeft * GameLevels.mLevels[0][2], b.mScore);
    }

    @Test
    public void undoPutsTheBoardBack() {
        ActivityController<GameScreen> game = continueGame(15, true, "0_2_1,3_2_1,5_0_1,", "", 0, 0, 0);
        GameBoard b = board(game);
        fling(game, 0, 2, 1, 0);
        idle(600);
        // 0_2 flung right stops at 2_2 and knocks 3_2 off.
        assertEquals("2_2_1,5_0_1,", cells(b));
        // Undo brings back both the moved drop and the knocked one, with their views and the step
        // count.
        tap(game, R.id.gameUndoBut, 100);
        assertEquals("0_2_1,3_2_1,5_0_1,", cells(b));
        assertEquals(3, b.ballsHolder.getChildCount());
        assertEquals(0, b.mLevelStep);
    }

    @Test
    public void easyHintPlaysMovesToTheSolution() {
        // Row 2 holds drops at 0, 2 and 4; in easy mode each hint plays one move at once, with no
        // question asked.
        ActivityController<GameScreen> game = continueGame(15, true, "0_2_1,2_2_1,4_2_1,", "", 0, 0, 0);
        GameBoard b = board(game);
        tap(game, R.id.gameHintBut, 1000);
        assertEquals(2, drops(b));
        tap(game, R.id.gameHintBut, 1000);
        assertEquals(1, drops(b));
        // The second hinted move leaves one drop, so the level ends and stored level 15 moves on
        // to 16.
        idle(4000);
        assertEquals(16, b.mLevel);
    }

    @Test
    public void hardHintAsksFirstWithTheTimerPaused() {
        ActivityController<main> home = startMain();
        ActivityController<GameScreen> game = newGame(home, false);
        GameBoard b = board(game);
        // In hard mode the hint button asks first instead of playing a move.
        tap(game, R.id.gameHintBut, 0);
        View ask = game.get().findViewById(R.id.gameDialogHint);
        assertEquals(View.VISIBLE, ask.getVisibility());
        int seconds = b.mTimerCounter;
        // Robolectric's frames push the clock on a little, so the second tick falls after 2000 ms.
        tap(game, R.id.gameDialogHintBut2, 2500);
        assertEquals(View.GONE, ask.getVisibility());
        assertEquals("No at once leaves one tick a second", seconds - 2, b.mTimerCounter);

        tap(game, R.id.gameMenuBut, 0);
        back(game, home);
        // A second new game checks the other answer.
        chooseNewGame(home, false);
        game = next(home, GameScreen.class);
        idle(200);
        b = board(game);
        // With the question open for 3000 ms, the timer still shows its starting value, mTimerNum.
        tap(game, R.id.gameHintBut, 3000);
        assertEquals("paused while asking", b.mTimerNum, b.mTimerCounter);
        // Yes plays the hinted move, which knocks one of the two drops off.
        tap(game, R.id.gameDialogHintBut1, 1000);
        assertTrue(b.hintIsUsed);
        assertEquals(1, drops(b));
        idle(3000);
        assertEquals("a level finished with a hint is played again", 0, b.mLevel);
        assertEquals(2, drops(b));
        assertFalse(b.hintIsUsed);
        // The replayed level also scores nothing.
        assertEquals(0, b.mScore);
    }

    @Test
    public void hintWithNoSolutionStepsBack() {
        // The saved board 0_0 and 5_4 shares no line, so no move exists; the one saved undo step
        // holds the board 0_0 and 2_0.
        ActivityController<GameScreen> game = continueGame(15, true, "0_0_1,5_4_1,", "0_0_1,2_0_1|", 1, 0, 0);
        GameBoard b = board(game);
        // With no solution, the hint shows the need-hint dialog instead of a move.
        tap(game, R.id.gameHintBut, 100);
        assertEquals(View.VISIBLE, b.gameDialogWellDoneLevel.getVisibility());
        assertEquals(game.get().getString(R.string.need_hint_txt1), b.gameDialogWellDoneLevelTxt1.getText().toString());
        tap(game, R.id.gameDialogWellDoneLevelBut, 1000);
        assertEquals(View.GONE, b.gameDialogWellDoneLevel.getVisibility());
        // 1000 ms after the dialog closes, the board holds one drop, no longer the two unconnected
        // ones it had.
        assertEquals(1, drops(b));
    }

    @Test
    public void timeOutClearsTheBoardAndClosesTheGame() {
        ActivityController<GameScreen> game = newGame(startMain(), false);
        GameBoard b = board(game);
        // 15500 ms runs the first level's timer down to 0.
        idle(15500);
        assertEquals(0, b.mTimerCounter);
        game.pause().resume();
        idle(1000);
        assertEquals(0, drops(b));
        idle(1000);
        assertEquals(View.VISIBLE, b.gameDialogWellDone.getVisibility());
        assertEquals(game.get().getString(R.string.out_of_time_txt1), b.gameDialogWellDoneTxt1.getText().toString());
        idle(2000);
        assertTrue(game.get().isFinishing());
        // With a score of 0 no submit dialog shows, while outOfTimeWith's scores bring it up.
        assertEquals(View.GONE, b.gameDialogSubmit.getVisibility());
    }

    @Test
    public void enterSubmitsANamedScoreIntoTheTopSix() {
        // 2200 falls between Ben's 2500 and Cid's 2000 in the default list.
        ActivityController<GameScreen> game = outOfTimeWith(2200);
        EditText name = game.get().findViewById(R.id.gameDialogSubmitEdit);
        // Enter with no name typed starts nothing.
        pressEnter(name);
        assertNull(shadowOf(game.get()).getNextStartedActivity());
        // The name holds "|", the list's separator; it is stored as a space, so "Z|ed" becomes "Z
        // ed".
        name.setText("Z|ed");
        pressEnter(name);
        // The new entry goes third, and Fay's 500, the lowest, drops out so that six remain.
        assertEquals("|Ann_3000|Ben_2500|Z ed_2200|Cid_2000|Dan_1500|Eva_1000|", prefs().getString("mScores", ""));
        assertTrue(game.get().isFinishing());
        ActivityController<scoreBoard> scores = next(game, scoreBoard.class);
        assertEquals("Z ed", text(scores.get().findViewById(R.id.scorePlayer3)));
    }

    @Test
    public void submitButtonStoresAndCancelLeavesWithout() {
        ActivityController<GameScreen> game = outOfTimeWith(700);
        ((EditText) game.get().findViewById(R.id.gameDialogSubmitEdit)).setText("K_im");
        // "_" separates name from score, so it is also stored as a space; 700 enters last and
        // pushes out Fay's 500.
        tap(game, R.id.gameDialogSubmitBut1, 0);
        assertEquals("|Ann_3000|Ben_2500|Cid_2000|Dan_1500|Eva_1000|K im_700|", prefs().getString("mScores", ""));
        next(game, scoreBoard.class);

        // The list is put back so that the second game meets the default six again.
        prefs().edit().putString("mScores", DEFAULT_SCORES).commit();
        game = outOfTimeWith(900);
        // Cancel closes the game without storing 900 and without opening the score board.
        tap(game, R.id.gameDialogSubmitBut2, 0);
        assertTrue(game.get().isFinishing());
        assertNull(shadowOf(game.get()).getNextStartedActivity());
        assertEquals(DEFAULT_SCORES, prefs().getString("mScores", ""));
    }

    /**
     * A hard game at stored level 0 with the given score and 1 second left, on two drops that
     * still need a move; 5500 ms lets that second run out and the clearing steps pass until the
     * name dialog shows.
     */
    private ActivityController<GameScreen> outOfTimeWith(int score) {
        ActivityController<GameScreen> game = continueGame(0, false, "3_0_1,3_3_1,", "", 0, score, 1);
        idle(5500);
        assertEquals(View.VISIBLE, board(game).gameDialogSubmit.getVisibility());
        return game;
    }

    /**
     * Sends only the key-down of Enter, which is enough to submit.
     */
    private static void pressEnter(View view) {
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void leavingSavesAndContinueRestoresTheGame() {
        // A hard game at stored level 15 with a score of 120 and 20 seconds left.
        ActivityController<GameScreen> game = continueGame(15, false, "0_2_1,3_2_1,5_0_1,", "", 0, 120, 20);
        fling(game, 0, 2, 1, 0);
        idle(1500);
        GameBoard b = board(game);
        int seconds = b.mTimerCounter;
        // The menu button finishes the game; its state is saved on pause, before main reads it.
        tap(game, R.id.gameMenuBut, 0);
        assertTrue(game.get().isFinishing());
        game.pause();
        ActivityController<main> home = startMain();
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.menuContinueBut).getVisibility());
        tap(home, R.id.menuContinueBut, 700);
        game = next(home, GameScreen.class);
        idle(200);
        b = board(game);
        assertEquals(15, b.mLevel);
        assertEquals("2_2_1,5_0_1,", cells(b));
        assertEquals(120, b.mScore);
        // The timer resumes at the value it had when the game was left.
        assertEquals(seconds, b.mTimerCounter);
        assertEquals(1, b.mLevelStep);
        // The undo step was saved too, so undo still restores the board from before the fling.
        tap(game, R.id.gameUndoBut, 100);
        assertEquals("0_2_1,3_2_1,5_0_1,", cells(b));
        // Back, sent as a down and up pair, also finishes the game.
        game.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(game.get().isFinishing());
    }
}
