/*
 * Shows a scrollable help page loaded from the resource /help.bin, with a corner image drawn at
 * the bottom right. load() reads two UTF strings, picks one by preferPrimaryText, and lays it out
 * with showText. layoutText breaks the text into lines and stores each line's start and end
 * offsets. paintText draws only the lines from firstLine onward, plus a scroll bar when the text
 * overflows. Up and down keys move firstLine; a held key repeats through update(). The right soft
 * key clears the opener's flag and calls unload().
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HelpScreen extends Screen {
	public int scrollBarWidth = 8;
	private int barHeight;
	public int barInset = 7;
	/**
	 * Derived once in the constructor from the default scrollBarWidth and barInset, so the arrows
	 * stay 6x5 even if those public fields are changed later.
	 */
	private int arrowWidth;
	private int arrowHeight;
	private String text;
	private int textColor;
	private int areaX;
	public int areaY;
	private int areaWidth;
	private int maxLineWidth;
	public int areaHeight;
	private boolean scrollable;
	private int textTopOffset;
	private int alignFlags;
	private int lineSpacing;
	private int firstLine;
	private int lineCount;
	public int visibleLines;
	/**
	 * Pairs of character offsets into text: entry 2i is line i's start and entry 2i+1 its
	 * exclusive end.
	 */
	private int[] lineOffsets;
	public String primaryText;
	public String secondaryText;
	private Image cornerImage;
	public boolean preferPrimaryText;
	public boolean fromMainMenu;
	public boolean keyHeld;
	public int heldKey;

	public HelpScreen() {
		arrowWidth = scrollBarWidth - 2;
		arrowHeight = barInset - 2;
		text = null;
		scrollable = false;
		textTopOffset = 0;
		alignFlags = 0;
		visibleLines = 0;
		lineOffsets = null;
		fromMainMenu = true;
		keyHeld = false;
	}

	/**
	 * Sound stays suppressed until unload(). The text area height is reduced by the corner image's
	 * height so text never overlaps the image.
	 */
	public final void load() {
		owner.setSoundSuppressed(true);

		DataInputStream in;
		try {
			cornerImage = Image.createImage("/c.png");
		} catch (Exception ex) {
			System.out.println("err:" + ex);
		}
		try {
			InputStream stream;
			stream = getClass().getResourceAsStream("/help.bin");
			in = new DataInputStream(stream);
			primaryText = in.readUTF();
			secondaryText = in.readUTF();
			in.close();

		} catch (Exception e) {
		}

		// Flags 6 leave bit 1 clear, so lines are left-aligned within the block, and set bit 2, so
		// a short text is centred vertically by its real line count.
		if (preferPrimaryText)
			showText(primaryText, 4, 2, 171, 203 - cornerImage.getHeight(), 1, 0, 6, true);
		else
			showText(secondaryText, 4, 2, 171, 203 - cornerImage.getHeight(), 1, 0, 6, true);

	}

	/**
	 * Keeps firstLine between 0 and lineCount - visibleLines, so a page never scrolls past its
	 * last full screen.
	 */
	private void scrollLine(boolean scrollUp) {
		if (scrollUp) {
			if (firstLine > 0) {
				--firstLine;
			}
		} else if (firstLine + visibleLines < lineCount) {
			++firstLine;
		}

	}

	public final void unload() {
		keyHeld = false;
		cornerImage = null;
		primaryText = null;
		secondaryText = null;
		owner.setSoundSuppressed(false);
	}

	public final void render(Graphics g) {
		paintFrame(g);
		// paintText leaves the clip set to the text area, so it is widened back before the image
		// is drawn 1 pixel in from the right edge.
		g.setClip(0, 0, 176, 208);
		g.drawImage(cornerImage, 176 - cornerImage.getWidth() - 1, 208 - cornerImage.getHeight(), Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Re-sends the held key on every update, which turns a held Up or Down into repeated one-line
	 * scrolling.
	 */
	public final void update() {
		if (keyHeld) {
			onKeyPressed(heldKey);
		}
	}

	public final void onKeyPressed(int keyCode) {
		int gameAction = toGameAction(keyCode);

		// Only the first press is recorded as held. Codes -6 and -7 are never held, so a soft key
		// fires only once.
		if (!keyHeld) {
			heldKey = keyCode;
			keyHeld = true;
			if (gameAction == -6 || gameAction == -7) {
				keyHeld = false;
			}
		}

		switch (gameAction) {
		case Canvas.UP:
			scrollLine(true);
			break;
		case Canvas.DOWN:
			scrollLine(false);
			break;
		}

		// Gives control back to whichever screen opened help, based on fromMainMenu.
		if (gameAction == -7) { // right soft key
			if (fromMainMenu) {
				owner.menuScreen.delegating = false;
			} else {
				owner.gameScreen.inSubScreen = false;
			}

			unload();
			return;
		}
	}

	public final void onKeyReleased(int keyCode) {
		if (keyHeld) {
			heldKey = 0;
			keyHeld = false;
		}
	}

	private void paintFrame(Graphics g) {
		g.setClip(0, 0, 176, 208);
		g.setColor(0xFFCE31);
		g.fillRoundRect(0, 0, 175, 207, 5, 5);
		g.setColor(0xffffff);
		g.drawRoundRect(0, 0, 175, 207, 5, 5);
		paintText(g);
	}

	private void paintText(Graphics g) {

		g.setClip(areaX, areaY, areaWidth, areaHeight);
		g.setFont(MainCanvas2.smallFont);
		g.setColor(textColor);
		int offsetY = areaY + textTopOffset;
		// Centres the block of the widest line in the area. With alignFlags bit 1, each line is
		// also centred within that block.
		int startX = areaX + (areaWidth - maxLineWidth) / 2;
		for (int lineIndex = firstLine; lineIndex < firstLine + visibleLines && lineIndex < lineCount; ++lineIndex) {
			String lineText = text.substring(lineOffsets[(lineIndex << 1)],
					lineOffsets[(lineIndex << 1) + 1]);
			int lineWidth = MainCanvas2.smallFont.stringWidth(lineText);
			int drawX = startX + ((alignFlags & 1) != 0 ? (maxLineWidth - lineWidth) / 2 : 0);
			g.drawString(lineText, drawX, offsetY, Graphics.TOP | Graphics.LEFT);
			offsetY += 13 + lineSpacing;
		}

		// Example: 40 lines, 12 visible, firstLine 10 give a thumb start of 10*100/40+1 = 26
		// percent and a size of 12*100/40 = 30 percent.
		if (scrollable && lineCount > 0) {
			// drawScrollBar subtracts scrollBarWidth again, so the bar's left edge falls at areaX
			// + areaWidth - 1, in the width that showText took from the text.
			int scrollX = areaX + areaWidth + scrollBarWidth - 1;
			int startPercent = firstLine * 100 / lineCount + 1;
			int sizePercent = visibleLines * 100 / lineCount;
			drawScrollBar(g, scrollX, areaY, areaHeight, startPercent, sizePercent);
		}

	}

	/**
	 * Draws a triangle row by row, each row 2 pixels wider and shifted 1 pixel left. Direction 1
	 * grows downward, and direction 2 grows upward. With w=6 and h=5, the rows are 0, 2, 4 and 6
	 * pixels wide.
	 */
	private static void drawArrow(Graphics g, int cx, int cy, int w, int h, int dir) {
		int dy = 1;
		int dx = 0;
		int row = 0;
		if (dir == 2) {
			dy = -1;
		}
		for(; dx <= w && row <= h;row++) {
			g.drawLine(cx, cy, cx + dx, cy);
			cx--;
			dx += 2;
			cy += dy;
		}
	}

	private void drawScrollBar(Graphics g, int x, int y, int h, int thumbStart, int thumbSize) {
		int scrollBarX = x - scrollBarWidth;
		int scrollBarY = y;
		// barHeight is stored here because drawThumb reads it, so it must be set before drawThumb
		// is called.
		barHeight = h;
		g.setClip(0, 0, 176, 208);
		int savedColor = g.getColor();
		g.setColor(0xFFAE29);
		g.fillRect(scrollBarX, y, scrollBarWidth, h);
		g.setColor(0);
		int arrowCenterX = scrollBarX + scrollBarWidth / 2;
		drawArrow(g, arrowCenterX, y + 2, arrowWidth, arrowHeight, 1);
		drawArrow(g, arrowCenterX, y + h - 2, arrowWidth, arrowHeight, 2);
		drawThumb(g, scrollBarX, scrollBarY, thumbStart, thumbSize);
		g.setColor(0);
		g.drawRect(scrollBarX, y, scrollBarWidth, h);
		int arrBgTopY = scrollBarY + barInset + 1;
		g.drawLine(scrollBarX, arrBgTopY, scrollBarX + scrollBarWidth, arrBgTopY);
		int arrBgBottomY = y + barHeight - barInset - 1;
		g.drawLine(scrollBarX, arrBgBottomY, scrollBarX + scrollBarWidth, arrBgBottomY);
		g.setColor(savedColor);
	}

	private void drawThumb(Graphics g, int scrollBarX, int scrollBarY, int thumbStart, int thumbSize) {
		int savedColor = g.getColor();
		int barTop = scrollBarY + barInset;
		int barHeightInnerScroll = barHeight - barInset * 2;
		// Percentages scale the inner height between the two arrow zones. With h=180 and inset 7,
		// the inner height is 166; start 26 puts the top 43 pixels down, and size 30 gives a
		// 49-pixel thumb.
		barTop += Math.max(1, thumbStart * barHeightInnerScroll / 100);
		int thumbHeight = thumbSize * barHeightInnerScroll / 100;
		if (thumbHeight == 0) {
			thumbHeight = 2;
		} else if (thumbHeight > barHeightInnerScroll) {
			thumbHeight = barHeightInnerScroll;
		}

		g.setColor(0x76362B);
		g.fillRect(scrollBarX + 1, barTop, scrollBarWidth - 1, thumbHeight);
		g.setColor(0);
		g.drawLine(scrollBarX + 1, barTop, scrollBarX + 1 + (scrollBarWidth - 1), barTop);
		g.drawLine(scrollBarX + 1, barTop + thumbHeight, scrollBarX + 1 + (scrollBarWidth - 1), barTop + thumbHeight);
		g.setColor(savedColor);
	}

	/**
	 * Lays out at full width first. Only if the lines then overflow does it narrow the area by
	 * scrollBarWidth and lay out again, because the narrower width can change the line breaks.
	 */
	private void showText(String s, int x, int y, int areaWidth, int areaHeight, int lineSpacing, int textColor,
			int flags, boolean enableScroll) {
		scrollable = false;
		layoutText(s, x, y, areaWidth, areaHeight, lineSpacing, textColor, flags);
		if (enableScroll && visibleLines < lineCount) {
			scrollable = true;
			areaWidth = areaWidth - scrollBarWidth;
			layoutText(s, x, y, areaWidth, areaHeight, lineSpacing, textColor, flags);
		}

	}

	private void layoutText(String s, int x, int y, int areaWidth, int areaHeight, int lineSpacing, int textColor,
			int flags) {
		this.text = s;
		this.textColor = textColor;
		this.areaX = x;
		this.areaY = y;
		this.areaWidth = areaWidth;
		maxLineWidth = 0;
		this.areaHeight = areaHeight;
		this.alignFlags = flags;
		lineCount = 0;
		firstLine = 0;
		this.lineSpacing = lineSpacing;
		// Each line takes 13 pixels plus lineSpacing; a 180-pixel area with spacing 1 fits 180/14
		// = 12 lines.
		this.visibleLines = areaHeight / (13 + lineSpacing);
		ByteArrayOutputStream bouts = new ByteArrayOutputStream();
		DataOutputStream douts = new DataOutputStream(bouts);
		int currentWidth = 0;
		int charWidth = 0;
		int char1 = 0;
		int char2 = 0;
		int lineStart = 0;
		int pos = 0;

		try {
			while (pos < s.length()) {
				charWidth = MainCanvas2.smallFont.charWidth(s.charAt(pos));
				char1 = s.charAt(pos);
				char2 = char1 == '\n' || char1 == '\r' ? 1 : 0;
				currentWidth += charWidth;
				// A line ends either when the next character would overflow the width or at a
				// newline.
				if (currentWidth > this.areaWidth || char2 != 0) {
					douts.writeInt(lineStart);
					if (char2 != 0) {
						douts.writeInt(pos);
						++pos;
						if (pos < s.length()) {
							char2 = s.charAt(pos);
							// treat "\r\n" and "\n\r" as a single line break
							if (char1 != char2 && (char2 == '\r' || char2 == '\n')) {
								++pos;
							}
						}
					} else {
						// The overflowing character is not consumed, so it becomes the first
						// character of the next line and its width is not counted in this one.
						currentWidth -= charWidth;
						douts.writeInt(pos);
					}

					if (currentWidth > maxLineWidth) {
						maxLineWidth = currentWidth;
					}

					currentWidth = 0;
					lineStart = pos;
				} else {
					++pos;
				}
			}

			if (currentWidth > 0) {
				douts.writeInt(lineStart);
				douts.writeInt(s.length());
			}
		} catch (Exception e) {
		}

		// Offsets are written as ints and read back four bytes at a time into the int array.
		byte[] offsetsBytes = bouts.toByteArray();
		lineOffsets = new int[offsetsBytes.length / 4];
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(offsetsBytes));

		try {
			for (int i = 0; i < offsetsBytes.length / 4; ++i) {
				lineOffsets[i] = dis.readInt();
			}

			lineCount = lineOffsets.length / 2;
		} catch (Exception e) {
			lineOffsets = null;
		}

		pos = visibleLines;
		if ((flags & 2) != 0 && pos > lineCount) {
			pos = lineCount;
		}

		// Centres the block vertically. The added lineSpacing cancels the gap after the last line;
		// for example, (180 - 3*14 + 1)/2 = 69 for three lines.
		textTopOffset = (areaHeight - pos * (13 + lineSpacing) + lineSpacing) / 2;
		if (maxLineWidth == 0 || maxLineWidth > this.areaWidth) {
			maxLineWidth = this.areaWidth;
		}

	}

}
