/*
 * Drives the main menu of a freshly started MIDlet through jobs 1 to 5 in name order, each
 * starting where the last left the menu. Then checks the rules behind them: help line breaking,
 * high-score insertion and recovery from a failing screen load. menuState and selected read
 * MenuScreen's private state and selectedItem by reflection. job01 sets the static menu that all
 * later methods use.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import Engine.Midlet;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 1 to 5 on one started MIDlet, in this order, then the rules they rest on. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuJobsTest {
	static MenuScreen menu;

	static int menuState() {
		return (Integer) get(menu, "state");
	}

	static int selected() {
		return (Integer) get(menu, "selectedItem");
	}

	/** From the menu, moves the highlight down to item and selects it. */
	static void choose(int item) {
		// Six DOWN presses go once round the six-item wrapping menu, so an item that is never
		// reached ends the loop instead of hanging it.
		for (int i = 0; i < 6 && selected() != item; i++) press(key(Canvas.DOWN));
		press(key(Canvas.FIRE));
	}

	@Test
	public void job01StartShowsSplashThenMenu() {
		start();
		assertTrue(MenuUi.isSoundOn());
		waitFor(() -> Display.getDisplay(Midlet.instance).getCurrent() == canvas);
		waitFor(() -> screen() instanceof SplashScreen);
		assertEquals(0, canvas.logoScreen.slotIndex);
		assertEquals(3, canvas.helpScreen.slotIndex);
		assertSame(canvas, canvas.menuScreen.owner);
		assertEquals(0, canvas.logoScreen.logoCount);
		waitFor(() -> screen() instanceof MenuScreen && ready());
		menu = canvas.menuScreen;
		assertEquals(0, menuState());
	}

	@Test
	public void job02CoverAndMainMenu() {
		// The cover leaves for the main menu, state 1, on key release, not on key press.
		canvas.keyPressed(Canvas.KEY_NUM5);
		assertEquals(0, menuState());
		canvas.keyReleased(Canvas.KEY_NUM5);
		assertEquals(1, menuState());
		// Six DOWNs wrap back to item 0, and UP from item 0 goes to item 5.
		for (int i = 1; i <= 6; i++) press(key(Canvas.DOWN));
		assertEquals(0, selected());
		press(key(Canvas.UP));
		assertEquals(5, selected());
		press(key(Canvas.DOWN));
		// Unselected items paint grey and the highlighted item gold, sampled at their itemY rows.
		assertPixel(0x808080, 88, menu.itemY[1] + 1);
		assertPixel(0xFFC800, 88, menu.itemY[0] + 1);
		waitFor(() -> canvas.soundPlayer.playing);
		assertEquals(2, canvas.soundPlayer.currentTrack);
		assertEquals(-1, canvas.soundPlayer.loopCount);
		assertEquals(Player.STARTED, canvas.soundPlayer.player.getState());
	}

	@Test
	public void job03SoundSetting() throws Exception {
		choose(1);
		assertEquals(2, menuState());
		// LEFT turns sound off only inside the editor; -7 returns to state 1 and restores it.
		press(key(Canvas.LEFT));
		assertFalse(menu.soundOn);
		press(-7);
		assertEquals(1, menuState());
		assertTrue(menu.soundOn);
		assertTrue(MenuUi.isSoundOn());

		press(key(Canvas.FIRE));
		// RIGHT then FIRE stores off: the player is dropped and muted, and a MainCanvas2 made
		// afterwards also starts muted.
		press(key(Canvas.RIGHT));
		press(key(Canvas.FIRE));
		assertEquals(1, menuState());
		assertFalse(MenuUi.isSoundOn());
		assertTrue(canvas.soundPlayer.muted);
		assertNull(canvas.soundPlayer.player);
		assertTrue(new MainCanvas2(Midlet.instance).soundPlayer.muted);

		press(key(Canvas.FIRE));
		press(key(Canvas.LEFT));
		press(-6);
		assertTrue(MenuUi.isSoundOn());
		assertEquals(1, RecordStore.openRecordStore("snd", false).getNumRecords());
		waitFor(() -> canvas.soundPlayer.playing);
	}

	@Test
	public void job04HelpAndSecondText() {
		choose(2);
		HelpScreen help = canvas.helpScreen;
		assertTrue(menu.delegating);
		// The primary text wraps into more lines than it has newlines, and into more than fit on
		// screen, so help scrolls.
		assertEquals(help.primaryText, get(help, "text"));
		int lines = (Integer) get(help, "lineCount");
		assertTrue(lines > help.primaryText.split("\n").length);
		assertTrue(help.visibleLines < lines);
		assertEquals(Boolean.TRUE, get(help, "scrollable"));

		press(key(Canvas.DOWN));
		assertEquals(1, get(help, "firstLine"));
		canvas.keyPressed(key(Canvas.DOWN));
		ticks(3);
		canvas.keyReleased(key(Canvas.DOWN));
		int first = (Integer) get(help, "firstLine");
		assertTrue(first > 2);
		// Scrolling stops at lines - visibleLines at the bottom and at 0 at the top.
		for (int i = 0; i < lines; i++) press(key(Canvas.DOWN));
		assertEquals(lines - help.visibleLines, get(help, "firstLine"));
		for (int i = 0; i < lines; i++) press(key(Canvas.UP));
		assertEquals(0, get(help, "firstLine"));
		press(-7);
		assertFalse(menu.delegating);

		choose(3);
		assertEquals(help.secondaryText, get(help, "text"));
		press(-7);
		assertFalse(menu.delegating);
	}

	@Test
	public void job05Ranking() throws Exception {
		// -7, -6 and FIRE all leave the ranking and return to state 1.
		for (int back : new int[] { -7, -6, key(Canvas.FIRE) }) {
			choose(4);
			assertEquals(3, menuState());
			assertPixel(0xFFE321, 20, 120);
			press(back);
			assertEquals(1, menuState());
		}
		// Five rows exist in TOP5, each a rank, score 0 and name ---.
		assertEquals(5, RecordStore.openRecordStore("TOP5", false).getNumRecords());
		for (int row = 0; row < 5; row++) {
			assertEquals(String.valueOf(row + 1), HighScores.scores[row][0]);
			assertEquals("0", HighScores.scores[row][1]);
			assertEquals("---", HighScores.scores[row][2]);
		}
	}

	@Test
	public void ruleHelpBreaksLines() throws Exception {
		HelpScreen help = canvas.helpScreen;
		Method layout = HelpScreen.class.getDeclaredMethod("layoutText", String.class, int.class, int.class, int.class,
				int.class, int.class, int.class, int.class);
		layout.setAccessible(true);
		// \r\n, \n and \n\r each end one line, and the blank line between two newlines is kept as
		// an empty entry.
		String text = "ab\r\ncd\n\nef\n\rgh";
		layout.invoke(help, text, 0, 0, 100, 100, 1, 0, 0);
		// lineOffsets holds a start and an end for each line, so line i runs from entry 2i to
		// entry 2i+1.
		int[] offsets = (int[]) get(help, "lineOffsets");
		String[] lines = new String[offsets.length / 2];
		for (int i = 0; i < lines.length; i++) lines[i] = text.substring(offsets[2 * i], offsets[2 * i + 1]);
		assertArrayEquals(new String[] { "ab", "cd", "", "ef", "gh" }, lines);

		String longText = "一二三四五六七八九十一二三四五六七八九十";
		layout.invoke(help, longText, 0, 0, 50, 100, 1, 0, 0);
		offsets = (int[]) get(help, "lineOffsets");
		assertTrue(offsets.length / 2 > 1);
		assertEquals(0, offsets[0]);
		assertEquals(longText.length(), offsets[offsets.length - 1]);
		// At 50 px the text needs several lines, each no wider than 50 in smallFont. Each line
		// starts where the last ended, so no character is lost.
		for (int i = 0; i < offsets.length; i += 2) {
			assertTrue(MainCanvas2.smallFont.substringWidth(longText, offsets[i], offsets[i + 1] - offsets[i]) <= 50);
			if (i > 0) assertEquals(offsets[i - 1], offsets[i]);
		}
	}

	@Test
	public void ruleHighScoresInsertInRankOrder() {
		new HighScores();
		HighScores scores = new HighScores();
		String[] values = { "50", "40", "30", "20", "10" };
		for (int row = 0; row < 5; row++) HighScores.scores[row][1] = values[row];
		// 5 is below the lowest score, 10, so the table stays as it is.
		scores.insertScore(5, "low");
		assertEquals("10", HighScores.scores[4][1]);
		// 60 goes on top and the rest shift down to 60, 50, 40, 30, 20, dropping 10, while the
		// rank column keeps 1 to 5.
		scores.insertScore(60, "top");
		assertEquals("top", HighScores.scores[0][2]);
		assertEquals("40", HighScores.scores[2][1]);
		assertEquals("20", HighScores.scores[4][1]);
		assertEquals("5", HighScores.scores[4][0]);
	}

	@Test
	public void ruleScreenWhoseLoadFailsStillEndsLoading() {
		// load throws, yet loading must still end: ready() turns true and showing the menu
		// afterwards still works.
		Screen broken = new Screen() {
			public void load() {
				throw new IllegalStateException("load failed");
			}

			public void unload() {}

			public void render(Graphics g) {}
		};
		canvas.register(broken);
		canvas.showScreen(broken);
		waitFor(() -> screen() == broken && ready());
		canvas.showScreen(menu);
		waitFor(() -> screen() == menu && ready());
	}
}
