/**
 * The red theme.
 */
public final class RedTheme extends BaseTheme {
	/**
	 * Colors are 24-bit 0xRRGGBB values; the background is white.
	 */
	public final int getBackgroundColor() {
		return 0xFFFFFF;
	}

	public final int getDarkColor() {
		return 0x802020;
	}
	
	public final int getSeparatorColor() {
		return 0x802020;
	}
	
	public final int getHighlightColor() {
		return 0xFF5050;
	}
	
	/**
	 * The gradient runs from dark red 0x802020 to pure red 0xFF0000, the same pair as the fill
	 * colors.
	 */
	public final int getGradientStartColor() {
		return 0x802020;
	}
	
	public final int getGradientEndColor() {
		return 0xFF0000;
	}

	public final int getTopLineColor() {
		return 0xFFFFFF;
	}

	public final int getLightColor() {
		return 0xFFFFFF;
	}
	
	public final int getMidColor() {
		return 0xC0C0C0;
	}
	
	public final int getFillStartColor() {
		return 0x802020;
	}
	
	public final int getFillEndColor() {
		return 0xFF0000;
	}

	public final int getBottomLineColor() {
		return 0x802020;
	}

	public final int getTextColor() {
		return 0xFFFFFF;
	}
	
	/**
	 * The track fades from dark red to the same light gray as the mid color.
	 */
	public final int getTrackStartColor() {
		return 0x802020;
	}
	
	public final int getTrackEndColor() {
		return 0xC0C0C0;
	}
	
	/**
	 * The thumb gradient reverses the fill order: it starts at pure red and ends at dark red.
	 */
	public final int getThumbEndColor() {
		return 0x802020;
	}
	
	public final int getThumbStartColor() {
		return 0xFF0000;
	}
	
	public final String toString() {
		return "RedTheme";
	}
}
