/*
 * Runs when a turn ends on a PoolTableView. It reads the view's current game and, by game type and
 * variant, writes a challenge-completion flag to preferences or records a win or loss against the
 * droid. It reads and writes the view's fields directly, and it assumes the view's context is a
 * FlickPoolGameActivity.
 */
package com.zensarex.flickpooldemo;

import com.zensarex.flickpooldemo.activities.FlickPoolGameActivity;
import com.zensarex.flickpooldemo.model.ShotState;
import com.zensarex.flickpooldemo.support.ThreadUtil;

final class TurnRunnable implements Runnable {
  private PoolTableView controller;
  
  TurnRunnable(PoolTableView view) {
    controller = view;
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
    switch (controller.gameMode.gameType) {
    default:
      break;
      case CHALLENGE:
    	switch(controller.gameMode.mode) {
    	default:
    		break;
    		case FOURMINUTECHALLENGE:
    			// A timed challenge counts as completed only if time remained when the turn ended.
    			// The cast assumes that a CHALLENGE game is a ChallengeGame.
    			if (((ChallengeGame) controller.gameMode).timeLimit > 0L) {
                // The completed count is read before and after the flag is written, so
                // unlockTables gets both numbers to compare.
                int j = controller.preferences.getCompletedCount();
                controller.preferences.putBoolean("FOUR_MINUTE_CHALLENGE_COMPLETED", true);
                int k = controller.preferences.getCompletedCount();
                PoolTableView.unlockTables(controller, j, k);
            	}
            	break;
    		case THREEMINUTECHALLENGE:
    			if (((ChallengeGame) controller.gameMode).timeLimit > 0L) {
                int i = controller.preferences.getCompletedCount();
                controller.preferences.putBoolean("THREE_MINUTE_CHALLENGE_COMPLETED", true);
                int j = controller.preferences.getCompletedCount();
                PoolTableView.unlockTables(controller, i, j);
            	}
            	break;
    		case TWOMINUTECHALLENGE:
    			if (((ChallengeGame) controller.gameMode).timeLimit > 0L) {
                int i = controller.preferences.getCompletedCount();
                controller.preferences.putBoolean("TWO_MINUTE_CHALLENGE_COMPLETED", true);
                int j = controller.preferences.getCompletedCount();
                PoolTableView.unlockTables(controller, i, j);
            	}
    			break;
    		case FIVEVISITCHALLENGE:
    			// Visit challenges count as completed only if visits remained.
    			if (((ChallengeGame) controller.gameMode).visitsLeft > 0) {
                int i = controller.preferences.getCompletedCount();
                controller.preferences.putBoolean("FIVE_VISIT_CHALLENGE_COMPLETED", true);
                int j = controller.preferences.getCompletedCount();
                PoolTableView.unlockTables(controller, i, j);
            	}
    			break;
    		case THREEVISITCHALLENGE:
    			if (((ChallengeGame) controller.gameMode).visitsLeft > 0) {
                int i = controller.preferences.getCompletedCount();
                controller.preferences.putBoolean("THREE_VISIT_CHALLENGE_COMPLETED", true);
                int j = controller.preferences.getCompletedCount();
                PoolTableView.unlockTables(controller, i, j);
            	}
    			break;
    		case ONEVISITCHALLENGE:
    			if (((ChallengeGame) controller.gameMode).visitsLeft > 0) {
                int i = controller.preferences.getCompletedCount();
                controller.preferences.putBoolean("ONE_VISIT_CHALLENGE_COMPLETED", true);
                int j = controller.preferences.getCompletedCount();
                PoolTableView.unlockTables(controller, i, j);
            	}
    			break;
    		}
        break;
      case EIGHTBALL:
      case NINEBALL:
    	// A result is recorded only for games against the droid: a DROID win is recorded as a
    	// loss, and a PLAYER1 win counts only in PLAYERVSDROID. Player-versus-player games and
    	// games with no winner record nothing.
    	switch (controller.gameMode.winner) {
    	
    	default:
    	  break;
    	
    	case DROID:
          PoolTableView.recordResult(controller, false);
          break;
    	
    	case PLAYER1:
          switch (controller.gameMode.mode) {
          default:
          	break;
          case PLAYERVSDROID:
        	PoolTableView.recordResult(controller, true);
              break;
          }
        break;
      }
    }
    ((FlickPoolGameActivity)controller.context).showDemoDialog();
  }
}
