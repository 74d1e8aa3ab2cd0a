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
 * Representation of a <component> MND-XML tag.
 * In the MND-XML specification components are defined with multiple variations.
 * This class acts as the abstract superclass for all specific components.
 * 
 * Implementations may add components and register them.
 *
 */
public abstract class AbstractComponent implements Parseable
{
    private static final String  PARSE_TAG = "component";
    private static final String  NAME_ATTRIBUTE = "name";
    private static final String  TYPE_ATTRIBUTE = "type";
    private static final String  DESC_ATTRIBUTE = "desc";
    private static final String  INSTANTIATE_METHOD = "instantiate";
    /**
     * Signature every registered subclass must expose as a public static method:
     * instantiate(Attributes, name, desc), looked up by reflection.
     */
    private static final Class[] INSTANTIATE_PARAMS = {Attributes.class,String.class,String.class};
    
    /**
     * Maps the XML 'type' value to the subclass registered for it; filled only by
     * registerSubclass, so a subclass is found only after its class has been loaded.
     */
    private static                   Hashtable<String,Class> subClasses =
        new Hashtable<String,Class>();
    
    /** Name of this AbstractComponent */
    protected String myName;
    /** Description of this AbstractComponent */
    protected String myDesc;
    
    static
    {
        // register the tag of this class with the parser
        UnitParser.registerParseable(AbstractComponent.class,PARSE_TAG);
    }
    
    /* To discover subclasses, static code blocks in the supposed subclass
     * can call this static method of the abstract superclass.
     * As soon as a subclass is loaded into the VM it will tell the superclass
     * its Class object and the subtype name.
     */ 
    protected static void registerSubclass(Class c,String t)
    {
        // contains() checks values, so a class already registered under any type is skipped; a
        // second class for an existing type replaces the first.
        if(!subClasses.contains(c))
            subClasses.put(t,c);
    }
    
    private static Class hasType(String type)
    {
        return subClasses.get(type);
    }
    /**
     * Returns the XML 'type' attribute of this AbstractComponent as defined in
     * the MND-XML manual.
     */
    public abstract String getType();
    
    /**
     * This method implements the interface {@link Parseable} and is also
     * used as a KEY for static Class references in {@link UnitParser}.
     * <br>
     * The XML tag parsed by this method is: <br>
     * &lt;<code>component</code>&gt;
     */
    public String getTag() {return PARSE_TAG;}
    public String getName() {return myName;}
    
    /**
     * Dispatches a <component> tag to the subclass named by its 'type' attribute and returns what
     * that subclass's static instantiate yields.
     */
    public static Parseable instantiate(Attributes attr)
    {
        String nameattr = attr.getValue(NAME_ATTRIBUTE);
        String typeattr = attr.getValue(TYPE_ATTRIBUTE);
        String descattr = attr.getValue(DESC_ATTRIBUTE);
        if (nameattr != null && typeattr != null)
        {
            // An unregistered type fails here, before any reflection is attempted.
            Class c = hasType(typeattr);
            if(c == null)
                throw new IllegalArgumentException(
                        "AbstractComponent: No known subclass of type '" +
                        typeattr + "'!");
            
            // dirty hack to get the static instantiate() method from subclass
            if(descattr == null) descattr = "";
            // An absent 'desc' arrives at the subclass as an empty string, never as null.
            try
            {
                Object args[] = new Object[3];
                args[0] = attr;
                args[1] = nameattr;
                args[2] = descattr;
                Method instMeth = c.getMethod(INSTANTIATE_METHOD,INSTANTIATE_PARAMS);
                // Static method, so the receiver is null; the argument order must match
                // INSTANTIATE_PARAMS.
                Object o = instMeth.invoke(null,args);
                // A null result from the subclass falls through to the missing-attribute exception
                // below.
                if(o != null)
                {
                    return (Parseable)o;
                }
            }
            catch (NoSuchMethodException e)
            {
                throw new IllegalArgumentException("AbstractComponent" +
                        " subclass '" + c + "' doesn't have an instantiation method!");
            }
            catch (IllegalAccessException e)
            {
                throw new IllegalArgumentException("AbstractComponent" +
                        " subclass '" + c + "' doesn't have a public instantiation method!");
            }
            catch (InvocationTargetException e)
            {
                // The subclass's own exception is unwrapped so its message reaches the caller.
                throw new IllegalArgumentException("AbstractComponent" +
                        " subclass '" + c + "' hiccupped during instantiation: " + e.getCause().getMessage());
            }
        }
        // Reached when 'name' or 'type' is absent, and also when the subclass returned null.
        throw new IllegalArgumentException("'" + PARSE_TAG + "' needs to have at least 'name' and 'type' attributes!");
    }
    
    /**
     * Writes a GraphViz output of this AbstractComponent to the {@link PrintWriter} pw.
     * 
     * @param pw PrintWriter to which the GraphViz output will be written
     * @param prefix prefix before the component. Usually this is the name of the 
     * container component of this AbstractComponent.
     */
    public abstract void writeToDot(PrintWriter pw,String prefix);
}
