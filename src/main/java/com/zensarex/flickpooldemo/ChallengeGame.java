package com.zensarex.flickpooldemo;

import android.content.Context;

import com.zensarex.flickpooldemo.model.GameType;
import com.zensarex.flickpooldemo.model.GameVariant;
import com.zensarex.flickpooldemo.model.PlayerSide;
import com.zensarex.flickpooldemo.sprite.Ball;
import com.zensarex.flickpooldemo.support.Preferences;

/**
 * Challenge rules for every challenge variant: timed runs, the continuous timed run with its
 * stored record, and runs limited by visits.
 */
public final class ChallengeGame extends PoolGame {

    /**
     * Holds the BALLS_POTTED_RECORD entry that the continuous timed variant reads and writes.
     */
    private Preferences storage; 
    /**
     * Milliseconds. For example, 240000 is 4 minutes. It is only set by the timed variants; once
     * the clock runs, the table counts it down to the deadline.
     */
    public long timeLimit;
    public int visitsLeft;
    public int ballsPotted;
    public int ballsPottedRecord;
    /**
     * When the clock runs out, in milliseconds. Reset to -1; the first shot starts the clock. In
     * the continuous timed variant each object ball adds 10000 and a cue ball subtracts 10000, so
     * one object ball after a reset gives 9999.
     */
    public long deadline;

    public ChallengeGame(Context context, GameVariant mode) {
        super(context, mode);
        this.storage = new Preferences(context);
        this.gameType = GameType.CHALLENGE;
        // Runs last because reset() reads storage in the continuous timed case, so storage must
        // already exist.
        this.reset();
    }

    @Override
    public final void reset() {
        // Only the fields of the current variant are set. The others keep earlier values, for
        // example timeLimit in the visit variants.
        switch (this.mode) {
            case CONTINUOUSTIMED:
                this.timeLimit = 60000L;
                // The record is loaded only for the continuous timed variant. Other variants never
                // touch it.
                this.ballsPottedRecord = this.storage.getInt("BALLS_POTTED_RECORD");
                break;
            case FOURMINUTECHALLENGE:
                this.timeLimit = 240000L;
                break;
            case THREEMINUTECHALLENGE:
                this.timeLimit = 180000L;
                break;
            case TWOMINUTECHALLENGE:
                this.timeLimit = 120000L;
                break;
            case FIVEVISITCHALLENGE:
                this.visitsLeft = 5;
                break;
            case THREEVISITCHALLENGE:
                this.visitsLeft = 3;
                break;
            case ONEVISITCHALLENGE:
                this.visitsLeft = 1;
                break;
            default:
                break;
        }
        // Runs for every variant, after the variant-specific setup.
        this.deadline = -1L;
        this.ballsPotted = 0;
        this.winner = PlayerSide.NONE;
        this.pottedBalls.clear();
    }

    @Override
    public final boolean isLegalBall(int ballNumber) {
        // Any ball may be potted in a challenge.
        return true;
    }

    @Override
    public final void addPottedBall(int ballNumber) {
        // The superclass call comes first so the ball is in pottedBalls before onShot inspects the
        // shot.
        super.addPottedBall(ballNumber);
        switch (this.mode) {
            case CONTINUOUSTIMED:
                // Ball 0 is treated as the cue ball here and in onShot.
                if (ballNumber == 0) {
                    this.deadline -= 10000L;
                } else {
                    this.deadline += 10000L;
                    this.ballsPotted++;
                }
                if (this.ballsPotted > this.ballsPottedRecord) {
                    this.ballsPottedRecord = this.ballsPotted;
                    // The record is saved each time it is beaten, so it survives even if the game
                    // is abandoned.
                    this.storage.putInt("BALLS_POTTED_RECORD", this.ballsPottedRecord);
                }
                break;
            case FOURMINUTECHALLENGE:
            case THREEMINUTECHALLENGE:
            case TWOMINUTECHALLENGE:
                if (ballNumber != 0) {
                    this.ballsPotted++;
                }
                // This is an exact match, so the winner is set when the fifteenth object ball
                // drops.
                if (this.ballsPotted == 15) {
                    this.winner = this.turn;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onShot(Ball cueBall) {
        switch (this.mode) {
            case FIVEVISITCHALLENGE:
            case THREEVISITCHALLENGE:
            case ONEVISITCHALLENGE:
                // A visit is used up unless an object ball was potted without the cue ball
                if (this.pottedBalls.size() <= 0 || this.pottedBalls.contains(0)) {
                    this.visitsLeft--;
                }
                break;
            default:
                break;
        }
        // Cleared after every shot, in every variant, so each check sees only that shot's pots.
        this.pottedBalls.clear();
    }
}
