/*
 * Displays one board piece as an ImageView whose type (1, 2 or -1) selects its drawable set. The
 * constructor starts an idle loop: each run plays a one-shot rest animation and schedules the
 * next, until the piece is marked for destruction. The move, selection and destroy methods swap in
 * frame animations. Selection and destroy also set gameBoard.animInProgress and post a 320 ms
 * cleanup that clears the flag, restores the still image and, if marked, detaches the view.
 * gameBoard must be assigned before selection or destroy runs.
 */
package com.zalrevex.sb_lite2;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class GameBall extends ImageView{	
	
	public GameBoard gameBoard;	
	
	private boolean isDest = false;
	/**
	 * Spread of the random idle delay in ms. The constructor overwrites this default.
	 */
	private int timeOfDelay = 5000;
	/**
	 * Delay in ms before taskDestroy's cleanup runs; it is set to 320 before each call.
	 */
	private int timerDelay = 0;
	private Thread thr, thr1;
	
	/**
	 * Only 1, 2 and -1 have images; any other value sets no background and plays no animation.
	 */
	public int ballType;
	
	/**
	 * Separate handlers keep the idle loop and the cleanup scheduling independently. Both bind to
	 * the constructing thread's Looper, so the piece must be built on a Looper thread.
	 */
	Handler taskStandart;
	Handler taskDestroy;
	
	
	
	public GameBall(Context context, int value, int _type) {
		super(context);
		
		ballType = _type;
		// For example, value 5000 gives idle gaps of 1000 to 5999 ms.
		timeOfDelay = value;
		
		setStandartImage();
		
		taskStandart = new Handler();
		taskDestroy = new Handler();
		
		//set ball on standart(anim standart)
		taskStandartAnimation();		
	}
	
	private void setStandartImage()
	{
		if(ballType == 1)
			setBackgroundResource(R.drawable.game_drop_blue);
		else if(ballType == 2)
			setBackgroundResource(R.drawable.black_bul);
		else if(ballType == -1)
			setBackgroundResource(R.drawable.red_bug);
	}
	
	public void startMoveAnimation()
	{
		// Type -1 has no motion animation and keeps its current background. No cleanup is
		// scheduled, so the motion plays until something else replaces the background.
		if(ballType == 1)
		{
			setBackgroundResource(R.drawable.drop_motion);
			// The cast assumes the resource is an animation-list drawable; any other drawable
			// throws ClassCastException.
			AnimationDrawable frameAnimation = (AnimationDrawable)getBackground();
			frameAnimation.start();
		}
		else if(ballType == 2)
		{
			setBackgroundResource(R.drawable.black_drop_motion);
			AnimationDrawable frameAnimation = (AnimationDrawable)getBackground();
			frameAnimation.start();
		}
		
		setScaleType(ImageView.ScaleType.CENTER);
	}
	
	public void startDesroyAnimation(boolean dest)
	{		
		// With true, the idle loop stops and the cleanup detaches the view. With false, the
		// explosion plays but the piece stays.
		isDest = dest;
		
		if(ballType == 1)
		{
			setBackgroundResource(R.drawable.drop_explosion);
			AnimationDrawable frameAnimation = (AnimationDrawable)getBackground();
			frameAnimation.start();
		}
		else if(ballType == 2)
		{
			setBackgroundResource(R.drawable.black_drop_explosion);
			AnimationDrawable frameAnimation = (AnimationDrawable)getBackground();
			frameAnimation.start();
		}
		
		setScaleType(ImageView.ScaleType.CENTER);
		
		//set animation in prosess
		gameBoard.animInProgress = true;
		
		//set delay
		timerDelay = 320;
		taskDestroy();
	}
	
	
	public void startSelectionAnimation()
	{
		// This shares the cleanup with destroy but leaves isDest unchanged, so the view is removed
		// only if an earlier destroy call passed true.
		if(ballType == 1)
		{
			setBackgroundResource(R.drawable.drop_selection);
			AnimationDrawable frameAnimation = (AnimationDrawable)getBackground();
	    frameAnimation.start();
		}
		else if(ballType == 2)
		{
			setBackgroundResource(R.drawable.black_drop_selection);
			AnimationDrawable frameAnimation = (AnimationDrawable)getBackground();
	    frameAnimation.start();
		}
		
		setScaleType(ImageView.ScaleType.CENTER);
		
		//set animation in prosess
		gameBoard.animInProgress = true;
		
		//set delay
		timerDelay = 320;
		taskDestroy();
	}
	
	
	public void destroyBall()
	{
        // The cast assumes a RelativeLayout parent. Once the view is detached the parent is null,
        // so repeated calls do nothing.
        RelativeLayout myView = (RelativeLayout) getParent();
        if(myView != null) {
            myView.removeView(this);
        }
	}
	
	private void startStandAnim()
	{
		// Once isDest is true, the chain ends here because nothing reschedules it.
		if(!isDest)
		{
			setStandartImage();
			
			if(ballType == 1)
			{
				setBackgroundResource(R.drawable.drop_rest);
				AnimationDrawable frameAnimation = (AnimationDrawable)getBackground();
				// One-shot makes the rest animation play once and hold its last frame until the
				// next tick.
				frameAnimation.setOneShot(true);
		    frameAnimation.start();
			}
			else if(ballType == 2)
			{
				setBackgroundResource(R.drawable.black_drop_rest);
				AnimationDrawable frameAnimation = (AnimationDrawable)getBackground();
				frameAnimation.setOneShot(true);
		    frameAnimation.start();
			}
			else if(ballType == -1)
			{
				setBackgroundResource(R.drawable.bug_rest);
				AnimationDrawable frameAnimation = (AnimationDrawable)getBackground();
				frameAnimation.setOneShot(true);
		    frameAnimation.start();
			}
			
			setScaleType(ImageView.ScaleType.CENTER);
			
			taskStandartAnimation();
		}
	}
	
	private void taskStandartAnimation()
	{
		taskStandart.postDelayed(new Runnable()
			{
				@Override
				public void run(){
					startStandAnim();
				}      
			}, (long)(Math.random()*timeOfDelay + 1000));	
	}
	private void taskDestroy()
	{
		taskDestroy.postDelayed(new Runnable()
			{
				@Override
				public void run(){
					// This runs timerDelay ms after posting and clears the board-wide flag,
					// whatever other pieces are doing.
					gameBoard.animInProgress = false;
					
					setStandartImage();
					
					if(isDest)
						destroyBall();
				}      
			}, timerDelay);	
	}
}
