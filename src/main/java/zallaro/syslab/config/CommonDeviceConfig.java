/*
 * Loads a device's XML configuration and returns the one device-specific child element whose exact
 * class is the requested type, filled in with values from its enclosing elements. deserialize
 * passes the file to the XML helper with DeviceConfig, the requested type and any extra types. It
 * then checks the structure step by step and copies the device name, tag names, and the poll
 * server's type and simulate flag into that child. validate and the static helpers each throw
 * IllegalArgumentException with a "HardwareConfig Deserialization" prefix and the failing XML
 * path. Jackson auto-detection is switched off for every member kind, so Jackson finds no property
 * by default.
 */
package zallaro.syslab.config;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import zallaro.syslab.util.xml.XmlSerializationHelper;

/**
 * The root-element annotation lets PollServerConfig's element reference resolve to a subclass by
 * its own element name, as long as that subclass is among the classes handed to the XML helper.
 */
@XmlRootElement
@JsonAutoDetect(
	fieldVisibility = Visibility.NONE,
	creatorVisibility = Visibility.NONE,
	getterVisibility = Visibility.NONE,
	isGetterVisibility = Visibility.NONE,
	setterVisibility = Visibility.NONE
)
public class CommonDeviceConfig implements DeviceConfigInterface {

	private static final long serialVersionUID = -7085712559754389077L;

	/**
	 * The four fields below carry no XML annotation; deserialize fills them from the enclosing
	 * device and pollserver elements, not from this element's attributes.
	 */
	private String deviceName;
	/**
	 * Stays null when the device has no tag elements; getTagList turns that into an empty array.
	 */
	private String[] deviceTags;
	private String pollServerType;
	private Boolean pollServerSimulate;
	
	/**
	 * These attributes are read straight from this element; the boxed Double fields stay null when
	 * an attribute is absent.
	 */
	@XmlAttribute
    protected String name;
    
	@XmlAttribute
    protected Double latitude;
	
	@XmlAttribute
    protected Double longitude;
    
	@XmlAttribute
    protected Double altitude;
    
	@XmlAttribute
    protected String manufacturer;
    
	@XmlAttribute
    protected String type;
    
	@XmlAttribute
    protected String serial;
    
	@XmlAttribute
    protected String location;
	
	/**
	 * Each check below throws before any later step runs, so a returned object has passed all of
	 * them. Extra types are needed for any other classes the subclass's XML uses.
	 */
	protected static <T> T deserialize(String configPath, Class<T> configType, Class<?>... additionalTypes)
    {
    	// Holds the element name that the next error message reports.
    	String propertyName = "";
		
		///xml object serialization.
    	Class<?>[] types = new Class<?>[2 + additionalTypes.length];
    	
    	for(int i=0;i<types.length;i++)
    	{
    		// Example: configType Foo with one additional type Bar gives types [DeviceConfig, Foo,
    		// Bar].
    		types[i] = i == 0 ? DeviceConfig.class : i == 1 ? configType : additionalTypes[i - 2];
    	}
    	
    	File file = new File(configPath);
    	
    	// Checked before parsing so a wrong path is reported as a missing file rather than as a
    	// parse problem.
    	if(!file.exists())//add check for file existense.
    	{
    		throw new IllegalArgumentException("HardwareConfig Deserialization: Config file does not exist '" + configPath + "'");
    	}

    	DeviceConfig deviceConfig = (DeviceConfig) XmlSerializationHelper.Deserialize(file, types);
    	propertyName = "device";
    	
    	// A null result is reported as a missing device root element.
    	if(deviceConfig == null)//add check for deserialization failure.
    	{
    		throw new IllegalArgumentException("HardwareConfig Deserialization: Missing root xml element '<" + propertyName + ">'");
    	}

    	propertyName = "pollserver";
    	// A null list means the file had no pollserver elements at all.
    	if(deviceConfig.getPollServers() == null || deviceConfig.getPollServers().size() < 1)/// check for pollserver.
    	{
			throw new IllegalArgumentException("HardwareConfig Deserialization: Missing " + propertyName + " xml element '<" + propertyName + ">'");
        }
    	
    	// The match is on the exact class, so a child whose class is a subclass of configType is
    	// not counted.
    	List<PollServerConfig> pollServerConfigs = deviceConfig.getPollServers().stream()
    																			.filter(x -> x.getCommonDevice() != null && x.getCommonDevice().getClass().equals(configType))
    																			.collect(Collectors.toList());
			
		if(pollServerConfigs.size() > 1)/// check for more than one pollserver elements of correct type
		{
			throw new IllegalArgumentException("HardwareConfig Deserialization: More than one " + propertyName + " xml element, with the correct type of child element was found [element: <" + propertyName + ">, type: " + configType.getSimpleName() + "]");
		}
		
		if(pollServerConfigs.size() < 1)/// check for no pollserver elements of correct type
		{
			throw new IllegalArgumentException("HardwareConfig Deserialization: No " + propertyName + " xml element, with the correct type of child element was found [element: <" + propertyName + ">, type: " + configType.getSimpleName() + "]");
		}
		
		PollServerConfig pollServerConfig = pollServerConfigs.get(0);
		
		if(pollServerConfig.getCommonDevice() == null)/// check for missing child element of the pollserver element
		{
			throw new IllegalArgumentException("HardwareConfig Deserialization: Missing child element for " + propertyName + " xml element [element: <" + propertyName + "><~" + configType.getSimpleName() + ">");
		}
		
		// This is the object the XML helper built inside the pollserver element; the values below
		// are written into it and it is returned as is.
		CommonDeviceConfig config = pollServerConfig.getCommonDevice();

		config.deviceName = deviceConfig.getName();
		
		if(deviceConfig.getTags() != null)
		{
			// A single tag without a name aborts the whole load.
			for(TagConfig tag : deviceConfig.getTags())
			{
				validateXmlAttributeNotNull(tag.getName(), "<tag name=\"*\"");
			}

			// Tag names keep the order in which the tags appear in the file.
			config.deviceTags = deviceConfig.getTags().stream().map(x -> x.getName()).toArray(String[]::new);
		}
		config.pollServerType = pollServerConfig.getType();
		config.pollServerSimulate = pollServerConfig.getSimulate();
		
        // The cast holds because the filter kept only children whose class equals configType.
        return (T)config;
		
	}
    
	/**
	 * Checks only the values copied by deserialize; the XML attribute fields are left to
	 * subclasses.
	 */
	protected void validate()
	{
		validateXmlAttributeNotNull(this.deviceName, "<device name=\"*\">");
		validateXmlAttributeNotNull(this.pollServerType, "<device><pollserver type=\"*\">");
		validateXmlAttributeNotNull(this.pollServerSimulate, "<device><pollserver simulate=\"true/false\">");
		
		/// validate each attribute in every subclass
	}
   
//Occurs on the child when an associated child(s) occurs.------------------------------------------------------------
    protected static void validateStringPropertyReferenceEquals(String string1, String string2, String propertyName)
    {
    	// Compares by string content; the message shows both values.
    	if(!string1.equals(string2))
		{
			throw new IllegalArgumentException("HardwareConfig Deserialization: Reference " + propertyName + " is wrong [" + string1 + " != " + string2 + "]");
		}
    }
    
    protected static <T> void validateReferenceNotNull(T variable, String errorMessage)
    {
    	if(variable == null)
		{
			throw new IllegalArgumentException("HardwareConfig Deserialization: " + errorMessage);
		}
    }
    
    protected static <T> void validateReferenceEquals(T o1, T o2, String errorMessage)
    {
    	// Compares by identity, not equals, so two equal but distinct strings fail this check.
    	if(o1 != o2)
		{
			throw new IllegalArgumentException("HardwareConfig Deserialization: " + errorMessage);
		}
    }
    
    protected static <T> void validateReferenceNotFalse(boolean result, String errorMessage)
    {
    	if(!result)
		{
			throw new IllegalArgumentException("HardwareConfig Deserialization: " + errorMessage);
		}
    }
    
    protected static <T> void validateReferenceCollectionMinSize(T[] collection, int length, String errorMessage)
    {
    	// Passes when the array has at least length entries. For example, 3 entries with length 2
    	// pass, and 1 entry fails.
    	if(collection.length < length)
		{
			throw new IllegalArgumentException("HardwareConfig Deserialization: " + errorMessage);
		}
    }
    
    protected static <T> void validateReferenceCollectionNotEmpty(T[] collection, String errorMessage)
    {
    	// A null array and an empty array are rejected alike.
    	if(collection == null || collection.length == 0)
		{
			throw new IllegalArgumentException("HardwareConfig Deserialization: " + errorMessage);
		}
    }
//Occurs when converting from xml.------------------------------------------------------------
    protected static void validateXmlAttributeNotNull(Object variable, String xmlAttributePath)
    {
    	if(variable == null)
		{
			throw new IllegalArgumentException("HardwareConfig Deserialization: Missing xml attribute [path: " + xmlAttributePath + "]");
		}
    }
    
    protected static void validateXmlAttributeNotFalse(boolean result, String xmlAttributePath, String reason)
    {
    	if(!result)
		{
			throw new IllegalArgumentException("HardwareConfig Deserialization: Invalid xml attribute [path: " + xmlAttributePath + ", reason: " + reason + "]");
		}
    }
    
    protected static <T> void validateXmlAttributeCollectionNotEmpty(T[] collection, String xmlAttributePath)
    {
    	if(collection == null || collection.length == 0)
		{
			throw new IllegalArgumentException("HardwareConfig Deserialization: No collection xml attributes defined [path: " + xmlAttributePath + "]");
		}
    }
    
    protected static void validateXmlAttributeIpAddress(String ipAddress, String xmlAttributePath)
    {
    	if(!ipAddress.matches("^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
    						  "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
    						  "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
    						  "([01]?\\d\\d?|2[0-4]\\d|25[0-5])$"))
		{
			throw new IllegalArgumentException("HardwareConfig Deserialization: Invalid ip address xml attribute [path: " + xmlAttributePath + "], because it must follow the pattern xxx.xxx.xxx.xxx, and was '" + ipAddress + "'");
		}
    }
    
    protected static void validateXmlElementNotNull(Object variable, String xmlElementPath)
    {
    	if(variable == null)
		{
			throw new IllegalArgumentException("HardwareConfig Deserialization: Missing xml element [path: " + xmlElementPath + "]");
		}
    }
    
    protected static <T> void validateXmlElementCollectionNotEmpty(T[] collection, String xmlElementPath)
    {
    	if(collection == null || collection.length == 0)
		{
			throw new IllegalArgumentException("HardwareConfig Deserialization: No collection xml elements defined [path: " + xmlElementPath + "]");
		}
    }
    
    protected <T> void validateXmlElementCollectionSizeEquals(T[] collection, int length, String xmlElementPath)
    {
    	// Needs exactly length entries; an array one longer or one shorter is rejected.
    	if(collection.length != length)
		{
			throw new IllegalArgumentException("HardwareConfig Deserialization: " + length + " collection xml elements must be defined [path: " + xmlElementPath + "]");
		}
    }
    
    
    
    
    
    
    
    public String getDeviceName() 
    {
    	return this.deviceName;
    }
    
    public String[] getTagList()
    {
    	// An empty array when no tags were read, so callers and equals can skip a null check.
    	return this.deviceTags == null ? new String[0] : this.deviceTags;
    }
    
    public String getPollServerType()
    {
    	return this.pollServerType;
    }
    
    public boolean hasSimulatedData()
    {
    	// Unboxes the stored simulate flag.
    	return this.pollServerSimulate;
    }
    
    @Override
    public String toString()
    {
    	// Example output: [deviceName: 'pump', tags: '[a,b]', type: 'x', hasSimulatedData:
    	// 'true'].
    	return "[deviceName: '" + this.deviceName + "', tags: '[" + (this.deviceTags == null 
									    							? "" 
									    							: String.join(",", this.deviceTags)) + "]'" + ", type: '" + this.pollServerType + "', hasSimulatedData: '" + this.pollServerSimulate + "']";
    }
    

    
    @Override
    public boolean equals(Object obj)
    {
    	if(obj == this)
    	{
    		return true;
    	}
    	
    	if(obj == null)
    	{
    		return false;
    	}
    	
    	// This compares obj's class against the class of this.
    	if(!obj.getClass().equals(this.getClass()))
    	{
    		return false;
    	}
    	
    	CommonDeviceConfig cdc = (CommonDeviceConfig)obj;
    	
    	// Equality covers only the four copied values; name, position, manufacturer and the other
    	// XML attributes are not compared. The exact-class check above means an instance never
    	// equals one of another subclass.
    	return cdc.getDeviceName().equals(this.getDeviceName()) &&
			   Arrays.equals(cdc.getTagList(), this.getTagList()) &&
			   cdc.getPollServerType().equals(this.getPollServerType()) &&
			   cdc.hasSimulatedData() == this.hasSimulatedData();
			
    	
    }
}
