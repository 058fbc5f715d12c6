import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {

	/**
	 * Glyph advance widths for '!' (33) to '~' (126), indexed by ch - 33. Each entry must match
	 * the glyph's cell width in fonts.png.
	 */
	public static byte[] charWidths = { 3, 6, 10, 9, 15, 10, 3, 6, 6, 7,
			9, 4, 6, 4, 7, 9, 7, 9, 9, 9, 8, 9, 9, 9, 9, 3, 4, 9, 9, 9, 6, 12,
			9, 9, 9, 10, 8, 8, 10, 10, 5, 6, 8, 9, 11, 10, 11, 9, 11, 9, 9, 9,
			10, 9, 14, 9, 9, 8, 5, 7, 5, 10, 11, 4, 8, 8, 8, 8, 8, 7, 8, 8, 3,
			4, 8, 3, 11, 8, 8, 8, 8, 7, 7, 6, 8, 7, 11, 9, 9, 7, 6, 3, 6 };

	/**
	 * Running sum of charWidths giving each glyph's left edge in the font strip, e.g.
	 * charOffsets[2] = 3 + 6 = 9. Changing a width means shifting every later offset.
	 */
	public static short[] charOffsets = { 0, 3, 9, 19, 28, 43, 53, 56,
			62, 68, 75, 84, 88, 94, 98, 105, 114, 121, 130, 139, 148, 156, 165,
			174, 183, 192, 195, 199, 208, 217, 226, 232, 244, 253, 262, 271,
			281, 289, 297, 307, 317, 322, 328, 336, 345, 356, 366, 377, 386,
			397, 406, 415, 424, 434, 443, 457, 466, 475, 483, 488, 495, 500,
			510, 521, 525, 533, 541, 549, 557, 565, 572, 580, 588, 591, 595,
			603, 606, 617, 625, 633, 641, 649, 656, 663, 669, 677, 684, 695,
			704, 713, 720, 726, 729 };
	
	public static Image fontImage;
	static {
		try {
			// A failed load is swallowed and leaves fontImage null.
			fontImage = Image.createImage("/fonts.png");
		} catch (Exception ignored) {
		}
	}
	
	public static int fontVariant = 0;
	public static int spaceWidth = 4;
	public static int tabWidth = 8;

	/**
	 * Used both as the glyph clip height and as the vertical anchor offset; variants other than 0
	 * and 1 get 0.
	 */
	private static int lineHeight() {
		switch (fontVariant) {
		case 0:
		case 1:
			return 15;
		default:
			return 0;
		}
	}

	/**
	 * Gets the width of a character
	 * 
	 * @returns int width of the character
	 */
	public static int charWidth(char ch) {
		// Control and non-ASCII characters other than space and tab measure 0 and draw nothing.
		int retValue = 0;
		// Get width.
		if (ch > 32 && ch < 127) {
			retValue = charWidths[ch - 33];
		} else if (ch == 32) {
			retValue = spaceWidth;
		} else if (ch == 9) {
			retValue = tabWidth;
		}
		return retValue;
	}

	/**
	 * Gets the width of a string
	 * 
	 * @returns int width of the string
	 */
	public static int stringWidth(String string) {
		int retValue = 0;
		for (int i = 0, length = string.length(); i < length; i++) {
			retValue += charWidth(string.charAt(i));
		}
		return retValue;
	}

	/**
	 * Draws a string to the screen
	 */
	public static void drawString(Graphics g, String string, int x, int y,
			int anchor) {
		// Reduce the anchor to one horizontal and one vertical part.
		int horizontalAnchor = 0;
		// Only one bit per axis is honoured, with LEFT over RIGHT over HCENTER and TOP over BOTTOM
		// over VCENTER. BASELINE or no bit leaves the position as TOP/LEFT.
		int verticalAnchor = 0;
		// Determine horizontal anchor.
		if ((anchor & Graphics.LEFT) != 0) {
			horizontalAnchor = Graphics.LEFT;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			horizontalAnchor = Graphics.RIGHT;
		} else if ((anchor & Graphics.HCENTER) != 0) {
			horizontalAnchor = Graphics.HCENTER;
		}
		// Determine vertical anchor.
		if ((anchor & Graphics.TOP) != 0) {
			verticalAnchor = Graphics.TOP;
		} else if ((anchor & Graphics.BOTTOM) != 0) {
			verticalAnchor = Graphics.BOTTOM;
		} else if ((anchor & Graphics.VCENTER) != 0) {
			verticalAnchor = Graphics.VCENTER;
		}
		switch (horizontalAnchor) {
		// Horizontal cases.
		case Graphics.RIGHT:
			// Offset to the right.
			x -= stringWidth(string);
			break;
		case Graphics.HCENTER:
			// Offset to the center.
			x -= (stringWidth(string) / 2);
			break;
		}
		switch (verticalAnchor) {
		// Vertical cases.
		case Graphics.BOTTOM:
			// The text box is one line tall, so BOTTOM lifts y by the full 15 px.
			y -= lineHeight();
			break;
		case Graphics.VCENTER:
			y -= (lineHeight() / 2);
			break;
		}
		drawText(g, string, x, y);
	}

	/**
	 * Draws text to the screen
	 */
	private static void drawText(Graphics g, String string, int x, int y) {
		// Each glyph is drawn at the running x, so spaces and tabs advance without drawing.
		int xShift = x;
		for (int i = 0, length = string.length(); i < length; i++) {
			// Advance by the drawn character's width.
			xShift += drawChar(g, string.charAt(i), xShift, y);
		}
		// Reset the clip.
		g.setClip(0, 0, 1000, 1000);
	}

	/**
	 * Draws a character to the screen
	 */
	private static int drawChar(Graphics g, char character, int x, int y) {
		// Check character value.
		if (character > 32 && character < 127) {
			// Get char.
			g.setClip(x, y, charWidths[character - 33],
					lineHeight());
			// The whole strip is drawn shifted left by the glyph's offset, and the clip above
			// leaves only that glyph visible. For '#', with width 10 and offset 9, the strip is
			// drawn at x - 9 and clipped to x..x+10.
			g.drawImage(fontImage, x - charOffsets[character - 33], y,
					Graphics.TOP | Graphics.LEFT);
			return charWidths[character - 33];
		} else {
			return charWidth(character);
		}
	}
}
