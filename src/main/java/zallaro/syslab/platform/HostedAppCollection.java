/*
 * Root of the XML configuration: an apps element with a ServerId attribute and a list of hosted
 * applications, each element bound to the HostedApp subclass it names. deserialize and serialize
 * scan the classpath for all HostedApp subtypes under the zallaro.syslab package, so the binder
 * knows those element types. The lookup methods give ApplicationServer indexed, by-name and
 * autostart views of the same list.
 */
package zallaro.syslab.platform;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;

import org.reflections.Reflections;

import zallaro.syslab.util.xml.XmlSerializationHelper;

@XmlRootElement(name="apps")
public class HostedAppCollection
{
	/**
	 * A random UUID unless the XML supplies the attribute.
	 */
	@XmlAttribute
	public String ServerId = UUID.randomUUID().toString();

	private String name = "MainContainer";
	@XmlElementRef
	private List<HostedApp> apps;

	public HostedAppCollection()
	{
		apps = new ArrayList<HostedApp>();
	}

	public int getNumberOfApps() { return apps.size(); }

	public HostedApp getAppNumber(int n) 	{ return apps.get(n); }

	/**
	 * Returns the live list, so changes made through it change this collection.
	 */
	public List<HostedApp> getApps() { return apps; }

	/**
	 * Linear scan returning the first app whose name equals appName; a null name, or no match,
	 * gives null.
	 */
	public HostedApp getAppByName(String appName) {
		if (appName == null)
			return null;
		for (HostedApp app : apps) {
			if (appName.equals(app.getName()))
				return app;
		}
		return null;
	}

	/**
	 * Builds a new list of the autostart apps on each call, in list order.
	 */
	public List<HostedApp> getRequiredApps() {
		ArrayList<HostedApp> result = new ArrayList<HostedApp>();
		for (HostedApp app : apps) {
			if (app.isAutostart())
				result.add(app);
		}
		return result;
	}

	public void removeApp(HostedApp app) {
		apps.remove(app);
	}

	/**
	 * The binding class array holds this class first and then every subtype found, in the set's
	 * iteration order; serialize builds the same array.
	 */
	public static HostedAppCollection deserialize(String path) throws Exception
	{
	    // initialize set of subtypes
	    Reflections reflections = new Reflections("zallaro.syslab");
	    Set<Class<? extends HostedApp>> hostedAppClasses = reflections.getSubTypesOf(HostedApp.class);

	    Class<?>[] classes = new Class[hostedAppClasses.size()+1];
	    classes[0] = HostedAppCollection.class; int i=1;
	    for (Class<? extends HostedApp> appClass : hostedAppClasses)
            classes[i++] = appClass;

	    return (HostedAppCollection)XmlSerializationHelper.Deserialize(path, classes);
	}

	public static void serialize(String path, HostedAppCollection config)
	{
	    // initialize set of subtypes
        Reflections reflections = new Reflections("zallaro.syslab");
        Set<Class<? extends HostedApp>> hostedAppClasses = reflections.getSubTypesOf(HostedApp.class);

        Class<?>[] classes = new Class[hostedAppClasses.size()+1];
        classes[0] = HostedAppCollection.class; int i=1;
        for (Class<? extends HostedApp> appClass : hostedAppClasses)
            classes[i++] = appClass;

        XmlSerializationHelper.Serialize(config, path, classes);
	}

	public String getName()	{ return name; }
	@XmlAttribute
	public void setName(String name) { this.name = name; }
}
