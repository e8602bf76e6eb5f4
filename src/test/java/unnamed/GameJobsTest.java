/*
 * Plays one game through the running MIDlet in name order, each job starting from the screen the
 * previous one left. job07 opens level 1 and keeps the shared game. Jobs 08 to 10 deal hand-made
 * boards into it, and job15 pauses and leaves for the main menu. job16 starts a new game to check
 * the host's pauseApp and startApp.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import Engine.Midlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 7 to 10, 15 and 16: one game, played in this order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameJobsTest {
	static LinkGameScreen game;

	@BeforeClass
	public static void startGame() {
		startToMenu();
	}

	@Test
	public void job07NewGameDealsLevelOne() {
		game = openGame();
		assertEquals("第一关", game.messageText);
		assertNotNull(game.cardImages[35]);
		assertNotNull(game.backImage);
		// openGame stops on the level 1 message; NUM5 dismisses it and play starts in state 3.
		press(Canvas.KEY_NUM5);
		waitFor(() -> game.state == 3);
		assertEquals(1, game.board.mode);
		assertEquals(6, game.stats.hintsLeft);
		assertEquals(4, game.stats.shufflesLeft);
		assertEquals(5700, game.maxTime);
		int tiles = 0;
		// All 70 cells of the 10 by 7 area are dealt, and at least one pair links.
		for (int x = 1; x <= 10; x++) for (int y = 1; y <= 7; y++) if (game.board.grid[x][y] != 0) tiles++;
		assertEquals(70, tiles);
		assertFalse(game.board.isStuck());
		int left = game.stats.timeLeft;
		ticks(3);
		assertTrue(game.stats.timeLeft < left);
		// timer bar, then the hint count's digit
		assertPixel(0x733429, 43, 161);
		assertPixel(0x000000, 150 - game.digitWidth, 172);
	}

	@Test
	public void job08PlayAPair() {
		Board board = game.board;
		// LEFT then UP leave the cursor at (10,7). pick presses only RIGHT and DOWN, so it reaches
		// lower columns and rows by wrapping round.
		press(key(Canvas.LEFT));
		press(key(Canvas.UP));
		assertEquals(10, board.cursor.first);
		assertEquals(7, board.cursor.second);
		board.mode = 2;
		// Five pairs are counted, so the level does not end here. 5s at (2,2) and (4,2), a 6 at
		// (2,4) and 9s at (10,6) and (10,7) sit beside the walled 7s.
		deal(board, 5, walledSevensAnd(2, 2, 5, 4, 2, 5, 2, 4, 6, 10, 6, 9, 10, 7, 9));
		int score = game.stats.score;

		// The walled 7s don't link: the selection is dropped, no match waits and both tiles stay.
		pick(board, 6, 4);
		pick(board, 8, 4);
		assertEquals(0, board.selectionCount);
		assertFalse(game.pendingMatch);
		assertEquals(7, board.grid[6][4]);
		assertEquals(7, board.grid[8][4]);

		// Linking the 5s sets pendingMatch. The path is shown and then hidden before the tiles go
		// and the score rises by 10.
		pick(board, 2, 2);
		pick(board, 4, 2);
		assertTrue(game.pendingMatch);
		waitFor(() -> game.pathVisible);
		waitFor(() -> !game.pathVisible);
		assertEquals(0, board.grid[4][2]);
		assertEquals(score + 10, game.stats.score);
		// gravity mode 2: the 6 below the removed tile packs up to row 1
		assertEquals(6, board.grid[2][1]);
		assertEquals(0, board.grid[2][4]);
	}

	@Test
	public void job09Hint() {
		Board board = game.board;
		deal(board, 5, walledSevensAnd(2, 2, 5, 4, 2, 5));
		game.hintVisible = false;
		int hints = game.stats.hintsLeft;
		// NUM1 spends one hint and frames the two 5s, the only pair that links.
		pressAndTick(Canvas.KEY_NUM1);
		assertTrue(game.hintVisible);
		assertEquals(hints - 1, game.stats.hintsLeft);
		assertEquals(2, board.hintCount);
		assertEquals(5, board.grid[board.hints[0].first][board.hints[0].second]);
		assertEquals(5, board.grid[board.hints[1].first][board.hints[1].second]);

		game.hintVisible = false;
		game.stats.hintsLeft = 0;
		pressAndTick(Canvas.KEY_NUM1);
		assertFalse(game.hintVisible);
		assertEquals(0, game.stats.hintsLeft);

		// a stuck board with no shuffle left has no pair to frame: no hint is spent, play goes on
		deal(board, 5, walledSevensAnd());
		game.stats.hintsLeft = 2;
		game.stats.shufflesLeft = 0;
		pressAndTick(Canvas.KEY_NUM1);
		// The clock still moving shows that the game did not end.
		int left = game.stats.timeLeft;
		ticks(2);
		assertTrue(game.stats.timeLeft < left);
		assertEquals(2, game.stats.hintsLeft);
	}

	@Test
	public void job10Shuffle() {
		Board board = game.board;
		deal(board, 5, walledSevensAnd());
		game.stats.shufflesLeft = 4;
		// NUM0 may spend more than one shuffle, so only a drop below 4 is certain; the two 7s
		// survive it.
		pressAndTick(Canvas.KEY_NUM0);
		assertTrue(game.stats.shufflesLeft < 4);
		assertTrue(game.stats.shufflesLeft == 0 || !board.isStuck());
		int sevens = 0;
		for (int x = 1; x <= 10; x++) for (int y = 1; y <= 7; y++) if (board.grid[x][y] == 7) sevens++;
		assertEquals(2, sevens);

		game.stats.shufflesLeft = 0;
		short[][] before = new short[12][];
		for (int x = 0; x < 12; x++) before[x] = board.grid[x].clone();
		// With no shuffle left, NUM0 leaves every cell as it was, outer ring included.
		pressAndTick(Canvas.KEY_NUM0);
		assertArrayEquals(before, board.grid);
	}

	@Test
	public void job15PauseMenu() {
		// The -6 soft key opens a four-item pause menu that wraps, so UP from item 0 reaches item
		// 3.
		pressAndTick(-6);
		int left = game.stats.timeLeft;
		assertEquals(Boolean.TRUE, get(game, "paused"));
		press(key(Canvas.UP));
		assertEquals(3, game.menuIndex);
		press(key(Canvas.DOWN));
		assertEquals(0, game.menuIndex);

		// sound setting: -7 restores, FIRE and -6 store
		press(key(Canvas.DOWN));
		// Item 1 edits sound, and LEFT turns it off only inside the editor until it is stored.
		// RIGHT then FIRE stores off and mutes the player.
		press(key(Canvas.FIRE));
		assertTrue(game.inSettings);
		press(key(Canvas.LEFT));
		assertFalse(game.musicOn);
		press(-7);
		assertTrue(game.musicOn);
		assertFalse(game.inSettings);
		press(key(Canvas.FIRE));
		press(key(Canvas.RIGHT));
		press(key(Canvas.FIRE));
		assertFalse(MenuUi.isSoundOn());
		assertTrue(canvas.soundPlayer.muted);
		press(key(Canvas.FIRE));
		press(key(Canvas.LEFT));
		press(-6);
		assertTrue(MenuUi.isSoundOn());
		assertFalse(canvas.soundPlayer.muted);

		// help shows the first text; -7 comes back to the pause menu
		press(key(Canvas.DOWN));
		// Item 2 opens help over the paused game, and timeLeft stays fixed while it is shown.
		press(key(Canvas.FIRE));
		assertTrue(game.inSubScreen);
		assertEquals(canvas.helpScreen.primaryText, get(canvas.helpScreen, "text"));
		pressAndTick(-7);
		assertFalse(game.inSubScreen);
		assertEquals(Boolean.TRUE, get(game, "paused"));
		assertEquals(left, game.stats.timeLeft);

		// return to the game: the clock runs again
		press(key(Canvas.UP));
		// Two UPs from item 2 reach item 0, which resumes play.
		press(key(Canvas.UP));
		press(key(Canvas.FIRE));
		assertEquals(Boolean.FALSE, get(game, "paused"));
		ticks(3);
		assertTrue(game.stats.timeLeft < left);

		// the main menu item leaves the game
		pressAndTick(-6);
		press(key(Canvas.UP));
		press(key(Canvas.FIRE));
		waitFor(() -> screen() instanceof MenuScreen && ready());
	}

	@Test
	public void job16HostPause() {
		game = newGame();
		waitFor(() -> canvas.soundPlayer.playing);
		// pauseApp sets the canvas state to 3, drops the player and paints black. After startApp
		// the canvas is shown and running, but timeLeft stays frozen until NUM5 moves to state 4
		// and restarts the looping music.
		Midlet.instance.pauseApp();
		assertEquals(3, MainCanvas2.getGameState(canvas));
		assertNull(canvas.soundPlayer.player);
		assertPixel(0x000000, 5, 5);
		Midlet.instance.startApp();
		assertSame(canvas, Display.getDisplay(Midlet.instance).getCurrent());
		assertTrue(MainCanvas2.isRunning(canvas));
		int left = game.stats.timeLeft;
		ticks(3);
		assertEquals(left, game.stats.timeLeft);

		press(Canvas.KEY_NUM5);
		assertEquals(4, MainCanvas2.getGameState(canvas));
		assertEquals(Player.STARTED, canvas.soundPlayer.player.getState());
		assertEquals(-1, canvas.soundPlayer.loopCount);
		ticks(3);
		assertTrue(game.stats.timeLeft < left);
	}
}
