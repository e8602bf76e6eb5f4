/*
 * Runs Engine.Midlet in MicroEmulator's headless host and drives the canvas it creates, which all
 * tests share through the static canvas field. Keys go straight to keyPressed and keyReleased, and
 * state is read through MainCanvas2's static getters or by reflection. The game runs on its own
 * tick, so every check after an action polls with waitFor. start must run before any other helper.
 */
package unnamed;

import Engine.Midlet;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts Engine.Midlet in MicroEmulator's Headless host and works its canvas as a phone would.
 */
final class Phone {
	static MainCanvas2 canvas;

	static void start() {
		Headless.main(new String[] { "--appclassloader", "system", "Engine.Midlet" });
		// Midlet.canvas is set as the MIDlet starts, so it is polled until present.
		waitFor(() -> Midlet.canvas != null);
		canvas = Midlet.canvas;
	}

	/** Starts the MIDlet and leaves the cover for the main menu. */
	static MenuScreen startToMenu() {
		start();
		waitFor(() -> screen() instanceof MenuScreen && ready());
		press(Canvas.KEY_NUM5);
		return canvas.menuScreen;
	}

	/** From the main menu (item 0 highlighted) to the game screen showing its first message. */
	static LinkGameScreen openGame() {
		press(key(Canvas.FIRE));
		waitFor(() -> screen() instanceof LinkGameScreen && ready() && canvas.gameScreen.messageActive);
		return canvas.gameScreen;
	}

	/** From the cover or the main menu (item 0 highlighted) into a dealt level 1 that is being played. */
	static LinkGameScreen newGame() {
		// Menu state 0 is the cover, which NUM5 leaves; from state 1, openGame's FIRE picks item
		// 0.
		if (get(canvas.menuScreen, "state").equals(0)) press(Canvas.KEY_NUM5);
		openGame();
		press(Canvas.KEY_NUM5);
		waitFor(() -> canvas.gameScreen.state == 3);
		return canvas.gameScreen;
	}

	static Screen screen() {
		return MainCanvas2.getCurrentScreen(canvas);
	}

	static boolean ready() {
		// A pending slot of -1 means that no screen change is waiting.
		return !MainCanvas2.isLoading(canvas) && MainCanvas2.getPendingSlot(canvas) == -1;
	}

	static int key(int gameAction) {
		return canvas.getKeyCode(gameAction);
	}

	static void press(int key) {
		canvas.keyPressed(key);
		// Both events run on the calling thread with no tick between them.
		canvas.keyReleased(key);
	}

	/** Presses the key and waits for two ticks, so that the screens' update sees it. */
	static void pressAndTick(int key) {
		press(key);
		ticks(2);
	}

	/** Moves the game's cursor with the arrow keys and picks that cell. */
	static void pick(Board board, int x, int y) {
		while (board.cursor.first != x) press(key(Canvas.RIGHT));
		while (board.cursor.second != y) press(key(Canvas.DOWN));
		press(key(Canvas.FIRE));
	}

	static void ticks(int n) {
		try {
			// Counts a tick as 100 ms plus a 50 ms margin; ticks(0) is waitFor's 50 ms poll step.
			Thread.sleep(100L * n + 50);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	static void waitFor(BooleanSupplier condition) {
		// 400 polls of at least 50 ms each give up after about 20 seconds.
		for (int i = 0; i < 400; i++) {
			if (condition.getAsBoolean()) return;
			ticks(0);
		}
		throw new AssertionError("timed out");
	}

	/** The colour of one pixel of what the canvas paints now. */
	static int pixel(int x, int y) {
		// Paints the whole 176 by 208 screen into an offscreen image and masks off alpha, so
		// colours compare as 0xRRGGBB.
		Image image = Image.createImage(176, 208);
		canvas.paint(image.getGraphics());
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}

	/** Waits until the canvas paints that colour there: a paint that overlaps the tick's draws nothing. */
	static void assertPixel(int colour, int x, int y) {
		waitFor(() -> pixel(x, y) == colour);
	}

	static Object get(Object target, String name) {
		try {
			// getDeclaredField sees only the target's own class, not inherited fields.
			Field field = target.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(target);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Two 7s that can't link, each walled in by tiles that have no partner, plus the given tiles. */
	static int[] walledSevensAnd(int... tiles) {
		// (5,4), (6,3), (6,5) and (7,4) wall in the 7 at (6,4), and (7,4), (8,3), (8,5) and (9,4)
		// wall in the 7 at (8,4). Each wall value from 20 to 26 appears once.
		int[] walled = { 6, 4, 7, 8, 4, 7, 5, 4, 20, 6, 3, 21, 6, 5, 22, 7, 4, 23, 8, 3, 24, 8, 5, 25, 9, 4, 26 };
		int[] all = new int[walled.length + tiles.length];
		System.arraycopy(walled, 0, all, 0, walled.length);
		System.arraycopy(tiles, 0, all, walled.length, tiles.length);
		return all;
	}

	/** Empties the board and places the given tiles, each as x, y, value. */
	static void deal(Board board, int pairsLeft, int... tiles) {
		for (int x = 0; x < 12; x++) for (int y = 0; y < 9; y++) board.grid[x][y] = 0;
		for (int i = 0; i < tiles.length; i += 3) board.grid[tiles[i]][tiles[i + 1]] = (short) tiles[i + 2];
		// tilesLeft comes from pairsLeft, not from the tiles placed, so a level can count more
		// pairs than the board shows.
		board.tilesLeft = pairsLeft * 2;
		// Drops hints left over from the previous board.
		board.hintCount = 0;
	}
}
