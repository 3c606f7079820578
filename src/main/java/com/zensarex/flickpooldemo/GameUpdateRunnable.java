package com.zensarex.flickpooldemo;

final class GameUpdateRunnable implements Runnable {
  private PoolTableView controller;

  GameUpdateRunnable(PoolTableView paramPoolTableView) {
    controller = paramPoolTableView;
  }

  /**
   * Hands the view's current game, balls, pockets and table area to the shot planner on
   * each run.
   */
  public final void run() {
    controller.shotPlanner.planShot(controller.gameMode, controller.cue, controller.balls, controller.ballCount, controller.pocketCentres, controller.tableArea);
  }
}
