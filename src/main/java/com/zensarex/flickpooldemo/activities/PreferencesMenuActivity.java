/*
 * Screen for choosing table colour, regular and challenge ball sets, difficulty and sound.
 * onCreate reads each setting from Preferences into fields, applying defaults, and then
 * updatePreferences paints the table buttons, ball set images, spinner and toggle from those
 * fields before the listeners are attached. savePreferences writes the fields back under the same
 * keys that FlickPoolGameActivity reads.
 */
package com.zensarex.flickpooldemo.activities;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zensarex.flickpooldemo.R;
import com.zensarex.flickpooldemo.model.ColorOption;
import com.zensarex.flickpooldemo.model.Difficulty;
import com.zensarex.flickpooldemo.model.TableTheme;
import com.zensarex.flickpooldemo.support.Preferences;

public class PreferencesMenuActivity extends Activity {
    /**
     * These four selections are loaded in onCreate, and each one must be non-null when
     * updatePreferences switches on it or savePreferences calls toString on it.
     */
    ColorOption tableColour;
    TableTheme ballSet;
    TableTheme challengeBallSet;
    Difficulty difficulty;
    /**
     * The unlocked flags decide which tables can be chosen and which images are shown here.
     * savePreferences never writes them.
     */
    boolean blueUnlocked = false;
    boolean redUnlocked = false;
    boolean blackUnlocked = false;
    /**
     * Mirrors the sound toggle; it is stored under SOUND_PREFERENCE and defaults to on.
     */
    boolean soundOn;
    /**
     * Assigned first in onCreate, so savePreferences throws NullPointerException if it runs before
     * onCreate.
     */
    Preferences storage;

    /**
     * The images are set in three passes: plain, then locked, then selected. Because the selected
     * image comes last, it wins. For example, with BLUE selected and blueUnlocked false, the blue
     * button goes plain, then locked, and ends up selected.
     */
    final void updatePreferences() {
        ImageButton greenButton = (ImageButton) findViewById(R.id.poolTableGreen);
        ImageButton blueButton = (ImageButton) findViewById(R.id.poolTableBlue);
        ImageButton redButton = (ImageButton) findViewById(R.id.poolTableRed);
        ImageButton blackButton = (ImageButton) findViewById(R.id.poolTableBlack);
        greenButton.setImageResource(R.drawable.pool_table_button_green);
        blueButton.setImageResource(R.drawable.pool_table_button_blue);
        redButton.setImageResource(R.drawable.pool_table_button_red);
        blackButton.setImageResource(R.drawable.pool_table_button_black);
        if (!this.blueUnlocked) {
            blueButton.setImageResource(R.drawable.pool_table_button_blue_locked);
        }
        if (!this.redUnlocked) {
            redButton.setImageResource(R.drawable.pool_table_button_red_locked);
        }
        if (!this.blackUnlocked) {
            blackButton.setImageResource(R.drawable.pool_table_button_black_locked);
        }
        // There is no default case, so a colour outside these four leaves every table showing its
        // plain or locked image.
        switch (this.tableColour) {
            case RED:
                redButton.setImageResource(R.drawable.pool_table_button_red_selected);
                break;
            case GREEN:
                greenButton.setImageResource(R.drawable.pool_table_button_green_selected);
                break;
            case BLUE:
                blueButton.setImageResource(R.drawable.pool_table_button_blue_selected);
                break;
            case BLACK:
                blackButton.setImageResource(R.drawable.pool_table_button_black_selected);
                break;
        }
        ImageButton imageButton = (ImageButton) findViewById(R.id.button_balls);
        TextView textView = (TextView) findViewById(R.id.text_BallSetSetting);
        // Only the regular sets match here. If a challenge set is stored, the image and text keep
        // their previous content.
        switch (this.ballSet) {
            case CLASSIC:
                imageButton.setImageResource(R.drawable.button_balls_classic);
                textView.setText("Classic");
                break;
            case MODERN:
                imageButton.setImageResource(R.drawable.button_balls_modern);
                textView.setText("Modern");
                break;
            case STARS_AND_STRIPES:
                imageButton.setImageResource(R.drawable.button_balls_stars_and_stripes);
                textView.setText("Stars and stripes");
                break;
        }
        imageButton = (ImageButton) findViewById(R.id.button_challenge_balls);
        textView = (TextView) findViewById(R.id.text_ChallengeBallSetSetting);
        // Only the challenge sets match here. If a regular set is stored, the image and text keep
        // their previous content.
        switch (this.challengeBallSet) {
            case CHALLENGE_RED:
                imageButton.setImageResource(R.drawable.button_balls_red);
                textView.setText("Classic red");
                break;
            case CHALLENGE_STARS:
                imageButton.setImageResource(R.drawable.button_balls_stars);
                textView.setText("Stars");
                break;
            case CHALLENGE_SMILEY:
                imageButton.setImageResource(R.drawable.button_balls_smiley);
                textView.setText("Smiley");
                break;
        }
        // Spinner positions 0 to 3 follow the order EASY, MEDIUM, HARD, INSANE, so the spinner's
        // entries must keep that order.
        Spinner spinner = (Spinner) findViewById(R.id.difficulty);
        switch (this.difficulty) {
            case EASY:
                spinner.setSelection(0);
                break;
            case MEDIUM:
                spinner.setSelection(1);
                break;
            case HARD:
                spinner.setSelection(2);
                break;
            case INSANE:
                spinner.setSelection(3);
                break;
        }
        ((ToggleButton) findViewById(R.id.togglebutton_Sounds)).setChecked(this.soundOn);
    }

    // Writes the current selections back to stored preferences
    static void savePreferences(PreferencesMenuActivity activity) {
        // Static and package-visible, so callers pass the activity in explicitly. Each string
        // written here is read back later through valueOf, so it must match a constant name.
        activity.storage.putString("POOL_TABLE_COLOUR", activity.tableColour.toString());
        activity.storage.putString("POOL_BALL_SET", activity.ballSet.toString());
        activity.storage.putString("CHALLENGE_POOL_BALL_SET", activity.challengeBallSet.toString());
        activity.storage.putString("DIFFICULTY_LEVEL", activity.difficulty.toString());
        activity.storage.putBoolean("SOUND_PREFERENCE", activity.soundOn);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Storage must exist before the reads below; the defaults match the ones
        // FlickPoolGameActivity uses, with MEDIUM for difficulty and every table locked.
        this.storage = new Preferences(this);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        setContentView(R.layout.preferences);
        this.tableColour = ColorOption.valueOf(this.storage.getString("POOL_TABLE_COLOUR", "GREEN"));
        this.ballSet = TableTheme.valueOf(this.storage.getString("POOL_BALL_SET", "CLASSIC"));
        this.challengeBallSet = TableTheme.valueOf(this.storage.getString("CHALLENGE_POOL_BALL_SET", "CHALLENGE_STARS"));
        this.difficulty = Difficulty.valueOf(this.storage.getString("DIFFICULTY_LEVEL", "MEDIUM"));
        this.blueUnlocked = this.storage.getBoolean("BLUE_TABLE_UNLOCKED", false);
        this.redUnlocked = this.storage.getBoolean("RED_TABLE_UNLOCKED", false);
        this.blackUnlocked = this.storage.getBoolean("BLACK_TABLE_UNLOCKED", false);
        this.soundOn = this.storage.getBoolean("SOUND_PREFERENCE", true);
        // The fields are painted before any listener is attached, so the initial selections go
        // straight onto the widgets.
        this.updatePreferences();
        ((ImageButton) findViewById(R.id.poolTableGreen)).setOnClickListener(new GreenTableClickListener(this));
        ((ImageButton) findViewById(R.id.poolTableBlue)).setOnClickListener(new BlueTableClickListener(this));
        ((ImageButton) findViewById(R.id.poolTableRed)).setOnClickListener(new RedTableClickListener(this));
        ((ImageButton) findViewById(R.id.poolTableBlack)).setOnClickListener(new BlackTableClickListener(this));
        ((ImageButton) findViewById(R.id.button_balls)).setOnClickListener(new StyleCycleListener(this));
        ((ImageButton) findViewById(R.id.button_challenge_balls)).setOnClickListener(new ChallengeStyleCycleListener(this));
        ((Spinner) findViewById(R.id.difficulty)).setOnItemSelectedListener(new DifficultySelectedListener(this));
        ToggleButton toggleButton = (ToggleButton) findViewById(R.id.togglebutton_Sounds);
        // The toggle is handed to its own listener along with the activity.
        toggleButton.setOnClickListener(new SoundToggleClickListener(this, toggleButton));
        ((Button) findViewById(R.id.button_save)).setOnClickListener(new PreferencesBackClickListener(this));
    }
}
