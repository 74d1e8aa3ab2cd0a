package test.topologydetect.graph;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

import org.xml.sax.Attributes;

import test.topologydetect.Parseable;
import test.topologydetect.ParseableContainer;
import test.topologydetect.UnitParser;

/**
 * 
 * Representation of a <compound> MND-XML tag.
 * In the MND-XML specification compounds are defined as logical
 * components that are grouped by certain criteria.
 * Usually compounds are assigned to different physical locations.
 *
 */
public class Compound implements Parseable, ParseableContainer
{
    private static final String  PARSE_TAG = "compound";
    private static final String  NAME_ATTRIBUTE = "name";
    
    /**
     * Stays null until a <location> child arrives; at most one location is allowed.
     */
    private CompoundLocation                myLocation = null;
    private Vector<AbstractNode>            nodeList;
    private Vector<AbstractComponent>       compoList;
    private Vector<Link>                    linkList;
    private Vector<AbstractInstrument>      instrList;
    
    /** Name of this Compound*/
    private String myName;
    
    static
    {
        UnitParser.registerParseable(Compound.class,PARSE_TAG);
    }
    
    public Compound(String name)
    {
        myName = name;
        nodeList = new Vector<AbstractNode>();
        compoList = new Vector<AbstractComponent>();
        linkList = new Vector<Link>();
        instrList = new Vector<AbstractInstrument>();
    }
    
    /**
     * Lists nodes, components, links and instruments in that order; an empty list prints as {}.
     */
    public String toString()
    {
        String ret = "Compound [nodes= {";
        
        for(int i=0;i<nodeList.size();i++)
        {
            if(i>0)
                ret += ",";
            ret += nodeList.elementAt(i).toString();
        }
        ret += "}, components= {";
        for(int i=0;i<compoList.size();i++)
        {
            if(i>0)
                ret += ",";
            ret += compoList.elementAt(i).toString();
        }
        ret += "}, links= {";
        for(int i=0;i<linkList.size();i++)
        {
            if(i>0)
                ret += ",";
            ret += linkList.elementAt(i).toString();
        }
        ret += "}, instruments= {";
        for(int i=0;i<instrList.size();i++)
        {
            if(i>0)
                ret += ",";
            ret += instrList.elementAt(i).toString();
        }
        ret += "} ";
        
        ret += "]";
        return ret;
    }
    
    public String getName() {return myName;}
    /**
     * Sorts parsed children into typed lists by class; children of any other type are silently
     * dropped.
     */
    public void forwardChildren(Parseable[] children)
    {
        for(int i=0;i<children.length;i++)
        {
            if(children[i] instanceof AbstractComponent)
                compoList.add((AbstractComponent)children[i]);
            else if(children[i] instanceof AbstractNode)
                nodeList.add((AbstractNode)children[i]);
            else if(children[i] instanceof Link)
                linkList.add((Link)children[i]);
            else if(children[i] instanceof AbstractInstrument)
                instrList.add((AbstractInstrument)children[i]);
            else if(children[i] instanceof CompoundLocation)
            {
                // A second location child aborts parsing instead of replacing the first one.
                if(myLocation != null)
                    throw new IllegalArgumentException("Compound" + 
                            " '" + myName + "' cannot have more than one location!");
                myLocation = (CompoundLocation)children[i];
            }
        }
    }
    /**
     * This method implements the interface {@link Parseable} and is also
     * used as a KEY for static Class references in {@link UnitParser}.
     * <br>
     * The XML tag parsed by this method is: <br>
     * &lt;<code>compound</code>&gt;
     */
    public String getTag() {return PARSE_TAG;}
    
    /**
     * Creates an instance of compound using the XML-attributes
     * from the parser {@link UnitParser}.
     */
    public static Parseable instantiate(Attributes attr)
    {
        String nameattr = attr.getValue(NAME_ATTRIBUTE);
        if (nameattr != null)
            return new Compound(nameattr);
        else
            throw new IllegalArgumentException("'" + PARSE_TAG + "' needs to have a '" + NAME_ATTRIBUTE + "' attribute!");
    }
    
    /**
     * Writes a GraphViz output of this Compound to the {@link PrintWriter} pw.
     * 
     * @param pw PrintWriter to which the GraphViz output will be written
     */
    public void writeToDot(PrintWriter pw)
    {
        // Output order is nodes, then components, then links, each prefixed with this compound's
        // name; instruments and the location are not written.
        Enumeration<AbstractNode> en = nodeList.elements();
        while(en.hasMoreElements())
        {
            AbstractNode n = en.nextElement();
            n.writeToDot(pw,myName);
        }
        Enumeration<AbstractComponent> ec = compoList.elements();
        while(ec.hasMoreElements())
        {
            AbstractComponent c = ec.nextElement();
            c.writeToDot(pw,myName);
        }
        
        Enumeration<Link> el = linkList.elements();
        while(el.hasMoreElements())
        {
            Link l = el.nextElement();
            l.writeToDot(pw,myName);
        }
    }
}
