/*
 * Runs a drop-flinging puzzle on a 6 by 5 grid. It generates each level backwards from a solved
 * board, turns swipes into moves, and animates the moving drop and any chain it sets off. It also
 * advances levels, the hard-mode score and a countdown. boardArray is the shared model, indexed
 * [column][row] with 0 empty, 1 drop, 2 black drop and -1 ladybug; each piece is also a GameBall
 * view in ballsHolder tagged "column_row", and every change is made to both. A move goes from
 * onTouchEvent or getHint into a moveTo method, whose animation end (BallAnimListener) commits the
 * move, continues chains, saves undo snapshots and calls incLevel when one drop is left. Level
 * end, wrong moves and time-out are small state machines that re-post handlerTask, handler1Task or
 * handlerHard on the Handler, with flags choosing the next phase.
 */
package com.zalrevex.sb_lite2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appodeal.ads.Appodeal;

/**
 * Layout that owns the board model, the piece views and all HUD widgets. The public widget fields
 * must hold views before any init, resume, touch or hint method runs, because those methods use
 * them directly.
 */
public class GameBoard extends RelativeLayout {

    /**
     * Grid image whose width and height drive all layout math; positions are derived from a 690 by
     * 580 design size.
     */
    public ImageView grid;
    /**
     * Parent of every GameBall view; pieces are found in it by the "column_row" tag that
     * setBallParams sets.
     */
    public RelativeLayout ballsHolder;
    /**
     * Set when the last hard-mode level is cleared without a hint; handlerHard reads it to end
     * with the win dialog rather than the lose dialog.
     */
    private boolean winGame = false;
    /**
     * Grid size in cells: six columns (first index of boardArray) and five rows (second index).
     */
    public int boardHeight = 5;
    public int boardWidth = 6;
    /**
     * Milliseconds a transient dialog stays up; the percent milestone dialog stays dialogTime +
     * 1000.
     */
    private int dialogTime = 2000;
    /**
     * Column and row of the drop being moved, set by touch-down, by getHint, and by the chain
     * logic when the last drop of a run is flung on.
     */
    private int startMovePosI = 0;
    private int startMovePosJ = 0;
    /**
     * Cell where the moving drop stops, computed by a moveTo method before its animation starts
     * and read by BallAnimListener when it ends.
     */
    private int translatePosI = 0;
    private int translatePosJ = 0;
    /**
     * One-shot flag from showWrongDialog telling handler1Task to skip showing the wrong-move
     * dialog and move on after 50 ms.
     */
    boolean doNotShowDialog = false;
    /**
     * Turned on by BuildLevel before AddNextBall runs; from then on TryAddBall reads _balls and
     * gives up when exactly two drops share the line it would extend.
     */
    private boolean isTwoLevels = false;

    /**
     * Direction of the slide in progress, set by the moveTo method that started it;
     * BallAnimListener clears it and uses it to pick the chain logic.
     */
    private boolean rightMove = false;
    private boolean leftMove = false;
    private boolean downMove = false;
    private boolean upMove = false;
    /**
     * Slide time per cell crossed, in milliseconds: a three-cell slide lasts 300 ms.
     */
    private int ballSpeedByCell = 100;
    /**
     * Latest slide animation; each moveTo call replaces it with a new one.
     */
    private static Animation ballAnim;
    /**
     * True from the start of a slide until its end callback runs; touch, getHint and getUndoStep
     * do nothing meanwhile.
     */
    public boolean animInProgress = false;
    /**
     * Set while a hint move plays, so getHint cannot start another; cleared when the slide ends or
     * when no solution exists.
     */
    public boolean hintPressed = false;
    /**
     * Touch-down position in board pixels, compared with the touch-up position to choose a
     * direction.
     */
    private int  startX = 0;
    private int  startY = 0;
    /**
     * False while a chain continues, so only the first slide of a chain saves an undo snapshot and
     * one undo reverses the whole chain.
     */
    private boolean isSaveBall = true;
    /**
     * True while BallAnimListener.onAnimationEnd runs; getHint does nothing meanwhile.
     */
    private boolean isFunc = false;
    /**
     * Set by incLevel to start handlerTask's first phase; onTouchEvent ignores input while it is
     * set.
     */
    public boolean isLastBall = false;
    /**
     * Phase flags of handlerTask: appear shows the level result, disappear hides the well-done
     * dialog and loads the next level.
     */
    public boolean isDialogWellDoneAppear = false;
    public boolean isDialogWellDoneDisappear = false;
    /**
     * Set by showWrongDialog until handler1Task's first phase runs; onTouchEvent ignores input
     * meanwhile.
     */
    public boolean isIncorrectMove = false;
    public boolean isDialogWrongMoveDisplayed = false;
    /**
     * Set at the last countdown second or on winning the final level; blocks touch and lets
     * handlerHard take its first phase.
     */
    public boolean isTimeOut = false;
    /**
     * Phase flags of handlerHard: appear shows the win or lose dialog, disappear goes on to the
     * score check.
     */
    private boolean isDialogTimeOutAppear = false;
    private boolean isDialogTimeOutDisappear = false;
    /**
     * While true, timerTask neither counts down nor re-posts itself, so whoever clears it must
     * also call startGameTimer.
     */
    public boolean timerIsPaused = false;

    /**
     * The level dialog built from these views is reused for intro, no-hint and final-win messages,
     * and its button listener is replaced each time it is shown.
     */
    public LinearLayout gameDialogWellDoneLevel;
    public TextView gameDialogWellDoneLevelTxt1;
    public TextView gameDialogWellDoneLevelTxt2;
    public Button gameDialogWellDoneLevelBut;
    public LinearLayout gameDialogWellDoneLevelPercent;
    public TextView gameDialogWellDoneLevelTxt1Percent;
    public TextView gameDialogWellDoneLevelTxt2Percent;

    public LinearLayout gameDialogWellDone;
    public TextView gameDialogWellDoneTxt1;
    public TextView gameDialogWellDoneTxt2;
    public ImageView gameDialogWellDoneAnim;

    public LinearLayout gameDialogWellDoneGame;
    public Button gameDialogWellDoneGameBut;
	
	public ImageButton gameHintBut;
    public ImageButton gameUndoBut;
	public ImageButton gameMenuBut;
	 
	public ImageView gameEasyLabel;
	public LinearLayout gameLevelRl;
	public ImageView levelNum1;
	public ImageView levelNum2;
	public ImageView levelNum3;
	 
	public ImageView gameTimer;
	public ImageView gameTimerNum;
	 
	public LinearLayout gameScoreRl;
	public ImageView gameScoreNum1;
	public ImageView gameScoreNum2;
	public ImageView gameScoreNum3;
	public ImageView gameScoreNum4;
	public ImageView gameScoreNum5;
	public ImageView gameScoreNum6;

	public ImageView gameLadyBug;

    public LinearLayout gameDialogWrongMove;
    public TextView gameDialogWrongMoveTxt1;
    public TextView gameDialogWrongMoveTxt2;
    public ImageView gameDialogWrongMoveBg;

    public LinearLayout gameDialogSubmit;
    public TextView gameDialogSubmitTxt2;

    /**
     * Board snapshots indexed by move count: undoArray[k] holds the board before saved move k + 1
     * of the current level. It is recreated with 12 slots at every level start.
     */
    public UndoArray[] undoArray;

    /**
     * Board model indexed [column][row]: 0 empty, 1 drop, 2 black drop, -1 ladybug. Its size is
     * fixed when the object is created, from the initial 6 and 5.
     */
    public int[][] boardArray = new int[boardWidth][boardHeight];

    /**
     * Drops (values 1 and 2, not ladybugs) of the board being generated, in column-then-row order;
     * rebuilt by CreateLevelFromBoard and sampled by AddNextBall and BuildLevel.
     */
    private Balls[] _balls;

    /**
     * Result of TryFindHint: as filled there, h_cell holds the row index, v_cell the column, and
     * dir the screen direction (0 left, 1 right, 2 down, 3 up); -1 in every field means no
     * solution.
     */
    class FindBall
    {
        public int h_cell;//col,y
        public int v_cell;//row,x
        public int dir;//0-left, 1-right, 2-down,3-up

        public FindBall(int mX,int mY, int my_dir)
        {
            h_cell=mX;
            v_cell=mY;
            dir=my_dir;
        }

    }

    /**
     * One drop recorded by CreateLevelFromBoard: h_cell is its column, v_cell its row, value 1 for
     * a normal drop or 2 for a black one.
     */
    class Balls
    {
        public int h_cell;
        public int v_cell;
        public String id;
        public int value; //1-normal, 2, -1
        public Balls(int mX, int mY, String mId, int val)
        {
            h_cell=mX;
            v_cell=mY;
            id= mId;
            value = val;
        }
    }

    /**
     * Zero-based level index into GameLevels.mLevels; the HUD shows mLevel + 1.
     */
    public int mLevel = 28;
    /**
     * Number of undo snapshots saved in the current level; reset by initEasyLevel, raised after a
     * saved move, lowered by getUndoStep.
     */
    public int mLevelStep = 0;
    public boolean isEasyMode = true;
    public int mScore = 0;
    /**
     * initHardLevel reloads both timer fields from GameLevels.mLevels[mLevel][1]; resumeProGame
     * reloads only mTimerNum, so a resumed countdown keeps its restored counter.
     */
    public int mTimerNum = 15; //seconds
    public int mTimerCounter = 15; // counter - for timer display. Start with mTimerNum and redused every one second
    /**
     * Level points are the seconds left times this value, e.g. 9 seconds left at 20 gives 180.
     */
    public int scoreMultiplier = 10; // 10,20,30 end so on depands from game mode
    public int isSound = 1;  // 0-no 1 =yes
    public boolean isSelectLevel = false;
    public boolean isLEvelComplete = false;
    public boolean isGameOver = false;
    /**
     * checkForScore offers score submission only when mScore is strictly greater than this.
     */
    public int minScore = 0;
    /**
     * When set, hard mode awards no points and the same level is rebuilt instead of the next one;
     * resumeProGame hides the timer.
     */
    public boolean hintIsUsed = false;
    public boolean wrongDialogNeedUndo = false; // when black drop move off the field; currently will have only one type of this move;
                                                // if we will have more then we will can use some named constant

    public int levelCount = 300;

    /**
     * Set by a moveTo scan that meets a ladybug; the move then ends in the ladybug wrong-move
     * dialog, and handler1Task puts the drop back at startMovePos.
     */
    public boolean needBugDialog = false;
    /**
     * Value, 1 or 2, of a drop flung toward a ladybug that is not adjacent, used to recreate that
     * drop after the dialog.
     */
    private int ballType = 1;

    /**
     * Posts every delayed step on the thread that created the board; the level-end, wrong-move,
     * time-out and countdown sequences all run through it.
     */
    private Handler handler;
	/**
	 * Activity that is finished at game over and passed to Appodeal; must be set before play
	 * starts.
	 */
	public Activity mAct;

    /**
     * initBug plays the ladybug walk only while this is true.
     */
    public boolean inGame = true;

    /**
     * Dialog texts for game end, the no-hint dialog, time-out and wrong moves; the methods here
     * only copy them into the dialog views.
     */
    public String end_game_txt2;
    public String end_game_txt1;
    public String end_game_but_txt;
    public String need_hint_txt_ok;
    public String need_hint_txt1;
    public String need_hint_txt2;

    public String out_of_time_txt1;
    public String out_of_time_txt2;
    public String well_done_level1;
    public String well_done_level1_txt;
    public String well_done_level2;
    public String well_done_level2_txt;
    public String wrong_move_txt2;
    public String wrong_move2_txt2 ;

    /**
     * Construction context; onTouchEvent casts it to Activity to read the display width, so the
     * board must be created with an Activity.
     */
    private Context myContext;

    /**
     * Loads the shared sound set before any move can play a sound, and creates the Handler used
     * for every delayed step.
     */
    public GameBoard(Context context) {
        super(context);
        SoundManager.getInstance().initSounds(context);
        SoundManager.getInstance().addSounds();
        myContext = context;
        handler = new Handler();
    }

    /**
     * Starts the level at mLevel: generates a board, creates one view per piece, resets the undo
     * state, shows the level number and any intro dialog, then may show an ad.
     */
    public void initEasyLevel ()
    {
        // Arguments are the level's drop count minus 2, its black-drop flag and its ladybug count.
        // Both BuildLevel branches then end on mLevels[mLevel][0] drops when every addition
        // succeeds: four corners plus count - 4, or two plus count - 2.
        BuildLevel(GameLevels.mLevels[mLevel][0] - 2, GameLevels.mLevels[mLevel][5], GameLevels.mLevels[mLevel][4]);
        for (int i = 0; i < boardWidth; i++)
        {
            for (int j = 0; j < boardHeight; j++)
            {
                if (boardArray[i][j] == 1)
                    setBall(i, j, 1);
                else if (boardArray[i][j] == 2)
                    setBall(i, j, 2);
                else if (boardArray[i][j] == -1)
                    setBall(i, j, -1);
            }
        }
        // Earlier snapshots belong to the previous level; saveToUndoArr fills only these 12 slots
        // and ignores later steps.
        mLevelStep = 0;
        undoArray=new UndoArray[12];
        setLevelLayout(mLevel+1);
        showInfoDialog();

        Appodeal.isLoaded(3);

        // An Appodeal ad is shown on level indexes divisible by 3, e.g. 0, 3 and 6.
        if(mLevel%3 == 0)
            Appodeal.show(this.mAct, 3);
    }

    /**
     * Shows the black-droplet intro at index 3 and the ladybug intro at index 7, pausing the
     * countdown; infoDialogList closes the dialog and, in hard mode, restarts the countdown.
     */
    private void showInfoDialog()
    {
        // 3 - level - is index - so
        if(mLevel == 3)
        {
            // initHardLevel does not start the timer for these two levels, so the countdown begins
            // only when the dialog button is pressed.
            timerIsPaused = true;
            gameDialogWellDoneLevelTxt1.setText("Black Droplets");
            gameDialogWellDoneLevelTxt2.setText(getContext().getString(R.string.black_droplet));

            gameDialogWellDoneLevel.setVisibility(View.VISIBLE);
            gameDialogWellDoneLevel.setClickable(true);
            gameDialogWellDoneLevel.bringToFront();
            gameDialogWellDoneLevelBut.setOnClickListener(infoDialogList);
        }

        if(mLevel == 7)
        {
            timerIsPaused = true;
            gameDialogWellDoneLevelTxt1.setText("Ladybugs");
            gameDialogWellDoneLevelTxt2.setText(getContext().getString(R.string.play_nicely));
            gameDialogWellDoneLevel.setVisibility(View.VISIBLE);
            gameDialogWellDoneLevel.setClickable(true);
            gameDialogWellDoneLevel.bringToFront();
            gameDialogWellDoneLevelBut.setOnClickListener(infoDialogList);
        }
    }
    // resume easy game
    public void resumeEasyGame ()
    {
        // Recreates the views from a boardArray already restored by the caller; no new board is
        // generated.
        for (int i = 0; i < boardWidth; i++)
        {
            for (int j = 0; j < boardHeight; j++)
            {
                if (boardArray[i][j] == 1)
                    setBall(i, j, 1);
                else if (boardArray[i][j] == 2)
                    setBall(i, j, 2);
                else if (boardArray[i][j] == -1)
                    setBall(i, j, -1);
            }
        }
        setLevelLayout(mLevel+1);

        // A single drop left is the finished state that checkForFinishLevel tests for; stepping
        // back one undo snapshot returns a position that can still be played.
        int ballCount = 0;
        for (int i = 0; i < boardWidth; i++)
        {
            for (int j = 0; j < boardHeight; j++)
            {
                if (boardArray[i][j] == 1 || boardArray[i][j] == 2)
                    ballCount++;
            }
        }
        if (ballCount == 1)
        {
            this.getUndoStep();
        }
    }

    /**
     * Hard-mode level start: loads the time limit and score multiplier for mLevel, shows the
     * score, starts the countdown unless an intro dialog will, then builds the board through
     * initEasyLevel.
     */
    public void initHardLevel ()
    {
        mTimerNum = GameLevels.mLevels[mLevel][1];
        mTimerCounter = GameLevels.mLevels[mLevel][1];
        scoreMultiplier = GameLevels.mLevels[mLevel][2];
        setScoreLayout(mScore);
        isTimeOut = false;
        if(mLevel != 3 && mLevel != 7) {
            startGameTimer();
        }
        // Full timer image for a fresh countdown; timerTask then moves through timerImg indexes up
        // to 8.
        gameTimer.setBackgroundResource(NumArray.timerImg[0]);
        initEasyLevel();
    }

    /**
     * Resumes hard mode: mTimerCounter keeps its restored value, and only the limit used to pick
     * the timer image is reloaded.
     */
    public void resumeProGame ()
    {
        mTimerNum = GameLevels.mLevels[mLevel][1];
        scoreMultiplier = GameLevels.mLevels[mLevel][2];
        setScoreLayout(mScore);
        // After a hint the level will be rebuilt without points, so no countdown is shown or run.
        if (hintIsUsed == true)
        {
            gameTimer.setVisibility(View.GONE);
            gameTimerNum.setVisibility(View.GONE);
        }
        else
            startGameTimer();
        resumeEasyGame();
    }

    /**
     * Advances hard mode after a level. Without a hint the seconds left times the multiplier are
     * added, e.g. 9 seconds at 20 gives 180. With a hint the caller's mLevel++ is undone, so the
     * same level is rebuilt for no points.
     */
    private void incHardLevel()
    {
        if (hintIsUsed == false)
        {
            isLEvelComplete = false;
            mScore += (mTimerCounter*scoreMultiplier);
            initHardLevel();
        }
        else
        {
            isLEvelComplete = false;
            hintIsUsed = false;
            mLevel--;
            initHardLevel();
        }
    }

    /**
     * Draws tScore into six digit images, hiding leading zeros. Each branch shows its digit and
     * all lower slots, and every slot was reset to 0 first, so inner zeros show: 4075 gives 4 in
     * slot 3, the reset 0 in slot 4, then 7 and 5.
     */
    private void setScoreLayout (int tScore)
    {
        gameScoreNum1.setBackgroundResource(NumArray.gameNumbers[0]);
        gameScoreNum1.setVisibility(View.GONE);
        gameScoreNum2.setBackgroundResource(NumArray.gameNumbers[0]);
        gameScoreNum2.setVisibility(View.GONE);
        gameScoreNum3.setBackgroundResource(NumArray.gameNumbers[0]);
        gameScoreNum3.setVisibility(View.GONE);
        gameScoreNum4.setBackgroundResource(NumArray.gameNumbers[0]);
        gameScoreNum4.setVisibility(View.GONE);
        gameScoreNum5.setBackgroundResource(NumArray.gameNumbers[0]);
        gameScoreNum5.setVisibility(View.GONE);

        // Each step takes the leading digit by division and removes it, e.g. 4075 / 1000 = 4
        // leaves 75.
        if (tScore >= 100000)
        {
            gameScoreNum1.setBackgroundResource(NumArray.gameNumbers[tScore/100000]);
            gameScoreNum1.setVisibility(View.VISIBLE);
            gameScoreNum2.setVisibility(View.VISIBLE);
            gameScoreNum3.setVisibility(View.VISIBLE);
            gameScoreNum4.setVisibility(View.VISIBLE);
            gameScoreNum5.setVisibility(View.VISIBLE);
            gameScoreNum6.setVisibility(View.VISIBLE);
            tScore -=((tScore/100000)*100000);
        }
        if (tScore >= 10000)
        {
            gameScoreNum2.setBackgroundResource(NumArray.gameNumbers[tScore/10000]);
            gameScoreNum2.setVisibility(View.VISIBLE);
            gameScoreNum3.setVisibility(View.VISIBLE);
            gameScoreNum4.setVisibility(View.VISIBLE);
            gameScoreNum5.setVisibility(View.VISIBLE);
            gameScoreNum6.setVisibility(View.VISIBLE);
            tScore -=((tScore/10000)*10000);
        }
        if (tScore >= 1000)
        {
            gameScoreNum3.setBackgroundResource(NumArray.gameNumbers[tScore/1000]);
            gameScoreNum3.setVisibility(View.VISIBLE);
            gameScoreNum4.setVisibility(View.VISIBLE);
            gameScoreNum5.setVisibility(View.VISIBLE);
            gameScoreNum6.setVisibility(View.VISIBLE);
            tScore -=((tScore/1000)*1000);
        }
        if (tScore >= 100)
        {
            gameScoreNum4.setBackgroundResource(NumArray.gameNumbers[tScore/100]);
            gameScoreNum4.setVisibility(View.VISIBLE);
            gameScoreNum5.setVisibility(View.VISIBLE);
            gameScoreNum6.setVisibility(View.VISIBLE);
            tScore -=((tScore/100)*100);
        }
        if (tScore >= 10)
        {
            gameScoreNum5.setBackgroundResource(NumArray.gameNumbers[tScore/10]);
            gameScoreNum5.setVisibility(View.VISIBLE);
            gameScoreNum6.setVisibility(View.VISIBLE);
            tScore -=((tScore/10)*10);
        }
        // The units slot is always shown, so a score of 0 displays a single 0.
        gameScoreNum6.setBackgroundResource(NumArray.gameNumbers[tScore]);
        gameScoreNum6.setVisibility(View.VISIBLE);
    }

    /**
     * Shows a one-based level number: one digit in levelNum2, two digits in slots 2 and 3, or
     * three digits in all slots, e.g. 205 gives 2, 0, 5.
     */
    private void setLevelLayout (int tLevel)
    {
        levelNum1.setVisibility(View.GONE);
        levelNum2.setVisibility(View.GONE);
        levelNum3.setVisibility(View.GONE);

        if(tLevel < 10)
        {
            levelNum2.setVisibility(View.VISIBLE);
            levelNum2.setBackgroundResource(NumArray.gameNumbers[tLevel]);

        }
        else if(tLevel < 100){

            levelNum2.setVisibility(View.VISIBLE);
            levelNum3.setVisibility(View.VISIBLE);

            if (tLevel<10)
            {
                levelNum2.setBackgroundResource(NumArray.gameNumbers[0]);
                levelNum3.setBackgroundResource(NumArray.gameNumbers[tLevel]);
            }
            else
            {
                levelNum2.setBackgroundResource(NumArray.gameNumbers[tLevel/10]);
                levelNum3.setBackgroundResource(NumArray.gameNumbers[tLevel%10]);
            }

        }
        else if(tLevel >= 100)
        {
            levelNum1.setVisibility(View.VISIBLE);
            levelNum2.setVisibility(View.VISIBLE);
            levelNum3.setVisibility(View.VISIBLE);

            // The hundreds digit is removed first, so 205 leaves 5 and takes the under-ten branch
            // below, which pads the tens slot with 0.
            if(tLevel >= 100)
            {
                levelNum1.setBackgroundResource(NumArray.gameNumbers[tLevel/100]);
                tLevel-=((tLevel/100)*100);
            }

            //two number
            if (tLevel<10)
            {
                levelNum2.setBackgroundResource(NumArray.gameNumbers[0]);
                levelNum3.setBackgroundResource(NumArray.gameNumbers[tLevel]);
            }
            else
            {
                levelNum2.setBackgroundResource(NumArray.gameNumbers[tLevel/10]);
                levelNum3.setBackgroundResource(NumArray.gameNumbers[tLevel % 10]);
            }
        }
    }

	//lev up
    private void incLevel()
    {
        // Called by BallAnimListener when one drop is left; the flag stops timerTask from counting
        // down or timing out.
        isLEvelComplete = true;
        if (isEasyMode == false)  // on hard mode and labrynth isEasy mode always == false
        {
            // Final hard level cleared without a hint: add the time bonus and run the win path of
            // handlerHard. endHardGame only posts handlerHard a second ahead, so winGame is
            // already true when that runs.
            if (mLevel == levelCount && hintIsUsed == false)
            {
                mScore +=(mTimerCounter*scoreMultiplier);
                 endHardGame();  // same on game over
                 winGame = true;
            }
            else
            {
                // Any other finish starts handlerTask's level-end sequence after one second.
                isLastBall = true;
                handler.postDelayed(new Runnable() {
                    public void run() {handlerTask();
                    }}, 1000);
            }
        }
        else // for easy mode
        {
			isLastBall = true;
            handler.postDelayed(new Runnable() {
                public void run() {handlerTask();
                }}, 1000);
        }
    }

    /**
     * Level-end state machine re-posted on the Handler; each run acts on at most one flag, tested
     * in the order isLastBall, isDialogWellDoneAppear, isDialogWellDoneDisappear.
     */
    private void handlerTask()
    {
        // last one ball
        if (isLastBall)
        {
            // Phase 1: hide the HUD and pop the last pieces; destroyBallAndIncLevel sets the
            // appear flag and re-posts this method.
            gameHintBut.setVisibility(View.GONE);
            gameUndoBut.setVisibility(View.GONE);
            gameMenuBut.setVisibility(View.GONE);
            gameEasyLabel.setVisibility(View.GONE);
            gameLevelRl.setVisibility(View.GONE);
            gameTimer.setVisibility(View.GONE);
            gameTimerNum.setVisibility(View.GONE);
            gameScoreRl.setVisibility(View.GONE);

            isLastBall= false;
            destroyBallAndIncLevel();
        }
        else if (isDialogWellDoneAppear)
        {
            isDialogWellDoneAppear = false;
            // Phase 2 without a hint: a percent milestone, the final level, or the plain well-done
            // animation. Only the plain animation schedules phase 3, after dialogTime.
            if (hintIsUsed == false)
            {
                int Cel = checkForWinDialog();
                // show dialog on level completed with percent value
                if(Cel != -1 && !isSelectLevel) {
                    if (isSound == 1) {
                        SoundManager.getInstance().playSound(SoundManager.GAME_BIGWIN);
                    }
                    // Cel is the tenth reached, so 3 prints "30 % of the puzzles"; this path
                    // advances through gameDialogWellDoneLevel after 3000 ms instead of phase 3.
                    gameDialogWellDoneLevelTxt1Percent.setText("You are done with \n" + Cel + "0 % of the puzzles!");
                    gameDialogWellDoneLevelTxt2Percent.setText(WinPhrases.phrases[Cel]);
                    gameDialogWellDoneLevelPercent.setVisibility(View.VISIBLE);
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            gameDialogWellDoneLevel();
                        }
                    }, dialogTime + 1000);
                }
                else if (mLevel == levelCount && isSelectLevel == false)
                {
                    if (isSound == 1) {
                        SoundManager.getInstance().playSound(SoundManager.GAME_BIGWIN);
                    }
                    isGameOver= true;
                    gameDialogWellDoneGame.bringToFront();
                    gameDialogWellDoneGame.setVisibility(VISIBLE);
                }
                else
                {
                    if (isSound == 1) {
                        SoundManager.getInstance().playSound(SoundManager.GAME_WIN);
                    }
                    gameDialogWellDoneTxt2.setText("Level " + (mLevel + 1) + " completed");
                    gameDialogWellDone.setVisibility(View.VISIBLE);
                    gameDialogWellDoneAnim.setBackgroundResource(R.drawable.dialog_well_done);
                    AnimationDrawable frameAnimation = (AnimationDrawable) gameDialogWellDoneAnim
                                .getBackground();
                    frameAnimation.setOneShot(true);
                    frameAnimation.start();
                    isDialogWellDoneDisappear = true;
                    handler.postDelayed(new Runnable() {
                         public void run() {   handlerTask();
                    }}, dialogTime);
                 }

                    // The ladybug walk plays in every no-hint outcome.
                    initBug();
            }
            else // if hint is used
            {
                // With a hint, this increment is cancelled by incHardLevel, which rebuilds the
                // same level with hintIsUsed cleared; this path goes through incHardLevel whatever
                // the mode.
                mLevel++;
                gameHintBut.setVisibility(View.VISIBLE);
                gameUndoBut.setVisibility(View.VISIBLE);
                gameMenuBut.setVisibility(View.VISIBLE);
                gameLevelRl.setVisibility(View.VISIBLE);
                gameTimer.setVisibility(View.VISIBLE);
                gameScoreRl.setVisibility(View.VISIBLE);
                incHardLevel();
            }
        } // the last stage - hide the well done dialog and go to the next level
        else if (isDialogWellDoneDisappear)
        {
            // Phase 3: in easy level-select mode the final level closes the activity; otherwise
            // hide the dialog, show the HUD and start the next level in the current mode.
            if (mLevel == levelCount && isEasyMode == true && isSelectLevel == true)
            {
                isGameOver= true;
                mAct.finish();
            }
            else
            {
                gameDialogWellDoneAnim.setBackgroundResource(R.drawable.completed_011);
                gameHintBut.setVisibility(View.VISIBLE);
                gameUndoBut.setVisibility(View.VISIBLE);
                gameMenuBut.setVisibility(View.VISIBLE);
                gameLevelRl.setVisibility(View.VISIBLE);
                isDialogWellDoneDisappear = false;
                gameDialogWellDone.setVisibility(View.GONE);
                mLevel++;
                if (isEasyMode == true)
                {
                    gameEasyLabel.setVisibility(View.VISIBLE);
                    initEasyLevel();
                    isLEvelComplete = false;
                }
                else
                {
                    gameTimer.setVisibility(View.VISIBLE);
                    gameScoreRl.setVisibility(View.VISIBLE);
                    incHardLevel();
                }
            }
        }
    }

    // return -1 - if it is not a level for dialog of percent
    private int checkForWinDialog()
    {
        // With levelCount 300 the step is 301 / 10 = 30 levels. A milestone is a one-based level
        // that is a multiple of 30 with Cel below 10: mLevel 89 gives 90 / 30 = 3 with no
        // remainder and returns 3, while mLevel 299 gives 10 and returns -1.
        int delitel = (this.levelCount+1)/10;
        int Cel = (mLevel + 1) / delitel;
        int Ost = (mLevel + 1) % delitel;
        if (Ost == 0 && Cel<10)
        {
            return Cel;
        }
        return -1;
    }
	
	// play the ladybug animation
    private void initBug()
    {
        // Plays the ladybug frame animation and slides the view 230 pixels right over 2 seconds;
        // bugAnimList restores it afterwards.
        if (inGame == true)
        {
            gameLadyBug.setBackgroundResource(R.drawable.lady_bug);
            AnimationDrawable frameAnimation1 = (AnimationDrawable) gameLadyBug
                    .getBackground();
            frameAnimation1.start();
            Animation bugAnim = new TranslateAnimation(
                    0, 230,
                    0, 0);
            bugAnim.setDuration(2000);
            bugAnim.setRepeatCount(0);
            bugAnim.setAnimationListener(new bugAnimList());
            gameLadyBug.startAnimation(bugAnim);
        }
    }
    /**
     * Clears the slide, so the view returns to its laid-out position, and puts back the still
     * ladybug image for the next initBug.
     */
    private final class bugAnimList implements Animation.AnimationListener{
        @Override
        public void onAnimationStart(Animation animation)
        {

        }

        @Override
        public void onAnimationEnd(Animation animation)
        {
            gameLadyBug.clearAnimation();
            gameLadyBug.setBackgroundResource(R.drawable.ladybug_000);
        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {
        }
    }

    /**
     * Level-end phase 1: pops every remaining piece, drops and ladybugs alike, empties boardArray
     * and schedules handlerTask's phase 2 one second later.
     */
    public void destroyBallAndIncLevel()
	{

        for (int i = 0; i < this.boardWidth; i++)
        {
            for (int j = 0; j < this.boardHeight; j++)
            {
                if (boardArray[i][j] == 1)
                {
                    // Views are found by the "column_row" tag, so boardArray and the view tags
                    // must agree or the lookup returns null.
                    GameBall myView = ballsHolder.findViewWithTag(i + "_" + j);
                    myView.startDesroyAnimation(true);
                    boardArray[i][j] = 0;
                    if (isSound == 1) {
                        SoundManager.getInstance().playSound(SoundManager.GAME_DROP_POP);
                    }
                }
                else if (boardArray[i][j] == 2)
                {
                    GameBall myView = ballsHolder.findViewWithTag(i + "_" + j);
                    myView.startDesroyAnimation(true);
                    boardArray[i][j] = 0;
                    if (isSound == 1) {
                        SoundManager.getInstance().playSound(SoundManager.GAME_DROP_POP);
                    }
                }
                else if (boardArray[i][j] == -1)
                {
                    GameBall myView = ballsHolder.findViewWithTag(i + "_" + j);
                    myView.startDesroyAnimation(true);
                    boardArray[i][j] = 0;
                    if (isSound == 1) {
                        SoundManager.getInstance().playSound(SoundManager.GAME_DROP_POP);
                    }
                }

            }
        }
        isDialogWellDoneAppear = true;
        handler.postDelayed(new Runnable() {
           public void run() {   handlerTask();
           }}, 1000);
    }

    /**
     * Ends a percent milestone: hides that dialog, restores the HUD and starts the next level in
     * the current mode.
     */
    private void gameDialogWellDoneLevel()
    {
        gameDialogWellDoneLevelPercent.setVisibility(View.GONE);
        gameHintBut.setVisibility(View.VISIBLE);
        gameUndoBut.setVisibility(View.VISIBLE);
        gameMenuBut.setVisibility(View.VISIBLE);
        gameLevelRl.setVisibility(View.VISIBLE);
        mLevel++;
        if (isEasyMode == true)
        {
            gameEasyLabel.setVisibility(View.VISIBLE);
            initEasyLevel();
        }
        else
            {
            gameTimer.setVisibility(View.VISIBLE);
            gameScoreRl.setVisibility(View.VISIBLE);
            incHardLevel();
        }
    }
	
	/**
	 * Starts handlerHard's sequence after one second; used both for time-out and for winning the
	 * final level.
	 */
	private void endHardGame()
	{
		handler.postDelayed(new Runnable() {
            public void run() {
				handlerHard();
			}}, 1000);
	}

    /**
     * Hard-mode end state machine re-posted on the Handler: pop all pieces, then show the win or
     * lose dialog, then go to the score check.
     */
    public void handlerHard() {
        // A win reuses the time-out path, so it also passes through the first phase.
        if (winGame == true) isTimeOut = true;

        // Phase 1 needs isTimeOut and both later-phase flags clear; it hides the HUD and empties
        // the board as in destroyBallAndIncLevel.
        if (isTimeOut == true && ! isDialogTimeOutAppear && ! isDialogTimeOutDisappear)
        {

            gameHintBut.setVisibility(View.GONE);
            gameUndoBut.setVisibility(View.GONE);
            gameMenuBut.setVisibility(View.GONE);
            gameEasyLabel.setVisibility(View.GONE);
            gameLevelRl.setVisibility(View.GONE);
            gameTimer.setVisibility(View.GONE);
            gameTimerNum.setVisibility(View.GONE);
            gameScoreRl.setVisibility(View.GONE);

            for (int i = 0; i < boardWidth; i++)
            {
                for (int j = 0; j < boardHeight; j++)
                {
                    if (boardArray[i][j] == 1)
                    {
                        GameBall myView = ballsHolder.findViewWithTag(i + "_" + j);
                        myView.startDesroyAnimation(true);
                        boardArray[i][j] = 0;
                        if (isSound == 1) {
                            SoundManager.getInstance().playSound(SoundManager.GAME_DROP_POP);
                        }
                    }
                    else if (boardArray[i][j] == 2)
                    {
                        GameBall myView = ballsHolder.findViewWithTag(i + "_" + j);
                        myView.startDesroyAnimation(true);
                        boardArray[i][j] = 0;
                        if (isSound == 1) {
                            SoundManager.getInstance().playSound(SoundManager.GAME_DROP_POP);
                        }
                    }
                    else if (boardArray[i][j] == -1)
                    {
                        GameBall myView = ballsHolder.findViewWithTag(i + "_" + j);
                        myView.startDesroyAnimation(true);
                        boardArray[i][j] = 0;
                        if (isSound == 1)
                        {
                            SoundManager.getInstance().playSound(SoundManager.GAME_DROP_POP);
                        }
                    }
                }
            }

            isDialogTimeOutAppear = true;
            handler.postDelayed(new Runnable() {
                public void run() {
                    handlerHard();
                }}, 1000);
        }
        else if (isDialogTimeOutAppear)
        {
            // Phase 2: a win at the final level shows the end dialog and waits for its button;
            // otherwise the lose animation runs and phase 3 follows after dialogTime.
            isDialogTimeOutAppear = false;

            initBug();
            if (mLevel == levelCount && winGame == true)
            {
                if (isSound == 1)
                {
                    SoundManager.getInstance().playSound(SoundManager.GAME_BIGWIN);
                }
                isGameOver = true;
                gameDialogWellDoneLevelTxt1.setText(end_game_txt1);
                gameDialogWellDoneLevelTxt2.setText(end_game_txt2);
                gameDialogWellDoneLevel.setVisibility(View.VISIBLE);
                gameDialogWellDoneLevelBut.setText(end_game_but_txt);
                gameDialogWellDoneLevelBut.setOnClickListener(gameDialogOnEndProGameList);
            }
            else
            {
                if (isSound == 1) {
                    SoundManager.getInstance().playSound(SoundManager.GAME_LOSE);
                }
                gameDialogWellDone.setVisibility(View.VISIBLE);
                gameDialogWellDoneAnim.setBackgroundResource(R.drawable.dialog_lose);
                AnimationDrawable frameAnimation = (AnimationDrawable) gameDialogWellDoneAnim
                        .getBackground();
                frameAnimation.setOneShot(true);
                frameAnimation.start();
                gameDialogWellDoneTxt1.setText(out_of_time_txt1);
                gameDialogWellDoneTxt2.setText(out_of_time_txt2);


                isDialogTimeOutDisappear = true;
                handler.postDelayed(new Runnable() {
                    public void run() {
                        handlerHard();
                    }}, dialogTime);
            }
        }
        else if (isDialogTimeOutDisappear)
        {
            // Phase 3 after a loss: mark the game over and go to the score check.
            isGameOver = true;
            isDialogTimeOutDisappear = false;
            checkForScore();
        }

    }

    /**
     * Button of the final win dialog; it leads to the same score check as a loss.
     */
    public OnClickListener gameDialogOnEndProGameList = new OnClickListener() {
        public void onClick(View v) {
            checkForScore();
        }
    };

    /**
     * Offers submission when mScore beats minScore, otherwise closes the activity.
     */
    private void checkForScore()
    {
        if(mScore > minScore)
        {
            gameDialogSubmit.setVisibility(View.VISIBLE);
            gameDialogSubmit.bringToFront();
            gameDialogSubmitTxt2.setText("Your score is " + mScore + ". Do you want to submit it to Score Board?");
        }
        else
        {
            mAct.finish();
        }
    }

    /**
     * Prepares the wrong-move dialog and starts handler1Task. Type 1 is a fling with nothing to
     * hit or into a ladybug, 2 a fling into an adjacent drop, 3 a black drop lost from the board,
     * which also requests an undo.
     */
    private void showWrongDialog (int dialogNum)
    {
        if (dialogNum == 1)
        {
            if(needBugDialog == true) {
                gameDialogWrongMoveTxt2.setText("You cannot fling into ladybugs");
                gameDialogWrongMoveBg.setBackgroundResource(R.drawable.popup_uncorrect_fling_03);
            }
            else
            {
                gameDialogWrongMoveTxt2.setText(wrong_move_txt2);
                gameDialogWrongMoveBg.setBackgroundResource(R.drawable.popup_uncorrect_fling_01);
            }
        }
        if (dialogNum == 2)
        {
            gameDialogWrongMoveTxt2.setText(wrong_move2_txt2);
            gameDialogWrongMoveBg.setBackgroundResource(R.drawable.popup_uncorrect_fling_02);
        }
        if (dialogNum == 3)
        {
            gameDialogWrongMoveTxt2.setText("Black droplet must remain on the field!");
            gameDialogWrongMoveBg.setBackgroundResource(R.drawable.popup_uncorrect_fling_04);
            wrongDialogNeedUndo = true;
        }
        int SleepCount = 250;

        // From level index 20 on, the dialog is skipped and a shorter delay is used; below that,
        // hard mode pauses the countdown while the dialog shows.
        if (mLevel > 19) //hide dialog for this case
        {
            doNotShowDialog = true;
            SleepCount = 150;
        }
        else
        {
            if (isEasyMode == false)
                timerIsPaused = true;
        }

        // Touch stays blocked until handler1Task's first phase runs.
        isIncorrectMove = true;
        handler.postDelayed(new Runnable() {
            public void run() {handler1Task();
            }}, SleepCount);
    }

    /**
     * Wrong-move state machine. The first run shows the dialog (or skips it) and re-posts itself.
     * The second hides it, restarts a paused countdown, performs a requested undo and puts back a
     * drop lost to a ladybug.
     */
    private void handler1Task()
    {
        if (isIncorrectMove)
        {
            isIncorrectMove = false;

            int SleepCount;

            isDialogWrongMoveDisplayed = true;

            // Skipped dialog: the second phase follows after 50 ms instead of dialogTime.
            if (doNotShowDialog == true) {
                SleepCount = 50;
                doNotShowDialog = false;
            }
            else
            {
                gameDialogWrongMove.bringToFront();
                gameDialogWrongMove.setVisibility(View.VISIBLE);
                SleepCount = dialogTime;
            }
			handler.postDelayed(new Runnable() {
             public void run() {   handler1Task();
             }}, SleepCount);
        }
        else if (isDialogWrongMoveDisplayed)
        {
            isDialogWrongMoveDisplayed = false;

            gameDialogWrongMove.setVisibility(View.GONE);
            if ((isEasyMode == false) && (timerIsPaused == true))
            {
                timerIsPaused = false;
                startGameTimer();
            }
            // animInProgress is forced off because getUndoStep does nothing while it is set; the
            // undo restores the snapshot from before the slide that lost the black drop.
            if (wrongDialogNeedUndo == true)
            {
                wrongDialogNeedUndo = false;
                animInProgress = false;
                getUndoStep();
            }
			
            // A ladybug hit leaves the start cell empty and the drop popped, so the drop is
            // recreated there from ballType. After a fling into an adjacent ladybug the start cell
            // still holds the drop and nothing is added.
            if (needBugDialog == true)
            {
                rightMove = false;
                leftMove = false;
                upMove = false;
                downMove = false;
                needBugDialog = false;
                // startMovePosI, startMovePosJ
                if (boardArray[startMovePosI][startMovePosJ] == 0)
                {
                    boardArray[startMovePosI][startMovePosJ] = ballType;
                    setBall(startMovePosI, startMovePosJ, ballType);
                }
            }
        }
    }

    /** The one countdown tick; startGameTimer keeps at most one of it pending. */
    private final Runnable timerTick = new Runnable() {
        public void run() {timerTask();
        }};

    /**
     * Schedules one tick one second ahead, first dropping a tick that is still pending, so there
     * is only ever one chain. timerTask reschedules itself; a pause lets the chain lapse, which is
     * why resuming calls this again.
     */
    public void startGameTimer()
    {
        handler.removeCallbacks(timerTick);
        handler.postDelayed(timerTick, 1000);
    }

    /**
     * One countdown second: decrements mTimerCounter, updates the timer image and the last-seconds
     * digit, re-posts itself, and at zero starts the time-out sequence.
     */
    private void timerTask()
    {
        if (timerIsPaused == false)
        {
            this.mTimerCounter--;
            gameTimer.setVisibility(View.GONE);
            gameTimerNum.setVisibility(View.GONE);
            if (mTimerCounter > 0 && isLEvelComplete==false)
            {
                if (!mAct.isFinishing())
                {
                    // Picks one of nine images by the fraction left. For mTimerNum 15 each step is
                    // 1.875 s: 14 seconds left rounds 7.47 to 7 and shows timerImg[1], and 1
                    // second left rounds 0.53 to 1 and shows timerImg[7].
                    double gameTime=this.mTimerNum/8.0;
                    double ost=this.mTimerCounter/gameTime;
                    int i=(int)Math.round(ost);

                    gameTimer.setVisibility(View.VISIBLE);
                    gameTimer.setBackgroundResource(NumArray.timerImg[8-i]);

                    // The next tick is queued only on this branch, so the chain ends at zero, when
                    // the level completes, or when the activity is finishing.
                    startGameTimer();
                    // Under 7 seconds both images are hidden and shown again half a second later
                    // with the digit mTimerCounter - 1, the value the next tick reaches; at 6 it
                    // shows 5 and plays TIMER_5.
                    if (mTimerCounter<7)
                    {
                        gameTimerNum.setVisibility(View.GONE);
                        gameTimer.setVisibility(View.GONE);

                        handler.postDelayed(new Runnable() {
                            public void run()
                            {
                                if (isLEvelComplete==false && mTimerCounter>0 && mTimerCounter<10)
                                {
                                    gameTimer.setVisibility(View.VISIBLE);
                                    gameTimerNum.setBackgroundResource(NumArray.gameNumbers[mTimerCounter-1]);
                                    gameTimerNum.setVisibility(View.VISIBLE);

                                    if (isSound == 1)
                                    {
                                        if (mTimerCounter-1==5)  SoundManager.getInstance().playSound(SoundManager.TIMER_5);
                                        if (mTimerCounter-1==4)  SoundManager.getInstance().playSound(SoundManager.TIMER_4);
                                        if (mTimerCounter-1==3)  SoundManager.getInstance().playSound(SoundManager.TIMER_3);
                                        if (mTimerCounter-1==2)  SoundManager.getInstance().playSound(SoundManager.TIMER_2);
                                        if (mTimerCounter-1==1)  SoundManager.getInstance().playSound(SoundManager.TIMER_1);
                                        if (mTimerCounter-1==0)  SoundManager.getInstance().playSound(SoundManager.TIMER_0);
                                    }
                                }
                                else
                                {
                                    gameTimer.setVisibility(View.GONE);
                                    gameTimerNum.setVisibility(View.GONE);
                                }
                            }
                        }, 500);
                    }
                    // At one second left touch is already blocked; the next tick reaches zero and
                    // calls endHardGame.
                    if (mTimerCounter==1)
                    {
                        isTimeOut = true;
                    }
                }
            }
            else if (mTimerCounter == 0 && isLEvelComplete==false)
            {
                // Zero reached with the level still open: start the time-out sequence.
                isTimeOut = true;
                endHardGame();	// same on game over
            }
        }
    }

    /**
     * Plays the first move of a solution found by TryFindHint, or shows the no-hint dialog when
     * the current board has none. Needs at least two drops, no slide, no hint already playing and
     * no move handler running; always returns true.
     */
    public boolean getHint()
    {
		int mcount=0;
        for (int k = 0; k < this.boardWidth; k++)
        {
            for (int l = 0; l < this.boardHeight; l++)
            {
                if (boardArray[k][l] == 1 || boardArray[k][l] == 2)
                    mcount++;
            }
        }
        if (mcount > 1 && animInProgress == false)
		{

            if (this.hintPressed == false && this.isFunc == false)
			{
				this.hintPressed = true;
				// Marking the level complete stops the countdown, so a hinted level cannot time
				// out.
				isLEvelComplete = true;
				gameTimer.setVisibility(View.GONE);
				gameTimerNum.setVisibility(View.GONE);
				FindBall myBall = TryFindHint(boardArray);
				// FindBall stores the row in h_cell and the column in v_cell, hence the swap into
				// startMovePosI and startMovePosJ.
				if (myBall.h_cell != -1)
				{
					if (myBall.dir == 3) //for up
					{
						startMovePosI = myBall.v_cell;
						startMovePosJ = myBall.h_cell;
						moveToUp();
					}
					else if (myBall.dir == 2) //for down
					{
						startMovePosI = myBall.v_cell;
						startMovePosJ = myBall.h_cell;
						moveToDown();
					}
					else if (myBall.dir == 1)//for right
					{
						startMovePosI = myBall.v_cell;
						startMovePosJ = myBall.h_cell;
						moveToRight();
					}
					else if (myBall.dir == 0)//for left
					{
						startMovePosI = myBall.v_cell;
						startMovePosJ = myBall.h_cell;
						moveToLeft();
					}
				}
                else
                {
                    // No solution from this board: the dialog's button steps back through undo
                    // until one exists.
                    showHintDialog();
                    hintPressed = false;
                }
            }
        }
		return true;
    }

    private void showHintDialog()
    {
        gameDialogWellDoneLevel.bringToFront();
        gameDialogWellDoneLevelTxt1.setText(need_hint_txt1);
        gameDialogWellDoneLevelTxt2.setText(need_hint_txt2);
        gameDialogWellDoneLevelBut.setText(need_hint_txt_ok);

        gameDialogWellDoneLevel.setVisibility(View.VISIBLE);

        gameDialogWellDoneLevelBut.setOnClickListener(gameDialogWellDoneLevelButListHint);
    }

    /**
     * Undoes one snapshot at a time until TryFindHint finds a solution for the current board, then
     * hides the dialog and plays the hint.
     */
    public OnClickListener gameDialogWellDoneLevelButListHint = new OnClickListener() {
        public void onClick(View v) {
            int foundedStep = -1;
            while (foundedStep == -1) {
                getUndoStep();
                FindBall myBall = TryFindHint(boardArray);
                if (myBall.h_cell != -1) {
                    foundedStep = 0;
                }
            }
            gameDialogWellDoneLevel.setVisibility(View.GONE);
            getHint();
        }
    };

    /**
     * Closes an intro dialog; in hard mode clears the pause and starts the countdown that
     * showInfoDialog held back.
     */
    View.OnClickListener infoDialogList = new OnClickListener() {
        @Override
        public void onClick(View arg0) {
            gameDialogWellDoneLevel.setVisibility(View.GONE);
			
			if (isEasyMode == false)
			{
				    timerIsPaused = false;
					startGameTimer();
			}	
        }
    };

    /**
     * Turns a swipe into a move: touch-down picks the cell, touch-up picks the direction by the
     * larger of the x and y distances. Input is ignored during time-out, level end and wrong-move
     * handling, and every event is consumed.
     */
    @Override
    public boolean onTouchEvent (@NonNull MotionEvent event)
    {
        // Same fit as setBallParams: the playing area keeps its 6 by 5 cells inside the grid,
        // sized by whichever side is tighter.
        double gridMaxWidth =  690;
        double gridMaxHeight =  580;

        double coefX = grid.getWidth()/gridMaxWidth;
        double coefY = grid.getHeight()/gridMaxHeight;

        double realW = grid.getHeight() * gridMaxWidth / gridMaxHeight;
        double realH = grid.getWidth() * gridMaxHeight / gridMaxWidth;

        if( coefX > coefY )
            realH = realW / 6 * 5;
        else
            realW = realH / 5 * 6;

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)myContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Board-relative coordinates: x is centred on the display width, y on the grid height,
        // measured below the top of ballsHolder's parent.
        int eventX=(int) (event.getX()-((dm.widthPixels - realW) / 2d));
        int eventY=(int) (event.getY()-((grid.getHeight() - realH) / 2d) - ((RelativeLayout)ballsHolder.getParent()).getTop());
        int eventAction = event.getAction();

        // check for level complete and win dialogs
        if (!isTimeOut && !isLastBall && !isIncorrectMove)
        {
            switch (eventAction)
            {
                case MotionEvent.ACTION_DOWN:
                    if (animInProgress == false)
                    {
                        // Cell index by integer division, clamped to the board; x 250 with
                        // 115-pixel cells gives column 2.
                        startMovePosI = eventX / getBallSize();
                        startMovePosJ = eventY / getBallSize();
                        if (startMovePosI >= this.boardWidth)
                            startMovePosI = this.boardWidth-1;
                        if (startMovePosJ >= this.boardHeight)
                            startMovePosJ = this.boardHeight-1;
                        if (startMovePosI < 0)
                            startMovePosI = 0;
                        if (startMovePosJ < 0)
                            startMovePosJ = 0;

                        startX = eventX;
                        startY = eventY;

                        Log.d("", "touch down x=" + event.getX() + ", y= " + event.getY()+ ", startMovePosI= " + startMovePosI + ", startMovePosJ= " + startMovePosJ );
                    }
                break;
                case MotionEvent.ACTION_UP:
                {
                    // Only a drop (1 or 2) can be flung, and only while no slide is running.
                    if ((boardArray[startMovePosI][startMovePosJ] == 1 || boardArray[startMovePosI][startMovePosJ] == 2) && !animInProgress)
                    {
                        // Play sound
                        if (isSound == 1)
                        {
                            SoundManager.getInstance().playSound(SoundManager.GAME_DROP_FLICK);
                        }
                        int distX = eventX-startX;
                        int distY = eventY-startY;

                        // The dominant axis wins, e.g. dx 170 and dy 20 mean right; equal
                        // distances, as on a plain tap, make no move. A move off the board edge is
                        // not started, though the flick sound has already played.
                        if (distX>0 && Math.abs(distX) > Math.abs(distY))
                        {
                            if (startMovePosI < boardWidth-1)
                            {
                                moveToRight();
                            }
                        }
                        else if (distX<0 && Math.abs(distX) > Math.abs(distY))
                        {
                            if (startMovePosI > 0)
                            {
                                moveToLeft();
                            }
                        }
                        else if (distY>0 && Math.abs(distX) < Math.abs(distY))
                        {
                            if (startMovePosJ < boardHeight-1)
                            {
                                moveToDown();
                            }
                        }
                        else if (distY<0 && Math.abs(distX)< Math.abs(distY))
                        {
                            if (startMovePosJ > 0)
                            {
                                moveToUp();
                            }
                        }
                    }
                }
                break;
            }
        }

        invalidate();
        return true;
    }// on touch

    /**
     * Handles the end of a slide: commits the move to the model and the view, then shows the
     * ladybug dialog, continues a chain, or pops the last drop of the run, and finally checks for
     * a finished level.
     */
    private final class BallAnimListener implements Animation.AnimationListener {
        /**
         * One-shot guard, so the end logic runs once per animation.
         */
        private boolean isListening;
        public void setNotification(boolean notify)
        {
            isListening=notify;
        }


        @Override
        public void onAnimationStart(Animation animation)
        {

        }

        @Override
        public void onAnimationEnd(Animation animation)
        {
            if (isListening)
            {
                isListening = false;
                // Marks the handler as running, so getHint waits.
                isFunc = true;
                boolean isBlackBal = false;
				
                // Counted before the move is committed below, so the snapshot saved next is the
                // board as it was before this slide.
                int ballCount = 0;
                for (int i = 0; i < GameBoard.this.boardWidth; i++)
                    for (int j = 0; j < GameBoard.this.boardHeight; j++)
                        if (boardArray[i][j] == 1 || boardArray[i][j] == 2)
                            ballCount++;

                // Needs more than one drop; skipped for later slides of a chain (isSaveBall false)
                // and for ladybug hits, which handler1Task reverses by hand.
                if (ballCount > 1 && isSaveBall && !needBugDialog)
                {
                saveToUndoArr();
                mLevelStep++;
                }
                hintPressed = false;
                animInProgress = false;

                GameBall myView = ballsHolder.findViewWithTag(startMovePosI + "_" + startMovePosJ);

				if (myView != null)
				{
					myView.clearAnimation();
					// The view jumps to the stop cell and takes its new tag there before the model
					// is updated.
					setBallParams(myView, translatePosI, translatePosJ);

					myView.startSelectionAnimation();
					boardArray[translatePosI][translatePosJ] = boardArray[startMovePosI][startMovePosJ];
					boardArray[startMovePosI][startMovePosJ] = 0;
				}
				else
				{
					// No view at the start cell: clear the move state so no chain logic or ladybug
					// handling runs.
					needBugDialog = false;
					rightMove = false;
					leftMove = false;
					upMove = false;
					downMove = false;
				}

				// Ladybug hit: the drop that stopped beside it is removed from the model and
				// popped; handler1Task later recreates it at its start cell.
				if (needBugDialog)
				{
					boardArray[translatePosI][translatePosJ] = 0;
					myView.startDesroyAnimation(true);
					showWrongDialog(1);
				}
				else
				{
					// copy becomes the last cell of the run of drops starting just past the stop
					// cell; a stop at 2 with drops at 3 and 4 and an empty 5 gives copy 4.
					if (rightMove)
					{
						rightMove = false;
						// check for next ball !!!!
						int copy = 0;

						for (int i = translatePosI + 1; i < boardWidth; i++)
						{
							if ((boardArray[i][startMovePosJ] != 1) && (boardArray[i][startMovePosJ] != 2))
							{
								copy = i - 1;
								break;
							}
							else if (i == boardWidth - 1)
								copy = i;
						}

						// Room beyond the run: if another drop lies further on before any ladybug,
						// the last drop of the run is flung on as a new slide with snapshots off.
						// Otherwise it is popped and removed.
						if (copy < boardWidth - 1)
						{
							boolean hasOneMoreBall = false;
							for (int i = copy + 1; i < boardWidth; i++)
							{
								if (boardArray[i][startMovePosJ] == -1)
								{
									break;
								}
								else if (boardArray[i][startMovePosJ] == 1)
								{
									hasOneMoreBall = true;
									startMovePosI = copy;
									isSaveBall = false;
									moveToRight();
									break;
								}
								else if (boardArray[i][startMovePosJ] == 2)
								{
									hasOneMoreBall = true;
									startMovePosI = copy;
									isSaveBall = false;
									moveToRight();
									break;
								}
							}
							// A black drop lost this way is an error: dialog 3 asks for an undo
							// and the level check below is skipped.
							if (hasOneMoreBall == false)
							{
								isSaveBall = true;
								myView = ballsHolder.findViewWithTag(copy + "_" + startMovePosJ);
								myView.startDesroyAnimation(true);
								if (isSound == 1) {
									SoundManager.getInstance().playSound(SoundManager.GAME_DROP_POP);
								}

								if (boardArray[copy][startMovePosJ] == 1)
									boardArray[copy][startMovePosJ] = 0;
								else if (boardArray[copy][startMovePosJ] == 2)
								{
									boardArray[copy][startMovePosJ] = 0;
									isBlackBal = true;
									showWrongDialog(3);
								}
							}
						}
						else
						{
							// The run reaches the last column, so its last drop is knocked off.
							isSaveBall = true;
							myView = ballsHolder.findViewWithTag(copy + "_"
									+ startMovePosJ);
							myView.startDesroyAnimation(true);

							if (boardArray[copy][startMovePosJ] == 1)
								boardArray[copy][startMovePosJ] = 0;
							else if (boardArray[copy][startMovePosJ] == 2)
							{
								boardArray[copy][startMovePosJ] = 0;
								isBlackBal = true;
								showWrongDialog(3);
							}
							if (isSound == 1) {
								SoundManager.getInstance().playSound(SoundManager.GAME_DROP_POP);
							}
						}
					}
					else if (leftMove)
					{
						// Mirror of the right case toward column 0: copy is the last drop of the
						// run left of the stop cell, or 0 when the run reaches the edge.
						leftMove = false;

						int copy = 0;//x

						for (int i = translatePosI - 1; i >= 0; i--)
						{
							if ((boardArray[i][startMovePosJ] != 1) && (boardArray[i][startMovePosJ] != 2))
							{
								copy = i + 1;//x
								break;
							}
							else if (i == 0)
								copy = i;
						}

						// copy above 0 leaves room on the left for a further drop to be hit.
						if (copy > 0)
						{
							boolean hasOneMoreBall = false;
							for (int i = copy - 1; i >= 0; i--)
							{
								if (boardArray[i][startMovePosJ] == -1)
								{
									break;
								}
								else if (boardArray[i][startMovePosJ] == 1)
								{
									hasOneMoreBall = true;
									startMovePosI = copy;
									isSaveBall = false;
									moveToLeft();
									break;
								}
								else if (boardArray[i][startMovePosJ] == 2)
								{
									hasOneMoreBall = true;
									startMovePosI = copy;
									isSaveBall = false;
									moveToLeft();
									break;
								}
							}

							if (hasOneMoreBall == false)
							{
								isSaveBall=true;
								myView = ballsHolder.findViewWithTag(copy + "_"
										+ startMovePosJ);
								myView.startDesroyAnimation(true);

								if (boardArray[copy][startMovePosJ] == 1)
									boardArray[copy][startMovePosJ] = 0;
								else if (boardArray[copy][startMovePosJ] == 2)
								{
									boardArray[copy][startMovePosJ] = 0;
									isBlackBal = true;
									showWrongDialog(3);
								}

								if (isSound == 1) {
									SoundManager.getInstance().playSound(SoundManager.GAME_DROP_POP);
								}
							}
						}
						else
						{
							isSaveBall=true;
							myView = ballsHolder.findViewWithTag(copy + "_"
									+ startMovePosJ);
							myView.startDesroyAnimation(true);

							if (boardArray[copy][startMovePosJ] == 1)
								boardArray[copy][startMovePosJ] = 0;
							else if (boardArray[copy][startMovePosJ] == 2)
							{
								boardArray[copy][startMovePosJ] = 0;
								isBlackBal = true;
								showWrongDialog(3);
							}

							if (isSound == 1)
							{
								SoundManager.getInstance().playSound(SoundManager.GAME_DROP_POP);
							}
						}
					}
					else if (downMove)
					{	// move down
						// Same chain rule along the column toward higher row indexes; copy is a
						// row here.
						downMove = false;
						// check for next ball !!!!
						int copy = 0;//y

						for (int i = translatePosJ + 1; i < boardHeight; i++)
						{
							if ((boardArray[startMovePosI][i] != 1) && (boardArray[startMovePosI][i] != 2))
							{
								copy = i - 1;//y
								break;
							}
							else if (i == boardHeight - 1)
								copy = i;
						}
						if (copy < boardHeight - 1)
						{
							boolean hasOneMoreBall = false;

							for (int i = copy + 1; i < boardHeight; i++)
							{
								if (boardArray[startMovePosI][i] == -1)
								{
									break;
								}
								else if (boardArray[startMovePosI][i] == 1)
								{
									hasOneMoreBall = true;
									startMovePosJ = copy;
									isSaveBall = false;
									moveToDown();
									break;
								}
								else if (boardArray[startMovePosI][i] == 2)
								{
									hasOneMoreBall = true;
									startMovePosJ = copy;
									isSaveBall = false;
									moveToDown();
									break;
								}
							}
							if (hasOneMoreBall == false)
							{
								isSaveBall = true;
								myView = ballsHolder.findViewWithTag(startMovePosI + "_" + copy);
								myView.startDesroyAnimation(true);

								if (boardArray[startMovePosI][copy] == 1)
									boardArray[startMovePosI][copy] = 0;
								else if (boardArray[startMovePosI][copy] == 2)
								{
									boardArray[startMovePosI][copy] = 0;
									isBlackBal = true;
									showWrongDialog(3);
								}
								if (isSound == 1)
								{
									SoundManager.getInstance().playSound(SoundManager.GAME_DROP_POP);
								}
							}
						}
						else
						{
							isSaveBall = true;
							myView = ballsHolder.findViewWithTag(startMovePosI + "_" + copy);
							myView.startDesroyAnimation(true);

							if (boardArray[startMovePosI][copy] == 1)
								boardArray[startMovePosI][copy] = 0;
							else if (boardArray[startMovePosI][copy] == 2)
							{
								boardArray[startMovePosI][copy] = 0;
								isBlackBal = true;
								showWrongDialog(3);
							}
							if (isSound == 1)
								SoundManager.getInstance().playSound(SoundManager.GAME_DROP_POP);
						}
					}
					else if (upMove)
					{	// move up
						// Same chain rule along the column toward row 0.
						upMove = false;

						int copy = 0;//y

						for (int i = translatePosJ - 1; i >= 0; i--)
						{
							if ((boardArray[startMovePosI][i] != 1) && (boardArray[startMovePosI][i]!= 2))
							{
								copy = i + 1;
								break;
							}
							else if (i == 0)
								copy = i;
						}

						if (copy > 0)
						{
							boolean hasOneMoreBall = false;

							for (int i = copy - 1; i >= 0; i--)
							{
								if (boardArray[startMovePosI][i] == -1)
								{
									break;
								}
								else if (boardArray[startMovePosI][i] == 1)
								{
									hasOneMoreBall = true;
									startMovePosJ = copy;
									isSaveBall = false;
									moveToUp();
									break;
								}
								else if (boardArray[startMovePosI][i] == 2)
								{
									hasOneMoreBall = true;
									startMovePosJ = copy;
									isSaveBall = false;
									moveToUp();
									break;
								}
							}

							if (hasOneMoreBall == false)
							{
								isSaveBall = true;
								myView = ballsHolder.findViewWithTag(startMovePosI + "_" + copy);
								myView.startDesroyAnimation(true);

								if (boardArray[startMovePosI][copy] == 1)
									boardArray[startMovePosI][copy] = 0;
								else if (boardArray[startMovePosI][copy] == 2)
								{
									boardArray[startMovePosI][copy] = 0;
									isBlackBal = true;
									showWrongDialog(3);
								}
								if (isSound == 1)
									SoundManager.getInstance().playSound(SoundManager.GAME_DROP_POP);
							}
						}
						else
						{
							isSaveBall = true;
							myView = ballsHolder.findViewWithTag(startMovePosI + "_" + copy);
							myView.startDesroyAnimation(true);

							if (boardArray[startMovePosI][copy] == 1)
								boardArray[startMovePosI][copy] = 0;
							else if (boardArray[startMovePosI][copy] == 2)
							{
								boardArray[startMovePosI][copy] = 0;
								isBlackBal = true;
								showWrongDialog(3);
							}
							if (isSound == 1)
								SoundManager.getInstance().playSound(SoundManager.GAME_DROP_POP);
						}
					}
				}//need bug if

                // check for win
                if (isBlackBal == false && checkForFinishLevel()==true)
                    incLevel();
                // Handler finished; getHint may act again.
                isFunc = false;
            } // if is listening
        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {

        }
    }

    /**
     * Starts a rightward fling of the drop at startMovePos. It scans the row for the first drop or
     * ladybug and rejects the move with a wrong-move dialog when nothing is there, the next cell
     * is taken or a ladybug is adjacent; otherwise it animates the drop to the cell before the
     * obstacle. Callers here call it only when the drop is not in the last column.
     */
    private void moveToRight()
    {
        GameBall myView = ballsHolder
                .findViewWithTag(startMovePosI + "_" + startMovePosJ);
        boolean emptyLine = true;

        for (int i = startMovePosI + 1; i < boardWidth; i++)
        {
            if (boardArray[i][startMovePosJ] == 1)//normal
            {
                emptyLine = false;
                break;
            }
            else if (boardArray[i][startMovePosJ] == 2)//black
            {
                emptyLine = false;
                break;
            }
            else if (boardArray[i][startMovePosJ] == -1)//bug
            {
                // A ladybug ends the scan. If adjacent, the fling is refused; if further off, the
                // drop will slide up to it and ballType keeps its colour for the restore.
                this.needBugDialog = true;

                if (i == startMovePosI + 1)
                {
                    emptyLine = true;
                }
                else
                {
                    emptyLine = false;
                    ballType= boardArray[startMovePosI][startMovePosJ];
                }
                break;
            }
        }

        // Wrong move: nothing in the line (which covers the edge case and an adjacent ladybug), or
        // the next cell holds a drop; boardArray is left unchanged.
        if ((emptyLine == true)
                || (startMovePosI == boardWidth - 1)
                || (boardArray[startMovePosI + 1][startMovePosJ] == 1)
                || (boardArray[startMovePosI + 1][startMovePosJ] == 2))
            {

            // Adjacent drop: the mover plays its selection animation and the neighbour
            // startDesroyAnimation(false), then dialog 2.
            if (boardArray[startMovePosI + 1][startMovePosJ] == 1
                    || boardArray[startMovePosI + 1][startMovePosJ] == 2) {
                myView.startSelectionAnimation();
                myView = ballsHolder.findViewWithTag(startMovePosI
                        + 1 + "_" + startMovePosJ);
                myView.startDesroyAnimation(false);
                showWrongDialog(2);
                if (isSound == 1) {
                    SoundManager.getInstance().playSound(SoundManager.GAME_DROP_POP);
                }
            } else {
                myView.startDesroyAnimation(false);
                showWrongDialog(1);
                if (isSound == 1) {
                    SoundManager.getInstance().playSound(SoundManager.GAME_DROP_POP);
                }
            }
        }
        else
        {
            // Stop cell is just before the first ladybug or drop; start 1 with a drop at 4 stops
            // at 3.
            translatePosI = 0;
            translatePosJ = startMovePosJ;

            for (int i = startMovePosI + 1; i < boardWidth; i++)
            {
                if (boardArray[i][startMovePosJ] == -1)//bug
                {
                    translatePosI = i - 1;
                    break;
                }
                else if (boardArray[i][startMovePosJ] == 1)//normal
                {
                    translatePosI = i - 1;
                    break;
                }
                else if (boardArray[i][startMovePosJ] == 2)//black
                {
                    translatePosI = i - 1;
                    break;
                }
            }

            animInProgress = true;
            // Distance is cells times the cell size and duration 100 ms per cell: 2 cells at 115
            // pixels move 230 pixels in 200 ms.
            ballAnim = new TranslateAnimation(
                    0, (translatePosI - startMovePosI) * getBallSize(),
                    0, 0);
            ballAnim.setDuration(ballSpeedByCell * (translatePosI - startMovePosI));
            ballAnim.setRepeatCount(0);
            BallAnimListener animListener = new BallAnimListener();
            ballAnim.setAnimationListener(animListener);
            animListener.setNotification(true);
            myView.startAnimation(ballAnim);
            myView.startMoveAnimation();
            animInProgress = true;
            // The end callback reads this flag to choose the chain logic.
            rightMove = true;
        }
    }
	
	
	/**
	 * Mirror of moveToRight toward column 0; the duration takes the absolute value because the
	 * offset is negative.
	 */
	private void moveToLeft()
	{
		GameBall myView = ballsHolder
                .findViewWithTag(startMovePosI + "_" + startMovePosJ);
		boolean emptyLine = true;
		
		// check for next ball
        for (int i = startMovePosI - 1; i >= 0; i--) {
            if (boardArray[i][startMovePosJ] == 1)//normal
            {
                emptyLine = false;
                break;
            }
            else if (boardArray[i][startMovePosJ] == 2)
            {
                emptyLine = false;
                break;
            }
            else if (boardArray[i][startMovePosJ] == -1)
            {
                needBugDialog = true;
                if (i == startMovePosI - 1)
                {
                    emptyLine = true;
                }
                else
                {
                    emptyLine = false;
                    ballType = boardArray[startMovePosI][startMovePosJ];
                }
                break;
            }
        }
		if ((emptyLine == true)
                || (startMovePosI == 0)
                || (boardArray[startMovePosI - 1][startMovePosJ] == 1)
                || (boardArray[startMovePosI - 1][startMovePosJ] == 2))
        {
            // play wrong move
            if (boardArray[startMovePosI - 1][startMovePosJ] == 1
                    || boardArray[startMovePosI - 1][startMovePosJ] == 2) {
                myView.startSelectionAnimation();
                myView = ballsHolder.findViewWithTag(startMovePosI
                        - 1 + "_" + startMovePosJ);
                myView.startDesroyAnimation(false);
                showWrongDialog(2);
                if (isSound == 1) {
                    SoundManager.getInstance().playSound(SoundManager.GAME_DROP_POP);
                }
            } else {
                myView.startDesroyAnimation(false);
                showWrongDialog(1);

                if (isSound == 1) {
                    SoundManager.getInstance().playSound(SoundManager.GAME_DROP_POP);
                }
            }
        }
        else
        {
            translatePosI = 0;
            translatePosJ = startMovePosJ;

            // Stop cell is just after the first obstacle to the left; start 4 with a drop at 1
            // stops at 2.
            for (int i = startMovePosI - 1; i >= 0; i--)
            {
                if (boardArray[i][startMovePosJ] == -1)
                {
                    translatePosI = i + 1;
                    break;
                }
                else if (boardArray[i][startMovePosJ] == 1)
                {
                    translatePosI = i + 1;
                    break;
                }
                else if (boardArray[i][startMovePosJ] == 2)
                {
                    translatePosI = i + 1;
                    break;
                }
            }

            animInProgress = true;
            ballAnim = new TranslateAnimation(
                    0,
                    (translatePosI - startMovePosI) * getBallSize(),
                    0, 0);
            ballAnim.setDuration(Math.abs(ballSpeedByCell * (translatePosI - startMovePosI)));
            ballAnim.setRepeatCount(0);
            BallAnimListener animListener = new BallAnimListener();
            ballAnim.setAnimationListener(animListener);
            animListener.setNotification(true);
            myView.startAnimation(ballAnim);
            myView.startMoveAnimation();
            animInProgress = true;
            leftMove = true;
        }
	}
	
	
	/**
	 * Same fling rule along the column toward higher row indexes.
	 */
	private void moveToDown()
	{
		GameBall myView = ballsHolder
                .findViewWithTag(startMovePosI + "_" + startMovePosJ);
		boolean emptyLine = true;
		
		// check for next ball	
        for (int i = startMovePosJ + 1; i < boardHeight; i++)
        {
            if (boardArray[startMovePosI][i] == 1)//normal
            {
                emptyLine = false;
                break;
            }
            else if (boardArray[startMovePosI][i] == 2)//black
            {
                emptyLine = false;
                break;
            }
            else if (boardArray[startMovePosI][i] == -1)//bug
            {
                needBugDialog = true;

                if (i == startMovePosJ + 1) {
                    emptyLine = true;
                } else {
                    emptyLine = false;
                    ballType = boardArray[startMovePosI][startMovePosJ];
                }
                break;
            }
        }

		if ((emptyLine == true)
                || (startMovePosJ == boardHeight - 1)
                || (boardArray[startMovePosI][startMovePosJ + 1] == 1)
                || (boardArray[startMovePosI][startMovePosJ + 1] == 2))
        {
            if (boardArray[startMovePosI][startMovePosJ + 1] == 1
                    || boardArray[startMovePosI][startMovePosJ + 1] == 2) {
                myView.startSelectionAnimation();
                myView = ballsHolder.findViewWithTag(startMovePosI
                        + "_" + (startMovePosJ + 1));
                myView.startDesroyAnimation(false);
                showWrongDialog(2);
                if (isSound == 1) {
                    SoundManager.getInstance().playSound(SoundManager.GAME_DROP_POP);
                }
            } else {
                myView.startDesroyAnimation(false);
                showWrongDialog(1);
                if (isSound == 1) {
                    SoundManager.getInstance().playSound(SoundManager.GAME_DROP_POP);
                }
            }
        }
        else
        {
            translatePosI = startMovePosI;
            translatePosJ = 0;

            for (int i = startMovePosJ + 1; i < boardHeight; i++)
            {
                if (boardArray[startMovePosI][i] == -1)
                {
                    translatePosJ = i - 1;
                    break;
                }
                else if (boardArray[startMovePosI][i] == 1)
                {
                    translatePosJ = i - 1;
                    break;
                }
                else if (boardArray[startMovePosI][i] == 2)
                {
                    translatePosJ = i - 1;
                    break;
                }
            }

            animInProgress = true;
            // The vertical travel is cut by 50 pixels: 2 cells at 115 pixels move 180 pixels, and
            // setBallParams then places the view exactly.
            ballAnim = new TranslateAnimation(0, 0, 0,
                    ((translatePosJ - startMovePosJ) * getBallSize()) - 50);
            ballAnim.setDuration(ballSpeedByCell * (translatePosJ - startMovePosJ));
            ballAnim.setRepeatCount(0);
            BallAnimListener animListener = new BallAnimListener();
            ballAnim.setAnimationListener(animListener);
            animListener.setNotification(true);
            myView.startAnimation(ballAnim);
            myView.startMoveAnimation();
            animInProgress = true;
            downMove = true;
        }
	}
	
	/**
	 * Same fling rule along the column toward row 0.
	 */
	private void moveToUp()
	{
		GameBall myView = ballsHolder
                .findViewWithTag(startMovePosI + "_" + startMovePosJ);
		
		// check for next ball
		boolean emptyLine = true;
		
        for (int i = startMovePosJ - 1; i >= 0; i--)
        {
            if (boardArray[startMovePosI][i] == 1)//normal
            {
                emptyLine = false;
                break;
            }
            else if (boardArray[startMovePosI][i] == 2)//black
            {
                emptyLine = false;
                break;
            }
            else if (boardArray[startMovePosI][i] == -1)//bug
            {
                needBugDialog = true;
                if (i == startMovePosJ - 1) {
                    emptyLine = true;
                } else {
                    emptyLine = false;
                    ballType = boardArray[startMovePosI][startMovePosJ];
                }
                break;
            }
        }

		if ((emptyLine == true)
                || (startMovePosJ == 0)
                || (boardArray[startMovePosI][startMovePosJ - 1] == 1)
                || (boardArray[startMovePosI][startMovePosJ - 1] == 2))
        {
            if (boardArray[startMovePosI][startMovePosJ - 1] == 1
                    || boardArray[startMovePosI][startMovePosJ - 1] == 2) {
                myView.startSelectionAnimation();
                myView = ballsHolder.findViewWithTag(startMovePosI
                        + "_" + (startMovePosJ - 1));
                myView.startDesroyAnimation(false);
                showWrongDialog(2);
                if (isSound == 1) {
                    SoundManager.getInstance().playSound(SoundManager.GAME_DROP_POP);//wrong sound
                }
            } else {
                myView.startDesroyAnimation(false);
                showWrongDialog(1);
                if (isSound == 1) {
                    SoundManager.getInstance().playSound(SoundManager.GAME_DROP_POP);
                }
            }
        }
        else
        {
            translatePosI = startMovePosI;
            translatePosJ = 0;
            for (int i = startMovePosJ - 1; i >= 0; i--)
            {
                if (boardArray[startMovePosI][i] == -1)
                {
                    translatePosJ = i + 1;
                    break;
                }
                else if (boardArray[startMovePosI][i] == 1)
                {
                    translatePosJ = i + 1;
                    break;
                }
                else if (boardArray[startMovePosI][i] == 2)
                {
                    translatePosJ = i + 1;
                    break;
                }
            }
            animInProgress = true;
            // Adding 50 to the negative offset also cuts the travel: 2 cells up at 115 pixels move
            // 180 pixels.
            ballAnim = new TranslateAnimation(0, 0, 0,
                    (translatePosJ - startMovePosJ) * getBallSize() + 50);
            ballAnim.setDuration(Math.abs(ballSpeedByCell * (translatePosJ - startMovePosJ)));
            ballAnim.setRepeatCount(0);
            BallAnimListener animListener = new BallAnimListener();
            ballAnim.setAnimationListener(animListener);
            animListener.setNotification(true);
            myView.startAnimation(ballAnim);
            myView.startMoveAnimation();
            animInProgress = true;
            upMove = true;
        }
	}
	
	/**
	 * Creates the view for one piece from the level's GameLevels column 3 value and the piece
	 * type, links it back to this board and places it on its cell.
	 */
	private void setBall(int posI, int posJ, int ballType)
	{
		GameBall myBall = new GameBall(myContext, GameLevels.mLevels[mLevel][3], ballType);
        myBall.gameBoard = this;
		setBallParams(myBall, posI, posJ);
		ballsHolder.addView(myBall);
	}

    /**
     * Positions a piece view on its cell and tags it "column_row" so lookups by cell find it.
     */
    private void setBallParams(GameBall ball, int posI, int posJ)
    {
        ball.setTag(posI + "_" + posJ);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                grid.getWidth(),// Width of View
                grid.getHeight());// Height of View


        // realW and realH are the playing area with 6 by 5 square cells, fitted to the tighter
        // side of the 690 by 580 design. A 1380 by 580 grid has coefX 2 above coefY 1, so realW is
        // 690 and realH 575, giving 115-pixel cells.
        double coefX = grid.getWidth()/690d;
        double coefY = grid.getHeight()/580d;

        double realW = grid.getHeight() * 690 / 580d;
        double realH = grid.getWidth() * 580 / 690d;

        if( coefX > coefY )
            realH = realW / 6 * 5;
        else
            realW = realH / 5 * 6;

        // Each view is 16/42 of realW wide, more than two cells, so it starts 5/42 of realW before
        // its cell and sits about centred. For that grid the left margin is 5 + 345 - 82 = 267 and
        // the view 262 pixels wide.
        int holderLeftMargin = (int)(((5 * realW / 690) + ((grid.getWidth() - realW) / 2)) -
                ( 5 * realW / 42 ));
        int holderTopMargin = (int)(((grid.getHeight() - realH) / 2) - ( 5 * realW / 42 ));

        lp.setMargins( (int)( posI * realW / 6d + holderLeftMargin ),
                       (int)( posJ * realH / 5d + holderTopMargin ), 0, 0 );

        lp.width = (int)(realW / 42 * 16);
        lp.height = (int)(realH / 35 * 16);
        Log.d("sssss", " margins " + lp.leftMargin + " , " + lp.topMargin + "    posI= " + posI + ",   posJ=" + posJ);
        ball.setLayoutParams(lp);
    }

    /**
     * Pixel size of one cell with the same fit as setBallParams: realW / 6 when the grid is
     * relatively wider, otherwise realH / 5. Touch mapping and slide distances both use it.
     */
    private int getBallSize()
    {
        int ballSize;
        double coefX = grid.getWidth()/690d;
        double coefY = grid.getHeight()/580d;

        double realW = grid.getHeight() * 690 / 580d;
        double realH = grid.getWidth() * 580 / 690d;

        if( coefX > coefY)
            ballSize = (int)((realW / 6 * 5) / 5);
        else
            ballSize = (int)((realH / 5 * 6) / 6 );

        return ballSize;
    }
	
	/**
	 * Calls destroyBall on every piece's view and zeroes the model; used before a board is
	 * generated or restored.
	 */
	private void resetBoard()
	{
		for (int i=0; i<boardWidth; i++)
			for (int j=0; j<boardHeight; j++)
			{
				if (boardArray[i][j] == 1)
				{
					GameBall myView = ballsHolder.findViewWithTag(i + "_" + j);
					myView.destroyBall();
					boardArray[i][j] = 0;
				}
				else if (boardArray[i][j] == 2)
				{
					GameBall myView = ballsHolder.findViewWithTag(i + "_" + j);
					myView.destroyBall();
					boardArray[i][j] = 0;
				}
				else if (boardArray[i][j] == -1)
				{
					GameBall myView = ballsHolder.findViewWithTag(i + "_" + j);
					myView.destroyBall();
					boardArray[i][j] = 0;
				}
			}
	}
	
	/**
	 * Finished means exactly one drop (1 or 2) remains; ladybugs do not count, and an empty board
	 * is not finished.
	 */
	private boolean checkForFinishLevel()
	{
	    int countOfBalls = 0;
	    boolean finished =true;
	    for (int i=0; i<this.boardWidth; i++)
	        for (int j=0; j<this.boardHeight; j++)
	        {
	            if (boardArray[i][j] == 1)
	                countOfBalls++;
	            else if (boardArray[i][j] == 2)
	                countOfBalls++;
	        }
	    if (countOfBalls != 1)
			finished = false;

		return finished;
	}
	
	// level - ballsCount
   private void BuildLevel(int level, int black_drop, int bug_count)
   {
       // Generates a solvable board backwards from a solved one. With ladybugs it starts from four
       // drops on a rectangle with ladybugs between two of its sides; without, from one drop plus
       // one reverse move. AddNextBall then adds drops one reverse move at a time.
       resetBoard();
       boolean needBug = false;
       // A count of 3 means two ladybugs on the rectangle plus one extra, placed beside a drop
       // further on.
       if(bug_count == 3) { bug_count = 2; needBug = true; }

       if (bug_count > 0)
       {
           int x1, x2, x3, x4, y1, y2, y3, y4;

           // Corner 1 lies inside the border, and corners 2 and 3 are at least two cells away on
           // each axis so a ladybug fits between. x1 1 and y1 1 force y3 to 3 and let x2 be 3 or
           // 4.
           x1 = randomNumber(1, boardWidth - 2);
           y1 = randomNumber(1, boardHeight - 2);

           if (black_drop == 1)
           {
               // Only this corner can be black.
               boardArray[x1][y1] = 2;
           }
           else
           {
               boardArray[x1][y1] = 1;
           }

           if (x1 >= boardWidth - 2)
           {
               x2 = randomNumber(0, x1 - 2);

           }
           else
           {
               x2 = randomNumber(x1 + 2, boardWidth - 2);
           }

           y2 = y1;
           boardArray[x2][y2] = 1;
           if (y1 >= (boardHeight - 2))
           {
               y3 = randomNumber(0, y1 - 2);
           }
           else
           {
               y3 = randomNumber(y1 + 2, boardHeight - 2);
           }
           x3 = x1;
           boardArray[x3][y3] = 1;

           x4 = x2;
           y4 = y3;
           boardArray[x4][y4] = 1;

           int temp_x1 = 0, temp_y1 = 0, temp_y = 0, temp_x = 0;
           // A random axis: ladybugs between the rows of the rectangle's two columns, or between
           // the columns of its two rows; with two ladybugs each side gets one.
           if (randomNumber(0, 1) == 1)
           {
               // make the bugs line on Y
               if (y3 > y1)
               {
                   temp_y = randomNumber((y1 + 1), (y3 - 1));
                   if (bug_count == 2)
                       temp_y1 = randomNumber((y1 + 1), (y3 - 1));
               }
               else
               {
                   temp_y = randomNumber((y3 + 1), (y1 - 1));
                   if (bug_count == 2)
                       temp_y1 = randomNumber((y3 + 1), (y1 - 1));
               }
               boardArray[x3][temp_y] = -1;
               if (bug_count == 2)
                   boardArray[x4][temp_y1] = -1;
           }
           else
           {
               // make the bugs line on X
               if (x2 > x1)
               {
                   temp_x = randomNumber(x1 + 1, x2 - 1);
                   if (bug_count == 2)
                       temp_x1 = randomNumber(x1 + 1, x2 - 1);
               }
               else
               {
                   temp_x = randomNumber(x2 + 1, x1 - 1);
                   if (bug_count == 2)
                       temp_x1 = randomNumber(x2 + 1, x1 - 1);
               }
               boardArray[temp_x][y1] = -1;
               if (bug_count == 2)
                   boardArray[temp_x1][y4] = -1;
           }

           // _balls is rebuilt so the extra-ladybug step and AddNextBall see the four corners.
           CreateLevelFromBoard();
           boolean ballIsSet = false;

           // Tries an extra ladybug on free neighbours of _balls[3], the last corner in
           // column-then-row order, in a fixed order; the first placement after which TryFindHint
           // still finds a solution is kept and the others are cleared.
           if(needBug && _balls.length > 3) {	// to cover a starting rectangle with bug on a corners or sides
				if(_balls[3].h_cell + 1 < boardWidth) {
					if(_balls[3].v_cell + 1 < boardHeight && boardArray[_balls[3].h_cell + 1][_balls[3].v_cell + 1] == 0) {
						boardArray[_balls[3].h_cell + 1][_balls[3].v_cell + 1] = -1;

						FindBall myBall = TryFindHint(boardArray);
						if(myBall.h_cell == -1) {
							boardArray[_balls[3].h_cell + 1][_balls[3].v_cell + 1] = 0;
						} else ballIsSet = true;
					}

					if(boardArray[_balls[3].h_cell + 1][_balls[3].v_cell] == 0 && !ballIsSet) {
						boardArray[_balls[3].h_cell + 1][_balls[3].v_cell] = -1;

						FindBall myBall = TryFindHint(boardArray);
						if(myBall.h_cell == -1) {
							boardArray[_balls[3].h_cell + 1][_balls[3].v_cell] = 0;
						} else ballIsSet = true;
					}
				}

               if(_balls[3].h_cell - 1 >= 0) {
                   if(_balls[3].v_cell - 1 >= 0 && boardArray[_balls[3].h_cell - 1][_balls[3].v_cell - 1] == 0 && !ballIsSet) {
                       boardArray[_balls[3].h_cell - 1][_balls[3].v_cell - 1] = -1;

                       FindBall myBall = TryFindHint(boardArray);
                       if(myBall.h_cell == -1) {
                           boardArray[_balls[3].h_cell - 1][_balls[3].v_cell - 1] = 0;
                       } else ballIsSet = true;
                   }

                   if(boardArray[_balls[3].h_cell - 1][_balls[3].v_cell] == 0 && !ballIsSet) {
                       boardArray[_balls[3].h_cell - 1][_balls[3].v_cell] = -1;

                       FindBall myBall = TryFindHint(boardArray);
                       if(myBall.h_cell == -1)
                           boardArray[_balls[3].h_cell - 1][_balls[3].v_cell] = 0;
                       else ballIsSet = true;
                   }
               }

               if(_balls[3].v_cell - 1 >= 0) {
                   if(_balls[3].h_cell + 1 < boardWidth && boardArray[_balls[3].h_cell + 1][_balls[3].v_cell - 1] == 0 && !ballIsSet) {
					   boardArray[_balls[3].h_cell + 1][_balls[3].v_cell - 1] = -1;

					   FindBall myBall = TryFindHint(boardArray);
					   if(myBall.h_cell == -1) {
						   boardArray[_balls[3].h_cell + 1][_balls[3].v_cell - 1] = 0;
					   } else ballIsSet = true;
				   }

                   if(boardArray[_balls[3].h_cell][_balls[3].v_cell - 1] == 0 && !ballIsSet) {
                       boardArray[_balls[3].h_cell][_balls[3].v_cell - 1] = -1;

                       FindBall myBall = TryFindHint(boardArray);
                       if(myBall.h_cell == -1) {
                           boardArray[_balls[3].h_cell][_balls[3].v_cell - 1] = 0;
                       } else ballIsSet = true;
                   }
               }

               if(_balls[3].v_cell + 1 < boardHeight) {
                   if(_balls[3].h_cell - 1 >= 0 && boardArray[_balls[3].h_cell - 1][_balls[3].v_cell + 1] == 0 && !ballIsSet) {
                       boardArray[_balls[3].h_cell - 1][_balls[3].v_cell + 1] = -1;

                       FindBall myBall = TryFindHint(boardArray);
                       if(myBall.h_cell == -1) {
                           boardArray[_balls[3].h_cell - 1][_balls[3].v_cell + 1] = 0;
                       } else ballIsSet = true;
                   }

                   if(boardArray[_balls[3].h_cell][_balls[3].v_cell + 1] == 0 && !ballIsSet) {
                       boardArray[_balls[3].h_cell][_balls[3].v_cell + 1] = -1;

                       FindBall myBall = TryFindHint(boardArray);
					   if(myBall.h_cell == -1) {
                           boardArray[_balls[3].h_cell][_balls[3].v_cell + 1] = 0;
                       }
				   }
               }
           }

           // From here on, TryAddBall guards against extending a line of two aligned drops.
           isTwoLevels = true;
           // level - 2 further drops after the four corners.
           for (int i = 0; i < level-2; i++)
           {
               AddNextBall();
           }
       }
       else // one Ball or combination with black balls
       {
           // No ladybugs: one seed drop in column 2 or 3 of row 2, then one reverse move, trying a
           // random direction first and then all four.
           int i, j, k;
           i = randomNumber(2, boardWidth - 3);
           j = randomNumber(2, boardHeight - 3);

           if (black_drop == 1) {
               boardArray[i][j] = 2;
           } else {
               boardArray[i][j] = 1;
           }
           k = randomNumber(0, 3); // direction
           boolean res = TryAddBall(i, j, k);
           if (res == false) {
               int dir;
               for (dir = 0; dir <= 3; dir++) {
                   res = TryAddBall(i, j, dir);
                   if (res == true) break;
               }
           }
           CreateLevelFromBoard();
           isTwoLevels = true;

           // level further drops after the seed and its partner.
           for (i = 0; i < level; i++) {
               AddNextBall();
           }
       }
   }

   private void AddNextBall()
	{
		//pseudo random select of the ball which will be clone
		int third_ball_ind = randomNumber(0, _balls.length - 1);
		// Adds one drop by a reverse move from a random drop and direction, then from every drop
		// in turn with every direction; if nothing fits, the board stays as it was.
		Balls third_ball = _balls[third_ball_ind];
        int dir;

        int k = randomNumber(0, 3);// direction
        boolean res = TryAddBall(third_ball.h_cell, third_ball.v_cell, k);
        if (res == false)
        {
            for (dir = 0; dir <= 3; dir++)
            {
                res = TryAddBall(third_ball.h_cell, third_ball.v_cell, dir);
					if(res==true) break;
            }
        }

		// will try every ball and every direction before give up
		if(!res) {
			for(Balls _ball : _balls){
				third_ball = _ball;

				k = randomNumber(0, 3);// direction
				res = TryAddBall(third_ball.h_cell, third_ball.v_cell, k);
				if (!res)
				{
					for (dir = 0; dir <= 3; dir++)
					{
						res = TryAddBall(third_ball.h_cell, third_ball.v_cell, dir);
						if(res==true) break;
					}
				}

				if(res) break;
			}
		}

        // _balls is rebuilt only after a success, so it keeps matching boardArray.
        if (res)
		{
			CreateLevelFromBoard();
		}
	}
	
	/**
	 * Adds one drop by playing a fling backwards. The drop at (hor, vert) moves away from one side
	 * and a new normal drop goes on that side, so flinging the moved drop back stops at (hor,
	 * vert) and knocks the new drop off the board. Returns whether the board changed.
	 */
	private boolean TryAddBall(int hor, int vert, int move_dir)
	{
        boolean moved = false;

        switch (move_dir)
        {
            case 0:
            {
                // Case 0 works along the row index toward 0: both neighbours must be free and
                // every cell from vert - 1 to the edge empty, so the knocked drop would leave the
                // board.
                if ((vert != 0 && vert != this.boardHeight - 1) && (boardArray[hor][vert - 1] == 0) && (boardArray[hor][vert + 1] == 0))
                {

                    for (int i = vert - 1; i >= 0; i--)
                        if (boardArray[hor][i] != 0)
                            return moved;
                    // rand is the end of the free run beyond vert; vert 1 with rows 2 and 3 free
                    // and row 4 taken gives 3, so the drop moves to row 2 or 3.
                    int rand = vert + 1;
                    for (int i = vert + 1; i < this.boardHeight - 1; i++)
                    {
                        if (boardArray[hor][i + 1] == 0)
                            rand = i + 1;
                        else
                            break;
                    }

                    int new_v_ind = randomNumber(vert + 1, rand);
                    // With exactly two drops sharing this column, leave the switch before any cell
                    // changes and report no move.
                    if (isTwoLevels && _balls.length == 2)
                    {
                        if (_balls[0].h_cell == _balls[1].h_cell && _balls[0].h_cell == hor)
                            break;
                    }

                    // The moved drop keeps its colour; the new one is always normal.
                    if (boardArray[hor][vert] == 2)//boardArray
                        boardArray[hor][new_v_ind] = 2;
                    else
                        boardArray[hor][new_v_ind] = 1;

                    boardArray[hor][vert - 1] = 1;
                    boardArray[hor][vert] = 0;
                    moved = true;
                }
            }
            break;

            // Case 1 mirrors case 0: rows beyond vert must be empty to the last row, the drop
            // moves to a lower row and the new drop goes to vert + 1.
            case 1:
            {
                if ((vert != 0 && vert != this.boardHeight - 1) && (boardArray[hor][vert + 1] == 0) && (boardArray[hor][vert - 1] == 0))
                {

                    for (int i = vert + 1; i < this.boardHeight; i++)
                        if (boardArray[hor][i] != 0)
                            return moved;

                    int rand = vert - 1;
                    for (int i = vert - 1; i >= 1; i--)
                    {
                        if (boardArray[hor][i - 1] == 0)
                            rand = i - 1;
                        else
                            break;
                    }
                    int new_v_ind = randomNumber(rand, vert - 1);
                    if (isTwoLevels && _balls.length == 2)
                    {
                        if (_balls[0].h_cell == _balls[1].h_cell && _balls[0].h_cell == hor)
                            break;
                    }

                    if (boardArray[hor][vert] == 2)//boardArray
                        boardArray[hor][new_v_ind] = 2;
                    else
                        boardArray[hor][new_v_ind] = 1;

                    boardArray[hor][vert + 1] = 1;
                    boardArray[hor][vert] = 0;

                    moved = true;
                }
            }
            break;

            // Case 2 works along the column index: columns beyond hor must be empty to the last
            // one, the drop moves to a lower column and the new drop goes to hor + 1.
            case 2:
            {
                if ((hor != 0 && hor != this.boardWidth - 1) && (boardArray[hor + 1][vert] == 0) && (boardArray[hor - 1][vert] == 0))
                {

                    for (int i = hor + 1; i < this.boardWidth; i++)
                        if (boardArray[i][vert] != 0)
                            return moved;

                    int rand = hor - 1;
                    for (int i = hor - 1; i > 0; i--)
                    {
                        if (boardArray[i - 1][vert] == 0)
                            rand = i - 1;
                        else
                            break;
                    }
                    int new_h_ind = randomNumber(rand, hor - 1);
                    if (isTwoLevels && _balls.length == 2)
                    {
                        if (_balls[0].v_cell == _balls[1].v_cell && _balls[0].v_cell == vert)
                            break;
                    }

                    if (boardArray[hor][vert] == 2)//boardArray
                        boardArray[new_h_ind][vert] = 2;
                    else
                        boardArray[new_h_ind][vert] = 1;

                    boardArray[hor + 1][vert] = 1;
                    boardArray[hor][vert] = 0;
                    moved = true;
                }
            }
            break;

            // Case 3 mirrors case 2 toward column 0.
            case 3:
            {
                if ((hor != 0 && hor != this.boardWidth - 1) && (boardArray[hor - 1][vert] == 0) && (boardArray[hor + 1][vert] == 0))
                {

                    for (int i = hor - 1; i >= 0; i--)
                        if (boardArray[i][vert] != 0)
                            return moved;

                    int rand = hor + 1;
                    for (int i = hor + 1; i < this.boardWidth - 1; i++)
                    {
                        if (boardArray[i + 1][vert] == 0)
                            rand = i + 1;
                        else
                            break;
                    }
                    int new_h_ind = randomNumber(hor + 1, rand);
                    if (isTwoLevels && _balls.length == 2)
                    {
                        if (_balls[0].v_cell == _balls[1].v_cell && _balls[0].v_cell == vert)
                            break;
                    }

                    if (boardArray[hor][vert] == 2)//boardArray
                        boardArray[new_h_ind][vert] = 2;
                    else
                        boardArray[new_h_ind][vert] = 1;

                    boardArray[hor - 1][vert] = 1;
                    boardArray[hor][vert] = 0;
                    moved = true;
                }
            }
            break;
        }
		return moved;
	}
	
	/**
	 * Uniform integer from m to n inclusive; (2, 4) gives 2 + floor(r * 3), one of 2, 3 or 4.
	 */
	private int randomNumber(int m, int n)
	{
		if(m==n){
            return m;
        }

        return m + (int) Math.floor(Math.random() *(n - m + 1 ));	
	}
	
	/**
	 * Rebuilds _balls from boardArray in two passes, counting positive cells and then filling
	 * them, so the array has no empty slots; ladybugs are left out.
	 */
	private void CreateLevelFromBoard()
	{
		int tempI=0;
		for (int i = 0; i < this.boardWidth; i++)
			for (int j = 0; j < this.boardHeight; j++)
			{
				if (boardArray[i][j] > 0)
					tempI++;
			}

		_balls = new Balls[tempI];
		tempI = 0;

		for (int i = 0; i < this.boardWidth; i++)
			for (int j = 0; j < this.boardHeight; j++)
			{
				if (boardArray[i][j] == 1)
				{
					_balls[tempI] = new Balls(i, j, "b" + i + j, 1);
					tempI++;
				}
				else if (boardArray[i][j] == 2)
				{
					_balls[tempI] = new Balls(i, j, "b" + i + j, 2);
					tempI++;
				}
			}
	}
	
	/**
	 * Row-by-row copy, so the solver's trial moves never change the board passed in.
	 */
	private int[][] CopyArray(int[][] arr)
	{
		int[][] newArray = new int[this.boardWidth][this.boardHeight];

		for (int i = 0; i < this.boardWidth; i++)
		{
            System.arraycopy(arr[i], 0, newArray[i], 0, this.boardHeight);
        }

		return newArray;
	}
	
	/**
	 * Depth-first solver. For each drop in column-then-row order and each direction 0 to 3, a move
	 * that CheckShot accepts is played on a copy with TryMove; it succeeds when fewer than two
	 * drops remain or a recursive search from the result succeeds. Returns the first move of the
	 * first solution found, or all -1.
	 */
	private FindBall TryFindHint(int[][] _board)
	{
        for (int i = 0; i < this.boardWidth; i++)
        {
            for (int j = 0; j < this.boardHeight; j++)
            {
                if (_board[i][j] > 0)
                {
                    // directions = 4
                    for (int k = 0; k < 4; k++)
                    {
                        // A fresh copy per direction, so a failed branch leaves _board untouched
                        // for the next try.
                        int[][] a_board = CopyArray(_board); //translate shot

                        // Only result 0 counts as playable; CheckShot takes the row first, TryMove
                        // the column first.
                        if (CheckShot(j, i, k, a_board) == 0)
                        {
                            TryMove(i, j, k, a_board);

                            if (CalculateBallsLeft(a_board) < 2)
                            {
                                // FindBall gets the row as h_cell and the column as v_cell.
                                return new FindBall(j, i, k);
                            }
                            else
                            {
                                FindBall res = TryFindHint(a_board);// рекурсия
                                if (res.h_cell != -1)
                                    return new FindBall(j, i, k);
                            }
                        }
                    }
                }
            }
        }

        return new FindBall(-1,-1,-1);
	}
	
	/**
	 * Plays one fling on _board in place, with y the column and x the row; the case labels treat
	 * the first index as vertical, so on screen 0 moves toward column 0, 1 toward the last column,
	 * 2 toward the last row and 3 toward row 0. Along a line [0,1,0,0,1,0], the drop at 4 moving
	 * toward 0 stops at 2, and the drop at 1 is knocked off, leaving [0,0,1,0,0,0].
	 */
	private void TryMove(int y, int x, int dir,int[][] _board)
	{
        boolean isBlack = false;

        if (_board[y][x]==2)
            isBlack=true;

        // A ladybug never moves.
        if (_board[y][x]!=-1)
        {
		    switch (dir)
		    {
			    case 0: // UP
					if (y==0) _board[y][x]=0;//remove ball
				    else
				    {
						if (_board[y-1][x] == -1)
						{
							_board[y][x] = 0;//remove ball
						}
						else if(_board[y-1][x]==0)
						{
							_board[y][x] = 0;

							for (int i=y-1; i>0; i--)
							{
								if (_board[i - 1][x] != -1)
								{
									if (_board[i - 1][x] > 0)
									{
										_board[i][x] = (isBlack) ? 2 : 1;
										TryMove(i - 1, x, dir,_board);
										break;
									}
								}
								else break;
							}
						}
                        else {
                            // Neighbour is a drop: find the last drop of the touching run and move
                            // that one instead.
                            int i;
                            for ( i = y - 1; i > 0; i--) {
                                if (_board[i - 1][x] == 0 || _board[i - 1][x] == -1) {
                                    break;
                                }
                            }
                            TryMove(i, x, dir, _board);
                        }
					}
					break;
				case 1: // DOWN
					if (y==this.boardWidth-1) _board[y][x]=0;//remove ball
					else
					{
						if (_board[y+1][x] == -1)
						{
							_board[y][x] = 0;//remove ball
						}
						else if (_board[y + 1][x] == 0)
						{
							_board[y][x] = 0;

							for (int i=y+1; i<(this.boardWidth-1); i++)
							{
								if (_board[i + 1][x] != -1)
								{
									if (_board[i + 1][x] > 0)//1 or 2
									{
										_board[i][x] = (isBlack) ? 2 : 1;
										TryMove(i + 1, x, dir,_board);
										break;
									}
								}
								else break;
							}
						}
                        else
                        {
                            int i;
                            for (i=y+1; i<(this.boardWidth-1); i++)
                            {
                                if ( _board[i + 1][x] == 0 || _board[i + 1][x] == -1)
                                {
                                    break;
                                }
                            }
                            TryMove(i, x, dir,_board);
                        }
					}
					break;
				case 2: //right
					if (x==this.boardHeight-1) _board[y][x]=0;//remove ball
					else
					{
						if (_board[y][x + 1] == -1)
						{
							_board[y][x] = 0;//remove ball
						}
						else if (_board[y][x + 1] == 0)
						{
							_board[y][x] = 0;

							for (int i=x+1; i<(this.boardHeight-1); i++)
							{
								if (_board[y][i + 1] != -1)
								{
									if (_board[y][i + 1] > 0)
									{
										_board[y][i] = (isBlack) ? 2 : 1;
										TryMove(y, i + 1, dir,_board);
										break;
									}
								}
								else break;
							}
						}
                        else
                        {
                            int i;
                            for (i=x+1; i<(this.boardHeight-1); i++)
                            {
                                if ( _board[y][i + 1] == 0 || _board[y][i + 1] == -1)
                                {
                                    break;
                                }
                            }
                            TryMove(y, i, dir,_board);
                        }
					}
					break;
				case 3: //left
					if (x==0) _board[y][x]=0;//remove ball
					else
					{
						if (_board[y][x - 1] == -1)
						{
							_board[y][x] = 0;//remove ball
						}
						else if (_board[y][x - 1] == 0)
						{
							_board[y][x] = 0;

							for (int i=x-1; i>0; i--)
							{
								if (_board[y][i - 1] != -1)
								{
									if (_board[y][i - 1] > 0)//1 or 2
									{
										_board[y][i] = (isBlack) ? 2 : 1;
										TryMove(y, i - 1, dir,_board);
										break;
									}
								}
								else break;
							}
						}
                        else {
                            int i;
                            for ( i = x - 1; i > 0; i--) {
                                if (_board[y][i - 1] == 0 || _board[y][i - 1] == -1) {
                                    break;
                                }
                            }
                            TryMove(y, i, dir, _board);
                        }
					}
					break;
		    }
        }
	}

    /**
     * Counts drops only; ladybugs are negative and excluded.
     */
    private int CalculateBallsLeft(int[][] b) //calculate left balls
	{
		int count=0;
	    for (int i=0;i<this.boardWidth;i++)
			for (int j=0;j<this.boardHeight;j++)
			{
				if (b[i][j]>0) count++;
			}
		return count;
	}
	
	/**
	 * Judges a fling for the solver, with x the row and y the column. It returns 0 when playable,
	 * 1 at an edge, with nothing to hit or with a ladybug in the way, 2 when the neighbour is
	 * taken, and 3 when a normal drop's last hit would be black; TryFindHint uses only 0.
	 */
	private int CheckShot(int x, int y, int dir, int[][] _board)
	{
		// 0=up; 1=down; 2=right; 3= left

        return switch (dir) {
            case 0 -> CheckUpShot(x, y, _board);
            case 1 -> CheckDownShot(x, y, _board);
            case 2 -> CheckRightShot(x, y, _board);
            case 3 -> CheckLeftShot(x, y, _board);
            default -> 0;
        };
	}
	
    /**
     * Toward column 0. For a normal drop the scan runs to the edge and the last drop found
     * decides: normal gives 0, black 3; a ladybug before any drop, or after a black one, gives 1.
     * For a black drop the first drop gives 0, a ladybug first gives 1, and nothing gives 1.
     */
    private int CheckUpShot(int x, int y, int[][] _board)
	{
        int tempres;
		if (y == 0) // 1 - valid move direction
			tempres=1;
        else if (_board[y - 1][x] == 0)
		{
		    if (_board[y][x] == 1)
		    {
                tempres=1;
		        for (int i = y - 2; i >= 0; i--)
		        {
		            if (_board[i][x] == -1)
		            {
                        if (tempres != 0)
                        {
                            return 1;
                        }
		            }
		            if (_board[i][x]>0)
		            {
		                if (_board[i][x] == 1) tempres = 0;
		                else tempres = 3;
		            }
		        }
                return tempres;
		    }
			else
			{
				for (int i=y-2; i>=0; i--)
				{
					if (_board[i][x]>0)
					{
						return 0;//the move is incorrect
					}
					if (_board[i][x]==-1) return 1;
				}					
			}
			tempres=1; // the move is correct
		}
		else tempres=2;
		return tempres;
	}
	
	/**
	 * Same rules toward the last column.
	 */
	private int CheckDownShot(int x, int y, int[][] _board)
	{
        int tempres;
		if (y == this.boardWidth-1) tempres=1;
		else if (_board[y+1][x] == 0)
		{
		    if (_board[y][x] == 1) 
		    {
                tempres=1;
		        for (int i = y+2; i <= this.boardWidth-1; i++)
		        {
		            if(_board[i][x] == -1)
		            {
                        if (tempres != 0) return 1;
		            }
		            if(_board[i][x] > 0)
		            {
		                if(_board[i][x] == 1) tempres = 0;
		                else tempres = 3;
		            }
		        }
		        return tempres;
		    }
            else
		    {
                for (int i = y + 2; i <= this.boardWidth-1; i++)
				{
					if (_board[i][x]>0)
					{
						return 0;//the move is incorrect
					}
					if (_board[i][x]==-1) return 1;
				}					
			}
			tempres=1; // the move is correct
		}
		else tempres=2;
		return tempres;
	}

	/**
	 * Same rules toward row 0.
	 */
	private int CheckLeftShot(int x, int y, int[][] _board)
	{
        int tempres;
		if (x == 0) tempres=1;
		else if (_board[y][x-1] == 0)
		{
    		if (_board[y][x] == 1)//normal ball
		    {
                tempres=1;
    		    for (int i = x - 2; i >= 0; i--)
 	    	    {
    		        if(_board[y][i] == -1)
                    {
                        if (tempres != 0) return 1;
                    }
                    if(_board[y][i] > 0)
                    {
                        if(_board[y][i] == 1) tempres = 0;
		                else tempres = 3;
                    }
    			}
                return tempres;
            }
            else
    		{
                for (int i=x-2; i>=0; i--)
                {
                    if (_board[y][i]>0)
		            {
                        return 0;//the move is incorrect
                    }
                    if (_board[y][i]==-1) return 1;
                }
    		}
			tempres=1;// the move is correct
		}
		else tempres=2;
		return tempres;
	}
	
	/**
	 * Same rules toward the last row.
	 */
	private int CheckRightShot(int x, int y, int[][] _board)
	{
        int tempres;
		if (x == this.boardHeight-1) tempres=1;
		else if (_board[y][x+1] == 0)
		{
    		if (_board[y][x] == 1) //normal ball
            {
                tempres=1;
                for (int i = x + 2; i <= this.boardHeight-1; i++)
                {
                    if(_board[y][i] == -1)
                    {
                        if (tempres != 0) return 1;
                    }
                    if(_board[y][i] > 0)
                    {
                        if(_board[y][i] == 1) tempres = 0;
		                else tempres = 3;
                    }
                }
                return tempres;
            }
            else
		    {
				for (int i=x+2; i<=this.boardHeight-1; i++)
				{
					if (_board[y][i]>0)
					{
						return 0;//the move is incorrect
					}
					if (_board[y][i]==-1)  return 1;
				}
			}
			tempres=1;// the move is correct
		}
		else tempres=2;
		return tempres;
	}
	
	//-Undo
	public class UndoArray
    {
        /**
         * Cell of each saved piece, x the column and y the row, with its value in mTag at the same
         * index.
         */
        public Point[] mPointArray;
        public int[] mTag; //1-normal, 2-black, -1-bug
        /**
         * Records the pieces of a board in two passes, counting then filling, so both arrays have
         * exactly one slot per piece.
         */
        public UndoArray(int myArray[][])
        {
            int pointCount = 0;
            for (int i = 0; i < GameBoard.this.boardWidth ; i++)
                for (int j =0; j < GameBoard.this.boardHeight; j++)
                    if (myArray[i][j] == 1 || myArray[i][j] == 2 || myArray[i][j] == -1)
                        pointCount++;
            mPointArray = new Point[pointCount];
            mTag = new int[pointCount];

            int counter=0;
            for (int i = 0; i < GameBoard.this.boardWidth ; i++)
                for (int j =0; j < GameBoard.this.boardHeight; j++)
                    if (myArray[i][j] == 1)
                    {
                        mPointArray[counter]= new Point();
                        mPointArray[counter].x=i;
                        mPointArray[counter].y=j;
                        mTag[counter]=1;
                        counter++;
                    }
                    else if (myArray[i][j] == 2)
                    {
                        mPointArray[counter]= new Point();
                        mPointArray[counter].x=i;
                        mPointArray[counter].y=j;
                        mTag[counter]=2;
                        counter++;
                    }
                    else if (myArray[i][j] == -1)
                    {
                        mPointArray[counter]= new Point();
                        mPointArray[counter].x=i;
                        mPointArray[counter].y=j;
                        mTag[counter]=-1;
                        counter++;
                    }
        }
    }

    /**
     * Stores the current board at index mLevelStep when that slot exists; the caller raises
     * mLevelStep afterwards.
     */
    public void saveToUndoArr()
    {
        if (undoArray != null)
        {
            if (mLevelStep >=0 && mLevelStep < undoArray.length) {
                undoArray[mLevelStep] = new UndoArray(boardArray);
            }
        }
    }

    /**
     * Restores the snapshot taken before the last saved move and steps back once; does nothing at
     * step 0 or during a slide. Later chain slides were not saved separately, so one undo reverses
     * a whole chain.
     */
    public void getUndoStep()
    {
        if (mLevelStep > 0 && animInProgress == false)
        {
            // Views are rebuilt from scratch rather than moved, so every tag matches the restored
            // model.
            resetBoard();
            for (int i = 0; i < undoArray[mLevelStep-1].mPointArray.length; i++)
                {
                    boardArray[undoArray[mLevelStep-1].mPointArray[i].x][undoArray[mLevelStep-1].mPointArray[i].y] = undoArray[mLevelStep-1].mTag[i];
                }

            for (int i =0; i<this.boardWidth; i++)
                for (int j =0; j < this.boardHeight; j++)
                {
                    if (boardArray[i][j] == 1)
                        setBall(i, j, 1);
                    else if (boardArray[i][j] == 2)
                        setBall(i, j, 2);
                    else if (boardArray[i][j] == -1)
                        setBall(i, j, -1);
                }

            mLevelStep--;
        }
    }
}
