/*
 * Runs one game session as an Android activity around a GameBoard view that it builds in onCreate.
 * onCreate adds the board to the layout, opens an editor on the "SBDataTemp" preferences and wires
 * the buttons. Only then does initLayout hand those buttons, other views, fonts and strings to the
 * board, so that order must hold. initLayout posts getSavedParams 100 ms later, which starts a new
 * level or rebuilds a saved game and its undo history. onPause writes the game back with
 * saveGameParams and pauses the timer, and onResume restarts it. The submit dialog and Enter key
 * insert the final score into a "|name_score|" list.
 */
package com.zalrevex.sb_lite2;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class GameScreen extends Activity {

    private ImageView gameEasyLabel;
    private LinearLayout gameScoreRl;

    private ImageButton gameUndoBut;
    private ImageButton gameMenuBut;
    private ImageButton gameHintBut;
    private EditText gameDialogSubmitEdit;

    private LinearLayout gameDialogHint;

    private SharedPreferences.Editor mPreferenceEditor;
    /**
     * Highest opened level count read from preferences; saveGameParams only ever writes a larger
     * value back, never a smaller one.
     */
    private int NumOfOpenedLevels = 1;
    /**
     * Raw stored high-score list, default "|"; read by getSavedParams and rebuilt by both
     * score-submit paths.
     */
    private String scores;
    private GameBoard gameBoard;
    /**
     * Whether the hard-mode hint confirmation has already been shown; once true, the hint button
     * uses a hint at once. It is persisted between sessions.
     */
    private boolean isHintDisplayed = false;
    /**
     * The first onResume comes straight after onCreate, before the delayed restore has run, so it
     * is skipped.
     */
    private boolean firstStart = true;
    private Typeface mFont;

    private ImageView gameTimer;
    /**
     * Timer pause state captured at onPause, so onResume does not restart a timer that was already
     * paused, e.g. by the open hint dialog.
     */
    private boolean timerFlag = false;

    /**
     * Saves the game first, then stops the timer and marks the board as not in play.
     */
    protected void onPause() {
        super.onPause();
        saveGameParams();
        // Read before the next line overwrites it; otherwise timerFlag would always be true.
        timerFlag = gameBoard.timerIsPaused;
        gameBoard.timerIsPaused = true;
        gameBoard.inGame = false;

    }

    protected void onResume() {
        super.onResume();
        if (firstStart) firstStart = false;
        else {
            gameBoard.inGame = true;
            // Restarts the timer only in hard mode, with the game not over and the timer running
            // at pause time. If the hint dialog was open, timerFlag is true and the timer waits
            // for a dialog button.
            if (!gameBoard.isEasyMode && !gameBoard.isGameOver && !timerFlag) {
                gameBoard.timerIsPaused = false;
                gameBoard.startGameTimer();
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.game_screen);
        mFont = Typeface.createFromAsset(this.getAssets(), "fonts/mf.ttf");
        RelativeLayout gameMainRl = findViewById(R.id.gameMainRl);
        gameBoard = new GameBoard(this);
        gameMainRl.addView(gameBoard);
        SharedPreferences mPreferences = getSharedPreferences("SBDataTemp", MODE_PRIVATE);
        mPreferenceEditor = mPreferences.edit();
        // initButtons must run before initLayout, which copies the button fields into gameBoard;
        // reversed, the board would receive nulls.
        initButtons();
        initLayout();
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Keys reach the default handling only while no animation, last-ball, timeout or well-done
        // dialog state is active. Its result is returned, so Back is tracked and closes the game
        // on key-up; otherwise false is returned.
        if (!gameBoard.animInProgress && !gameBoard.isLastBall && !gameBoard.isTimeOut && !gameBoard.isDialogWellDoneAppear && !gameBoard.isDialogWellDoneDisappear) {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    /**
     * Loads settings and mode, then picks a start: a fresh level when contIsActive is 0, or a
     * rebuilt board and undo history when it is 1.
     */
    private void getSavedParams() {
        SharedPreferences preference = getSharedPreferences("SBDataTemp", MODE_PRIVATE);
        gameBoard.isSound = preference.getInt("isSound", -1);
        NumOfOpenedLevels = preference.getInt("NumOfOpenedLevels", 1);
        isHintDisplayed = preference.getBoolean("isHintDisplayed", false);
        scores = preference.getString("mScores", "|");
        // The leading "|" makes element 0 empty, so index 6 is the sixth stored entry; its score
        // after "_" becomes minScore. At least six entries must be stored.
        String[] minScore = scores.split("\\|")[6].split("\\_");
        gameBoard.minScore = Integer.parseInt(minScore[1]);
        // isSelectLevel holds a chosen level index, or -1 when none was chosen.
        if (preference.getInt("isSelectLevel", -1) != -1)
            gameBoard.isSelectLevel = true;
        // Only a stored 1 selects easy mode; 0 or a missing key (-1) gives hard mode with
        // levelCount 59.
        if (preference.getInt("isEasyMode", -1) == 1) {
            gameBoard.isEasyMode = true;
            gameBoard.levelCount = 99;
        } else {
            gameBoard.isEasyMode = false;
            gameBoard.levelCount = 59;
        }

        // Easy mode hides the score row and timer and shows the easy label; hard mode does the
        // reverse.
        if (gameBoard.isEasyMode) {
            gameEasyLabel.setVisibility(View.VISIBLE);
            gameScoreRl.setVisibility(View.INVISIBLE);
            gameTimer.setVisibility(View.GONE);
        } else {
            gameEasyLabel.setVisibility(View.INVISIBLE);
            gameScoreRl.setVisibility(View.VISIBLE);
            gameTimer.setVisibility(View.VISIBLE);
        }


        // contIsActive 0 is written by saveGameParams once the game is over. A missing key (-1)
        // matches none of the three branches, so no level is initialized.
        if (preference.getInt("contIsActive", -1) == 0 && gameBoard.isEasyMode) {
            if (gameBoard.isSelectLevel)
                gameBoard.mLevel = preference.getInt("isSelectLevel", -1);
            else
                gameBoard.mLevel = 0;
            gameBoard.mLevelStep = 0;
            gameBoard.initEasyLevel();
        }

        // A new hard game always starts at level 0 with score 0; any selected level is ignored.
        if (preference.getInt("contIsActive", -1) == 0 && !gameBoard.isEasyMode) {
            gameBoard.mLevel = 0;
            gameBoard.mLevelStep = 0;
            gameBoard.mScore = 0;
            gameBoard.initHardLevel();
        }

        if (preference.getInt("contIsActive", -1) == 1) {
            gameBoard.mLevel = preference.getInt("mLevel", 0);
            gameBoard.mLevelStep = preference.getInt("mLevelStep", 0);
            // Undo storage is sized from the first value of the current level's GameLevels row.
            gameBoard.undoArray = new GameBoard.UndoArray[GameLevels.mLevels[gameBoard.mLevel][0]];
            if (gameBoard.mLevelStep > 0) {
                // mSteps holds one step per "|"-separated part, each a ","-separated list of
                // "x_y_tag" cells. Every step is drawn onto a cleared board and pushed with
                // saveToUndoArr.
                String Steps = preference.getString("mSteps", "|");
                String[] StepsCounter = Steps.split("\\|");
                for (int i = 0; i < StepsCounter.length; i++) {
                    for (int k = 0; k < gameBoard.boardWidth; k++) {
                        for (int l = 0; l < gameBoard.boardHeight; l++) {
                            gameBoard.boardArray[k][l] = 0;
                        }
                    }
                    String[] Points = StepsCounter[i].split("\\,");
                    for (String Point1 : Points) {
                        String[] Point = Point1.split("\\_");
                        gameBoard.boardArray[Integer.parseInt(Point[0])][Integer.parseInt(Point[1])] = Integer.parseInt(Point[2]);
                    }
                    // saveToUndoArr stores at mLevelStep, so it is set to i briefly to place step
                    // i, then restored.
                    int temp = gameBoard.mLevelStep;
                    gameBoard.mLevelStep = i;
                    gameBoard.saveToUndoArr();
                    gameBoard.mLevelStep = temp;
                }
            }
            // mBoard uses the same "x_y_tag," cell format, holding only non-zero cells.
            String board = preference.getString("mBoard", "|");
            for (int k = 0; k < gameBoard.boardWidth; k++) {
                for (int l = 0; l < gameBoard.boardHeight; l++) {
                    gameBoard.boardArray[k][l] = 0;
                }
            }
            String[] boardCounter = board.split("\\,");
            // A string with fewer than two cells, including an empty one such as "" split to [""],
            // takes the else branch and starts the next level.
            if (boardCounter.length > 1) {
                for (String aBoardCounter : boardCounter) {
                    String[] Point = aBoardCounter.split("\\_");
                    // Entries with fewer than three parts or coordinates past the board size are
                    // skipped.
                    if (Point.length >= 3)
                        if (Integer.parseInt(Point[0]) < gameBoard.boardWidth && Integer.parseInt(Point[1]) < gameBoard.boardHeight)
                            gameBoard.boardArray[Integer.parseInt(Point[0])][Integer.parseInt(Point[1])] = Integer.parseInt(Point[2]);
                }
                if (gameBoard.isEasyMode) {
                    gameBoard.resumeEasyGame();
                } else {
                    // A used hint is restored together with isLEvelComplete.
                    if (preference.getBoolean("hintIsUsed", false)) {
                        gameBoard.hintIsUsed = true;
                        gameBoard.isLEvelComplete = true;
                    }
                    gameBoard.mScore = preference.getInt("userScore", 0);
                    gameBoard.mTimerCounter = preference.getInt("mTimerCounter", 0);
                    gameBoard.resumeProGame();
                }
            } else {
                // The saved board had no play left, so the level after the saved one is started,
                // keeping score and timer in hard mode.
                gameBoard.mLevel++;
                if (gameBoard.isEasyMode) {
                    gameBoard.initEasyLevel();
                } else {
                    if (preference.getBoolean("hintIsUsed", false)) {
                        gameBoard.hintIsUsed = true;
                        gameBoard.isLEvelComplete = true;
                    }
                    gameBoard.mScore = preference.getInt("userScore", 0);
                    gameBoard.mTimerCounter = preference.getInt("mTimerCounter", 0);
                    gameBoard.initHardLevel();
                }
            }
        }
    }

    /**
     * While the game is running, serializes undo steps, board, mode, score, timer, level and hint
     * flags; after game over it only clears contIsActive. Both paths may raise the opened-level
     * count, then commit.
     */
    private void saveGameParams() {
        if (!gameBoard.isGameOver) {
            String Steps = "";
            // Steps 0 to mLevelStep-1 are written; e.g. two steps give "1_2_3,4_5_6|1_2_3|",
            // matching the format getSavedParams splits.
            for (int i = 0; i < gameBoard.mLevelStep; i++) {
                for (int j = 0; j < gameBoard.undoArray[i].mPointArray.length; j++) {
                    if (j == gameBoard.undoArray[i].mPointArray.length - 1)
                        Steps += gameBoard.undoArray[i].mPointArray[j].x + "_" + gameBoard.undoArray[i].mPointArray[j].y + "_" + gameBoard.undoArray[i].mTag[j];
                    else
                        Steps += gameBoard.undoArray[i].mPointArray[j].x + "_" + gameBoard.undoArray[i].mPointArray[j].y + "_" + gameBoard.undoArray[i].mTag[j] + ",";
                }
                Steps += "|";
            }
            mPreferenceEditor.putString("mSteps", Steps);
            mPreferenceEditor.putInt("mLevelStep", gameBoard.mLevelStep);
            String board = "";
            // Only non-zero cells are stored, each with a trailing ","; cells (0,1)=2 and (3,4)=5
            // give "0_1_2,3_4_5,".
            for (int i = 0; i < gameBoard.boardWidth; i++) {
                for (int j = 0; j < gameBoard.boardHeight; j++) {
                    if (gameBoard.boardArray[i][j] != 0)
                        board += i + "_" + j + "_" + gameBoard.boardArray[i][j] + ",";
                }
            }
            mPreferenceEditor.putString("mBoard", board);
            mPreferenceEditor.putInt("isEasyMode", gameBoard.isEasyMode ? 1 : 0);
            mPreferenceEditor.putInt("userScore", gameBoard.mScore);
            mPreferenceEditor.putInt("contIsActive", 1);
            mPreferenceEditor.putInt("mTimerCounter", gameBoard.mTimerCounter);
            mPreferenceEditor.putInt("mLevel", gameBoard.mLevel);
            mPreferenceEditor.putBoolean("hintIsUsed", gameBoard.hintIsUsed);
            mPreferenceEditor.putBoolean("isHintDisplayed", isHintDisplayed);
        } else mPreferenceEditor.putInt("contIsActive", 0);
        // With mLevel 4 and 3 opened levels, 5 is stored; the field NumOfOpenedLevels itself is
        // not updated.
        if (gameBoard.mLevel + 1 > NumOfOpenedLevels)
            mPreferenceEditor.putInt("NumOfOpenedLevels", gameBoard.mLevel + 1);
        // commit writes synchronously, so the data is stored before onPause returns.
        mPreferenceEditor.commit();
    }

    /**
     * Gives the board references to its own views, dialogs and localized strings, and applies the
     * asset font to dialog text.
     */
    private void initLayout() {
        gameBoard.mAct = this;
        gameEasyLabel = findViewById(R.id.gameEasyLabel);
        LinearLayout gameLevelRl = findViewById(R.id.gameLevelRl);
        gameScoreRl = findViewById(R.id.gameScoreRl);
        gameTimer = findViewById(R.id.gameTimer);

        ImageView grid = findViewById(R.id.grid);
        RelativeLayout ballsHolder = findViewById(R.id.ballsHolder);

        gameBoard.grid = grid;
        gameBoard.ballsHolder = ballsHolder;
        gameBoard.gameHintBut = gameHintBut;
        gameBoard.gameUndoBut = gameUndoBut;
        gameBoard.gameMenuBut = gameMenuBut;
        gameBoard.gameLevelRl = gameLevelRl;
        gameBoard.gameEasyLabel = gameEasyLabel;
        gameBoard.gameScoreRl = gameScoreRl;
        gameBoard.gameTimer = gameTimer;

        gameBoard.gameTimerNum = findViewById(R.id.gameTimerNum);
        gameBoard.gameLadyBug = findViewById(R.id.gameLadyBug);
        gameBoard.levelNum1 = findViewById(R.id.gameLevelNum1);
        gameBoard.levelNum2 = findViewById(R.id.gameLevelNum2);
        gameBoard.levelNum3 = findViewById(R.id.gameLevelNum3);
        gameBoard.gameScoreNum1 = findViewById(R.id.gameScoreNum1);
        gameBoard.gameScoreNum2 = findViewById(R.id.gameScoreNum2);
        gameBoard.gameScoreNum3 = findViewById(R.id.gameScoreNum3);
        gameBoard.gameScoreNum4 = findViewById(R.id.gameScoreNum4);
        gameBoard.gameScoreNum5 = findViewById(R.id.gameScoreNum5);
        gameBoard.gameScoreNum6 = findViewById(R.id.gameScoreNum6);

        gameBoard.gameDialogWellDone = findViewById(R.id.gameDialogWellDone);
        gameBoard.gameDialogWellDoneAnim = findViewById(R.id.gameDialogWellDoneAnim);
        gameBoard.gameDialogWellDone.setVisibility(View.GONE);
        gameBoard.gameDialogWellDoneTxt1 = findViewById(R.id.gameDialogWellDoneTxt1);
        gameBoard.gameDialogWellDoneTxt1.setTypeface(mFont);
        gameBoard.gameDialogWellDoneTxt2 = findViewById(R.id.gameDialogWellDoneTxt2);
        gameBoard.gameDialogWellDoneTxt2.setTypeface(mFont);
        gameBoard.out_of_time_txt1 = (String) getText(R.string.out_of_time_txt1);
        gameBoard.out_of_time_txt2 = (String) getText(R.string.out_of_time_txt2);

        gameBoard.gameDialogWellDoneLevel = findViewById(R.id.gameDialogWellDoneLevel);
        gameBoard.gameDialogWellDoneLevelBut = findViewById(R.id.gameDialogWellDoneLevelBut);
        gameBoard.gameDialogWellDoneLevelBut.setTypeface(mFont);
        gameBoard.gameDialogWellDoneLevelTxt1 = findViewById(R.id.gameDialogWellDoneLevelTxt1);
        gameBoard.gameDialogWellDoneLevelTxt1.setTypeface(mFont);
        gameBoard.gameDialogWellDoneLevelTxt2 = findViewById(R.id.gameDialogWellDoneLevelTxt2);
        gameBoard.gameDialogWellDoneLevelTxt2.setTypeface(mFont);
        gameBoard.gameDialogWellDoneLevelPercent = findViewById(R.id.gameDialogWellDoneLevelPercent);
        gameBoard.gameDialogWellDoneLevelTxt1Percent = findViewById(R.id.gameDialogWellDoneLevelTxt1Percent);
        gameBoard.gameDialogWellDoneLevelTxt1Percent.setTypeface(mFont);
        gameBoard.gameDialogWellDoneLevelTxt2Percent = findViewById(R.id.gameDialogWellDoneLevelTxt2Percent);
        gameBoard.gameDialogWellDoneLevelTxt2Percent.setTypeface(mFont);
        gameBoard.well_done_level1 = (String) getText(R.string.well_done_level1);
        gameBoard.well_done_level1_txt = (String) getText(R.string.well_done_level1_txt);
        gameBoard.well_done_level2 = (String) getText(R.string.well_done_level2);
        gameBoard.well_done_level2_txt = (String) getText(R.string.well_done_level2_txt);

        gameBoard.gameDialogWellDoneGame = findViewById(R.id.gameDialogWellDoneGame);
        gameBoard.gameDialogWellDoneGameBut = findViewById(R.id.gameDialogWellDoneGameBut);
        // The game-complete button reuses the menu listener, so it only closes the screen when
        // that listener's guard flags are all clear.
        gameBoard.gameDialogWellDoneGameBut.setOnClickListener(gameMenuButList);
        gameBoard.gameDialogWellDoneGameBut.setTypeface(mFont);
        TextView gameDialogWellDoneGameTxt1 = findViewById(R.id.gameDialogWellDoneGameTxt1);
        gameDialogWellDoneGameTxt1.setTypeface(mFont);
        TextView gameDialogWellDoneGameTxt2 = findViewById(R.id.gameDialogWellDoneGameTxt2);
        gameDialogWellDoneGameTxt2.setTypeface(mFont);
        TextView gameDialogWellDoneGameTxt3 = findViewById(R.id.gameDialogWellDoneGameTxt3);
        gameDialogWellDoneGameTxt3.setTypeface(mFont);

        gameBoard.need_hint_txt1 = (String) getText(R.string.need_hint_txt1);
        gameBoard.need_hint_txt2 = (String) getText(R.string.need_hint_txt2);
        gameBoard.need_hint_txt_ok = (String) getText(R.string.need_hint_txt_ok);

        gameBoard.gameDialogWrongMove = findViewById(R.id.gameDialogWrongMove);
        gameBoard.gameDialogWrongMoveTxt1 = findViewById(R.id.gameDialogWrongMoveTxt1);
        gameBoard.gameDialogWrongMoveTxt1.setTypeface(mFont);
        gameBoard.gameDialogWrongMoveTxt2 = findViewById(R.id.gameDialogWrongMoveTxt2);
        gameBoard.gameDialogWrongMoveTxt2.setTypeface(mFont);
        gameBoard.gameDialogWrongMoveBg = findViewById(R.id.gameDialogWrongMoveBg);
        gameBoard.wrong_move_txt2 = (String) getText(R.string.wrong_move_txt2);
        gameBoard.wrong_move2_txt2 = (String) getText(R.string.wrong_move2_txt2);

        gameBoard.end_game_txt1 = (String) getText(R.string.end_game_txt1);
        gameBoard.end_game_txt2 = (String) getText(R.string.end_game_txt2);
        gameBoard.end_game_but_txt = (String) getText(R.string.end_game_but_txt);

        gameBoard.gameDialogSubmit = findViewById(R.id.gameDialogSubmit);
        TextView gameDialogSubmitTxt1 = findViewById(R.id.gameDialogSubmitTxt1);
        gameDialogSubmitTxt1.setTypeface(mFont);
        gameBoard.gameDialogSubmitTxt2 = findViewById(R.id.gameDialogSubmitTxt2);
        gameBoard.gameDialogSubmitTxt2.setTypeface(mFont);
        Button gameDialogSubmitBut1 = findViewById(R.id.gameDialogSubmitBut1);
        gameDialogSubmitBut1.setTypeface(mFont);
        gameDialogSubmitBut1.setOnClickListener(gameDialogSubmitBut1List);
        Button gameDialogSubmitBut2 = findViewById(R.id.gameDialogSubmitBut2);
        gameDialogSubmitBut2.setTypeface(mFont);
        gameDialogSubmitBut2.setOnClickListener(gameDialogSubmitBut2List);
        gameDialogSubmitEdit = findViewById(R.id.gameDialogSubmitEdit);
        gameDialogSubmitEdit.setTypeface(mFont);
        gameDialogSubmitEdit.setOnKeyListener(gameDialogSubmitEditList);

        gameDialogHint = findViewById(R.id.gameDialogHint);
        TextView gameDialogHintTxt1 = findViewById(R.id.gameDialogHintTxt1);
        gameDialogHintTxt1.setTypeface(mFont);
        TextView gameDialogHintTxt2 = findViewById(R.id.gameDialogHintTxt2);
        gameDialogHintTxt2.setTypeface(mFont);
        Button gameDialogHintBut1 = findViewById(R.id.gameDialogHintBut1);
        gameDialogHintBut1.setTypeface(mFont);
        gameDialogHintBut1.setOnClickListener(gameDialogHintBut1List);
        Button gameDialogHintBut2 = findViewById(R.id.gameDialogHintBut2);
        gameDialogHintBut2.setTypeface(mFont);
        gameDialogHintBut2.setOnClickListener(gameDialogHintBut2List);

        // Runs on the UI thread after onCreate has returned and every view reference above has
        // been assigned.
        grid.postDelayed(new Runnable() {
            public void run() {
                getSavedParams();
            }
        }, 100);
    }

    /**
     * The entered name. "_" and "|" separate the stored score fields, so in the name they become
     * spaces.
     */
    private String playerName() {
        // replaceAll uses a regex character class, so both characters are matched literally.
        return gameDialogSubmitEdit.getText().toString().replaceAll("[_|]", " ");
    }

    /**
     * On Enter key-down with a non-empty name, stores the score and opens the score board.
     * Returning false lets the text field handle the key too.
     */
    private OnKeyListener gameDialogSubmitEditList = new OnKeyListener() {
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
                if (gameDialogSubmitEdit.getText().length() > 0)
                    if ((keyCode == KeyEvent.KEYCODE_ENTER)) {
                        String[] tScore = scores.split("\\|");
                        String outStr = "|";
                        int lastRes = -1;
                        // Loops entries 1 to length-2, so the last entry is dropped and the list
                        // keeps its size. The new score goes before the first lower score, and i--
                        // re-adds that entry. "|a_10|b_5|c_3|" with 7 gives "|a_10|name_7|b_5|".
                        for (int i = 1; i < tScore.length - 1; i++) {
                            if (Integer.parseInt(tScore[i].split("\\_")[1]) < gameBoard.mScore && lastRes == -1) {
                                outStr += playerName() + "_" + gameBoard.mScore + "|";
                                lastRes = i;
                                i--;
                            } else
                                outStr += tScore[i] + "|";
                        }
                        // No compared entry was lower, so the score takes the dropped last place;
                        // with 4 above, "|a_10|b_5|name_4|". Equal scores go after, since the test
                        // is strict.
                        if (lastRes == -1)
                            outStr += playerName() + "_" + gameBoard.mScore + "|";
                        mPreferenceEditor.putString("mScores", outStr);
                        mPreferenceEditor.commit();
                        Intent intent = new Intent();
                        intent.setClass(GameScreen.this, scoreBoard.class);
                        startActivity(intent);
                        finish();
                    }
            }
            return false;
        }
    };

    /**
     * Declining the hint dialog hides it and resumes the timer that gameHintButList paused.
     */
    public OnClickListener gameDialogHintBut2List = new OnClickListener() {
        public void onClick(View v) {
            gameDialogHint.setVisibility(View.GONE);
            if (gameBoard.timerIsPaused) {
                gameBoard.timerIsPaused = false;
                gameBoard.startGameTimer();
            }
        }
    };

    /**
     * Accepting marks the hint used before getHint, then resumes the paused timer.
     */
    public OnClickListener gameDialogHintBut1List = new OnClickListener() {
        public void onClick(View v) {
            gameBoard.hintIsUsed = true;
            gameDialogHint.setVisibility(View.GONE);
            gameBoard.getHint();
            if (gameBoard.timerIsPaused) {
                gameBoard.timerIsPaused = false;
                gameBoard.startGameTimer();
            }
        }
    };

    /**
     * Same insertion as the Enter-key path, but without the empty-name check, so an empty name can
     * be stored.
     */
    public OnClickListener gameDialogSubmitBut1List = new OnClickListener() {
        public void onClick(View v) {
            String[] tScore = scores.split("\\|");
            String outStr = "|";
            int lastRes = -1;
            for (int i = 1; i < tScore.length - 1; i++) {
                if (Integer.parseInt(tScore[i].split("\\_")[1]) < gameBoard.mScore && lastRes == -1) {
                    outStr += playerName() + "_" + gameBoard.mScore + "|";
                    lastRes = i;
                    i--;
                } else
                    outStr += tScore[i] + "|";
            }
            if (lastRes == -1)
                outStr += playerName() + "_" + gameBoard.mScore + "|";
            mPreferenceEditor.putString("mScores", outStr);
            mPreferenceEditor.commit();
            Intent intent = new Intent();
            intent.setClass(GameScreen.this, scoreBoard.class);
            startActivity(intent);
            finish();
        }
    };

    /**
     * Closes the game without storing the score.
     */
    public OnClickListener gameDialogSubmitBut2List = new OnClickListener() {
        public void onClick(View v) {
            finish();
        }
    };

    public OnClickListener gameUndoButList = new OnClickListener() {
        public void onClick(View v) {
            // Undo is ignored during animation, the last-ball state or timeout.
            if (!gameBoard.animInProgress && !gameBoard.isLastBall && !gameBoard.isTimeOut) {
                if (gameBoard.isSound == 1)
                    SoundManager.getInstance().playSound(SoundManager.GAME_HINT_UNDO);
                gameBoard.getUndoStep();
            }
        }
    };

    public OnClickListener gameMenuButList = new OnClickListener() {
        public void onClick(View v) {
            // Leaving also waits for any wrong-move or bug-dialog state to clear.
            if (!gameBoard.animInProgress && !gameBoard.isLastBall && !gameBoard.isTimeOut && !gameBoard.wrongDialogNeedUndo && !gameBoard.isIncorrectMove && !gameBoard.isDialogWrongMoveDisplayed && !gameBoard.needBugDialog) {
                if (gameBoard.isSound == 1)
                    SoundManager.getInstance().playSound(SoundManager.GAME_OPEN_MENU);
                finish();
            }
        }
    };

    public OnClickListener gameHintButList = new OnClickListener() {
        public void onClick(View v) {
            if (!gameBoard.animInProgress && !gameBoard.isLastBall && !gameBoard.isTimeOut) {
                if (gameBoard.isSound == 1)
                    SoundManager.getInstance().playSound(SoundManager.GAME_HINT_UNDO);
                // Easy mode gives hints freely. Hard mode shows the confirmation once and pauses
                // the timer, and later presses take a hint at once and mark it used.
                if (gameBoard.isEasyMode)
                    gameBoard.getHint();
                else if (!isHintDisplayed) {
                    gameDialogHint.bringToFront();
                    gameDialogHint.setVisibility(View.VISIBLE);
                    isHintDisplayed = true;
                    gameBoard.timerIsPaused = true;
                } else {
                    gameBoard.hintIsUsed = true;
                    gameBoard.getHint();
                }
            }
        }
    };

    private void initButtons() {
        gameHintBut = findViewById(R.id.gameHintBut);
        gameHintBut.setOnClickListener(gameHintButList);
        gameUndoBut = findViewById(R.id.gameUndoBut);
        gameUndoBut.setOnClickListener(gameUndoButList);
        gameMenuBut = findViewById(R.id.gameMenuBut);
        gameMenuBut.setOnClickListener(gameMenuButList);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the board first; the activity's default result is still returned.
        gameBoard.onTouchEvent(event);
        return super.onTouchEvent(event);
    }
}
