/*
 * Blue colour scheme for the base theme, with a header whose title scrolls when wider than the
 * screen. drawHeader starts a Timer running RepaintTask every scrollDelay milliseconds while the
 * title overflows, and cancels it and resets the offset once it fits. The offset and overflow
 * width it draws with are static and changed through the package-level helpers, so all instances
 * share one scroller.
 */
import java.util.Timer;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ShineBlueTheme extends BaseTheme
{
   public final int getBackgroundColor()
   {
      return packRgb(235, 235, 255);
   }
   
   public final int getDarkColor()
   {
      return 0x000080;
   }
   
   public final int getSeparatorColor()
   {
      return 0x000080;
   }
   
   public final int getHighlightColor()
   {
      return 0x0080FF;
   }
   
   public final int getGradientStartColor()
   {
      return packRgb(105, 105, 225);
   }
   
   public final int getGradientEndColor()
   {
      return packRgb(7, 7, 15);
   }
   
   public final int getTopLineColor()
   {
      return 0x00;
   }
   
   public final int getLightColor()
   {
      return 0xffffff;
   }
   
   public final int getMidColor()
   {
      return 0xc0c0c0;
   }
   
   public final int getFillStartColor()
   {
      return packRgb(105, 105, 225);
   }
   
   public final int getFillEndColor()
   {
      return packRgb(7, 7, 15);
   }
   
   public final int getBottomLineColor()
   {
      return 0x00;
   }
   
   public final int getTextColor()
   {
      return 0xffffff;
   }
   
   public final int getTrackStartColor()
   {
      return 0x000080;
   }
   
   public final int getTrackEndColor()
   {
      return 0xc0c0c0;
   }
   
   public final int getThumbEndColor()
   {
      return 0x000050;
   }
   
   public final int getThumbStartColor()
   {
      return 0x0080FF;
   }
   
   public final void drawHeader(Graphics g, String textString, int w, int h)
   {
      // draw base
      fillBackground(g, w, h);
      
      // text dimensions
      int textWidth = 0;
      
      // set font
      Font f = ThemeManager.getTheme().getBoldFont();
      
      // validate text
      if (textString != null)
         textWidth = f.stringWidth(textString);
      
      // overflowWidth is set once the title comes within one 'O' width of the edge, but scrolling
      // starts only when it exceeds w: a 170-pixel title on a 176-pixel screen with a 10-pixel 'O'
      // sets overflowWidth yet stays centred.
      if (w - f.charWidth('O') < textWidth)
      {
         ShineBlueTheme.overflowWidth = textWidth
                  + f.stringWidth(" << ");
      }
      else
      {
         ShineBlueTheme.overflowWidth = 0;
      }
      
      // A timer is created only while scrollTimer is null, so repeated draws never start a second
      // one.
      if (textWidth > w)
      {
         // scroll the text only if necessary
         if (ShineBlueTheme.scrollTimer == null)
         {
            ShineBlueTheme.scrollTimer = new Timer();
            ShineBlueTheme.scrollTimer.schedule(new RepaintTask(),
                     0, ShineBlueTheme.scrollDelay);
         }
      }
      else if (ShineBlueTheme.scrollTimer != null)
      {
         // cancel and reset the scrolling
         ShineBlueTheme.scrollTimer.cancel();
         ShineBlueTheme.scrollTimer = null;
         ShineBlueTheme.scrollOffset = 0;
      }
      
      // check null
      if (textString != null)
      {
         g.setFont(f);
         g.setColor(ThemeManager.getTheme().getTextColor());
         
         
         int drawHeight = f.getHeight();
         int drawY = 0;
         int clipMinY = g.getClipY();
         int clipMaxY = clipMinY + g.getClipHeight();
         // The text row spans y 0 to the font height and is drawn only where it meets the clip.
         if (((drawY + drawHeight >= clipMinY) && (drawY <= clipMaxY)))
         {
            if (textWidth > w)
            {
               // Anchor 0 counts as TOP | LEFT. The two copies mean that at offset -overflowWidth
               // the second copy sits where the first began, so a reset to 0 shows no jump; with a
               // 200-pixel title and a 20-pixel separator that is at -220.
               g.drawString(textString + " << " + textString, ShineBlueTheme.scrollOffset, 0,
							0);
            }
            else
            {
               g.drawString(textString, w / 2, 0,
                        Graphics.HCENTER | Graphics.TOP);
            }
         }
      }
      // draw the item line
      g.setColor(ThemeManager.getTheme().getBottomLineColor());
      g.drawLine(0, h - 1, w, h - 1);
   }
   
   public final void fillBackground(Graphics g, int w, int h)
   {
      // Passes the fill end colour first, the reverse of fillGradient's order.
      drawGradient(g, 0, 0, w, h, true, getFillEndColor(),
               getFillStartColor(), 0.0);
   }
   
   public final void drawTabs(Graphics g, String textLeft, boolean onLeft,
            String textRight, boolean onRight, int w, int h)
   {
      // draw the background
      
      fillGradient(g, 0, 0, w, h);
      
      g.setColor(0x00);
      g.drawLine(0, 0, w, 0);
      int txtColor = 0xffffff;
      int darkerTxtColor = 0xc0c0c0;
      Font f = getSmallFont();
      g.setFont(f);
      // Half a space keeps each label off the screen edge; a label whose flag is set is drawn
      // grey, otherwise white.
      int hMargin = f.charWidth(' ') / 2;
      g.setColor(onLeft ? darkerTxtColor : txtColor);
      g.drawString(textLeft == null ? "" : textLeft, hMargin, h, Graphics.LEFT | Graphics.BOTTOM);
      g.setColor(onRight ? darkerTxtColor : txtColor);
      g.drawString(textRight == null ? "" : textRight, w - hMargin, h,
               Graphics.RIGHT | Graphics.BOTTOM);
   }
   
   protected final void fillGradient(Graphics g, int x, int y, int w, int h)
   {
      drawGradient(g, x, y, w, h, true, getGradientStartColor(),
               getGradientEndColor(), 0.0);
   }
   
   /**
    * Each channel must be 0 to 255 or it spills into the next: 235, 235, 255 gives 0xEBEBFF.
    */
   private static int packRgb(int r, int g, int b)
   {
      return r << 16 | g << 8 | b;
   }
   
   /**
    * Milliseconds between scroll timer runs.
    */
   private static int scrollDelay = 40;
   public static int scrollSpeed = 1;
   public static boolean scrollEnabled = true;
   public static boolean compactMode = false;
   private static int scrollOffset = 0;
   private static int overflowWidth = 0;
   private static Timer scrollTimer;
   
   public final String toString()
   {
      return "ShineBlueTheme";
   }
   
   /**
    * Moves the title left by the given pixels and returns the new offset.
    */
   static int subtractScroll(int pixels)
   {
      return (scrollOffset -= pixels);
   }
   
   static int getScrollOffset()
   {
      return scrollOffset;
   }
   
   static int getOverflowWidth()
   {
      return overflowWidth;
   }
   
   static int resetScroll(int newValue)
   {
      scrollOffset = 0;
      return 0;
   }
}
