/*
 * Test helper that drives the real app. start goes through the launcher so NP receives the same
 * intent a button press makes. draw renders the board view into a bitmap, and tap turns a cell
 * into screen pixels and sends a down and an up there, drawing first. paintAnswer taps every
 * answer cell in turn.
 */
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
 * Starts NP as the launcher does and plays on the real board.
 */
class Game {

	/**
	 * Opens the launcher, presses its button (0 Continue, 1 New game) and starts the NP it asks
	 * for.
	 */
	static ActivityController<NP> start(int button) {
		AndnuriActivity launcher = Robolectric.setupActivity(AndnuriActivity.class);
		ViewGroup content = launcher.findViewById(android.R.id.content);
		((ViewGroup) content.getChildAt(0)).getChildAt(button).performClick();
		// The intent the launcher fired is replayed into a fresh NP that is taken through create,
		// start and resume.
		return Robolectric.buildActivity(NP.class, shadowOf(launcher).getNextStartedActivity()).setup();
	}

	static Bitmap draw() {
		Space space = NP.space_center;
		Bitmap bitmap = Bitmap.createBitmap(space.getWidth(), space.getHeight(), Bitmap.Config.ARGB_8888);
		space.draw(new Canvas(bitmap));
		return bitmap;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		NP.space_center.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/**
	 * Draws the board, then taps the middle of cell (x, y), placed as Space.drawInit places it.
	 */
	static void tap(int x, int y) {
		draw();
		Space space = NP.space_center;
		// A cell is the smaller of width over NX+1 and height over NY+2; for a 1080 by 1920 view
		// and a 5 by 5 board, unit = min(180, 274) = 180.
		int unit = Math.min(space.getWidth() / (NP.NX + 1), space.getHeight() / (NP.NY + 2));
		// Centres the board across and adds half a cell: with the same numbers, cell x = 1 sits at
		// (1080 - 900)/2 + 180 + 90 = 360.
		float px = (space.getWidth() - unit * NP.NX) / 2 + unit * x + unit / 2f;
		// The 10 is taken off before halving: with a height of 1920 and a board 900 high, the top
		// is (1920 - 900 - 10)/2 = 505, so row 0's middle is at 595.
		float py = (space.getHeight() - unit * NP.NY - 10) / 2 + unit * y + unit / 2f;
		touch(MotionEvent.ACTION_DOWN, px, py);
		touch(MotionEvent.ACTION_UP, px, py);
	}

	/**
	 * Paints every cell that the stage's answer paints.
	 */
	static void paintAnswer() {
		// One tap turns an empty cell to painted, but a cell that is already painted would move on
		// to a dot, so this expects an untouched board.
		for (int x = 0; x < NP.NX; x++) {
			for (int y = 0; y < NP.NY; y++) {
				if (NP.ansTable[x][y] == 1) tap(x, y);
			}
		}
	}
}
