/*
 * Presses each launcher button and checks the intent it sends and what NP does with it: a new game
 * opens the stage list dialog, while Continue opens no dialog at all.
 */
package jp.mk.puzzle.andnuri;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Test
	public void buttonsStartNpWithTheStageListForANewGameOnly() {
		AndnuriActivity launcher = Robolectric.setupActivity(AndnuriActivity.class);
		ViewGroup content = launcher.findViewById(android.R.id.content);
		((ViewGroup) content.getChildAt(0)).getChildAt(1).performClick();
		Intent intent = shadowOf(launcher).getNextStartedActivity();
		assertEquals(NP.class.getName(), intent.getComponent().getClassName());
		assertEquals(NP.DIFFICULTY_EASY, intent.getIntExtra(NP.KEY_DIFFICULTY, -9));

		Robolectric.buildActivity(NP.class, intent).setup();
		// The stage list holds two entries and the first keeps its trailing blank; the music
		// basenames come from the asset list that the launcher read.
		AlertDialog list = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		CharSequence[] items = shadowOf(list).getItems();
		assertEquals(2, items.length);
		assertEquals("No.001  5x5 ", items[0].toString());
		assertArrayEquals(new String[] {"game", "calm"}, new String[] {NP.listh4[0], NP.listh4[1]});

		// Forgets the first dialog so the null check below sees only what Continue opens.
		ShadowDialog.reset();
		((ViewGroup) content.getChildAt(0)).getChildAt(0).performClick();
		intent = shadowOf(launcher).getNextStartedActivity();
		assertEquals(NP.DIFFICULTY_CONTINUE, intent.getIntExtra(NP.KEY_DIFFICULTY, -9));
		Robolectric.buildActivity(NP.class, intent).setup();
		assertNull(ShadowDialog.getLatestDialog());
	}
}
