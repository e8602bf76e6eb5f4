// Stand-in for the Nokia UI API (com.nokia.mid.ui), which no registry serves: only what the game calls.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class DirectUtils
{
	/**
	 * Wraps g; flipped images are drawn through MIDP 2.0's Graphics.drawRegion.
	 */
	public static DirectGraphics getDirectGraphics(final Graphics g)
	{
		return new DirectGraphics()
		{
			public void drawImage(Image image, int x, int y, int anchor, int manipulation)
			{
				// Other values, such as Nokia's 90, 180 and 270 rotations, draw unrotated here,
				// unlike Nokia's API.
				int transform = Sprite.TRANS_NONE;
				if (manipulation == 8192)
				{
					transform = Sprite.TRANS_MIRROR;
				}
				else if (manipulation == 16384)
				{
					transform = Sprite.TRANS_MIRROR_ROT180;
				}
				else if (manipulation == 24576)
				{
					transform = Sprite.TRANS_ROT180;
				}
				g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor);
			}
		};
	}
}
