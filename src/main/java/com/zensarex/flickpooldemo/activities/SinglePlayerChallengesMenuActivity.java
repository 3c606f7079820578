/*
 * Challenge-selection screen that inflates the challenges layout and binds six challenge buttons
 * to listeners, each of which launches the game and finishes this screen, plus a back button. The
 * back button and the system back key both leave with the same fade played on entry.
 */
package com.zensarex.flickpooldemo.activities;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.widget.Button;

import com.zensarex.flickpooldemo.R;

public class SinglePlayerChallengesMenuActivity extends Activity {
	
	/** called when the activity is first created. */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The volume keys adjust the music stream while this screen is in front, rather than the
		// ringer volume.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		// The layout must be set before the findViewById lookups below, which otherwise return
		// null and fail on the casts' setOnClickListener calls.
		setContentView(R.layout.singleplayerchallengesmenu);
		
		((Button)findViewById(R.id.button_fourminutechallenge)).setOnClickListener( new FourMinuteChallengeClickListener(this));
		((Button)findViewById(R.id.button_threeminutechallenge)).setOnClickListener( new ThreeMinuteChallengeListener(this));
		((Button)findViewById(R.id.button_twominutechallenge)).setOnClickListener( new TwoMinuteChallengeClickListener(this));
		((Button)findViewById(R.id.button_fivevisitchallenge)).setOnClickListener( new FiveVisitChallengeListener(this));
		((Button)findViewById(R.id.button_threevisitchallenge)).setOnClickListener( new ThreeVisitChallengeListener(this));
		((Button)findViewById(R.id.button_onevisitchallenge)).setOnClickListener( new OneVisitChallengeListener(this));
		
		((Button)findViewById(R.id.button_back)).setOnClickListener( new ChallengesMenuBackListener(this));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called after super so the fade replaces the closing animation started by the default
		// back handling.
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}
		
}
