/*
 * Lays out a string and an optional image within a given width, then paints them. setWidth
 * triggers layout, which splits the text into LayoutCell runs one row at a time according to the
 * wrap mode, with syllable hyphenation through findHyphenBreak. layout then shifts each row for
 * right or centered alignment, records an anchor for the first character and computes the total
 * height. paint draws the icon and each cell that meets the clip, adding a dash to hyphenated
 * cells. The private fields after the public margins hold per-pass state shared by layout and
 * findHyphenBreak.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextLayout {
    private Object owner;

    private String text;

    private int width;

    private Image icon;

    public int leftMargin;

    public int rightMargin;

    public int topMargin;

    public int bottomMargin;

    /**
     * Holds a Graphics constant, LEFT by default; HCENTER places the icon above the text,
     * while LEFT and RIGHT reserve a column beside it.
     */
    private int iconAlignment;

    public int iconSpacing;

    public int iconBottomGap;

    /**
     * layout copies this value into the row alignment, so it must be Graphics LEFT, HCENTER or
     * RIGHT; the default is LEFT.
     */
    public int textAlignment;
    /**
     * 0 breaks at the overflowing character, 1 at the last space, and 2 (the default) tries a
     * hyphenated syllable break first.
     */
    private int wrapMode;
    public int textColor;

    public int lineSpacing;
    private TextMeasurer font;
    private int height;
    /**
     * LayoutCell runs in text order; each covers characters from its startIndex up to its endIndex,
     * is drawn at its x and y, and is its width pixels wide.
     */
    private Vector lines;
    /**
     * Index in lines of the cell holding character 0, or lines.size() when none does; anchorX is
     * the matching x position.
     */
    private int anchorLine;
    private int anchorX;
    private int firstLineX;
    /**
     * firstDraw is set only by the constructor, so firstLineX keeps the first cell's x from the
     * first paint, not from later layouts.
     */
    private boolean firstDraw;
    private int maxLineWidth;
    private Object lineOwner;
    private int lineColor;
    private int lineAlignment;
    private int defaultAlignment;
    private int currentWrap;
    private int fontHeight;
    private int lineCount;
    private int iconX;
    private int iconY;

    public TextLayout(Object owner, String text, Image icon) {
        this.leftMargin = 8;
        this.rightMargin = 8;
        this.topMargin = 5;
        this.bottomMargin = 5;
        this.iconAlignment = Graphics.LEFT;
        this.iconSpacing = 10;
        this.iconBottomGap = 5;
        this.lineSpacing = 5;
        this.textAlignment = Graphics.LEFT;
        this.wrapMode = 2;
        this.lines = new Vector();
        this.firstDraw = true;
        this.firstLineX = 0;
        this.owner = owner;
        this.text = text;
        this.icon = icon;
    }

    /**
     * Layout runs only when the width actually changes, so repeated calls with the same width cost
     * nothing.
     */
    public final void setWidth(int width) {
        if (width != this.width) {
            this.width = width;
            this.layout();
        }
    }

    public final int getHeight() {
        // The icon height wins when the laid-out height does not exceed it; for example, a text
        // height of 30 with a 40-pixel icon reports 40.
        if (this.icon != null && this.height <= this.icon.getHeight()) {
            return this.icon.getHeight();
        }
        return this.height;
    }

    private LayoutCell getLine(int index) {
        return (LayoutCell) this.lines.elementAt(index);
    }

    public final void layout() {
        // Each pass starts from empty lines; with neither text nor icon, lines stay empty, height
        // stays 0 and anchorX becomes 0.
        this.anchorLine = -1;
        this.height = 0;
        this.lines.removeAllElements();
        boolean anchorFound = false;
        if (this.text != null && this.text.length() != 0 || this.icon != null) {
            this.currentWrap = this.wrapMode;
            this.lineColor = 0;
            // Every row starts with this same alignment, and it is reset again after each row end.
            this.defaultAlignment = this.lineAlignment = this.textAlignment;
            this.lineOwner = this.owner;
            if (this.font == null) {
                this.font = new TextMeasurer(this.owner);
            } else {
                this.font.setTarget(this.owner);
            }
            // The font height is fixed for the pass and serves both as each cell's height and as
            // the row height.
            this.fontHeight = this.font.getHeight();
            this.lineCount = 0;
            // y moves down by row heights, while left and right are the usable text edges, which
            // narrow beside a side icon.
            int y = this.topMargin;
            int right = this.width - this.rightMargin;
            int left = this.leftMargin;
            int iconHeight = 0;
            if (this.icon != null) {
                iconHeight = this.icon.getHeight();
                int iconWidth = this.icon.getWidth();
                this.iconX = this.leftMargin;
                this.iconY = this.topMargin;
                switch (this.iconAlignment) {
                    case Graphics.HCENTER:
                        // For example, width 100, margins 8 and a 20-pixel icon give iconX = 8 +
                        // (84 - 20) / 2 = 40, and the first row starts below the icon.
                        this.iconX += (right - left - iconWidth) / 2;
                        y += iconHeight;
                        break;
                    case Graphics.LEFT:
                        // Text starts after the icon plus iconSpacing, while the icon stays at
                        // leftMargin.
                        left += iconWidth + this.iconSpacing;
                        right = this.width - this.rightMargin;
                        break;
                    case Graphics.RIGHT:
                        // right shrinks by the icon width plus spacing, and the icon sits flush
                        // against the right margin.
                        right -= iconWidth + this.iconSpacing;
                        this.iconX = this.width - this.rightMargin - iconWidth;
                        break;
                    default:
                        break;
                }
            }
            if (this.text != null && this.text.length() != 0) {
                int length = this.text.length();
                int x = left;
                int lineHeight = 0;
                LayoutCell line = null;
                boolean inWord = false;
                boolean inSpace = false;
                boolean endRow = false;
                boolean commitLine = false;
                // lastSpaceIndex and lastSpaceX mark the first space of the latest run of spaces,
                // and wordStartIndex and wordStartX mark the start of the current word; all are
                // reset whenever a new cell opens.
                int lastSpaceIndex = -1;
                int wordStartIndex = -1;
                int wordStartX = 0;
                int lastSpaceX = 0;
                // Indexes in lines of the cells committed in the current row, or -1 when there are
                // none.
                int rowFirst = -1;
                int rowLast = -1;
                // Only the x of character 0 is recorded, and only before the anchor is found.
                int anchorOffset = -1;
                for (int index = 0; index < length; index++) {
                    boolean atFirstChar = !anchorFound && index == 0;
                    char ch;
                    if ((ch = this.text.charAt(index)) != '\n' && ch != '\r') {
                        boolean isSpace = ch == ' ';
                        // Leading spaces of a row do not start a new line cell
                        if (line == null && (!isSpace || rowFirst != -1)) {
                            line = new LayoutCell(this);
                            line.startIndex = index;
                            // The height is the font height and the owner the font owner. The end
                            // index and the width are filled in when the cell closes.
                            line.x = x;
                            line.y = y;
                            line.owner = this.lineOwner;
                            line.height = this.fontHeight;
                            line.color = this.lineColor;
                            lineHeight = Math.max(lineHeight, line.height);
                            lastSpaceIndex = -1;
                            wordStartIndex = -1;
                            inSpace = false;
                            inWord = false;
                        }
                        if (line != null) {
                            if (isSpace) {
                                if (!inSpace) {
                                    inSpace = true;
                                    inWord = false;
                                    lastSpaceIndex = index;
                                    lastSpaceX = x;
                                }
                            } else if (!inWord) {
                                inSpace = false;
                                inWord = true;
                                wordStartIndex = index;
                                wordStartX = x;
                            }
                            int charWidth = this.font.charWidth(ch);
                            if (atFirstChar) {
                                anchorOffset = x;
                            }
                            // The character would cross the right edge, so the row ends and a
                            // break point is chosen by wrap mode.
                            if (x + charWidth > right) {
                                endRow = true;
                                int breakIndex = -1;
                                switch (this.currentWrap) {
                                    case 0:
                                        // Mode 0 cuts before the current character; the cell width
                                        // is the distance already covered.
                                        breakIndex = index;
                                        line.width = x - line.x;
                                        break;
                                    case 1:
                                        if (lastSpaceIndex != -1) {
                                            breakIndex = lastSpaceIndex;
                                            line.width = lastSpaceX - line.x;
                                            break;
                                        }
                                        // With no space to break at and a cell already in the row,
                                        // the open cell is dropped and index rewinds so its
                                        // characters restart on the next row.
                                        if (rowFirst != -1) {
                                            index = line.startIndex - 1;
                                            line = null;
                                            endRow = true;
                                            break;
                                        }
                                        breakIndex = index;
                                        line.width = x - line.x;
                                        break;
                                    case 2:
                                        // Inside a word, a hyphen split is tried first; inside a
                                        // run of spaces, the break falls at the run's first space.
                                        if (wordStartIndex != -1) {
                                            if (!inSpace) {
                                                breakIndex = this.findHyphenBreak(line, wordStartIndex, wordStartX, right);
                                            } else {
                                                breakIndex = lastSpaceIndex;
                                                line.width = lastSpaceX - line.x;
                                            }
                                        }
                                        // If hyphenation found nothing, the fallback order is the
                                        // last space, then a rewind to the next row, then a cut at
                                        // the current character.
                                        if (breakIndex == -1) {
                                            if (lastSpaceIndex != -1) {
                                                breakIndex = lastSpaceIndex;
                                                line.width = lastSpaceX - line.x;
                                                break;
                                            }
                                            if (rowFirst != -1) {
                                                index = line.startIndex - 1;
                                                line = null;
                                                endRow = true;
                                                break;
                                            }
                                            breakIndex = index;
                                            line.width = x - line.x;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                if (breakIndex != -1) {
                                    // A row too narrow for the cell's first character still takes
                                    // that character, so the layout moves on.
                                    if (breakIndex == line.startIndex && rowFirst == -1) {
                                        line.width = this.font.charWidth(this.text.charAt(breakIndex++));
                                    }
                                    line.endIndex = breakIndex;
                                    commitLine = true;
                                    // index lands one before the break, so the loop's increment
                                    // resumes at breakIndex on the next row; a space there opens
                                    // no cell. For example, "ab cd" with room for four characters
                                    // in the default mode finds no vowel in "cd", breaks at the
                                    // space, and starts "cd" on the next row.
                                    index = breakIndex - 1;
                                }
                            } else if (index == length - 1) {
                                endRow = true;
                                line.endIndex = length;
                                // The last character closes the cell, and its own width is
                                // included.
                                line.width = x - line.x + charWidth;
                                commitLine = true;
                            }
                            if (line != null) {
                                x += charWidth;
                            }
                        }
                    } else {
                        // Both '\n' and '\r' end the row and add lineSpacing, so "\r\n" gives two
                        // row ends; the second has no cell and adds only lineSpacing, because
                        // lineHeight is 0 there.
                        if (line != null) {
                            line.endIndex = index;
                            line.width = x - line.x;
                            commitLine = true;
                        }
                        endRow = true;
                        y += this.lineSpacing;
                    }
                    if (commitLine) {
                        if (line != null) {
                            // The first committed cell that starts at index 0 becomes the anchor:
                            // anchorX is the cell x plus anchorOffset, or plus the cell width when
                            // no offset was recorded. It is taken before the row's alignment
                            // shift.
                            if (!anchorFound && line.startIndex <= 0 && line.endIndex >= 0) {
                                this.anchorX = line.x;
                                if (anchorOffset < 0) {
                                    this.anchorX += line.width;
                                } else {
                                    this.anchorX += anchorOffset;
                                }
                                this.anchorLine = this.lines.size();
                                anchorFound = true;
                            }
                            this.lines.addElement(line);
                            if (rowFirst == -1) {
                                rowFirst = this.lines.size() - 1;
                            }
                            if (rowLast == -1) {
                                rowLast = this.lines.size() - 1;
                            }
                            line = null;
                        }
                        commitLine = false;
                    }
                    if (endRow) {
                        // slack is the unused row width: 84 usable pixels and a 60-pixel row leave
                        // 24, so every cell in the row shifts by 24 for RIGHT or by 12 for
                        // HCENTER.
                        int slack = 0;
                        if (rowFirst >= 0 && rowLast >= 0) {
                            LayoutCell first = this.getLine(rowFirst);
                            LayoutCell last = this.getLine(rowLast);
                            int rowWidth = last.x + last.width - first.x;
                            this.maxLineWidth = Math.max(this.maxLineWidth, rowWidth);
                            slack = right - left - rowWidth;
                        }
                        if (rowFirst != -1 && this.lineAlignment != Graphics.LEFT && slack > 0
                                && (this.lineAlignment == Graphics.RIGHT || this.lineAlignment == Graphics.HCENTER)) {
                            int shift = this.lineAlignment == Graphics.RIGHT ? slack : slack / 2;
                            for (int k = rowFirst; k <= rowLast; k++) {
                                this.getLine(k).x += shift;
                            }
                        }
                        rowLast = -1;
                        rowFirst = -1;
                        // The row height is the font height when a cell opened in this row,
                        // otherwise 0.
                        y += lineHeight;
                        this.lineCount++;
                        // Below the icon the text uses the full width again
                        if (y >= this.iconY + iconHeight + this.iconBottomGap) {
                            left = this.leftMargin;
                            right = this.width - this.rightMargin;
                        }
                        x = left;
                        endRow = false;
                        lineHeight = 0;
                        this.lineAlignment = this.defaultAlignment;
                    }
                }
                // When no cell starts at character 0, the anchor sits after the last character, at
                // the current x and a new line index.
                if (!anchorFound) {
                    this.anchorX = x;
                    this.anchorLine = this.lines.size();
                }
            }
            // The total height includes the top margin, every row height, every lineSpacing added
            // for newlines, the icon height under HCENTER, and the bottom margin.
            this.height = y + this.bottomMargin;
            return;
        }
        this.anchorX = 0;
    }

    /**
     * Looks for a syllable boundary in the word starting at wordStart where the word can be
     * split with a hyphen so that it still fits before the right edge. Returns the break index or -1.
     */
    private int findHyphenBreak(LayoutCell line, int wordStart, int x, int right) {
        // Measures the word from its start. Every vowel after the first proposes a break before
        // the last consonant preceding it, or at the vowel itself when two vowels touch. The last
        // proposal whose x still leaves room for the dash (limit) is kept. For "banana", the
        // proposals are index 2 ("ba-") and index 4 ("bana-"), and 4 is kept if it fits.
        boolean seenVowel = false;
        boolean wordEnd = false;
        boolean overflow = false;
        boolean isVowel = false;
        int dashWidth = this.font.charWidth('-');
        int limit = right - dashWidth;
        int bestBreak = -1;
        int bestX = 0;
        int consonantIndex = -1;
        int consonantX = 0;
        int consonantCount = 0;
        int index = wordStart;
        while (true) {
            char ch;
            if (index < this.text.length()) {
                if ((ch = this.text.charAt(index)) == ' ') {
                    wordEnd = true;
                } else {
                    isVowel = "aeiouy\u0430\u0435\u0451\u0438\u043e\u0443\u044b\u044d\u044e\u044f"
                            .indexOf(toLowerCyrillic(ch)) != -1;
                }
            } else {
                ch = '\0';
                wordEnd = true;
            }
            if (isVowel) {
                if (seenVowel) {
                    int candidate;
                    int candidateX;
                    if (consonantCount > 0) {
                        candidate = consonantIndex;
                        candidateX = consonantX;
                    } else {
                        candidate = index;
                        candidateX = x;
                    }
                    if (candidateX <= limit) {
                        bestBreak = candidate;
                        bestX = candidateX;
                    } else {
                        overflow = true;
                    }
                }
                seenVowel = true;
                consonantIndex = -1;
                consonantCount = 0;
            } else if (seenVowel) {
                ch = toLowerCyrillic(ch);
                // Hard and soft signs and apostrophes never start a new syllable
                if ("\u044a\u044c'".indexOf(toLowerCyrillic(ch)) < 0) {
                    consonantIndex = index;
                    consonantX = x;
                }
                consonantCount++;
            }
            if (wordEnd) {
                int result;
                // A break right after the first letter is refused with -1, so the caller falls
                // back to a space or a character break. On success, the cell is marked for a dash,
                // its width includes the dash, and its end index is the break.
                if (bestBreak == wordStart + 1) {
                    result = -1;
                } else {
                    if (bestBreak != -1) {
                        line.hyphenated = true;
                        line.width = bestX - line.x + dashWidth;
                        line.endIndex = bestBreak;
                    }
                    result = bestBreak;
                }
                return result;
            }
            // Once x passes limit it stops growing, so every later proposal also fails the limit
            // test.
            if (!overflow) {
                x += this.font.charWidth(this.text.charAt(index));
            }
            overflow = x > limit;
            index++;
        }
    }

    /**
     * Draws the icon and every cell whose box meets the clip, using the positions that layout
     * computed.
     */
    public final void paint(Graphics graphics, int x, int y) {
        int size = this.lines.size();
        try {
            final int clipX = graphics.getClipX();
            final int clipY = graphics.getClipY();
            final int clipRight = clipX + graphics.getClipWidth();
            final int clipBottom = clipY + graphics.getClipHeight();
            if (this.icon != null) {
                int iconAbsX = this.iconX;
                int iconAbsY = this.iconY;
                if (iconAbsX + this.icon.getWidth() >= clipX && iconAbsX < clipRight
                        && iconAbsY + this.icon.getHeight() >= clipY && iconAbsY < clipBottom) {
                    graphics.drawImage(this.icon, iconAbsX, iconAbsY, Graphics.TOP | Graphics.LEFT);
                }
            }
            int available = this.lines.size();
            if (available <= 0 || size <= 0) {
                return;
            }
            if (size > available) {
                size = available;
            }
            // A measurer is created if paint runs before any layout has made one.
            if (this.font == null) {
                this.font = new TextMeasurer(this.owner);
            }
            for (int lineIndex = 0; lineIndex < size; lineIndex++) {
                LayoutCell cell = this.getLine(lineIndex);
                // Each cell keeps the font owner captured at layout time, so the measurer is
                // pointed at it before drawing.
                this.font.setTarget(cell.owner);
                int absX = cell.x;
                int absY = cell.y;
                if (this.firstDraw) {
                    this.firstLineX = absX;
                    this.firstDraw = false;
                }
                if (absX + cell.width >= clipX && absX < clipRight && absY + cell.height >= clipY && absY < clipBottom) {
                    // lineColor is 0 in every layout pass here, so cells always draw in textColor.
                    graphics.setColor(cell.color == 0 ? this.textColor : cell.color);
                    // drawText receives the start index and the character count and returns the
                    // end x, where a hyphenated cell's dash is drawn.
                    int endX = this.font.drawText(graphics, this.text, cell.startIndex, cell.endIndex - cell.startIndex, absX, absY,
                            Graphics.TOP | Graphics.LEFT);
                    if (cell.hyphenated) {
                        this.font.drawDash(graphics, '-', endX, absY, Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
        } catch (Exception ex) {
            // Painting errors are ignored
        }
    }

    private static char toLowerCyrillic(final char c) {
        if ((c >= '\u0430' && c <= '\u044f') || c == '\u0451') {
            return c;
        }
        if (c >= '\u0410' && c <= '\u042f') {
            return (char)(c + ' ');
        }
        if (c == '\u0401') {
            return '\u0451';
        }
        return Character.toLowerCase(c);
    }

    public final int getFirstLineX() {
        return this.firstLineX;
    }
}
