/*
 * Tests NP's text parsing and record keeping with streams built from strings: the stage and music
 * list reader, the stage file loader with its turning of wide boards, the token and line helpers,
 * and setrec's best-time rule.
 */
package jp.mk.puzzle.andnuri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	private static InputStream stream(String text) {
		// getBytes uses the platform charset; the texts here are plain ASCII, so any common
		// charset gives the same bytes.
		return new ByteArrayInputStream(text.getBytes());
	}

	@Test
	public void listreadSkipsCommentsStopsAtAnEmptyLineAndReadsTheMusicForm() {
		String timed = "No.001  5x5                 001:02:03";
		// The comment line is skipped, the empty line ends the list so No.003 is never read, the
		// trailing 001:02:03 becomes 1*3600 + 2*60 + 3 = 3723 seconds, and a row with no time gets
		// 99999.
		NP.listread(stream("# stages\r\n" + timed + "\r\nNo.002  6x4\r\n\r\nNo.003  7x7\r\n"), 1);
		assertEquals(2, NP.mondainmax);
		assertEquals(timed, NP.listh[0]);
		assertEquals("No.002  6x4", NP.listh[1]);
		assertEquals(3723, NP.kanseijikan[0]);
		assertEquals(99999, NP.kanseijikan[1]);

		// Mode 2 reads the music list into the display name and the file name without its
		// extension; the slot after the last entry reads as empty.
		NP.listread(stream("# music\r\nSong  song.ogg\r\n"), 2);
		assertEquals("Song", NP.listh3[0]);
		assertEquals("song", NP.listh4[0]);
		assertEquals("", NP.listh3[1]);
		assertEquals("the music list leaves the stage count", 2, NP.mondainmax);
	}

	@Test
	public void loadDataSkipsCommentsAndTurnsAWideStageUpright() {
		ActivityController<NP> np = Game.start(0);
		// A 3 by 2 stage, wider than tall, is turned so NX becomes 2 and NY 3, and a dash reads as
		// 0.
		np.get().loadData(stream("# a wide stage\r\nnurikabe\r\n3 2\r\n1 - 2\r\n- 3 -\r\nanswer\r\n- 1 -\r\n1 - 1\r\nend\r\n"));
		assertEquals(2, NP.NX);
		assertEquals(3, NP.NY);
		// (x, y) moves to (y, 2 - x)
		assertEquals(1, NP.probTable[0][2]);
		assertEquals(2, NP.probTable[0][0]);
		assertEquals(3, NP.probTable[1][1]);
		assertEquals(0, NP.probTable[1][0]);
		// The answer's 1s at (1, 0), (0, 1) and (2, 1) land on (0, 1), (1, 2) and (1, 0).
		assertEquals(1, NP.ansTable[0][1]);
		assertEquals(1, NP.ansTable[1][2]);
		assertEquals(1, NP.ansTable[1][0]);
		assertEquals(0, NP.ansTable[0][0]);
	}

	@Test
	public void myTokenKeepsLeadingBlanksAndMyreadlineStopsAtTheLineEnd() {
		// myToken returns the first token with its leading blanks kept, and an all-blank or empty
		// string comes back unchanged.
		assertEquals("  12", NP.myToken("  12 3"));
		assertEquals("   ", NP.myToken("   "));
		assertEquals("", NP.myToken(""));
		// myreadline cuts at the CR LF and returns the whole string when there is none.
		assertEquals("ab", NP.myreadline("ab\r\ncd"));
		assertEquals("abc", NP.myreadline("abc"));
	}

	@Test
	public void setrecKeepsOneRowAStageWithTheBestTime() {
		ActivityController<NP> np = Game.start(0);
		// Three finishes of stage 1: 80 after 50 keeps 50, then 30 replaces it.
		NP.passtime = 50;
		NP.setrec();
		NP.passtime = 80;
		NP.setrec();
		assertEquals(50, NP.readDB3(1));
		NP.passtime = 30;
		NP.setrec();
		assertEquals(30, NP.readDB3(1));
		shadowOf(np.get()).clickMenuItem(R.id.settings2);
		String records = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// Exactly one row: the stage number, 0:00:30, then anything up to a single newline.
		assertTrue(records, records.matches("001   0:00:30 [^\n]*\n"));
	}
}
