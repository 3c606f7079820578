/*
 * Single-player menu that inflates its layout and routes the volume keys to the music stream. It
 * binds free play, eight-ball, nine-ball, continuous timed, challenges and back buttons to their
 * listeners, and the back key exits with the entry fade.
 */
package com.zensarex.flickpooldemo.activities;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.widget.Button;

import com.zensarex.flickpooldemo.R;

public class SinglePlayerMenuActivity extends Activity {
	
	/** called when the activity is first created. */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		// Must come before the findViewById calls, which look up the buttons in this layout.
		setContentView(R.layout.singleplayermenu);
		((Button)findViewById(R.id.button_freeplay)).setOnClickListener( new FreePlayListener(this));
		((Button)findViewById(R.id.button_eightball)).setOnClickListener( new EightBallVsComputerListener(this));
		((Button)findViewById(R.id.button_nineball)).setOnClickListener( new VsDroidNineBallClickListener(this));
		((Button)findViewById(R.id.button_continuoustimed)).setOnClickListener( new ContinuousTimedClickListener(this));
		((Button)findViewById(R.id.button_challenges)).setOnClickListener( new ChallengesClickListener(this));
		((Button)findViewById(R.id.button_back)).setOnClickListener( new SinglePlayerMenuBackListener(this));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called after super so the fade overrides the default closing animation.
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}
		
}
