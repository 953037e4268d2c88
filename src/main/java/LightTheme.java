/**
 * Supplies a console-style palette in which every colour getter returns either black 0x000000 or
 * the single colour 0x66FF33. Backgrounds, gradients, fills and the scrollbar track get black, so
 * any gradient between two equal ends renders flat. Text, lines, highlights, separators and the
 * scrollbar thumb get 0x66FF33. toString reports the name "ConsoleTheme", and AnimationHelper
 * checks for this class to start its spinner fade from white instead of the theme background.
 */
public final class LightTheme extends BaseTheme {
    public final int getBackgroundColor()     { return 0x000000; }
    public final int getDarkColor()           { return 0x66FF33; }
    public final int getSeparatorColor()      { return 0x66FF33; }
    public final int getHighlightColor()      { return 0x66FF33; }
    public final int getGradientStartColor()  { return 0x000000; }
    public final int getGradientEndColor()    { return 0x000000; }
    public final int getTopLineColor()        { return 0x66FF33; }
    public final int getLightColor()          { return 0x66FF33; }
    public final int getMidColor()            { return 0x000000; }
    public final int getFillStartColor()      { return 0x000000; }
    public final int getFillEndColor()        { return 0x000000; }
    public final int getBottomLineColor()     { return 0x66FF33; }
    public final int getTextColor()           { return 0x66FF33; }
    public final int getTrackStartColor()     { return 0x000000; }
    public final int getTrackEndColor()       { return 0x000000; }
    public final int getThumbEndColor()       { return 0x66FF33; }
    public final int getThumbStartColor()     { return 0x66FF33; }
    public final String toString()            { return "ConsoleTheme"; }
}
