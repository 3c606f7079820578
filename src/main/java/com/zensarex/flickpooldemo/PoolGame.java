/*
 * Holds the turn, winner, shot state and per-shot data shared by the eight- and nine-ball rule
 * classes. During a shot, addPottedBall collects ball numbers and firstBall records the first
 * contact. The subclasses read both in onShot through isFirstBallLegal and their own isLegalBall,
 * and switchTurn or reset clears them for the next shot.
 */
package com.zensarex.flickpooldemo;

import android.content.Context;

import com.zensarex.flickpooldemo.model.GameType;
import com.zensarex.flickpooldemo.model.GameVariant;
import com.zensarex.flickpooldemo.model.PlayerSide;
import com.zensarex.flickpooldemo.model.ShotState;
import com.zensarex.flickpooldemo.sprite.Ball;
import com.zensarex.flickpooldemo.support.ToastMessage;

import java.util.ArrayList;
import java.util.List;

public abstract class PoolGame {
	  protected ToastMessage notifier;
	  public ShotState previousState;
	  /**
	   * Ball numbers potted during the current shot, with 0 for the cue ball, in the order added.
	   */
	  protected List<Integer> pottedBalls;
	  protected ShotState state;
	public GameVariant mode;
	public GameType gameType;
	public PlayerSide turn;

	
	public PlayerSide winner = PlayerSide.NONE;
	/**
	 * A value of -1 means no ball has been hit yet; both subclasses treat it as illegal.
	 */
	public int firstBall = -1;
	  
	  public PoolGame(Context context, GameVariant mode) {
	    this.pottedBalls = new ArrayList<>();
	    this.mode = mode;
	    this.winner = PlayerSide.NONE;
	    this.turn = PlayerSide.PLAYER1;
	    this.notifier = new ToastMessage(context);
	  }
	  
	  public void addPottedBall(int ballNumber) {
	    this.pottedBalls.add(ballNumber);
	  }
	  
	  protected final boolean isFirstBallLegal() {
	    return isLegalBall(this.firstBall);
	  }
	  
	  public abstract void onShot(Ball cueBall);
	  
	  public abstract void reset();

	  /**
	   * Keeps the state being replaced so callers can read what came before.
	   */
	  public final void setState(ShotState state) {
	    this.previousState = this.state;
	    this.state = state;
	  }

	  public abstract boolean isLegalBall(int ballNumber);
	
	  public final ShotState getState() {
		  return this.state;
	  }
	  
	  /**
	   * In PLAYERVSDROID any turn other than PLAYER1 goes to PLAYER1. In other modes the turn
	   * stays unchanged, but the shot data is still cleared.
	   */
	  public final void switchTurn() {
	    if (this.mode == GameVariant.PLAYERVSPLAYER) {
	      if (this.turn == PlayerSide.PLAYER1) {
	        this.turn = PlayerSide.PLAYER2;
	      } else {
	        this.turn = PlayerSide.PLAYER1;
	      } 
	    } else if (this.mode == GameVariant.PLAYERVSDROID) {
	      if (this.turn == PlayerSide.PLAYER1) {
	        this.turn = PlayerSide.DROID;
	      } else {
	        this.turn = PlayerSide.PLAYER1;
	      } 
	    } 
	    this.pottedBalls.clear();
	    this.firstBall = -1;
	  }
	}
