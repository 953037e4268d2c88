/*
 * Draws text from glyph images packed onto PNG pages in one resource, with the metrics, character
 * set and per-character widths read ahead of the pages. The loading constructor lays the glyphs
 * out on the pages in charset order; derive makes style variants sharing those tables and the
 * colour cache. Each draw picks glyph images for the Graphics colour through selectColor, which
 * for non-black colours rereads the pages, recolours their palettes and rewrites the palette CRC.
 * paintChar shows one glyph by clipping to its cell and places it the same distance charWidth
 * reports, so measured and drawn widths agree.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Bitmap font read from a resource. Coloured text is drawn with tinted copies
 * of the glyph images, which are kept in a small cache.
 */
public final class BitmapFont
{
	private String filename;
	/** Glyph images as stored in the resource. */
	private Image[] baseImages;
	/** Glyph images for the current colour. */
	private Image[] images;
	private int lineHeight;
	private int base;
	private int spacing;
	private int lineGap;
	private int spaceWidth;
	/** Style flags: Font.STYLE_BOLD, STYLE_ITALIC and STYLE_UNDERLINED. */
	private int style;
	private int currentColor;
	private int boldExtra = 0;
	/** Offset of the glyph image block in the resource. */
	private int imageOffset = 0;
	private String charset;
	private int[] charWidths;
	private int[] charX;
	private int[] charY;
	private int[] charPage;
	/**
	 * Counter stamped on a slot each time it is used; the lowest stamp is replaced first.
	 */
	private int cacheClock;
	private int[] cacheStamps;
	/**
	 * Colour held by each slot, 0 meaning empty; black never takes a slot because selectColor uses
	 * the base images for it.
	 */
	private int[] cacheColors;
	private Image[][] cacheImages;
	private boolean italic;
	private boolean bold;
	/**
	 * The first font whose resource loaded fully.
	 */
	private static BitmapFont defaultFont;

	/**
	 * Shares every glyph table, image array and cache array with the source, so deriving loads
	 * nothing; the style flags, bold advance and colour state are its own, and cacheClock is
	 * copied rather than shared.
	 */
	private BitmapFont(BitmapFont source, final int style)
	{
		this.filename = source.filename;
		this.images = this.baseImages = source.baseImages;
		this.lineHeight = source.lineHeight;
		this.base = source.base;
		this.spacing = source.spacing;
		this.lineGap = source.lineGap;
		this.spaceWidth = source.spaceWidth;
		this.style = style;
		this.italic = (style & Font.STYLE_ITALIC) != 0;
		this.bold = (style & Font.STYLE_BOLD) != 0;
		this.currentColor = 0;
		this.imageOffset = source.imageOffset;
		this.charset = source.charset;
		this.charWidths = source.charWidths;
		this.charX = source.charX;
		this.charY = source.charY;
		this.charPage = source.charPage;
		this.cacheClock = source.cacheClock;
		this.cacheStamps = source.cacheStamps;
		this.cacheColors = source.cacheColors;
		this.cacheImages = source.cacheImages;
		this.boldExtra = this.bold ? 1 : 0;
	}

	public BitmapFont(final String resName)
	{
		this(resName, 5);
	}

	private BitmapFont(final String resName, final int style)
	{
		this.style = 0;
		this.currentColor = 0;
		try
		{
			InputStream is = new Object().getClass().getResourceAsStream(resName);
			if (is == null)
			{
				throw new IOException();
			}
			final DataInputStream file = new DataInputStream(is);
			// Starts at available() - 1 and each page below subtracts its size plus its two-byte
			// length, so it ends at the page-count byte, given that the pages end the resource.
			this.imageOffset = file.available() - 1;
			this.filename = resName;
			// Layout: one skipped byte, five metric bytes, the charset in DataInput's modified
			// UTF-8, one width byte per charset character, a page count, then each page as a short
			// length and its image bytes.
			file.readByte();
			this.lineHeight = file.readByte();
			this.base = file.readByte();
			this.spacing = file.readByte();
			this.lineGap = file.readByte();
			this.spaceWidth = file.readByte();
			this.charset = file.readUTF();
			final int count = this.charset.length();
			this.charWidths = new int[count];
			this.charX = new int[count];
			this.charY = new int[count];
			this.charPage = new int[count];
			for (int i = 0; i < count; i++)
			{
				this.charWidths[i] = file.readByte();
			}
			final byte pages = file.readByte();
			this.baseImages = new Image[pages];
			for (int i = 0; i < pages; i++)
			{
				final short size = file.readShort();
				final byte[] data = new byte[size];
				file.readFully(data, 0, size);
				this.baseImages[i] = Image.createImage(data, 0, size);
				this.imageOffset -= size + 2;
			}
			file.close();
			this.images = this.baseImages;

			// Rows are lineHeight tall: a glyph that would cross the right edge starts a new row,
			// and a row at or past the bottom starts the next page. With pageWidth 128, x 125 and
			// width 5 the glyph goes to x 0 of the next row.
			int x = 0;
			int y = 0;
			int page = 0;
			int pageWidth = this.images[0].getWidth();
			int pageHeight = this.images[0].getHeight();
			for (int i = 0; i < count; i++)
			{
				// Entry n must come earlier in the charset, since only earlier entries have been
				// laid out.
				if (this.charWidths[i] < 0)
				{
					// a negative width refers to the glyph of another character
					final int other = -this.charWidths[i];
					this.charWidths[i] = this.charWidths[other];
					this.charX[i] = this.charX[other];
					this.charY[i] = this.charY[other];
					this.charPage[i] = this.charPage[other];
				}
				else
				{
					if (x + this.charWidths[i] > pageWidth)
					{
						x = 0;
						if ((y += this.lineHeight) >= pageHeight)
						{
							y = 0;
							page++;
							pageWidth = this.images[page].getWidth();
							pageHeight = this.images[page].getHeight();
						}
					}
					this.charX[i] = x;
					this.charY[i] = y;
					this.charPage[i] = page;
					x += this.charWidths[i];
				}
			}
			this.cacheColors = new int[5];
			this.cacheStamps = new int[5];
			this.cacheImages = new Image[5][];
			if (defaultFont == null)
			{
				defaultFont = this;
			}
		}
		catch (final IOException e)
		{
			// A missing or unreadable resource leaves the tables unset and the font does not
			// become the default.
			return;
		}
	}

	public final BitmapFont derive(final int style)
	{
		return new BitmapFont(this, style);
	}

	/**
	 * Switches the glyph images to the given colour, using the cache and
	 * replacing its least recently used entry when needed.
	 */
	private void selectColor(final int color)
	{
		// Alpha is masked off, so colours differing only in alpha share a slot.
		final int rgb = color & 0xffffff;
		if (this.currentColor == rgb)
		{
			return;
		}
		this.currentColor = rgb;
		if (rgb == 0)
		{
			this.images = this.baseImages;
			return;
		}
		// Slots fill from 0 upward, so the first empty one ends the search: no later slot can hold
		// the colour. With all five full and stamps 7, 3, 9, 4, 8, slot 1 is replaced.
		int slot = 0;
		int oldest = Integer.MAX_VALUE;
		for (int i = 0; i < this.cacheColors.length; i++)
		{
			if (this.cacheColors[i] == rgb)
			{
				this.images = this.cacheImages[i];
				this.cacheStamps[i] = this.cacheClock++;
				return;
			}
			if (this.cacheColors[i] == 0)
			{
				slot = i;
				break;
			}
			if (this.cacheStamps[i] < oldest)
			{
				oldest = this.cacheStamps[i];
				slot = i;
			}
		}
		final Image[] tinted = loadTintedImages(this.filename, this.imageOffset, rgb);
		this.cacheColors[slot] = rgb;
		this.cacheImages[slot] = tinted;
		this.cacheStamps[slot] = this.cacheClock++;
		this.images = tinted;
	}

	public int getFontSize()
	{
		return this.lineHeight + this.lineGap;
	}

	private int findChar(final char c)
	{
		try
		{
			return this.charset.indexOf(c);
		}
		catch (IndexOutOfBoundsException e)
		{
			return -1;
		}
	}

	public final int drawString(final Graphics g, final String s, final int offset,
			final int length, final int x, final int y, final int anchor)
	{
		// Measured first so the anchor can be applied: width 40 centred on x 64 starts at 44.
		final int width = substringWidth(s, offset, length);
		int drawX = (anchor & Graphics.RIGHT) != 0 ? x - width
				: (anchor & Graphics.HCENTER) != 0 ? x - width / 2 : x;
		int drawY;
		if ((anchor & Graphics.BOTTOM) != 0)
		{
			drawY = y - this.lineHeight;
		}
		else if ((anchor & Graphics.VCENTER) != 0)
		{
			drawY = y - this.lineHeight / 2;
		}
		else if ((anchor & Graphics.BASELINE) != 0)
		{
			drawY = y - this.base;
		}
		else
		{
			drawY = y;
		}
		// One colour lookup serves the whole run.
		selectColor(g.getColor());
		for (int i = offset; i < offset + length; i++)
		{
			drawX = paintChar(g, s.charAt(i), drawX, drawY);
		}
		if ((this.style & Font.STYLE_UNDERLINED) != 0)
		{
			// the line runs under the text where the anchor placed it
			final int lineY = drawY + this.base + 2;
			// drawX is the pen position after the last advance, so drawX - width is where the text
			// began.
			g.drawLine(drawX - width, lineY, drawX - 1, lineY);
		}
		return drawX;
	}

	public final int drawChar(final Graphics g, final char c, final int x, final int y)
	{
		selectColor(g.getColor());
		final int end = paintChar(g, c, x, y);
		if ((this.style & Font.STYLE_UNDERLINED) != 0)
		{
			final int lineY = y + this.base + 2;
			g.drawLine(x, lineY, end - 1, lineY);
		}
		return end;
	}

	private int paintChar(final Graphics g, final char c, final int x, final int y)
	{
		// Each branch advances by the amount charWidth reports for the same character, which keeps
		// substringWidth equal to the distance drawn.
		if (c == ' ')
		{
			return x + this.spaceWidth + this.spacing + this.boldExtra;
		}
		final int index = findChar(c);
		if (index < 0)
		{
			// unknown characters are drawn as a box
			final int boxWidth = this.spaceWidth + this.spacing + this.boldExtra;
			// drawRect covers one more pixel than its width and height, so the box fits the
			// advance and line height.
			g.drawRect(x, y, boxWidth - 1, this.lineHeight - 1);
			return x + boxWidth;
		}
		final int srcX = this.charX[index];
		final int srcY = this.charY[index];
		final int width = this.charWidths[index];
		final int page = this.charPage[index];
		// Half the line gap goes above the glyph.
		final int top = y + this.lineGap / 2;
		final Image image = this.images[page];
		final int clipX = g.getClipX();
		final int clipY = g.getClipY();
		final int clipWidth = g.getClipWidth();
		final int clipHeight = g.getClipHeight();
		// The whole page is placed so the glyph's cell lands at (x, top) and the clip shows only
		// that cell: a glyph at 20, 12 drawn at 100, 50 puts the page at 80, 38.
		final int imageX = x - srcX;
		final int imageY = top - srcY;
		final int anchor = Graphics.TOP | Graphics.LEFT;
		if (!this.italic && !this.bold)
		{
			// clipRect only narrows the current clip, so the saved clip is restored after each
			// piece; without that, later glyphs would stay clipped to this one.
			g.clipRect(x, top, width, this.lineHeight);
			g.drawImage(image, imageX, imageY, anchor);
		}
		else if (this.italic && this.bold)
		{
			// The whole glyph one pixel right, its upper half again two pixels right, and its
			// lower half at x.
			final int half = this.lineHeight / 2;
			g.clipRect(x + 1, top, width, this.lineHeight);
			g.drawImage(image, imageX + 1, imageY, anchor);
			g.setClip(clipX, clipY, clipWidth, clipHeight);
			g.clipRect(x + 2, top, width, half);
			g.drawImage(image, imageX + 2, imageY, anchor);
			g.setClip(clipX, clipY, clipWidth, clipHeight);
			g.clipRect(x, top + half, width, this.lineHeight - half);
			g.drawImage(image, imageX, imageY, anchor);
		}
		else if (this.italic)
		{
			// the upper half is shifted one pixel to the right
			final int half = this.lineHeight / 2;
			g.clipRect(x + 1, top, width, half);
			g.drawImage(image, imageX + 1, imageY, anchor);
			g.setClip(clipX, clipY, clipWidth, clipHeight);
			g.clipRect(x, top + half, width, this.lineHeight - half);
			g.drawImage(image, imageX, imageY, anchor);
		}
		else
		{
			// bold: the glyph is drawn twice, one pixel apart
			g.clipRect(x, top, width, this.lineHeight);
			g.drawImage(image, imageX, imageY, anchor);
			g.setClip(clipX, clipY, clipWidth, clipHeight);
			g.clipRect(x + 1, top, width, this.lineHeight);
			g.drawImage(image, imageX + 1, imageY, anchor);
		}
		g.setClip(clipX, clipY, clipWidth, clipHeight);
		// boldExtra pays for the extra pixel column bold drawing adds.
		return x + width + this.spacing + this.boldExtra;
	}

	public final int charWidth(final char c)
	{
		if (c == ' ')
		{
			return this.spaceWidth + this.spacing + this.boldExtra;
		}
		final int index = findChar(c);
		if (index < 0)
		{
			return this.spaceWidth + this.spacing + this.boldExtra;
		}
		return this.charWidths[index] + this.spacing + this.boldExtra;
	}

	public final int substringWidth(final String s, final int offset, final int length)
	{
		int width = 0;
		// Throws if offset + length runs past the end of s.
		for (int i = offset; i < offset + length; i++)
		{
			width += charWidth(s.charAt(i));
		}
		return width;
	}

	/**
	 * Reads the glyph images again and recolours their palettes.
	 */
	private Image[] loadTintedImages(final String resName, final int offset, final int color)
	{
		// The glyph images keep no PNG bytes, so the resource is read again; skipping imageOffset
		// lands on the page-count byte.
		final InputStream is = getClass().getResourceAsStream(resName);
		final DataInputStream file = new DataInputStream(is);
		Image[] tinted = null;
		try
		{
			file.skip(offset);
			final byte pages = file.readByte();
			tinted = new Image[pages];
			for (int i = 0; i < pages; i++)
			{
				final short size = file.readShort();
				final byte[] data = new byte[size];
				file.readFully(data, 0, size);
				if (!matches(data, 0, ""))
				{
					return null;
				}
				// Chunks start after the 8-byte PNG signature.
				final int palette = findChunk(data, 8, "PLTE");
				if (palette >= 0)
				{
					tintPalette(data, palette, color);
					tinted[i] = Image.createImage(data, 0, size);
				}
				else
				{
					// a page without a palette keeps its own colours
					tinted[i] = this.baseImages[i];
				}
			}
		}
		catch (Exception e)
		{
			// the text is drawn untinted rather than with missing pages
			return this.baseImages;
		}
		finally
		{
			try
			{
				is.close();
			}
			catch (IOException e)
			{
			}
		}
		return tinted;
	}

	/**
	 * Returns the offset of the PNG chunk with the given type, or -1.
	 */
	private int findChunk(final byte[] data, int offset, final String type)
	{
		// Each chunk is a 4-byte length, a 4-byte type, its data and a 4-byte CRC, so the next
		// begins length + 12 bytes on. The result is the offset of the length field; reading past
		// the array ends the search with -1.
		while (true)
		{
			final int length;
			try
			{
				length = readInt(data, offset);
				if (matches(data, offset + 4, type))
				{
					return offset;
				}
			}
			catch (Exception e)
			{
				return -1;
			}
			offset += length + 8 + 4;
		}
	}

	private static boolean matches(final byte[] data, final int offset, final String s)
	{
		for (int i = 0; i < s.length(); i++)
		{
			if ((byte) s.charAt(i) != data[i + offset])
			{
				return false;
			}
		}
		return true;
	}

	/** Reads a big-endian int. */
	private static int readInt(final byte[] data, int offset)
	{
		// Only the top byte keeps its sign; the others are masked because bytes sign-extend. Bytes
		// 00 00 01 2C give 300.
		final int b0 = data[offset++] << 24;
		final int b1 = data[offset++] << 16 & 0xff0000;
		final int b2 = data[offset++] << 8 & 0xff00;
		final int b3 = data[offset] & 0xff;
		return b0 | b1 | b2 | b3;
	}

	/**
	 * Tints the palette chunk at the given offset towards the colour and
	 * writes the chunk's new CRC-32.
	 */
	private void tintPalette(final byte[] data, final int offset, final int color)
	{
		final int length = readInt(data, offset);
		int pos = offset + 8;
		final int r = color >>> 16 & 0xff;
		final int g = color >>> 8 & 0xff;
		final int b = color & 0xff;
		// Each entry's grey level maps black to the target colour and white to white: for a red
		// channel of 200 and grey 102, 200 + 102 * 55 / 255 gives 222.
		for (int i = 0; i < length / 3; i++)
		{
			final int gray = ((data[pos] & 0xff) + (data[pos + 1] & 0xff) + (data[pos + 2] & 0xff)) / 3;
			data[pos++] = (byte) (r + gray * (255 - r) / 255);
			data[pos++] = (byte) (g + gray * (255 - g) / 255);
			data[pos++] = (byte) (b + gray * (255 - b) / 255);
		}

		// CRC over the chunk type and data
		int remaining = length + 4;
		// Bitwise CRC-32 with the reflected polynomial 0xEDB88320 used by PNG, started at all ones
		// and complemented at the end; the stored value no longer matches once the palette
		// changes.
		int crcPos = offset + 4;
		int crc = -1;
		while (remaining-- != 0)
		{
			int value = (crc ^ data[crcPos++]) & 0xff;
			for (int bit = 8; bit > 0; bit--)
			{
				if ((value & 1) == 1)
				{
					value = value >>> 1 ^ 0xedb88320;
				}
				else
				{
					value >>>= 1;
				}
			}
			crc = crc >>> 8 ^ value;
		}
		final int result = ~crc;
		// Written big-endian straight after the chunk data.
		int out = offset + 8 + length;
		data[out++] = (byte) ((result & ~0xffffff) >> 24);
		data[out++] = (byte) (result >>> 16 & 0xff);
		data[out++] = (byte) (result >>> 8 & 0xff);
		data[out] = (byte) result;
	}
}
