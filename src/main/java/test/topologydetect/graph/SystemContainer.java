/*
 * Keeps the system's compounds and interconnects, each unique by name within its own list, and
 * draws them as a picture. addUnit feeds a UnitContainer's compounds and interconnect through
 * addCompound and addInterconnect, which reject a repeated name and lock the list they change.
 * renderDot writes every compound and every interconnect node pair into a Graphviz DOT file, runs
 * the fdp layout program to make a PNG, and loads that PNG as an Image. Topology events are
 * received but only logged.
 */
package test.topologydetect.graph;

import java.awt.Image;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.Vector;

import javax.imageio.ImageIO;

import test.topologydetect.TopoEvent;
import test.topologydetect.TopoEventListener;
import test.topologydetect.UnitContainer;

public class SystemContainer implements TopoEventListener {
    private Vector <Compound> compounds = new Vector<Compound>();
    private Vector <Interconnect> interconnects = new Vector<Interconnect>();

    /**
     * Returns null if the two files cannot be recreated or the thread is interrupted. An
     * IOException while writing or running fdp is only printed, and the method still tries to read
     * the PNG, which may then be the empty file made above; ImageIO.read yields null for a file it
     * cannot decode.
     */
    public Image renderDot () {
	String dotfile = "/tmp/test.dot";
	String picfile = "/tmp/test.png";
	
	// Both files are made anew by this user, so no link or file that another user left at these
	// names is written through or read back.
	try {
	    for (String name : new String[] {dotfile, picfile}) {
		Files.deleteIfExists (Paths.get (name));
		Files.createFile (Paths.get (name));
	    }
	} catch (IOException e) {
	    e.printStackTrace();
	    return null;
	}
	File f1 = new File (dotfile);
	try {
	    // The false argument overwrites rather than appends, and the true argument flushes on each
	    // println.
	    PrintWriter pw = new PrintWriter (new BufferedWriter (new FileWriter (f1, false)), true);
	    // The DOT header declares an undirected graph; overlap=false asks the layout to keep nodes
	    // from overlapping.
	    pw.println ("graph {");
	    pw.println ("  overlap=false;");
	    pw.println ("  fontsize=3;");
	    Enumeration <Compound> ce = compounds.elements();
	    while (ce.hasMoreElements()) {
		Compound c = ce.nextElement();
		// Each compound writes its own node statements.
		c.writeToDot(pw);
	    }
	    Enumeration <Interconnect> ie = interconnects.elements();
	    while (ie.hasMoreElements()) {
		Interconnect i = ie.nextElement();
		Enumeration <NodeIdentity> ne = i.getNodeIdentEnum();
		while (ne.hasMoreElements()) {
		    NodeIdentity n = ne.nextElement();
		    // One undirected edge per NodeIdentity, with ends named compound_node; compounds A and
		    // B with nodes n1 and n2 give "A_n1 -- B_n2;".
		    pw.println (n.getCompound1()+"_"+n.getNode1()+" -- "+n.getCompound2()+"_"+n.getNode2()+";");
		}
	    }
	    pw.println ("}");
	    // Closing flushes the whole DOT file before fdp reads it.
	    pw.close();

	    // -Gstart=1 fixes the layout's random seed, so the same graph is laid out the same way
	    // each time, and -Gepsilon sets how small a change ends the layout loop.
	    Process pr = Runtime.getRuntime().exec ("fdp -Tpng -Gepsilon=0.0001 -Gstart=1 "+dotfile+" -o "+picfile);
	    // Waiting until fdp exits makes sure the PNG is fully written before it is read.
	    pr.waitFor();

	} catch (IOException e) {
	    e.printStackTrace();
	} catch (InterruptedException e) {
	    // Restores the interrupt flag so callers can still see the interrupt.
	    Thread.currentThread().interrupt();
	    return null;
	}
	File f = new File (picfile);
	Image ret = null;
	// load the image   
	try {
	    ret = ImageIO.read(f);
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return ret;
    }

    /**
     * A null argument is ignored. A name already in the list throws IllegalArgumentException and
     * leaves the list unchanged. The check is a linear scan under the list's lock, so two threads
     * cannot both add the same name.
     */
    public String addCompound (Compound p) {
	String retval = null;
	synchronized (compounds) {
	    if (p != null) {    // TODO: Check if I can use the default method ...
		boolean samename = false;
		Enumeration <Compound> en = compounds.elements();
		while (!samename && en.hasMoreElements()) {
		    Compound c = en.nextElement();
		    if (p.getName().equals(c.getName())) {
			samename = true;
		    }
		}
		if (samename) {
		    throw new IllegalArgumentException("Tried to define more than one compound named '" + p.getName() + "'!.");
		} else {
		    compounds.add(p);
		}
	    }
	}
	return retval;
    }

    /**
     * Works like addCompound, but names are only compared with other interconnects, never with
     * compounds.
     */
    public String addInterconnect (Interconnect p) {
	String retval = null;
	synchronized (interconnects) {
	    if (p != null) {    // TODO: Check if I can use the default method ...
		boolean samename = false;
		Enumeration <Interconnect> en = interconnects.elements();
		while (!samename && en.hasMoreElements()) {
		    Interconnect c = en.nextElement();
		    if (p.getName().equals(c.getName())) {
			samename = true;
		    }
		}
		if (samename) {
		    throw new IllegalArgumentException("Tried to define more than one interconnect named '" + p.getName() + "'!.");
		} else {
		    interconnects.add(p);
		}
	    }
	}
	return retval;
    }
    public String rereadCompound (Compound p) {
	String retval = null;
	synchronized (compounds) {
	    Enumeration <Compound> en = compounds.elements();
	    while (en.hasMoreElements()) {
		en.nextElement();
	    }
	}
	return retval;
    }
    /**
     * Removes the first compound whose name equals the given one and returns true; the loop stops
     * once retval is true. A null name or no match returns false.
     */
    public boolean removeCompound (String name) {
	boolean retval = false;
	synchronized (compounds) {
	    Enumeration <Compound> en = compounds.elements();
	    while (!retval && en.hasMoreElements()) {
		Compound c = en.nextElement();
		if (name != null) {
		    if (name.equals(c.getName())) {
			retval = true;
			compounds.remove(c);
		    }
		}
	    }
	}
	return retval;
    }

    @Override
    public void topologyChanged (TopoEvent e) {
	// TODO: Resynchronize entire model ...
	System.out.println("System container reload");
    }

    /**
     * If a compound name is already taken, the exception stops the loop: compounds added before it
     * stay added and the interconnect is not added.
     */
    public void addUnit (UnitContainer uc) {
	Enumeration <Compound> ec = uc.getCompoundEnum();
	while (ec.hasMoreElements()) {
	    Compound c = ec.nextElement();
	    addCompound(c);
	}
	addInterconnect (uc.getInterconnect());
    }

}
