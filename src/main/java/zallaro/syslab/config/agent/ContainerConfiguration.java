/*
 * Parses a container XML file and collects the container name, the platform name and the agent
 * entries directly under its single agent-container element. All of the work happens in the
 * constructor. The shared parser factory builds the document, the element count is checked, both
 * required attributes are read, and each direct agent child is passed to AgentConfiguration. An
 * agent whose reading throws is reported and skipped, so the agent count can be lower than the
 * number of agent elements. The getters then return the stored values, and agents by position.
 */
package zallaro.syslab.config.agent;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ContainerConfiguration
{

	private static final Logger log = LogManager.getLogger(ContainerConfiguration.class);
	private static final String CONTAINER_TAG = "agent-container";
	private static final String NAME_ATTR = "name";
	private static final String PLATFORM_ATTR = "platform";
	/* Entry for container specific configuration file: */
	public static final Object AGENT_TAG = "agent";

	/**
	 * Built once when the class loads and shared by every instance.
	 */
	private static DocumentBuilderFactory myParserFactory = createParserFactory();
	private Document cFile;
	private String containerName;
	private String platformName;
	private Vector<AgentConfiguration> agents;

	// Parser factory that does not resolve external entities
	private static DocumentBuilderFactory createParserFactory()
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try
		{
			// If the parser rejects one of these features, the error is logged and the remaining
			// setFeature calls in this block are skipped. The XInclude and entity-expansion
			// settings below still apply.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		}
		catch (ParserConfigurationException e)
		{
			log.error(e.getMessage(), e);
		}
		factory.setXIncludeAware(false);
		factory.setExpandEntityReferences(false);
		return factory;
	}

	public ContainerConfiguration( final String configFile )
	{
		this.agents = new Vector<AgentConfiguration>();

		this.containerName = null;
		this.platformName = null;

		try
		{
			// Get Document Builder
			javax.xml.parsers.DocumentBuilder parse = myParserFactory.newDocumentBuilder();
			// Each parser failure type is printed and also logged.
			this.cFile = parse.parse(new File(configFile));
		}
		catch (ParserConfigurationException e)
		{
			e.printStackTrace();
			log.error(e.getMessage(), e);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			log.error(e.getMessage(), e);
		}
		catch (SAXException e)
		{
			e.printStackTrace();
			log.error(e.getMessage(), e);
		}

		// find agent-container tag
		NodeList devs = this.cFile.getElementsByTagName(CONTAINER_TAG);

		// make sure this agent container configuration file only
		// describes a container
		//
		if (devs.getLength() != 1) { throw new IllegalArgumentException("Configuration file must contain exactly one instance of 'agent-container'."); }

		// The count check ensures this is the only agent-container in the whole document, at any
		// nesting depth.
		Node n = devs.item(0);
		NamedNodeMap attrs = n.getAttributes();

		// container name
		{
			final Node _containerName = attrs.getNamedItem(NAME_ATTR);
			if (_containerName != null)
			{
				this.containerName = _containerName.getNodeValue();
			}
			else
			{
				throw new IllegalArgumentException("Missing 'name' attribute.");
			}
		}

		// platform name
		{
			final Node _platformName = attrs.getNamedItem(PLATFORM_ATTR);
			if (_platformName != null)
			{
				this.platformName = _platformName.getNodeValue();
			}
			else
			{
				throw new IllegalArgumentException("Missing 'platform' attribute.");
			}
		}

		// agent configuration
		NodeList agN = n.getChildNodes();

		// Only direct children of the container are scanned for agent elements.
		for (int j = 0; j < agN.getLength(); j++)
		{
			final Node in = agN.item(j);

			if (in.getNodeType() == Node.ELEMENT_NODE && in.getNodeName().equals(AGENT_TAG))
			{
				AgentConfiguration acon = null;
				try
				{
					acon = new AgentConfiguration(in);
					if (acon.isValid())
					{
						this.agents.add(acon);
					}
				}
				catch (final Exception e)
				{
					// Catches every exception from reading an agent, including an unloadable
					// class, and prints it to standard output instead of failing the whole
					// container.
					System.out.println("Invalid agent configuration: " + e.getMessage() + "\nIgnoring.");
				}
			}
		}
	}

	public String getContainerName()
	{
		return this.containerName;
	}

	public String getPlatformName()
	{
		return this.platformName;
	}

	public int getNumberOfAgents()
	{
		return this.agents.size();
	}

	/**
	 * Vector.elementAt throws ArrayIndexOutOfBoundsException for an index outside 0 to
	 * getNumberOfAgents() minus one.
	 */
	public AgentConfiguration getAgentConfiguration( final int i )
	{
		return this.agents.elementAt(i);
	}
}
