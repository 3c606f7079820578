/*
 * Applies nine-ball rules, in which the legal first contact is always the lowest-numbered ball
 * still in remainingBalls. onShot judges the shot from firstBall and the potted list, removes
 * potted balls from remainingBalls, and then keeps the turn after a legal pot, passes it after a
 * legal miss, or settles the game when the 9 falls.
 */
package com.zensarex.flickpooldemo;

import android.content.Context;

import com.zensarex.flickpooldemo.model.GameType;
import com.zensarex.flickpooldemo.model.GameVariant;
import com.zensarex.flickpooldemo.model.PlayerSide;
import com.zensarex.flickpooldemo.model.ShotState;
import com.zensarex.flickpooldemo.sprite.Ball;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class NineBallGame extends PoolGame {
  private List<Integer> remainingBalls;
  
  public NineBallGame(Context context, GameVariant mode) {
    super(context, mode);
    remainingBalls = new ArrayList<>();
    gameType = GameType.NINEBALL;
    reset();
  }
  
  /**
   * The element is removed by index because remove(int) would treat the ball number as a position.
   * The cue ball (0) is never in the list, so it is skipped.
   */
  private void removeHitBalls() {
    Iterator<Integer> iterator = pottedBalls.iterator();
    while (iterator.hasNext()) {
      int i = iterator.next();
      if (remainingBalls.contains(i))
        remainingBalls.remove(remainingBalls.indexOf(i)); 
    } 
  }
  
  /**
   * Scans for the smallest remaining number, starting from 9. For remaining [3, 5, 9] only 3 is
   * legal. An empty list yields 9, and firstBall -1 never matches.
   */
  public final boolean isLegalBall(int ballNumber) {
    Iterator<Integer> iterator = remainingBalls.iterator();
    int i = 9;
    while (iterator.hasNext()) {
      int j = iterator.next();
      if (j < i)
        i = j; 
    } 
    return (ballNumber == i);
  }
  
  public final void onShot(Ball cueBall) {
    boolean legal;
    // Potting the cue ball (0) makes the shot a foul even after a legal contact.
    if (isFirstBallLegal() && !pottedBalls.contains(0)) {
      legal = true;
    } else {
      legal = false;
    } 
    if (legal) {
      if (!pottedBalls.isEmpty()) {
        removeHitBalls();
        // A legal pot of the 9, alone or with other balls, wins for the shooter.
        if (pottedBalls.contains(9))
          winner = turn;
        pottedBalls.clear();
        firstBall = -1;
        return;
      } 
      switchTurn();
      return;
    } 
    // Balls potted on a foul still leave remainingBalls.
    removeHitBalls();
    if (pottedBalls.contains(9)) {
      if (turn == PlayerSide.PLAYER1) {
        if (mode == GameVariant.PLAYERVSPLAYER)
          winner = PlayerSide.PLAYER2; 
        if (mode == GameVariant.PLAYERVSDROID)
          winner = PlayerSide.DROID; 
        return;
      } 
      if (mode == GameVariant.PLAYERVSPLAYER)
        winner = PlayerSide.PLAYER1; 
      if (mode == GameVariant.PLAYERVSDROID)
        winner = PlayerSide.PLAYER1; 
      return;
    } 
    if (cueBall.pocketed) {
      notifier.showShort("Scratch! Cue ball in hand");
    } else {
      notifier.showShort("Foul shot! Cue ball in hand");
    } 
    switchTurn();
    setState(ShotState.MOVEBALL);
    cueBall.pointerId = 0;
  }
  
  public final void reset() {
    remainingBalls.clear();
    for (int i = 1; i <= 9; i++)
      remainingBalls.add(i); 
    pottedBalls.clear();
    firstBall = -1;
    turn = PlayerSide.PLAYER1;
    winner = PlayerSide.NONE;
  }
}
