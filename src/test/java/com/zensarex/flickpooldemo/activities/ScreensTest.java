/*
 * Robolectric tests that open each menu and information screen, click its views, and then check
 * the intent it started, whether it finished, what its images and text show and what Preferences
 * holds. The helpers build on each other: open runs a screen's lifecycle, click opens and clicks
 * and drains the main looper, started takes the next intent and proves through the manifest which
 * screen it reaches, and startsGame checks the game extras on top. Menus that start a game finish
 * themselves, while menus that open another menu stay open. Preferences are read through the same
 * Preferences class the screens write with.
 */
package com.zensarex.flickpooldemo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.zensarex.flickpooldemo.R;
import com.zensarex.flickpooldemo.model.ColorOption;
import com.zensarex.flickpooldemo.model.Difficulty;
import com.zensarex.flickpooldemo.model.GameType;
import com.zensarex.flickpooldemo.model.GameVariant;
import com.zensarex.flickpooldemo.model.TableTheme;
import com.zensarex.flickpooldemo.support.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The menus and information screens, started from the intents the app sends. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class ScreensTest {
    private final Preferences store = new Preferences(RuntimeEnvironment.getApplication());

    private static <T extends Activity> T open(Class<T> screen) {
        // setup() runs create, start, resume and visible, so findViewById and clicks work on the
        // returned screen.
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Opens a screen, clicks one of its views and returns the screen. */
    private static <T extends Activity> T click(Class<T> screen, int id) {
        T activity = open(screen);
        activity.findViewById(id).performClick();
        // Idling the main looper runs messages the click posted, such as dialog dismissal, before
        // anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The next intent the activity started, checked to resolve to the given screen through the manifest. */
    private static Intent started(Activity from, Class<? extends Activity> screen) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next one; it
        // is null if nothing was started, and resolveActivity then fails the test.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Resolving through the package manager checks that the manifest declares the target, not
        // only that the intent names a class.
        assertEquals(screen.getName(),
                from.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return intent;
    }

    private static void startsGame(Class<? extends Activity> menu, int button, GameVariant mode, GameType type) {
        Activity activity = click(menu, button);
        Intent intent = started(activity, FlickPoolGameActivity.class);
        // A game is started with the variant and type as serializable extras under GAMEMODE and
        // GAMETYPE.
        assertEquals(mode, intent.getSerializableExtra("GAMEMODE"));
        assertEquals(type, intent.getSerializableExtra("GAMETYPE"));
        // A menu finishes itself after starting a game, so back from the game doesn't return to
        // it.
        assertTrue(activity.isFinishing());
    }

    private static void assertStoreIntent(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The store page is opened through the market scheme with the app's own package id.
        assertEquals("market://details?id=com.zensarex.flickpooldemo", intent.getDataString());
    }

    private static int image(Activity activity, int id) {
        // getCreatedFromResId returns the drawable resource the image was loaded from, so images
        // can be compared with R.drawable ids.
        return shadowOf(((ImageButton) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theMainMenuOpensEachScreenAndExitCloses() {
        // Buttons and screens are parallel arrays: button i must open screen i.
        int[] buttons = {R.id.button_singleplayer, R.id.button_twoplayer, R.id.button_preferences,
                R.id.button_controls, R.id.button_rules, R.id.button_stats, R.id.button_about};
        Class<?>[] screens = {SinglePlayerMenuActivity.class, TwoPlayerMenuActivity.class,
                PreferencesMenuActivity.class, ControlsActivity.class, RulesActivity.class,
                StatisticsActivity.class, AboutActivity.class};
        MenuActivity menu = open(MenuActivity.class);
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            Intent intent = started(menu, screens[i].asSubclass(Activity.class));
            // Each target screen is then created from the very intent the menu sent, so a screen
            // that throws on start fails here.
            Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup();
        }
        // Opening the other screens doesn't finish the main menu; only exit does.
        assertFalse(menu.isFinishing());
        menu.findViewById(R.id.button_exit).performClick();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void theSinglePlayerMenuStartsItsGamesAndOpensTheChallenges() {
        startsGame(SinglePlayerMenuActivity.class, R.id.button_freeplay, GameVariant.PRACTICE, GameType.CHALLENGE);
        startsGame(SinglePlayerMenuActivity.class, R.id.button_eightball, GameVariant.PLAYERVSDROID, GameType.EIGHTBALL);
        startsGame(SinglePlayerMenuActivity.class, R.id.button_nineball, GameVariant.PLAYERVSDROID, GameType.NINEBALL);
        startsGame(SinglePlayerMenuActivity.class, R.id.button_continuoustimed, GameVariant.CONTINUOUSTIMED, GameType.CHALLENGE);
        // The challenges button opens a further menu, so unlike the game buttons the single player
        // menu stays open.
        Activity menu = click(SinglePlayerMenuActivity.class, R.id.button_challenges);
        started(menu, SinglePlayerChallengesMenuActivity.class);
        assertFalse(menu.isFinishing());
    }

    @Test
    public void theChallengesMenuStartsEachChallenge() {
        startsGame(SinglePlayerChallengesMenuActivity.class, R.id.button_fourminutechallenge, GameVariant.FOURMINUTECHALLENGE, GameType.CHALLENGE);
        startsGame(SinglePlayerChallengesMenuActivity.class, R.id.button_threeminutechallenge, GameVariant.THREEMINUTECHALLENGE, GameType.CHALLENGE);
        startsGame(SinglePlayerChallengesMenuActivity.class, R.id.button_twominutechallenge, GameVariant.TWOMINUTECHALLENGE, GameType.CHALLENGE);
        startsGame(SinglePlayerChallengesMenuActivity.class, R.id.button_fivevisitchallenge, GameVariant.FIVEVISITCHALLENGE, GameType.CHALLENGE);
        startsGame(SinglePlayerChallengesMenuActivity.class, R.id.button_threevisitchallenge, GameVariant.THREEVISITCHALLENGE, GameType.CHALLENGE);
        startsGame(SinglePlayerChallengesMenuActivity.class, R.id.button_onevisitchallenge, GameVariant.ONEVISITCHALLENGE, GameType.CHALLENGE);
    }

    @Test
    public void theTwoPlayerMenuStartsEightAndNineBall() {
        startsGame(TwoPlayerMenuActivity.class, R.id.button_eightball, GameVariant.PLAYERVSPLAYER, GameType.EIGHTBALL);
        startsGame(TwoPlayerMenuActivity.class, R.id.button_nineball, GameVariant.PLAYERVSPLAYER, GameType.NINEBALL);
    }

    @Test
    public void everyBackButtonClosesItsScreen() {
        Class<?>[] screens = {SinglePlayerMenuActivity.class, SinglePlayerChallengesMenuActivity.class,
                TwoPlayerMenuActivity.class, ControlsActivity.class, RulesActivity.class,
                StatisticsActivity.class, AboutActivity.class};
        for (Class<?> screen : screens) {
            // The screen's class name is the assertion message, so a failure names the screen
            // whose back button didn't close it.
            assertTrue(screen.getName(), click(screen.asSubclass(Activity.class), R.id.button_back).isFinishing());
        }
    }

    @Test
    public void preferencesChooseTableBallsDifficultyAndSoundAndSaveThem() {
        // Only red is unlocked, so blue shows its locked image and green, the selection with
        // nothing saved, shows as selected.
        store.putBoolean("RED_TABLE_UNLOCKED", true);
        PreferencesMenuActivity prefs = open(PreferencesMenuActivity.class);
        assertEquals(R.drawable.pool_table_button_green_selected, image(prefs, R.id.poolTableGreen));
        assertEquals(R.drawable.pool_table_button_blue_locked, image(prefs, R.id.poolTableBlue));
        assertEquals(R.drawable.pool_table_button_red, image(prefs, R.id.poolTableRed));

        // A locked table opens a dialog titled Locked! and leaves the chosen colour unchanged.
        prefs.findViewById(R.id.poolTableBlue).performClick();
        AlertDialog locked = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Locked!", shadowOf(locked).getTitle());
        assertEquals(ColorOption.GREEN, prefs.tableColour);
        locked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(locked.isShowing());

        // Choosing red swaps the selected images: red gets the selected drawable and green its
        // plain one.
        prefs.findViewById(R.id.poolTableRed).performClick();
        assertEquals(ColorOption.RED, prefs.tableColour);
        assertEquals(R.drawable.pool_table_button_red_selected, image(prefs, R.id.poolTableRed));
        assertEquals(R.drawable.pool_table_button_green, image(prefs, R.id.poolTableGreen));
        prefs.findViewById(R.id.poolTableGreen).performClick();
        assertEquals(ColorOption.GREEN, prefs.tableColour);

        // The ball set button cycles through three sets: one click goes from CLASSIC to MODERN,
        // two more return to CLASSIC.
        prefs.findViewById(R.id.button_balls).performClick();
        assertEquals(TableTheme.MODERN, prefs.ballSet);
        assertEquals("Modern", text(prefs, R.id.text_BallSetSetting));
        prefs.findViewById(R.id.button_balls).performClick();
        prefs.findViewById(R.id.button_balls).performClick();
        assertEquals(TableTheme.CLASSIC, prefs.ballSet);
        prefs.findViewById(R.id.button_challenge_balls).performClick();
        assertEquals(TableTheme.CHALLENGE_SMILEY, prefs.challengeBallSet);
        assertEquals("Smiley", text(prefs, R.id.text_ChallengeBallSetSetting));

        ((Spinner) prefs.findViewById(R.id.difficulty)).setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Difficulty.INSANE, prefs.difficulty);
        prefs.findViewById(R.id.togglebutton_Sounds).performClick();
        assertFalse(prefs.soundOn);

        // Back closes the screen without saving, so no challenge ball set has been written.
        prefs.onBackPressed();
        assertTrue(prefs.isFinishing());
        assertNull(store.getString("CHALLENGE_POOL_BALL_SET", null));

        // A fresh screen with the same kind of choices, this time saved; save writes each enum's
        // name as a string and finishes the screen.
        prefs = open(PreferencesMenuActivity.class);
        prefs.findViewById(R.id.poolTableRed).performClick();
        prefs.findViewById(R.id.button_balls).performClick();
        prefs.findViewById(R.id.button_challenge_balls).performClick();
        ((Spinner) prefs.findViewById(R.id.difficulty)).setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        prefs.findViewById(R.id.togglebutton_Sounds).performClick();
        prefs.findViewById(R.id.button_save).performClick();
        assertTrue(prefs.isFinishing());
        assertEquals("RED", store.getString("POOL_TABLE_COLOUR", null));
        assertEquals("MODERN", store.getString("POOL_BALL_SET", null));
        assertEquals("CHALLENGE_SMILEY", store.getString("CHALLENGE_POOL_BALL_SET", null));
        assertEquals("EASY", store.getString("DIFFICULTY_LEVEL", null));
        assertFalse(store.getBoolean("SOUND_PREFERENCE", true));
    }

    @Test
    public void statisticsShowTheStoredResults() {
        // Counts that were never stored show as 0, the record is shown after Record:, and each
        // challenge shows Completed or Not completed from its stored flag.
        store.putInt("EIGHT_BALL_HARD_WON", 3);
        store.putInt("NINE_BALL_EASY_LOST", 2);
        store.putInt("BALLS_POTTED_RECORD", 42);
        store.putBoolean("ONE_VISIT_CHALLENGE_COMPLETED", true);
        StatisticsActivity stats = open(StatisticsActivity.class);
        assertEquals("3", text(stats, R.id.EightBallHardWon));
        assertEquals("2", text(stats, R.id.NineBallEasyLost));
        assertEquals("0", text(stats, R.id.EightBallHardLost));
        assertEquals("Record: 42", text(stats, R.id.ContinuousTimedRecord));
        assertEquals("Completed", text(stats, R.id.OneVisitChallengeStatus));
        assertEquals("Not completed", text(stats, R.id.FourMinuteChallengeStatus));
    }

    @Test
    public void aboutRateMeOpensTheStorePage() {
        assertStoreIntent(click(AboutActivity.class, R.id.rateMe));
    }

    @Test
    public void theUnlicensedDialogOffersBuyAndQuit() {
        MenuActivity menu = open(MenuActivity.class);
        // Dialog id 0 is the unlicensed dialog; the test opens a new menu for each of its three
        // ways out.
        menu.showDialog(0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(menu.getString(R.string.unlicensed_dialog_title), shadowOf(dialog).getTitle());
        assertEquals(menu.getString(R.string.unlicensed_dialog_body), shadowOf(dialog).getMessage());
        // Its negative button quits the menu.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(menu.isFinishing());

        menu = open(MenuActivity.class);
        menu.showDialog(0);
        // The back key on the dialog also finishes the menu, with no looper idle needed.
        ShadowAlertDialog.getLatestAlertDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(menu.isFinishing());

        menu = open(MenuActivity.class);
        menu.showDialog(0);
        // Its positive button opens the store page and finishes the menu.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertStoreIntent(menu);
        assertTrue(menu.isFinishing());
    }
}
