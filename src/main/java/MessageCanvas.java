/*
 * Shows a wrapped, scrollable block of white text inside a rounded teal box on a full-screen
 * canvas. It draws arrow images when lines are hidden above or below, and a back image when the
 * back command is labelled Back. The owning WhistleSound supplies the screen size, the current
 * screen id and the menu list's soft-key geometry, and it receives command events through the
 * listener. Callers set title and commands, then call wrapText, which fills lines and lineCount
 * and resets scrolling. paint draws from scrollOffset and records lastVisibleLine, which
 * keyPressed reads to decide whether Down may scroll further.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Displays text message
 * 
 */
public final class MessageCanvas extends Canvas {

    /** Text */
    public String text = "No Data ";
    public String title;
    /**
     * Holds the wrapped lines; it starts with five slots and growLines adds five at a time, so
     * only the first lineCount entries are meaningful.
     */
    public String[] lines = new String[]{null, null, null, null, null};
    public int lineCount = 0;
    /**
     * Index of the first line drawn; wrapText resets it to zero, and Up and Down in keyPressed
     * move it by one.
     */
    public int scrollOffset = 0;
    /**
     * Copy of lineCount made at the end of wrapText, compared with lastVisibleLine when Down is
     * pressed.
     */
    public int totalLines;
    /**
     * Index just past the last line paint managed to fit, so it equals lineCount when the text
     * ends on screen.
     */
    public int lastVisibleLine;
    
    public int viewWidth;
    public int viewHeight;
    public int lineSpacing = 6;
    
    public Font font= Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
                        Font.SIZE_SMALL); 
     public int height = getHeight();
    public int width = getWidth();
    
    /** Commands */
    public Command okCommand;
    public Command backCommand;

     /** Event listener */
    public javax.microedition.lcdui.CommandListener listener;

    /** Background image */
    public Image background;
    /**
     * Shared by every instance and loaded once by the static block; they stay null if a resource
     * cannot be read.
     */
    public static Image upArrowImage;
    public static Image downArrowImage;
    
    /**
     * Supplies screen size, currentScreen and the menu list read for touch areas.
     */
    public WhistleSound owner;
    /**
     * Fixed geometry of the teal box, set in the constructor: 238 wide, 240 tall, starting at y
     * 61, with 20-pixel corner arcs.
     */
    public int boxX;
    public int boxY;
    public int boxWidth;
    public int boxHeight;
    public int arcWidth;
    public int arcHeight;
    /**
     * The first text row sits 14 pixels below the box top, so 75 with the values set here.
     */
    public int textY;
    public int lineHeight;
    public Image backImage;

    static {
        try {
            upArrowImage = Image.createImage("/upArrow.png");
            downArrowImage = Image.createImage("/downArrow.png");
        } catch (IOException e) {
        }
    }

    public MessageCanvas(WhistleSound whistleSound) {
        // Overwritten a few lines below with a fixed 20, so the font height does not set the row
        // pitch.
        lineHeight = font.getHeight() ;
        boxX = 0;
        boxY = 61;
        boxWidth = 238;
        boxHeight = 240;
        arcWidth = 20;
        arcHeight = 20;
        textY = boxY + 14;
        lineHeight = 20;
        
        owner = whistleSound;

        title = "";
        
        // Copies whatever screen size the owner holds at this moment; setScreen for this canvas is
        // only called afterwards.
        width = owner.screenWidth;
        height = owner.screenHeight;
        
        viewWidth = width;
        viewHeight = height;

        owner.setScreen(this);
    }

    
    
    public final void setTitle(String newTitle) {
        title = newTitle;
    }
    

    /** Painting method */
    public final void paint(Graphics g) 
    {
        WhistleSound.backLightOn();
        try 
        {

            int y = textY;
            // Without a background image, as before showNotify or after hideNotify, the whole view
            // is cleared to black instead.
            if (background == null) 
            {
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, viewWidth, viewHeight);
            } 
            else 
            {
                g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
            }          

           
            g.setColor(0, 154, 162);
            g.fillRoundRect(boxX, boxY, boxWidth, boxHeight, arcWidth, arcHeight);

            if (title != null) 
            {
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                g.setColor(0, 0, 0);
                
                g.setColor(0, 0, 0);
            }

            g.setFont(font);
            g.setColor(255, 255, 255);
 
            // wrapText always leaves lineCount at one or more, so this branch draws the default
            // text only before the first wrap, centred by the bitmap font's width.
            if (lineCount == 0) 
            {
                BitmapFont.drawString(g, text, (viewWidth - BitmapFont.stringWidth(text)) / 2, y+lineSpacing / 2, Graphics.TOP | Graphics.LEFT);
            } 
            else if (lineCount == 1) 
            {   
                BitmapFont.drawString(g, lines[0],(viewWidth - BitmapFont.stringWidth(lines[0])) / 2, y, Graphics.TOP | Graphics.LEFT);
            } 
            else 
            {                
                    g.setColor(255, 255, 255);
                    int i = 0;
                    // Rows advance by lineHeight while the next row still ends above viewHeight -
                    // 10. With textY 75, lineHeight 20 and a viewHeight of 320, rows start at 75,
                    // 95 ... 275, so at most 11 lines show at once.
                    for (i = scrollOffset; i < lineCount && y + lineHeight < viewHeight - 10; i++, y += lineHeight) 
                    { 
                        // the about screen is centered
                        if(owner.currentScreen==13)
                        {
                            BitmapFont.drawString(g, lines[i],(width - BitmapFont.stringWidth(lines[i])) / 2, y, Graphics.TOP | Graphics.LEFT);                            
                        }
                        else
                        {
                              // Other screens left-align the text 4 pixels inside the box.
                              BitmapFont.drawString(g, lines[i],boxX+4, y,Graphics.TOP | Graphics.LEFT);                            
                        }
                    }
                    // Records where the loop stopped; keyPressed and the down-arrow test below
                    // rely on it, so paint must run before Down can scroll further.
                    lastVisibleLine = i;
            }
            
            g.setColor(0,0,0);  
            
             // The label is compared case-insensitively, so the back image appears for a command
             // labelled Back but not for one labelled Exit, even though both land in the back
             // slot.
             if (backCommand != null&&backCommand.getLabel().toUpperCase().equals("BACK")) 
            {
                 g.drawImage(backImage,owner.screenWidth, owner.screenHeight,Graphics.BOTTOM | Graphics.RIGHT);
            }
          
            // The up arrow shows once any line has scrolled off the top.
            if (scrollOffset > 0&&lineCount>1) 
            {
                 g.drawImage(upArrowImage, viewWidth / 2 - 6, viewHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
            }
            // The down arrow shows while lines remain below the last drawn one.
            if (lastVisibleLine < lineCount&&lineCount>1) 
            {
                 g.drawImage(downArrowImage, viewWidth / 2 - 12, viewHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
            }        
        } 
        catch (Exception e) 
        {
        }
    }
    
     /** For touch screen device */
    public final void pointerPressed(int x, int y) 
    {
        // A tap inside the bottom-right rectangle, sized from the menu list's right-command width
        // and bottom margin, is handled as the right soft key.
        if (x >= width- owner.menuList.rightCommandWidth&&y>=height-owner.menuList.bottomMargin) 
        {
            // Right Command area
            this.keyPressed(-7);
        }

    }
    
    
      /** Removes a command.
     * @param command the command to remove. */
    public final void removeCommand(Command command) 
    {
        // Identity comparison: only the exact instance held in a slot is cleared, and other
        // commands are ignored.
        if (command == okCommand)
        {
            okCommand = null;
        } 
        else if (command == backCommand)
        {
            backCommand = null;
        }
        
    }
    
    /**
    *Adds the Commands to canvas
    **/
    public final void addCommand(Command command) 
    {
        int i;
        // The canvas has one slot per side: BACK, CANCEL and EXIT types fill the back slot, every
        // other type the ok slot, and a new command replaces the previous one in its slot.
        if (((i = command.getCommandType()) == Command.BACK) 
                || (i == Command.CANCEL) || (i == Command.EXIT))
        {
            backCommand = command;
        }
        else 
        {
            okCommand = command;
        }
        
    }
    
    /**
     * Set event listener
     * @param cl Listener
     */
    public final void setCommandListener(javax.microedition.lcdui.CommandListener cl) 
    {
        listener = cl;
    }
    
     /**
     * Wraps text into lines that fit the box width. Lines break at
     * \r, \n and spaces; a word longer than a line is split.
     * @param message string to be wrapped
     */
    public final void wrapText(String message) 
    {
        
        int firstOffset = 0;
        int wordWidth = 0;
        int lineWidth = 0;
        // Usable width leaves the width of one M plus 30 pixels of margin.
        int maxWidth = viewWidth - BitmapFont.stringWidth("M") - 30;
        scrollOffset = 0;

        lineCount = 0;
        lines[lineCount] = "";
        // The trailing space makes sure the last word is flushed into lines by the space branch
        // before the loop ends.
        message += " ";
        char[] chars = message.toCharArray();
        boolean wordBreak = false;
        System.out.println("Message "+message);
        for (int offset = 0; offset < chars.length; offset++) 
        {
            final char c = chars[offset];
            // Width of the word being built, including the current character.
            wordWidth += BitmapFont.charWidth(c);
            
            System.out.println(""+c);
            
            if (c == '\r' || c == '\n') 
            {
                lines[lineCount] += message.substring(firstOffset, offset);
                lineCount++;
                growLines(lineCount);

                lines[lineCount] = "";
                lineWidth = 0;
                wordWidth = 0;
                firstOffset=offset+1;

            } 
            else if (c == ' ') 
            {
                // A space commits the pending word plus the space to the current line and
                // lineWidth is remeasured from the whole line; wordBreak marks that a word
                // boundary has been seen.
                lines[lineCount] += message.substring(firstOffset, offset) + " ";
                wordWidth = 0;
                lineWidth = BitmapFont.stringWidth(lines[lineCount]);
                firstOffset=offset+1;
                wordBreak = true;
            } 
            else if (wordWidth + lineWidth > maxWidth) 
            {
                // When a word boundary was seen, the pending word, excluding the current
                // character, moves whole to a new line; otherwise the word is cut at this
                // character.
                if (wordBreak) 
                {
                    // move the pending word to a new line
                    lineCount++;
                    growLines(lineCount);
                    lines[lineCount] = message.substring(firstOffset, offset);
                    wordBreak = false;
                } 
                else 
                {
                    // no space on this line: split the word here
                    lines[lineCount] += message.substring(firstOffset, offset);
                    lineCount++;
                    growLines(lineCount);
                    lines[lineCount] = "";
                }
                
                // Restarts at the current character: it is counted again in wordWidth and left
                // unconsumed by setting firstOffset to offset, so it begins the next piece.
                wordWidth = BitmapFont.charWidth(c);
                lineWidth = BitmapFont.stringWidth(lines[lineCount]);
                firstOffset=offset;
            }
        }
        // The last line is counted here, so lineCount is the number of lines; "ab cd" yields one
        // line "ab cd " and lineCount 1.
        lineCount++;
        growLines(lineCount);
       totalLines = lineCount;
    }

    private void growLines(int count) {
        // Grows only when count reaches the array length, so lines[count] is valid afterwards;
        // reaching index 5 turns five slots into ten, keeping the old entries.
        if (count == lines.length) 
        {
            String[] temp = new String[lines.length + 5];
            System.arraycopy(lines, 0, temp, 0, lines.length);
            lines = null;
            lines = temp;
            System.gc();
        }
    }

    /** Key press handler */
    public final void keyPressed(int keyCode) 
    {

        if (getGameAction(keyCode) == DOWN) 
        {
            // Scrolls only while paint has left lines undrawn below.
            if (totalLines > lastVisibleLine) 
            {
                    scrollOffset++;
            }
            
        } 
        else if (getGameAction(keyCode) == UP) 
        {
            if (scrollOffset > 0) 
            {
                scrollOffset--;
            }
            
        } 
        else if (keyCode == -6) 
        {
            // left soft key
            if (okCommand != null && listener != null) 
            {
                // The left soft key, code -6, fires the ok command and the right soft key, -7,
                // fires the back command, each only when both the command and a listener are set.
                listener.commandAction(okCommand, this);
            }
        } else if (keyCode == -7) 
        {
            // right soft key
            if (backCommand != null && listener != null) 
            {
                listener.commandAction(backCommand, this);
            }
        }
        // Every key, handled or not, triggers a repaint, which also refreshes lastVisibleLine.
        repaint();
    }

    public final void showNotify() 
    {
        try 
        {
            // Images are loaded each time the canvas becomes visible; a failure leaves the field
            // null and paint falls back to black.
            background = Image.createImage("/menuback.jpg");
            backImage = Image.createImage("/back.png");
        } 
        catch (Exception e) 
        {
        }

        repaint();
    }

    public final void hideNotify() {
        // Releasing both images while hidden frees their memory; showNotify loads them again.
        background = null;
        backImage = null;
        
        System.gc();
    }
}
