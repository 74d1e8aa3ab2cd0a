/*
 * Builds a UnitContainer from a unit definition XML stream with a SAX handler, parsing fully
 * inside the constructor so that getContainer is ready once construction returns. Tags other than
 * unit are mapped through a shared static table to classes whose public static
 * instantiate(Attributes) method creates the element object. Open elements sit on a stack. When
 * one closes, it is popped and forwarded to the element below it, or to the unit container if none
 * is left. Parser setup, SAX and I/O errors end the process with status 1.
 */
package test.topologydetect;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Stack;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class UnitParser extends DefaultHandler
{
    private static final String INSTANTIATE_METHOD = "instantiate";
    private static final Class[] INSTANTIATE_PARAMS = new Class[] { Attributes.class };

    private Stack<Parseable> parseStack;
    /**
     * Static and shared by all parsers, this maps each tag to a class and is filled by
     * registerParseable; the first registration for a tag wins.
     */
    private static Hashtable<String, Class> triggers = new Hashtable<String, Class>();
    private static SAXParserFactory myParserFactory = SAXParserFactory.newInstance();
    private UnitContainer myContainer = null;

    public static void registerParseable(Class c, String tag)
    {
        try
        {
            // A tag already present keeps its class. Hashtable rejects a null tag or class with an
            // exception, which is printed and swallowed here.
            if (!triggers.containsKey(tag))
            {
                triggers.put(tag, c);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public UnitParser(InputStream is)
    {
        parseStack = new Stack<Parseable>();
        // Parsing runs in the constructor, so the stack must exist before parseFile starts
        // delivering callbacks.
        parseFile(is);
    }

    private void parseFile(InputStream is)
    {
        // Only checked parser exceptions are caught here; an IllegalArgumentException thrown from
        // UnitContainer reaches the caller of the constructor.
        try
        {
            // Parser initialisieren
            SAXParser parse = myParserFactory.newSAXParser();
            XMLReader xr = parse.getXMLReader();
            // Do not resolve external entities
            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // Parser mit CH verbinden
            xr.setContentHandler(this);
            // Einlesevorgang beginnen
            xr.parse(new InputSource(is));
        }
        catch (ParserConfigurationException e)
        {
            e.printStackTrace();
            System.exit(1);
        }
        catch (SAXException e)
        {
            e.printStackTrace();
            System.exit(1);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            System.exit(1);
        }
    }

    /*
     * Callback method for ContentHandler, this is called when end of an element
     * is reached
     */
    @Override
    public void endElement(String uri, String lname, String qname) throws SAXException
    {
        // Only report if the tag is not <UnitContainer> and if UnitParser is
        // aware of that tag
        if ((!qname.equals(UnitContainer.getParseTag())) && (!parseStack.isEmpty())
                && (parseStack.peek().getTag().equals(qname)))
        {
            // This is reached only when the top of the stack carries the closing tag. The unit
            // element itself is never on the stack, so its end tag is skipped.
            Parseable closingElement = parseStack.pop();
            // The Parseable to be forwarded
            Parseable[] children = new Parseable[1];
            children[0] = closingElement;
            // Forward children
            if (!parseStack.isEmpty())
            {
                // With a parent open, the child goes to that parent. For example, in
                // <unit><a><b/></a></unit>, b is forwarded to a, and a, closing with an empty
                // stack, goes to the unit container.
                Parseable parentElement = parseStack.peek();
                if (!(parentElement instanceof ParseableContainer))
                {
                    throw new SAXException(closingElement.getTag() + " '" + closingElement.getName()
                            + "' needs to have a parent, but class '" + parentElement.toString()
                            + "' does not implement ParseableContainer.");
                }
                ((ParseableContainer) parentElement).forwardChildren(children);
            }
            else
            {
                // An element that closes before any unit element was opened means the unit tag was
                // not the root.
                if (myContainer == null)
                {
                    throw new SAXException("Input file: '" + UnitContainer.getParseTag()
                            + "' is supposed to be the root class!");
                }
                else
                {
                    myContainer.forwardChildren(children);
                }
            }
        }
    }

    @Override
    public void startElement(String uri, String lname, String qname, Attributes attr) throws SAXException
    {
        // Special Tag: unit container
        if (qname.equals(UnitContainer.getParseTag()))
        {
            // A second unit element in one file is rejected. The unit is never pushed onto the
            // stack, only kept in myContainer.
            if (myContainer != null)
            {
                throw new SAXException("Oops, we can't have more than one "
                        + UnitContainer.getParseTag() + " per definition file!");
            }
            UnitContainer uc = UnitContainer.instantiate(attr);
            if (uc == null)
            {
                throw new SAXException("Unit could not be instantiated.");
            }
            myContainer = uc;
            return;
        }

        // Is there actually a class implemented that will take this action?
        Class triggerClass = triggers.get(qname);
        // Any tag not in the table aborts parsing with a SAXException.
        if (triggerClass == null)
        {
            throw new SAXException("Unknown tag: '" + qname + "'");
        }
        Object[] args = new Object[1];
        args[0] = attr;
        try
        {
            // Looks up a public method instantiate(Attributes) and invokes it with a null target,
            // so that method is expected to be static. The result is cast to Parseable, and a
            // result of another type throws ClassCastException.
            Method instMeth = triggerClass.getMethod(INSTANTIATE_METHOD, INSTANTIATE_PARAMS);
            Object invokeInstance = instMeth.invoke(null, (Object[]) args);
            if (invokeInstance == null)
            {
                throw new SAXException("Class '" + triggerClass
                        + "' returned NULL upon instantiation. It it implemented?");
            }
            Parseable parseable = (Parseable) invokeInstance;
            parseStack.push(parseable);
        }
        catch (NoSuchMethodException e)
        {
            throw new SAXException("Class '" + triggerClass + "' doesn't have an instantiation method!");
        }
        catch (IllegalAccessException e)
        {
            throw new SAXException("Class '" + triggerClass + "' doesn't have a public instantiation method!");
        }
        catch (InvocationTargetException e)
        {
            // Exceptions thrown inside instantiate arrive wrapped; the cause's message is added to
            // the text, and the original is kept as the cause.
            throw new SAXException("Class '" + triggerClass + "' hiccupped during instantiation: \n"
                    + e.getCause().getMessage(), e);
        }

    }

    public UnitContainer getContainer()
    {
        // Null until a unit element has been started.
        return myContainer;
    }

}
