/*
 * End-to-end scenarios for the game screen. Each starts the activity with a variant and a game
 * type, places balls directly where a real shot would be hard to set up, and then plays through
 * the GameHost helpers. The assertions read the game mode's state, turn and winner, the ball
 * positions, the toasts and dialogs shown, and the preferences the game writes. Positions use the
 * 480×800 table, where the cue ball starts in hand at (240, 574) and the bottom left pocket is at
 * (43, 757).
 */
package com.zensarex.flickpooldemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;

import com.zensarex.flickpooldemo.activities.ControlsActivity;
import com.zensarex.flickpooldemo.activities.PreferencesMenuActivity;
import com.zensarex.flickpooldemo.model.BallGroup;
import com.zensarex.flickpooldemo.model.GameType;
import com.zensarex.flickpooldemo.model.GameVariant;
import com.zensarex.flickpooldemo.model.PlayerSide;
import com.zensarex.flickpooldemo.model.ShotState;
import com.zensarex.flickpooldemo.sprite.Ball;
import com.zensarex.flickpooldemo.support.Preferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The table's jobs, played through the activity's touch handler as a person plays them. */
public class GameTest extends GameHost {
    /**
     * The same preferences the game reads and writes, so a test can seed settings before start and
     * check records and unlocks afterwards.
     */
    private final Preferences store = new Preferences(RuntimeEnvironment.getApplication());

    /**
     * Valid only for games started with GameType.CHALLENGE; the cast fails for any other type.
     */
    private ChallengeGame challenge() {
        return (ChallengeGame) view.gameMode;
    }

    /** Puts an object ball on the line from the cue ball to the bottom left pocket. */
    private void onLineToPocket(int ball, double fraction) {
        // With the cue ball at (240, 574) and a fraction of 0.6, the ball lands at (121.8, 683.8),
        // so a shot at it carries it on into the pocket.
        double cx = view.balls[0].getBounds().x, cy = view.balls[0].getBounds().y;
        view.balls[ball].setCenter(cx + fraction * (43 - cx), cy + fraction * (757 - cy));
    }

    private void aimAtBall(int ball) {
        aim(view.balls[ball].getBounds().x, view.balls[ball].getBounds().y);
    }

    @Test
    public void cueBallInHandIsDraggedWithinTheBaselineAndDroppedWithATap() {
        start(GameVariant.PLAYERVSPLAYER, GameType.EIGHTBALL);
        assertEquals(ShotState.MOVEBALLBASELINE, view.gameMode.getState());
        // The down lands on the cue ball's start point, so the moves that follow drag it; a y of
        // 300 is above the baseline at 574.
        touch(MotionEvent.ACTION_DOWN, 240, 574);
        touch(MotionEvent.ACTION_MOVE, 300, 614);
        touch(MotionEvent.ACTION_MOVE, 300, 300);
        touch(MotionEvent.ACTION_UP, 300, 300);
        // Held still, and kept behind the baseline.
        assertEquals(ShotState.MOVEBALLBASELINE, view.gameMode.getState());
        assertEquals(300, view.balls[0].getBounds().x, 0.01);
        assertEquals(574, view.balls[0].getBounds().y, 0.01);

        // Ball 5 now takes the target spot, so dropping the cue ball there must be refused.
        view.balls[5].setCenter(360, 660);
        touch(MotionEvent.ACTION_DOWN, 300, 574);
        touch(MotionEvent.ACTION_MOVE, 360, 660);
        touch(MotionEvent.ACTION_UP, 360, 660);
        tap(360, 660);
        assertEquals("You cannot place the ball there", ShadowToast.getTextOfLatestToast());
        assertEquals(ShotState.MOVEBALLBASELINE, view.gameMode.getState());

        touch(MotionEvent.ACTION_DOWN, 360, 660);
        touch(MotionEvent.ACTION_MOVE, 200, 700);
        touch(MotionEvent.ACTION_UP, 200, 700);
        // A clear spot below the baseline is accepted, and the drop moves play on to aiming.
        tap(200, 700);
        assertEquals(ShotState.AIM, view.gameMode.getState());
        assertEquals(200, view.balls[0].getBounds().x, 0.01);
    }

    @Test
    public void aDragAimsATapTakesTheCueAndAStrokeSendsTheBall() {
        start(GameVariant.PLAYERVSPLAYER, GameType.EIGHTBALL);
        dropCueBall();
        // Aims straight down; screen y grows downward, so this is an angle of π/2.
        aim(240, 757);
        assertEquals(Math.PI / 2, view.cue.rotation, 1e-3);
        // One tap on the cloth takes up the cue, and a second tap puts it down again.
        tap(240, 60);
        assertEquals(ShotState.SHOOT, view.gameMode.getState());
        tap(240, 60);
        assertEquals(ShotState.AIM, view.gameMode.getState());

        // Straight down: the cushion sends it back up the table.
        shoot(10);
        awaitShot();
        assertTrue(view.balls[0].getBounds().y < 700);
        // x stays within half a pixel of 240 because the shot and the bounce both run along the
        // line x = 240.
        assertEquals(240, view.balls[0].getBounds().x, 0.5);

        // That touched no ball: a foul, so the other player has the ball in hand.
        assertEquals(PlayerSide.PLAYER2, view.gameMode.turn);
        assertEquals(ShotState.MOVEBALL, view.gameMode.getState());
        dropCueBall();
        // Ball 1's start is kept so the wait below can see it hit, by a combined x and y movement
        // of more than 5.
        double apexX = view.balls[1].position.x, apexY = view.balls[1].position.y;
        aimAtBall(1);
        shoot(15);
        await(() -> Math.abs(view.balls[1].position.x - apexX) + Math.abs(view.balls[1].position.y - apexY) > 5, 10000);
    }

    /** Drags the spin dot down and lets go. */
    private void dragSpinDot() {
        // Starts at the screen centre and moves 40 down; the release ends spin adjustment.
        touch(MotionEvent.ACTION_DOWN, 240, 400);
        touch(MotionEvent.ACTION_MOVE, 240, 440);
        touch(MotionEvent.ACTION_UP, 240, 440);
    }

    @Test
    public void aTapOnTheCueBallSetsSpinAndReturnsToAimingOrShooting() {
        start(GameVariant.PLAYERVSPLAYER, GameType.EIGHTBALL);
        dropCueBall();
        // Tapping the dropped cue ball at (240, 574) opens spin adjustment from AIM.
        tap(240, 574);
        assertEquals(ShotState.ADJUSTSPIN, view.gameMode.getState());
        dragSpinDot();
        assertEquals(ShotState.AIM, view.gameMode.getState());

        // The same from SHOOT: play returns to whichever state spin adjustment was entered from.
        tap(240, 60);
        tap(240, 574);
        assertEquals(ShotState.ADJUSTSPIN, view.gameMode.getState());
        dragSpinDot();
        assertEquals(ShotState.SHOOT, view.gameMode.getState());

        // Back spin on a shot up the table pulls the ball back down.
        stroke(20);
        // Positive y points down the screen, against the ball's upward travel.
        await(() -> view.balls[0].force.y != 0, 5000);
        assertTrue(view.balls[0].force.y > 0);
    }

    @Test
    public void eightBallGroupsFoulsAndTheEarlyEight() {
        start(GameVariant.PLAYERVSPLAYER, GameType.EIGHTBALL);
        EightBallGame game = (EightBallGame) view.gameMode;
        dropCueBall();
        // Ball 3 is a solid, so potting it alone on an open table gives solids to the shooter.
        onLineToPocket(3, 0.6);
        aimAtBall(3);
        shoot(20);
        awaitShot();
        assertTrue(view.balls[3].pocketed);
        assertEquals(BallGroup.SOLIDS, game.playerGroup);
        assertEquals(BallGroup.STRIPES, game.opponentGroup);
        // A legal pot keeps the turn.
        assertEquals(PlayerSide.PLAYER1, game.turn);

        // Aims the cue ball straight at the pocket with nothing in the way, so it drops, which is
        // a scratch.
        aim(43, 757);
        shoot(20);
        awaitShot();
        assertEquals("Scratch! Cue ball in hand", ShadowToast.getTextOfLatestToast());
        assertEquals(PlayerSide.PLAYER2, game.turn);
        assertEquals(ShotState.MOVEBALL, game.getState());

        // Player two, holding the ball in hand, pots the eight before clearing a group, and that
        // loses them the game.
        dropCueBall();
        onLineToPocket(8, 0.6);
        aimAtBall(8);
        shoot(20);
        AlertDialog dialog = awaitDialog("Demo version");
        assertEquals(PlayerSide.PLAYER1, game.winner);
        // The negative button of the demo dialog ends the game and finishes the activity.
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nineBallIsWonByTheNineOffTheLowestBall() {
        start(GameVariant.PLAYERVSPLAYER, GameType.NINEBALL);
        dropCueBall();
        // Ball 1 sits nearer the cue ball and the nine further along the same line to the pocket,
        // so a legal hit on 1 drives the nine in.
        onLineToPocket(1, 0.45);
        onLineToPocket(9, 0.72);
        aimAtBall(1);
        shoot(25);
        awaitDialog("Demo version");
        assertTrue(view.balls[9].pocketed);
        assertEquals(PlayerSide.PLAYER1, view.gameMode.winner);
    }

    @Test
    public void theDroidTakesBallInHandAndPlaysAndTheResultIsCounted() {
        // Set before start so the game runs the easy droid and records results under the EASY
        // keys.
        store.putString("DIFFICULTY_LEVEL", "EASY");
        start(GameVariant.PLAYERVSDROID, GameType.EIGHTBALL);
        // Player one scratches on purpose, which gives the droid the ball in hand.
        dropCueBall();
        aim(43, 757);
        shoot(20);
        // 30 s leaves room for the droid to place the ball and aim.
        await(() -> view.gameMode.turn == PlayerSide.DROID && view.gameMode.getState() == ShotState.SHOOT, 30000);
        // A pointerId of -1 shows the ball is no longer held, and the y shows it was moved off the
        // starting spot.
        assertEquals(-1, view.balls[0].pointerId);
        assertNotEquals(574, view.balls[0].getBounds().y, 0.01);

        // The eight waits in a pocket's mouth, so the droid's shot drops it: a foul that loses.
        // Made the demo's fifth shot, it still counts once.
        ReflectionHelpers.setField(view, "stillFrames", 4);
        // Placed at the bottom left pocket's centre.
        view.balls[8].setCenter(43, 757);
        awaitDialog("Demo version");
        assertEquals(PlayerSide.PLAYER1, view.gameMode.winner);
        // Exactly one win is recorded under the EASY eight-ball keys, and no loss.
        assertEquals(1, store.getInt("EIGHT_BALL_EASY_WON"));
        assertEquals(0, store.getInt("EIGHT_BALL_EASY_LOST"));
    }

    @Test
    public void continuousTimedStartsOnTheFirstShotAndPaysForPots() {
        start(GameVariant.CONTINUOUSTIMED, GameType.CHALLENGE);
        // A deadline of -1 means the clock is not yet running.
        assertEquals(-1, challenge().deadline);
        assertEquals(60000, challenge().timeLimit);
        dropCueBall();
        ballsAtPockets();
        aim(240, 757);
        // A gentle shot straight down, during which the balls set at the pocket mouths drop.
        shoot(5);
        awaitShot();
        // Starting from 60 s, a deadline more than 200 s away after 15 pots means more than
        // (200000 − 60000) / 15 ≈ 9333 ms was added per pot on average.
        assertTrue(challenge().deadline > System.currentTimeMillis() + 200000);
        assertTrue(challenge().timeLimit > 200000);
        assertEquals(15, challenge().ballsPotted);
        assertEquals(15, store.getInt("BALLS_POTTED_RECORD"));
        // Racked again, with the cue ball in hand behind the baseline.
        assertEquals(ShotState.MOVEBALLBASELINE, view.gameMode.getState());
        // All fifteen object balls are back on the table.
        for (int i = 1; i < view.ballCount; i++) {
            assertFalse(view.balls[i].pocketed);
        }
    }

    @Test
    public void aTimedChallengeClearedInTimeIsCompletedAndTheSecondUnlocksBlue() {
        // Marks the three minute challenge as done first, so finishing this one unlocks blue but
        // not red.
        store.putBoolean("THREE_MINUTE_CHALLENGE_COMPLETED", true);
        start(GameVariant.FOURMINUTECHALLENGE, GameType.CHALLENGE);
        assertEquals(240000, challenge().timeLimit);
        dropCueBall();
        ballsAtPockets();
        aim(240, 757);
        shoot(5);
        // Every ball drops on the first shot, well inside 240 s, and that completes the challenge.
        awaitDialog("Demo version");
        assertTrue(store.getBoolean("FOUR_MINUTE_CHALLENGE_COMPLETED", false));
        assertTrue(store.getBoolean("BLUE_TABLE_UNLOCKED", false));
        assertFalse(store.getBoolean("RED_TABLE_UNLOCKED", false));
    }

    @Test
    public void aVisitWithoutAPotIsUsedUpAndClearingWithVisitsLeftCompletes() {
        start(GameVariant.THREEVISITCHALLENGE, GameType.CHALLENGE);
        dropCueBall();
        // This shot pots nothing, so it uses one of the three visits.
        aim(240, 757);
        shoot(5);
        awaitShot();
        assertEquals(2, challenge().visitsLeft);
        ballsAtPockets();
        // Aims straight down from wherever the cue ball stopped.
        aim(view.balls[0].getBounds().x, 757);
        shoot(5);
        awaitDialog("Demo version");
        // A visit that pots balls is not used up, so two remain when the table is cleared.
        assertEquals(2, challenge().visitsLeft);
        assertTrue(store.getBoolean("THREE_VISIT_CHALLENGE_COMPLETED", false));
    }

    @Test
    public void freePlayStartsAndPlays() {
        start(GameVariant.PRACTICE, GameType.CHALLENGE);
        dropCueBall();
        // Only y is checked: ball 1 moving more than 1 pixel up or down shows the shot reached the
        // rack.
        double apexY = view.balls[1].position.y;
        // Uses the cue's starting direction, with no aiming.
        shoot(15);
        awaitShot();
        assertEquals(ShotState.AIM, view.gameMode.getState());
        assertNotEquals(apexY, view.balls[1].position.y, 1);
    }

    @Test
    public void theDemoEndsAfterFiveShotsAndOffersTheStore() {
        start(GameVariant.PRACTICE, GameType.CHALLENGE);
        // Every shot scratches into the bottom left pocket, so each one starts by dropping the cue
        // ball in hand; the state must not be NONE before any of the five.
        for (int shot = 1; shot <= 5; shot++) {
            assertNotEquals(ShotState.NONE, view.gameMode.getState());
            dropCueBall();
            aim(43, 757);
            shoot(20);
            awaitShot();
        }
        AlertDialog dialog = awaitDialog("Demo version");
        // The positive button opens the market page and ends the game.
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.zensarex.flickpooldemo", store.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backPausesPlayAndOffersExitRestartOrCancel() {
        start(GameVariant.PLAYERVSPLAYER, GameType.EIGHTBALL);
        dropCueBall();
        Ball ball = view.balls[1];
        // Back pauses drawing and asks whether to end the game.
        activity.onBackPressed();
        assertTrue(view.drawingPaused);
        assertEquals("End game?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // The neutral button restarts: drawing resumes and the cue ball is in hand behind the
        // baseline again.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);
        assertFalse(view.drawingPaused);
        assertEquals(ShotState.MOVEBALLBASELINE, view.gameMode.getState());
        // A restart racks new Ball objects, so the old reference no longer matches.
        assertNotSame(ball, view.balls[1]);

        activity.onBackPressed();
        // The negative button cancels: play resumes and the activity stays open.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(view.drawingPaused);
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    private String screen(Intent intent) {
        // Resolves the intent through the package manager to the activity that would take it, so
        // intents that carry only an action can be checked too.
        return RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
    }

    @Test
    public void theOptionsMenuOpensPreferencesAndHelpAndResumeAppliesTheChoices() {
        start(GameVariant.PLAYERVSPLAYER, GameType.EIGHTBALL);
        // Each menu item's started intent is taken from the queue and resolved to its screen.
        shadowOf(activity).clickMenuItem(R.id.menuPreferences);
        assertEquals(PreferencesMenuActivity.class.getName(), screen(shadowOf(activity).getNextStartedActivity()));
        shadowOf(activity).clickMenuItem(R.id.menuHelp);
        assertEquals(ControlsActivity.class.getName(), screen(shadowOf(activity).getNextStartedActivity()));

        store.putString("POOL_TABLE_COLOUR", "RED");
        store.putString("POOL_BALL_SET", "MODERN");
        // Pausing and then resuming makes the game pick up the new colour choices.
        controller.pause().resume();
        Bitmap screen = ((SurfaceShadow) Shadow.extract(view)).bitmap;
        // Ball 1's centre, read before the wait, is where its colour is sampled.
        int x = (int) view.balls[1].getBounds().x, y = (int) view.balls[1].getBounds().y;
        // Red cloth, and ball 1 drawn red as the modern set has it, not yellow as the classic.
        await(() -> screen.getPixel(240, 420) == Color.rgb(0xA0, 0x1F, 0x1F)
                && Color.red(screen.getPixel(x, y)) > 120 && Color.green(screen.getPixel(x, y)) < 100, 5000);
    }

    @Test
    public void pauseStopsTheTableAndPushesTheChallengeClockBack() throws InterruptedException {
        start(GameVariant.FOURMINUTECHALLENGE, GameType.CHALLENGE);
        dropCueBall();
        aim(240, 757);
        shoot(5);
        // Waits until the first shot has started the clock.
        await(() -> challenge().deadline > 0, 5000);
        long deadline = challenge().deadline;
        controller.pause();
        // While paused, the time left must not run down.
        long left = challenge().timeLimit;
        Thread.sleep(300);
        assertEquals(left, challenge().timeLimit);
        controller.resume();
        // On resume, the deadline moves later by at least the 300 ms spent paused.
        assertTrue(challenge().deadline >= deadline + 300);
    }
}
