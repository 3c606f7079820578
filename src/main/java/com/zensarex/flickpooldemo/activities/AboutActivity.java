/*
 * Static about screen that fades in and out on entry and on back, routes the volume keys to music
 * audio, and wires a rate button and a back button to their listeners.
 */
package com.zensarex.flickpooldemo.activities;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageButton;

import com.zensarex.flickpooldemo.R;

public class AboutActivity extends Activity {
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The music stream is chosen so the hardware volume keys adjust game audio while this
        // screen is showing.
        super.onCreate(bundle);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        setContentView(R.layout.about);
        ((ImageButton) findViewById(R.id.rateMe)).setOnClickListener(new RateMeListener(this));
        ((Button) findViewById(R.id.button_back)).setOnClickListener(new AboutBackListener(this));
    }
}
