/*
 * Base class for the game-screen tests. It starts FlickPoolGameActivity from the same intent the
 * menus send, gives its SurfaceView a drawable holder, and plays by feeding MotionEvents straight
 * into the activity's onTouch. The helpers build on one another: touch makes one event, tap and
 * stroke make short sequences, and aim and shoot put those together into a full shot. The await
 * methods idle the main looper in real time while the table's thread plays the shot out. start
 * must run before any helper, since every helper reads the activity and view it sets.
 */
package com.zensarex.flickpooldemo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.zensarex.flickpooldemo.activities.FlickPoolGameActivity;
import com.zensarex.flickpooldemo.model.GameType;
import com.zensarex.flickpooldemo.model.GameVariant;
import com.zensarex.flickpooldemo.model.ShotState;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowView;

/**
 * Host setup for the game screen: sounds the host knows, a drawing surface for the table's own
 * thread, and touches sent through the activity as a device sends them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi", shadows = GameHost.SurfaceShadow.class)
public abstract class GameHost {
    /**
     * Set by start and paused after each test; it stays null in a test that never starts, which
     * stopGame checks.
     */
    protected ActivityController<FlickPoolGameActivity> controller;
    protected FlickPoolGameActivity activity;
    protected PoolTableView view;

    /** Gives SurfaceView a holder with a valid Surface and a Canvas over a Bitmap. */
    @Implements(SurfaceView.class)
    public static class SurfaceShadow extends ShadowView {
        /**
         * Package-visible so a test can read back what was drawn. Every lockCanvas wraps this same
         * 480×800 bitmap, the size given by the mdpi qualifiers, so frames pile up on it.
         */
        final Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        /**
         * Always reports valid, so code that checks the surface before drawing goes ahead.
         */
        private final Surface surface = new Surface() {
            @Override
            public boolean isValid() {
                return true;
            }
        };
        /**
         * Callbacks, format and size calls are ignored, so no surface callback is ever delivered;
         * only locking a canvas and the frame size matter.
         */
        private final SurfaceHolder holder = new SurfaceHolder() {
            public void addCallback(Callback callback) {}
            public void removeCallback(Callback callback) {}
            public boolean isCreating() { return false; }
            public void setType(int type) {}
            public void setFixedSize(int width, int height) {}
            public void setSizeFromLayout() {}
            public void setFormat(int format) {}
            public void setKeepScreenOn(boolean screenOn) {}
            public Canvas lockCanvas() { return new Canvas(bitmap); }
            public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
            public void unlockCanvasAndPost(Canvas canvas) {}
            public Rect getSurfaceFrame() { return new Rect(0, 0, 480, 800); }
            public Surface getSurface() { return surface; }
        };

        @Implementation
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    /**
     * ShadowMediaPlayer needs media info for every source it prepares; this gives each source a
     * 100 ms duration and no preparation delay.
     */
    @Before
    public void knowSounds() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    @After
    public void stopGame() {
        if (controller != null) {
            controller.pause();
        }
    }

    /**
     * setup drives the activity through create, start and resume, so the table view exists when
     * this returns.
     */
    protected PoolTableView start(GameVariant mode, GameType type) {
        Intent intent = new Intent("com.zensarex.flickpooldemo.intent.action.FLICKPOOLGAME")
                .putExtra("GAMEMODE", mode).putExtra("GAMETYPE", type);
        controller = Robolectric.buildActivity(FlickPoolGameActivity.class, intent).setup();
        activity = controller.get();
        // The table view is set as the content view, so it is the first child of
        // android.R.id.content.
        view = (PoolTableView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return view;
    }

    /**
     * Calls onTouch directly instead of dispatching through the view tree. Down time, event time
     * and meta state are 0, and the event is recycled once onTouch returns.
     */
    protected void touch(int action, double x, double y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, (float) x, (float) y, 0);
        activity.onTouch(view, event);
        event.recycle();
    }

    /**
     * A down and an up at the same point with no move between them, which the table reads as a
     * tap, not a drag.
     */
    protected void tap(double x, double y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /**
     * Pocket centres on the 480×800 table: four corners 43 in from each edge, and two side pockets
     * at mid height, 26 in from the screen's sides.
     */
    protected static final double[][] POCKETS = {{43, 43}, {437, 43}, {26, 400}, {454, 400}, {43, 757}, {437, 757}};

    /** Taps the held cue ball to drop it where it lies. */
    protected void dropCueBall() {
        // The bounds' x and y are used as the ball's centre here and throughout the tests, so the
        // tap lands on the ball.
        tap(view.balls[0].getBounds().x, view.balls[0].getBounds().y);
    }

    /** Drags around the cue ball, as a finger does, until the cue points from it at (x, y). */
    protected void aim(double x, double y) {
        // The finger circles the ball's position, while the target angle is measured from its
        // bounds point.
        double cx = view.balls[0].position.x, cy = view.balls[0].position.y;
        // Folds a rotation that has gone past a full turn back by 2π, so 7 becomes about 0.717.
        double from = view.cue.rotation > 2 * Math.PI ? view.cue.rotation - 2 * Math.PI : view.cue.rotation;
        double to = Math.atan2(y - view.balls[0].getBounds().y, x - view.balls[0].getBounds().x);
        // IEEEremainder gives the signed shortest turn, in [-π, π]. For example, from 0.1 to 6.0
        // the raw 5.9 becomes about -0.383, so the sweep goes the short way round.
        double turn = Math.IEEEremainder(to - from, 2 * Math.PI);
        // Touches down on the side away from the aim, then sweeps at radius 100 in twelve equal
        // steps, so no single move turns the cue by more than π/12.
        touch(MotionEvent.ACTION_DOWN, cx - 150 * Math.cos(from), cy - 150 * Math.sin(from));
        for (int i = 1; i <= 12; i++) {
            double a = from + turn * i / 12;
            touch(MotionEvent.ACTION_MOVE, cx - 100 * Math.cos(a), cy - 100 * Math.sin(a));
        }
        touch(MotionEvent.ACTION_UP, cx - 100 * Math.cos(to), cy - 100 * Math.sin(to));
    }

    /** Taps the cloth to take the cue, then strokes it through the cue ball with the given power. */
    protected void shoot(double power) {
        // A tap at (240, 60), on the cloth near the top, switches from AIM to SHOOT.
        tap(240, 60);
        stroke(power);
    }

    /** Draws the cue back and pushes it through the cue ball; the last movement sets the power. */
    protected void stroke(double power) {
        // The stroke follows the cue's current rotation, so aiming must already be done.
        double dx = Math.cos(view.cue.rotation), dy = Math.sin(view.cue.rotation);
        touch(MotionEvent.ACTION_DOWN, 240, 400);
        // Power is the length of the last move. With power 20, the first move goes 2.5 along the
        // cue and the second goes 20 more, to 22.5; the up repeats that point, so it adds nothing.
        touch(MotionEvent.ACTION_MOVE, 240 + (22.5 - power) * dx, 400 + (22.5 - power) * dy);
        touch(MotionEvent.ACTION_MOVE, 240 + 22.5 * dx, 400 + 22.5 * dy);
        touch(MotionEvent.ACTION_UP, 240 + 22.5 * dx, 400 + 22.5 * dy);
    }

    /** Puts each object ball at the mouth of a pocket, three to a pocket, clear of each other. */
    protected void ballsAtPockets() {
        // Ball 0, the cue ball, is left alone. Integer division puts balls 1–3 at the first pocket
        // and 4–6 at the second, so fifteen object balls fill the first five pockets and the
        // bottom right one stays empty.
        for (int i = 1; i < view.ballCount; i++) {
            double[] pocket = POCKETS[(i - 1) / 3];
            // Three angles a third of a turn apart, at radius 13. Ball 5, for example, is at angle
            // 2π/3 from (437, 43), so it sits at about (430.5, 54.3).
            double angle = 2 * Math.PI * ((i - 1) % 3) / 3;
            view.balls[i].setCenter(pocket[0] + 13 * Math.cos(angle), pocket[1] + 13 * Math.sin(angle));
        }
    }

    /**
     * Waits up to 20 s for the newest dialog to carry the given title; an older dialog with
     * another title does not count.
     */
    protected AlertDialog awaitDialog(String title) {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()), 20000);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Waits for the shot to be played out. */
    protected void awaitShot() {
        // Any state other than SHOOT ends the wait, so this belongs right after a stroke.
        await(() -> view.gameMode.getState() != ShotState.SHOOT, 20000);
        // The end of a shot is settled within the same step; give it that step.
        sleep(100);
    }

    /** Idles the main looper until the condition holds, failing after the given time. */
    protected void await(BooleanSupplier condition, long millis) {
        // Uses wall-clock time because the table plays on its own thread in real time.
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs work posted to the main thread, such as toasts and dialogs, between checks.
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        }
        // One more idle delivers anything posted in the same step that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void sleep(long millis) {
        // Turns an interrupt into an AssertionError, so the helpers need no throws clause.
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks a dialog button and lets the main looper deliver the click. */
    protected static void click(AlertDialog dialog, int button) {
        // An AlertDialog button passes its click on through a message on the main looper, so the
        // idle is needed before the effect can be seen.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
