/*
 * Draws a version label, a used-memory label and a line graph of samples on a canvas, each
 * switched on by an AppConfig flag. The constructor sizes the graph to the right-hand quarter of
 * the width and a fifth of the height. It also loads a digit strip image and schedules a
 * SamplerTask on this canvas every second. samples holds one value per pixel column, and
 * sizeChanged recomputes the geometry and trims the oldest values; paint and drawOverlay both call
 * it before drawing. paint places the graph below the label row, while drawOverlay draws it at the
 * top in colors chosen by the current theme.
 */
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MemoryGraphCanvas extends Canvas{
	public int count = 0;

	public String versionText = "0.0";
	/**
	 * Used memory in KB at construction, e.g. total 2,097,152 and free 1,048,576 bytes give 1024.
	 */
	public String memoryText = Long.toString((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())/1024);
	
    private Timer timer;

    /**
     * Samples with the oldest at index 0, trimmed to maxSamples by sizeChanged.
     */
    private Vector samples;
    
    private int graphX,graphY,graphWidth,graphHeight;
    
    /**
     * Equal to graphWidth, so each sample gets one pixel column.
     */
    private int maxSamples;
    
    private int labelWidth;
    
    private int textWidth;
    
    private int rowHeight;
    
    private int fontHeight;
    
    private int lineColor = 0x000000;
    
    private int gridColor = 0x000000;
    
    private int graphColor = 0xFF0000;
    
    /**
     * Graph color from the previous drawOverlay call, reused while the theme is a DisabledTheme.
     */
    private int previousColor = 0x000000;
    
    private Image digitsImage;
    
    /**
     * Both stay 0 when the digit image fails to load.
     */
    private int digitWidth = 0, digitHeight = 0;
    
    
    
    public MemoryGraphCanvas(){  
    	// For a 240-pixel width this is 240 - 60 = 180, so the graph ends at the right edge; a
    	// 320-pixel height gives graphHeight 64.
    	graphX = this.getWidth() - (int)(this.getWidth() * 0.25);
    	graphY = 2;
    	graphWidth = (int)(getWidth() * 0.25);
        graphHeight = (int)(this.getHeight() * 0.20);
        
        maxSamples = graphWidth;
        
        samples = new Vector();
        samples.ensureCapacity(maxSamples);
        
        try {
			 this.digitsImage = Image.createImage("/res/fonts/digits.png");
			 this.digitWidth = this.digitsImage.getWidth();
			 this.digitHeight = this.digitsImage.getHeight();
		} catch (Exception e) {
			// A load error is reported only as a short marker on standard error.
			System.err.println("E1");
		}
        
        timer = new Timer();
        SamplerTask sample =  new SamplerTask(this);
        // A delay of 0 and a period of 1000 ms, so the first run comes at once.
        timer.schedule(sample, 0, 1000); 
    }
    
    protected final void sizeChanged(int width, int height) {
        graphWidth = (int)(getWidth() * 0.25);
        graphHeight = (int)(this.getHeight() * 0.20);
        
        // Derived from graphWidth so both use the same truncated quarter.
        graphX = this.getWidth() - graphWidth;
   
        graphY = 2;
    	
        maxSamples = graphWidth;
    
        if (samples.size() > maxSamples) {
        	// The oldest samples go first.
        	for ( int i =0, excess = samples.size() - maxSamples; i < excess ; i++){
        		// Removing index 0 repeatedly drops the oldest values; with 70 samples and
        		// maxSamples 60, the first 10 go.
        		samples.removeElementAt(0);
        	}
        }
        samples.ensureCapacity(maxSamples);
    }
    
    public final void paint(Graphics g){
    	// This is the device default font, so the method ends with the default font set, not
    	// whatever font g held before.
    	Font fontOld = Font.getDefaultFont();
      
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
        
        // Get some font metrics
        this.rowHeight = ThemeManager.getCurrent().getBoldLineHeight();
        this.fontHeight = g.getFont().getHeight();
        
        // Display version info.
        if(AppConfig.showVersion){
        	g.setColor(0x000000);
	        textWidth = g.getFont().stringWidth(versionText );
	        // Labels are at least 20 pixels wide: a 10-pixel text gets 20 and a 30-pixel text gets
	        // 32.
	        labelWidth = textWidth >= 18 ? textWidth + 2 : 20;
	        g.fillRect(0, 0, labelWidth, rowHeight);
	        g.setColor(0x66FF33);
	        // Centers the text vertically in the row; a row of 16 and a font of 12 put it at y 2.
	        g.drawString(versionText, labelWidth/2, (rowHeight - fontHeight)/2, Graphics.HCENTER|Graphics.TOP);

        }
        
		// Display memory info.
        if(AppConfig.showMemoryText){
	        g.setColor(0x000000);
	        
	        textWidth = g.getFont().stringWidth(memoryText);
	        labelWidth = textWidth >= 18 ? textWidth + 2 : 20;
	        g.fillRect(getWidth() - labelWidth, 0, labelWidth, rowHeight);
	        g.setColor(0x66FF33);
	        g.drawString(memoryText, getWidth() - labelWidth/2, (rowHeight - fontHeight)/2, Graphics.HCENTER|Graphics.TOP);            
        }
        
        if(AppConfig.showGraph){
            // Recomputes the geometry from the current size on every paint, which also trims the
            // samples.
            sizeChanged(getWidth(),getHeight());
            
            // Moves the graph below the label row, overriding the y of 2 that sizeChanged sets.
            graphY = rowHeight + 2;
            
            
            // boundry
            g.setColor(0x33773A);

            // The border is two pixels thick: two rows above, two columns to the left and two rows
            // just below the filled area.
            g.drawLine(graphX - 2, graphY - 2, graphX + graphWidth, graphY - 2);
            g.drawLine(graphX - 2, graphY - 1, graphX + graphWidth, graphY - 1);

            g.drawLine(graphX - 2, graphY - 2, graphX - 2, graphY + graphHeight + 1);
            g.drawLine(graphX - 1, graphY - 2, graphX - 1, graphY + graphHeight + 1);

            g.drawLine(graphX - 2, graphY + graphHeight, graphX + graphWidth + 2, graphY + graphHeight);
            g.drawLine(graphX - 2, graphY + graphHeight + 1, graphX + graphWidth + 2, graphY + graphHeight + 1);

            
            g.setColor(0x000000);
            
            g.fillRect(graphX, graphY, graphWidth, graphHeight);
            
            // grid
            if(AppConfig.showGrid){

                g.setColor(0x33773A);
                
                // Grid lines run every 5 pixels in both directions, drawn over the black fill.
                for(int i = 0; i < graphHeight ; i+=5){
                    g.drawLine(graphX, graphY +i, graphX + graphWidth, graphY+i);            
                }
        
                for(int i = 0; i < graphWidth ; i+=5){
                    g.drawLine(graphX +i, graphY, graphX+i, graphY + graphHeight);
                }
            }
         
            // factor scale
            double factor = (double)graphHeight / (Runtime.getRuntime().totalMemory() /1024);
            // graph color
            g.setColor(0xFF0000);
       
            // Heights scale against total memory in KB. A graphHeight of 64 and a total of 2048
            // give a factor of 0.03125, so a sample of 1024 sits 32 pixels above the bottom.
            // Samples are read through toString and parseInt, so each must print as an integer.
            if(!samples.isEmpty()){
                for (int i = 0; i < samples.size(); i++) {
                    // The newest sample has no successor, so it is drawn as a flat one-pixel step;
                    // every other segment joins sample i to sample i + 1 one column over.
                    if(i == samples.size() - 1){
                        g.drawLine(graphX + i, graphY + graphHeight - (int)((Integer.parseInt(samples.elementAt(i).toString()) * factor)), 
                                graphX + i + 1, graphY + graphHeight -(int)((Integer.parseInt(samples.elementAt(i).toString()) * factor)));
                    }else{
                        g.drawLine(graphX + i, graphY + graphHeight - (int)(Integer.parseInt(samples.elementAt(i).toString()) * factor), 
                                graphX + i + 1, graphY + graphHeight - (int)(Integer.parseInt(samples.elementAt(i+1).toString()) * factor));

                    }
                }
            }

        	// Total memory in KB is printed at the top-left of the graph, and a single 0 is
        	// printed at its bottom-left, marking the two ends of the scale.
        	int total = (int)(Runtime.getRuntime().totalMemory() /1024);
        	// lastDigit is the index of the highest digit, so 4 digits are drawn below 10000 and 5
        	// otherwise.
        	int lastDigit = (total < 10000) ? 3 : 4;
        	
        	// top side
            drawDigits(total, lastDigit, graphX, graphY, g);
            // bottom side
            drawDigits(0, 0, graphX, graphY + graphHeight - digitHeight, g);
        
        	
        }
        // Restores the default font captured at the start.
        g.setFont(fontOld);

    }  
    
    public final void drawOverlay(Graphics g){
        // The if chain takes the first theme type that matches, so the order matters wherever one
        // theme type extends another.
        if(AppConfig.showGraph){
            
            if (ThemeManager.getCurrent() instanceof LightTheme) {
                lineColor = 0x33773A;
                gridColor = 0x33773A;
                graphColor = 0xFFFF00;
            } else if(ThemeManager.getCurrent() instanceof ShineGreenTheme){
                lineColor = 0x33773A;
                gridColor = 0x33773A;
                graphColor = 0xFF0000;
            }else if(ThemeManager.getCurrent() instanceof SilverTheme){
                lineColor = ThemeManager.getCurrent().getThumbStartColor();
                gridColor = ThemeManager.getCurrent().getThumbStartColor();
                graphColor = 0xFF0000;
            } else if (ThemeManager.getCurrent() instanceof RedTheme) {
                lineColor = 0x802020;
                gridColor = 0x802020;
                graphColor = 0xFFFF00;
            }else if (ThemeManager.getCurrent() instanceof ShineRedTheme) {
                lineColor = ThemeManager.getCurrent().getSeparatorColor();
                gridColor = ThemeManager.getCurrent().getSeparatorColor();
                graphColor = 0xFFFF00;
            }else if (ThemeManager.getCurrent() instanceof ShineHotPinkTheme) {
                lineColor = ThemeManager.getCurrent().getSeparatorColor();
                gridColor = ThemeManager.getCurrent().getSeparatorColor();
                graphColor = 0xFFFF00;
            } else if (ThemeManager.getCurrent() instanceof DisabledTheme) {
                lineColor = ThemeManager.getCurrent().getSeparatorColor();
                gridColor = ThemeManager.getCurrent().getSeparatorColor();
                // A DisabledTheme keeps the graph color from the previous call; before any other
                // theme has been drawn this is black.
                graphColor = previousColor;
            } else{
                lineColor = ThemeManager.getCurrent().getSeparatorColor();
                gridColor = ThemeManager.getCurrent().getSeparatorColor();
                graphColor = 0xFF0000;
            }
                
            // Remembered for the DisabledTheme case above.
            previousColor = graphColor;
            
            Font fontOld = Font.getDefaultFont();
            
            g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
           
            sizeChanged(getWidth(),getHeight());
            
            // The overlay graph sits at the top of the canvas, not below a label row.
            graphY = 2;


            g.setColor(lineColor);
 
            g.drawLine(graphX - 2, graphY - 2, graphX + graphWidth, graphY - 2);
            g.drawLine(graphX - 2, graphY - 1, graphX + graphWidth, graphY - 1);

            // graphHeight + 3 equals graphY + graphHeight + 1 here because graphY is 2, which
            // matches the border drawn in paint.
            g.drawLine(graphX - 2, graphY - 2, graphX - 2, graphHeight + 3);
            g.drawLine(graphX - 1, graphY - 2, graphX - 1, graphHeight + 3);

            // Likewise graphHeight + 2 equals graphY + graphHeight, the row just below the fill.
            g.drawLine(graphX - 2, graphHeight + 2, graphX + graphWidth + 2, graphHeight + 2);
            g.drawLine(graphX - 2, graphHeight + 3, graphX + graphWidth + 2, graphHeight + 3);
            

            g.setColor(0x000000);

            g.fillRect(graphX, graphY, graphWidth, graphHeight);

            // grid
            if(AppConfig.showGrid){
                g.setColor(gridColor);
            
                for(int i = 0; i < graphHeight ; i+=5){
                    g.drawLine(graphX, graphY +i, graphX + graphWidth, graphY+i);            
                }
    
                for(int i = 0; i < graphWidth ; i+=5){
                    g.drawLine(graphX +i, graphY, graphX+i, graphY + graphHeight);
                }
            }
     
            // factor scale
            double factor = (double)graphHeight / (Runtime.getRuntime().totalMemory() /1024);
            // graph color
            g.setColor(graphColor);
   
            if(!samples.isEmpty()){
                for (int i = 0; i < samples.size(); i++) {
                    if(i == samples.size() - 1){
                        // Plot heights here are measured down from graphHeight itself rather than
                        // from graphY + graphHeight.
                        g.drawLine(graphX + i, graphHeight- (int)((Integer.parseInt(samples.elementAt(i).toString()) * factor)), 
                        		graphX + i + 1, graphHeight -(int)((Integer.parseInt(samples.elementAt(i).toString()) * factor)));
                    }else{
                        g.drawLine(graphX + i, graphHeight - (int)(Integer.parseInt(samples.elementAt(i).toString()) * factor), 
                        		graphX + i + 1, graphHeight - (int)(Integer.parseInt(samples.elementAt(i+1).toString()) * factor));

                    }
                }
            }
            
            int total = (int)(Runtime.getRuntime().totalMemory() /1024);
         	// Same digit count rule as in paint: four digits below 10000 KB, five from there up.
         	int lastDigit = (total < 10000) ? 3 : 4;
        	
 
        	// top
        	
            drawDigits(total, lastDigit, graphX, graphY, g);
            // bottom
            drawDigits(0, 0, graphX, graphY + graphHeight - digitHeight, g);
            g.setFont(fontOld);
        }
    }

    /**
     * Draws lastDigit + 1 digits, units first, from right to left. Each cell is digitWidth/10 wide and
     * clipped to one glyph. The strip is shifted left by the digit value times the cell width. The
     * sign is dropped, and higher digits are cut off: 123456 with lastDigit 4 shows 23456, and 512
     * with lastDigit 3 shows 0512.
     */
    private void drawDigits(int value, int lastDigit, int x, int y, Graphics g) {
        int val = Math.abs(value);
        int digit;
    	int divisor = 1;
        
    	for(int i = 0;i <= lastDigit; i++){
    		digit = (val / divisor) % 10;
    		// clipping
    		g.setClip(((lastDigit - i) * (this.digitWidth/10)) + x, y, this.digitWidth/10, digitHeight);
    		// The strip is treated as ten equal glyphs, 0 to 9. For digit 7 it shifts left by 42
    		// pixels, so that glyph fills the clipped cell.
    		g.drawImage(this.digitsImage, ((lastDigit - i) * (this.digitWidth/10)) - ((digit * this.digitWidth) /10) + x, y, 0);
    		divisor *= 10;    		
    	}
    	// Clear clip
    	g.setClip(0, 0, this.getWidth(), this.getHeight());
	}

	
	/**
	 * Returns the same Vector the canvas draws from, not a copy, so changes made through it reach
	 * the graph.
	 */
	static Vector getSamples(MemoryGraphCanvas graphCanvas) {
		return graphCanvas.samples;
	}

	/**
	 * Holds the value set by the latest sizeChanged call.
	 */
	static int getMaxSamples(MemoryGraphCanvas graphCanvas) {
		return graphCanvas.maxSamples;
	}
}
