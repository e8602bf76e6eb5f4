/*
 * Checks Board and LevelConfig with no MIDlet running. board writes tiles straight into grid[x][y]
 * of a fresh Board, and cell builds the IntPair points that connect takes. Each case compares
 * linking, selection, gravity, shuffling and stuck detection with cells traced by hand.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** The board rules the game's jobs rest on, and the level table. */
public class BoardTest {
	/** A board holding only the given tiles, each as x, y, value. */
	static Board board(int... tiles) {
		Board board = new Board();
		// Reads the arguments three at a time as x, y, value, so a count not divisible by three
		// throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < tiles.length; i += 3) board.grid[tiles[i]][tiles[i + 1]] = (short) tiles[i + 2];
		return board;
	}

	static IntPair cell(int x, int y) {
		IntPair pair = new IntPair();
		pair.first = x;
		pair.second = y;
		return pair;
	}

	/** Asserts the two corners of the path connect found from a to b. */
	static void assertLinks(Board board, int ax, int ay, int bx, int by, int c1x, int c1y, int c2x, int c2y) {
		// connect both returns the path and keeps it in board.path. Here the path is always a, two
		// corners, b, so a straight or one-turn link repeats an endpoint as a corner.
		ObjectList path = board.connect(cell(ax, ay), cell(bx, by));
		assertNotNull(path);
		assertSame(path, board.path);
		assertEquals(4, path.size());
		IntPair[] points = { cell(ax, ay), cell(c1x, c1y), cell(c2x, c2y), cell(bx, by) };
		for (int i = 0; i < 4; i++) {
			assertEquals("x of point " + i, points[i].first, ((IntPair) path.elementAt(i)).first);
			assertEquals("y of point " + i, points[i].second, ((IntPair) path.elementAt(i)).second);
		}
	}

	/**
	 * In the third case the 9 at (2,3) blocks column 2, so the turns move to column 3. In the
	 * fourth, the 9 at (1,4) and the 8 and 7 to the right of each end force the route out to
	 * column 0.
	 */
	@Test
	public void connectLinksWithAtMostTwoTurns() {
		// straight across an empty cell
		assertLinks(board(2, 2, 5, 4, 2, 5), 2, 2, 4, 2, 2, 2, 4, 2);
		// one turn, at the corner in a's column
		assertLinks(board(2, 2, 5, 5, 5, 5), 2, 2, 5, 5, 2, 2, 2, 5);
		// two turns when a's column is blocked
		assertLinks(board(2, 2, 5, 5, 5, 5, 2, 3, 9), 2, 2, 5, 5, 3, 2, 3, 5);
		// round the outside ring, column 0
		assertLinks(board(1, 3, 5, 1, 6, 5, 1, 4, 9, 2, 3, 8, 2, 6, 7), 1, 3, 1, 6, 0, 3, 0, 6);
	}

	@Test
	public void connectRefusesBlockedDifferentAndSameCells() {
		Board walled = board(Phone.walledSevensAnd());
		assertNull(walled.connect(cell(6, 4), cell(8, 4)));

		Board board = board(2, 2, 5, 4, 2, 6);
		// A failed link of unequal values, 5 and 6, also sets this selection count back to 0.
		board.selectionCount = 2;
		assertNull(board.connect(cell(2, 2), cell(4, 2)));
		assertEquals(0, board.selectionCount);
		assertNull(board(2, 2, 5).connect(cell(2, 2), cell(2, 2)));
		assertNull(board.connect(cell(2, 2), cell(3, 2)));
	}

	@Test
	public void selectBuildsAPair() {
		Board board = board(2, 2, 5, 4, 2, 5, 6, 6, 9);
		board.select(3, 3);
		assertEquals(0, board.selectionCount);
		board.select(2, 2);
		board.select(2, 2);
		assertEquals(0, board.selectionCount);
		board.select(2, 2);
		// A 9 picked after a 5 replaces it instead of pairing with it, so the count stays 1.
		board.select(6, 6);
		assertEquals(1, board.selectionCount);
		assertEquals(6, board.selections[0].first);
		board.select(2, 2);
		assertEquals(2, board.selections[0].first);
		board.select(4, 2);
		assertEquals(2, board.selectionCount);
		assertEquals(4, board.selections[1].first);
		board.select(6, 6);
		assertEquals(1, board.selectionCount);
		assertEquals(6, board.selections[0].first);
	}

	@Test
	public void fillPairMovesTilesByGravityMode() {
		// mode, tile x, y, removed pair x1, y1, x2, y2, where the tile ends up
		int[][] cases = {
				{ 1, 3, 4, 3, 2, 3, 6, 3, 4 },
				{ 2, 3, 4, 3, 2, 3, 6, 3, 1 },
				{ 3, 5, 3, 2, 3, 8, 3, 1, 3 },
				{ 4, 3, 5, 3, 6, 7, 6, 3, 7 },
				{ 5, 8, 2, 9, 2, 9, 5, 10, 2 },
				{ 6, 3, 1, 3, 2, 5, 2, 3, 3 },
				{ 7, 1, 4, 2, 4, 2, 6, 5, 4 } };
		// Traced rows: mode 1 leaves the 4 where it is; mode 2 packs it up to row 1, mode 3 left
		// to column 1, mode 4 down to row 7 and mode 5 right to column 10; mode 6 moves (3,1) to
		// (3,3) and mode 7 moves (1,4) to (5,4).
		for (int[] c : cases) {
			Board board = board(c[1], c[2], 4, c[3], c[4], 1, c[5], c[6], 1);
			board.mode = (short) c[0];
			board.fillPair(c[3], c[4], c[5], c[6], 0);
			assertEquals("mode " + c[0], 4, board.grid[c[7]][c[8]]);
			assertEquals("mode " + c[0], 0, board.grid[c[3]][c[4]]);
		}
		Board board = board(3, 4, 4);
		board.fillPair(0, 4, 3, 4, 0);
		assertEquals(4, board.grid[3][4]);
	}

	@Test
	public void shuffleKeepsEveryTile() {
		Board board = new Board();
		board.reset();
		// reset deals only values below 37 and fills all 70 cells, which before[0] being 0
		// confirms.
		int[] before = new int[37];
		for (int x = 1; x <= 10; x++) for (int y = 1; y <= 7; y++) before[board.grid[x][y]]++;
		board.shuffle();
		int[] after = new int[37];
		for (int x = 1; x <= 10; x++) for (int y = 1; y <= 7; y++) after[board.grid[x][y]]++;
		assertArrayEquals(before, after);
		assertEquals(0, before[0]);
	}

	@Test
	public void isStuckFindsAHint() {
		Board board = board(Phone.walledSevensAnd());
		assertTrue(board.isStuck());
		assertEquals(0, board.hintCount);
		// Two 9s side by side at (10,6) and (10,7) link at once and become hints 0 and 1.
		board.grid[10][6] = 9;
		board.grid[10][7] = 9;
		assertFalse(board.isStuck());
		assertEquals(2, board.hintCount);
		assertEquals(10, board.hints[0].first);
		assertEquals(6, board.hints[0].second);
		assertEquals(7, board.hints[1].second);
	}

	@Test
	public void lastLevelHasNoHintsAndOneShuffle() {
		LevelConfig config = new LevelConfig();
		config.score = 50;
		// Level 7 resets the score to 0 and allows no hints and one shuffle.
		config.applyLevel(7);
		assertEquals(0, config.score);
		assertEquals(0, config.hintsLeft);
		assertEquals(3900, config.timeLeft);
		assertEquals(3900, config.timeLimit);
		assertEquals(1, config.shufflesLeft);
	}
}
