package com.zalrevex.sb_lite2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;

import java.time.Duration;

/** Drives the app as a player does: the real activities, their lifecycle, touches and the looper clock. */
public abstract class AppRun {

    /**
     * Lets ms of the clock pass, one task at a time: idleFor would run a whole view animation at
     * once, and with it every step that falls due meanwhile.
     */
    static void idle(long ms) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + ms;
        Duration next;
        while (!(next = looper.getNextScheduledTaskTime()).isZero() && next.toMillis() <= end) looper.runOneTask();
        if (SystemClock.uptimeMillis() < end) looper.idleFor(Duration.ofMillis(end - SystemClock.uptimeMillis()));
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("SBDataTemp", Activity.MODE_PRIVATE);
    }

    static ActivityController<main> startMain() {
        ActivityController<main> home = Robolectric.buildActivity(main.class).setup();
        idle(700);
        return home;
    }

    /** Taps a view of the activity, then lets the slides that follow run. */
    static void tap(ActivityController<?> act, int id, long thenIdle) {
        act.get().findViewById(id).performClick();
        idle(thenIdle);
    }

    /** Opens the activity that {@code from} started last; {@code from} pauses first, as on a device. */
    static <T extends Activity> ActivityController<T> next(ActivityController<?> from, Class<T> type) {
        Intent intent = shadowOf(from.get()).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName()))
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        from.pause();
        ActivityController<T> opened = Robolectric.buildActivity(type, intent).setup();
        from.stop();
        return opened;
    }

    /** Closes a finished activity and brings the home menu back, as the back stack does. */
    static void back(ActivityController<?> closing, ActivityController<main> home) {
        closing.pause();
        home.restart().start().resume();
        closing.stop().destroy();
        idle(700);
    }

    /** New Game, Easy or Hard, Yes: the home menu's own way into a game. */
    static void chooseNewGame(ActivityController<main> home, boolean easy) {
        tap(home, R.id.menuNewGameCbx, 700);
        tap(home, easy ? R.id.homeEasyModeBut : R.id.homeProModeBut, 0);
        tap(home, R.id.homeDialogBut1, 1400);
    }

    /** A new game from a fresh start: the first time, instructions come first and a tap opens the game. */
    static ActivityController<GameScreen> newGame(ActivityController<main> home, boolean easy) {
        chooseNewGame(home, easy);
        ActivityController<instructions> help = next(home, instructions.class);
        tap(help, R.id.instructionsLL, 0);
        ActivityController<GameScreen> game = next(help, GameScreen.class);
        idle(200);
        return game;
    }

    /**
     * A saved game, as GameScreen stores it on leaving, continued from the home menu. The board and
     * the undo steps are "column_row_value" cells, each followed by "," and each step by "|".
     */
    static ActivityController<GameScreen> continueGame(int level, boolean easy, String board, String steps,
                                                       int stepCount, int score, int seconds) {
        prefs().edit().putInt("contIsActive", 1).putInt("mLevel", level).putInt("isEasyMode", easy ? 1 : 0)
                .putString("mBoard", board).putString("mSteps", steps).putInt("mLevelStep", stepCount)
                .putInt("userScore", score).putInt("mTimerCounter", seconds).commit();
        ActivityController<main> home = startMain();
        tap(home, R.id.menuContinueBut, 700);
        ActivityController<GameScreen> game = next(home, GameScreen.class);
        idle(200);
        return game;
    }

    /** The board as "column_row_value," cells, the format of a saved game. */
    static String cells(GameBoard b) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < b.boardWidth; i++)
            for (int j = 0; j < b.boardHeight; j++)
                if (b.boardArray[i][j] != 0) out.append(i).append('_').append(j).append('_').append(b.boardArray[i][j]).append(',');
        return out.toString();
    }

    static GameBoard board(ActivityController<GameScreen> game) {
        ViewGroup root = game.get().findViewById(R.id.gameMainRl);
        for (int i = 0; i < root.getChildCount(); i++)
            if (root.getChildAt(i) instanceof GameBoard) return (GameBoard) root.getChildAt(i);
        throw new AssertionError("no board");
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The drawable resource a view shows as its background. */
    static int drawn(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** The sound pool that SoundManager plays through. */
    static ShadowSoundPool sounds() throws Exception {
        Field pool = SoundManager.class.getDeclaredField("mSoundPool");
        pool.setAccessible(true);
        return shadowOf((SoundPool) pool.get(SoundManager.getInstance()));
    }

    static int drops(GameBoard b) {
        int n = 0;
        for (int[] column : b.boardArray)
            for (int cell : column) if (cell > 0) n++;
        return n;
    }

    /**
     * On a board of two drops in one line, flings the first toward the second: it stops beside
     * the second and knocks it off. Returns the cell "column_row" where the flung drop stops.
     */
    static String flingPair(ActivityController<GameScreen> game) {
        GameBoard b = board(game);
        int[] at = new int[4];
        int k = 0;
        for (int i = 0; i < b.boardWidth; i++)
            for (int j = 0; j < b.boardHeight; j++)
                if (b.boardArray[i][j] > 0) { at[k++] = i; at[k++] = j; }
        int di = Integer.signum(at[2] - at[0]), dj = Integer.signum(at[3] - at[1]);
        fling(game, at[0], at[1], di, dj);
        idle(600);
        return (at[2] - di) + "_" + (at[3] - dj);
    }

    /** Presses on the drop at cell (i, j) and releases 40 px further along (di, dj). */
    static void fling(ActivityController<GameScreen> game, int i, int j, int di, int dj) {
        View drop = board(game).ballsHolder.findViewWithTag(i + "_" + j);
        int[] at = new int[2];
        drop.getLocationInWindow(at);
        float x = at[0] + drop.getWidth() / 2f, y = at[1] + drop.getHeight() / 2f;
        touch(game.get(), MotionEvent.ACTION_DOWN, x, y);
        touch(game.get(), MotionEvent.ACTION_UP, x + 40 * di, y + 40 * dj);
    }

    private static void touch(Activity act, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        act.dispatchTouchEvent(event);
        event.recycle();
    }
}
