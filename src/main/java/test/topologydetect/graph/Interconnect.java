package test.topologydetect.graph;

import java.util.Enumeration;
import java.util.Vector;

import org.xml.sax.Attributes;

import test.topologydetect.Parseable;
import test.topologydetect.ParseableContainer;
import test.topologydetect.UnitParser;

/**
 * 
 * Representation of a <interconnect> MND-XML tag.
 * 
 * This class serves as a container for the {@link NodeIdentity} elements
 * that state which nodes of different compounds are identical.
 * 
 */
public class Interconnect implements Parseable, ParseableContainer
{

    /**
     * Representation of an <interconnect> tag; it takes no attributes.
     */
    private static final String  PARSE_TAG = "interconnect";
    private String  containerName;
    private Vector<NodeIdentity> nodeIdentList = new Vector<NodeIdentity>();
    
    static
    {
        UnitParser.registerParseable(Interconnect.class,PARSE_TAG);
    }
    
    public Interconnect()
    {
    	// Starts empty so getName never returns null before setContainerName is called.
    	containerName = "";
    }
    
    public String getName() {return containerName;}
    /**
     * Only NodeIdentity children are kept; others are ignored.
     */
    public void forwardChildren(Parseable[] children)
    {
        for(int i=0;i<children.length;i++)
        {
            if(children[i] instanceof NodeIdentity)
            	nodeIdentList.add((NodeIdentity)children[i]);
        }
    }
    /**
     * This method implements the interface {@link Parseable} and is also
     * used as a KEY for static Class references in {@link UnitParser}.
     * <br>
     * The XML tag parsed by this method is: <br>
     * &lt;<code>interconnect</code>&gt;
     */
    public String getTag() {return PARSE_TAG;}
    
    /**
     * Creates an instance of Interconnect using the XML-attributes
     * from the parser {@link UnitParser}.
     */
    public static Parseable instantiate(Attributes attr)
    {
    	return new Interconnect();
    }

	public void setContainerName(String name)
	{
		containerName = name;
	}

	/**
	 * Enumerates identities in the order they were parsed.
	 */
	public Enumeration<NodeIdentity> getNodeIdentEnum()
	{
		return nodeIdentList.elements();
	}

}
