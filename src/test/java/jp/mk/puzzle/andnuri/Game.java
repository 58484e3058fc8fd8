package jp.mk.puzzle.andnuri;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts NP as the launcher does and plays on the real board with taps.
 */
class Game {

	/**
	 * Opens the launcher, presses its button (0 Continue, 1 New game) and starts the NP it asks
	 * for; the board has been drawn once.
	 */
	static ActivityController<NP> start(int button) {
		AndnuriActivity launcher = Robolectric.setupActivity(AndnuriActivity.class);
		ViewGroup content = launcher.findViewById(android.R.id.content);
		((ViewGroup) content.getChildAt(0)).getChildAt(button).performClick();
		ActivityController<NP> np =
				Robolectric.buildActivity(NP.class, shadowOf(launcher).getNextStartedActivity()).setup();
		draw();
		return np;
	}

	static void draw() {
		Space space = NP.space_center;
		space.draw(new Canvas(Bitmap.createBitmap(space.getWidth(), space.getHeight(), Bitmap.Config.ARGB_8888)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Taps the middle of cell (x, y), with the board placed as Space.drawInit places it.
	 */
	static void tap(int x, int y) {
		Space space = NP.space_center;
		int unit = Math.min(space.getWidth() / (NP.NX + 1), space.getHeight() / (NP.NY + 2));
		float px = (space.getWidth() - unit * NP.NX) / 2 + unit * x + unit / 2f;
		float py = (space.getHeight() - unit * NP.NY - 10) / 2 + unit * y + unit / 2f;
		long now = SystemClock.uptimeMillis();
		space.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, px, py, 0));
		space.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, px, py, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Paints every cell that the stage's answer paints.
	 */
	static void paintAnswer() {
		for (int x = 0; x < NP.NX; x++) {
			for (int y = 0; y < NP.NY; y++) {
				if (NP.ansTable[x][y] == 1) tap(x, y);
			}
		}
	}
}
