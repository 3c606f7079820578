/*
 * Main menu screen, built on LicenseCheckActivity, that loads the menu layout and gives each of
 * its eight buttons its own click listener, covering the single and two player modes, preferences,
 * controls, rules, statistics, about and exit. The volume keys control music audio, and a fade
 * transition runs on entry.
 */
package com.zensarex.flickpooldemo.activities;

import android.media.AudioManager;
import android.os.Bundle;
import android.widget.Button;

import com.zensarex.flickpooldemo.R;

public class MenuActivity extends LicenseCheckActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        // The layout must be set before the findViewById calls below, or they return null and the
        // casts fail.
        setContentView(R.layout.menu);
        ((Button) findViewById(R.id.button_singleplayer)).setOnClickListener(new SinglePlayerOpenListener(this));
        ((Button) findViewById(R.id.button_twoplayer)).setOnClickListener(new TwoPlayerOpenListener(this));
        ((Button) findViewById(R.id.button_preferences)).setOnClickListener(new PreferencesOpenListener(this));
        ((Button) findViewById(R.id.button_controls)).setOnClickListener(new ControlsOpenListener(this));
        ((Button) findViewById(R.id.button_rules)).setOnClickListener(new RulesOpenListener(this));
        ((Button) findViewById(R.id.button_stats)).setOnClickListener(new StatisticsOpenListener(this));
        ((Button) findViewById(R.id.button_about)).setOnClickListener(new AboutOpenListener(this));
        ((Button) findViewById(R.id.button_exit)).setOnClickListener(new MenuExitListener(this));
    }
}
