package com.zensarex.flickpooldemo.activities;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.zensarex.flickpooldemo.R;
import com.zensarex.flickpooldemo.support.Preferences;

/**
 * Read-only view of stored results: wins and losses per difficulty for eight and nine ball, the
 * balls-potted record, and which challenges are done.
 */
public class StatisticsActivity extends Activity {

	/**
	 * Created anew in every onCreate; this screen only reads from it.
	 */
	private Preferences stats;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		setContentView(R.layout.statistics);
		
		
		// Reused for each counter; each value is shown as its decimal string.
		int tis = 0 ;
		stats = new Preferences(this);
				
		// These key strings must match the ones the results are stored under; nothing here checks
		// them.
		tis = stats.getInt2("EIGHT_BALL_EASY_WON");
		((TextView)findViewById(R.id.EightBallEasyWon)).setText(String.valueOf(tis));
		
		tis = stats.getInt2("EIGHT_BALL_EASY_LOST");
		((TextView)findViewById(R.id.EightBallEasyLost)).setText(String.valueOf(tis));

		tis = stats.getInt2("EIGHT_BALL_MEDIUM_WON");
		((TextView)findViewById(R.id.EightBallMediumWon)).setText(String.valueOf(tis));
		
		tis = stats.getInt2("EIGHT_BALL_MEDIUM_LOST");
		((TextView)findViewById(R.id.EightBallMediumLost)).setText(String.valueOf(tis));

		tis = stats.getInt2("EIGHT_BALL_HARD_WON");
		((TextView)findViewById(R.id.EightBallHardWon)).setText(String.valueOf(tis));
		
		tis = stats.getInt2("EIGHT_BALL_HARD_LOST");
		((TextView)findViewById(R.id.EightBallHardLost)).setText(String.valueOf(tis));
		
		tis = stats.getInt2("EIGHT_BALL_INSANE_WON");
		((TextView)findViewById(R.id.EightBallInsaneWon)).setText(String.valueOf(tis));
		
		tis = stats.getInt2("EIGHT_BALL_INSANE_LOST");
		((TextView)findViewById(R.id.EightBallInsaneLost)).setText(String.valueOf(tis));
		
		tis = stats.getInt2("NINE_BALL_EASY_WON");
		((TextView)findViewById(R.id.NineBallEasyWon)).setText(String.valueOf(tis));
		
		tis = stats.getInt2("NINE_BALL_EASY_LOST");
		((TextView)findViewById(R.id.NineBallEasyLost)).setText(String.valueOf(tis));

		tis = stats.getInt2("NINE_BALL_MEDIUM_WON");
		((TextView)findViewById(R.id.NineBallMediumWon)).setText(String.valueOf(tis));
		
		tis = stats.getInt2("NINE_BALL_MEDIUM_LOST");
		((TextView)findViewById(R.id.NineBallMediumLost)).setText(String.valueOf(tis));

		tis = stats.getInt2("NINE_BALL_HARD_WON");
		((TextView)findViewById(R.id.NineBallHardWon)).setText(String.valueOf(tis));
		
		tis = stats.getInt2("NINE_BALL_HARD_LOST");
		((TextView)findViewById(R.id.NineBallHardLost)).setText(String.valueOf(tis));
		
		tis = stats.getInt2("NINE_BALL_INSANE_WON");
		((TextView)findViewById(R.id.NineBallInsaneWon)).setText(String.valueOf(tis));
		
		tis = stats.getInt2("NINE_BALL_INSANE_LOST");
		((TextView)findViewById(R.id.NineBallInsaneLost)).setText(String.valueOf(tis));
		
		// Unlike the win and loss counts, the record gets a label, so 42 is shown as "Record: 42".
		tis = stats.getInt2("BALLS_POTTED_RECORD");
		((TextView)findViewById(R.id.ContinuousTimedRecord)).setText("Record: " + String.valueOf(tis));
		
		// A missing key reads as false, so an unplayed challenge keeps the status text from the
		// layout.
		boolean ballstring = stats.getBoolean2("FOUR_MINUTE_CHALLENGE_COMPLETED", false);
		// Only a true flag changes the text; a false flag leaves the layout text as it is.
		if (ballstring){
			((TextView)findViewById(R.id.FourMinuteChallengeStatus)).setText("Completed");
		}
		
		ballstring = stats.getBoolean2("THREE_MINUTE_CHALLENGE_COMPLETED", false);
		if (ballstring){
			((TextView)findViewById(R.id.ThreeMinuteChallengeStatus)).setText("Completed");
		}
		
		ballstring = stats.getBoolean2("TWO_MINUTE_CHALLENGE_COMPLETED", false);
		if (ballstring){
			((TextView)findViewById(R.id.TwoMinuteChallengeStatus)).setText("Completed");
		}
		
		ballstring = stats.getBoolean2("FIVE_VISIT_CHALLENGE_COMPLETED", false);
		if (ballstring){
			((TextView)findViewById(R.id.FiveVisitChallengeStatus)).setText("Completed");
		}
		
		ballstring = stats.getBoolean2("THREE_VISIT_CHALLENGE_COMPLETED", false);
		if (ballstring){
			((TextView)findViewById(R.id.ThreeVisitChallengeStatus)).setText("Completed");
		}
		
		ballstring = stats.getBoolean2("ONE_VISIT_CHALLENGE_COMPLETED", false);
		if (ballstring){
			((TextView)findViewById(R.id.OneVisitChallengeStatus)).setText("Completed");
		}
				
					
		((Button)findViewById(R.id.button_back)).setOnClickListener( new StatisticsBackListener(this));

	}

}
