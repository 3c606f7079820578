/*
 * Plans and plays out a computer opponent's pool shot, moving the cue sprite, the cue ball and the
 * game state from inside planShot. planShot first lists the legal unpocketed target balls. With
 * ball in hand, it tries random cue spots on a private copy of the balls, then slides the real cue
 * ball to the chosen spot. It then prefers the cheapest direct pot, next a combination through
 * another ball, next a cushion bank found by mirroring balls across the rails, and last a hard hit
 * at a target. The candidate lists, mirror list, target list and aim are fields shared by these
 * steps, and each helper reads what the previous one left. The chosen angle then gets a random
 * error set by difficulty, and the cue is turned and stroked using blocking sleeps.
 */
package com.zensarex.flickpooldemo;

import android.content.res.Resources;
import android.graphics.Rect;

import com.zensarex.flickpooldemo.geometry.MirrorBall;
import com.zensarex.flickpooldemo.geometry.ShotAim;
import com.zensarex.flickpooldemo.geometry.ShotCandidate;
import com.zensarex.flickpooldemo.geometry.Vector2;
import com.zensarex.flickpooldemo.model.Difficulty;
import com.zensarex.flickpooldemo.model.GameType;
import com.zensarex.flickpooldemo.model.PlayerSide;
import com.zensarex.flickpooldemo.model.ShotState;
import com.zensarex.flickpooldemo.model.TableTheme;
import com.zensarex.flickpooldemo.sprite.Ball;
import com.zensarex.flickpooldemo.sprite.RotatingSprite;
import com.zensarex.flickpooldemo.support.BitmapLoader;
import com.zensarex.flickpooldemo.support.Geometry;
import com.zensarex.flickpooldemo.support.Preferences;
import com.zensarex.flickpooldemo.support.RandomUtil;
import com.zensarex.flickpooldemo.support.ThreadUtil;

import java.util.ArrayList;
import java.util.Iterator;

public final class ShotPlanner {
    /**
     * Effective level. It starts at INSANE, and planShot only ever lowers it toward the stored
     * setting, so a harder setting chosen later never raises it again.
     */
    private Difficulty difficulty;
    /**
     * Level read from preferences on each planShot; this field, not difficulty, decides how much
     * error is added to the final aim angle.
     */
    private Difficulty settingDifficulty;
    /**
     * Result slot written by the aimAt methods and by the bank and fallback code, then read at the
     * end of planShot to turn and push the cue.
     */
    private ShotAim aim;
    /**
     * Private set of 16 balls used only while testing cue placements during ball in hand, so the
     * real balls stay put while random spots are tried.
     */
    private Ball[] balls;
    /**
     * Divisor in the first bank pass's power; the second bank pass uses 0.6 directly instead.
     */
    private double aimScale;
    /**
     * Appended to by collectComboShots and never cleared there; planShot clears it before the main
     * search.
     */
    private ArrayList comboShots;
    /**
     * Appended to by collectDirectShots and never cleared by the helpers; planShot clears it
     * before the main search on the real balls.
     */
    private ArrayList directShots;
    /**
     * Unpocketed object balls and, in the first bank pass, their reflections across the four
     * cushions; isClearOfMirror reads entries by list index.
     */
    private ArrayList mirroredBalls;
    private Preferences settings;
    /**
     * Array indices of unpocketed balls that game.isLegalBall accepts, rebuilt at the start of
     * each planShot and read by every search helper.
     */
    private ArrayList targetIndices;
    
    public ShotPlanner(Preferences preferences, Resources resources, double scale) {
        difficulty = Difficulty.INSANE;
        targetIndices = new ArrayList();
        comboShots = new ArrayList();
        directShots = new ArrayList();
        aim = new ShotAim();
        mirroredBalls = new ArrayList();
        settings = preferences;
        // The shadow balls are built at half the scale passed to the constructor.
        loadBalls(resources, 0.5 * scale);
        aimScale = 0.7;
    }

    /**
     * Adds one candidate for each pocket that ball i has a clear straight path to; a pocketed ball
     * adds nothing. The point is one ball width behind the ball on the side away from the pocket,
     * where the cue must arrive to send it there. For example, a ball at (200,100) with a pocket
     * at (400,100) and width 20 gives angle 0 and point (180,100).
     */
    private void collectDirectShots(int i, Ball[] ballsArray, int numBalls, Vector2[] pockets) {
        if (!ballsArray[i].pocketed) {
            for (Vector2 pocket : pockets) {
                double dangle = Geometry.angleOf(pocket.x - ballsArray[i].getBounds().x, pocket.y - ballsArray[i].getBounds().y);
                Vector2 target = new Vector2(ballsArray[i].getBounds().x - (ballsArray[i].width * Math.cos(dangle)), ballsArray[i].getBounds().y - (ballsArray[i].width * Math.sin(dangle)));
                if (isClearTo(i, ballsArray, numBalls, pocket)) {
                    ShotCandidate shot = new ShotCandidate();
                    shot.ballIndex = i;
                    shot.point = target;
                    shot.angle = dangle;
                    // Cost is the ball-to-pocket distance plus the ball-to-cue distance, so nearer
                    // balls and pockets win when the aim helpers pick the lowest cost.
                    shot.cost = Math.sqrt(Geometry.distanceSquared(ballsArray[i].getBounds(), pocket)) + Math.sqrt(Geometry.distanceSquared(ballsArray[i].getBounds(), ballsArray[0].getBounds()));
                    directShots.add(shot);
                }
            }
        }
    }

    /**
     * Builds balls numbered 0 to 15 with the classic theme, calling BitmapLoader.load for the mask
     * drawable once per ball.
     */
    private void loadBalls(Resources resources, double scale) {
        balls = new Ball[16];
        for (int i = 0; i < 16; i++) {
            balls[i] = new Ball(i, TableTheme.CLASSIC, BitmapLoader.load(resources, R.drawable.ball_mask), resources, scale);
        }
    }

    /**
     * Picks the lowest-cost combo, keeping the first one on ties. The list must be non-empty,
     * because index 0 is read even when nothing was found; both callers check the size first.
     */
    private void aimAtComboShot(Ball cueBall) {
        int shotIndex = 0;
        double leastCost = Double.MAX_VALUE;
        for (int i = 0; i < comboShots.size(); i++) {
            if (((ShotCandidate)comboShots.get(i)).cost < leastCost) {
                leastCost = ((ShotCandidate)comboShots.get(i)).cost;
                shotIndex = i;
            }
        }
        aim.angle = Geometry.toDegrees(Geometry.angleOf(((ShotCandidate)comboShots.get(shotIndex)).point.x - cueBall.getBounds().x, ((ShotCandidate)comboShots.get(shotIndex)).point.y - cueBall.getBounds().y));
        aim.targetAngle = Geometry.toDegrees(((ShotCandidate)comboShots.get(shotIndex)).angle);
        // For example, cost 400 with aim 30° and target 10° gives (400/800)×(30+20) = 25, so
        // longer paths and sharper cuts are hit harder.
        aim.power = (((ShotCandidate)comboShots.get(shotIndex)).cost / 800.0) * (30.0 + Math.abs(aim.angle - aim.targetAngle));
    }

    /**
     * Looks for shots where the cue drives a target ball into another ball that has its own clear
     * direct pot. It first refills directShots, then builds combos from those shots, then filters
     * the combos by cue reach and table bounds.
     */
    private void collectComboShots(PoolGame game, Ball[] ballsArray, int numBalls, Vector2[] pockets, Rect tableRect) {
        Iterator targetIterator;
        int targetIndex;
        // In nine-ball, slots 1 to 9 are tried as the second ball whether or not they are legal,
        // so the ball array must hold at least ten entries.
        if (game.gameType == GameType.NINEBALL) {
            for (int i = 1; i <= 9; i++) {
                collectDirectShots(i, ballsArray, numBalls, pockets);
            }
        } else {
            targetIterator = targetIndices.iterator();
            while (targetIterator.hasNext()) {
                collectDirectShots(((Integer) targetIterator.next()).intValue(), ballsArray, numBalls, pockets);
            }
        }
        targetIterator = targetIndices.iterator();
        while (targetIterator.hasNext()) {
            Iterator shotIterator;
            // Each target is paired with every direct shot on a different ball.
            targetIndex = ((Integer) targetIterator.next()).intValue();
            shotIterator = directShots.iterator();
            while (shotIterator.hasNext()) {
                ShotCandidate directShot = (ShotCandidate) shotIterator.next();
                if (directShot.ballIndex != targetIndex) {
                    // The target's ghost point is placed so that the target rolls toward the other
                    // shot's ghost point, which is where it must arrive to pot that ball.
                    double angle = Geometry.angleOf(directShot.point.x - ballsArray[targetIndex].getBounds().x, directShot.point.y - ballsArray[targetIndex].getBounds().y);
                    Vector2 target = new Vector2(ballsArray[targetIndex].getBounds().x - (ballsArray[targetIndex].width * Math.cos(angle)), ballsArray[targetIndex].getBounds().y - (ballsArray[targetIndex].width * Math.sin(angle)));
                    if (isClearTo(targetIndex, ballsArray, numBalls, directShot.point)) {
                        ShotCandidate comboShot = new ShotCandidate();
                        comboShot.ballIndex = targetIndex;
                        comboShot.point = target;
                        comboShot.angle = angle;
                        // Cost sums cue to target, target to the other ghost point, and the direct
                        // shot's own cost, so a combo always costs more than its final leg.
                        comboShot.cost = (Math.sqrt(Geometry.distanceSquared(ballsArray[0].getBounds(), ballsArray[targetIndex].getBounds())) + Math.sqrt(Geometry.distanceSquared(ballsArray[targetIndex].getBounds(), directShot.point))) + directShot.cost;
                        comboShots.add(comboShot);
                    }
                }
            }
        }
        // Walks backward so that removing by index does not skip entries still to be checked. It
        // drops combos the cue cannot reach in a clear line, or whose ghost point lies within one
        // cue radius of the table edge.
        for (int i = comboShots.size() - 1; i >= 0; i--) {
            if (!isClearTo(0, ballsArray, numBalls, ((ShotCandidate)comboShots.get(i)).point)) {
                comboShots.remove(i);
            } else if (((ShotCandidate)comboShots.get(i)).point.x < tableRect.left + ballsArray[0].radius || ((ShotCandidate)comboShots.get(i)).point.x > tableRect.right - ballsArray[0].radius || ((ShotCandidate)comboShots.get(i)).point.y < tableRect.top + ballsArray[0].radius || ((ShotCandidate)comboShots.get(i)).point.y > tableRect.bottom - ballsArray[0].radius) {
                comboShots.remove(i);
            }
        }
    }

    /**
     * Appends direct shots for every target, then removes those the cue cannot reach in a clear
     * line, those with a ghost point within one cue radius of the rails, and those that are too
     * thin to make.
     */
    private void pruneDirectShots(Ball[] ballsArray, int numBalls, Vector2[] pockets, Rect tableRect) {
        Iterator targetIterator = targetIndices.iterator();
        while (targetIterator.hasNext()) {
            collectDirectShots(((Integer) targetIterator.next()).intValue(), ballsArray, numBalls, pockets);
        }
        for (int i = directShots.size() - 1; i >= 0; i--) {
            if (!isClearTo(0, ballsArray, numBalls, ((ShotCandidate)directShots.get(i)).point)) {
                directShots.remove(i);
            } else if (((ShotCandidate)directShots.get(i)).point.x < tableRect.left + ballsArray[0].radius || ((ShotCandidate)directShots.get(i)).point.x > tableRect.right - ballsArray[0].radius || ((ShotCandidate)directShots.get(i)).point.y < tableRect.top + ballsArray[0].radius || ((ShotCandidate)directShots.get(i)).point.y > tableRect.bottom - ballsArray[0].radius) {
                directShots.remove(i);
            } else {
                // Cut is the gap between the cue-to-ghost direction and the ball-to-pocket
                // direction, wrapped to the short way round. For example, 350° against 10° gives
                // 340°, then min(340°, 20°) = 20°, which is kept; anything over 80° is dropped.
                double cut = Math.abs(Geometry.angleOf(((ShotCandidate)directShots.get(i)).point.x - ballsArray[0].getBounds().x, ((ShotCandidate)directShots.get(i)).point.y - ballsArray[0].getBounds().y) - ((ShotCandidate)directShots.get(i)).angle);
                if (Geometry.toDegrees(Math.min(cut, 2 * Math.PI - cut)) > 80.0) {
                    directShots.remove(i);
                }
            }
        }
    }

    // True if the cue ball can travel straight to ball i without hitting another ball first.
    private static boolean isClearOfBalls(int i, Ball[] ballsArray, int numBalls) {
        double dx = ballsArray[i].getBounds().x - ballsArray[0].getBounds().x;
        double dy = ballsArray[i].getBounds().y - ballsArray[0].getBounds().y;
        double nearest = Double.MAX_VALUE;
        for (int j = 0; j < numBalls; j++) {
            if (!ballsArray[j].pocketed && j != i) {
                // The full cue-to-ball displacement is passed as the moving ball's velocity, and
                // other balls keep their own velocities; pocketed balls and ball i itself are
                // skipped.
                double time = Geometry.timeToCollision(ballsArray[0].getBounds(), ballsArray[j].getBounds(), new Vector2(dx, dy), ballsArray[j].velocity, ballsArray[0].radius, ballsArray[j].radius);
                if (time >= 0.0 && time < nearest) {
                    nearest = time;
                }
            }
        }
        // Negative times are ignored. If nothing collides, nearest stays at MAX_VALUE and the line
        // counts as clear; otherwise the first hit must come no earlier than 0.99999.
        return nearest >= 0.99999;
    }

    // True if ball i can travel straight to the given point without hitting another ball first.
    private static boolean isClearTo(int i, Ball[] ballsArray, int numBalls, Vector2 point) {
        double dx = point.x - ballsArray[i].getBounds().x;
        double dy = point.y - ballsArray[i].getBounds().y;
        double nearest = Double.MAX_VALUE;
        for (int j = 0; j < numBalls; j++) {
            if (!ballsArray[j].pocketed && j != i) {
                // Works like isClearOfBalls, but the line runs from ball i to the given point, and
                // ball i's own radius is used.
                double time = Geometry.timeToCollision(ballsArray[i].getBounds(), ballsArray[j].getBounds(), new Vector2(dx, dy), ballsArray[j].velocity, ballsArray[i].radius, ballsArray[j].radius);
                if (time >= 0.0 && time < nearest) {
                    nearest = time;
                }
            }
        }
        return nearest >= 0.99999;
    }

    // True if the cue ball can reach mirrored ball at index without hitting another mirrored ball first.
    private boolean isClearOfMirror(Ball cueBall, int index) {
        double dx = ((MirrorBall) mirroredBalls.get(index)).position.x - cueBall.getBounds().x;
        double dy = ((MirrorBall) mirroredBalls.get(index)).position.y - cueBall.getBounds().y;
        double nearest = Double.MAX_VALUE;
        for (int j = 0; j < mirroredBalls.size(); j++) {
            if (j != index) {
                // Skips no pocketed balls, because the list holds only unpocketed balls and their
                // reflections; reflected copies act as blockers too, so a mirrored path also needs
                // the other images out of the way.
                double time = Geometry.timeToCollision(cueBall.getBounds(), ((MirrorBall) mirroredBalls.get(j)).position, new Vector2(dx, dy), ((MirrorBall) mirroredBalls.get(j)).velocity, cueBall.radius, ((MirrorBall) mirroredBalls.get(j)).radius);
                if (time >= 0.0 && time < nearest) {
                    nearest = time;
                }
            }
        }
        return nearest >= 0.99999;
    }

    /**
     * Returns true when the cue ball overlaps no unpocketed object ball. Every ball is checked
     * with no early exit, and placement loops redraw until this holds.
     */
    private static boolean cueClearOf(Ball[] ballsArray, int numBalls) {
        boolean clear = true;
        for (int i = 1; i < numBalls; i++) {
            if ((!ballsArray[i].pocketed) && (ballsArray[0].overlaps(ballsArray[i]))) {
                clear = false;
            }
        }
        return clear;
    }

    /**
     * Same selection and power rule as aimAtComboShot, over directShots; the list must be
     * non-empty, and the ball passed is the cue ball the angle is measured from.
     */
    private void aimAtDirectShot(Ball ball) {
        int bestShotIndex = 0;
        double bestCost = Double.MAX_VALUE;
        for (int i = 0; i < directShots.size(); i++) {
            if (((ShotCandidate)directShots.get(i)).cost < bestCost) {
                bestCost = ((ShotCandidate)directShots.get(i)).cost;
                bestShotIndex = i;
            }
        }
        aim.angle = Geometry.toDegrees(Geometry.angleOf(((ShotCandidate)directShots.get(bestShotIndex)).point.x - ball.getBounds().x, ((ShotCandidate)directShots.get(bestShotIndex)).point.y - ball.getBounds().y));
        aim.targetAngle = Geometry.toDegrees(((ShotCandidate)directShots.get(bestShotIndex)).angle);
        aim.power = (((ShotCandidate)directShots.get(bestShotIndex)).cost / 800.0) * (30.0 + Math.abs(aim.angle - aim.targetAngle));
    }

    /**
     * Returns true when no target has a clear line from the cue ball, and also when the target
     * list is empty.
     */
    private boolean noTargetClear(Ball[] ballsArray, int numBalls) {
        Iterator targetIterator = targetIndices.iterator();
        while (targetIterator.hasNext()) {
            if (isClearOfBalls(((Integer) targetIterator.next()).intValue(), ballsArray, numBalls)) {
                return false;
            }
        }
        return true;
    }

    public final Difficulty getDifficulty() {
        return difficulty;
    }

    /**
     * Returns at once when the game already has a winner. The ball-in-hand path copies numBalls
     * balls into the 16-slot shadow array, so numBalls may not exceed 16. The sleeps block the
     * calling thread for the whole turn and stroke.
     */
    public final void planShot(PoolGame game, RotatingSprite cueSprite, Ball[] ballsArray, int numBalls, Vector2[] pockets, Rect tableRect) {
        int attempts;
        if (game.winner != PlayerSide.NONE) {
            return;
        }
        // The stored value must exactly match a Difficulty constant name or valueOf throws
        // IllegalArgumentException; MEDIUM is used when nothing is stored.
        settingDifficulty = Difficulty.valueOf(settings.getString("DIFFICULTY_LEVEL", "MEDIUM"));
        // The cases have no breaks until HARD, so EASY also runs the MEDIUM and HARD checks. The
        // net effect is that difficulty drops to the setting if it was harder and otherwise stays
        // where it is.
        switch (settingDifficulty) {
            case EASY:
                difficulty = Difficulty.EASY;
            case MEDIUM:
                if (difficulty == Difficulty.INSANE || difficulty == Difficulty.HARD) {
                    difficulty = Difficulty.MEDIUM;
                }
            case HARD:
                if (difficulty == Difficulty.INSANE) {
                    difficulty = Difficulty.HARD;
                }
                break;
            default:
                break;
        }
        targetIndices.clear();
        for (int i = 1; i < numBalls; i++) {
            if (!ballsArray[i].pocketed && game.isLegalBall(ballsArray[i].number)) {
                targetIndices.add(Integer.valueOf(i));
            }
        }
        // Ball in hand: candidate spots are tried on the shadow balls, which copy the real
        // positions and pocketed flags first.
        if (game.state == ShotState.MOVEBALL) {
            for (int i = 0; i < numBalls; i++) {
                balls[i].position.x = ballsArray[i].position.x;
                balls[i].position.y = ballsArray[i].position.y;
                balls[i].pocketed = ballsArray[i].pocketed;
            }
            // ready starts false so that the first placement loop runs at least once.
            aim.ready = false;
            // Try random cue ball placements that give a direct shot
            attempts = 0;
            while (!(aim.ready)) {
                // Random spot inset one radius from the left and top edges, over a span one ball
                // width smaller than the table in each direction.
                balls[0].position.x = RandomUtil.nextDouble(tableRect.right - tableRect.left - ballsArray[0].width) + tableRect.left + ballsArray[0].radius;
                balls[0].position.y = RandomUtil.nextDouble(tableRect.bottom - tableRect.top - ballsArray[0].width) + tableRect.top + ballsArray[0].radius;
                // Redraws until the spot overlaps no unpocketed object ball.
                while (!cueClearOf(balls, numBalls)) {
                    balls[0].position.x = RandomUtil.nextDouble(tableRect.right - tableRect.left - ballsArray[0].width) + tableRect.left + ballsArray[0].radius;
                    balls[0].position.y = RandomUtil.nextDouble(tableRect.bottom - tableRect.top - ballsArray[0].width) + tableRect.top + ballsArray[0].radius;
                }
                pruneDirectShots(balls, numBalls, pockets, tableRect);
                if (directShots.size() > 0) {
                    aim.ready = true;
                    aimAtDirectShot(balls[0]);
                }
                // Rejects the spot when the cue-to-ghost angle and the ball-to-pocket angle differ
                // by more than 40 degrees. For example, 100° against 50° differs by 50° and fails.
                if (Math.abs(aim.angle - aim.targetAngle) > 40.0) {
                    aim.ready = false;
                }
                attempts++;
                // The cap uses integer division and shrinks with more targets. With 7 targets it
                // is 140/7+50 = 70, so at most 71 tries; with one target it is 190.
                if (attempts > 140 / targetIndices.size() + 50) {
                    break;
                }
            }
            // Then placements that give a combination shot
            attempts = 0;
            while (!(aim.ready)) {
                balls[0].position.x = RandomUtil.nextDouble(tableRect.right - tableRect.left - ballsArray[0].width) + tableRect.left + ballsArray[0].radius;
                balls[0].position.y = RandomUtil.nextDouble(tableRect.bottom - tableRect.top - ballsArray[0].width) + tableRect.top + ballsArray[0].radius;
                while (!cueClearOf(balls, numBalls)) {
                    balls[0].position.x = RandomUtil.nextDouble(tableRect.right - tableRect.left - ballsArray[0].width) + tableRect.left + ballsArray[0].radius;
                    balls[0].position.y = RandomUtil.nextDouble(tableRect.bottom - tableRect.top - ballsArray[0].width) + tableRect.top + ballsArray[0].radius;
                }
                collectComboShots(game, balls, numBalls, pockets, tableRect);
                if (comboShots.size() > 0) {
                    aim.ready = true;
                    aimAtComboShot(balls[0]);
                }
                if (Math.abs(aim.angle - aim.targetAngle) > 40.0) {
                    aim.ready = false;
                }
                attempts++;
                // With 7 targets the cap is 14/7+10 = 12, so at most 13 tries; above 14 targets
                // the division gives 0 and the cap is 10.
                if (attempts > 14 / targetIndices.size() + 10) {
                    break;
                }
            }
            // Finally any placement with a clear line to some target
            attempts = 0;
            // Runs only while no target has a clear line from the current shadow spot, stopping at
            // the first spot where one does or after 251 tries.
            while (!(aim.ready) && noTargetClear(balls, numBalls)) {
                balls[0].position.x = RandomUtil.nextDouble(tableRect.right - tableRect.left - ballsArray[0].width) + tableRect.left + ballsArray[0].radius;
                balls[0].position.y = RandomUtil.nextDouble(tableRect.bottom - tableRect.top - ballsArray[0].width) + tableRect.top + ballsArray[0].radius;
                while (!cueClearOf(balls, numBalls)) {
                    balls[0].position.x = RandomUtil.nextDouble(tableRect.right - tableRect.left - ballsArray[0].width) + tableRect.left + ballsArray[0].radius;
                    balls[0].position.y = RandomUtil.nextDouble(tableRect.bottom - tableRect.top - ballsArray[0].width) + tableRect.top + ballsArray[0].radius;
                }
                attempts++;
                if (attempts > 250) {
                    break;
                }
            }
            // Slide the cue ball to the chosen spot
            Ball cueBall = ballsArray[0];
            double toX = balls[0].position.x;
            double toY = balls[0].position.y;
            ThreadUtil.sleep(500L);
            double diffX = (toX - cueBall.position.x) / 10.0;
            double diffY = (toY - cueBall.position.y) / 10.0;
            for (int i = 1; i <= 10; i++) {
                cueBall.position.x += diffX;
                cueBall.position.y += diffY;
                ThreadUtil.sleep(40L);
            }
            // Resets the cue sprite to three radii back, pointing at 270 degrees, which is where
            // the turning animation below starts from.
            ballsArray[0].pointerId = -1;
            cueSprite.pivotOffset = 3.0 * ballsArray[0].radius;
            cueSprite.position.x = ballsArray[0].position.x + ballsArray[0].radius;
            cueSprite.position.y = ballsArray[0].position.y + ballsArray[0].radius;
            cueSprite.rotation = Geometry.toRadians(270.0d);
        }
        // The main search always runs on the real balls; clearing first keeps candidates from
        // placement tries out of it.
        directShots.clear();
        comboShots.clear();
        pruneDirectShots(ballsArray, numBalls, pockets, tableRect);
        if (directShots.size() > 0) {
            aim.ready = true;
            aimAtDirectShot(ballsArray[0]);
        } else {
            aim.ready = false;
            collectComboShots(game, ballsArray, numBalls, pockets, tableRect);
            if (comboShots.size() > 0) {
                aimAtComboShot(ballsArray[0]);
            } else {
                boolean bounceFound = false;
                // Banks are tried only when no target can be reached straight; otherwise
                // bounceFound stays false and the hard-shot code below finds the clear target.
                if (noTargetClear(ballsArray, numBalls)) {
                    // Reflect the balls over each cushion to look for a bank shot
                    mirroredBalls.clear();
                    for (int i = 1; i < numBalls; i++) {
                        if (!ballsArray[i].pocketed) {
                            MirrorBall mball = new MirrorBall();
                            mball.number = ballsArray[i].number;
                            mball.radius = ballsArray[i].radius;
                            mball.position.x = ballsArray[i].getBounds().x;
                            mball.position.y = ballsArray[i].getBounds().y;
                            mball.velocity.x = ballsArray[i].velocity.x;
                            mball.velocity.y = ballsArray[i].velocity.y;
                            mirroredBalls.add(mball);
                        }
                    }
                    int mirroredCount = mirroredBalls.size();
                    for (int i = 0; i < mirroredCount; i++) {
                        MirrorBall mball = new MirrorBall();
                        mball.number = ((MirrorBall) mirroredBalls.get(i)).number;
                        mball.radius = ((MirrorBall) mirroredBalls.get(i)).radius;
                        // Reflection across the line one radius inside the left rail: x' =
                        // 2(left+r) − x. For example, left 0, r 10 and x 50 give −30, and aiming
                        // at that image sends the cue off the cushion toward the real ball.
                        mball.position.x = 2.0d * (tableRect.left + mball.radius) - ((MirrorBall) mirroredBalls.get(i)).position.x;
                        mball.position.y = ((MirrorBall) mirroredBalls.get(i)).position.y;
                        mball.velocity.x = ((MirrorBall) mirroredBalls.get(i)).velocity.x;
                        mball.velocity.y = ((MirrorBall) mirroredBalls.get(i)).velocity.y;
                        mirroredBalls.add(mball);
                    }
                    for (int i = 0; i < mirroredCount; i++) {
                        MirrorBall mball = new MirrorBall();
                        mball.number = ((MirrorBall) mirroredBalls.get(i)).number;
                        mball.radius = ((MirrorBall) mirroredBalls.get(i)).radius;
                        // Same reflection across the line one radius inside the right rail.
                        mball.position.x = 2.0d * (tableRect.right - mball.radius) - ((MirrorBall) mirroredBalls.get(i)).position.x;
                        mball.position.y = ((MirrorBall) mirroredBalls.get(i)).position.y;
                        mball.velocity.x = ((MirrorBall) mirroredBalls.get(i)).velocity.x;
                        mball.velocity.y = ((MirrorBall) mirroredBalls.get(i)).velocity.y;
                        mirroredBalls.add(mball);
                    }
                    for (int i = 0; i < mirroredCount; i++) {
                        MirrorBall mball = new MirrorBall();
                        mball.number = ((MirrorBall) mirroredBalls.get(i)).number;
                        mball.radius = ((MirrorBall) mirroredBalls.get(i)).radius;
                        mball.position.x = ((MirrorBall) mirroredBalls.get(i)).position.x;
                        // Same reflection, in y, across the line one radius inside the top rail.
                        mball.position.y = 2.0d * (tableRect.top + mball.radius) - ((MirrorBall) mirroredBalls.get(i)).position.y;
                        mball.velocity.x = ((MirrorBall) mirroredBalls.get(i)).velocity.x;
                        mball.velocity.y = ((MirrorBall) mirroredBalls.get(i)).velocity.y;
                        mirroredBalls.add(mball);
                    }
                    for (int i = 0; i < mirroredCount; i++) {
                        MirrorBall mball = new MirrorBall();
                        mball.number = ((MirrorBall) mirroredBalls.get(i)).number;
                        mball.radius = ((MirrorBall) mirroredBalls.get(i)).radius;
                        mball.position.x = ((MirrorBall) mirroredBalls.get(i)).position.x;
                        // Same reflection, in y, across the line one radius inside the bottom
                        // rail.
                        mball.position.y = 2.0d * (tableRect.bottom - mball.radius) - ((MirrorBall) mirroredBalls.get(i)).position.y;
                        mball.velocity.x = ((MirrorBall) mirroredBalls.get(i)).velocity.x;
                        mball.velocity.y = ((MirrorBall) mirroredBalls.get(i)).velocity.y;
                        mirroredBalls.add(mball);
                    }
                    // Takes the first match in list order: originals, then left, right, top and
                    // bottom images. For example, a distance of 560 gives 560/800×30/0.7 = 30.
                    for (int i = 0; i < mirroredBalls.size(); i++) {
                        if (targetIndices.contains(Integer.valueOf(((MirrorBall) mirroredBalls.get(i)).number)) && isClearOfMirror(ballsArray[0], i)) {
                            bounceFound = true;
                            aim.angle = Geometry.toDegrees(Geometry.angleOf(((MirrorBall) mirroredBalls.get(i)).position.x - ballsArray[0].getBounds().x, ((MirrorBall) mirroredBalls.get(i)).position.y - ballsArray[0].getBounds().y));
                            aim.targetAngle = 0.0d;
                            aim.power = (Math.sqrt(Geometry.distanceSquared(((MirrorBall) mirroredBalls.get(i)).position, ballsArray[0].getBounds())) / 800.0d) * 30.0d / aimScale;
                            break;
                        }
                    }
                    // Second pass over unreflected balls only; the 0.6 divisor gives a little more
                    // power, so a distance of 560 gives 35.
                    if (!bounceFound) {
                        mirroredBalls.clear();
                        for (int i = 1; i < numBalls; i++) {
                            if (!ballsArray[i].pocketed) {
                                MirrorBall mball = new MirrorBall();
                                mball.number = ballsArray[i].number;
                                mball.radius = ballsArray[i].radius;
                                mball.position.x = ballsArray[i].getBounds().x;
                                mball.position.y = ballsArray[i].getBounds().y;
                                mball.velocity.x = ballsArray[i].velocity.x;
                                mball.velocity.y = ballsArray[i].velocity.y;
                                mirroredBalls.add(mball);
                            }
                        }
                        int i = 0;
                        while (i < mirroredBalls.size()) {
                            if (!targetIndices.contains(Integer.valueOf(((MirrorBall) mirroredBalls.get(i)).number)) || !isClearOfMirror(ballsArray[0], i)) {
                                i++;
                            } else {
                                bounceFound = true;
                                aim.angle = Geometry.toDegrees(Geometry.angleOf(((MirrorBall) mirroredBalls.get(i)).position.x - ballsArray[0].getBounds().x, ((MirrorBall) mirroredBalls.get(i)).position.y - ballsArray[0].getBounds().y));
                                aim.targetAngle = 0.0d;
                                aim.power = (Math.sqrt(Geometry.distanceSquared(((MirrorBall) mirroredBalls.get(i)).position, ballsArray[0].getBounds())) / 800.0d) * 30.0d / 0.6d;
                                break;
                            }
                        }
                    }
                }
                // Last resort at full power 125 with targetAngle −1: aim at the first target in
                // list order with a clear line, or else at the first target anyway, which needs a
                // non-empty target list.
                if (!bounceFound) {
                    // Hard shot at the first clear target, or at the first target anyway
                    int targetIdx = -1;
                    Iterator targetIterator = targetIndices.iterator();
                    while (targetIterator.hasNext()) {
                        int ballIdx = ((Integer) targetIterator.next()).intValue();
                        if (isClearOfBalls(ballIdx, ballsArray, numBalls)) {
                            targetIdx = ballIdx;
                            break;
                        }
                    }
                    // Targets start at index 1, so a value above 0 means one was found and −1
                    // means none was.
                    if (targetIdx > 0) {
                        aim.angle = Geometry.toDegrees(Geometry.angleOf(ballsArray[targetIdx].getBounds().x - ballsArray[0].getBounds().x, ballsArray[targetIdx].getBounds().y - ballsArray[0].getBounds().y));
                        aim.targetAngle = -1.0d;
                        aim.power = 125.0d;
                    } else {
                        aim.angle = Geometry.toDegrees(Geometry.angleOf(ballsArray[((Integer) targetIndices.get(0)).intValue()].getBounds().x - ballsArray[0].getBounds().x, ballsArray[((Integer) targetIndices.get(0)).intValue()].getBounds().y - ballsArray[0].getBounds().y));
                        aim.targetAngle = -1.0d;
                        aim.power = 125.0d;
                    }
                }
            }
        }
        // error lies in [0, 1); because sin is taken of a uniform angle, values near 1 come up
        // more often, with a mean of about 0.64.
        double error = Math.sin(RandomUtil.nextDouble(Math.PI / 2));
        // The cases fall through: EASY adds all three terms, MEDIUM the last two, HARD one, and
        // other levels add nothing. Each term k·error − k/2 spans [−k/2, k/2), so the totals are
        // ±1.6647° for EASY, ±0.8055° for MEDIUM and ±0.3222° for HARD.
        switch (settingDifficulty) {
            case EASY:
                aim.angle += (1.7184000000000001d * error) - 0.8592000000000001d;
            case MEDIUM:
                aim.angle += (0.9666000000000001d * error) - 0.48330000000000006d;
            case HARD:
                aim.angle += (0.6444d * error) - 0.3222d;
                break;
            default:
                break;
        }
        game.state = ShotState.AIM;
        double angle = aim.angle;
        double currentAngle = 270.0d;
        // The cue starts at 270. Angles above 270 or up to 90 are reached by increasing, with
        // those up to 90 shifted by 360, so 45 becomes 405 and the turn passes through 360. Angles
        // between 90 and 270 are reached by decreasing.
        if (angle <= 90.0d || angle > 270.0d) {
            if (angle <= 90.0d) {
                angle += 360.0d;
            }
            // Each 25 ms step covers one eighth of the remaining gap, so the turn slows as it
            // closes. For example, a 135° gap first moves 16.875°; it stops within 1°.
            while (Math.abs(angle - currentAngle) > 1.0d) {
                currentAngle += Math.abs(angle - currentAngle) / 8.0d;
                cueSprite.rotation = Geometry.toRadians(currentAngle);
                ThreadUtil.sleep(25L);
            }
        } else {
            while (Math.abs(angle - currentAngle) > 1.0d) {
                currentAngle -= Math.abs(angle - currentAngle) / 8.0d;
                cueSprite.rotation = Geometry.toRadians(currentAngle);
                ThreadUtil.sleep(25L);
            }
        }
        // Snaps to the exact angle, then gives the cue a velocity along that rotation scaled by
        // the power.
        cueSprite.rotation = Geometry.toRadians(angle);
        cueSprite.velocity.x = (float) (aim.power * Math.cos(cueSprite.rotation));
        cueSprite.velocity.y = (float) (aim.power * Math.sin(cueSprite.rotation));
        game.state = ShotState.SHOOT;
        double power = aim.power;
        // Draws the cue back in five steps of power/3, 50 in all for power 30, then pauses 100 ms.
        for (int i = 1; i <= 5; i++) {
            cueSprite.pivotOffset += power / 3.0d;
            ThreadUtil.sleep(25L);
        }
        ThreadUtil.sleep(100L);
        // Pushes forward by power/2 each 25 ms until pivotOffset reaches 0 or below.
        while (cueSprite.pivotOffset > 0.0d) {
            cueSprite.pivotOffset -= power / 2.0d;
            ThreadUtil.sleep(25L);
        }
    }
}
