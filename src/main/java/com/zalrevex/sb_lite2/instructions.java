/*
 * Shows the instructions screen in the custom font and closes on any tap of its layout. If the
 * gameStart flag in the SBDataTemp preferences is true, the tap first opens GameScreen, so one
 * screen serves both as a help page and as a step before a game starts.
 */
package com.zalrevex.sb_lite2;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class instructions extends Activity{
	
	/**
	 * Stays false when the preference has never been written, so the tap then only closes the
	 * screen.
	 */
	private boolean NexWind = false; 
	
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        
	     // Set fonts for text fields
			Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/mf.ttf");
	        
	        setContentView(R.layout.instructions);
	        LinearLayout instructionsLL = findViewById(R.id.instructionsLL);
	        // The whole layout is the tap target, so a touch anywhere on the page moves on.
	        instructionsLL.setOnClickListener(instructionsLLList);
	        TextView instrScoreTV = findViewById(R.id.instrScoreTV);
	        instrScoreTV.setTypeface(mFont);
	        TextView instrTimerTV = findViewById(R.id.instrTimerTV);
	        instrTimerTV.setTypeface(mFont);
	        TextView instrUndoTV = findViewById(R.id.instrUndoTV);
	        instrUndoTV.setTypeface(mFont);
	        TextView instrHintTV = findViewById(R.id.instrHintTV);
	        instrHintTV.setTypeface(mFont);
	        
	        SharedPreferences settings = getSharedPreferences("SBDataTemp", MODE_PRIVATE);
            // Read once here; a change to the flag made while this screen is open is not seen
            // until the activity is created again.
            NexWind = settings.getBoolean("gameStart", false);
	    }
	 
	 	///////////////////////////CLICK LISTENER////////////////////////////
	    public View.OnClickListener instructionsLLList = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without the flag, finishing returns to whatever screen opened this one.
				if(NexWind == false){
					finish();
				}else{
					//Go to GameScreen
		            Intent intent = new Intent();
		            intent.setClass(instructions.this, GameScreen.class);
		            startActivity(intent);
		            // Finishing after starting GameScreen keeps this page off the back stack, so
		            // Back from the game skips it.
		            finish();
				}
			}
		};
}
