import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A label. Its text may carry the markup <b> <i> <h1> <p> <br> <hr> <ul> <li> <center> and
 * <img src>, which HtmlTokenizer reads into runs; no tag is shown. Each run of one font starts a
 * new row and is laid out by its own TextLayout; images and rules stand on rows of their own.
 */
public class ChoiceItem extends Item {
    /** A run: its text, or an Image, or RULE for a horizontal rule, or GAP for space. */
    private static final Object RULE = new Object();
    private static final Object GAP = new Object();

    private String text = "";
    private Image image;
    private int color = -1;
    /** Run contents and, per run, the font style, size and whether it is centred. */
    private final Vector runs = new Vector();
    private final Vector runFormats = new Vector();
    /** TextLayout, Image or a marker per run, and the top of each, for the last width. */
    private Object[] blocks = new Object[0];
    private int[] tops = new int[1];
    private int layoutWidth = -1;
    private int layoutAlignment;

    public ChoiceItem() {
    }

    public ChoiceItem(String text) {
        setText(text);
    }

    public final String getText() {
        return text;
    }

    public final void setText(String text) {
        text = (text == null) ? "" : text;
        if (!text.equals(this.text)) {
            this.text = text;
            parse();
            reset();
        }
    }

    /**
     * Shows the image below the text; null shows none.
     */
    public final void setImage(Image image) {
        this.image = image;
        parse();
        reset();
    }

    /**
     * Sets the text colour; until then the theme's dark colour is used.
     */
    public final void setColor(int color) {
        this.color = color;
    }

    public final void setWidth(int width) {
        if (width != layoutWidth || getHorizontalAlignment() != layoutAlignment) {
            layout(width);
        }
    }

    /**
     * Returns the height of the laid-out label; with nothing to show it is one row high.
     */
    public final int getHeight() {
        return blocks.length == 0 ? Font.getDefaultFont().getHeight() : tops[tops.length - 1];
    }

    public int[] computePreferredSize(BaseTheme theme, int availableWidth, int availableHeight) {
        setWidth(availableWidth);
        return new int[] { availableWidth, getHeight() };
    }

    protected void paintContent(Graphics g, BaseTheme theme, int width, int height, boolean highlighted) {
        setWidth(width);
        int textColor = (color == -1) ? theme.getDarkColor() : color;
        for (int i = 0; i < blocks.length; i++) {
            Object block = blocks[i];
            int top = tops[i];
            if (block instanceof TextLayout) {
                TextLayout layout = (TextLayout) block;
                layout.textColor = textColor;
                g.translate(0, top);
                layout.paint(g, 0, 0);
                g.translate(0, -top);
            } else if (block instanceof Image) {
                Image img = (Image) block;
                int x = 2;
                int alignment = alignmentOf(i);
                if (alignment == Graphics.HCENTER) {
                    x = (width - img.getWidth()) / 2;
                } else if (alignment == Graphics.RIGHT) {
                    x = width - img.getWidth() - 2;
                }
                g.drawImage(img, x, top, Graphics.TOP | Graphics.LEFT);
            } else if (block == RULE) {
                g.setColor(theme.getSeparatorColor());
                g.drawLine(2, top + 2, width - 3, top + 2);
            }
        }
    }

    private int alignmentOf(int run) {
        return (((int[]) runFormats.elementAt(run))[2] != 0) ? Graphics.HCENTER : getHorizontalAlignment();
    }

    /**
     * Reads the markup into runs.
     */
    private void parse() {
        runs.removeAllElements();
        runFormats.removeAllElements();
        HtmlTokenizer token = new HtmlTokenizer();
        StringBuffer run = new StringBuffer();
        int bold = 0;
        int italic = 0;
        boolean heading = false;
        boolean centre = false;
        int pos = 0;
        while (pos < text.length()) {
            pos = token.parseToken(text, pos);
            if (token.type == 0) {
                run.append(token.text.replace('\n', ' ').replace('\r', ' ').replace('\t', ' '));
                continue;
            }
            String name = token.tagName.toLowerCase();
            boolean closing = token.isClosingTag();
            addText(run, bold > 0 || heading, italic > 0, heading, centre);
            if (name.equals("b") || name.equals("strong")) {
                bold += closing ? -1 : 1;
            } else if (name.equals("i") || name.equals("em")) {
                italic += closing ? -1 : 1;
            } else if (name.equals("h1")) {
                heading = !closing;
                addRun(GAP, 0, false, false);
            } else if (name.equals("p")) {
                addRun(GAP, 0, false, false);
            } else if (name.equals("hr")) {
                addRun(RULE, 0, false, false);
            } else if (name.equals("li") && !closing) {
                run.append("- ");
            } else if (name.equals("center")) {
                centre = !closing;
            } else if (name.equals("img")) {
                String src = token.getAttribute("src", false);
                try {
                    addRun(Image.createImage(src), 0, false, centre);
                } catch (IOException e) {
                    Log.logWarning("No image " + src);
                }
            }
        }
        addText(run, bold > 0 || heading, italic > 0, heading, centre);
        addRun(image, 0, false, true);
        layoutWidth = -1;
    }

    /**
     * Adds the text gathered so far, unless it is blank, as a run in its style, and empties it.
     */
    private void addText(StringBuffer run, boolean bold, boolean italic, boolean heading, boolean centre) {
        String content = run.toString();
        int style = (bold ? Font.STYLE_BOLD : 0) | (italic ? Font.STYLE_ITALIC : 0);
        addRun(content.trim().length() == 0 ? null : content, style, heading, centre);
        run.setLength(0);
    }

    private void addRun(Object content, int style, boolean heading, boolean centre) {
        if (content != null) {
            runs.addElement(content);
            runFormats.addElement(new int[] { style, heading ? Font.SIZE_LARGE : Font.getDefaultFont().getSize(), centre ? 1 : 0 });
        }
    }

    /**
     * Lays the runs out one below the other for the given width.
     */
    private void layout(int width) {
        layoutWidth = width;
        layoutAlignment = getHorizontalAlignment();
        blocks = new Object[runs.size()];
        tops = new int[blocks.length + 1];
        int y = 0;
        int face = Font.getDefaultFont().getFace();
        for (int i = 0; i < blocks.length; i++) {
            Object run = runs.elementAt(i);
            int[] format = (int[]) runFormats.elementAt(i);
            tops[i] = y;
            if (run instanceof String) {
                TextLayout layout = new TextLayout(Font.getFont(face, format[0], format[1]), (String) run, null);
                layout.leftMargin = 2;
                layout.rightMargin = 2;
                layout.topMargin = 0;
                layout.bottomMargin = 0;
                layout.textAlignment = alignmentOf(i);
                layout.setWidth(width);
                blocks[i] = layout;
                y += layout.getHeight();
            } else if (run instanceof Image) {
                blocks[i] = run;
                y += ((Image) run).getHeight();
            } else {
                blocks[i] = run;
                y += Font.getDefaultFont().getHeight() / 2;
            }
        }
        tops[blocks.length] = y;
    }
}
