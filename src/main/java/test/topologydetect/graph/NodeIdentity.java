/*
 * Parses a <node-identity> element stating that node1 of compound1 and node2 of compound2 are the
 * same node. Interconnect collects these from its children and hands them out through
 * getNodeIdentEnum, where the getters expose the four names.
 */
package test.topologydetect.graph;

import org.xml.sax.Attributes;

import test.topologydetect.Parseable;
import test.topologydetect.UnitParser;

public class NodeIdentity implements Parseable
{

    private static final String  PARSE_TAG = "node-identity";
    private static final String  COM1_ATTRIBUTE = "compound1";
    private static final String  COM2_ATTRIBUTE = "compound2";
    private static final String  ND1_ATTRIBUTE = "node1";
    private static final String  ND2_ATTRIBUTE = "node2";
    
    private String  compound1;
    private String  compound2;
    private String  node1;
    private String  node2;
        
    static
    {
        UnitParser.registerParseable(NodeIdentity.class,PARSE_TAG);
    }
    
    /**
     * Parameters pair each compound with its node, (c1, n1, c2, n2), unlike the field order;
     * instantiate passes them in that paired order.
     */
    public NodeIdentity(String c1,String n1,String c2,String n2)
    {
    	compound1 = c1;
    	compound2 = c2;
    	node1 = n1;
    	node2 = n2;
    }
    
    public String getNode1() {return node1;}
    public String getNode2() {return node2;}
    public String getCompound1() {return compound1;}
    public String getCompound2() {return compound2;}
    public String getTag() {return PARSE_TAG;}
    
    public static Parseable instantiate(Attributes attr)
    {
    	String com1attr = attr.getValue(COM1_ATTRIBUTE);
    	String com2attr = attr.getValue(COM2_ATTRIBUTE);
    	String nd1attr = attr.getValue(ND1_ATTRIBUTE);
    	String nd2attr = attr.getValue(ND2_ATTRIBUTE);
        // All four attributes are required; if any one is missing no object is built and the
        // IllegalArgumentException names all four.
        if (com1attr != null && com2attr != null && nd1attr != null &&
        	nd2attr != null)
            return new NodeIdentity(com1attr,nd1attr,com2attr,nd2attr);
        else
            throw new IllegalArgumentException("'" + PARSE_TAG +
                    "' needs to have '" + COM1_ATTRIBUTE + "', '" +
                    COM2_ATTRIBUTE + "', '" + ND1_ATTRIBUTE + "' and '" +
                    ND2_ATTRIBUTE + "' attributes!");
    }
    
	/**
	 * Returns the empty string since the element carries no name of its own.
	 */
	public String getName() {return "";}
}
