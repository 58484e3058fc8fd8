/*
 * Plays real games through Game: picking a stage from the new game list, continuing a saved one,
 * cycling cells by tap, entering a digit by key, finishing a stage, undo, clear with its confirm
 * dialog, moving between stages, zoom with drag and pinch, pausing and the timer label. Several
 * tests read or set NP's static fields directly, such as stage, passtime, starttime and the board
 * view's matrix.
 */
package jp.mk.puzzle.andnuri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Matrix;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {

	@Test
	public void newGameLoadsTheChosenStageTurnedUpright() {
		Game.start(1);
		// Item 1 of the stage list is the second stage.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(2, NP.stage);
		assertEquals(4, NP.NX);
		assertEquals(6, NP.NY);
		// The wide file's clue 1 at (3, 0) and clue 2 at (0, 1) stand at (0, 2) and (1, 5).
		assertEquals(1, Data.getValue(0, 2));
		assertEquals(2, Data.getValue(1, 5));
		// The moved clue is also marked as a clue, not just given its number.
		assertTrue(Data.isHint(1, 5));
	}

	@Test
	public void continueRestoresTheSavedStageAndItsBoard() {
		ActivityController<NP> np = Game.start(1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// Paints (0, 0) on stage 2; the pause that follows lets the later Continue bring back both
		// the stage and this cell.
		Game.tap(0, 0);
		np.pause();
		Game.start(0);
		assertEquals(2, NP.stage);
		assertEquals(1, Data.getValue(0, 0));
	}

	@Test
	public void tapsCycleAFreeCellKeysEnterAndMoveTheCursor() {
		ActivityController<NP> np = Game.start(0);
		// A free cell goes empty, painted, dot and back to empty on successive taps.
		Game.tap(1, 1);
		assertEquals(1, Data.getValue(1, 1));
		Game.tap(1, 1);
		assertEquals(2, Data.getValue(1, 1));
		Game.tap(1, 1);
		assertEquals(0, Data.getValue(1, 1));
		// A tap on the clue at (0, 1) changes nothing.
		Game.tap(0, 1);
		assertEquals("a clue stays", 3, Data.getValue(0, 1));

		// The step right and the digit key land on (2, 1), so the cursor stood on (1, 1) after the
		// taps.
		np.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		np.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1));
		assertEquals(1, Data.getValue(2, 1));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void paintingTheAnswerFinishesShakesShowsCompleteAndStopsTheTimer() throws Exception {
		Game.start(0);
		Game.paintAnswer();
		assertTrue(Data.finished);
		assertNotNull(NP.space_center.getAnimation());
		// kansei2, the "complete" image, over the middle of the board
		assertEquals(0xffe08000, Game.draw().getPixel(NP.space_center.getWidth() / 2, NP.space_center.getHeight() / 2));
		// Waits, then moves the start time 5 seconds back; because finishing stopped the timer,
		// passtime is still 0 half a second later.
		Thread.sleep(300);
		NP.starttime -= 5000;
		Thread.sleep(500);
		assertEquals(0, NP.passtime);
	}

	@Test
	public void undoRestoresTheCellThenHasNothingLeft() {
		Game.start(0);
		Game.tap(1, 1);
		// Undo returns the tapped cell to empty; a second press, with the history used up, shows
		// the toast instead.
		NP.button_back.performClick();
		assertEquals(0, Data.getValue(1, 1));
		NP.button_back.performClick();
		assertEquals("Nothing to undo.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void clearYesEmptiesTheEntriesAndHistoryNoKeepsThem() {
		Game.start(0);
		Game.tap(1, 1);
		NP.button_clear.performClick();
		// The negative button keeps the board and only shows a toast.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Game.idle();
		assertEquals("Not cleared.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, Data.getValue(1, 1));

		NP.button_clear.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Game.idle();
		assertEquals("Cleared.", ShadowToast.getTextOfLatestToast());
		// Clear empties the player's cell, keeps the clue's 3 at (0, 1) and also empties the undo
		// history.
		assertEquals(0, Data.getValue(1, 1));
		assertEquals(3, Data.getValue(0, 1));
		NP.button_back.performClick();
		assertEquals("Nothing to undo.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void nextAndPreviousWrapAndTheLeftStageComesBack() {
		Game.start(0);
		Game.tap(1, 1);
		// With two stages, next goes from 1 to 2 and then wraps back to 1, where the cell painted
		// before leaving is still painted.
		NP.button_next.performClick();
		assertEquals(2, NP.stage);
		NP.button_next.performClick();
		assertEquals(1, NP.stage);
		assertEquals(1, Data.getValue(1, 1));
		// Previous from stage 1 wraps round to the last stage, 2.
		NP.button_pre.performClick();
		assertEquals(2, NP.stage);
	}

	@Test
	public void zoomGoesToACornerDragMovesAndPinchScales() {
		Game.start(0);
		// The count of empty cells, kept to show at the end that no gesture wrote a cell.
		int empty = Data.fillcount[0];
		Game.draw();
		// The memo check box zooms the view: the scale becomes 1.5 and the translation goes
		// negative, showing the top-left corner.
		NP.check_memo.performClick();
		assertEquals(1.5f, matrix(Matrix.MSCALE_X), 0f);
		assertTrue("top-left corner", matrix(Matrix.MTRANS_X) < 0);

		float x = matrix(Matrix.MTRANS_X);
		// A one-finger drag of 30 right and 40 down must move the X translation by exactly 30.
		Game.touch(MotionEvent.ACTION_DOWN, 100, 100);
		Game.touch(MotionEvent.ACTION_MOVE, 130, 140);
		Game.touch(MotionEvent.ACTION_UP, 130, 140);
		assertEquals(x + 30, matrix(Matrix.MTRANS_X), 0.01f);

		Game.touch(MotionEvent.ACTION_DOWN, 100, 100);
		// The second finger goes down 100 pixels from the first; moving it to 150 apart is a
		// factor of 1.5, so the scale goes from 1.5 to 2.25.
		pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200);
		pinch(MotionEvent.ACTION_MOVE, 250);
		assertEquals(2.25f, matrix(Matrix.MSCALE_X), 0.01f);

		// Lifting the second finger leaves the first one dragging, so moving it 20 right moves the
		// view 20.
		pinch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 250);
		x = matrix(Matrix.MTRANS_X);
		Game.touch(MotionEvent.ACTION_MOVE, 120, 100);
		assertEquals("the finger left drags on", x + 20, matrix(Matrix.MTRANS_X), 0.01f);
		Game.touch(MotionEvent.ACTION_UP, 100, 100);
		assertEquals("a pinch changes no cell", empty, Data.fillcount[0]);
	}

	/**
	 * Reads one entry of the board view's transform matrix, such as MSCALE_X or MTRANS_X.
	 */
	private static float matrix(int index) {
		float[] values = new float[9];
		NP.space_center.matrix.getValues(values);
		return values[index];
	}

	/**
	 * Two fingers, one at (100, 100) and one at (x, 100).
	 */
	private static void pinch(int action, float x) {
		MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
		properties[1].id = 1;
		coords[0].x = 100;
		coords[0].y = 100;
		coords[1].x = x;
		coords[1].y = 100;
		// Both pointers go in one event at time 0; for a pointer down or up, the action carries
		// the pointer index in its upper bits.
		NP.space_center.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void pauseStopsTheTimeAndTheTaps() throws Exception {
		Game.start(0);
		Thread.sleep(300);
		// Pausing sets STOPPED_MODE, and taps then leave cells alone.
		NP.check_stop.performClick();
		assertEquals(NP.STOPPED_MODE, NP.currentmode);
		Game.tap(1, 1);
		assertEquals(0, Data.getValue(1, 1));
		// passtime set while paused decides the elapsed time on resume: starttime is moved so that
		// now minus it is 7 seconds.
		NP.passtime = 7;
		NP.check_stop.performClick();
		assertEquals(NP.PLAYING_MODE, NP.currentmode);
		assertEquals(7, (System.currentTimeMillis() - NP.starttime) / 1000);
	}

	@Test
	public void theTimerShowsTheSecondsPlayed() throws Exception {
		Game.start(0);
		// Two real seconds pass, then the looper runs the pending timer update, so the label shows
		// between 1 and 9 seconds.
		Thread.sleep(2000);
		Game.idle();
		assertTrue(NP.label_timer.getText().toString(), NP.label_timer.getText().toString().matches(" TIME=00:0[1-9]"));
	}
}
