/*
 * Displays a six-row high-score table. onCreate binds a name view and a score view for each row,
 * gives each the custom font, and then mLoadPrefs fills them from the mScores string kept in the
 * SBDataTemp preferences. mLoadPrefs writes into those bound views, so it has to run after the
 * findViewById calls. The back button only finishes the activity.
 */
package com.zalrevex.sb_lite2;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class scoreBoard extends Activity {
	
	private TextView scorePlayer1;
	private TextView scorePlayer1Num;
	private TextView scorePlayer2;
	private TextView scorePlayer2Num;
	private TextView scorePlayer3;
	private TextView scorePlayer3Num;
	private TextView scorePlayer4;
	private TextView scorePlayer4Num;
	private TextView scorePlayer5;
	private TextView scorePlayer5Num;
	private TextView scorePlayer6;
	private TextView scorePlayer6Num;
	
	/**
	 * Loaded once in onCreate and applied to all twelve text views.
	 */
	Typeface mFont;
	
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.score_board);
	        
	     // Set fonts for text fields
			mFont = Typeface.createFromAsset(getAssets(), "fonts/mf.ttf");
			
			Button scoreboard_BackButton = findViewById(R.id.scoreboard_BackButton);
			scoreboard_BackButton.setOnClickListener(scoreboard_BackButtonList);
			
		// Set text fields
			scorePlayer1 = findViewById(R.id.scorePlayer1);
			scorePlayer1.setTypeface(mFont);
			scorePlayer1Num = findViewById(R.id.scorePlayer1Num);
			scorePlayer1Num.setTypeface(mFont);
			scorePlayer2 = findViewById(R.id.scorePlayer2);
			scorePlayer2.setTypeface(mFont);
			scorePlayer2Num = findViewById(R.id.scorePlayer2Num);
			scorePlayer2Num.setTypeface(mFont);
			scorePlayer3 = findViewById(R.id.scorePlayer3);
			scorePlayer3.setTypeface(mFont);
			scorePlayer3Num = findViewById(R.id.scorePlayer3Num);
			scorePlayer3Num.setTypeface(mFont);
			scorePlayer4 = findViewById(R.id.scorePlayer4);
			scorePlayer4.setTypeface(mFont);
			scorePlayer4Num = findViewById(R.id.scorePlayer4Num);
			scorePlayer4Num.setTypeface(mFont);
			scorePlayer5 = findViewById(R.id.scorePlayer5);
			scorePlayer5.setTypeface(mFont);
			scorePlayer5Num = findViewById(R.id.scorePlayer5Num);
			scorePlayer5Num.setTypeface(mFont);
			scorePlayer6 = findViewById(R.id.scorePlayer6);
			scorePlayer6.setTypeface(mFont);
			scorePlayer6Num = findViewById(R.id.scorePlayer6Num);
			scorePlayer6Num.setTypeface(mFont);
			
			
			// Called last because it sets text on the views bound above.
			mLoadPrefs();
			
	 }
	 
	 /**
	  * Expects mScores to hold a leading piece and then six bar-separated entries, each written as
	  * name_score.
	  */
	 public void mLoadPrefs() {
		 
		 	//retrieve the score string
		 	SharedPreferences settings = getSharedPreferences("SBDataTemp", MODE_PRIVATE);
			// Reads from the same SBDataTemp file that other screens use.
			StringBuffer mScores = new StringBuffer(settings.getString("mScores", "|"));
			//split the string based on the | character
			 String tempScore[] = mScores.toString().split("\\|");
			 //split each section based on the _ character
			 String tempScore1[] = tempScore[1].split("\\_");
			 scorePlayer1.setText(tempScore1[0]);
			 scorePlayer1Num.setText(tempScore1[1]);
			 // The same array variable is reused for each following row, indices 2 to 6.
			 tempScore1 = tempScore[2].split("\\_");
			 scorePlayer2.setText(tempScore1[0]);
			 scorePlayer2Num.setText(tempScore1[1]);
			 tempScore1 = tempScore[3].split("\\_");
			 scorePlayer3.setText(tempScore1[0]);
			 scorePlayer3Num.setText(tempScore1[1]);
			 tempScore1 = tempScore[4].split("\\_");
			 scorePlayer4.setText(tempScore1[0]);
			 scorePlayer4Num.setText(tempScore1[1]);
			 tempScore1 = tempScore[5].split("\\_");
			 scorePlayer5.setText(tempScore1[0]);
			 scorePlayer5Num.setText(tempScore1[1]);
			 tempScore1 = tempScore[6].split("\\_");
			 scorePlayer6.setText(tempScore1[0]);
			 scorePlayer6Num.setText(tempScore1[1]);
	}
	 
	 /**
	  * Leaves the table without saving anything, since this screen only reads the scores.
	  */
	 public View.OnClickListener scoreboard_BackButtonList = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
}
