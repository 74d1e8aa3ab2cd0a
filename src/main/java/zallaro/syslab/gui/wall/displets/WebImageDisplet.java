/*
 * Shows an image loaded from a URL chosen through the selectlet stub, scaled to fill the displet
 * with the URL written over it. The constructor registers for change events from the stub, and
 * stateChanged records any URL delivered as an event source. gainedFocus sets running and starts a
 * thread that reloads the image from the current URL every 250 ms and repaints; lostFocus clears
 * running, so the loop ends after its current pass.
 */
package zallaro.syslab.gui.wall.displets;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.net.URL;
import java.rmi.RemoteException;

import javax.swing.ImageIcon;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.gui.wall.AbstractDisplet;
import zallaro.syslab.gui.wall.AbstractSelectlet;
import zallaro.syslab.gui.wall.AbstractSelectletStub;
import zallaro.syslab.gui.wall.selectlets.WebImageSelectlet;
import zallaro.syslab.gui.wall.selectlets.WebImageSelectletStub;

/**
 * This displet shows an image from the web.
 * 
 */
public class WebImageDisplet extends AbstractDisplet implements ChangeListener,
        Runnable {
    private static final Logger log = LogManager.getLogger(WebImageDisplet.class);
    /**
     * Delay in milliseconds between reloads.
     */
    static private final long SLEEP_TIME = 250;

    private ImageIcon myImage;
    /**
     * Loop flag for run; set by gainedFocus, cleared by lostFocus or by an interrupted sleep.
     */
    private boolean running;
    private URL currentURL;

    public WebImageDisplet() {
        WebImageSelectletStub wis = null;
        try {
            wis = new WebImageSelectletStub();
        } catch (RemoteException e) {
            System.out
                    .println("WebImageDisplet: Could not initialise selectlet stub.");
            e.printStackTrace(); log.error(e.getMessage(), e);
            // Failing to create the stub exits the whole process.
            System.exit(1);
        }
        mySelectlet = wis;
        myImage = null;
        wis.addChangeListener(this);
        running = false;
        currentURL = null;
    }

    public void paintDisplet(Graphics2D g) {
        if (myImage != null) {
            Image i = myImage.getImage();
            if (i != null) {
                double wi, he, scx, scy;
                Rectangle r;
                wi = (double) i.getWidth(null);
                he = (double) i.getHeight(null);
                r = g.getClipBounds();
                // The x and y scales are computed separately, so the image fills the clip area
                // without keeping its aspect ratio; a 400x300 image in an 800x300 clip is
                // stretched 2x horizontally only.
                scx = r.getWidth() / wi;
                scy = r.getHeight() / he;
                AffineTransform at = AffineTransform.getScaleInstance(scx, scy);
                g.drawImage(i, at, this);
                Font f = g.getFont();
                Font bigFont = f.deriveFont(40f);
                g.setColor(Color.green);
                g.setFont(bigFont);
                // currentURL is non-null here because myImage is only loaded from a non-null
                // currentURL, which is never reset afterwards.
                g.drawString(currentURL.toExternalForm(), 20, 40);
                g.setFont(f);
                g.setColor(Color.black);
            }
        }
    }
    
    public AbstractSelectletStub getSelectletStub() {
        return mySelectlet;
    }

    public String getDispletName() {
        return "Web image";
    }


    public void run() {
        while (running) {
            try {
                try {
                    if (currentURL != null) {
                        loadImageURL(currentURL);
                    }
                } catch (IOException e) {
                }
                Thread.sleep(SLEEP_TIME);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                running = false;
            }
        }
    }

    private void loadImageURL(URL u) throws IOException {
        try {
            if (myImage != null) {
                // The previous image is flushed to release its resources before the replacement is
                // loaded.
                myImage.getImage().flush();
            }
            myImage = new ImageIcon(u);
        } catch (Exception e) {
            // Any load error clears the image, so paintDisplet draws nothing until a later load
            // succeeds.
            myImage = null;
        }
        repaint();
    }

    public void stateChanged(ChangeEvent event) {
        Object src = event.getSource();
        // Events whose source is not a URL are ignored.
        if (src instanceof URL) {
            URL u = (URL) src;
            currentURL = u;
        }
    }

    public String gainedFocus() {
        running = true;
        new Thread(this).start();
        // Returns whatever the stub's activation reports for this screen.
        return mySelectlet.activate(myScreen);
    }

    public void lostFocus() {
        running = false;
        mySelectlet.deactivate();
    }
    
    @Override
    public Class<? extends AbstractSelectlet> getSelectletClass() {
        return WebImageSelectlet.class;
    }
}
