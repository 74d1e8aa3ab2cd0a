/*
 * Provides a decorated window of a caller-given size that acts as one named secondary screen
 * holding at most one displet, for use without real displays.
 */
package zallaro.syslab.gui.wall;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JFrame;

@SuppressWarnings("serial")
class FramedSecondaryDisplay extends JFrame implements SecondaryDisplay {
    private int width, height;
    private String name;
    private AbstractDisplet myDisplet;

    FramedSecondaryDisplay(int num, Dimension size) {
	    super("Screen #" + Integer.toString(num));
	    
	    // Single-digit numbers are zero-padded: 7 gives "Screen 07" and 12 gives "Screen 12",
	    // while the window title uses the unpadded number.
	    name = "Screen "+(num<10?"0":"")+num;
	    
    	width = size.width;
    	height = size.height;
    	
        setSize(width, height);
        myDisplet = null;
        setVisible(true);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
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

    public AbstractDisplet getDisplet() {
        return myDisplet;
    }

	@Override
	public int getScreenHeight() {
		return height;
	}

	@Override
	public int getScreenWidth() {
		return width;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name){
		this.name = name;
	}

	@Override
	public double getPixelSquareness() {
		// Always 1, as the size comes from the caller and no device transform is consulted.
		return 1;
	}
}
