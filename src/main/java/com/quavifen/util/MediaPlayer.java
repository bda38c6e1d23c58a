package com.quavifen.util;

import android.content.Context;

/**
 * This is the class of the MediaPlayer thread used to play the sound at the end of the match,
 * and the sound bip on the last 20 seconds.
 * 
 *
 */
public class MediaPlayer implements Runnable {
	/**
	 * Plays a single raw sound resource through the platform player.
	 */
	private android.media.MediaPlayer mMediaPlayer;
	private Context context;
	private int id;
	
	public MediaPlayer(Context context, int id) {
		this.context=context;
		this.id=id;
		init();
	}

	private void init() {
		mMediaPlayer = android.media.MediaPlayer.create(context, id);
	}

	public void run() {
		// After onDestroy, the platform player is created again on the next run.
		if(mMediaPlayer==null) init();
		mMediaPlayer.start();
	}
	
	public void onDestroy() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

}
