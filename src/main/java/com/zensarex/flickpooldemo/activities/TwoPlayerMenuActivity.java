/*
 * Two-player menu that inflates its layout, routes the volume keys to the music stream, and wires
 * the eight-ball, nine-ball and back buttons to their listeners. The system back key leaves with
 * the same fade played on entry.
 */
package com.zensarex.flickpooldemo.activities;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.widget.Button;

import com.zensarex.flickpooldemo.R;

public class TwoPlayerMenuActivity extends Activity {
	
	/** called when the activity is first created. */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		// Must come before the findViewById calls, which look up the buttons in this layout.
		setContentView(R.layout.twoplayermenu);
		((Button)findViewById(R.id.button_eightball)).setOnClickListener( new TwoPlayerEightBallClickListener(this));
		((Button)findViewById(R.id.button_nineball)).setOnClickListener( new TwoPlayerNineBallClickListener(this));
		((Button)findViewById(R.id.button_back)).setOnClickListener( new TwoPlayerBackClickListener(this));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called after super so the fade overrides the animation of the default back handling.
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}
		
}
