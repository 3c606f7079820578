/*
 * Plays game sound effects through MediaPlayer instances created up front: one for the cue hit and
 * round-robin pools for ball, cushion and pocket sounds, so a new hit can start on a different
 * player while earlier ones still sound. The constructor loads every player, play picks one by
 * event and advances that pool's index, and release frees them all. The public enabled flag
 * silences play without releasing anything.
 */
package com.zensarex.flickpooldemo.support;

import android.content.Context;
import android.media.MediaPlayer;

import com.zensarex.flickpooldemo.R;
import com.zensarex.flickpooldemo.model.SoundEvent;

public final class SoundPlayer {

	private MediaPlayer cuePlayer;

	private MediaPlayer[] ballPlayers;

	private final int ballPoolSize = 8;

	private int ballIndex = 0;

	private MediaPlayer[] cushionPlayers;

	/**
	 * One size shared by the cushion and pocket pools.
	 */
	private final int smallPoolSize = 3;

	private int cushionIndex = 0;

	private MediaPlayer[] pocketPlayers;

	private int pocketIndex = 0;

	public boolean enabled = true;

	public SoundPlayer(Context context) {

		ballPlayers = new MediaPlayer[ballPoolSize];
		cushionPlayers = new MediaPlayer[smallPoolSize];
		pocketPlayers = new MediaPlayer[smallPoolSize];

		cuePlayer = MediaPlayer.create(context, R.raw.cue_hit);
		for (int i = 0; i < ballPoolSize; i++) {
			ballPlayers[i] = MediaPlayer.create(context, R.raw.ball_hit);
		}
		for (int i = 0; i < smallPoolSize; i++) {
			cushionPlayers[i] = MediaPlayer.create(context, R.raw.cushion_hit);
			pocketPlayers[i] = MediaPlayer.create(context, R.raw.pocketted_ball);
		}
	}

	/**
	 * Frees every player; play must not run afterwards because it reuses these same instances.
	 */
	public final void release() {
		cuePlayer.release();
		for (int i = 0; i < ballPoolSize; i++) {
			ballPlayers[i].release();
		}
		for (int i = 0; i < smallPoolSize; i++) {
			cushionPlayers[i].release();
			pocketPlayers[i].release();
		}
	}

	public final void play(SoundEvent event, float volume) {
		if (enabled) {
			switch (event) {
				case CUE_BALL_HIT:
					// The same volume is applied to the left and right channels.
					cuePlayer.setVolume(volume, volume);
					cuePlayer.start();
					break;
				case BALL_BALL_HIT:
					ballPlayers[ballIndex].setVolume(volume, volume);
					ballPlayers[ballIndex].start();
					// Advancing then wrapping cycles the index 0 to 7, so the ninth ball hit
					// reuses the first player.
					ballIndex++;
					if (ballIndex >= ballPoolSize) {
						ballIndex = 0;
					}
					break;
				case BALL_CUSHION_HIT:
					cushionPlayers[cushionIndex].setVolume(volume, volume);
					cushionPlayers[cushionIndex].start();
					cushionIndex++;
					if (cushionIndex >= smallPoolSize) {
						cushionIndex = 0;
					}
					break;
				case POCKETTED_BALL:
					pocketPlayers[pocketIndex].setVolume(volume, volume);
					pocketPlayers[pocketIndex].start();
					pocketIndex++;
					if (pocketIndex >= smallPoolSize) {
						pocketIndex = 0;
					}
					break;
			}
		}
	}
}
