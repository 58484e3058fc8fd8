/*
 * Starts a game on the default test screen and checks that every button and check box of the game
 * screen lies wholly inside the window width and sets its label on one line.
 */
package jp.mk.puzzle.andnuri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LayoutTest {

	@Test
	public void everyControlOfTheGameScreenShowsWholeOnAPhone() {
		Game.start(0);
		// Runs the main looper so layout has happened and widths and screen positions are real.
		Game.idle();
		int width = NP.space_center.getRootView().getWidth();
		TextView[] controls = {NP.button_back, NP.button_clear, NP.button_pre, NP.button_next, NP.check_memo, NP.check_stop};
		for (TextView control : controls) {
			int[] at = new int[2];
			control.getLocationOnScreen(at);
			String label = control.getText().toString();
			assertTrue(label + " starts on the screen", at[0] >= 0 && control.getWidth() > 0);
			assertTrue(label + " ends on the screen", at[0] + control.getWidth() <= width);
			assertEquals(label + " on one line", 1, control.getLineCount());
		}
	}
}
