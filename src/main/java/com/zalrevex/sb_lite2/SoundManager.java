/*
 * Plays the game's sound effects and looping tracks through one shared SoundPool. A caller takes
 * the single instance from getInstance, calls initSounds with a Context to build the pool, the id
 * map and the AudioManager handle, then calls addSounds to load each raw resource. A play call
 * made before both steps throws a NullPointerException. The int constants are the keys callers
 * pass in, and the map turns each key into the sample id that SoundPool.load returned. Volume is
 * read fresh from the ring stream's level on every play.
 */
package com.zalrevex.sb_lite2;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;

/**
 * One lazily created instance is shared by every screen, so sounds loaded once stay available
 * across activities.
 */
public final class SoundManager { //SINGLETON
	
	/**
	 * Keys 1 to 15 are distinct; a new sound needs its own constant and a matching put in
	 * addSounds, or play gets a null id.
	 */
	public static final int MENU_SOUND = 1;
	public static final int GAME_WIN = 2;
	public static final int GAME_BIGWIN = 3;
	public static final int TIMER_0 = 4;
	public static final int TIMER_1 = 5;
	public static final int TIMER_2 = 6;
	public static final int TIMER_3 = 7;
	public static final int TIMER_4 = 8;
	public static final int TIMER_5 = 9;
	public static final int GAME_DROP_FLICK = 10;
	public static final int GAME_DROP_POP = 11;
	public static final int GAME_HINT_UNDO = 12;
	public static final int GAME_OPEN_MENU = 13;
	public static final int GAME_LOSE = 14;
	public static final int GAME_DRIP= 15;
	
	private static SoundManager _instance = null;
	private SoundPool mSoundPool;
	private AudioManager mAudioManager;
	private Context mContext;
	private Map<Integer, Integer> mSoundPoolMap;
	
	/**
	 * Synchronized so two threads that both see null cannot each create an instance.
	 */
	public static synchronized SoundManager getInstance( ) {
		if (_instance == null) {
			_instance = new SoundManager( );
		}
		return _instance;
	}
	
	public void initSounds(Context theContext) {
		mContext = theContext;
		// At most four samples sound at once through this pool.
		mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0); //(#of concurrent streams, stream type, sample quality)
		// A fresh map, so calling initSounds again forgets ids from any earlier addSounds.
		mSoundPoolMap = new HashMap<Integer, Integer>();
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
	}

	public void addSounds() {
		// SoundPool.load returns the id at once but decodes in the background, so a play issued
		// right after loading may stay silent.
		mSoundPoolMap.put(MENU_SOUND, mSoundPool.load(mContext, R.raw.menu_ambient, 1));
		mSoundPoolMap.put(GAME_WIN, mSoundPool.load(mContext, R.raw.game_win, 1));
		mSoundPoolMap.put(GAME_BIGWIN, mSoundPool.load(mContext, R.raw.game_bigwin, 1));
		mSoundPoolMap.put(TIMER_0, mSoundPool.load(mContext, R.raw.game_timer0, 1));
		mSoundPoolMap.put(TIMER_1, mSoundPool.load(mContext, R.raw.game_timer1, 1));
		mSoundPoolMap.put(TIMER_2, mSoundPool.load(mContext, R.raw.game_timer2, 1));
		mSoundPoolMap.put(TIMER_3, mSoundPool.load(mContext, R.raw.game_timer3, 1));
		mSoundPoolMap.put(TIMER_4, mSoundPool.load(mContext, R.raw.game_timer4, 1));
		mSoundPoolMap.put(TIMER_5, mSoundPool.load(mContext, R.raw.game_timer5, 1));
		mSoundPoolMap.put(GAME_DROP_FLICK, mSoundPool.load(mContext, R.raw.game_dropflick, 1));
		mSoundPoolMap.put(GAME_DROP_POP, mSoundPool.load(mContext, R.raw.game_droppop, 1));
		mSoundPoolMap.put(GAME_HINT_UNDO, mSoundPool.load(mContext, R.raw.game_hintundo, 1));
		mSoundPoolMap.put(GAME_OPEN_MENU, mSoundPool.load(mContext, R.raw.game_openmenu, 1));
		mSoundPoolMap.put(GAME_LOSE, mSoundPool.load(mContext, R.raw.game_lose, 1));
		mSoundPoolMap.put(GAME_DRIP, mSoundPool.load(mContext, R.raw.splash_drip, 1));
	}
	
	public void playSound(int index) { //Short Sound playback from the SoundPool
		// Ring level over its maximum gives a 0 to 1 gain, e.g. level 5 of max 7 gives about
		// 0.714.
		float streamVolume = (float) mAudioManager.getStreamVolume(AudioManager.STREAM_RING) / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
		// Loop 0 plays the sample once; the right channel gets 0.99 of the left gain.
		mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume*0.99f, 1, 0, 1f);
		//(index of the sound, left volume, right volume, priority, loop, playback speed)
		
	}
	
	public void playLoopedSound(int index) { // Continuous Looping File Playback.
		float streamVolume = (float) mAudioManager.getStreamVolume(AudioManager.STREAM_RING) / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
		// Loop -1 repeats until the stream is stopped, at the same gain on both channels.
		mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, -1, 1f);
	}
	
	public void stopLoopedSound(int index) {
		mSoundPool.release();
    	mSoundPool.stop(mSoundPoolMap.get(index));
	}
}
