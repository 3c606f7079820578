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
    /**
     * Cached table from variant ordinal to case label. It stays null until the first lookup.
     */
    private static int[] gameModeOrdinals;

    // Lazily built lookup from game variant to switch case label
    private static int[] gameModeSwitchMap() {
        // If two threads make the first call at the same time, each may build a table. The tables
        // are identical, so whichever is kept gives the same labels.
        int[] ints = gameModeOrdinals;
        if (ints == null) {
            ints = new int[GameVariant.values().length];

            // A constant missing at run time is skipped and leaves its slot at 0, so that variant
            // falls to the default branch everywhere.
            try {
                ints[GameVariant.CONTINUOUSTIMED.ordinal()] = 4;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                ints[GameVariant.FIVEVISITCHALLENGE.ordinal()] = 8;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                ints[GameVariant.FOURMINUTECHALLENGE.ordinal()] = 5;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                ints[GameVariant.ONEVISITCHALLENGE.ordinal()] = 10;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                ints[GameVariant.PLAYERVSDROID.ordinal()] = 3;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                ints[GameVariant.PLAYERVSPLAYER.ordinal()] = 2;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                ints[GameVariant.PRACTICE.ordinal()] = 1;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                ints[GameVariant.THREEMINUTECHALLENGE.ordinal()] = 6;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                ints[GameVariant.THREEVISITCHALLENGE.ordinal()] = 9;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                ints[GameVariant.TWOMINUTECHALLENGE.ordinal()] = 7;
            } catch (NoSuchFieldError ignored) {
            }
            gameModeOrdinals = ints;
        }
        return ints;
    }

    @Override
    public final void reset() {
        // Only the fields of the current variant are set. The others keep earlier values, for
        // example timeLimit in the visit variants.
        switch (gameModeSwitchMap()[this.mode.ordinal()]) {
            case 4:
                this.timeLimit = 60000L;
                // The record is loaded only for the continuous timed variant. Other variants never
                // touch it.
                this.ballsPottedRecord = this.storage.getInt("BALLS_POTTED_RECORD");
                break;
            case 5:
                this.timeLimit = 240000L;
                break;
            case 6:
                this.timeLimit = 180000L;
                break;
            case 7:
                this.timeLimit = 120000L;
                break;
            case 8:
                this.visitsLeft = 5;
                break;
            case 9:
                this.visitsLeft = 3;
                break;
            case 10:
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
        switch (gameModeSwitchMap()[this.mode.ordinal()]) {
            case 4:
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
            case 5:
            case 6:
            case 7:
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
        switch (gameModeSwitchMap()[this.mode.ordinal()]) {
            case 8:
            case 9:
            case 10:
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
