/*
 * Hosts one game on a PoolTableView built from the mode and type passed in the launching intent
 * and sized to the visible screen height. Stored table colour, ball sets and sound are read and
 * pushed into the view on creation and again on every resume, so setting changes made while the
 * activity was in the background take effect on return. Pausing and resuming the game follow the
 * activity lifecycle, back opens an exit, restart or cancel dialog with drawing paused, and each
 * touch is forwarded to the view.
 */
package com.zensarex.flickpooldemo.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.zensarex.flickpooldemo.PoolTableView;
import com.zensarex.flickpooldemo.R;
import com.zensarex.flickpooldemo.model.ColorOption;
import com.zensarex.flickpooldemo.model.GameType;
import com.zensarex.flickpooldemo.model.GameVariant;
import com.zensarex.flickpooldemo.model.TableTheme;
import com.zensarex.flickpooldemo.support.Preferences;
import com.zensarex.flickpooldemo.support.ThreadUtil;

public class FlickPoolGameActivity extends Activity implements View.OnTouchListener {
    PoolTableView game;
    private Preferences storage;
    private ColorOption tableColour;
    private TableTheme ballSet;
    private TableTheme challengeBallSet;
    private boolean soundOn;

    /**
     * Each stored name passes through valueOf, so a saved string that matches no constant throws
     * IllegalArgumentException; the second arguments are the defaults of green, classic balls,
     * challenge stars and sound on.
     */
    private void loadPreferences() {
        this.tableColour = ColorOption.valueOf(this.storage.getString("POOL_TABLE_COLOUR", "GREEN"));
        this.ballSet = TableTheme.valueOf(this.storage.getString("POOL_BALL_SET", "CLASSIC"));
        this.challengeBallSet = TableTheme.valueOf(this.storage.getString("CHALLENGE_POOL_BALL_SET", "CHALLENGE_STARS"));
        this.soundOn = this.storage.getBoolean("SOUND_PREFERENCE", true);
    }

    /**
     * Needs game to exist already, which is why onCreate calls it only after the view has been
     * constructed.
     */
    private void applyPreferences() {
        this.game.setTableColor(this.tableColour);
        this.game.setTableStyle(this.ballSet);
        this.game.setChallengeTableStyle(this.challengeBallSet);
        this.game.setSoundEnabled(this.soundOn);
    }


    /**
     * Not cancelable, so back or an outside tap cannot dismiss it; one of the two buttons must be
     * pressed.
     */
    public final void showDemoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("We hope you enjoyed playing the demo.  The demo is limited to 5 shots.  Would you like to visit Google Play and buy the full version?").setTitle("Demo version").setCancelable(false).setPositiveButton("Sure!", new BuyFullListener(this)).setNegativeButton("No thanks", new GameQuitListener(this));
        builder.create().show();
    }

    @Override
    public void onBackPressed() {
        // Drawing is paused before the dialog appears, and because the dialog cannot be cancelled,
        // closing it requires one of its three buttons.
        this.game.drawingPaused = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("End game?").setCancelable(false).setPositiveButton("Exit", new FinishGameListener(this)).setNeutralButton("Restart", new RestartGameListener(this)).setNegativeButton("Cancel", new DismissPauseFlagListener(this));
        builder.create().show();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        this.storage = new Preferences(this);
        int height = getWindowManager().getDefaultDisplay().getHeight();
        int width = getWindowManager().getDefaultDisplay().getWidth();
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int top = rect.top;
        Bundle extras = getIntent().getExtras();
        // The view height is the display height minus the top of the visible frame, so 800 and 38
        // give 762. GAMEMODE and GAMETYPE must be present, because without extras this line throws
        // NullPointerException.
        this.game = new PoolTableView(this, (GameVariant) extras.get("GAMEMODE"), (GameType) extras.get("GAMETYPE"), height - top, width);
        // The touch listener and preferences are set before the view is shown and the game is
        // started.
        this.game.setOnTouchListener(this);
        this.loadPreferences();
        this.applyPreferences();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        setContentView(this.game);
        this.game.startGame();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menuPreferences:
                startActivity(new Intent("com.zensarex.flickpooldemo.intent.action.PREFERENCES"));
                break;
            case R.id.menuHelp:
                startActivity(new Intent("com.zensarex.flickpooldemo.intent.action.CONTROLS"));
                break;
            default:
                // Unknown items return false so the framework can still handle them.
                return false;
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.game.pauseGame();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.loadPreferences();
        this.applyPreferences();
        this.game.resumeGame();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Sleeps 16 ms on the UI thread before each event reaches the view; returning true
        // consumes the event so the rest of the gesture keeps arriving here.
        ThreadUtil.sleep(16L);
        this.game.handleTouch(motionEvent);
        return true;
    }
}
