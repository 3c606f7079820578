/*
 * Checks the rule engines and helpers directly, without a table view. Each game is built from the
 * application context and a variant, and a shot is simulated by setting the first ball contacted
 * and the balls potted, then calling onShot. The cases cover legal first contact, group
 * assignment, fouls, winners, challenge time and visits, the geometry helpers, ball collisions and
 * the count of completed challenges.
 */
package com.zensarex.flickpooldemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;

import com.zensarex.flickpooldemo.geometry.Vector2;
import com.zensarex.flickpooldemo.model.BallGroup;
import com.zensarex.flickpooldemo.model.GameVariant;
import com.zensarex.flickpooldemo.model.PlayerSide;
import com.zensarex.flickpooldemo.model.ShotState;
import com.zensarex.flickpooldemo.model.TableTheme;
import com.zensarex.flickpooldemo.sprite.Ball;
import com.zensarex.flickpooldemo.support.BitmapLoader;
import com.zensarex.flickpooldemo.support.Geometry;
import com.zensarex.flickpooldemo.support.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules that the games rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final Resources res = app.getResources();
    private final Preferences store = new Preferences(app);
    /**
     * One cue ball is shared by every simulated shot and passed to onShot.
     */
    private final Ball cueBall = ball(0);

    private Ball ball(int number) {
        // Built with the classic theme, the ball mask bitmap and a scale of 0.5.
        return new Ball(number, TableTheme.CLASSIC, BitmapLoader.load(res, R.drawable.ball_mask), res, 0.5);
    }

    /** Plays a shot whose first contact and pots are given, as the table reports them. */
    private void shot(PoolGame game, int first, int... potted) {
        // firstBall is the first ball the cue ball touched; -1 is used for no contact.
        game.firstBall = first;
        for (int number : potted) {
            // A potted 0 is the cue ball.
            game.addPottedBall(number);
        }
        // onShot settles the turn, any foul and any winner from the values set above.
        game.onShot(cueBall);
    }

    @Test
    public void eightBallLegalFirstBallFollowsTheShootersGroup() {
        EightBallGame game = new EightBallGame(app, GameVariant.PLAYERVSPLAYER);
        // On an open table, any ball except the eight is a legal first hit; missing every ball
        // (-1) is not.
        assertTrue(game.isLegalBall(12));
        assertFalse(game.isLegalBall(8));
        assertFalse(game.isLegalBall(-1));
        game.playerGroup = BallGroup.SOLIDS;
        game.opponentGroup = BallGroup.STRIPES;
        assertTrue(game.isLegalBall(3));
        assertFalse(game.isLegalBall(11));
        // Changing the turn swaps which group is legal.
        game.turn = PlayerSide.PLAYER2;
        assertTrue(game.isLegalBall(11));
        assertFalse(game.isLegalBall(3));
        // A player whose group has become EIGHTBALL may hit only the eight.
        game.opponentGroup = BallGroup.EIGHTBALL;
        assertTrue(game.isLegalBall(8));
        assertFalse(game.isLegalBall(11));
    }

    @Test
    public void eightBallOpenTableIsClaimedOnlyByPotsOfOneGroup() {
        EightBallGame game = new EightBallGame(app, GameVariant.PLAYERVSPLAYER);
        // The first hit is 3, and 3 and 11 are potted. A pot from each group leaves the table
        // open, but the shooter keeps the turn for potting.
        shot(game, 3, 3, 11);
        assertEquals(BallGroup.FREETABLE, game.playerGroup);
        assertEquals(PlayerSide.PLAYER1, game.turn);
        // Hitting 4 and potting nothing passes the turn.
        shot(game, 4);
        assertEquals(PlayerSide.PLAYER2, game.turn);
        // Player two pots only a stripe, so stripes go to them as opponentGroup and solids to
        // player one, and player two shoots again.
        shot(game, 12, 12);
        assertEquals(BallGroup.STRIPES, game.opponentGroup);
        assertEquals(BallGroup.SOLIDS, game.playerGroup);
        assertEquals(PlayerSide.PLAYER2, game.turn);
    }

    @Test
    public void eightBallTheEightWinsOnlyOnceTheGroupIsCleared() {
        EightBallGame game = new EightBallGame(app, GameVariant.PLAYERVSDROID);
        // Potting all seven solids in one shot moves player one's group to EIGHTBALL and gives the
        // opponent stripes.
        shot(game, 1, 1, 2, 3, 4, 5, 6, 7);
        assertEquals(BallGroup.EIGHTBALL, game.playerGroup);
        assertEquals(BallGroup.STRIPES, game.opponentGroup);
        shot(game, 8, 8);
        assertEquals(PlayerSide.PLAYER1, game.winner);
    }

    @Test
    public void eightBallFoulsGiveBallInHandAndTheEarlyEightLoses() {
        EightBallGame game = new EightBallGame(app, GameVariant.PLAYERVSDROID);
        game.playerGroup = BallGroup.SOLIDS;
        game.opponentGroup = BallGroup.STRIPES;
        // With solids assigned, hitting a stripe first is a foul: the droid takes the turn with
        // the ball in hand.
        shot(game, 11);
        assertEquals(PlayerSide.DROID, game.turn);
        assertEquals(ShotState.MOVEBALL, game.getState());
        // The foul leaves the cue ball's pointerId at 0.
        assertEquals(0, cueBall.pointerId);
        // The droid hits its own 9 first and pots it along with one of player one's solids, and
        // the turn still comes back to player one.
        shot(game, 9, 9, 3);
        assertEquals(PlayerSide.PLAYER1, game.turn);
        // Potting the eight together with ball 2, while solids remain, loses the game for player
        // one.
        shot(game, 2, 2, 8);
        assertEquals(PlayerSide.DROID, game.winner);

        // In a fresh game, player two pots the eight on an open table, so player one wins.
        game = new EightBallGame(app, GameVariant.PLAYERVSPLAYER);
        game.turn = PlayerSide.PLAYER2;
        shot(game, 8, 8);
        assertEquals(PlayerSide.PLAYER1, game.winner);
    }

    @Test
    public void nineBallLowestBallFirstAndTheNine() {
        NineBallGame game = new NineBallGame(app, GameVariant.PLAYERVSPLAYER);
        // Only the lowest ball on the table, 1, is a legal first hit.
        assertTrue(game.isLegalBall(1));
        assertFalse(game.isLegalBall(2));
        shot(game, 1, 1);
        // A pot keeps the turn and makes 2 the lowest ball.
        assertEquals(PlayerSide.PLAYER1, game.turn);
        assertTrue(game.isLegalBall(2));
        shot(game, 2);
        assertEquals(PlayerSide.PLAYER2, game.turn);
        // A legal contact that pots the cue ball is a foul.
        shot(game, 2, 0);
        assertEquals(PlayerSide.PLAYER1, game.turn);
        assertEquals(ShotState.MOVEBALL, game.getState());
        // Player one hits 5 while 2 is the lowest ball, which is a foul, and pots the nine, so
        // player two wins, not the shooter.
        shot(game, 5, 9);
        assertEquals(PlayerSide.PLAYER2, game.winner);

        game = new NineBallGame(app, GameVariant.PLAYERVSDROID);
        game.turn = PlayerSide.DROID;
        // The droid hits 3 while 1 is the lowest ball and pots the nine, so player one wins.
        shot(game, 3, 9);
        assertEquals(PlayerSide.PLAYER1, game.winner);
    }

    @Test
    public void challengeTimeBonusPenaltyAndRecord() {
        // Seeds the stored record so the game starts from it.
        store.putInt("BALLS_POTTED_RECORD", 1);
        ChallengeGame game = new ChallengeGame(app, GameVariant.CONTINUOUSTIMED);
        assertEquals(60000, game.timeLimit);
        assertEquals(1, game.ballsPottedRecord);
        // One pot only ties the stored record of 1, so the store is unchanged.
        game.addPottedBall(4);
        assertEquals(9999, game.deadline);
        assertEquals(1, store.getInt("BALLS_POTTED_RECORD"));
        // The cue ball (0) does not count; the 6 makes two pots, which beats the record and is
        // saved at once.
        game.addPottedBall(0);
        game.addPottedBall(6);
        assertEquals(9999, game.deadline);
        assertEquals(2, game.ballsPotted);
        assertEquals(2, store.getInt("BALLS_POTTED_RECORD"));

        game = new ChallengeGame(app, GameVariant.TWOMINUTECHALLENGE);
        assertEquals(120000, game.timeLimit);
        // Numbers 0 to 14 include the cue ball, so this pots objects 1 to 14 and the game is not
        // yet won; ball 15 clears the table.
        for (int number = 0; number <= 14; number++) {
            game.addPottedBall(number);
        }
        assertEquals(PlayerSide.NONE, game.winner);
        game.addPottedBall(15);
        assertEquals(PlayerSide.PLAYER1, game.winner);
    }

    @Test
    public void challengeVisitsAreUsedByShotsThatPotNothingOrTheCueBall() {
        ChallengeGame game = new ChallengeGame(app, GameVariant.FIVEVISITCHALLENGE);
        assertEquals(5, game.visitsLeft);
        // A visit that pots an object ball is not used up.
        shot(game, 1, 4);
        assertEquals(5, game.visitsLeft);
        shot(game, 1);
        assertEquals(4, game.visitsLeft);
        // Potting the cue ball uses a visit even when another ball is potted.
        shot(game, 1, 4, 0);
        assertEquals(3, game.visitsLeft);
        assertEquals(1, new ChallengeGame(app, GameVariant.ONEVISITCHALLENGE).visitsLeft);
    }

    @Test
    public void geometry() {
        // Radii 11 and 11 close 100 apart at 10 a step: contact after 78, at 7.8.
        assertEquals(7.8, Geometry.timeToCollision(new Vector2(0, 0), new Vector2(100, 0),
                new Vector2(10, 0), new Vector2(0, 0), 11, 11), 1e-9);
        // Moving sideways at (0, 10) never closes the 100 gap to 22, so -99 is expected, meaning
        // no contact.
        assertEquals(-99, Geometry.timeToCollision(new Vector2(0, 0), new Vector2(100, 0),
                new Vector2(0, 10), new Vector2(0, 0), 11, 11), 0);
        // Equal velocities give no relative motion, which also returns -99.
        assertEquals(-99, Geometry.timeToCollision(new Vector2(0, 0), new Vector2(100, 0),
                new Vector2(3, 4), new Vector2(3, 4), 11, 11), 0);

        // Angles run from the positive x axis toward positive y and fall in [0, 2π), so (1, -1)
        // gives 7π/4, not -π/4; the zero vector gives 0.
        assertEquals(Math.PI / 4, Geometry.angleOf(1, 1), 1e-6);
        assertEquals(3 * Math.PI / 4, Geometry.angleOf(-1, 1), 1e-6);
        assertEquals(5 * Math.PI / 4, Geometry.angleOf(-1, -1), 1e-6);
        assertEquals(7 * Math.PI / 4, Geometry.angleOf(1, -1), 1e-6);
        assertEquals(Math.PI / 2, Geometry.angleOf(0, 2), 1e-6);
        assertEquals(3 * Math.PI / 2, Geometry.angleOf(0, -2), 1e-6);
        assertEquals(0, Geometry.angleOf(0, 0), 0);

        // The two diagonals of a 10 by 10 square, each given as a pair of points, cross at its
        // centre.
        Vector2 point = Geometry.lineIntersection(0, 0, 10, 10, 0, 10, 10, 0);
        assertEquals(5, point.x, 1e-9);
        assertEquals(5, point.y, 1e-9);
    }

    @Test
    public void equalBallsExchangeTheNormalPartAndKeepTheTangentialPart() {
        Ball a = ball(1);
        Ball b = ball(2);
        // b sits 22 to the right of a, in line along the x axis, so the normal between them is x.
        b.position.x = 22;
        a.velocity.x = 10;
        a.velocity.y = 5;
        // The returned 10 is the normal speed passed across before any loss. a keeps its
        // tangential 5 and b takes the normal 10, each multiplied by 0.93, so a ends at (0, 4.65)
        // and b at (9.3, 0).
        assertEquals(10, a.resolveCollision(b), 1e-4);
        assertEquals(0, a.velocity.x, 1e-4);
        assertEquals(5 * 0.93, a.velocity.y, 1e-4);
        assertEquals(10 * 0.93, b.velocity.x, 1e-4);
        assertEquals(0, b.velocity.y, 1e-4);
    }

    @Test
    public void completedChallengesAreCounted() {
        // A fresh store counts no completed challenges.
        assertEquals(0, store.getCompletedCount());
        store.putBoolean("TWO_MINUTE_CHALLENGE_COMPLETED", true);
        store.putBoolean("FIVE_VISIT_CHALLENGE_COMPLETED", true);
        // Only flags set to true are counted, so this false one adds nothing and the total stays
        // 2.
        store.putBoolean("ONE_VISIT_CHALLENGE_COMPLETED", false);
        assertEquals(2, store.getCompletedCount());
    }
}
