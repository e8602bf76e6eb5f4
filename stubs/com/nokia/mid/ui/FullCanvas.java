// Stand-in for the Nokia UI API (com.nokia.mid.ui), which no registry serves: only what the game calls.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * A canvas that takes the whole screen, soft keys (-6, -7) included, through MIDP 2.0's full screen mode.
 */
public abstract class FullCanvas extends Canvas
{
	/**
	 * Accepts commands, unlike Nokia's FullCanvas, whose addCommand throws.
	 */
	public FullCanvas()
	{
		setFullScreenMode(true);
	}
}
