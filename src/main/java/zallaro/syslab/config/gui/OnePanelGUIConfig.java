/*
 * Builds Swing windows from an XML layout file. parseConfig reads the file with a shared parser
 * factory, which the static block sets up once to skip external entities and DTDs, and requires
 * exactly one gui element. Each panel element directly under gui becomes a centred JFrame on a
 * chosen screen device. Inside that frame, column elements become vertical JPanels placed left to
 * right, and each application element is created by reflection as an OnePanelAbstractGUI subclass
 * and added to its column. Frames and built components collect in the screens and panels vectors,
 * which getFrames and getPanels return; a second parseConfig call adds to the same vectors.
 */
package zallaro.syslab.config.gui;

import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import zallaro.syslab.gui.onepanel.OnePanelAbstractGUI;

public class OnePanelGUIConfig {

	private static final Logger log = LogManager
			.getLogger(OnePanelGUIConfig.class);

	/**
	 * One factory serves every instance, and the static block below configures it before any parse
	 * can use it.
	 */
	private static DocumentBuilderFactory myParserFactory = DocumentBuilderFactory
			.newInstance();

	// Keep the parser from resolving external entities and DTDs
	static {
		// All three features are set inside one try, so if one is rejected the later ones are not
		// set; the failure is only logged.
		try {
			myParserFactory.setFeature(
					"http://xml.org/sax/features/external-general-entities", false);
			myParserFactory.setFeature(
					"http://xml.org/sax/features/external-parameter-entities", false);
			myParserFactory.setFeature(
					"http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (ParserConfigurationException e) {
			log.error(e.getMessage(), e);
		}
		// Sits outside the try, so it runs even when a feature was rejected.
		myParserFactory.setExpandEntityReferences(false);
	}

	private static final String GUI_TAG = "gui", PANEL_TAG = "panel";
	private static final String COLUMN_TAG = "column", APP_TAG = "application";
	private static final String NAME_ATTR = "name", SCREEN_ATTR = "screen";
	private static final String WIDTH_ATTR = "width", HEIGHT_ATTR = "height";
	private static final String TITLE_ATTR = "title", CLASS_ATTR = "class";
	private static final String CONFIG_ATTR = "config", SOURCE_ATTR = "source";
	private static final String UNIT_ATTR = "unit";

	/**
	 * Holds one frame per panel element, in document order.
	 */
	private Vector<JFrame> screens;
	private String guiName;

	/**
	 * Read once at construction; a panel's screen attribute is an index into this array.
	 */
	private GraphicsDevice[] screenDevices;
	/**
	 * Holds every application component that was built successfully, in document order across all
	 * frames.
	 */
	private Vector<OnePanelAbstractGUI> panels;

	private Document cFile; // DOM representation of the configuration file

	public OnePanelGUIConfig() {
		panels = new Vector<OnePanelAbstractGUI>();
		screens = new Vector<JFrame>();
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		screenDevices = ge.getScreenDevices();
	}

	public Vector<OnePanelAbstractGUI> getPanels() {
		return panels;
	}

	public Vector<JFrame> getFrames() {
		return screens;
	}

	/**
	 * Throws IllegalArgumentException for an unreadable file, a wrong gui count, missing
	 * attributes, out-of-range sizes or an unloadable class. Non-numeric sizes throw
	 * NumberFormatException, a subclass of IllegalArgumentException. Frames created before the
	 * failing element stay in screens and are already visible.
	 */
	public void parseConfig(String configFile) {
		// Load XML doc
		cFile = null;
		try {
			DocumentBuilder builder = myParserFactory.newDocumentBuilder();
			cFile = builder.parse(new File(configFile));
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
		} catch (IOException e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
		} catch (SAXException e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
		}

		// If parsing failed above, the error is logged and cFile stays null, so the file is rejected.
		if (cFile == null)
			throw new IllegalArgumentException("Could not read configuration file '"
					+ configFile + "'.");
		// getElementsByTagName searches the whole document, so a gui element nested at any depth
		// also counts toward the single allowed instance.
		NodeList n = cFile.getElementsByTagName(GUI_TAG);
		if (n.getLength() != 1)
			throw new IllegalArgumentException("Configuration file must "
					+ "contain exactly one instance of '" + GUI_TAG + "'.");

		Node gui = n.item(0);
		NamedNodeMap guiAttrs = gui.getAttributes();
		Node guiName_t = guiAttrs.getNamedItem(NAME_ATTR);
		if (guiName_t == null)
			throw new IllegalArgumentException("Missing '" + NAME_ATTR
					+ "' attribute.");
		guiName = guiName_t.getNodeValue();

		// Only direct children are scanned; text, comment and non-panel elements are skipped.
		NodeList children = gui.getChildNodes();
		for (int j = 0; j < children.getLength(); j++) {
			Node panel = children.item(j);
			if (panel.getNodeType() != Node.ELEMENT_NODE
					|| !panel.getNodeName().equals(PANEL_TAG)) {
				continue;
			}

			NamedNodeMap panelAttrs = panel.getAttributes();

			// Screen and panel data
			String name = "";
			Integer screen = null, sWidth = null, sHeight = null;
			JFrame screenFrame;

			// PANEL: NAME
			Node panelNode_t = panelAttrs.getNamedItem(NAME_ATTR);
			if (panelNode_t == null)
				throw new IllegalArgumentException("Missing '" + NAME_ATTR
						+ "' attribute.");
			name = panelNode_t.getNodeValue();

			// PANEL: SCREEN
			panelNode_t = panelAttrs.getNamedItem(SCREEN_ATTR);
			if (panelNode_t == null)
				throw new IllegalArgumentException("Missing '" + SCREEN_ATTR
						+ "' attribute.");
			// Parses decimal text. Something like "one" throws NumberFormatException.
			screen = new Integer(panelNode_t.getNodeValue());
			// With two screen devices, only 0 and 1 pass.
			if (screen < 0 || screen >= screenDevices.length) {
				throw new IllegalArgumentException("'" + SCREEN_ATTR
						+ "' must be between 0 and "
						+ (screenDevices.length - 1));
			}

			// PANEL: WIDTH
			panelNode_t = panelAttrs.getNamedItem(WIDTH_ATTR);
			if (panelNode_t == null)
				throw new IllegalArgumentException("Missing '" + WIDTH_ATTR
						+ "' attribute.");
			sWidth = new Integer(panelNode_t.getNodeValue());

			// PANEL: HEIGHT
			panelNode_t = panelAttrs.getNamedItem(HEIGHT_ATTR);
			if (panelNode_t == null)
				throw new IllegalArgumentException("Missing '" + HEIGHT_ATTR
						+ "' attribute.");
			sHeight = new Integer(panelNode_t.getNodeValue());

			GraphicsConfiguration gc = screenDevices[screen]
					.getDefaultConfiguration();
			Rectangle sr = gc.getBounds();

			// Allows up to 1.5 times the screen width, using integer division: on a 1920-pixel
			// screen the width must be 1 to 2880, and on a 1366-pixel screen 1 to 2049.
			if (sWidth <= 0 || sWidth > 3 * sr.width / 2) {
				throw new IllegalArgumentException("Panel '" + name + "': '"
						+ WIDTH_ATTR + "' must be between 0 and " + 3
						* sr.width / 2);
			}

			// Allows up to 1.25 times the screen height: on a 1080-pixel screen the height must be
			// 1 to 1350.
			if (sHeight <= 0 || sHeight > 5 * sr.height / 4) {
				throw new IllegalArgumentException("Panel '" + name + "': '"
						+ HEIGHT_ATTR + "' must be between 0 and " + 5
						* sr.height / 4);
			}

			// Create a centered frame on the chosen screen
			screenFrame = new JFrame(gc);
			screenFrame.setTitle(guiName);
			screens.add(screenFrame);
			// Example: a second screen at x=1920 that is 1920 wide, with a frame 1600 wide, gives
			// x = 1920 + (1920 - 1600) / 2 = 2080.
			screenFrame.setSize(sWidth, sHeight);
			// The offsets are added to the screen origin, so the frame is centred within that screen.
			// When the frame is larger than the screen, the offsets are negative.
			screenFrame.setLocation(sr.x + (sr.width - sWidth) / 2,
					sr.y + (sr.height - sHeight) / 2);

			Container contentPane = screenFrame.getContentPane();
			// X_AXIS lays the column panels out side by side, in the order they are added.
			contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.X_AXIS));
			// Closing any one of the frames ends the whole JVM.
			screenFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			// The frame is shown before its columns exist; the setVisible call after the column
			// loop runs again once they are added.
			screenFrame.setVisible(true);

			/* Iterate columns of this screen */
			NodeList column_list = panel.getChildNodes();
			for (int jj = 0; jj < column_list.getLength(); ++jj) {
				Node column = column_list.item(jj);

				if (column.getNodeType() != Node.ELEMENT_NODE
						|| !column.getNodeName().equals(COLUMN_TAG))
					continue;

				NamedNodeMap columnAttrs = column.getAttributes();

				// Column Data
				String title = "";
				Integer cWidth = null;

				// COLUMN: TITLE
				Node columnNode_t = columnAttrs.getNamedItem(TITLE_ATTR);
				if (columnNode_t == null)
					throw new IllegalArgumentException("Column: Missing '"
							+ TITLE_ATTR + "' attribute.");
				title = columnNode_t.getNodeValue();

				// COLUMN: WIDTH
				columnNode_t = columnAttrs.getNamedItem(WIDTH_ATTR);
				if (columnNode_t == null)
					throw new IllegalArgumentException("Column '" + title
							+ "': Missing '" + WIDTH_ATTR + "' attribute.");
				cWidth = new Integer(columnNode_t.getNodeValue());

				// Column width is checked against the frame width set above, so it must lie
				// between 1 and sWidth. The sum of all column widths is not checked.
				if (cWidth < 1 || cWidth > screenFrame.getWidth())
					throw new IllegalArgumentException("Column '" + title
							+ "': '" + WIDTH_ATTR + "' must be between 1 and "
							+ screenFrame.getWidth());

				// Create the JPanel for real now
				JPanel myPanel = new JPanel();
				BoxLayout mb = new BoxLayout(myPanel, BoxLayout.Y_AXIS);
				myPanel.setLayout(mb);
				myPanel.setOpaque(true);
				// Each column takes the full panel height sHeight.
				myPanel.setSize(cWidth, sHeight);

				// Add panel to columns
				contentPane.add(myPanel);

				// Iterate applications in column
				NodeList applications = column.getChildNodes();
				for (int jjj = 0; jjj < applications.getLength(); ++jjj) {
					Node application = applications.item(jjj);

					if (application.getNodeType() != Node.ELEMENT_NODE
							|| !application.getNodeName().equals(APP_TAG))
						continue;

					NamedNodeMap applicationAttrs = application.getAttributes();

					String app_name = "";
					String class_name = "";
					String appConfigFile = "";
					String source = "";
					String baseUnit = "";

					// APPLICATION: NAME
					Node applicationNode_t = applicationAttrs
							.getNamedItem(TITLE_ATTR);
					// The application's name is read from the title attribute, not from name.
					if (applicationNode_t == null)
						throw new IllegalArgumentException(
								"Application: Missing '" + TITLE_ATTR
										+ "' attribute.");
					app_name = applicationNode_t.getNodeValue();

					// APPLICATION: CLASS
					applicationNode_t = applicationAttrs
							.getNamedItem(CLASS_ATTR);
					if (applicationNode_t == null)
						throw new IllegalArgumentException("Application '"
								+ app_name + "': Missing '" + CLASS_ATTR
								+ "' attribute.");
					class_name = applicationNode_t.getNodeValue();

					// APPLICATION: CONFIG
					applicationNode_t = applicationAttrs
							.getNamedItem(CONFIG_ATTR);
					if (applicationNode_t == null)
						throw new IllegalArgumentException("Application '"
								+ app_name + ": Missing '" + CONFIG_ATTR
								+ "' attribute.");
					appConfigFile = applicationNode_t.getNodeValue();

					// APPLICATION: SOURCE
					applicationNode_t = applicationAttrs
							.getNamedItem(SOURCE_ATTR);
					if (applicationNode_t == null)
						throw new IllegalArgumentException("Application '"
								+ app_name + ": Missing '" + SOURCE_ATTR
								+ "' attribute.");
					source = applicationNode_t.getNodeValue();

					// APPLICATION: UNIT
					applicationNode_t = applicationAttrs
							.getNamedItem(UNIT_ATTR);
					// unit is the only optional application attribute; when it is absent, null is
					// passed to the constructor.
					baseUnit = applicationNode_t != null ? applicationNode_t
							.getNodeValue() : null;

					try {
						// The cast is unchecked, so it does not verify the type here. A class that
						// is not a subclass fails with ClassCastException when the newInstance
						// result is assigned below.
						@SuppressWarnings("unchecked")
						Class<? extends OnePanelAbstractGUI> myGUIClass = (Class<? extends OnePanelAbstractGUI>) Class
								.forName(class_name);

						// getConstructor finds only a public constructor taking exactly (int,
						// String, String, String); any other signature leads to
						// NoSuchMethodException.
						Constructor<? extends OnePanelAbstractGUI> panelCons = myGUIClass
								.getConstructor(int.class, String.class,
										String.class, String.class);
						// The first constructor argument is always 1.
						OnePanelAbstractGUI instance = panelCons.newInstance(
								1, appConfigFile, source, baseUnit);

						// Add to panel
						myPanel.add(instance);

						// Only components whose construction succeeded reach the panels vector.
						panels.add(instance);

					} catch (ClassNotFoundException cnfe) {
						throw new IllegalArgumentException("Class not found: "
								+ class_name);
					} catch (NoSuchMethodException e) {
						throw new IllegalArgumentException(
								"Class '"
										+ class_name
										+ "' does not have a constructor with the signature '(int mode,String configFile,String dataSource)'");
					} catch (ClassCastException e) {
						throw new IllegalArgumentException(
								"Class '"
										+ class_name
										+ "' does not subclass OnePanelAbstractGUI.");
					} catch (InstantiationException e) {
						// Instantiation, invocation and access failures are only logged. That
						// application is skipped, and parsing continues with the next element.
						e.printStackTrace();
						log.error(e.getMessage(), e);
					} catch (InvocationTargetException e) {
						e.printStackTrace();
						log.error(e.getMessage(), e);
						System.out.println(" --- CAUSE:");
						// getCause gives the exception that the component's constructor itself
						// threw.
						e.getCause().printStackTrace();
						log.error(
								" --- CAUSE:" + e.getCause().getMessage(),
								e.getCause());
					} catch (IllegalAccessException e) {
						e.printStackTrace();
						log.error(e.getMessage(), e);
					}

				}

			}

			// Shows the frame again now that all its columns and applications have been added.
			screenFrame.setVisible(true);
		}
	}
}
