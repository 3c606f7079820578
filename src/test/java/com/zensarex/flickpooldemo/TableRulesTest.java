/*
 * Tests that start a game through GameHost's start, view and controller, drive single steps by
 * running GameUpdateRunnable, TurnRunnable or private methods by reflection, and then read back
 * the table's state or what it wrote to Preferences. The store here is opened on the same
 * application as the game, so it reads the game's keys directly. Difficulty is written to the
 * store before start or before each update, because the droid's planner reads it from there.
 */
package com.zensarex.flickpooldemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zensarex.flickpooldemo.model.Difficulty;
import com.zensarex.flickpooldemo.model.GameType;
import com.zensarex.flickpooldemo.model.GameVariant;
import com.zensarex.flickpooldemo.model.PlayerSide;
import com.zensarex.flickpooldemo.support.Preferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The rules that the table itself applies: unlocks, results, the droid's planning and the end of a game. */
public class TableRulesTest extends GameHost {
    private final Preferences store = new Preferences(RuntimeEnvironment.getApplication());

    @Test
    public void tablesUnlockOnlyWhenTheCountChangesToTwoFourOrSix() {
        start(GameVariant.FOURMINUTECHALLENGE, GameType.CHALLENGE);
        // Only a count that moves onto a threshold unlocks: 2 to 2 and 2 to 3 change nothing, 3 to
        // 4 unlocks red, 5 to 6 black, and 1 to 2 blue, checked last so the earlier calls prove
        // that merely being at 2 is not enough.
        PoolTableView.unlockTables(view, 2, 2);
        PoolTableView.unlockTables(view, 2, 3);
        assertFalse(store.getBoolean("BLUE_TABLE_UNLOCKED", false));
        assertFalse(store.getBoolean("RED_TABLE_UNLOCKED", false));
        PoolTableView.unlockTables(view, 3, 4);
        assertTrue(store.getBoolean("RED_TABLE_UNLOCKED", false));
        PoolTableView.unlockTables(view, 5, 6);
        assertTrue(store.getBoolean("BLACK_TABLE_UNLOCKED", false));
        PoolTableView.unlockTables(view, 1, 2);
        assertTrue(store.getBoolean("BLUE_TABLE_UNLOCKED", false));
    }

    @Test
    public void theDroidAimsAtAClearDirectShotAndItsDifficultyOnlyFalls() {
        store.putString("DIFFICULTY_LEVEL", "INSANE");
        start(GameVariant.PLAYERVSDROID, GameType.EIGHTBALL);
        // The cue ball sits at (240, 650) and ball 1 at (120, 700), with pocket 4 as the pocket
        // ball 1 is aimed into.
        view.balls[0].setCenter(240, 650);
        view.balls[1].setCenter(120, 700);
        new GameUpdateRunnable(view).run();
        // The ghost ball: one ball width behind ball 1 on its line to the nearest pocket.
        double pocketX = view.pocketCentres[4].x, pocketY = view.pocketCentres[4].y;
        double toPocket = Math.atan2(pocketY - 700, pocketX - 120);
        double ghostX = 120 - 22 * Math.cos(toPocket), ghostY = 700 - 22 * Math.sin(toPocket);
        double expected = Math.atan2(ghostY - 650, ghostX - 240);
        // IEEEremainder folds the cue's rotation into -pi to pi, the range atan2 returns, so extra
        // whole turns don't fail the check.
        assertEquals(expected, Math.IEEEremainder(view.cue.rotation, 2 * Math.PI), 1e-3);
        assertEquals(Difficulty.INSANE, view.shotPlanner.getDifficulty());

        store.putString("DIFFICULTY_LEVEL", "MEDIUM");
        new GameUpdateRunnable(view).run();
        assertEquals(Difficulty.MEDIUM, view.shotPlanner.getDifficulty());
        // HARD comes after MEDIUM yet the planner stays at MEDIUM, since a new setting is taken
        // only when it is lower.
        store.putString("DIFFICULTY_LEVEL", "HARD");
        new GameUpdateRunnable(view).run();
        assertEquals(Difficulty.MEDIUM, view.shotPlanner.getDifficulty());

        // The result key joins the game type, the planner's current difficulty and WON or LOST, so
        // this is EIGHT_BALL_MEDIUM_WON and, after the type change, NINE_BALL_MEDIUM_LOST.
        PoolTableView.recordResult(view, true);
        assertEquals(1, store.getInt("EIGHT_BALL_MEDIUM_WON"));
        view.gameMode.gameType = GameType.NINEBALL;
        PoolTableView.recordResult(view, false);
        assertEquals(1, store.getInt("NINE_BALL_MEDIUM_LOST"));
    }

    @Test
    public void theDroidPassesOverACutSharperThanEightyDegrees() {
        store.putString("DIFFICULTY_LEVEL", "INSANE");
        start(GameVariant.PLAYERVSDROID, GameType.EIGHTBALL);
        // With ballCount at 2 only ball 1 is a target, so the choice is between pockets alone.
        view.ballCount = 2;
        view.balls[0].setCenter(72, 554);
        view.balls[1].setCenter(120, 700);
        new GameUpdateRunnable(view).run();
        // The nearer bottom left pocket needs a cut of about 85 degrees, the bottom right one about 73.
        double toPocket = Math.atan2(view.pocketCentres[5].y - 700, view.pocketCentres[5].x - 120);
        double ghostX = 120 - 22 * Math.cos(toPocket), ghostY = 700 - 22 * Math.sin(toPocket);
        assertEquals(Math.atan2(ghostY - 554, ghostX - 72), Math.IEEEremainder(view.cue.rotation, 2 * Math.PI), 1e-3);
    }

    @Test
    public void aSecondCollisionInOneStepHappensWhereTheBallsMeet() {
        start(GameVariant.PLAYERVSPLAYER, GameType.EIGHTBALL);
        // Paused so the game loop doesn't step the table while the test moves balls; resumed at
        // the end.
        controller.pause();
        // Centres 26 and 24 apart with a ball width of 22 leave gaps of 4 and 2; at 20 units a
        // step the cue ball closes its gap of 4 after 4/20 = 0.2 of the step.
        view.ballCount = 3;
        view.balls[0].setCenter(200, 400);
        view.balls[1].setCenter(226, 400);
        view.balls[2].setCenter(250, 400);
        view.balls[0].velocity.x = 20;
        ReflectionHelpers.setField(view, "ballsMoving", true);
        // Runs exactly one physics step without the game loop; ballsMoving is set first as the
        // flag that balls are in motion.
        ReflectionHelpers.callInstanceMethod(view, "updatePhysics");
        // The cue ball meets ball 1 at 0.2 of the step; ball 1 then rolls 2 units on to ball 2 and stops there.
        assertEquals(204, view.balls[0].getBounds().x, 0.01);
        assertEquals(228, view.balls[1].getBounds().x, 0.01);
        controller.resume();
    }

    @Test
    public void theEndOfAGameCountsOnlyResultsAgainstTheDroid() {
        start(GameVariant.PLAYERVSDROID, GameType.NINEBALL);
        // A droid win in player versus droid is counted as a loss under NINE_BALL_INSANE_LOST.
        view.gameMode.winner = PlayerSide.DROID;
        new TurnRunnable(view).run();
        assertEquals(1, store.getInt("NINE_BALL_INSANE_LOST"));

        view.gameMode.mode = GameVariant.PLAYERVSPLAYER;
        // Wins by either player and a game with no winner in two player mode leave both counters
        // as they were.
        for (PlayerSide winner : new PlayerSide[] {PlayerSide.PLAYER1, PlayerSide.PLAYER2, PlayerSide.NONE}) {
            view.gameMode.winner = winner;
            new TurnRunnable(view).run();
        }
        assertEquals(0, store.getInt("NINE_BALL_INSANE_WON"));
        assertEquals(1, store.getInt("NINE_BALL_INSANE_LOST"));
        awaitDialog("Demo version");
    }

    @Test
    public void aChallengeWithNoTimeOrVisitsLeftIsNotCompleted() {
        start(GameVariant.TWOMINUTECHALLENGE, GameType.CHALLENGE);
        ((ChallengeGame) view.gameMode).timeLimit = 0;
        // Each end runs a turn; with time or visits used up the challenge counts as failed, not
        // completed.
        new TurnRunnable(view).run();
        view.gameMode.mode = GameVariant.ONEVISITCHALLENGE;
        ((ChallengeGame) view.gameMode).visitsLeft = 0;
        new TurnRunnable(view).run();
        assertEquals(0, store.getCompletedCount());
    }
}
