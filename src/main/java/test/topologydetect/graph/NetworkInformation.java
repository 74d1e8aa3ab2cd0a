/*
 * Represents a <network> element; instantiate requires its mac-addr attribute and otherwise throws
 * IllegalArgumentException, and the static block registers the tag with UnitParser when the class
 * loads.
 */
package test.topologydetect.graph;

import org.xml.sax.Attributes;

import test.topologydetect.Parseable;
import test.topologydetect.UnitParser;

public class NetworkInformation implements Parseable
{
    private static final String  PARSE_TAG = "network";
    private static final String  MACADDR_ATTRIBUTE = "mac-addr";
    
    static
    {
        UnitParser.registerParseable(NetworkInformation.class,PARSE_TAG);
    }
    
    public NetworkInformation(String mac){}
    
    public String getTag() {return PARSE_TAG;}
    
    public static Parseable instantiate(Attributes attr)
    {
        String macattr = attr.getValue(MACADDR_ATTRIBUTE);
        if (macattr != null)
            return new NetworkInformation(macattr);
        else
            throw new IllegalArgumentException("'" + PARSE_TAG + "' needs to have a '" + MACADDR_ATTRIBUTE + "' attribute!");
    }
    /**
     * Always the empty string, as the element has no name attribute.
     */
    public String getName() {return "";}
}
