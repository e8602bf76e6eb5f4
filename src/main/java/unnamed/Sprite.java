/*
 * Draws one rectangular frame of a larger image: it clips the graphics to the frame's size at the
 * target point, draws the whole image shifted back by the frame's offset so only the frame shows,
 * then restores the previous clip. Non-zero transforms go through the Nokia DirectGraphics
 * extension for flipped drawing.
 */
package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Sprite
{
	private Image image;
	private Frame frame;
	/**
	 * 0 or a DirectGraphics flip value: 8192 and 16384 are the horizontal and vertical flips,
	 * 24576 both.
	 */
	public int transform = 0;
	private int oldClipX;
	private int oldClipY;
	private int oldClipHeight;
	private int oldClipWidth;
	private int oldFrameX;
	private int oldFrameY;

	public final void setFrame(Image image, int frameX, int frameY, int width, int height)
	{
		this.image = image;
		this.frame = new Frame();
		this.frame.set(frameX, frameY, width, height);
	}

	public final void paint(Graphics g, int x, int y)
	{
		if (this.image == null)
		{
			return;
		}
		this.oldClipX = g.getClipX();
		this.oldClipY = g.getClipY();
		this.oldClipHeight = g.getClipHeight();
		this.oldClipWidth = g.getClipWidth();
		g.setClip(x, y, this.frame.width, this.frame.height);
		this.oldFrameX = this.frame.x;
		this.oldFrameY = this.frame.y;
		// horizontal flip
		if (this.transform == 8192)
		{
			// Flipping moves the frame to the mirrored spot in the image: width 100, frame x 10
			// and width 20 give 100 - 10 - 20 = 70.
			this.frame.x = this.image.getWidth() - this.frame.x - this.frame.width;
		}
		// vertical flip
		if (this.transform == 16384)
		{
			this.frame.y = this.image.getHeight() - this.frame.y - this.frame.height;
		}
		// horizontal and vertical flip
		if (this.transform == 24576)
		{
			this.frame.x = this.image.getWidth() - this.frame.x - this.frame.width;
			this.frame.y = this.image.getHeight() - this.frame.y - this.frame.height;
		}
		if (this.transform == 0)
		{
			g.drawImage(this.image, x - this.frame.x, y - this.frame.y, Graphics.TOP | Graphics.LEFT);
		}
		else
		{
			DirectGraphics dg = DirectUtils.getDirectGraphics(g);
			// 20 is TOP | LEFT.
			dg.drawImage(image, x - this.frame.x, y - this.frame.y, 20, this.transform);
		}
		g.setClip(this.oldClipX, this.oldClipY, this.oldClipWidth, this.oldClipHeight);
		// Restores the unmirrored offset so the next paint mirrors from the original position
		// again.
		this.frame.x = this.oldFrameX;
		this.frame.y = this.oldFrameY;
	}

	private static void drawTransformed(Graphics g, Image img, int x, int y, int transform)
	{
		if (transform == 0)
		{
			g.drawImage(img, x, y, Graphics.TOP | Graphics.LEFT);
		}
		else
		{
			DirectGraphics dg = DirectUtils.getDirectGraphics(g);
			dg.drawImage(img, x, y, 20, transform);
		}
	}

	/**
	 * Draws the cw×ch region of src starting at (ox, oy) with its corner at (x, y), untransformed.
	 */
	public static void drawImageRegion(Graphics g, Image src, int x, int y, int ox, int oy, int cw, int ch)
	{
		drawImageClipped(g, src, x, y, ox, oy, cw, ch, 0);
	}

	private static void drawImageClipped(Graphics g, Image src, int x, int y, int ox, int oy, int cw, int ch, int transform)
	{
		if (src == null)
		{
			return;
		}
		int oldClipX = g.getClipX();
		int oldClipY = g.getClipY();
		int oldClipWidth = g.getClipWidth();
		int oldClipHeight = g.getClipHeight();
		g.setClip(x, y, cw, ch);
		drawTransformed(g, src, x - ox, y - oy, transform);
		g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
	}
}
