/*
 * Builds the object for a <location> element: the parser calls instantiate with the tag's
 * attributes, then passes the element's parsed children to forwardChildren, which keeps the
 * GeoReference ones in their given order. A Compound accepts at most one such location and throws
 * on a second.
 */
package test.topologydetect.graph;

import java.util.Vector;

import org.xml.sax.Attributes;

import test.topologydetect.Parseable;
import test.topologydetect.ParseableContainer;
import test.topologydetect.UnitParser;

public class CompoundLocation implements Parseable, ParseableContainer
{
    private static final String  PARSE_TAG = "location";
    private static final String  TYPE_ATTRIBUTE = "type";
    private static final String  GEOM_ATTRIBUTE = "geometry";
    private static final String  COORD_ATTRIBUTE = "coord";
    
    private Vector<GeoReference> myGeoRefs = new Vector<GeoReference>();
    
    static
    {
        UnitParser.registerParseable(CompoundLocation.class,PARSE_TAG);
    }
    
    public CompoundLocation(String type, String geom, String coord){}
    public String getTag() {return PARSE_TAG;}
    
    /**
     * Requires all three of type, coord and geometry; if any is missing it throws
     * IllegalArgumentException instead of returning. The constructor takes geometry before coord,
     * so the arguments are reordered in the call below.
     */
    public static Parseable instantiate(Attributes attr)
    {
        String typeattr = attr.getValue(TYPE_ATTRIBUTE);
        String coordattr = attr.getValue(COORD_ATTRIBUTE);
        String geomattr = attr.getValue(GEOM_ATTRIBUTE);
        if (typeattr != null && coordattr != null && geomattr != null)
            return new CompoundLocation(typeattr,geomattr,coordattr);
        else
            throw new IllegalArgumentException("'" + PARSE_TAG +
                                               "' needs to have '" +
                                               TYPE_ATTRIBUTE  + "', '" +
                                               COORD_ATTRIBUTE + "' and '" +
                                               GEOM_ATTRIBUTE  + "' attributes!");
    }
    
    public String getName() {return "";}
    public void forwardChildren(Parseable[] children)
    {
        // Children of any other type are skipped without error.
        for(int i=0;i<children.length;i++)
        {
            if(children[i] instanceof GeoReference)
                myGeoRefs.add((GeoReference)children[i]);
        }
    }
}
