/*
 * Turns a <georeference> element into a longitude/latitude point with an optional altitude; the
 * static block registers the tag with UnitParser when the class loads so the parser can reach
 * instantiate.
 */
package test.topologydetect.graph;

import org.xml.sax.Attributes;

import test.topologydetect.Parseable;
import test.topologydetect.UnitParser;

public class GeoReference implements Parseable
{
    private static final String  PARSE_TAG = "georeference";
    private static final String  LON_ATTRIBUTE = "lon";
    private static final String  LAT_ATTRIBUTE = "lat";
    private static final String  ALT_ATTRIBUTE = "alt";
    
    private double  longitude;
    private double  latitude;
    private double  altitude;
    /**
     * False when no alt attribute was given; altitude then holds 0.0, so only this flag separates
     * a missing altitude from a real altitude of zero.
     */
    private boolean hasAltitude;
        
    static
    {
        UnitParser.registerParseable(GeoReference.class,PARSE_TAG);
    }
    
    public GeoReference(double lon, double lat, double alt, boolean hasAlt)
    {
        longitude = lon;
        latitude = lat;
        altitude = alt;
        hasAltitude = hasAlt;
    }
    public String getTag() {return PARSE_TAG;}
    
    public static Parseable instantiate(Attributes attr)
    {
        String lonattr = attr.getValue(LON_ATTRIBUTE);
        String latattr = attr.getValue(LAT_ATTRIBUTE);
        String altattr = attr.getValue(ALT_ATTRIBUTE);
        // lon and lat are mandatory; text that is not a number makes Double.valueOf throw
        // NumberFormatException, itself an IllegalArgumentException. For example lon="8.5"
        // lat="47.3" without alt yields (8.5, 47.3, 0.0, false).
        if (lonattr != null && latattr != null )
        {
            if(altattr != null)
                return new GeoReference(
                        Double.valueOf(lonattr).doubleValue(),
                        Double.valueOf(latattr).doubleValue(),
                        Double.valueOf(altattr).doubleValue(),true);
            else
                return new GeoReference(
                        Double.valueOf(lonattr).doubleValue(),
                        Double.valueOf(latattr).doubleValue(),
                        0.0,false);
        }
        else
            throw new IllegalArgumentException("'" + PARSE_TAG +
                                               "' needs to have '" +
                                               LON_ATTRIBUTE + "' and '" +
                                               LAT_ATTRIBUTE + "' attributes!");
    }
    
	public String getName() {return "";}
}
