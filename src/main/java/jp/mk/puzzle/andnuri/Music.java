/*
 * Keeps at most one MediaPlayer in a static field, so starting a track always stops and releases
 * the previous one first.
 */
package jp.mk.puzzle.andnuri;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Background music: one raw resource played in a loop at a time.
 */
public class Music {

	static MediaPlayer mp = null;

	/**
	 * Stops what plays, then loops rawId. Nothing plays where MediaPlayer can't open it.
	 */
	public static void play(Context context, int rawId) {
		// Stopping first releases the old player even when the new resource fails to open and mp
		// stays null.
		stop(context);
		mp = MediaPlayer.create(context, rawId);
		if (mp == null) return;
		mp.setLooping(true);
		mp.start();
	}

	public static void stop(Context context) {
		// Does nothing when no player is held, and mp is reset to null so a second stop also does
		// nothing.
		if (mp != null) {
			mp.stop();
			mp.release();
			mp = null;
		}
	}
}
