/*
 * Opens one fixed-size window per displet given on the command line, each acting as a secondary
 * screen. main reads class name and size pairs, instantiating every displet and parsing every size
 * before any window is created, so a bad argument exits with no windows open; each window then
 * gets its displet in argument order.
 */
package zallaro.syslab.gui.wall;

import java.awt.Dimension;
import java.io.PrintStream;
import java.util.StringTokenizer;
import java.util.Vector;

public class MultiDispletTest {

    private int numFrames;
	private FramedSecondaryDisplay[] frames;
	
	private MultiDispletTest(Vector<Dimension> dims) {
	    numFrames = dims.size();
	    frames = new FramedSecondaryDisplay[numFrames];
	    for (int i=0; i<numFrames; i++) {
	    	frames[i] = new FramedSecondaryDisplay(i,dims.elementAt(i));
	    }
	}

    private void setDisplet(int num, AbstractDisplet d) {
        // The frame is hidden while the displet is installed and laid out, then shown again after
        // a 500 ms pause; an interrupt during the pause is restored on the thread.
        frames[num].setVisible(false);
        frames[num].setDisplet(d);
		d.validate();
		d.repaint();
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		frames[num].setVisible(true);
    }

	public static void main(String[] args) {
	    // Arguments come in pairs, so an odd count or fewer than two is rejected.
	    if (args.length<2 || args.length%2!=0) {
	        PrintStream out = System.out;
	       
	        out.println("Usage: MultiDispletTest <classname> <xresxyres> [<classname> <xresxyres>] [...]");
	        System.exit(1);
	    }
	    
	    Vector<Dimension> resos = new Vector<Dimension>();
	    Vector<AbstractDisplet> displets = new Vector<AbstractDisplet>();
	    
	    for (int i=0; i<args.length/2; i++) {
	    	// Get displet class.
		    AbstractDisplet ad = null;
			
			try {
				Class<?> displetClass = Class.forName(args[2*i]);
				ad = (AbstractDisplet)displetClass.newInstance();
			} catch (ClassNotFoundException e) {
				System.out.println("Error: '"+args[2*i]+"': No such class.");
				System.exit(1);
			} catch (InstantiationException e) {
				System.out.println("Error: Problem instantiating displet class '"+args[2*i]+"'.");
				System.exit(1);
			} catch (IllegalAccessException e) {
				System.out.println("Error: Displet class '"+args[2*i]+"' does not allow instantiation.");
				System.exit(1);
			}
	
			displets.add(ad);
			
			// Get resolution.
			
			try {
				StringTokenizer st = new StringTokenizer(args[2*i+1], "x");
				// The size must be two numbers split by "x": "800x600" gives 800 by 600, while
				// "800x600x2" or "800" is rejected.
				if (st.countTokens()!=2) {
					System.out.println("Error: String '"+args[2*i+1]+"' is not a valid frame dimension.");
	            	System.exit(1);
				}
				
				String res1 = st.nextToken();
				String res2 = st.nextToken();
				
				Dimension di = new Dimension(
	                     Integer.valueOf(res1).intValue(),
	                     Integer.valueOf(res2).intValue());
	            resos.add(di);
			} catch (NumberFormatException e) {
				System.out.println("Error: String '"+args[2*i+1]+"' is not a valid frame dimension.");
				System.exit(1);
			}
	    }
		
		MultiDispletTest mdt = null;
	
		mdt = new MultiDispletTest(resos);
		for (int i=0; i<displets.size(); i++) {
		    mdt.setDisplet(i,displets.elementAt(i));
		}
	}
}
