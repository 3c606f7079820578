/*
 * Practice game type whose rule hooks do nothing: every ball number is legal, reset changes no
 * state, and a shot triggers no bookkeeping.
 */
package com.zensarex.flickpooldemo;

import android.content.Context;

import com.zensarex.flickpooldemo.model.GameType;
import com.zensarex.flickpooldemo.model.GameVariant;
import com.zensarex.flickpooldemo.sprite.Ball;

public final class PracticeMode extends PoolGame {

    public PracticeMode(Context context, GameVariant mode) {
        super(context,mode);
        this.gameType = GameType.PRACTICE;
    }

    @Override
    public final void reset() {
    }

    @Override
    public final boolean isLegalBall(int ballNumber) {
        return true;
    }

    @Override
    public final void onShot(Ball cueBall) {}
}
