/*
 * Shows a scrolling list of text labels, with at most visibleCount rows on screen at once, running
 * from firstVisible to lastVisible inclusive. Keys, drags and taps change selected, and
 * clampScroll then slides that window so the selection stays on screen. FIRE and the soft keys
 * pass commands to the registered listener. showNotify loads the images and starts or wakes the
 * animator thread, which repaints every 200 ms while running; hideNotify drops the images, pauses
 * that loop and records whether sound was playing. paint draws the rows with BitmapFont, then a
 * scrollbar and the soft-key icons.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public final class ScrollListCanvas extends Canvas implements Runnable {

	public int width, height;
	public int maxItems = 35;
	public int itemsTop = 57;
	public int iconX = 2;
	public int textX = 55;
	public int textBaselineOffset = 13;
	public int rowHeight = 40;
	public int visibleCount = 6;
	public int bottomMargin = 22;
	public int leftCommandWidth = 90;
	public int rightCommandWidth = 90;
	public int dragMargin = 20;
	public int playIconX = 200;
	public int playIconOffsetY = 10;
	/**
	 * Computed when the field is initialised from itemsTop's starting value, so 57 + 177 = 234;
	 * changing itemsTop later does not move it.
	 */
	public int scrollbarTrackHeight = itemsTop + 177;
	/**
	 * Holds an offset from the right edge until the constructor turns it into width - 7.
	 */
	public int scrollbarX = -7;
	public int scrollbarThumbHeight = 20;

	public Thread animator = null;
	public CommandListener listener, fallbackListener;
	public String title;
	public int count = 0, selected = 0, anchor = Graphics.TOP
			| Graphics.LEFT;
	/**
	 * Sized once from maxItems, so the list can hold at most 35 labels unless maxItems is changed
	 * before construction.
	 */
	public String[] labels = new String[maxItems];
	public int firstVisible = 0, lastVisible = 0;
	public Command leftCommand, rightCommand;
	public Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
			Font.SIZE_SMALL);
	public boolean running;

	public WhistleSound sound;
	public Image backgroundImage;
	public Image itemUnselectedImage;
	public Image itemSelectedImage;
	public Image playIcon;
	public Image pauseIcon;
	public Image selectIcon;
	public Image backIcon;
	public Image exitIcon;
	public Image playButtonIcon;
	public int x, y;
	public boolean pointerHeld = false;
	public boolean wasPlaying = false;

	/**
	 * Keeps selected inside the window, for example visibleCount 6 with a window of 0..5:
	 * selecting 6 gives 1..6, and wrapping up to 9 gives 4..9. The third branch widens a short
	 * window upward by one row, which is needed after removals. The final clamps keep both ends
	 * within 0..count-1.
	 */
	private void clampScroll() {
		if (selected < firstVisible) {
			firstVisible = selected;
			lastVisible = firstVisible + visibleCount - 1;
			
		} else if (selected > lastVisible) {
			lastVisible = selected;
			firstVisible = lastVisible - visibleCount + 1;
		} else if (lastVisible - firstVisible < visibleCount - 1) {
			firstVisible--;
		}
		if (lastVisible >= count) {
			lastVisible = count - 1;
		}
		if (firstVisible < 0) {
			firstVisible = 0;
		}
	}
	
	public final void keyPressed(int keyCode)
	{
		int act = getGameAction(keyCode);

		switch (act) {
		case Canvas.UP:
			if (count > 0) {
				// Adding count before the second modulo handles Java's negative remainder: with
				// selected 0 and count 10, -1 % 10 is -1, and (-1 + 10) % 10 gives 9.
				selected = ((selected - 1) % count + count) % count;
				clampScroll();
				repaint();
			}
			break;
		case Canvas.DOWN:
			if (count > 0) {
				selected = (selected + 1) % count;
				clampScroll();
				repaint();
			}
			break;
		case Canvas.FIRE:
			if (listener != null) {
				listener.commandAction(List.SELECT_COMMAND, this);
			} else if (fallbackListener != null) {
				fallbackListener.commandAction(List.SELECT_COMMAND, this);
			}
			break;
		}

		// soft keys: -7 right, -6 left
		switch (keyCode) {
		// Soft-key codes are checked separately from game actions, and they reach only listener,
		// never fallbackListener.
		case -7:
			if (rightCommand != null && listener != null) {
				listener.commandAction(rightCommand, this);
			}
			break;
		case -6:
			if (leftCommand != null && listener != null) {
				listener.commandAction(leftCommand, this);
			}
			break;


		}
	}
	
	
	public ScrollListCanvas(String title, WhistleSound s) {
		this.title = title;
		this.sound = s;
		// Registers this screen with the sound object and takes the screen size from it, so s must
		// not be null.
		sound.setScreen(this);
		width=sound.screenWidth;
		height=sound.screenHeight;
		scrollbarX=width+scrollbarX;
	}

	private void loadImages() {
		// All loads share one try block, so a failure leaves that image and every later one null.
		try {
			backgroundImage = Image.createImage("/menuback.jpg");
			itemUnselectedImage = Image.createImage("/button_unselect.png");
			itemSelectedImage = Image.createImage("/button_select.png");
			playIcon = Image.createImage("/play.png");
			pauseIcon = Image.createImage("/pause.png");
			selectIcon = Image.createImage("/select.png");
			backIcon = Image.createImage("/back.png");
			exitIcon = Image.createImage("/exit.png");
			playButtonIcon = Image.createImage("/playbtn.png");
		} catch (Exception e) {
		}
	}
	
	
	private void releaseImages() {
		// Frees the image memory while hidden; showNotify loads the images again.
		try {
			backgroundImage = null;
			itemUnselectedImage = null;
			itemSelectedImage = null;
			playIcon = null;
			pauseIcon = null;
			selectIcon = null;
			backIcon = null;
			exitIcon = null;
			playButtonIcon = null;
		} catch (Exception _e) {
		}
	}
	

	public final void pointerPressed(int x, int y) {
		// The press position is kept so pointerDragged and pointerReleased can measure against it.
		this.x = x;
		this.y = y;
		pointerHeld = true;
		System.out.println("x : " + x + " " + y);

		// taps on the soft key areas act as the left/right soft keys
		if (this.x >= 1 && this.x <= leftCommandWidth
				&& this.y >= height - bottomMargin) {
			keyPressed(-6);
		}
		if (this.x >= (width - rightCommandWidth)
				&& this.y >= height - bottomMargin) {
			keyPressed(-7);
		}
	}

	public final void keyRepeated(int keyCode) {
		this.keyPressed(keyCode);
	}

	public final void pointerDragged(int x, int y) {
		// A move of more than 50 px from the press point turns into key code -2 (upward) or -1
		// (downward) through keyPressed. Clearing pointerHeld stops the release from also
		// selecting a row.
		if (y > itemsTop && y < height - dragMargin) {
			System.out.println("pointerDragged x : " + x + " " + y);
			if (this.y - y > 50) {
				pointerHeld = false;
				keyPressed(-2);
			} else if (y - this.y > 50) {
				pointerHeld = false;
				keyPressed(-1);
			}
		}
	}
	


	public final void pointerReleased(int x, int y) {
		if (pointerHeld) {
			// Example: y = 140 gives (140 - 57) / 40 = 2, so the third visible row is chosen.
			// Integer division rounds toward zero, so taps above itemsTop also give row 0, which
			// is why y is checked next.
			int row = (y - itemsTop) / rowHeight;
			if (y > itemsTop && y < (height - bottomMargin)
					&& firstVisible + row <= lastVisible) {
				pointerHeld = false;
				System.out.println("pointerReleased x : " + x + " " + y);
				selected = firstVisible + row;
				// Selecting a row fires the left soft-key command.
				keyPressed(-6);

			}
		}

	}

	public final void run() {
		Thread currentThread = Thread.currentThread();

		// The loop ends once animator no longer refers to this thread.
		while (currentThread == animator) {
			if (running) {
				repaint();
				try {
					synchronized (this) {
						this.wait(200);
					}
				} catch (Exception _e) {
				}

			} else {
				try {
					synchronized (this) {
						// Rechecking running inside the lock avoids waiting forever if showNotify
						// has already set it and called notify.
						if (!running) this.wait();
					}
				} catch (Exception _e) {
				}
			}
		}
	}

	public final void showNotify() {
		
		loadImages();
		try {
			if (animator == null) {
				animator = new Thread(this);
				animator.start();
			}
		} catch (Exception _e) {
		}
	    // Must be set before notify so the woken thread goes back to its repaint branch.
	    running = true;
		try {
			synchronized (this) {
				this.notify();
			}
		} catch (Exception _e) {
		}
		try
		{
			// Resumes the sound that was playing when the screen was hidden, except when
			// currentScreen is 1.
			if(wasPlaying && sound.currentScreen!=1)
			{
				sound.playSound(sound.soundIndex);
			}
		}
		catch (Exception e) {}
		wasPlaying = false;
	}
	
	public final void hideNotify() {
		releaseImages();
		System.gc();
		running = false;
		// Read before stopSound, because stopping would otherwise lose the state showNotify needs.
		wasPlaying = sound.getPlayStatus();
		sound.stopSound();
	}

	/**
	 * Places the thumb in proportion to firstVisible. Example: track 234 and thumb 20 give an area
	 * of 214; with count 10 and 6 visible, firstVisible 2 gives 214 * 2 / 4 = 107. The thumb snaps
	 * to the bottom when the last row is shown. Nothing is drawn when every item fits.
	 */
	private static void drawScrollbar(Graphics graphics, int x, int y,
			int trackHeight, int count, int numVisible, int firstVisible,
			int lastVisible, int selected, int scrollbarThumbHeight) {
		try {
			int scrollAreaHeight = trackHeight - scrollbarThumbHeight;
			int scrollY = 0;
			int scrollableCount = count - numVisible;
			if (scrollableCount > 0) {
				scrollY = scrollAreaHeight * firstVisible
						/ scrollableCount;
				if (lastVisible - selected < numVisible
						&& lastVisible == (count - 1)) {
					scrollY = scrollAreaHeight;
				}

				// clear bg
				graphics.setColor(0, 0, 0);
				graphics.fillRect(x - 2, y, 6, trackHeight);

				graphics.setColor(255, 255, 255);
				graphics.drawRect(x - 2, y, 6, trackHeight);

				graphics.fillRect(x - 1, y + scrollY + 1, 5,
						scrollbarThumbHeight - 1);
			}
		} catch (Exception _e) {
			System.out.println("in scrollbar");
			_e.printStackTrace();
		}
	}

	public final void paint(Graphics graphics) {
		WhistleSound.backLightOn();
		try {

			graphics.setFont(font);

			if (backgroundImage != null) {
				graphics.drawImage(backgroundImage, 0, 0, anchor);
			} else {
				graphics.setColor(0, 0, 0);
				graphics.fillRect(0, 0, width, height);
			}
			graphics.setColor(255, 255, 255);

			if (count <= 0) {
				graphics.drawString("No Data",
						(width - font.stringWidth("No Data")) / 2 + 1, itemsTop,
						anchor);
			} else {
				int j = 0;
				for (int i = firstVisible; i <= lastVisible; i++) {
					// For currentScreen 1, 12 or 13, rows and labels are centred and no play or
					// pause icon is drawn.
					if (sound.currentScreen != 1 && sound.currentScreen!=12 && sound.currentScreen!=13) {
						// Draw the background of the selected line.
						if (selected == i) {
							graphics.setColor(255, 242, 0);
							graphics.drawImage(itemSelectedImage, iconX,
									itemsTop + j * rowHeight, Graphics.TOP | Graphics.LEFT);
						} else {
							graphics.setColor(255, 255, 255);
							graphics.drawImage(itemUnselectedImage, iconX,
									itemsTop + j * rowHeight, Graphics.TOP | Graphics.LEFT);
						}
						// A true flag for item i shows the pause icon; otherwise the play icon is
						// shown.
						if (sound.getPlayFlag(i)) {
							graphics.drawImage(pauseIcon, playIconX, itemsTop
									+ j * rowHeight + playIconOffsetY, Graphics.TOP | Graphics.LEFT);
						} else {
							graphics.drawImage(playIcon, playIconX, itemsTop
									+ j * rowHeight + playIconOffsetY, Graphics.TOP | Graphics.LEFT);
						}

						BitmapFont.drawString(graphics, labels[i], textX,
								itemsTop + j * rowHeight + textBaselineOffset,
								Graphics.TOP | Graphics.LEFT);
					}

					else {
						// Draw the background of the selected line.
						if (selected == i) {
							graphics.setColor(255, 242, 0);
							graphics.drawImage(itemSelectedImage, sound.screenWidth/2,
									itemsTop + j * rowHeight, Graphics.TOP | Graphics.HCENTER);
						} else {
							graphics.setColor(255, 255, 255);
							graphics.drawImage(itemUnselectedImage, sound.screenWidth/2,
									itemsTop + j * rowHeight, Graphics.TOP | Graphics.HCENTER);
						}

						// Centres the label using BitmapFont's width, not the Graphics font.
						BitmapFont.drawString(graphics, labels[i],
								(sound.screenWidth-BitmapFont.stringWidth(labels[i]))/2, itemsTop
								+ j * rowHeight + textBaselineOffset, Graphics.TOP|Graphics.LEFT);
					}
					j++;
				}
			}

			drawScrollbar(graphics, scrollbarX, itemsTop, scrollbarTrackHeight,
					count, visibleCount, firstVisible, lastVisible, selected,
					scrollbarThumbHeight);
		} catch (Exception _e) {
		}

		// The soft-key icons are chosen by comparing labels after toUpperCase; any other label
		// draws no icon.
		graphics.setColor(0, 0, 0);

		if (leftCommand != null) {
			
			if(leftCommand.getLabel().toUpperCase().equals("SELECT"))
			{
				graphics.drawImage(selectIcon, 0, sound.screenHeight,
						Graphics.LEFT | Graphics.BOTTOM);
			}
			else if(leftCommand.getLabel().toUpperCase().equals("PLAY")) {
				graphics.drawImage(playButtonIcon, 0, sound.screenHeight,
						Graphics.LEFT | Graphics.BOTTOM);
			}

		}
		
		if (rightCommand != null) {
		
			if(rightCommand.getLabel().toUpperCase().equals("BACK"))
			{
				graphics.drawImage(backIcon, sound.screenWidth, sound.screenHeight,
					Graphics.RIGHT | Graphics.BOTTOM);
			}
			else if(rightCommand.getLabel().toUpperCase().equals("EXIT")){
				graphics.drawImage(exitIcon, sound.screenWidth, sound.screenHeight,
						Graphics.RIGHT | Graphics.BOTTOM);	
			}		
			
		}
	}

	public final void removeCommand(Command cmd) {
		// Matches by identity, so only the exact Command object held in a slot clears it.
		if (cmd == leftCommand) {
			leftCommand = null;
		} else if (cmd == rightCommand) {
			rightCommand = null;
		}
	}

	public final void addCommand(Command cmd) {

		System.out.println("addcommand " + cmd.getLabel());

		// BACK, CANCEL and EXIT commands take the right slot and every other type takes the left;
		// a new command replaces the one in its slot.
		switch (cmd.getCommandType()) {
		case Command.BACK:
		case Command.CANCEL:
		case Command.EXIT:
			rightCommand = cmd;
			break;
		default:
			leftCommand = cmd;
			break;
		}
	}

	public final void setCommandListener(CommandListener l) {
		// Only this listener receives soft-key commands; fallbackListener is used only for FIRE.
		listener = l;
	}

	// append a label
	public final void append(String label) {
		System.out.println("label : " + label);
		labels[count] = label;
		count++;
		// Grows the window by one row per append until it spans visibleCount rows; with 6 rows,
		// the seventh append leaves lastVisible at 5.
		if (lastVisible - firstVisible < visibleCount - 1) {
			if(lastVisible < count-1){
				// WE WANT TO MAKE THE LIST LARGER
				lastVisible++;
			}
		}
	}

	

	public final void setTitle(String title) {
		this.title = title;
	}
	
	public final void removeItem(int index){
		
		System.out.println("count :" + "i value " + index + " " + labels.length);

		// An index at or past count does nothing.
		if ((index < count)&&(count>0)) {

			for (int j = index; j < count - 1; j++) {

				System.out.println("count : " + "j value " + j);
				labels[j] = labels[j + 1];
			}

			labels[count - 1] = null;
			count--;
			
			// The selection steps back only if it now lies past the end and sits on the last
			// visible row.
			if ((selected >= count) && (selected != 0)){
				if(lastVisible==selected)
				{
					selected--;
				}				
			}
	
			clampScroll();
			repaint();
		}
		
	}

	public final void clear() {

		// count shrinks on each removal, so the starting value is copied. Removing from the end
		// means removeItem never has to shift labels.
		int tempCount = count;
		System.out.println("count :" + "count value " + count);
		for (int i = tempCount - 1; i >= 0; i--) {
			this.removeItem(i);	
			
		}
	}
	
}
