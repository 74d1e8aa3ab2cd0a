package test.fawltygrid.ogehrke.fawltygrid;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Parses an XML file into a DOM document.
 */
public class DomParser {

	private Document document;

	/**
	 * @param filename path of the XML file to parse
	 * @throws Exception if the file cannot be read or is not well-formed XML
	 */
	public DomParser(String filename) throws Exception {
		// The default factory does not validate and is not namespace aware.
		DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		// Parsing from a File sets the document URI that MainFrame shows in its title.
		document = builder.parse(new File(filename));
	}

	public Document getDocument() {
		return document;
	}
}
