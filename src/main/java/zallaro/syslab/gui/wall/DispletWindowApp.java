/*
 * Launches one displet full-size on a chosen local screen, plus a separate always-on-top window
 * for its selectlet. main checks for screen devices, reads a displet class name and an optional
 * screen index, instantiates the class through its no-argument constructor and builds the frame on
 * that device's default configuration. setDisplet then swaps the displet into the frame's content
 * pane, registers the frame as its screen, and reflectively builds the matching selectlet bound to
 * a stub activated for this frame.
 */
package zallaro.syslab.gui.wall;

import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.geom.AffineTransform;
import java.io.PrintStream;
import java.lang.reflect.Constructor;

import javax.swing.JFrame;
import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A small test program for attaching AbstractDisplets to
 * an anonymous screen.
 */
@SuppressWarnings("serial")
public class DispletWindowApp extends JFrame implements SecondaryDisplay{
	private static final Logger logger = LogManager.getLogger(DispletWindowApp.class);
	private int screenWidth, screenHeight;
	private double squareness;
    private AbstractDisplet myDisplet;

    private DispletWindowApp(GraphicsConfiguration gc) {
    	super(gc);
    	setDefaultCloseOperation(EXIT_ON_CLOSE);
        setSize(gc.getBounds().width, gc.getBounds().height);
        AffineTransform at = gc.getNormalizingTransform();
        // Ratio of the vertical to the horizontal scale of the device's normalizing transform;
        // equal scales, e.g. 1.25 and 1.25, give 1.0, meaning square pixels.
        squareness = at.getScaleY()/at.getScaleX();
        myDisplet = null;
        screenWidth = gc.getBounds().width;
        screenHeight = gc.getBounds().height;
        setVisible(true);
    }
    
    public double getPixelSquareness(){
    	return squareness;
    }
    /**
     * Set the displet, add it to the container and update its window state..
     * @param d Displet to be inserted.
     */
    private void setDisplet(AbstractDisplet d) {
        Container c = getContentPane();
	    // The previous displet is deregistered and removed before the new one is stored, so at
	    // most one displet is attached to this frame.
	    if (myDisplet != null) {
	    	myDisplet.deregisterScreen(this);
		    c.remove(myDisplet);
	    }

	    myDisplet = d;
        
	    if (d != null) {
		    c.add(d);
		    // Registration follows adding to the content pane, and validate lays the displet out
		    // at the frame's size before the first repaint.
		    d.registerScreen(this);
    		validate();
    		d.repaint();
    		try{
    	    	// The selectlet class must offer a public constructor taking an AbstractDisplet;
    	    	// any failure from here on, including a displet without a selectlet, is caught
    	    	// below and only logged, leaving the displet window running.
    	    	Constructor<?> cas = d.getSelectletClass().getConstructor(AbstractDisplet.class);
    	    	AbstractSelectlet selectlet = (AbstractSelectlet)cas.newInstance(d);
    	    	selectlet.setStubName(d.getSelectletStub().activate(this),"localhost");
    	    	JFrame selectletFrame = new JFrame("Selectlet");
    	    	selectletFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    	    	JPanel panel = new JPanel();
    	    	panel.setLayout(new GridLayout(1,1));
    	    	panel.add(selectlet);
    	    	selectletFrame.setContentPane(panel);
    	    	selectletFrame.setVisible(true);
    	    	selectletFrame.setMinimumSize(panel.getMinimumSize());
    	    	selectletFrame.setAlwaysOnTop(true);

    	    	panel.validate();
    	    	panel.repaint();
    	    	
    		} catch(Exception e){
    			//Exceptions here may be caused by the fact that the Displet does not have a selectlet. 
    			logger.error("Failed to load selectlet ({})",new Object[]{e.getMessage()});
    		}
	    }
    }

	@Override
	public int getScreenHeight() {
		return screenHeight;
	}

	@Override
	public int getScreenWidth() {
		return screenWidth;
	}

    public static void main(String[] args) {
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        
        GraphicsDevice[] gs = ge.getScreenDevices();

        // Checked before the arguments, so a machine without screens fails with an exception
        // rather than the usage message.
        if (gs.length == 0) {
            throw new HeadlessException("No screen devices found. Cannot run.");
        }

        if (args.length!=1&&args.length!=2) {
            PrintStream out = System.out;
           
            out.println("Usage: DispletTest <classname> <screen>");
            System.exit(1);
        }
        
        int screen = 0;
        
        if (args.length==2) {
        	try {
        		screen = Integer.valueOf(args[1]).intValue();
	            // Screen indexes run from 0 to gs.length - 1; with two devices '1' is accepted and
	            // '2' is rejected. Without a second argument screen 0 is used.
	            if (screen<0 || screen>=gs.length) {
	            	System.out.println("Error: No screen number '"+args[1]+"'.");
	            	System.exit(1);
	            }
    		} catch (NumberFormatException e) {
    			System.out.println("Error: '"+args[1]+"' is not a proper screen number.");
    			System.exit(1);
    		}
        }

        AbstractDisplet ad = null;
		
		try {
			Class<?> displetClass = Class.forName(args[0]);
			// The class is loaded by name, must be an AbstractDisplet subtype and needs an
			// accessible no-argument constructor.
			ad = (AbstractDisplet)displetClass.newInstance();
		} catch (ClassNotFoundException e) {
			System.out.println("Error: No such class.");
			System.exit(1);
		} catch (InstantiationException e) {
			System.out.println("Error: Problem instantiating displet class.");
			System.exit(1);
		} catch (IllegalAccessException e) {
			System.out.println("Error: Displet class does not allow instantiation.");
			System.exit(1);
		}
        
		DispletWindowApp dt = new DispletWindowApp(gs[screen].getDefaultConfiguration());
		
		dt.setDisplet(ad);
	}
}
