/*
 * Plays the ways a game ends on one running MIDlet, all through the static game screen. Jobs 11 to
 * 13 end games whose scores go into the ranking under AAA, BBB and a name still to be typed. job14
 * types that name and reads the ranking, so the class's name order is what holds the sequence
 * together. Every step polls, because the game advances on its own tick.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import Engine.Midlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 11 to 14: the ways a level or a game ends, in this order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EndJobsTest {
	static LinkGameScreen game;

	@BeforeClass
	public static void start() {
		startToMenu();
		game = newGame();
	}

	/** Picks the 5s at (first,2) and (second,2) and waits until the pair is settled. */
	static void removeFives(int first, int second) {
		pick(game.board, first, 2);
		pick(game.board, second, 2);
		// Waiting for both flags to clear lets the path display and the pair's removal finish
		// before the next check.
		waitFor(() -> !game.pendingMatch && !game.pathVisible);
	}

	/** Waits for the name box and confirms it with the given name. */
	static void enterName(String name) {
		waitFor(() -> Display.getDisplay(Midlet.instance).getCurrent() == game.nameInput && game.nameInput != null);
		// The name box replaces the canvas, so the code also waits for the canvas's loop to stop
		// before typing.
		waitFor(() -> !MainCanvas2.isRunning(canvas));
		game.nameInput.setString(name);
		game.nameInput.commandAction(game.nameInput.okCommand, game.nameInput);
	}

	/** Through the end flow's name box and ranking back to the menu. */
	static void endFlowToMenu(String name) {
		enterName(name);
		waitFor(() -> game.subState == 3);
		pressAndTick(key(Canvas.FIRE));
		waitFor(() -> screen() instanceof MenuScreen && ready());
	}

	@Test
	public void job11StuckBoard() {
		// Two pairs are counted, so removing the 5s leaves only the walled 7s, a stuck board. With
		// shuffles left, one is spent and play goes on in state 3.
		deal(game.board, 2, walledSevensAnd(2, 2, 5, 4, 2, 5));
		game.stats.shufflesLeft = 10;
		removeFives(2, 4);
		assertTrue(game.stats.shufflesLeft < 10);
		assertEquals(3, game.state);
		assertFalse(game.messageActive);

		game.stats.shufflesLeft = 0;
		// the partner stands on the last pair's second cell
		deal(game.board, 2, walledSevensAnd(2, 2, 5, 4, 2, 5));
		// With no shuffle left, the same board ends the game in state 1 with the no-link message.
		removeFives(2, 4);
		assertEquals("没有可连的方块！", game.messageText);
		assertEquals(1, game.state);
		endFlowToMenu("AAA");
	}

	@Test
	public void job12LevelClear() {
		game = newGame();
		int score = game.stats.score;
		// With one pair counted, removing it clears level 1 into state 6 and plays track 1 once.
		// NUM5 then steps to the level 2 message.
		deal(game.board, 1, 2, 2, 5, 4, 2, 5);
		removeFives(2, 4);
		assertEquals("恭喜过关！", game.messageText);
		assertEquals(6, game.state);
		assertEquals(1, canvas.soundPlayer.currentTrack);
		assertEquals(1, canvas.soundPlayer.loopCount);
		press(Canvas.KEY_NUM5);
		waitFor(() -> game.state == 5 && game.messageActive);
		assertEquals("第二关", game.messageText);
		press(Canvas.KEY_NUM5);
		waitFor(() -> game.state == 3);
		assertEquals(2, game.board.mode);
		assertEquals(5, game.stats.hintsLeft);
		assertEquals(3, game.stats.shufflesLeft);
		assertEquals(5400, game.maxTime);
		assertEquals(score + 10, game.stats.score);

		// With the board's mode at 7, the same clear gives the whole-game message and ends in
		// state 1.
		game.board.mode = 7;
		deal(game.board, 1, 2, 2, 5, 4, 2, 5);
		removeFives(4, 2);
		assertEquals("恭喜您已通关！", game.messageText);
		assertEquals(1, game.state);
		endFlowToMenu("BBB");
	}

	@Test
	public void job13TimeOut() {
		game = newGame();
		// With timeLeft at 3 the clock runs out during the wait, ending the game with score 15.
		// Its name box is left open for job14.
		game.stats.score = 15;
		game.stats.timeLeft = 3;
		waitFor(() -> game.messageActive);
		assertEquals("时间用尽！", game.messageText);
		assertEquals(1, game.state);
	}

	@Test
	public void job14EndFlow() {
		// An empty name is stored as defaultName.
		enterName("");
		waitFor(() -> game.subState == 3);
		assertEquals("---", LinkGameScreen.defaultName);
		String[][] ranking = HighScores.scores;
		// AAA and BBB both scored 20: the newer tie goes above
		assertEquals("BBB", ranking[0][2]);
		assertEquals("20", ranking[1][1]);
		assertEquals("AAA", ranking[1][2]);
		assertEquals("15", ranking[2][1]);
		assertEquals("---", ranking[2][2]);

		HighScores.scores = new String[5][3];
		// A new HighScores reloads the static table from the record store, so row 2 still holds 15
		// and the unused rows hold 0.
		new HighScores();
		assertEquals("15", HighScores.scores[2][1]);
		assertEquals("0", HighScores.scores[4][1]);
		assertPixel(0xFFE321, 20, 120);

		pressAndTick(-6);
		waitFor(() -> screen() instanceof MenuScreen && ready());
	}
}
