/*
 * Checks that a stage finished after the activity was paused and resumed is still recorded, by
 * reading the records dialog's message.
 */
package jp.mk.puzzle.andnuri;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ResumeTest {

	@Test
	public void aStageFinishedAfterPauseAndResumeIsRecorded() {
		ActivityController<NP> np = Game.start(1);
		np.pause().resume();
		Game.paintAnswer();
		assertTrue(Data.finished);
		shadowOf(np.get()).clickMenuItem(R.id.settings2);
		String records = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// The row for stage 001 with a time under ten seconds must head the records.
		assertTrue(records, records.startsWith("001   0:00:0"));
	}
}
