/*
 * Read-only statistics screen. It takes win and loss counts for each difficulty of eight-ball and
 * nine-ball, the continuous-timed potting record and six challenge completion flags from
 * Preferences, and writes them into the matching text views. The counts always overwrite their
 * views, while a challenge status view changes to Completed only when its flag is set. The back
 * button and the back key both leave with a fade.
 */
package com.zensarex.flickpooldemo.activities;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.zensarex.flickpooldemo.R;
import com.zensarex.flickpooldemo.support.Preferences;

public class StatisticsActivity extends Activity {

	/**
	 * Source of every count and flag shown here, created in onCreate with this activity passed in;
	 * the screen only reads from it.
	 */
	private Preferences stats;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super so the fade replaces the default closing animation.
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		// Set before any lookup so the findViewById calls below find the statistics views.
		setContentView(R.layout.statistics);
		
		
		// Reused for each counter and converted with String.valueOf before display, because
		// setText given a bare int treats it as a string resource id.
		int count;
		stats = new Preferences(this);
				
		// The keys follow the pattern game, difficulty, result, going easy through insane with won
		// before lost for each level.
		count = stats.getInt("EIGHT_BALL_EASY_WON");
		((TextView)findViewById(R.id.EightBallEasyWon)).setText(String.valueOf(count));
		
		count = stats.getInt("EIGHT_BALL_EASY_LOST");
		((TextView)findViewById(R.id.EightBallEasyLost)).setText(String.valueOf(count));

		count = stats.getInt("EIGHT_BALL_MEDIUM_WON");
		((TextView)findViewById(R.id.EightBallMediumWon)).setText(String.valueOf(count));
		
		count = stats.getInt("EIGHT_BALL_MEDIUM_LOST");
		((TextView)findViewById(R.id.EightBallMediumLost)).setText(String.valueOf(count));

		count = stats.getInt("EIGHT_BALL_HARD_WON");
		((TextView)findViewById(R.id.EightBallHardWon)).setText(String.valueOf(count));
		
		count = stats.getInt("EIGHT_BALL_HARD_LOST");
		((TextView)findViewById(R.id.EightBallHardLost)).setText(String.valueOf(count));
		
		count = stats.getInt("EIGHT_BALL_INSANE_WON");
		((TextView)findViewById(R.id.EightBallInsaneWon)).setText(String.valueOf(count));
		
		count = stats.getInt("EIGHT_BALL_INSANE_LOST");
		((TextView)findViewById(R.id.EightBallInsaneLost)).setText(String.valueOf(count));
		
		// The same eight keys for nine-ball, in the same order as the eight-ball block.
		count = stats.getInt("NINE_BALL_EASY_WON");
		((TextView)findViewById(R.id.NineBallEasyWon)).setText(String.valueOf(count));
		
		count = stats.getInt("NINE_BALL_EASY_LOST");
		((TextView)findViewById(R.id.NineBallEasyLost)).setText(String.valueOf(count));

		count = stats.getInt("NINE_BALL_MEDIUM_WON");
		((TextView)findViewById(R.id.NineBallMediumWon)).setText(String.valueOf(count));
		
		count = stats.getInt("NINE_BALL_MEDIUM_LOST");
		((TextView)findViewById(R.id.NineBallMediumLost)).setText(String.valueOf(count));

		count = stats.getInt("NINE_BALL_HARD_WON");
		((TextView)findViewById(R.id.NineBallHardWon)).setText(String.valueOf(count));
		
		count = stats.getInt("NINE_BALL_HARD_LOST");
		((TextView)findViewById(R.id.NineBallHardLost)).setText(String.valueOf(count));
		
		count = stats.getInt("NINE_BALL_INSANE_WON");
		((TextView)findViewById(R.id.NineBallInsaneWon)).setText(String.valueOf(count));
		
		count = stats.getInt("NINE_BALL_INSANE_LOST");
		((TextView)findViewById(R.id.NineBallInsaneLost)).setText(String.valueOf(count));
		
		// The record carries a label, so a stored 12 shows as Record: 12.
		count = stats.getInt("BALLS_POTTED_RECORD");
		((TextView)findViewById(R.id.ContinuousTimedRecord)).setText("Record: " + String.valueOf(count));
		
		// With a false default, a challenge that has no stored flag counts as not completed and
		// its view keeps the layout's own text.
		boolean completed = stats.getBoolean("FOUR_MINUTE_CHALLENGE_COMPLETED", false);
		if (completed){
			((TextView)findViewById(R.id.FourMinuteChallengeStatus)).setText("Completed");
		}
		
		completed = stats.getBoolean("THREE_MINUTE_CHALLENGE_COMPLETED", false);
		if (completed){
			((TextView)findViewById(R.id.ThreeMinuteChallengeStatus)).setText("Completed");
		}
		
		completed = stats.getBoolean("TWO_MINUTE_CHALLENGE_COMPLETED", false);
		if (completed){
			((TextView)findViewById(R.id.TwoMinuteChallengeStatus)).setText("Completed");
		}
		
		completed = stats.getBoolean("FIVE_VISIT_CHALLENGE_COMPLETED", false);
		if (completed){
			((TextView)findViewById(R.id.FiveVisitChallengeStatus)).setText("Completed");
		}
		
		completed = stats.getBoolean("THREE_VISIT_CHALLENGE_COMPLETED", false);
		if (completed){
			((TextView)findViewById(R.id.ThreeVisitChallengeStatus)).setText("Completed");
		}
		
		completed = stats.getBoolean("ONE_VISIT_CHALLENGE_COMPLETED", false);
		if (completed){
			((TextView)findViewById(R.id.OneVisitChallengeStatus)).setText("Completed");
		}
				
					
		((Button)findViewById(R.id.button_back)).setOnClickListener( new StatisticsBackListener(this));

	}

}
