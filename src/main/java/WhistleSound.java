/*
 * Drives a whistle-sound application with a splash screen, a root menu, a scrolling list of MP3
 * whistles, and help and about text. Screens are identified by numbers: 0 splash, 1 root menu, 11
 * sound list, 12 help, 13 about, 14 exit, and 110 to 139 to play a list entry. commandAction
 * builds the next id as currentScreen * 10 plus the selected row, and Back goes to currentScreen /
 * 10. ShowWindow then rebuilds the shared menuList or fills the shared MessageCanvas. One Player
 * is reused across plays, and playedFlags tracks which list row is playing.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

public class WhistleSound extends MIDlet implements CommandListener
{
    /** The Display associated with the MIDlet */
    public Display display;
    /** Splash screen canvas */
    public SplashCanvas splashCanvas;
    
    /** Id of the current screen */
    public int currentScreen;
    
    /**
     * When false, the root menu's selected row is shifted up by one before building a screen id,
     * so row 0 maps to screen 11.
     */
    public boolean menuFlag = false;
    
    /** Text table read from /Game.txt */
    public TextTable gameData;
        
    
    /** Canvas for the help and about text */
    public MessageCanvas helpCanvas = null;
    /**
     * A single list canvas serves both the root menu and the sound list; makeMenu replaces its
     * items and commands.
     */
    public ScrollListCanvas menuList;
    
    /**
     * List row i plays whistleFiles[i], loaded as a resource from the jar root.
     */
    public String[] whistleFiles = {
        "whistle1.mp3","whistle2.mp3","whistle3.mp3","whistle4.mp3","whistle5.mp3",
        "whistle6.mp3","whistle7.mp3","whistle8.mp3","whistle9.mp3","whistle10.mp3",
        "whistle11.mp3","whistle12.mp3","whistle13.mp3","whistle14.mp3","whistle15.mp3",
        "whistle16.mp3","whistle17.mp3","whistle18.mp3","whistle19.mp3","whistle20.mp3",
        "whistle21.mp3","whistle22.mp3","whistle23.mp3","whistle24.mp3","whistle25.mp3",
        "whistle26.mp3","whistle27.mp3","whistle28.mp3","whistle29.mp3",};
    
    /**
     * The one player; playSound and stopSound close and replace it, and getPlayStatus reads its
     * state.
     */
    public Player player;
    
    /** Command Objects **/
    public Command okCommand;
    /**
     * Typed CANCEL, so MessageCanvas.addCommand puts it in the back slot and the right soft key
     * fires it.
     */
    public Command backCommand;
    public Command exitCommand;
    public Command selectCommand;
    public Command playCommand;
    
    public short start1;   
    /** When set, Back only resets the current screen id to the sound list */
    public boolean returnToRoot;   
    
    /** Screen dimensions*/
    public int  screenWidth,  screenHeight ;
    
    /** Item selected when the root menu is shown again: 0 sounds, 1 help, 2 about */
    public int screenMode;   
    /**
     * One flag per row of the current list, reallocated whenever the menu is rebuilt; only the
     * entry at soundIndex is ever set.
     */
    public boolean[] playedFlags; 
    public VolumeControl volumeControl;
    /**
     * Index the current player was created for; a play request for another index closes the player
     * first.
     */
    public int lastSoundIndex;
    /**
     * Row most recently requested, used to clear or refresh its flag.
     */
    public int soundIndex;
    
    public WhistleSound() 
    {
        display = Display.getDisplay(this);
        start1 = 0;
        returnToRoot = false;
       
        screenMode=0;
        /** Commands */
        
        okCommand = new Command("Ok",Command.OK,2);
        backCommand = new Command("Back", Command.CANCEL, 1);
        exitCommand = new Command("Exit", Command.CANCEL, 2);
        selectCommand = new Command("Select", Command.OK, 1);
        playCommand = new Command("Play", Command.OK, 1);
        
            /* create menu List and Splash canvas */
            splashCanvas = new SplashCanvas(this);
            // The splash screen is shown before the remaining objects below are created.
            ShowWindow(0);
            
            try
            {
                 Image.createImage("/selection.png");
            }
            catch(Exception ex){}
            menuList = new ScrollListCanvas("Menu", this);
            menuList.listener = this;
            
            // Help text comes from the Help key of this table; keys are stored lowercased and
            // lookup lowercases the query.
            gameData = new TextTable("/Game.txt");
            helpCanvas = new MessageCanvas(this);
            // Routes both canvases' commands to commandAction.
            helpCanvas.listener = this;
    }

  
    public void setScreen(Canvas screen) 
    {
        screen.setFullScreenMode (true);        
        // Records fixed 240 by 320 dimensions in the shared fields the canvases read, whatever the
        // device size.
        screenWidth = 240;
        screenHeight = 320;
    }    
  
    public void resumeMidlet()
    {

        // Resuming goes straight to the root menu.
        ShowWindow(1);
    }

    // prepare menu
     public final void makeMenu(int scr) 
     {
        int i;
        int len;
        System.out.println("Make menu : "+scr);
        switch (scr) 
        {
            // root menu
            case 1:
                
                // Root rows are Sound, Help, About and Exit; with the shift in commandAction they
                // select screens 11, 12, 13 and 14.
                menuList.clear();
                menuList.title = "Whistle Sound";
                
                menuList.append("Sound");
                menuList.append("Help");
                menuList.append("About");
                menuList.append("Exit");
                // The root offers Exit and Select while the sound list uses Back and Play, so each
                // case removes the other's commands.
                menuList.removeCommand(backCommand);                
                menuList.addCommand(exitCommand);                
                menuList.addCommand(selectCommand);
                
                break;
                
             // sound list
             case 11:
                
                screenMode=0;
                len = menuList.count;             
                // Removes the first item once per entry, emptying the list; the count is read
                // before the loop because it shrinks.
                for(i=0;i<len;i++)
                {
                    menuList.removeItem(0);                    
                }
                
             
                menuList.title = "Whistle Sound";
                try
                {
                    // Rows are numbered from 1 for display while list indices stay 0-based, so
                    // "Whistle sound 5" is index 4.
                    for ( i = 1; i <= whistleFiles.length; i++) 
                    {
                        menuList.append("Whistle sound " + i);
                    }
                }
                catch(Exception ex)
                {
                    
                }
                
                
                
                menuList.removeCommand(exitCommand);                
                menuList.removeCommand(selectCommand);
                menuList.addCommand(backCommand);
                menuList.addCommand(playCommand);

                break;
         }     // end of switch
     }
   

    public void ShowWindow(int scr) 
    {
        System.out.println("ShowWindow : "+scr);

        switch (scr) 
        {
            // splash screen
            case 0:
                 display.setCurrent(splashCanvas);
                 currentScreen = scr;   
                 break;
            // root menu and sound list
           case 1:
           case 11:

                 
                 // Items are rebuilt first, then the list is shown and its highlighted row set.
                 makeMenu(scr);                 
                 
                  if (scr == 1)
                  {  
                          if (display.getCurrent() != menuList) display.setCurrent(menuList);
                          // Restores the root highlight from screenMode, so coming back from help
                          // leaves Help selected.
                          menuList.selected=screenMode;
                  } 
                  else
                  {
                       if (scr == 13
                                            ||(scr) / 100 != 0)
                    {
                        display.setCurrent(menuList);
                    }
                       else
                       {
                          if (display.getCurrent() != menuList) display.setCurrent(menuList);
                          // The sound list opens on its first row.
                          menuList.selected = 0;                          
                       }
                  }
                  
                  // Fresh flags sized to the new item count; any earlier playing flag is dropped.
                  playedFlags = new boolean[menuList.count];
                  
                  currentScreen = scr;
                  
                   if(currentScreen==13)
                  {
                      currentScreen = 1;
                  }
                

            break;
            
            // help
            case 12:
                // Remembers Help as the row to highlight when Back returns to the root menu.
                screenMode=1;                
                helpCanvas.title ="Help";                
                // wrapText resets scrolling, so the help text opens at the top.
                helpCanvas.wrapText(gameData.lookup("Help"));
                helpCanvas.addCommand(backCommand);                         
                display.setCurrent(helpCanvas);                
                currentScreen = scr;
                
                break;
                
            // about
            case 13:
                screenMode=2;
                String about = "Developed by:\rExample Apps Company, Example City\r"+
                        "Application Name:\rWhistle Sound \r"+
                        "Version:\r1.0";
                
                helpCanvas.title ="About";                                
                // Each \r becomes a line break in wrapText, and MessageCanvas centres these lines
                // because currentScreen is 13.
                helpCanvas.wrapText(about);
                helpCanvas.addCommand(backCommand);                
                display.setCurrent(helpCanvas);                
                
                currentScreen = scr;
                break;
                
                
                 // destroy the application
            case 14:
                // The root row Exit arrives here as 1 * 10 + 4.
                destroyApp(true);
                break;
                
                
           default :
               
               // screens 110..139 play the sounds of the list
               if(scr>=110&&scr<=139)
               {
                   screenMode=0;
                   WhistleSound.backLightOn();
                   // Turns the screen id into a list index: 114 becomes 4, which plays
                   // whistleFiles[4].
                   scr= scr-110;
                   // Works as a toggle: Play while any sound is playing stops it, even for a
                   // different row, and only a later Play starts the chosen one.
                   if(getPlayStatus())
                   {
                     stopSound(); // if any sound stop it.
                   }
                   else
                   {
                       playSound(scr);
                   }
               }
         }
    }

    
    
    public void startApp() 
    {
       
    }

    public void pauseApp() 
    {       
    }

    /*
     * Terminate the MIDP application.
     */
    public void destroyApp(boolean destroyed) 
    {
        try 
        {
            // Pauses 50 ms before stopping the sound and notifying the platform.
            Thread.sleep(50);
        } 
       catch (Exception ex){}
        stopSound();
        this.notifyDestroyed();
        
    }

    public void alertShow(String title) 
    {
       
    }

     /**
     * Command Handler for Event related Commands
     */             
    public void commandAction(Command c, Displayable d) 
    {
        if (c == List.SELECT_COMMAND ||c == selectCommand||c == playCommand) 
        {
            int scr;
            // Ids below 10 mean the root menu: row 1, Help, becomes 2 after the shift and leads to
            // 1 * 10 + 2 = 12.
            if (currentScreen / 10 == 0) 
            {
                // root menu items map to screens 11..14
                scr = menuList.selected;                
                if(!menuFlag)scr++;                              
            } 
            else 
            {
                if ((currentScreen) / 100 == 0) 
                {
                } 
                
                 // In the sound list the row is used as is: row 4 gives 11 * 10 + 4 = 114.
                 scr = menuList.selected;
                
            }
            
            ShowWindow(currentScreen * 10 + scr);
           
            
        } 
        else if (c == backCommand||c==okCommand) 
        {
            // Ok is treated like Back. With returnToRoot set, only the screen id changes to 11 and
            // nothing is redisplayed.
            if (returnToRoot) 
            {
                currentScreen = 11;
                returnToRoot = false;
                
            } 
            else 
            {                
                // Dropping the last digit goes up one level: 11, 12 and 13 return to 1, and 1 goes
                // to 0, the splash screen.
                ShowWindow(currentScreen / 10);
            }
        } 
         else if (c == exitCommand)
        {
            destroyApp(true);
        }
            
    }
    
    



     /**
     * Read the bytes of data from a resource file
     * @param filename Name of the file to be read
     * @return the bytes read from the file
     */
    public byte[] readFromFile(String filename) 
     {

        // Initialise the variable for reading
        byte b[] = new byte[getLength(filename)];

        // Opens the resource a second time after getLength has counted it; a read error leaves the
        // rest of the array as zeros.
        DataInputStream dis = new DataInputStream(this.getClass().getResourceAsStream(filename));
        try 
        {
            // Read info from filename file
            dis.readFully(b);
            dis.close();
        } catch (Exception e) {
        }
        return b;
    }


     /*
     * Count the bytes of the file to be read
     * @param fileName Name of the file to be read
     * @return Length of the file
     */
    public int getLength(String fileName) 
    {
       int l = 0;
        DataInputStream dis = new DataInputStream(this.getClass().getResourceAsStream(fileName));
        try
        {
            // Counts by reading the whole resource byte by byte; if the resource cannot be read
            // the error is swallowed and the count so far, 0 for a missing one, is returned.
            while (dis.read() != -1) 
            {
                l++;
            }
            dis.close();
        } catch (Exception e) {
        }
        return l;
    }

   
 
  


    
    public static void backLightOn()
    {
        
    }
    
    
     /**
     * Terminate Sound.
     */
    public void stopSound() 
    {
        try 
        {
            // Releases and discards the player so the next playSound creates a new one.
            if (player != null) 
            {
                player.deallocate();
                player.stop();
                player.close();
                player = null;
                
                System.gc();
            }        
        } catch (Exception ex) {
        }  
        
        try 
        {
            // In its own try so a missing flag array, before any list is built, does not stop the
            // call.
            playedFlags[soundIndex]=false;
           
        } 
        catch (Exception e) 
        {
        }
      }

    // true if sound is playing.
    public boolean getPlayStatus() 
    {
        try 
        {
            // True only while the player is STARTED; with no player the null access is caught and
            // the result is false.
            if (player.getState() != Player.STARTED) 
            {
                return false;
            } 
            else
            {
                return true;
            }
            
        } 
        catch (Exception e) 
        {
            return false;
        }
        
    }
    
    public boolean getPlayFlag(int index) 
    {
        try 
        {
            // Refreshes the flag of the last requested row from the live player state before
            // reading the requested row's flag.
            if (player.getState() == Player.STARTED) 
            {
                playedFlags[soundIndex]=true;                
            }
            else
            {
                playedFlags[soundIndex]=false;        
            }
            
        }  catch (Exception e) {
        }
        
        return playedFlags[index];
    }
    
     /**
     * Play Sound.
     */
    public void playSound(int index) 
    { 
        System.out.println("play "+index);
        // Clears every row's flag before marking the new one.
        for(int i=0;i<playedFlags.length;i++)
        {
            playedFlags[i]=false;
        }
        
        soundIndex = index;
        
        try 
        {                    
            // Switching rows closes the old player; asking for the same row again keeps it, so a
            // finished player for that row is restarted without reloading.
            if (index != lastSoundIndex && player != null) 
            {
                player.deallocate();
                player.stop();
                player.close();
                player = null;
                lastSoundIndex = index;
                System.gc();              
            }
            
            if (player == null) 
            { 
                 // Loads the MP3 from the jar root as a stream; realize and prefetch run before
                 // start so start only has to begin playback.
                 DataInputStream dis = new DataInputStream(this.getClass().getResourceAsStream("/" + whistleFiles[index]));                
                player = Manager.createPlayer(dis, "audio/mpeg");
                lastSoundIndex = index;
                player.realize();
                player.prefetch(); 
            }
            
            if (player.getState() != Player.STARTED) 
            {
                if(player==null)
                {
                    DataInputStream dis = new DataInputStream(this.getClass().getResourceAsStream("/" +whistleFiles[index]));               
                    player = Manager.createPlayer(dis, "audio/mpeg");
                }               
                
                // Sets the volume to the top of the 0 to 100 scale before each start, when the
                // player offers a volume control.
                volumeControl = (VolumeControl) player.getControl("VolumeControl");
                if (volumeControl != null) 
                {
                    volumeControl.setLevel(100);
                }
                
                player.start();
                playedFlags[soundIndex]=true;
            }     
            
            
        } 
        catch (Exception e) 
        {
            // Any failure in loading or starting is printed and no sound plays.
            System.out.println("play sound "+e);
        }
    } 
}
