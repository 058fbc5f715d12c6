/*
 * Shows the startup splash. On first display, a thread waits 1.5 s, switches the screen from a
 * centred logo on white to a full-screen front image, then waits 3 s more and calls
 * midlet.resumeMidlet. Each image is loaded from resources on every paint, and a plain text line
 * is drawn if loading fails.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends Canvas implements Runnable {

    private WhistleSound midlet;
    public boolean logoShown;
    public Thread splashThread = new Thread(this);
    public boolean started = false;

    public SplashCanvas(final WhistleSound midlet)  {
        this.midlet = midlet;
        this.midlet.setScreen(this);
        System.out.println("width : " + this.getWidth() + " " + this.getHeight());
    }

    public final void showNotify()
    {
        // Both checks are needed because a Thread can be started only once, and started stays
        // false until run actually begins.
        if ((!started) && (splashThread.isAlive() == false)) {
            splashThread.start();
        }
    }

    /**
     * Runs the Splash Screen
     */
    public final void run() {
        started = true;
        try {
            // show logo
            Thread.sleep(1500);
        } catch (InterruptedException e) {
        }
        logoShown = true;
        repaint();
        try {
            // show front screen
            Thread.sleep(3000);
        } catch (InterruptedException e) {
        }
       
        midlet.resumeMidlet();
    }

    public final void paint(Graphics g)
    {
    	WhistleSound.backLightOn();
        try {
            if (logoShown) {
                g.drawImage(Image.createImage("/front.jpg"), 0, 0, Graphics.TOP | Graphics.LEFT);
            } else {
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
                g.drawImage(Image.createImage("/logo.jpg"), midlet.screenWidth / 2, midlet.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            }
        } catch (IOException _e) {
            g.drawString("This is splash Screen", 0, midlet.screenHeight/2, Graphics.TOP | Graphics.LEFT);
        }
    }
}
