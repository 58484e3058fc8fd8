/*
 * Drives NP's options menu by item id: the records and copy entries show a toast while nothing is
 * recorded, the music entry plays the chosen raw file and stores the choice on pause, and after a
 * finished stage the copy entry puts the records on the clipboard.
 */
package jp.mk.puzzle.andnuri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Test
	public void recordsWithNoneYetShowTheToast() {
		ActivityController<NP> np = Game.start(0);
		shadowOf(np.get()).clickMenuItem(R.id.settings2);
		assertEquals("No records yet.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theChosenMusicPlaysItsRawFileAndIsRemembered() {
		// Robolectric's MediaPlayer shadow needs media info for each source before it can play;
		// this gives every source a 1000 ms length and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ActivityController<NP> np = Game.start(0);
		shadowOf(np.get()).clickMenuItem(R.id.settings3);
		ShadowAlertDialog list = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Calm", list.getItems()[1]);
		// Item 0 is the first music entry, whose file basename game maps to R.raw.game.
		list.clickOnItem(0);
		assertEquals(R.raw.game, NP.bgmID);
		assertTrue(Music.mp.isPlaying());
		// The choice is checked after a pause, as index 0 under the key musicn in the pref
		// preferences.
		np.pause();
		assertEquals(0, np.get().getSharedPreferences("pref", Context.MODE_PRIVATE).getInt("musicn", -1));
	}

	@Test
	public void copyRecordsPutsTheRecordsOnTheClipboard() {
		ActivityController<NP> np = Game.start(0);
		shadowOf(np.get()).clickMenuItem(R.id.settings4);
		assertEquals("No records yet.", ShadowToast.getTextOfLatestToast());
		// Finishing stage 1 records it, so the copied text then holds a line starting 001 with a
		// time under ten seconds, after some earlier line.
		Game.paintAnswer();
		shadowOf(np.get()).clickMenuItem(R.id.settings4);
		ClipboardManager clipboard = (ClipboardManager) np.get().getSystemService(Context.CLIPBOARD_SERVICE);
		String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
		assertTrue(copied, copied.contains("\n001   0:00:0"));
	}
}
