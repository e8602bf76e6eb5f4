/*
 * Starts the MIDlet, moves the highlight up from item 0 round to the last menu item and confirms
 * it. Then checks that the MIDlet let go of its canvas, tick task and player, and that the host
 * dropped it.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import Engine.Midlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 6: the last menu item ends the MIDlet. */
public class ExitJobTest {
	@Test
	public void job06Exit() {
		MenuScreen menu = startToMenu();
		waitFor(() -> canvas.soundPlayer.playing);
		Player player = canvas.soundPlayer.player;
		Midlet midlet = Midlet.instance;
		press(key(Canvas.UP));
		press(key(Canvas.FIRE));
		assertNull(Midlet.canvas);
		assertNull(Midlet.instance);
		assertNull(canvas.tickTask);
		assertEquals(Player.CLOSED, player.getState());
		assertNotSame(midlet, MIDletBridge.getMIDletContext().getMIDlet());
		assertEquals(1, get(menu, "state"));
	}
}
