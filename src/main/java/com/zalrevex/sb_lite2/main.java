/*
 * Runs the game's home menu: it loads saved settings and progress, shows a sliding main menu, side
 * panels for new game and settings, a level picker, and one shared confirm dialog, then starts the
 * game, score, or instructions screens. Menu clicks only set flags and start slide animations.
 * Each animation's end listener reads those flags to pick the next animation, so a click's effect
 * arrives at the end of a chain of animations. The chain ends in the main-menu slide-up, whose
 * listener launches the chosen screen or finishes. Settings and progress go to one
 * SharedPreferences file, loaded on create and resume and saved on pause, stop and destroy.
 */
package com.zalrevex.sb_lite2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appodeal.ads.Appodeal;
import com.zalrevex.Constants;

public class main extends Activity {
	/**
	 * The main menu panel: it slides down when the menu opens and up before any screen change, and
	 * its slide-up end is the point where navigation happens.
	 */
	ImageView home_MainMenuLeaf;
	ImageView home_SettignMenuLeaf;
	/**
	 * Level picker gallery, rebuilt by initLevelGallery whenever the unlocked-level count may have
	 * changed.
	 */
	Gallery mLevelGallery;
	
	/**
	 * Logo shown when the main menu finishes sliding down and hidden when it finishes sliding up.
	 */
	private ImageView home_MainDropletsLogo;
	private ImageView homeLevelSelectorBg;
	
	private LinearLayout home_ButtonsLayout;
	/**
	 * A single dialog shared by easy mode, hard mode, reset and level select; each opener sets its
	 * texts and re-points both button listeners before it is shown.
	 */
	private LinearLayout homeDialog;
	
	private TextView homeDialogTxt1;
	private TextView homeDialogTxt2;
	
	private Button menuContinueBut;
	private Button homeEasyModeBut;
	private Button homeProModeBut;
	private Button homeResetScoresBut;
	private Button homeDialogBut1;
	private Button homeDialogBut2;
	
	private CheckBox menuNewGameCbx;
	private CheckBox menuSelectLevelCbx;
	private CheckBox menuSettingCbx;
	private CheckBox homeSoundCbx;
	
	/**
	 * Start button for the level picker; it slides up by 128 px to show the picker and down to
	 * hide it.
	 */
	private ImageButton homeLevelStartBut;
	private ImageView menuNewGameDrop;
	private ImageView menuSelectLevelDrop;
	private ImageView menuSettingDrop;
	
	/**
	 * Static, so every instance of this activity shares these animation objects; initAnimations
	 * and onActivityOpen replace them.
	 */
	private static Animation home_MainMenuLeafDown;
	private static Animation home_MainMenuLeafUp;
	private static Animation home_SettignMenuLeafRight;
	private static Animation home_SettignMenuLeafLeft;
	private static Animation homeLevelStartLeafUp;
	private static Animation homeLevelStartLeafDown;
	
	/**
	 * 0 hides the continue button and any other value shows it; this value is persisted under
	 * "contIsActive".
	 */
	private int contIsActive = 0;
	/**
	 * 1 means sound on and 0 means off; it gates every menu sound this class plays.
	 */
	private int isSound = 1;
	private int isEasyMode = 0;
	/**
	 * Gallery position of the chosen level, or -1 when a new game was chosen instead; it is saved
	 * but not read back by mLoadPrefs.
	 */
	private int isSelectLevel = -1;
	/**
	 * Action flags: a click sets one, and the animation end listeners check them in a fixed order
	 * to decide which screen to open once the panels have closed.
	 */
	private boolean isContinuePressed = false;
	
	/**
	 * Panel flags: they record which side panel is open, and the click handlers set one while
	 * clearing the others.
	 */
	private boolean isNewGamePressed = false;
	private boolean isSelectLevelPressed = false;
	private boolean isPlayLevelPressed = false;
	private boolean isSettingPressed = false;
	private boolean isScoreBoardPressed = false;
	private boolean isInstructionsPressed = false;
	private boolean isQuitPressed = false;
	private boolean isEasyModePressed = false;
	private boolean isFirstTimeGameEasy = true;
	private boolean isFirstTimeGamePro = true;
	
	/**
	 * True between onCreate and the first onPause, so onResume does not set up sound a second time
	 * right after onCreate already did.
	 */
	private boolean isCreateAct = false;
	
	/**
	 * Marks that the hard-mode dialog was confirmed; both modes set isEasyModePressed, and this
	 * flag alone makes onEasyModePressed branch to onProModePressed. mLoadPrefs clears it.
	 */
	private boolean isHardPressed = false;
	
	/**
	 * Static so the static LevelAdapter can read it: positions below this count are unlocked. It
	 * is loaded from preferences with a default of 1, so on a fresh install only level 1 is open.
	 */
	private static int NumOfOpenedLevels = 15;
	
	/**
	 * Score text; when nothing is stored it starts from the default_score string resource.
	 */
	private StringBuffer mScores;
	
	private RelativeLayout mainSplash;
	
	/**
	 * Editor created once in onCreate and reused by every save and flag write in this class;
	 * nothing is stored until commit is called.
	 */
	private SharedPreferences.Editor mPreferenceEditor;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        // Ads are initialised first, with the constants, before sounds and views are set up.
        AdBaner.init(this, Constants.SHORT_NAME, Constants.PLATFORM, Constants.APPODEAL_KEY);
        if (Constants.showInterstitialOnStartup) AdBaner.showPopup(this);
        
        isCreateAct = true;
        
        // Loads the sound set before the delayed runnables below, which may play MENU_SOUND and
        // GAME_DRIP.
        SoundManager.getInstance().initSounds(getBaseContext());
        SoundManager.getInstance().addSounds ();
        
        // Uses the same "SBDataTemp" file that mLoadPrefs reads, so the editor's writes are what
        // later loads see.
        SharedPreferences mPreferences = getSharedPreferences ("SBDataTemp", MODE_PRIVATE);
		mPreferenceEditor = mPreferences.edit(); 
		
		// Must run before initButtons, because that method reads contIsActive and isSound to set
		// the continue button's visibility and the sound checkbox state.
		mLoadPrefs();
        
		// initButtons and initAnimations must run before onActivityOpen, which uses
		// home_ButtonsLayout and home_MainMenuLeaf and would fail on nulls if called first.
		initDialog();
        initButtons();
        initAnimations();
        initLevelGallery();
        
        onActivityOpen();
    	
    	// The splash overlay covers the menu at launch; the runnables below are posted to its
    	// queue with different delays.
    	mainSplash = findViewById(R.id.mainSplash);
    	MyAnimationRoutine mar = new MyAnimationRoutine();
		// Fires once, 300 ms later, on the main thread, which alone may touch the views.
		mainSplash.postDelayed(mar, 300);
    	
    	// hide
    	mainSplash.postDelayed(new Runnable() {
			// Runs on the main thread 200 ms after onCreate; the menu sound loops only with sound on.
			public void run() {
				mainSplash.setVisibility(View.GONE);
				if(isSound == 1) SoundManager.getInstance().playLoopedSound(SoundManager.MENU_SOUND);
			}
		}, 200);
    	
    	// play intro sound
    	mainSplash.postDelayed(new Runnable() {
			// Plays a single drip 1700 ms after onCreate, well after the splash is gone, and only
			// when sound is on.
			public void run() {
				if(isSound == 1) SoundManager.getInstance().playSound (SoundManager.GAME_DRIP);
			}
		}, 1700);
    }
    
    @Override
	public void onResume() {
		// Android calls onResume right after onCreate as well, so on first launch the loading,
		// gallery rebuild and slide-down below run a second time.
		super.onResume();
		
		// Reloads because another screen may have changed the shared preferences, for example the
		// continue state or the unlocked count.
		mLoadPrefs();
		
		// Builds a new adapter so the gallery shows the current NumOfOpenedLevels; the selection
		// resets to position 0.
		initLevelGallery();
		
		onActivityOpen();
		
		// Refreshes the continue button from the freshly loaded contIsActive; 0 hides it.
		menuContinueBut.setVisibility(contIsActive == 0 ? View.GONE : View.VISIBLE);
		
		// After a pause, isCreateAct is false, so sound is set up again and the menu loop
		// restarts; right after onCreate this is skipped because onCreate has already scheduled
		// the loop.
		if(!isCreateAct && isSound == 1) {
			SoundManager.getInstance().initSounds(getBaseContext());
	        SoundManager.getInstance().addSounds ();
	        SoundManager.getInstance().playLoopedSound(SoundManager.MENU_SOUND);
		}
    }
    
    @Override
    protected void onPause(){
    	super.onPause();
    	
    	// Stops the menu loop so it does not keep playing while another screen is in front.
    	SoundManager.getInstance().stopLoopedSound (SoundManager.MENU_SOUND);
    	
    	mSavePrefs();
    	
    	// Lets the next onResume know it comes after a pause and not directly from onCreate.
    	isCreateAct = false;
    }

    @Override
    protected void onDestroy(){
    	super.onDestroy();
    	
    	// onPause, onStop and onDestroy each save; every commit writes the same keys from the
    	// current fields.
    	mSavePrefs();
    }
    
    @Override
    protected void onStop() {
    	super.onStop();

    	mSavePrefs();
    }
    
    public void mLoadPrefs(){
    	
    	// Cleared on every load, so a hard-mode choice does not survive a return to the menu.
    	isHardPressed = false;
    	
		SharedPreferences preference = this.getSharedPreferences ("SBDataTemp", MODE_PRIVATE);
		
		// -1 marks a missing key; then the field keeps its current value, which is its initial
		// default on first launch.
		if(preference.getInt ("isSound", -1) != -1)  isSound = preference.getInt ("isSound", -1);
		if(preference.getInt ("contIsActive", -1) != -1)  contIsActive = preference.getInt ("contIsActive", -1);
		// "|" marks a missing score entry; then the default_score resource is used instead of the
		// stored text.
		if(preference.getString ("mScores", "|").equals("|")) mScores = new StringBuffer(getText(R.string.default_score));
		else mScores = new StringBuffer(preference.getString ("mScores", "|"));
		if(preference.getInt ("isEasyMode", -1) != -1)  isEasyMode = preference.getInt ("isEasyMode", -1);
		
		// These two flags are read on each load but written only when a mode is started, in
		// onEasyModePressed and onProModePressed.
		isFirstTimeGameEasy = preference.getBoolean ("isFirstTimeGameEasy", true);
		isFirstTimeGamePro = preference.getBoolean ("isFirstTimeGamePro", true);
		
		// Overwrites the static count each load; with no key it becomes 1.
		NumOfOpenedLevels = preference.getInt ("NumOfOpenedLevels", 1);
	}
    
    /**
     * Writes every persisted field through the shared editor; the first-time flags and "gameStart"
     * are committed elsewhere in this class.
     */
    public void mSavePrefs(){
		mPreferenceEditor.putInt ("isSound", isSound);
		mPreferenceEditor.putInt ("contIsActive", contIsActive);
		mPreferenceEditor.putString ("mScores", mScores.toString());
		mPreferenceEditor.putInt ("isEasyMode", isEasyMode);
		
		mPreferenceEditor.putInt ("isSelectLevel", isSelectLevel);
		
		mPreferenceEditor.putInt("NumOfOpenedLevels", NumOfOpenedLevels);
		
		// commit writes synchronously, so the values are on disk before the next activity reads
		// them.
		mPreferenceEditor.commit();
	}
    
    private void initDialog() {
		// The font is loaded from assets once and applied to all four dialog views.
		Typeface mFont = Typeface.createFromAsset (this.getAssets (), "fonts/mf.ttf");
		
		homeDialog = findViewById(R.id.homeDialog);
		
		homeDialogTxt1 = findViewById(R.id.homeDialogTxt1);
		homeDialogTxt1.setTypeface (mFont);
		homeDialogTxt2 = findViewById(R.id.homeDialogTxt2);
		homeDialogTxt2.setTypeface (mFont);
		
		homeDialogBut1 = findViewById(R.id.homeDialogBut1);
		homeDialogBut1.setTypeface (mFont);
		homeDialogBut2 = findViewById(R.id.homeDialogBut2);
		homeDialogBut2.setTypeface (mFont);
	}
    
    /**
     * Looks up the menu views and attaches their listeners; it runs only from onCreate, so
     * onResume relies on these same references.
     */
    private void initButtons() {
    	menuNewGameDrop = findViewById(R.id.menuNewGameDrop);
    	menuSelectLevelDrop = findViewById(R.id.menuSelectLevelDrop);
    	menuSettingDrop = findViewById(R.id.menuSettingDrop);
    	
    	home_ButtonsLayout = findViewById(R.id.home_ButtonsLayout);
    	
    	menuContinueBut = findViewById(R.id.menuContinueBut);
    	menuContinueBut.setOnClickListener(menuContinueButList);
    	// contIsActive is already loaded at this point, so the continue button starts out in the
    	// right state.
    	menuContinueBut.setVisibility(contIsActive == 0 ? View.GONE : View.VISIBLE);
    	
    	menuNewGameCbx = findViewById(R.id.menuNewGameCbx);
    	menuNewGameCbx.setOnClickListener(menuNewGameCbxList);
    	
    	menuSelectLevelCbx = findViewById(R.id.menuSelectLevelCbx);
    	menuSelectLevelCbx.setOnClickListener(menuSelectLevelCbxList);
    	
    	menuSettingCbx = findViewById(R.id.menuSettingCbx);
    	menuSettingCbx.setOnClickListener(menuSettingCbxList);
    	
    	final Button menuScoreBut = findViewById(R.id.menuScoreBut);
    	menuScoreBut.setOnClickListener(menuScoreButList);
    	
    	final Button menuInstructionsBut = findViewById(R.id.menuInstructionsBut);
		menuInstructionsBut.setOnClickListener(menuInstructionsButList);
		
		final Button menuQuitBut= findViewById(R.id.menuQuitBut);
		menuQuitBut.setOnClickListener(menuQuitButList);
		
		homeEasyModeBut= findViewById(R.id.homeEasyModeBut);
		homeEasyModeBut.setOnClickListener(homeEasyModeButList);
		
		homeProModeBut= findViewById(R.id.homeProModeBut);
		// The pro-mode button opens the hard-mode dialog.
		homeProModeBut.setOnClickListener(homeHardModeButList);
		
		homeSoundCbx = findViewById(R.id.homeSoundCbx);
		// The checkbox is checked when sound is off (isSound 0).
		homeSoundCbx.setChecked(isSound == 0);
		homeSoundCbx.setOnClickListener(homeSoundCbxList);
		
		homeResetScoresBut= findViewById(R.id.homeResetScoresBut);
		homeResetScoresBut.setOnClickListener(homeResetButList);
		
		homeLevelStartBut = findViewById(R.id.homeLevelStartBut);
		homeLevelStartBut.setOnClickListener(homeSelectButList);
    }
    
    /**
     * Closes whichever side panel is open and resets its checkbox and drop marker. The animation
     * it starts has an end listener that reads the action flags, so a pending action continues
     * from there. With no panel open it does nothing.
     */
    public void animationBack()
    {
    	if(isNewGamePressed || isSettingPressed)
    	{
    		isNewGamePressed = false;
    		isSettingPressed = false;
    		   		
    		homeEasyModeBut.setVisibility(View.GONE);
    		homeProModeBut.setVisibility(View.GONE);
    		homeResetScoresBut.setVisibility(View.GONE);
    		homeSoundCbx.setVisibility(View.GONE);
    		    			
    		menuNewGameCbx.setClickable(true);
    		menuNewGameCbx.setChecked(false);
    		menuSettingCbx.setClickable(true);
    		menuSettingCbx.setChecked(false);
    		
    		menuNewGameDrop.setVisibility(View.INVISIBLE);
    		menuSettingDrop.setVisibility(View.INVISIBLE);
    		
    		// Sliding the settings leaf left ends in homeSettingMenuLeafLeftList, which carries on
    		// to the main-menu slide-up when an action flag is set.
    		home_SettignMenuLeaf.startAnimation(home_SettignMenuLeafLeft);
    	}
    	else if(isSelectLevelPressed)
    	{
    		isSelectLevelPressed = false;
    		
    		menuSelectLevelCbx.setClickable(true);
    		menuSelectLevelCbx.setChecked(false);
    		
    		menuSelectLevelDrop.setVisibility(View.INVISIBLE);
    		
    		// Sliding the level start button down ends in homeLevelStartLeafDownList, which also
    		// carries on when an action flag is set.
    		homeLevelStartBut.startAnimation(homeLevelStartLeafDown);
    	}
    }
    
    /**
     * Runs at the end of the menu's opening slide; the buttons stay invisible until now, so
     * nothing can be pressed while the panel is moving.
     */
    private final class home_MainMenuLeafDownList implements  Animation.AnimationListener {

		public void onAnimationEnd(Animation animation) {
			// clearAnimation drops the finished animation so the view is drawn at its real layout
			// position.
			home_MainMenuLeaf.clearAnimation();
			home_MainMenuLeaf.setVisibility(View.VISIBLE);
			home_ButtonsLayout.setVisibility(View.VISIBLE);
			home_MainDropletsLogo.setVisibility(View.VISIBLE);
		}
		public void onAnimationStart(Animation animation) {
		}
		public void onAnimationRepeat(Animation animation) {
		}
	}
    
    /**
     * Runs once the main menu has slid away and opens the screen chosen by the first action flag
     * that is set. Quit is checked first, so a quit press wins over any other pending flag.
     */
    private final class home_MainMenuLeafUpList implements  Animation.AnimationListener {

		public void onAnimationEnd(Animation animation) {
			
			home_MainMenuLeaf.clearAnimation();
			home_MainMenuLeaf.setVisibility(View.GONE);
			home_MainDropletsLogo.setVisibility(View.GONE);
			
			if(isQuitPressed)
				finish();
			
			else if(isScoreBoardPressed)
			{
				onScoreBoardPressed();
				isScoreBoardPressed = false;
			}
			
			else if(isInstructionsPressed)
			{
				onInstructionsPressed();
				isInstructionsPressed = false;
			}
			
			else if(isEasyModePressed)
			{
				onEasyModePressed();
				isEasyModePressed = false;
			}
			else if(isContinuePressed)
			{
				isContinuePressed = false;
				onContinuePressed();
			}
			else if(isPlayLevelPressed)
			{
				isPlayLevelPressed = false;
				onPlayLevelPresed();
			}
		}
		public void onAnimationStart(Animation animation) {
		}
		public void onAnimationRepeat(Animation animation) {
		}
	}
    
    /**
     * Runs when the settings leaf finishes sliding away. A pending action moves on to the
     * main-menu slide-up, a level-select request raises the picker, and otherwise a different side
     * panel was chosen, so the leaf slides back in.
     */
    private final class homeSettingMenuLeafLeftList implements  Animation.AnimationListener {

		public void onAnimationEnd(Animation animation) {
			
			home_SettignMenuLeaf.clearAnimation();
			home_SettignMenuLeaf.setVisibility(View.INVISIBLE);
			
			if(isContinuePressed)
			{
				home_ButtonsLayout.setVisibility(View.GONE);
				home_MainMenuLeaf.startAnimation(home_MainMenuLeafUp);
			}
			else if(isScoreBoardPressed || isInstructionsPressed || isEasyModePressed)
			{
				home_ButtonsLayout.setVisibility(View.GONE);
				home_MainMenuLeaf.startAnimation(home_MainMenuLeafUp);
				
			}
			else if(isSelectLevelPressed)
			{
				homeLevelStartBut.setVisibility(View.VISIBLE);
	    		homeLevelStartBut.startAnimation(homeLevelStartLeafUp);
			}
			else
			{
				home_SettignMenuLeaf.setVisibility(View.VISIBLE);
				home_SettignMenuLeaf.startAnimation(home_SettignMenuLeafRight);
			}
		}
		public void onAnimationStart(Animation animation) {
		}
		public void onAnimationRepeat(Animation animation) {
		}
	}
    
    /**
     * Runs when the settings leaf has slid in and shows the buttons for whichever of new game or
     * settings is now open.
     */
    private final class homeSettingMenuLeafRightList implements  Animation.AnimationListener {

		public void onAnimationEnd(Animation animation) {
			
			home_SettignMenuLeaf.clearAnimation();
			
			if(isNewGamePressed)
			{
				homeEasyModeBut.setVisibility(View.VISIBLE);
				homeProModeBut.setVisibility(View.VISIBLE);
			}
			else if(isSettingPressed)
			{
				homeResetScoresBut.setVisibility(View.VISIBLE);
				homeSoundCbx.setVisibility(View.VISIBLE);
			}
		}
		public void onAnimationStart(Animation animation) {
		}
		public void onAnimationRepeat(Animation animation) {
		}
	}
    
    /**
     * Runs when the level start button has slid up and reveals the picker background and gallery.
     */
    private final class homeLevelStartLeafUpList implements  Animation.AnimationListener {

		public void onAnimationEnd(Animation animation) {
			
			homeLevelStartBut.clearAnimation();
			
			homeLevelSelectorBg.setVisibility(View.VISIBLE);
			mLevelGallery.setVisibility(View.VISIBLE);
			homeLevelStartBut.setVisibility(View.VISIBLE);
		}
		public void onAnimationStart(Animation animation) {
		}
		public void onAnimationRepeat(Animation animation) {
		}
	}
    
    /**
     * Runs when the level start button has slid down and then moves on in the same way as the
     * settings leaf: to the main-menu slide-up for an action, including playing a chosen level, or
     * to the settings leaf for a panel switch.
     */
    private final class homeLevelStartLeafDownList implements  Animation.AnimationListener {

		public void onAnimationEnd(Animation animation) {
			
			homeLevelStartBut.clearAnimation();
			homeLevelStartBut.setVisibility(View.GONE);
			
			if(isContinuePressed)
			{
				home_ButtonsLayout.setVisibility(View.GONE);
				home_MainMenuLeaf.startAnimation(home_MainMenuLeafUp);
			}
			else if(isScoreBoardPressed || isInstructionsPressed || isEasyModePressed || isPlayLevelPressed)
			{
				home_ButtonsLayout.setVisibility(View.GONE);
				home_MainMenuLeaf.startAnimation(home_MainMenuLeafUp);
			}
			
			
			else if(isNewGamePressed || isSettingPressed)
			{
				home_SettignMenuLeaf.setVisibility(View.VISIBLE);
				home_SettignMenuLeaf.startAnimation(home_SettignMenuLeafRight);
			}
		}
		/**
		 * Hides the picker as soon as the slide down begins, so the gallery is not visible while
		 * the button moves.
		 */
		public void onAnimationStart(Animation animation) {
			
			homeLevelStartBut.setVisibility(View.GONE);
			homeLevelSelectorBg.setVisibility(View.GONE);
			mLevelGallery.setVisibility(View.GONE);
		}
		public void onAnimationRepeat(Animation animation) {
		}
	}
    
    private void initAnimations() {
		home_MainDropletsLogo = findViewById(R.id.home_MainDropletsLogo);
		homeLevelSelectorBg = findViewById(R.id.homeLevelSelectorBg);
		
		home_MainMenuLeaf = findViewById(R.id.home_MainMenuLeaf);
		// Offsets are in pixels: the main menu moves between 694 px above its position and its
		// position, the settings leaf between 233 px to the left and its position, and the level
		// start button between 128 px below and its position. All slides take 600 ms and play
		// once.
		home_MainMenuLeafDown = new TranslateAnimation (0, 0, -694, 0); 
		home_MainMenuLeafDown.setDuration(600);
		home_MainMenuLeafDown.setRepeatCount (0);
		home_MainMenuLeafDown.setAnimationListener (new home_MainMenuLeafDownList());
		
        home_MainMenuLeafUp = new TranslateAnimation (0, 0, 0, -694); 
        home_MainMenuLeafUp.setDuration(600);
        home_MainMenuLeafUp.setRepeatCount (0);
        home_MainMenuLeafUp.setAnimationListener (new home_MainMenuLeafUpList());
        
        home_SettignMenuLeaf = findViewById(R.id.home_SettignMenuLeaf);
		home_SettignMenuLeafRight = new TranslateAnimation (-233, 0, 0, 0); 
		home_SettignMenuLeafRight.setDuration(600);
		home_SettignMenuLeafRight.setRepeatCount (0);
		home_SettignMenuLeafRight.setAnimationListener (new homeSettingMenuLeafRightList());

        home_SettignMenuLeafLeft = new TranslateAnimation (0, -233, 0, 0); 
        home_SettignMenuLeafLeft.setDuration(600);
        home_SettignMenuLeafLeft.setRepeatCount (0);
        home_SettignMenuLeafLeft.setAnimationListener (new homeSettingMenuLeafLeftList());
        
        homeLevelStartLeafUp = new TranslateAnimation (0, 0, 128, 0); 
        homeLevelStartLeafUp.setDuration(600);
        homeLevelStartLeafUp.setRepeatCount (0);
        homeLevelStartLeafUp.setAnimationListener (new homeLevelStartLeafUpList());
        
        homeLevelStartLeafDown = new TranslateAnimation (0, 0, 0, 128); 
        homeLevelStartLeafDown.setDuration(600);
        homeLevelStartLeafDown.setRepeatCount (0);
        homeLevelStartLeafDown.setAnimationListener (new homeLevelStartLeafDownList());
    }
    
    /**
     * Plays the menu's opening slide and sets up the ad SDK; it runs from both onCreate and
     * onResume.
     */
    private void onActivityOpen() {
    	
    	// A new slide-down is built on every call and the static field is replaced, so the slide
    	// can be started again on each resume.
    	home_MainMenuLeafDown = new TranslateAnimation (0, 0, -694, 0);
    	home_MainMenuLeafDown.setDuration(600);
    	home_MainMenuLeafDown.setRepeatCount (0);
    	home_MainMenuLeafDown.setAnimationListener (new home_MainMenuLeafDownList());
    	
    	// INVISIBLE keeps the buttons' layout space while hiding them until the slide-down
    	// listener shows them.
    	home_ButtonsLayout.setVisibility(View.INVISIBLE);
    	home_MainMenuLeaf.startAnimation(home_MainMenuLeafDown);
    	
    	// The ad SDK is set up again on every menu open, using the numeric arguments as given.
    	Appodeal.confirm(2);
    	Appodeal.initialize(this, Constants.APPODEAL_KEY, 3);
    }
    
    private void onContinuePressed() {
 	   Intent intent = new Intent();
        intent.setClass(this, GameScreen.class);
        // Every game, score and instructions launch uses startActivityForResult with request code
        // 0.
        startActivityForResult(intent, 0);
	}
    
    private void onScoreBoardPressed() {
  	   Intent intent = new Intent();
         intent.setClass(this, scoreBoard.class);
         startActivityForResult(intent, 0);
 	}
    
    private void onInstructionsPressed() {  
    	// Commits "gameStart" false before starting instructions, so the stored value is in place
    	// when that screen starts.
    	mPreferenceEditor.putBoolean("gameStart", false);
    	mPreferenceEditor.commit();
  	  	Intent intent = new Intent();
         intent.setClass(this, instructions.class);
         startActivityForResult(intent, 0);
 	}
    
    /**
     * Both mode dialogs end up here; isHardPressed sends the hard-mode confirm to
     * onProModePressed. For a first easy game, the first-time flag is cleared and instructions are
     * shown instead of the game.
     */
    private void onEasyModePressed() {
    	if(isHardPressed)
    	{
    		onProModePressed();
    	}
    	else
    	{
    		if(isFirstTimeGameEasy)
	   	 	{
	    		// The first-time flag is committed before the launch; the field itself is only
	    		// refreshed on the next mLoadPrefs.
	    		mPreferenceEditor.putBoolean("isFirstTimeGameEasy", false);
	    		mPreferenceEditor.putBoolean("gameStart", true);
	    		mPreferenceEditor.commit();
	    		Intent intent = new Intent();
		        intent.setClass(this, instructions.class);
		        startActivityForResult(intent, 0);
	   	 	}
	   	 	else
	   	 	{
	   	 		Intent intent = new Intent();
	 	        intent.setClass(this, GameScreen.class);
	 	        startActivityForResult(intent, 0);
	   	 	}
    	}
	}
    
    /**
     * Same first-time flow as easy mode, tracked by its own flag, but instructions are started
     * with startActivity instead of startActivityForResult.
     */
    private void onProModePressed() {
    	if(isFirstTimeGamePro)
	   	 	{
	    		mPreferenceEditor.putBoolean("isFirstTimeGamePro", false);
	    		mPreferenceEditor.putBoolean("gameStart", true);
	    		mPreferenceEditor.commit();
	    		Intent intent = new Intent();
		        intent.setClass(this, instructions.class);
		        startActivity(intent);
	   	 	}
	   	 	else
	   	 	{
	   	 		Intent intent = new Intent();
	 	        intent.setClass(this, GameScreen.class);
	 	        startActivityForResult(intent, 0);
	   	 	}
    }
    
    private void onPlayLevelPresed()
    {
    	Intent intent = new Intent();
		intent.setClass(this, GameScreen.class);
		startActivityForResult(intent, 0);
    }
    
    /**
     * Sets the action flag first, so whichever route follows (closing a panel or sliding the menu
     * up directly) ends at the continue launch.
     */
    public View.OnClickListener menuContinueButList = new View.OnClickListener() {
		public void onClick(View v) {
			isContinuePressed = true;
			
			if(isNewGamePressed || isSettingPressed || isSelectLevelPressed)
			{
				animationBack();
			}
			else
			{
				// With no side panel open, the menu slides up at once; home_MainMenuLeafUpList
				// then calls onContinuePressed.
				home_ButtonsLayout.setVisibility(View.GONE);
				home_MainMenuLeaf.startAnimation(home_MainMenuLeafUp);
			}
		}
	};
	
	public View.OnClickListener menuScoreButList = new View.OnClickListener() {
		public void onClick(View v) {
			
			isScoreBoardPressed = true;
			
			if(isNewGamePressed || isSettingPressed || isSelectLevelPressed)
			{
				animationBack();
			}
			else
			{
				home_ButtonsLayout.setVisibility(View.GONE);
				home_MainMenuLeaf.startAnimation(home_MainMenuLeafUp);
			}
		}
	};
	
	public View.OnClickListener menuInstructionsButList = new View.OnClickListener() {
		public void onClick(View v) {
			
			isInstructionsPressed = true;
			
			if(isNewGamePressed || isSettingPressed || isSelectLevelPressed)
			{
				animationBack();
			}
			else
			{
				home_ButtonsLayout.setVisibility(View.GONE);
				home_MainMenuLeaf.startAnimation(home_MainMenuLeafUp);
			}
		}
	};
	
	/**
	 * Sets up the shared dialog for easy mode; Begin goes to dialogEasyBeginList and Cancel only
	 * hides the dialog.
	 */
	public View.OnClickListener homeEasyModeButList = new View.OnClickListener() {
		public void onClick(View v) {
			
			homeDialog.setVisibility(View.VISIBLE);
			
			homeDialogTxt1.setText(getText(R.string.home_dialog_easy_txt1));
			homeDialogTxt2.setText(getText(R.string.home_dialog_easy_txt2));
			
			homeDialogBut1.setText(getText(R.string.home_dialog_easy_bu1));
			homeDialogBut2.setText(getText(R.string.home_dialog_easy_bu2));
			
			homeDialogBut1.setOnClickListener(dialogEasyBeginList);
			homeDialogBut2.setOnClickListener(dialogEasyCancelList);
		}
	};
	
	/**
	 * Starts a fresh easy game: it clears any level choice and the continue state, then closes the
	 * open panel. The chain reaches onEasyModePressed at the end of the main-menu slide-up.
	 */
	public View.OnClickListener dialogEasyBeginList = new View.OnClickListener() {
		public void onClick(View v) {
			
			isEasyMode = 1;
			isSelectLevel = -1;
			contIsActive = 0;
			
			homeDialog.setVisibility(View.GONE);
			
			isEasyModePressed = true;
			
			// New game is the open panel here, so animationBack slides the settings leaf away and
			// its end listener sees isEasyModePressed.
			animationBack();
		}
	};
	
	public View.OnClickListener dialogEasyCancelList = new View.OnClickListener() {
		public void onClick(View v) {
			
			homeDialog.setVisibility(View.GONE);
		}
	};
	
	public View.OnClickListener homeHardModeButList = new View.OnClickListener() {
		public void onClick(View v) {
			
			homeDialog.setVisibility(View.VISIBLE);
			
			homeDialogTxt1.setText(getText(R.string.home_dialog_hard_txt1));
			homeDialogTxt2.setText(getText(R.string.home_dialog_hard_txt2));
			
			homeDialogBut1.setText(getText(R.string.home_dialog_hard_bu1));
			homeDialogBut2.setText(getText(R.string.home_dialog_hard_bu2));
			
			homeDialogBut1.setOnClickListener(dialogHardBeginList);
			homeDialogBut2.setOnClickListener(dialogHardCancelList);
		}
	};
	
	/**
	 * Like easy Begin, but sets isEasyMode 0 and isHardPressed, and commits "isHintDisplayed"
	 * false before the menu closes.
	 */
	public View.OnClickListener dialogHardBeginList = new View.OnClickListener() {
		public void onClick(View v) {
			
			isEasyMode = 0;
			isSelectLevel = -1;
			contIsActive = 0;
			
			homeDialog.setVisibility(View.GONE);
			
			// Hard mode reuses the easy-mode action flag; isHardPressed tells onEasyModePressed to
			// branch to onProModePressed.
			isEasyModePressed = true;
			
			isHardPressed = true;
			
			mPreferenceEditor.putBoolean("isHintDisplayed", false);
			mPreferenceEditor.commit();
			
			animationBack();
		}
	};
	
	public View.OnClickListener dialogHardCancelList = new View.OnClickListener() {
		public void onClick(View v) {
			
			homeDialog.setVisibility(View.GONE);
		}
	};
	
	public View.OnClickListener homeResetButList = new View.OnClickListener() {
		public void onClick(View v) {
			
			homeDialog.setVisibility(View.VISIBLE);
			
			homeDialogTxt1.setText(getText(R.string.home_dialog_reset_txt1));
			homeDialogTxt2.setText(getText(R.string.home_dialog_reset_txt2));
			
			homeDialogBut1.setText(getText(R.string.home_dialog_reset_bu1));
			homeDialogBut2.setText(getText(R.string.home_dialog_reset_bu2));
			
			homeDialogBut1.setOnClickListener(dialogResetYesList);
			homeDialogBut2.setOnClickListener(dialogResetNoList);
		}
	};
	
	/**
	 * Resets progress in memory only: the unlocked count goes to 1 and scores to their default.
	 * These values are written to disk on the next mSavePrefs, from onPause, onStop or onDestroy.
	 */
	public View.OnClickListener dialogResetYesList = new View.OnClickListener() {
		public void onClick(View v) {
			
			isSelectLevel = -1;
			contIsActive = 0;
			
			NumOfOpenedLevels = 1;
			menuContinueBut.setVisibility(View.GONE);
			mScores = new StringBuffer(getText(R.string.default_score));
			// Rebuilds the gallery so its views show the locks for the new count at once.
			initLevelGallery();
			homeDialog.setVisibility(View.GONE);
		}
	};
	
	public View.OnClickListener dialogResetNoList = new View.OnClickListener() {
		public void onClick(View v) {
			
			homeDialog.setVisibility(View.GONE);
		}
	};
	
	public View.OnClickListener homeSelectButList = new View.OnClickListener() {
		public void onClick(View v) {
			
			
			// Only positions below the unlocked count open the confirm dialog. For example, with
			// NumOfOpenedLevels 3, positions 0 to 2 (levels 1 to 3) can be chosen, and a tap on a
			// locked level does nothing.
			if(mLevelGallery.getSelectedItemPosition() < NumOfOpenedLevels)
			{
				menuSelectLevelDrop.setVisibility(View.INVISIBLE);
				
				homeDialog.setVisibility(View.VISIBLE);
				
				homeDialogTxt1.setText(getText(R.string.home_dialog_select_txt1));
				homeDialogTxt2.setText(getText(R.string.home_dialog_select_txt2));
				
				homeDialogBut1.setText(getText(R.string.home_dialog_select_bu1));
				homeDialogBut2.setText(getText(R.string.home_dialog_select_bu2));
				
				homeDialogBut1.setOnClickListener(dialogSelectYesList);
				homeDialogBut2.setOnClickListener(dialogSelectNoList);
			}
		}
	};
	
	/**
	 * Records the chosen position, forces easy mode, and closes the picker; the slide-down end
	 * listener sees isPlayLevelPressed and continues to the main-menu slide-up and then
	 * onPlayLevelPresed.
	 */
	public View.OnClickListener dialogSelectYesList = new View.OnClickListener() {
		public void onClick(View v) {
			
			isSelectLevel = mLevelGallery.getSelectedItemPosition();
			
			contIsActive = 0;
			isEasyMode = 1;
			
			isPlayLevelPressed = true;
			// Cleared before the slide starts, so homeLevelStartLeafDownList does not treat the
			// picker as still open.
			isSelectLevelPressed = false;
			
			findViewById(R.id.levelSelectorLayout).setVisibility(View.GONE);
			homeLevelStartBut.startAnimation(homeLevelStartLeafDown);
			menuSelectLevelCbx.setClickable(true);
    		menuSelectLevelCbx.setChecked(false);
			
			homeDialog.setVisibility(View.GONE);
		}
	};
	
	public View.OnClickListener dialogSelectNoList = new View.OnClickListener() {
		public void onClick(View v) {
			
			homeDialog.setVisibility(View.GONE);
		}
	};
	
	/**
	 * Toggles sound. Turning it on sets up the sound set again before the loop starts. Turning it
	 * off stops the loop and then sets the flag.
	 */
	public View.OnClickListener homeSoundCbxList = new View.OnClickListener() {
		public void onClick(View v) {
			
			if(isSound == 0 )
			{
				isSound = 1;
				SoundManager.getInstance().initSounds(getBaseContext());
				SoundManager.getInstance().addSounds ();
				SoundManager.getInstance().playLoopedSound (SoundManager.MENU_SOUND);
			}
			else 
			{
				SoundManager.getInstance().stopLoopedSound (SoundManager.MENU_SOUND);
				isSound = 0;
			}
		}
	};
	
	/**
	 * Opens the new-game panel. If settings or the level picker is open, that panel is closed
	 * first and its end listener brings the settings leaf back with the mode buttons. The checkbox
	 * stays unclickable while its panel is open, so a repeat tap cannot restart the slide.
	 */
	public View.OnClickListener menuNewGameCbxList = new View.OnClickListener() {
		public void onClick(View v) {
			
			if(isSettingPressed)
			{	
				homeResetScoresBut.setVisibility(View.GONE);
				homeSoundCbx.setVisibility(View.GONE);
				
				isSettingPressed = false;
				isNewGamePressed = true;
				
				menuNewGameCbx.setClickable(false);
				menuSettingCbx.setClickable(true);
				menuSettingCbx.setChecked(false);
				
				menuNewGameDrop.setVisibility(View.VISIBLE);
				menuSettingDrop.setVisibility(View.INVISIBLE);
				
				home_SettignMenuLeaf.startAnimation(home_SettignMenuLeafLeft);
			}
			else if(isSelectLevelPressed)
			{
				isSelectLevelPressed = false;
				isNewGamePressed = true;
				
				menuNewGameCbx.setClickable(false);
				menuSelectLevelCbx.setClickable(true);
				menuSelectLevelCbx.setChecked(false);
				
				menuNewGameDrop.setVisibility(View.VISIBLE);
				menuSelectLevelDrop.setVisibility(View.INVISIBLE);
				
				homeLevelStartBut.startAnimation(homeLevelStartLeafDown);
			}
			else
			{
				isNewGamePressed = true;
				
				menuNewGameCbx.setClickable(false);
				
				home_SettignMenuLeaf.setVisibility(View.VISIBLE);
				home_SettignMenuLeaf.startAnimation(home_SettignMenuLeafRight);
				
				menuNewGameDrop.setVisibility(View.VISIBLE);
			}
			
    		
		}
	};
	
	/**
	 * Opens the level picker. If the settings leaf is out, it slides away first and its end
	 * listener raises the start button; otherwise the button rises at once.
	 */
	public View.OnClickListener menuSelectLevelCbxList = new View.OnClickListener() {
		public void onClick(View v) {
			
			isSelectLevelPressed = true;
			
			// The picker's container is shown here, before the slide; dialogSelectYesList hides it
			// again.
			findViewById(R.id.levelSelectorLayout).setVisibility(View.VISIBLE);
			
			menuSelectLevelCbx.setClickable(false);
			
			menuSelectLevelDrop.setVisibility(View.VISIBLE);
			
			if(isNewGamePressed || isSettingPressed)
			{
				isNewGamePressed = false;
				isSettingPressed = false;
				
				homeEasyModeBut.setVisibility(View.GONE);
			    homeProModeBut.setVisibility(View.GONE);
			    homeResetScoresBut.setVisibility(View.GONE);
			    homeSoundCbx.setVisibility(View.GONE);
			    
			    menuNewGameCbx.setClickable(true);
	    		menuNewGameCbx.setChecked(false);
	    		
	    		menuSettingCbx.setClickable(true);
	    		menuSettingCbx.setChecked(false);
	    		
	    		menuNewGameDrop.setVisibility(View.INVISIBLE);
	    		menuSettingDrop.setVisibility(View.INVISIBLE);
	    		
	    		
	    		home_SettignMenuLeaf.startAnimation(home_SettignMenuLeafLeft);
			}
			else
			{
				homeLevelStartBut.setVisibility(View.VISIBLE);
				homeLevelStartBut.startAnimation(homeLevelStartLeafUp);
			}
			
		}
	};
	
	/**
	 * Opens the settings panel and mirrors the new-game handler, with the roles of the two sets of
	 * buttons swapped.
	 */
	public View.OnClickListener menuSettingCbxList = new View.OnClickListener() {
		public void onClick(View v) {
			
			if(isNewGamePressed)
			{
				homeEasyModeBut.setVisibility(View.GONE);
				homeProModeBut.setVisibility(View.GONE);
				
				isSettingPressed = true;
				isNewGamePressed = false;
				
				menuSettingCbx.setClickable(false);
				menuNewGameCbx.setClickable(true);
				menuNewGameCbx.setChecked(false);
				
				menuNewGameDrop.setVisibility(View.INVISIBLE);
				menuSettingDrop.setVisibility(View.VISIBLE);
				
				home_SettignMenuLeaf.startAnimation(home_SettignMenuLeafLeft);
			}
			else if(isSelectLevelPressed)
			{
				isSelectLevelPressed = false;
				isSettingPressed = true;
				
				menuSettingCbx.setClickable(false);
				menuSelectLevelCbx.setClickable(true);
				menuSelectLevelCbx.setChecked(false);
				
				menuSelectLevelDrop.setVisibility(View.INVISIBLE);
				menuSettingDrop.setVisibility(View.VISIBLE);
				
				homeLevelStartBut.startAnimation(homeLevelStartLeafDown);
			}
			else
			{
				isSettingPressed = true;
				
				menuSettingCbx.setClickable(false);
				
				home_SettignMenuLeaf.setVisibility(View.VISIBLE);
				home_SettignMenuLeaf.startAnimation(home_SettignMenuLeafRight);
				
				menuSettingDrop.setVisibility(View.VISIBLE);
			}
			
    		
		}
	};
	
	/**
	 * Quit does not close an open side panel first; the main menu slides up and its end listener
	 * calls finish.
	 */
	public View.OnClickListener menuQuitButList = new View.OnClickListener() {
		public void onClick(View v) {
			
			isQuitPressed = true;
			
			home_ButtonsLayout.setVisibility(View.GONE);
			home_MainMenuLeaf.startAnimation(home_MainMenuLeafUp);
		}
	};
	
	/**
	 * Gives the gallery a new adapter on each call, so its views are built from the current static
	 * NumOfOpenedLevels.
	 */
	private void initLevelGallery()
	{
		mLevelGallery = findViewById(R.id.homeLevelSelector);
		mLevelGallery.setAdapter(new LevelAdapter(this));
		mLevelGallery.setSelection(0);
		mLevelGallery.setOnItemSelectedListener(LevelGalleryList);
	}
	
	/**
	 * The gallery view and position selected last, kept so the next selection can return that view
	 * to its normal look.
	 */
	View mTempView;
	int mTempPos;
	
	/**
	 * Highlights the newly selected level and returns the one selected before to normal. The tag
	 * that getView set decides the look: for tag 0 (unlocked) the digit count follows the
	 * position, and for tag 1 (locked) a small or big lock is shown.
	 */
	AdapterView.OnItemSelectedListener LevelGalleryList = new AdapterView.OnItemSelectedListener() 
	{
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
		{
			if(mTempView != null)
			{
				ImageView myTView = mTempView.findViewById(R.id.home_levelselect_drop);
				myTView.setBackgroundResource(R.drawable.home_levelselect_drop);
				myTView.setVisibility(View.INVISIBLE);
				
				// The tag is an Integer 0 or 1 set in getView, so its string form containing "0"
				// means an unlocked level.
				if(mTempView.getTag().toString().contains("0"))
				{
					// Positions below 9 are levels 1 to 9 (one digit), below 99 are levels 10 to
					// 99 (two digits), and position 99 is level 100 (three digits).
					if(mTempPos < 9)
					{
						mTempView.findViewById(R.id.small_letter_1).setVisibility(View.GONE);
						mTempView.findViewById(R.id.small_letter_3).setVisibility(View.GONE);
						mTempView.findViewById(R.id.small_letter_2).setVisibility(View.VISIBLE);
						
						mTempView.findViewById(R.id.big_letter_1).setVisibility(View.GONE);
						mTempView.findViewById(R.id.big_letter_2).setVisibility(View.GONE);
						mTempView.findViewById(R.id.big_letter_3).setVisibility(View.GONE);
						
						mTempView.findViewById(R.id.small_lock_small).setVisibility(View.GONE);
						mTempView.findViewById(R.id.small_lock_big).setVisibility(View.GONE);
					}
					else if(mTempPos < 99)
					{
						mTempView.findViewById(R.id.small_letter_1).setVisibility(View.VISIBLE);
						mTempView.findViewById(R.id.small_letter_3).setVisibility(View.GONE);
						mTempView.findViewById(R.id.small_letter_2).setVisibility(View.VISIBLE);
						
						mTempView.findViewById(R.id.big_letter_1).setVisibility(View.GONE);
						mTempView.findViewById(R.id.big_letter_2).setVisibility(View.GONE);
						mTempView.findViewById(R.id.big_letter_3).setVisibility(View.GONE);
						
						mTempView.findViewById(R.id.small_lock_small).setVisibility(View.GONE);
						mTempView.findViewById(R.id.small_lock_big).setVisibility(View.GONE);
					}
					else
					{
						mTempView.findViewById(R.id.small_letter_1).setVisibility(View.VISIBLE);
						mTempView.findViewById(R.id.small_letter_2).setVisibility(View.VISIBLE);
						mTempView.findViewById(R.id.small_letter_3).setVisibility(View.VISIBLE);
						
						mTempView.findViewById(R.id.big_letter_1).setVisibility(View.GONE);
						mTempView.findViewById(R.id.big_letter_2).setVisibility(View.GONE);
						mTempView.findViewById(R.id.big_letter_3).setVisibility(View.GONE);
						
						mTempView.findViewById(R.id.small_lock_small).setVisibility(View.VISIBLE);
						mTempView.findViewById(R.id.small_lock_small).setVisibility(View.GONE);
						mTempView.findViewById(R.id.small_lock_big).setVisibility(View.GONE);
					}
				}
				else
				{
					mTempView.findViewById(R.id.small_lock_small).setVisibility(View.VISIBLE);
					mTempView.findViewById(R.id.small_lock_big).setVisibility(View.GONE);
				}
			}
			
			// Restarts the drop marker as a one-shot frame animation on the selected view, then
			// swaps its small digits for big ones, or its small lock for a big lock.
			ImageView myView = view.findViewById(R.id.home_levelselect_drop);
			myView.setBackgroundResource(R.drawable.home_level_select_drop);
			myView.setVisibility(View.VISIBLE);
			// The frame animation comes from the drawable just set as background, so it must be
			// set before the cast.
			AnimationDrawable frameAnimation = (AnimationDrawable) myView.getBackground();
			frameAnimation.setOneShot(true);
			frameAnimation.start();
			
			// open level
			
			if(view.getTag().toString().contains("0"))
			{
				if(position < 9)
				{	
					view.findViewById(R.id.small_letter_1).setVisibility(View.GONE);
					view.findViewById(R.id.small_letter_2).setVisibility(View.GONE);
					view.findViewById(R.id.small_letter_3).setVisibility(View.GONE);
					
					view.findViewById(R.id.big_letter_1).setVisibility(View.GONE);
					view.findViewById(R.id.big_letter_2).setVisibility(View.VISIBLE);
					view.findViewById(R.id.big_letter_3).setVisibility(View.GONE);
					
					view.findViewById(R.id.small_lock_small).setVisibility(View.GONE);
					view.findViewById(R.id.small_lock_big).setVisibility(View.GONE);
				}
				else if(position < 99)
				{
					view.findViewById(R.id.small_letter_1).setVisibility(View.GONE);
					view.findViewById(R.id.small_letter_2).setVisibility(View.GONE);
					view.findViewById(R.id.small_letter_3).setVisibility(View.GONE);
					
					view.findViewById(R.id.big_letter_1).setVisibility(View.VISIBLE);
					view.findViewById(R.id.big_letter_2).setVisibility(View.VISIBLE);
					view.findViewById(R.id.big_letter_3).setVisibility(View.GONE);
					
					view.findViewById(R.id.small_lock_small).setVisibility(View.GONE);
					view.findViewById(R.id.small_lock_big).setVisibility(View.GONE);
				}
				else
				{
					view.findViewById(R.id.small_letter_1).setVisibility(View.GONE);
					view.findViewById(R.id.small_letter_2).setVisibility(View.GONE);
					view.findViewById(R.id.small_letter_3).setVisibility(View.GONE);
					
					view.findViewById(R.id.big_letter_1).setVisibility(View.VISIBLE);
					view.findViewById(R.id.big_letter_2).setVisibility(View.VISIBLE);
					view.findViewById(R.id.big_letter_3).setVisibility(View.VISIBLE);
					
					view.findViewById(R.id.small_lock_small).setVisibility(View.GONE);
					view.findViewById(R.id.small_lock_big).setVisibility(View.GONE);
				}
				
			}
			else
			{
				view.findViewById(R.id.small_lock_small).setVisibility(View.GONE);
				view.findViewById(R.id.small_lock_big).setVisibility(View.VISIBLE);
			}
			
			// Stored so that the next selection can restore this view.
			mTempView = view;
			mTempPos = position;
		}
		
	    public void onNothingSelected(AdapterView<?> parent) {
	    }
	};
    
    /**
     * Supplies the gallery's 100 level views: unlocked ones show the level number as digit images
     * and locked ones show a lock. It is static, so it reads the unlocked count from the static
     * NumOfOpenedLevels field.
     */
    public static class LevelAdapter extends BaseAdapter {
  		public LevelAdapter(Context c) {	
  			mInflater = LayoutInflater.from(c);
  		}
  		
  		public int getCount() {
  			// Fixed at 100 levels, numbered 1 to 100 from positions 0 to 99.
  			return 100;
  		}

  		public Object getItem(int position) {
  			return position;
  		}

  		public long getItemId(int position) {
  			return position;
  		}

  		/**
  		 * Builds the view for one level: it splits the level number into digits and shows them if
  		 * the level is unlocked, or a lock if not. It then tags the view 0 (unlocked) or 1
  		 * (locked) for the selection listener.
  		 */
  		public View getView(int position, View convertView, ViewGroup parent) 
  		{
  			ViewHolder holder;
  			
  			if (convertView == null) 
  			{
  				convertView = mInflater.inflate(R.layout.home_level_selector, null);
  				
  				holder = new ViewHolder();
    		
  				holder.home_levelselect_drop = convertView.findViewById(R.id.home_levelselect_drop);
  				holder.small_letter_1 = convertView.findViewById(R.id.small_letter_1);
  				holder.small_letter_2 = convertView.findViewById(R.id.small_letter_2);
  				holder.small_letter_3 = convertView.findViewById(R.id.small_letter_3);
  				holder.big_letter_1 = convertView.findViewById(R.id.big_letter_1);
  				holder.big_letter_2 = convertView.findViewById(R.id.big_letter_2);
  				holder.big_letter_3 = convertView.findViewById(R.id.big_letter_3);
  				holder.small_lock_small = convertView.findViewById(R.id.small_lock_small);
  				holder.small_lock_big = convertView.findViewById(R.id.small_lock_big);
    		
  			} 
  			else 
  			{
  				holder = (ViewHolder) convertView.getTag();
  			}
  			
  			holder.home_levelselect_drop.setVisibility(View.INVISIBLE);
  			
  			// Levels are one-based. For example, position 41 gives 42, which splits into first 0,
  			// second 4, thirth 2. Position 99 gives 100, which splits into first 1, second 0,
  			// thirth 0.
  			int tPos = (position + 1);
  			int tempPos = position + 1;
  			
  			int first = 0;
  			int second = 0;
  			int thirth = 0;
  			
  			// split the level number into hundreds, tens and units digits
  			if(tPos >= 100){first = tPos / 100; tPos = tPos - (first * 100);}
  			if(tPos >= 10){second = tPos / 10; tPos = tPos - (second * 10);} thirth = tPos;
  			
  			// Unlocked when the level number is at most the count; for example, with a count of 1,
  			// only position 0 (level 1) passes.
  			if(tempPos <= NumOfOpenedLevels)
  			{
  				
  				// Only a one-digit level reaches this branch; its single digit goes in the middle
  				// slot. The big images are set too, though hidden, so the selection listener can
  				// show them without another lookup.
  				if(first == 0 && second == 0)
  				{
  					holder.big_letter_2.setVisibility(View.GONE);
  					holder.small_letter_2.setVisibility(View.VISIBLE);				
  					
  					holder.small_letter_2.setBackgroundResource(NumArray.smallNumbers[thirth]);
  					holder.big_letter_2.setBackgroundResource(NumArray.bigNumbers[thirth]);
  				}
  				else if(first == 0)
  				{
  					holder.big_letter_1.setVisibility(View.GONE);
  					holder.big_letter_2.setVisibility(View.GONE);
  					holder.small_letter_1.setVisibility(View.VISIBLE);
  					holder.small_letter_2.setVisibility(View.VISIBLE);
  					
  					
  					holder.small_letter_1.setBackgroundResource(NumArray.smallNumbers[second]);
  					holder.small_letter_2.setBackgroundResource(NumArray.smallNumbers[thirth]);
  					
  					holder.big_letter_1.setBackgroundResource(NumArray.bigNumbers[second]);
  					holder.big_letter_2.setBackgroundResource(NumArray.bigNumbers[thirth]);
  				}
  				else
  				{
  					holder.big_letter_1.setVisibility(View.GONE);
  					holder.big_letter_2.setVisibility(View.GONE);
  					holder.big_letter_3.setVisibility(View.GONE);
  					holder.small_letter_1.setVisibility(View.VISIBLE);
  					holder.small_letter_2.setVisibility(View.VISIBLE);
  					holder.small_letter_3.setVisibility(View.VISIBLE);
  					
  					holder.small_letter_1.setBackgroundResource(NumArray.smallNumbers[first]);
  					holder.small_letter_2.setBackgroundResource(NumArray.smallNumbers[second]);
  					holder.small_letter_3.setBackgroundResource(NumArray.smallNumbers[thirth]);
  					
  					holder.big_letter_1.setBackgroundResource(NumArray.bigNumbers[first]);
  					holder.big_letter_2.setBackgroundResource(NumArray.bigNumbers[second]);
  					holder.big_letter_3.setBackgroundResource(NumArray.bigNumbers[thirth]);
  				}
  				
  				// Tag 0 is what onItemSelected tests for to treat a view as unlocked.
  				convertView.setTag(0);
  			}
  			else
  			{
  				holder.big_letter_1.setVisibility(View.GONE);
  				holder.big_letter_2.setVisibility(View.GONE);
  				holder.big_letter_3.setVisibility(View.GONE);
  				holder.small_letter_1.setVisibility(View.GONE);
  				holder.small_letter_2.setVisibility(View.GONE);
  				holder.small_letter_3.setVisibility(View.GONE);
  				holder.small_lock_small.setVisibility(View.VISIBLE);
  				
  				// Tag 1 makes onItemSelected show the big lock when this view is selected.
  				convertView.setTag(1);
  			}

  			return convertView;
  		}

  		private LayoutInflater mInflater;
  		
  		/**
  		 * Holds the drop marker, three small and three big digit slots, and two lock images for
  		 * one level view.
  		 */
  		static class ViewHolder 
  		{
  			ImageView home_levelselect_drop;
  			
  			ImageView small_letter_1;
  			ImageView small_letter_2;
  			ImageView small_letter_3;
  			ImageView big_letter_1;
  			ImageView big_letter_2;
  			ImageView big_letter_3;
  			
  			ImageView small_lock_small;
  			ImageView small_lock_big;
  		}
  	}
    
    /**
     * Starts the frame animation set as the background of the loading image; onCreate posts it 300
     * ms after setup so that it runs on the main thread.
     */
    class MyAnimationRoutine implements Runnable {
		public void run() 
		{
			ImageView img = findViewById(R.id.mainLoad);
			AnimationDrawable frameAnimation = (AnimationDrawable) img.getBackground();
			frameAnimation.start();
		}
	}
    
}
