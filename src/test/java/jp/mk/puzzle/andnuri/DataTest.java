/*
 * Checks Data's finish rule and cursor clamping on small boards set up by hand through NP's static
 * sizes.
 */
package jp.mk.puzzle.andnuri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataTest {

	@Test
	public void checkFinishComparesPaintWithTheAnswerOutsideClues() {
		NP.NX = 2;
		NP.NY = 2;
		// clearBoard resets the clue marks but does not touch NP.ansTable, so the answer is
		// written cell by cell.
		Data.clearBoard();
		NP.ansTable[0][0] = 1;
		NP.ansTable[1][0] = 0;
		NP.ansTable[0][1] = 0;
		NP.ansTable[1][1] = 0;
		Data.setValue(0, 0, 1);
		Data.setValue(1, 0, 2);
		// Cell (0, 1) holds 3 and is marked a clue, so its value is never compared with the answer
		// 0 there.
		Data.setValue(0, 1, 3);
		Data.hint[0][1] = true;
		Data.checkFinish();
		assertTrue("a dot is unpainted, a clue is not compared", Data.finished);

		// (1, 1) is now painted where the answer is 0, so the check fails.
		Data.setValue(1, 1, 1);
		Data.checkFinish();
		assertFalse("one cell painted against the answer", Data.finished);

		Data.setValue(1, 1, 0);
		Data.setValue(0, 0, 2);
		Data.checkFinish();
		assertFalse("a dot where the answer paints", Data.finished);
	}

	@Test
	public void cursorsStayOnTheBoardAtItsEdges() {
		// The board is 3 by 2, so the cell cursor can reach (2, 1) and the memo cursor's x can
		// reach 5.
		NP.NX = 3;
		NP.NY = 2;
		Data.moveCurrent(2, 1);
		Data.moveDeltaCurrent(new Point(1, 1));
		assertEquals(new Point(2, 1), Data.currentPos);
		Data.moveCurrent(0, 0);
		Data.moveDeltaCurrent(new Point(-1, -1));
		assertEquals(new Point(0, 0), Data.currentPos);
		Data.moveDeltaCurrent(new Point(1, 0));
		assertEquals(new Point(1, 0), Data.currentPos);

		Data.moveCurrent2(5, 1);
		Data.moveDeltaCurrent2(new Point(1, 1));
		assertEquals("the memo cursor counts half cells", new Point(5, 1), Data.currentPos2);
		Data.moveDeltaCurrent2(new Point(-1, -1));
		assertEquals(new Point(4, 0), Data.currentPos2);
	}
}
