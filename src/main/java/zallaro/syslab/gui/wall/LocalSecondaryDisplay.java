package zallaro.syslab.gui.wall;

import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.geom.AffineTransform;

import javax.swing.JFrame;

/**
 * LocalSecondaryDisplay is a local screen holding a displet to visualize information.
 *
 */
@SuppressWarnings("serial")
public class LocalSecondaryDisplay extends JFrame implements SecondaryDisplay{
	private AbstractDisplet myDisplet;

	// Screen name. In SysLab notation.
    private String name;
    
    // Screen size ...
    private int screenWidth, screenHeight; 
	private double squareness;
	
	public AbstractDisplet getDisplet() {
		return myDisplet;
	}
	
	public int getScreenWidth(){
		return screenWidth;
	}
	public int getScreenHeight(){
		return screenHeight;
	}
	public String getName(){
		return name;
	}
	public void setName(String name){
		this.name = name;
	}

	public void setDisplet(AbstractDisplet d) {
		Container c = getContentPane();
	    if (myDisplet != null) {
	    	myDisplet.deregisterScreen(this);
		    c.remove(myDisplet);
	    }

	    myDisplet = d;
	    if (d != null) {
		    c.add(d);
		    d.registerScreen(this);
	    }
	}

	@Override
	public double getPixelSquareness(){
		return squareness;
	}
	/**
	 * Constructor for LocalSecondaryDisplay.
	 * @param num Screen number for creating a name.
	 * @param prefix Prefix to be used in naming this screen.
	 * @param gc Graphics configuration of the screen.
	 */
	public LocalSecondaryDisplay(int num, String prefix, GraphicsConfiguration gc) {
		super(gc);

		// Name is "Screen " + prefix + two-digit number, e.g. prefix "" and num 4 give "Screen
		// 04".
		name = "Screen "+prefix+(num<10?"0":"")+num;
		
    	setSize(gc.getBounds().width, gc.getBounds().height);
    	screenWidth = gc.getBounds().width; 
    	screenHeight = gc.getBounds().height;
    	
        AffineTransform at = gc.getNormalizingTransform();
        // Vertical over horizontal scale; 1.0 means square pixels.
        squareness = at.getScaleY()/at.getScaleX();
        
        // Undecorated so the displet fills the whole screen; this must happen before setVisible,
        // since a frame cannot change decoration once displayable.
        setUndecorated(true);
        setVisible(true);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}
}
