/*
 * Runs the WhistleSound MIDlet inside MicroEmulator with no window and drives it as a user would.
 * It presses keys, game actions and pointer touches straight on its canvases, and after each input
 * it waits for the event thread with settle. It then checks the current displayable, the
 * currentScreen number, labels, commands and the selection. JUnit runs start before each test and
 * stop after it, so each test begins at a freshly shown menu. A few tests read rendered pixels
 * through ink to prove glyphs were drawn and centred, and two call TextTable and wrapText
 * directly.
 */
import static org.junit.Assert.*;

import java.io.InputStream;
import java.util.Scanner;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts WhistleSound in MicroEmulator without a window and drives it as a user does. */
public class WhistleSoundTest {

    /**
     * Key codes the MIDlet reacts to as soft keys: as these tests use them, left selects, opens or
     * plays, and right goes back or exits.
     */
    private static final int LEFT_SOFT = -6, RIGHT_SOFT = -7;

    private WhistleSound midlet;

    @Before
    public void start() throws Exception {
        Headless.main(new String[] {"--usesystemclassloader", "WhistleSound"});
        // The cast only succeeds if the emulator loaded WhistleSound through the same class loader
        // as this test, which is what the flag on the line above asks for.
        midlet = (WhistleSound) MIDletBridge.getCurrentMIDlet();
        long end = System.currentTimeMillis() + 15000;
        // Polls every 50 ms for up to 15 seconds until the menu is both current and recorded as
        // screen 1, failing if the splash never gives way.
        while (midlet.display.getCurrent() != midlet.menuList || midlet.currentScreen != 1) {
            assertTrue("the menu follows the splash", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
        // Lets the menu's first paint finish, so assertions such as a non-null backgroundImage
        // hold.
        settle();
    }

    @After
    public void stop() {
        // Tests that exit the MIDlet have already ended it, so only a still-current instance is
        // destroyed.
        if (MIDletBridge.getCurrentMIDlet() == midlet) {
            midlet.destroyApp(true);
        }
    }

    /** Waits until MicroEmulator's event thread has shown, hidden and painted what is queued. */
    private void settle() throws InterruptedException {
        // A show or hide can queue further events behind the first serial call, so three rounds
        // let such chains drain before the test reads state.
        for (int i = 0; i < 3; i++) {
            final Object done = new Object();
            // The flag covers the case where the runnable finishes before this thread reaches
            // wait, which would otherwise lose the notify and always wait the full timeout.
            final boolean[] ran = {false};
            midlet.display.callSerially(new Runnable() {
                public void run() {
                    synchronized (done) {
                        ran[0] = true;
                        done.notifyAll();
                    }
                }
            });
            synchronized (done) {
                if (!ran[0]) {
                    // Capped at 5 seconds so a stalled event thread slows the test instead of
                    // hanging it; the wait does not fail on timeout.
                    done.wait(5000);
                }
            }
        }
    }

    private void key(Canvas canvas, int keyCode) throws InterruptedException {
        // Canvas.keyPressed is protected and cannot be called from here, but the subclasses'
        // overrides can; any canvas that is not a list is cast to MessageCanvas.
        if (canvas instanceof ScrollListCanvas) {
            ((ScrollListCanvas) canvas).keyPressed(keyCode);
        } else {
            ((MessageCanvas) canvas).keyPressed(keyCode);
        }
        settle();
    }

    private void action(Canvas canvas, int gameAction) throws InterruptedException {
        // getKeyCode turns a game action into the device's key code, so tests do not hard-code the
        // emulator's keypad.
        key(canvas, canvas.getKeyCode(gameAction));
    }

    private void assertMenu(int selected) {
        ScrollListCanvas menu = midlet.menuList;
        assertSame(menu, midlet.display.getCurrent());
        assertEquals(1, midlet.currentScreen);
        assertEquals(4, menu.count);
        assertArrayEquals(new String[] {"Sound", "Help", "About", "Exit"},
                new String[] {menu.labels[0], menu.labels[1], menu.labels[2], menu.labels[3]});
        assertSame(midlet.selectCommand, menu.leftCommand);
        assertSame(midlet.exitCommand, menu.rightCommand);
        assertEquals(selected, menu.selected);
        assertNotNull("the menu is painted with its images", menu.backgroundImage);
    }

    /**
     * Only the first lineCount entries count as shown; trimming makes comparisons ignore padding
     * spaces.
     */
    private String[] shownLines() {
        MessageCanvas text = midlet.helpCanvas;
        String[] lines = new String[text.lineCount];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = text.lines[i].trim();
        }
        return lines;
    }

    /** The first and last column with white ink between rows top and bottom, or -1s. */
    private static int[] ink(Image image, int top, int bottom) {
        int[] span = {-1, -1};
        int[] row = new int[image.getWidth()];
        for (int y = top; y < bottom; y++) {
            image.getRGB(row, 0, row.length, 0, y, row.length, 1);
            for (int x = 0; x < row.length; x++) {
                // Tests the red channel only, since the tests paint on black and the ink is white:
                // 0xFFFFFF gives 255 and counts, 0x000000 gives 0 and does not.
                if ((row[x] >> 16 & 0xff) > 128) {
                    // The first hit replaces the -1 marker; later hits keep the smaller column.
                    span[0] = span[0] < 0 ? x : Math.min(span[0], x);
                    span[1] = Math.max(span[1], x);
                }
            }
        }
        return span;
    }

    @Test
    public void startShowsTheMenuAfterTheSplash() {
        assertMenu(0);
        assertNotNull("every label is drawn from /fonts.png", BitmapFont.fontImage);
        // A 10x15 black image with "!" drawn at its top left gains white pixels only if the font
        // sheet loaded and the glyph mapped to a region of it.
        Image glyph = Image.createImage(10, 15);
        Graphics g = glyph.getGraphics();
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, 10, 15);
        BitmapFont.drawString(g, "!", 0, 0, Graphics.TOP | Graphics.LEFT);
        assertTrue("'!', the first glyph of the sheet, is drawn", ink(glyph, 0, 15)[1] >= 0);
    }

    @Test
    public void menuMovesAndOpensTheHighlightedRow() throws Exception {
        ScrollListCanvas menu = midlet.menuList;
        action(menu, Canvas.UP);
        assertEquals("Up from the first row wraps to Exit", 3, menu.selected);
        action(menu, Canvas.DOWN);
        assertEquals(0, menu.selected);

        // Down reaches Help at row 1, and FIRE opens it as screen 12; the right soft key returns
        // to the menu with Help still selected.
        action(menu, Canvas.DOWN);
        action(menu, Canvas.FIRE);
        assertSame(midlet.helpCanvas, midlet.display.getCurrent());
        assertEquals(12, midlet.currentScreen);
        key(midlet.helpCanvas, RIGHT_SOFT);

        action(menu, Canvas.DOWN);
        key(menu, LEFT_SOFT);
        assertEquals(13, midlet.currentScreen);
        key(midlet.helpCanvas, RIGHT_SOFT);

        // This y lies beyond the fourth row, so the touch opens nothing and the selection stays at
        // About (2), as assertMenu(2) checks.
        int y = menu.itemsTop + menu.rowHeight * 4 + 10; // a touch below the last row, Exit
        menu.pointerPressed(120, y);
        menu.pointerReleased(120, y);
        settle();
        assertMenu(2);

        // One and a half rows below itemsTop falls mid-way down row 1, so releasing there opens
        // Help.
        y = menu.itemsTop + menu.rowHeight * 3 / 2; // a touch on the second row, Help
        menu.pointerPressed(120, y);
        menu.pointerReleased(120, y);
        settle();
        assertEquals(12, midlet.currentScreen);
    }

    @Test
    public void soundListPlaysTheChosenWhistle() throws Exception {
        ScrollListCanvas list = midlet.menuList;
        // Sound is row 0; the same menuList canvas is refilled with 29 sound rows and the play and
        // back commands.
        key(list, LEFT_SOFT);
        assertEquals(11, midlet.currentScreen);
        assertEquals(29, list.count);
        assertEquals("Whistle sound 1", list.labels[0]);
        assertEquals("Whistle sound 29", list.labels[28]);
        assertSame(midlet.playCommand, list.leftCommand);
        assertSame(midlet.backCommand, list.rightCommand);
        assertNotNull("the list keeps its images while it is shown", list.backgroundImage);

        for (int i = 0; i < 7; i++) {
            action(list, Canvas.DOWN);
        }
        assertEquals(7, list.selected);
        // Six rows fit on screen, so selecting row 7 leaves rows 2 to 7 visible: 7 - 6 + 1 = 2.
        assertEquals("the list scrolls past the sixth row", 2, list.firstVisible);

        list.keyPressed(LEFT_SOFT);
        assertEquals(7, midlet.soundIndex);
        long end = System.currentTimeMillis() + 3000;
        // Row 7 maps to whistle8.mp3; the test polls every 2 ms for up to 3 seconds until playback
        // advances.
        while (midlet.player.getMediaTime() <= 0) {
            assertTrue("whistle8.mp3 plays", System.currentTimeMillis() < end);
            Thread.sleep(2);
        }
        settle();

        key(list, RIGHT_SOFT);
        assertMenu(0);
    }

    @Test
    public void helpShowsGameTxtWrappedAndScrolls() throws Exception {
        action(midlet.menuList, Canvas.DOWN);
        key(midlet.menuList, LEFT_SOFT);
        MessageCanvas help = midlet.helpCanvas;
        assertSame(help, midlet.display.getCurrent());
        assertEquals("Help", help.title);

        InputStream in = getClass().getResourceAsStream("/Game.txt");
        // The "\\A" delimiter makes Scanner return the whole stream as a single token.
        String file = new Scanner(in, "ISO-8859-1").useDelimiter("\\A").next();
        // The expected body lies between the first ':' and the last '#' of the file.
        String expected = file.substring(file.indexOf(':') + 1, file.lastIndexOf('#'));
        String[] lines = shownLines();
        assertTrue("several lines", lines.length > 11);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < lines.length; i++) {
            assertTrue(lines[i], BitmapFont.stringWidth(lines[i]) <= help.boxWidth - 8);
            shown.append(lines[i]).append(' ');
        }
        // Whitespace is collapsed on both sides, so the check ignores where the wrapper broke
        // lines.
        assertEquals(expected.replaceAll("\\s+", " ").trim(), shown.toString().trim());

        int presses = 0;
        // Presses Down until scrollOffset stops changing; presses also counts the final press that
        // had no effect.
        for (int before = -1; before != help.scrollOffset; presses++) {
            before = help.scrollOffset;
            action(help, Canvas.DOWN);
        }
        assertTrue(help.scrollOffset > 0);
        assertEquals("Down stops at the last line", help.lineCount, help.lastVisibleLine);
        // One more Up press than Down presses guarantees the view is back at the top.
        for (int i = 0; i < presses + 1; i++) {
            action(help, Canvas.UP);
        }
        assertEquals("Up stops at the top", 0, help.scrollOffset);

        key(help, RIGHT_SOFT);
        assertMenu(1);
    }

    @Test
    public void aboutShowsTheCredits() throws Exception {
        action(midlet.menuList, Canvas.DOWN);
        action(midlet.menuList, Canvas.DOWN);
        action(midlet.menuList, Canvas.FIRE);
        assertSame(midlet.helpCanvas, midlet.display.getCurrent());
        assertEquals("About", midlet.helpCanvas.title);
        String[] lines = shownLines();
        assertEquals("Developed by:", lines[0]);
        assertEquals("Whistle Sound", lines[lines.length - 3]);
        assertEquals("1.0", lines[lines.length - 1]);

        midlet.helpCanvas.pointerPressed(230, 310); // a touch on the Back soft key
        settle();
        assertMenu(2);
    }

    @Test
    public void exitRowAndExitSoftKeyEndTheMidlet() throws Exception {
        action(midlet.menuList, Canvas.UP);
        midlet.menuList.keyPressed(LEFT_SOFT);
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof WhistleSound);

        // Relaunches the emulator inside the test; stop then destroys this second instance only if
        // it is still running.
        start();
        midlet.menuList.keyPressed(RIGHT_SOFT);
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof WhistleSound);
    }

    @Test
    public void textTableLooksKeysUpWhateverTheirCase() {
        TextTable table = new TextTable("/Game.txt");
        assertNotNull(table.lookup("hELP"));
        assertEquals(table.lookup("help"), table.lookup("Help"));
        assertNull(table.lookup("Credits"));
        // A missing resource yields an empty table whose lookups return null, not an exception.
        TextTable missing = new TextTable("/missing.txt");
        assertEquals(0, missing.keys.size());
        assertNull(missing.lookup("Help"));
    }

    @Test
    public void wrapTextBreaksLinesAndSplitsLongWords() {
        MessageCanvas canvas = midlet.helpCanvas;
        // Both '\r' and '\n' end a line.
        canvas.wrapText("one\rtwo\nthree four");
        assertArrayEquals(new String[] {"one", "two", "three four"}, shownLines());

        int max = canvas.viewWidth - BitmapFont.stringWidth("M") - 30;
        String word = "MMMMMMMMMMMMMMMMMMMMMMMMMMMMMM";
        // Thirty Ms are wider than a line, so the word is split into pieces no wider than max,
        // which joined give back the word.
        canvas.wrapText("a " + word);
        String[] lines = shownLines();
        assertEquals("a", lines[0]);
        StringBuilder joined = new StringBuilder();
        for (int i = 1; i < lines.length; i++) {
            assertTrue(lines[i], BitmapFont.stringWidth(lines[i]) <= max);
            joined.append(lines[i]);
        }
        assertTrue(lines.length > 2);
        assertEquals(word, joined.toString());

        canvas.wrapText("Whistle");
        Image screen = Image.createImage(canvas.viewWidth, canvas.viewHeight);
        canvas.paint(screen.getGraphics());
        int[] span = ink(screen, canvas.textY, canvas.textY + 15);
        // Centred means left + right is about viewWidth, within 6 pixels: with a width of 240, ink
        // from 100 to 140 sums to 240.
        assertEquals("a one-line message is centred", canvas.viewWidth, span[0] + span[1], 6);
    }
}
