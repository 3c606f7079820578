/*
 * Applies eight-ball rules after each shot. During a shot, PoolGame's shared pottedBalls list and
 * firstBall collect what happened; onShot then judges legality through isFirstBallLegal (which
 * calls isLegalBall) and isGroupSatisfied. It then updates the per-group counts, assigns groups
 * while the table is open, declares a winner, and either keeps the turn or passes it. reset
 * restores seven balls per group and an open table for both sides.
 */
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
   * Group for PLAYER2 or DROID: every non-PLAYER1 turn is judged against this field.
   */
  public BallGroup opponentGroup;
  
  public BallGroup playerGroup;
  
  private boolean solidPotted;
  
  /**
   * Drops by one for each potted entry from 1 to 7, so a number listed twice would be counted
   * twice.
   */
  private int solidsLeft = 7;
  
  private boolean stripePotted;
  
  private int stripesLeft = 7;
  
  public EightBallGame(Context context, GameVariant mode) {
    super(context, mode);
    gameType = GameType.EIGHTBALL;
    reset();
  }
  
  /**
   * Returns true only if every ball potted this shot fits the group, and true when nothing was
   * potted. The cue ball (0) fits no group, so a scratch always fails. For example, SOLIDS with
   * potted [3, 11] stops at 11 and returns false.
   */
  private boolean isGroupSatisfied(BallGroup group) {
	  Iterator<Integer> iterator;
	  int i;
    switch (group) {
    default:
      break;
      case EIGHTBALL: 
    	iterator = pottedBalls.iterator();
        // The loop advances while each ball fits and returns false at the first ball that does
        // not.
        do {
          if (!iterator.hasNext()) {
            return true;
          } 
        } while (iterator.next() == 8);
        return false;
      case STRIPES:
        iterator = pottedBalls.iterator();
        do {
          if (!iterator.hasNext()) {
            return true;
          } 
        } while (iterator.next() >= 9);
        return false;
      case FREETABLE:
        iterator = pottedBalls.iterator();
        do {
          if (!iterator.hasNext()) {
            return true;
          } 
          i = iterator.next();
        } while (i != 0 && i != 8);
        return false;
      case SOLIDS:
        iterator = pottedBalls.iterator();
        do {
          if (!iterator.hasNext()) {
            return true;
          } 
          i = iterator.next();
        } while (i > 0 && i <= 7);
        return false;
    } 
    return true;
  }
  
  public final boolean isLegalBall(int ballNumber) {
    // firstBall is -1 when no ball was hit, so a shot with no contact is illegal.
    if (ballNumber < 0)
      return false; 
    if (turn == PlayerSide.PLAYER1) {
      switch (playerGroup) {
      default:
        return true;
      case SOLIDS:
        return (ballNumber <= 7);
      case EIGHTBALL:
        return (ballNumber == 8);
      case FREETABLE:
        // On an open table any first contact except the 8 is allowed.
        return (ballNumber != 8);
      case STRIPES:
        return (ballNumber >= 9);
      } 
    } 
    switch (opponentGroup) {
    default:
      return true;
    case SOLIDS:
      return (ballNumber <= 7);
    case EIGHTBALL:
      return (ballNumber == 8);
    case FREETABLE:
      return (ballNumber != 8);
    case STRIPES:
      return (ballNumber >= 9);
    } 
  }
  
  public final void onShot(Ball cueBall) {
	  Iterator<Integer> iterator;
	  int j;
	  boolean legal;
	// A shot is legal only if the first contact suits the shooter's group and every potted ball
	// belongs to it.
	if (!isFirstBallLegal()) {
		legal = false;
	} else if (turn == PlayerSide.PLAYER1) {
		if (!isGroupSatisfied(playerGroup)) {
			legal = false;
		} else {
			legal = true;
		} 
	} else if (!isGroupSatisfied(opponentGroup)) {
		legal = false;
	} else {
		legal = true;
	} 
	// The flags describe this shot only, so they are cleared before the potted list is scanned; 0
	// and 8 set neither flag.
	this.solidPotted = false;
	this.stripePotted = false;
	iterator = pottedBalls.iterator();
	while (iterator.hasNext()) {
		j = iterator.next();
		if (j > 0 && j < 8) {
			this.solidsLeft--;
			this.solidPotted = true;
		} 
		if (j > 8) {
			this.stripesLeft--;
			this.stripePotted = true;
		} 
	} 
	if (legal) {
		// A legal shot that pots a ball keeps the turn: the shot data is cleared without calling
		// switchTurn. A legal shot that pots nothing passes the turn.
		if (!pottedBalls.isEmpty()) {
			// With the group at EIGHTBALL, a legal shot can only have potted the 8, so potting it
			// wins.
			if (turn == PlayerSide.PLAYER1 && playerGroup == BallGroup.EIGHTBALL)
			winner = PlayerSide.PLAYER1; 
			if (turn == PlayerSide.PLAYER2 && opponentGroup == BallGroup.EIGHTBALL)
			winner = PlayerSide.PLAYER2; 
			if (turn == PlayerSide.DROID && opponentGroup == BallGroup.EIGHTBALL)
			winner = PlayerSide.DROID; 
			if (turn == PlayerSide.PLAYER1) {
				// Groups are assigned only when all the balls potted were of one kind; a mixed pot
				// leaves the table open.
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
		// Potting the 8 on a foul hands the game to the other side and returns before the turn
		// switch and the group updates.
		if (pottedBalls.contains(8)) {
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
		if (cueBall.pocketed) {
			notifier.showShort("Scratch! Cue ball in hand");
		} else {
			notifier.showShort("Foul shot! Cue ball in hand");
		} 
		switchTurn();
		// MOVEBALL follows switchTurn, so the incoming shooter places the cue ball.
		setState(ShotState.MOVEBALL);
		cueBall.pointerId = 0;
	} 
	// Runs after legal shots and non-8 fouls alike: a side whose group count has reached zero must
	// now aim for the 8.
	if (playerGroup == BallGroup.SOLIDS && this.solidsLeft == 0)
		playerGroup = BallGroup.EIGHTBALL;
	if (playerGroup == BallGroup.STRIPES && this.stripesLeft == 0) 
		playerGroup = BallGroup.EIGHTBALL;
	if (opponentGroup == BallGroup.SOLIDS && this.solidsLeft == 0) 
		opponentGroup = BallGroup.EIGHTBALL;
	if (opponentGroup == BallGroup.STRIPES && this.stripesLeft == 0) 
		opponentGroup = BallGroup.EIGHTBALL;
  }
  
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
