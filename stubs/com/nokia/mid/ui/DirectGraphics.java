// Stand-in for the Nokia UI API (com.nokia.mid.ui), which no registry serves: only what the game calls.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

/**
 * Only drawImage here, unlike Nokia's fuller interface.
 */
public interface DirectGraphics
{
	/**
	 * manipulation 8192 flips horizontally, 16384 vertically, 24576 both ways; 0 draws the image as it is.
	 */
	void drawImage(Image image, int x, int y, int anchor, int manipulation);
}
