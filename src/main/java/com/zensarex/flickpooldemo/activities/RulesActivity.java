/*
 * Shows the rules screen with fade transitions, sends volume keys to the music stream, and hands
 * the back button to RulesBackListener.
 */
package com.zensarex.flickpooldemo.activities;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.widget.Button;

import com.zensarex.flickpooldemo.R;

public class RulesActivity extends Activity {
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed() finishes the activity, so the fade replaces the
        // default exit animation.
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        setContentView(R.layout.rules);
        ((Button) findViewById(R.id.button_back)).setOnClickListener(new RulesBackListener(this));
    }
}
