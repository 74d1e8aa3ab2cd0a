/*
 * Parses a <link> element into one of three forms chosen by which attributes are present, and
 * prints the component forms as GraphViz edges. instantiate picks the form and calls the
 * constructor with flags; the constructor sets the two edge-shape flags that writeToDot later
 * reads to choose its output.
 */
package test.topologydetect.graph;

import java.io.PrintWriter;

import org.xml.sax.Attributes;

import test.topologydetect.Parseable;
import test.topologydetect.UnitParser;

/**
 * 
 * Representation of a <link> MND-XML tag.
 * 
 * The link elements of the MND-XML specification are defined without a name
 * attribute, so links are anonymous elements.
 * This anonymous element is in turn put into a
 * {@link Compound} component.
 *
 */
public class Link implements Parseable
{
    private static final String  PARSE_TAG = "link";
    private static final String  COMPO_ATTRIBUTE = "component";
    private static final String  INSTR_ATTRIBUTE = "instrument";
    private static final String  NODE_ATTRIBUTE = "node";
    private static final String  NODE1_ATTRIBUTE = "node1";
    private static final String  NODE2_ATTRIBUTE = "node2";
    private static final String  DIR_ATTRIBUTE = "dir";
    
    private static final String INDIR = "in";
    private static final String OUTDIR = "out";
    
    private String node1;
    private String node2;
    private String component;
    /**
     * For component links the constructor sets exactly one of these two to true; for instrument
     * links both stay false.
     */
    private boolean is2EComponentLink;
    private boolean is1EComponentLink;
    
    static
    {
        UnitParser.registerParseable(Link.class,PARSE_TAG);
    }
    
	public Link(String nd1, String nd2, String comp, String instr,
				boolean outDir, boolean compLink, boolean instrLink)
	{
		node1 = nd1;
		node2 = nd2;
		component = comp;
		
		
		if(compLink)
		{
			// A missing second node marks a one-ended link from node to component; with a second
			// node the component sits between the two nodes.
			if(nd2 == null)
			{
				is1EComponentLink = true;
				is2EComponentLink = false;
			}
			else
			{
				is1EComponentLink = false;
				is2EComponentLink = true;
			}
		}
	}

	public String getTag() {return PARSE_TAG;}
    
    public static Parseable instantiate(Attributes attr)
    {
        String compattr = attr.getValue(COMPO_ATTRIBUTE);
        String instattr = attr.getValue(INSTR_ATTRIBUTE);
        String ndattr   = attr.getValue(NODE_ATTRIBUTE);
        String nd1attr  = attr.getValue(NODE1_ATTRIBUTE);
        String nd2attr  = attr.getValue(NODE2_ATTRIBUTE);
        String dirattr  = attr.getValue(DIR_ATTRIBUTE);
        
        // Each form demands its own attributes and forbids the others' (an instrument link that
        // also has node1 fails all three tests), so any mix ends in the exception below.
        if(compattr != null && instattr != null && ndattr != null &&
           dirattr != null && nd1attr == null && nd2attr == null)
        {
            boolean dir = false;
            // Matching is exact and case-sensitive: "out" gives true, "in" gives false, anything
            // else throws.
            if(dirattr.equals(OUTDIR))
                dir = true;
            else if (dirattr.equals(INDIR))
                dir = false;
            else
                throw new IllegalArgumentException("'link': 'dir' must be either '" + INDIR + "' or '" + OUTDIR + "'.");
            return new Link(ndattr,null,compattr,instattr,dir,false,true);
        }
        else if(compattr != null && nd1attr != null && nd2attr != null &&
                ndattr == null && instattr == null && dirattr == null)
        {
            // Two-node component link: compLink is true and node2 is set, so it becomes two-ended.
            return new Link(nd1attr,nd2attr,compattr,null,false,true,false);
        }
        else if(compattr != null && ndattr != null && nd1attr == null &&
                nd2attr == null && instattr == null && dirattr == null)
        {
            // Single-node component link: the node attribute becomes node1 and node2 stays null,
            // giving a one-ended link.
            return new Link(ndattr,null,compattr,null,false,true,false);
        }
        else
            throw new IllegalArgumentException("'" + PARSE_TAG +
                    "' can only be specified as either \n" +
                    "- instrument link (with '" + INSTR_ATTRIBUTE + "','" + COMPO_ATTRIBUTE + "','" + NODE_ATTRIBUTE + "' and '" +DIR_ATTRIBUTE + "' attributes)\n" +
                    "- component link  (with '" + COMPO_ATTRIBUTE + "','" + NODE1_ATTRIBUTE + "' and '" +NODE2_ATTRIBUTE + "' attributes)\n" +
                    "- component link  (with '" + COMPO_ATTRIBUTE + "' and '" + NODE1_ATTRIBUTE + "' attributes)!");
    }
    public String getName() {return "";}
	/**
	 * Writes a GraphViz output of this Link to the {@link PrintWriter} pw.
	 * 
	 * @param pw PrintWriter to which the GraphViz output will be written
	 * @param prefix prefix before the component. Usually this is the name of the 
	 * container component of this Link.
	 */
	public void writeToDot(PrintWriter pw, String prefix)
	{
		// Node and component names are prefixed with the container name and an underscore. With
		// prefix "c1", node1 "n1", component "k" and node2 "n2", a one-ended link prints "c1_n1 --
		// c1_k;" and a two-ended one "c1_n1 -- c1_k -- c1_n2;"; instrument links print nothing.
		if(is1EComponentLink)
			pw.println(prefix + "_" +node1 +" -- " + prefix + "_" + component+ ";");
		else if(is2EComponentLink)
			pw.println(prefix + "_" +node1 +" -- " + prefix + "_" + component+ " -- " + prefix+"_"+node2+";");
	}
}
