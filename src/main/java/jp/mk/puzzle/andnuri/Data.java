/*
 * Holds one puzzle's state in static fields that every part of the game reads and writes directly,
 * with no instance. Cursor moves clamp to the board in use, while hintcount and fillcount are
 * tallies that stay stale until setupHintCount or initFillCount rebuild them after the board or
 * clues change. checkFinish and checkError compare the board with NP.ansTable and skip clue cells.
 * The tables are sized for the largest board, so loops over NP.NX by NP.NY leave cells outside the
 * used area untouched, while clearBoardEnter walks the whole table.
 */
package jp.mk.puzzle.andnuri;

import android.graphics.Point;

/**
 * The game model: the board, its memos, hint marks and cursors, shared by NP and Space. All
 * tables are indexed [x][y] and hold boards up to NP.SIZE x NP.SIZE; NP.NX x NP.NY is in use.
 * A cell holds 0 empty, 1 painted or 2 a dot; a clue cell holds its number.
 */
public class Data {

	/**
	 * A digit whose fillcount reaches SIZE is drawn greyed in the selector row.
	 */
	static final int SIZE = 9;
	static int[][] board = new int[NP.SIZE][NP.SIZE];
	/**
	 * Two memo slots per cell, reached by k of 0 or 1; clearBoardEnter zeroes both for every cell
	 * that is not a clue.
	 */
	static int[][][] boardmemo = new int[NP.SIZE][NP.SIZE][2];
	/**
	 * True on clue cells; checkFinish, checkError and clearBoardEnter all skip these.
	 */
	static boolean[][] hint = new boolean[NP.SIZE][NP.SIZE];
	static boolean[][] error = new boolean[NP.SIZE][NP.SIZE];
	static int errorcount = 0;
	static int hintcount = 0;
	/**
	 * How many cells hold each value 0 to 9.
	 */
	static int[] fillcount = new int[10];
	/**
	 * The cell cursor; moveDeltaCurrent keeps it inside 0 to NX-1 and 0 to NY-1, but moveCurrent
	 * sets it with no check.
	 */
	static Point currentPos = new Point(0, 0);
	/**
	 * The memo cursor: x counts half cells, 0 to 2*NX-1.
	 */
	static Point currentPos2 = new Point(0, 0);
	/**
	 * volatile so a read on another thread sees the latest value written.
	 */
	volatile static boolean finished = false;
	static int level = 0;
	static int point = 0;

	static int getValue(int x, int y) {
		return board[x][y];
	}

	static void setValue(int x, int y, int v) {
		board[x][y] = v;
	}

	static int getValuememo(int x, int y, int k) {
		return boardmemo[x][y][k];
	}

	static void setValueMemo(int x, int y, int k, int v) {
		boardmemo[x][y][k] = v;
	}

	static void moveCurrent(int x, int y) {
		currentPos.set(x, y);
	}

	static void moveCurrent2(int x, int y) {
		currentPos2.set(x, y);
	}

	/**
	 * Adds the step and clamps each axis: at x = NX-1 a step of +1 stays on NX-1, and from 0 a
	 * step of -1 stays on 0.
	 */
	static void moveDeltaCurrent(Point d) {
		currentPos.set(Math.max(0, Math.min(NP.NX - 1, currentPos.x + d.x)),
				Math.max(0, Math.min(NP.NY - 1, currentPos.y + d.y)));
	}

	/**
	 * The same clamp on a doubled width: with NX = 3, x runs 0 to 5, so 5 plus 1 stays 5.
	 */
	static void moveDeltaCurrent2(Point d) {
		currentPos2.set(Math.max(0, Math.min(NP.NX * 2 - 1, currentPos2.x + d.x)),
				Math.max(0, Math.min(NP.NY - 1, currentPos2.y + d.y)));
	}

	static boolean isHint(int x, int y) {
		return hint[x][y];
	}

	static boolean isHint() {
		return hint[currentPos.x][currentPos.y];
	}

	/**
	 * Toggles the clue mark under the cell cursor; hintcount is not updated here, so
	 * setupHintCount must run afterwards.
	 */
	static void changeHint() {
		hint[currentPos.x][currentPos.y] = !hint[currentPos.x][currentPos.y];
	}

	static void setupHintCount() {
		hintcount = 0;
		for (int x = 0; x < NP.NX; x++) {
			for (int y = 0; y < NP.NY; y++) {
				if (hint[x][y]) hintcount++;
			}
		}
	}

	/**
	 * Starts from a fresh array so no old tallies remain; a cell value of 10 or more is left
	 * uncounted instead of indexing past the array.
	 */
	static void initFillCount() {
		fillcount = new int[10];
		for (int x = 0; x < NP.NX; x++) {
			for (int y = 0; y < NP.NY; y++) {
				if (board[x][y] < fillcount.length) fillcount[board[x][y]]++;
			}
		}
	}

	/**
	 * Finished when every cell that is not a clue is painted where NP.ansTable holds 1, and
	 * empty or a dot elsewhere.
	 */
	static void checkFinish() {
		// Returns on the first mismatch: a cell whose answer is 1 must hold 1, and any other cell
		// passes with 0 or 2, so a dot where the answer paints fails, as does paint where it does
		// not.
		for (int x = 0; x < NP.NX; x++) {
			for (int y = 0; y < NP.NY; y++) {
				if (hint[x][y]) continue;
				int v = board[x][y];
				if (NP.ansTable[x][y] == 1 ? v != 1 : v != 0 && v != 2) {
					finished = false;
					return;
				}
			}
		}
		finished = true;
	}

	/**
	 * Marks the painted cells that the answer leaves unpainted.
	 */
	static void checkError() {
		// Recounts from zero on every call, so errorcount matches the marks just written; an
		// unpainted answer cell is not an error, only paint against the answer is.
		errorcount = 0;
		for (int x = 0; x < NP.NX; x++) {
			for (int y = 0; y < NP.NY; y++) {
				error[x][y] = !hint[x][y] && board[x][y] == 1 && NP.ansTable[x][y] != 1;
				if (error[x][y]) errorcount++;
			}
		}
	}

	/**
	 * Replaces the arrays rather than zeroing them; fillcount, the counts and both cursors are
	 * left as they were.
	 */
	static void clearBoard() {
		board = new int[NP.SIZE][NP.SIZE];
		boardmemo = new int[NP.SIZE][NP.SIZE][2];
		hint = new boolean[NP.SIZE][NP.SIZE];
		finished = false;
	}

	/**
	 * Clears what the player entered and keeps the clues.
	 */
	static void clearBoardEnter() {
		// Walks the full SIZE by SIZE table, not just the board in use.
		for (int x = 0; x < NP.SIZE; x++) {
			for (int y = 0; y < NP.SIZE; y++) {
				if (hint[x][y]) continue;
				board[x][y] = 0;
				boardmemo[x][y][0] = 0;
				boardmemo[x][y][1] = 0;
			}
		}
		finished = false;
	}

	/**
	 * hintcount is left as it was until setupHintCount runs.
	 */
	static void clearBoardHint() {
		hint = new boolean[NP.SIZE][NP.SIZE];
	}
}
