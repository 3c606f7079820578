package com.zensarex.flickpooldemo;

import com.zensarex.flickpooldemo.activities.FlickPoolGameActivity;
import com.zensarex.flickpooldemo.model.GameType;
import com.zensarex.flickpooldemo.model.GameVariant;
import com.zensarex.flickpooldemo.model.PlayerSide;
import com.zensarex.flickpooldemo.model.ShotState;
import com.zensarex.flickpooldemo.support.ThreadUtil;

final class TurnRunnable implements Runnable {
  /**
   * Lazily built tables that map enum ordinals to fixed case numbers, so the switches below keep
   * working if enum constants are reordered.
   */
  private static int[] modeOrdinals = null;
  
  private static int[] playerOrdinals = null;
  
  private static int[] typeOrdinals;
  
  private PoolTableView controller;
  
  TurnRunnable(PoolTableView paramPoolTableView) {
    controller = paramPoolTableView;
  }
  
  /**
   * Mode cases: 1 PRACTICE, 2 PLAYERVSPLAYER, 3 PLAYERVSDROID, 4 CONTINUOUSTIMED, 5-7 the four-,
   * three- and two-minute challenges, 8-10 the five-, three- and one-visit challenges. Unlisted
   * entries stay 0 and fall to a default branch.
   */
  private static int[] modeMap() {	  
    int[] arrayOfInt = modeOrdinals;
    if (arrayOfInt == null) {
    	arrayOfInt = new int[GameVariant.values().length];
      try {
        arrayOfInt[GameVariant.CONTINUOUSTIMED.ordinal()] = 4;
      } catch (NoSuchFieldError localNoSuchFieldError9) {}
      try {
        arrayOfInt[GameVariant.FIVEVISITCHALLENGE.ordinal()] = 8;
      } catch (NoSuchFieldError localNoSuchFieldError8) {}
      try {
        arrayOfInt[GameVariant.FOURMINUTECHALLENGE.ordinal()] = 5;
      } catch (NoSuchFieldError localNoSuchFieldError7) {}
      try {
        arrayOfInt[GameVariant.ONEVISITCHALLENGE.ordinal()] = 10;
      } catch (NoSuchFieldError localNoSuchFieldError6) {}
      try {
        arrayOfInt[GameVariant.PLAYERVSDROID.ordinal()] = 3;
      } catch (NoSuchFieldError localNoSuchFieldError5) {}
      try {
        arrayOfInt[GameVariant.PLAYERVSPLAYER.ordinal()] = 2;
      } catch (NoSuchFieldError localNoSuchFieldError4) {}
      try {
        arrayOfInt[GameVariant.PRACTICE.ordinal()] = 1;
      } catch (NoSuchFieldError localNoSuchFieldError3) {}
      try {
        arrayOfInt[GameVariant.THREEMINUTECHALLENGE.ordinal()] = 6;
      } catch (NoSuchFieldError localNoSuchFieldError2) {}
      try {
        arrayOfInt[GameVariant.THREEVISITCHALLENGE.ordinal()] = 9;
      } catch (NoSuchFieldError localNoSuchFieldError1) {}
      try {
        arrayOfInt[GameVariant.TWOMINUTECHALLENGE.ordinal()] = 7;
      } catch (NoSuchFieldError localNoSuchFieldError) {}
      modeOrdinals = arrayOfInt;
    } 
    return arrayOfInt;
  }
  
  /**
   * Player cases: 1 NONE, 2 PLAYER1, 3 PLAYER2, 4 DROID.
   */
  private static int[] playerMap() {	  
    int[] arrayOfInt = playerOrdinals;
    if (arrayOfInt == null) {
    	arrayOfInt = new int[PlayerSide.values().length];
      try {
        arrayOfInt[PlayerSide.DROID.ordinal()] = 4;
      } catch (NoSuchFieldError localNoSuchFieldError4) {}
      try {
        arrayOfInt[PlayerSide.NONE.ordinal()] = 1;
      } catch (NoSuchFieldError localNoSuchFieldError3) {}
      try {
        arrayOfInt[PlayerSide.PLAYER1.ordinal()] = 2;
      } catch (NoSuchFieldError localNoSuchFieldError2) {}
      try {
        arrayOfInt[PlayerSide.PLAYER2.ordinal()] = 3;
      } catch (NoSuchFieldError localNoSuchFieldError1) {}
      playerOrdinals = arrayOfInt;
    } 
    return arrayOfInt;
  }
  
  /**
   * Type cases: 1 EIGHTBALL, 2 NINEBALL, 3 CHALLENGE, 4 PRACTICE.
   */
  private static int[] typeMap() {	  
    int[] arrayOfInt = typeOrdinals;
    if (arrayOfInt == null) {
    	arrayOfInt = new int[GameType.values().length];
      try {
        arrayOfInt[GameType.CHALLENGE.ordinal()] = 3;
      } catch (NoSuchFieldError localNoSuchFieldError4) {}
      try {
        arrayOfInt[GameType.EIGHTBALL.ordinal()] = 1;
      } catch (NoSuchFieldError localNoSuchFieldError3) {}
      try {
        arrayOfInt[GameType.NINEBALL.ordinal()] = 2;
      } catch (NoSuchFieldError localNoSuchFieldError2) {}
      try {
        arrayOfInt[GameType.PRACTICE.ordinal()] = 4;
      } catch (NoSuchFieldError localNoSuchFieldError1) {}
      typeOrdinals = arrayOfInt;
    } 
    return arrayOfInt;
  }
  
  /**
   * Ends a turn. It clears the aim and the shot state, records a finished challenge or a result
   * against the droid, and then shows the activity's demo dialog.
   */
  public final void run() {
    this.controller.resetAim();
    // set directly, leaving the previous state untouched
    controller.gameMode.state = ShotState.NONE;
    ThreadUtil.sleep(50L);
    switch (typeMap()[controller.gameMode.gameType.ordinal()]) {
    default:
      break;
      // Challenge type: the game mode must be a ChallengeGame here, or the casts below throw
      // ClassCastException.
      case 3:
    	switch(modeMap()[controller.gameMode.mode.ordinal()]) {
    	default:
    		break;
    		case 5:
    			// A timed challenge counts as completed only if time is left when the turn ends.
    			if (((ChallengeGame) controller.gameMode).timeLimit > 0L) {
                // The completed count is read before and after the flag is set, so the callback
                // gets both values.
                int j = controller.preferences.getCompletedCount();
                controller.preferences.putBoolean("FOUR_MINUTE_CHALLENGE_COMPLETED", true);
                int k = controller.preferences.getCompletedCount();
                PoolTableView.unlockTables(controller, j, k);
            	}
            	break;
    		case 6:
    			if (((ChallengeGame) controller.gameMode).timeLimit > 0L) {
                int i = controller.preferences.getCompletedCount();
                controller.preferences.putBoolean("THREE_MINUTE_CHALLENGE_COMPLETED", true);
                int j = controller.preferences.getCompletedCount();
                PoolTableView.unlockTables(controller, i, j);
            	}
            	break;
    		case 7:
    			if (((ChallengeGame) controller.gameMode).timeLimit > 0L) {
                int i = controller.preferences.getCompletedCount();
                controller.preferences.putBoolean("TWO_MINUTE_CHALLENGE_COMPLETED", true);
                int j = controller.preferences.getCompletedCount();
                PoolTableView.unlockTables(controller, i, j);
            	}
    			break;
    		case 8:
    			// A visit challenge counts as completed only if at least one visit is left.
    			if (((ChallengeGame) controller.gameMode).visitsLeft > 0) {
                int i = controller.preferences.getCompletedCount();
                controller.preferences.putBoolean("FIVE_VISIT_CHALLENGE_COMPLETED", true);
                int j = controller.preferences.getCompletedCount();
                PoolTableView.unlockTables(controller, i, j);
            	}
    			break;
    		case 9:
    			if (((ChallengeGame) controller.gameMode).visitsLeft > 0) {
                int i = controller.preferences.getCompletedCount();
                controller.preferences.putBoolean("THREE_VISIT_CHALLENGE_COMPLETED", true);
                int j = controller.preferences.getCompletedCount();
                PoolTableView.unlockTables(controller, i, j);
            	}
    			break;
    		case 10:
    			if (((ChallengeGame) controller.gameMode).visitsLeft > 0) {
                int i = controller.preferences.getCompletedCount();
                controller.preferences.putBoolean("ONE_VISIT_CHALLENGE_COMPLETED", true);
                int j = controller.preferences.getCompletedCount();
                PoolTableView.unlockTables(controller, i, j);
            	}
    			break;
    		}
        break;
      // Eight-ball and nine-ball share the winner handling.
      case 1:
      case 2:
    	switch (playerMap()[controller.gameMode.winner.ordinal()]) {
    	
    	default:
    	  break;
    	
    	// A droid win is reported as a user loss in every mode.
    	case 4:
          PoolTableView.recordResult(controller, false);
          break;
    	
    	// A PLAYER1 win is reported as a user win only against the droid. In two-player games, and
    	// for PLAYER2 or NONE, neither call is made.
    	case 2:
          switch (modeMap()[controller.gameMode.mode.ordinal()]) {
          default:
          	break;
          case 3:
        	PoolTableView.recordResult(controller, true);
              break;
          }
        break;
      }
    }
    ((FlickPoolGameActivity)controller.context).showDemoDialog();
  }
}
