/*
 * Shows an SVG circle that blinks once a second and whose fill color follows change events from a
 * selectlet stub. gainedFocus builds a fresh Batik canvas and loads the SVG file; once the
 * document begins dispatching its load events, a thread starts toggling the circle's opacity.
 * lostFocus stops that thread and tears the canvas down. Every edit to the document goes through
 * the canvas's update runnable queue.
 */
package zallaro.syslab.gui.wall.displets.template;

import java.awt.BorderLayout;
import java.awt.Graphics2D;
import java.io.File;
import java.rmi.RemoteException;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.batik.swing.svg.SVGLoadEventDispatcherAdapter;
import org.apache.batik.swing.svg.SVGLoadEventDispatcherEvent;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.svg.SVGDocument;

import zallaro.syslab.gui.JSVGIgnoreViewBoxCanvas;
import zallaro.syslab.gui.wall.AbstractDisplet;
import zallaro.syslab.gui.wall.AbstractSelectlet;
import zallaro.syslab.gui.wall.AbstractSelectletStub;
import zallaro.syslab.gui.wall.selectlets.template.RedBlinkingCircleSelectlet;
import zallaro.syslab.gui.wall.selectlets.template.RedBlinkingCircleSelectletStub;

public class RedBlinkingCircleDisplet extends AbstractDisplet implements Runnable, ChangeListener {
    private static final Logger log = LogManager.getLogger(RedBlinkingCircleDisplet.class);

    public static final String ID = "path7648";
	private Thread myThread;
	private JSVGIgnoreViewBoxCanvas canvas;
	private SVGDocument document;
	private RedBlinkingCircleSelectletStub stub;
	

	/**
	 * If the stub cannot be created, stub stays null and mySelectlet keeps the superclass's value.
	 */
	public RedBlinkingCircleDisplet() {
		super();
		try {
			stub = new RedBlinkingCircleSelectletStub();
			stub.addChangeListener(this);
			mySelectlet = stub;
		} catch (RemoteException e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
		}
	}
	
	
	public void paintDisplet(Graphics2D g2) {
    }

	/* (non-Javadoc)
	 * @see zallaro.syslab.gui.wall.AbstractDisplet#getSelectletStub()
	 */
	@Override
	public AbstractSelectletStub getSelectletStub() {
		return stub;
	}
    
    public String getDispletName() {
        return "Red Blinking Circle";
    }

	@Override
	public String gainedFocus() {
		setLayout(new BorderLayout());
		
		// A new canvas is created on each focus gain; lostFocus disposes and clears it.
		canvas = new JSVGIgnoreViewBoxCanvas();
		add(canvas);
		// dynamic document state
		canvas.setDocumentState(1);
		canvas.addSVGLoadEventDispatcherListener(new SVGLoadEventDispatcherAdapter() {
			// The document only exists from this point and the blinking thread reads it, so the
			// thread is started here.
			public void svgLoadEventDispatchStarted(SVGLoadEventDispatcherEvent e) {
				document = canvas.getSVGDocument();
				//Start a Thread which can make the images blinking
				myThread = new Thread(RedBlinkingCircleDisplet.this);
				myThread.start();
			}
 		});
		try {
			File f = new File("media/redblinkingcircle.svg");
			canvas.setURI(f.toURI().toString());
		} catch(Exception e) {
		    e.printStackTrace();
		    log.error(e.getMessage(), e);
		}
		
		//activate selectlet, if any
		if (mySelectlet != null) {
			return mySelectlet.activate(myScreen);
		}
		return null;
	}

	public void lostFocus() {
		// the blinking thread only exists once the SVG document has started loading
		if (myThread != null) {
			// Interrupting wakes the thread from its sleep or its wait on the update queue; run
			// then sets the flag again and leaves its loop.
			myThread.interrupt();
			myThread = null;
		}
		removeAll();
		if (canvas != null) {
		    try {
				canvas.stopProcessing();
				canvas.dispose();
				canvas.setURI(null);				
			} catch (Exception e) {
				e.printStackTrace();
				log.error(e.getMessage(), e);
			}
			canvas = null;
		}
		document = null;
	}

	@Override
	public Class<? extends AbstractSelectlet> getSelectletClass() {
		return RedBlinkingCircleSelectlet.class;
	}

	@Override
	public void run() {
		while (!Thread.interrupted()) {
		    try
            {
                // invokeAndWait blocks until the update thread has applied the change. Example:
                // style "fill:#ff0000;fill-opacity:1" becomes "fill:#ff0000;fill-opacity:0", and
                // flips back a second later; a style with neither value stays unchanged.
                canvas.getUpdateManager().getUpdateRunnableQueue().invokeAndWait(new Runnable() {
                	public void run() {
                		Element element = document.getElementById(ID);
                	    String attr = element.getAttribute("style");
                	    String show = "fill-opacity:1";
                	    String hide = "fill-opacity:0";
                	    // change opacity attribute of red circle
                	    if (attr.contains(show))
                	        attr = attr.replace(show, hide);
                	    else
                	        attr = attr.replace(hide, show);
                	    element.setAttribute("style", attr);		                
                	}
                });
            }
            catch (InterruptedException e1)
            {
                Thread.currentThread().interrupt();
                break;                
            }
			try {
				Thread.sleep(1000); // Wait a second
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
		}
	}

	@Override
	public void stateChanged(final ChangeEvent e) {
		// Without a canvas, before the first gainedFocus or after lostFocus, color changes are
		// dropped.
		if (canvas == null) return;
		try
		{
			canvas.getUpdateManager().getUpdateRunnableQueue().invokeAndWait(new Runnable() {
				public void run() {
					Element element = document.getElementById(ID);
				    String attr = element.getAttribute("style");
				    // Each "fill:#" plus lowercase hex digits becomes "fill:" plus the event
				    // source's string form; a source printing "#00ff00" turns
				    // "fill:#ff0000;fill-opacity:1" into "fill:#00ff00;fill-opacity:1".
				    String regex = "fill:#[0-9a-f]*";
				    // change the circle color
				    attr = attr.replaceAll(regex, "fill:" + e.getSource().toString());
				    element.setAttribute("style", attr);	
				}
			});
		}
		catch (InterruptedException ex)
		{
			Thread.currentThread().interrupt();
		}
	}
	
}
