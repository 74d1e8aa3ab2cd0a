package test.topologydetect.graph;

import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;

import org.xml.sax.Attributes;

import test.topologydetect.Parseable;
import test.topologydetect.UnitParser;

/**
 * 
 * Representation of a <node> MND-XML tag.
 * In the MND-XML specification nodes are defined with multiple variations.
 * This class acts as the abstract superclass for all specific node types.
 * 
 * Specific implementations may add nodes types and register them.
 *
 */
public abstract class AbstractNode implements Parseable
{
    private static final String  PARSE_TAG = "node";
    private static final String  NAME_ATTRIBUTE = "name";
    private static final String  TYPE_ATTRIBUTE = "type";
    private static final String  DESC_ATTRIBUTE = "desc";
    private static final String  INSTANTIATE_METHOD = "instantiate";
    /**
     * Signature every registered node subclass must expose as a public static method:
     * instantiate(Attributes, name, desc).
     */
    private static final Class[] INSTANTIATE_PARAMS = {Attributes.class,String.class,String.class};
    
    /**
     * Maps the XML 'type' value to the registered subclass; lookups succeed only for classes that
     * are already loaded.
     */
    private static                   Hashtable<String,Class> subClasses = new Hashtable<String,Class>();
    
    /** Name of this AbstractNode*/
    protected String myName;
    /** Description of this AbstractNode*/
    protected String myDesc;
    
    static
    {
        // register the tag of this class with the parser
        UnitParser.registerParseable(AbstractNode.class,PARSE_TAG);
    }
    
    /* To discover subclasses, static code blocks in the supposed subclass
     * can call this static method of the abstract superclass.
     * As soon as a subclass is loaded into the VM it will tell the superclass
     * its Class object and the subtype name.
     */ 
    protected static void registerSubclass(Class c,String t)
    {
        // contains() checks values, not keys: a class already registered is skipped, and a new
        // class for an existing type overwrites it.
        if(!subClasses.contains(c))
            subClasses.put(t,c);
    }
    
    private static Class hasType(String type)
    {
        return subClasses.get(type);
    }
    /**
     * Returns the XML 'type' attribute of this AbstractNode as defined in
     * the MND-XML manual.
     */
    public abstract String getType();
    
    /**
     * This method implements the interface {@link Parseable} and is also
     * used as a KEY for static Class references in {@link UnitParser}.
     * <br>
     * The XML tag parsed by this method is: <br>
     * &lt;<code>node</code>&gt;
     */
    public String getTag() {return PARSE_TAG;}
    public String getName() {return myName;}
    
    /**
     * Dispatches a <node> tag to the subclass named by its 'type' attribute through reflection.
     */
    public static Parseable instantiate(Attributes attr)
    {
        String nameattr = attr.getValue(NAME_ATTRIBUTE);
        String typeattr = attr.getValue(TYPE_ATTRIBUTE);
        String descattr = attr.getValue(DESC_ATTRIBUTE);
        if (nameattr != null && typeattr != null)
        {
            // An unknown type is rejected before any reflection.
            Class c = hasType(typeattr);
            if(c == null)
                throw new IllegalArgumentException(
                        "AbstractNode: No known subclass of type '" +
                        typeattr + "'!");
            
            // dirty hack to get the static instantiate() method from subclass
            if(descattr == null) descattr = "";
            // An absent 'desc' is passed on as an empty string.
            try
            {
                Object args[] = new Object[3];
                args[0] = attr;
                args[1] = nameattr;
                args[2] = descattr;
                Method instMeth = c.getMethod(INSTANTIATE_METHOD,INSTANTIATE_PARAMS);
                // Static invocation with a null receiver; the argument order must match
                // INSTANTIATE_PARAMS.
                Object o = instMeth.invoke(null,args);
                // A null result falls through to the missing-attribute exception below.
                if(o != null)
                {
                    return (Parseable)o;
                }
            }
            catch (NoSuchMethodException e)
            {
                throw new IllegalArgumentException("AbstractNode" +
                        " subclass '" + c + "' doesn't have an instantiation method!");
            }
            catch (IllegalAccessException e)
            {
                throw new IllegalArgumentException("AbstractNode" +
                        " subclass '" + c + "' doesn't have a public instantiation method!");
            }
            catch (InvocationTargetException e)
            {
                // Unwraps the subclass's own exception so its message is reported.
                throw new IllegalArgumentException("AbstractNode" +
                        " subclass '" + c + "' hiccupped during instantiation: " + e.getCause().getMessage());
            }
        }
        // Reached when 'name' or 'type' is absent, or when the subclass returned null.
        throw new IllegalArgumentException("'" + PARSE_TAG + "' needs to have at least 'name' and 'type' attributes!");
    }
    
    /**
     * Writes a GraphViz output of this AbstractNode to the {@link PrintWriter} pw.
     * 
     * @param pw PrintWriter to which the GraphViz output will be written
     * @param prefix prefix before the component. Usually this is the name of the 
     * container component of this AbstractNode.
     */
    public abstract void writeToDot(PrintWriter pw,String prefix);
    
}
