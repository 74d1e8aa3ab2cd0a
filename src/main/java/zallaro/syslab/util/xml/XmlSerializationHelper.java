package zallaro.syslab.util.xml;

import java.io.File;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Reads and writes objects from/to XML files with JAXB, over a context built from the given classes.
 */
public class XmlSerializationHelper
{
	private static final Logger logger = LogManager.getLogger(XmlSerializationHelper.class);

	/**
	 * Reads an object from the XML file at the given path.
	 * @return the object, or null if the file could not be read
	 */
	public static Object Deserialize(String path, Class<?>... classes) {
		return Deserialize(new File(path), classes);
	}

	/**
	 * Reads an object from the given XML file.
	 * @return the object, or null if the file could not be read
	 */
	public static Object Deserialize(File file, Class<?>... classes) {
		try {
			// A new JAXBContext is built on every call; the classes must include the root type of
			// the file.
			JAXBContext context = JAXBContext.newInstance(classes);
			Unmarshaller unmarshaller = context.createUnmarshaller();
			// Returns the unmarshalled root object untyped; callers cast it.
			return unmarshaller.unmarshal(file);
		} catch (JAXBException e) {
			// Failures are only logged and give null, so callers must check for null.
			logger.error("Could not deserialize '" + file + "': " + e, e);
			return null;
		}
	}

	/**
	 * Writes the object as formatted XML to the file at the given path.
	 */
	public static void Serialize(Object object, String path, Class<?>... classes) {
		try {
			JAXBContext context = JAXBContext.newInstance(classes);
			Marshaller marshaller = context.createMarshaller();
			// Indents the written XML.
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			marshaller.marshal(object, new File(path));
		} catch (JAXBException e) {
			// Failures are only logged; the caller gets no sign that nothing was written.
			logger.error("Could not serialize to '" + path + "': " + e, e);
		}
	}

	private XmlSerializationHelper() {}
}
