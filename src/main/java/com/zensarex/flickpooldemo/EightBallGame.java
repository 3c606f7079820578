package com.zensarex.flickpooldemo;

import android.content.Context;

import com.zensarex.flickpooldemo.model.BallGroup;
import com.zensarex.flickpooldemo.model.GameType;
import com.zensarex.flickpooldemo.model.GameVariant;
import com.zensarex.flickpooldemo.model.PlayerSide;
import com.zensarex.flickpooldemo.model.ShotState;
import com.zensarex.flickpooldemo.sprite.Ball;

import java.util.Iterator;

public final class EightBallGame extends PoolGame {
  /**
   * Group cases: 1 FREETABLE, 2 SOLIDS, 3 EIGHTBALL, 4 STRIPES.
   */
  private static int[] groupOrdinals;
  
  public BallGroup opponentGroup;
  
  public BallGroup playerGroup;
  
  private boolean solidPotted;
  
  /**
   * Both counts start at 7 and are decremented in onShot for every potted ball of that group.
   */
  private int solidsLeft = 7;
  
  private boolean stripePotted;
  
  private int stripesLeft = 7;
  
  public EightBallGame(Context paramContext, GameVariant paramGameVariant) {
    super(paramContext, paramGameVariant);
    gameType = GameType.EIGHTBALL;
    reset();
  }
  
  private static int[] groupMap() {	  
    int[] arrayOfInt = groupOrdinals;
    if (arrayOfInt == null) {
    	arrayOfInt = new int[BallGroup.values().length];
      try {
        arrayOfInt[BallGroup.EIGHTBALL.ordinal()] = 3;
      } catch (NoSuchFieldError localNoSuchFieldError4) {}
      try {
        arrayOfInt[BallGroup.FREETABLE.ordinal()] = 1;
      } catch (NoSuchFieldError localNoSuchFieldError3) {}
      try {
        arrayOfInt[BallGroup.SOLIDS.ordinal()] = 2;
      } catch (NoSuchFieldError localNoSuchFieldError2) {}
      try {
        arrayOfInt[BallGroup.STRIPES.ordinal()] = 4;
      } catch (NoSuchFieldError localNoSuchFieldError1) {}
      groupOrdinals = arrayOfInt;
    } 
    return arrayOfInt;
  }
  
  /**
   * True when every potted ball belongs to the group. FREETABLE rejects 0 and 8; SOLIDS accepts
   * 1-7; STRIPES accepts 9 and up; EIGHTBALL accepts only 8. An empty pot always satisfies the
   * group.
   */
  private boolean isGroupSatisfied(BallGroup paramBallGroup) {
	  Iterator<Integer> iterator;
	  int i;
    switch (groupMap()[paramBallGroup.ordinal()]) {
    default:
      break;
      case 3: 
    	iterator = pottedBalls.iterator();
        do {
          if (!iterator.hasNext()) {
            return true;
          } 
        } while (((Integer)iterator.next()).intValue() == 8);
        return false;
      case 4:
        iterator = pottedBalls.iterator();
        do {
          if (!iterator.hasNext()) {
            return true;
          } 
        } while (((Integer)iterator.next()).intValue() >= 9);
        return false;
      case 1:
        iterator = pottedBalls.iterator();
        do {
          if (!iterator.hasNext()) {
            return true;
          } 
          i = ((Integer)iterator.next()).intValue();
        } while (i != 0 && i != 8);
        return false;
      case 2:
        iterator = pottedBalls.iterator();
        do {
          if (!iterator.hasNext()) {
            return true;
          } 
          i = ((Integer)iterator.next()).intValue();
        } while (i > 0 && i <= 7);
        return false;
    } 
    return true;
  }
  
  /**
   * PLAYER1 is checked against playerGroup, while PLAYER2 and DROID are checked against
   * opponentGroup. A negative number, meaning no contact, is always illegal.
   */
  public final boolean isLegalBall(int paramInt) {
    if (paramInt < 0)
      return false; 
    if (turn == PlayerSide.PLAYER1) {
      switch (groupMap()[playerGroup.ordinal()]) {
      default:
        return true;
      case 2:
        return (paramInt <= 7);
      case 3:
        return (paramInt == 8);
      case 1:
        return (paramInt != 8);
      case 4:
        return (paramInt >= 9);
      } 
    } 
    switch (groupMap()[opponentGroup.ordinal()]) {
    default:
      return true;
    case 2:
      return (paramInt <= 7);
    case 3:
      return (paramInt == 8);
    case 1:
      return (paramInt != 8);
    case 4:
      return (paramInt >= 9);
    } 
  }
  
  public final void onShot(Ball paramBall) {
	  Iterator<Integer> iterator2;
	  int j;
	  boolean bool;
	// A shot is legal only if the first contact was correct and every potted ball belongs to the
	// shooter's group.
	if (!isFirstBallLegal()) {
		bool = false;
	} else if (turn == PlayerSide.PLAYER1) {
		if (!isGroupSatisfied(playerGroup)) {
			bool = false;
		} else {
			bool = true;
		} 
	} else if (!isGroupSatisfied(opponentGroup)) {
		bool = false;
	} else {
		bool = true;
	} 
	// Counts drop even on fouls. For example, potting 3 and 11 leaves 6 solids and 6 stripes and
	// sets both flags, so an open table stays open.
	this.solidPotted = false;
	this.stripePotted = false;
	iterator2 = pottedBalls.iterator();
	while (iterator2.hasNext()) {
		j = ((Integer)iterator2.next()).intValue();
		if (j > 0 && j < 8) {
			this.solidsLeft--;
			this.solidPotted = true;
		} 
		if (j > 8) {
			this.stripesLeft--;
			this.stripePotted = true;
		} 
	} 
	if (bool) {
		if (!pottedBalls.isEmpty()) {
			// A legal pot while the shooter's group is EIGHTBALL wins the game.
			if (turn == PlayerSide.PLAYER1 && playerGroup == BallGroup.EIGHTBALL)
			winner = PlayerSide.PLAYER1; 
			if (turn == PlayerSide.PLAYER2 && opponentGroup == BallGroup.EIGHTBALL)
			winner = PlayerSide.PLAYER2; 
			if (turn == PlayerSide.DROID && opponentGroup == BallGroup.EIGHTBALL)
			winner = PlayerSide.DROID; 
			if (turn == PlayerSide.PLAYER1) {
				// An open table is claimed only when every pot came from a single group. Mixed
				// pots keep the table open for both sides.
				if (playerGroup == BallGroup.FREETABLE) {
					if (this.stripePotted && !this.solidPotted) {
						playerGroup = BallGroup.STRIPES;
						opponentGroup = BallGroup.SOLIDS;
					} 
					if (!this.stripePotted && this.solidPotted) {
						playerGroup = BallGroup.SOLIDS;
						opponentGroup = BallGroup.STRIPES;
					} 
				} 
			} else if (opponentGroup == BallGroup.FREETABLE) {
				if (this.stripePotted && !this.solidPotted) {
					opponentGroup = BallGroup.STRIPES;
					playerGroup = BallGroup.SOLIDS;
				} 
				if (!this.stripePotted && this.solidPotted) {
					opponentGroup = BallGroup.SOLIDS;
					playerGroup = BallGroup.STRIPES;
				} 
			} 
			pottedBalls.clear();
			firstBall = -1;
		} else {
			switchTurn();
		} 
	} else {
		// Potting the 8 on a foul loses the game. The early return skips the group promotion
		// below.
		if (pottedBalls.contains(new Integer(8))) {
			if (turn == PlayerSide.PLAYER1) {
				if (mode == GameVariant.PLAYERVSPLAYER)
					winner = PlayerSide.PLAYER2; 
				if (mode == GameVariant.PLAYERVSDROID)
					winner = PlayerSide.DROID; 
			} else {
				if (mode == GameVariant.PLAYERVSPLAYER)
					winner = PlayerSide.PLAYER1; 
				if (mode == GameVariant.PLAYERVSDROID) {
					winner = PlayerSide.PLAYER1;
				}
			} 
			return;
		} 
		if (paramBall.pocketed) {
			notifier.showShort("Scratch! Cue ball in hand");
		} else {
			notifier.showShort("Foul shot! Cue ball in hand");
		} 
		switchTurn();
		setState(ShotState.MOVEBALL);
		paramBall.pointerId = 0;
	} 
	// A group with no balls left makes the 8 the target. This check runs after legal shots and
	// ordinary fouls.
	if (playerGroup == BallGroup.SOLIDS && this.solidsLeft == 0)
		playerGroup = BallGroup.EIGHTBALL;
	if (playerGroup == BallGroup.STRIPES && this.stripesLeft == 0) 
		playerGroup = BallGroup.EIGHTBALL;
	if (opponentGroup == BallGroup.SOLIDS && this.solidsLeft == 0) 
		opponentGroup = BallGroup.EIGHTBALL;
	if (opponentGroup == BallGroup.STRIPES && this.stripesLeft == 0) 
		opponentGroup = BallGroup.EIGHTBALL;
  }
  
  /**
   * Both sides start on an open table, with seven balls per group.
   */
  public final void reset() {
    pottedBalls.clear();
    firstBall = -1;
    turn = PlayerSide.PLAYER1;
    winner = PlayerSide.NONE;
    this.solidsLeft = 7;
    this.stripesLeft = 7;
    playerGroup = BallGroup.FREETABLE;
    opponentGroup = BallGroup.FREETABLE;
  }
}
