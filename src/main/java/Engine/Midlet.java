/*
 * Shows a MainCanvas2 and starts its loop on first launch, passes later pause and resume calls on
 * to it, and on destroy stops the loop and tells the platform the MIDlet has ended; both objects
 * are kept in static fields.
 */
package Engine;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.MainCanvas2;

public class Midlet extends MIDlet
{
	public static MainCanvas2 canvas;
	public static Midlet instance;

	public Midlet()
	{
		instance = this;
	}

	public final void startApp()
	{
		// No current displayable means a first launch; a resume after a pause finds the canvas
		// already shown.
		if (Display.getDisplay(this).getCurrent() == null)
		{
			canvas = new MainCanvas2(this);
			Display.getDisplay(this).setCurrent(canvas);
			canvas.startLoop();
		}
		else if (canvas != null)
		{
			canvas.showNotify();
		}
	}
	public final void pauseApp()
	{
		if (canvas != null)
		{
			canvas.hideNotify();
		}
	}
	public final void destroyApp(boolean unconditional)
	{
		shutdown();
	}
	public static final void shutdown()
	{
		if (canvas != null)
		{
			canvas.stopLoop();
			canvas = null;
		}
		if (instance != null)
		{
			instance.notifyDestroyed();
			instance = null;
		}
	}
}
