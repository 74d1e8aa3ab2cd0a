/*
 * Keeps an ordered list of web image URLs, each shown as a scaled thumbnail in a one-column table,
 * and sends the selected URL to a remote object looked up over RMI. The constructor builds the
 * table, the button row and the URL field, then reads the properties file and rebuilds the list
 * from its keys "images-0", "images-1" and so on. Every button goes through actionPerformed, which
 * changes the table model and then rewrites those keys and saves the file, so the file always
 * follows the table. Show has a remote effect only after setStubName has set the stub.
 */
package zallaro.syslab.gui.wall.selectlets;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.gui.wall.AbstractDisplet;
import zallaro.syslab.gui.wall.AbstractSelectlet;

public class WebImageSelectlet extends AbstractSelectlet implements
		ActionListener {
	private static final Logger log = LogManager
			.getLogger(WebImageSelectlet.class);

	private JTextField urlField;

	private Properties props;

	private static String propsfilename = "WebImageSelectlet.ini";

	private static String propsheader = "####### MonitorWall configuration ########";

	/**
	 * Holds the most recently loaded scaled icon; each new load overwrites it, and the table model
	 * holds the icons that are shown.
	 */
	private ImageIcon thumbnail = null;

	private JPanel buttonPanel;

	private JTable urlListTable;

	private JButton addButton, removeButton, upButton, downButton, displayButton;

	/**
	 * Stays null until setStubName succeeds; while it is null, Show only saves the list.
	 */
	private WebImageSelectletInterface stub = null;

	/**
	 * Constructor
	 * 
	 * @param display
	 */
	public WebImageSelectlet(AbstractDisplet display) {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout());
		addButton = new JButton("+");
		removeButton = new JButton("-");
		upButton = new JButton("^");
		downButton = new JButton("v");
		displayButton = new JButton("Show");
		addButton.addActionListener(this);
		removeButton.addActionListener(this);
		upButton.addActionListener(this);
		downButton.addActionListener(this);
		displayButton.addActionListener(this);
		displayButton.setBackground(Color.YELLOW);
		buttonPanel.add(addButton);
		buttonPanel.add(removeButton);
		buttonPanel.add(upButton);
		buttonPanel.add(downButton);
		buttonPanel.add(displayButton);

		WebImageTableModel witm = new WebImageTableModel();
		urlListTable = new JTable(witm);
		urlListTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// 100 pixels matches the width loadThumbnail scales each image to.
		urlListTable.getColumnModel().getColumn(0).setPreferredWidth(100);
		urlListTable.setRowHeight(70);
		urlListTable.setTableHeader(null);

		urlField = new JTextField("http://");
		JScrollPane scrollpane = new JScrollPane(urlListTable,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		add(scrollpane);
		add(buttonPanel);
		add(urlField);

		// load props
		loadProps();
		// configure gui
		props2ImageList();
	}

	@Override
	public void paintSelectlet(Graphics2D g) {
	}

	@Override
	public boolean isSelfPainter() {
		return false;
	}

	/**
	 * Load thumbnail from external provider
	 * 
	 * @throws IOException
	 */
	private void loadThumbnail(URL u) throws IOException {
		// A null URL clears the thumbnail and adds no row.
		if (u == null) {
			this.thumbnail = null;
			return;
		}
		ImageIcon tmpIcon = new ImageIcon(u);
		if (tmpIcon != null) {
			// A height of -1 keeps the aspect ratio, so a 400x300 image becomes 100x75.
			thumbnail = new ImageIcon(tmpIcon.getImage().getScaledInstance(100,
					-1, Image.SCALE_DEFAULT));
		}
		if (thumbnail != null) {
			WebImageTableModel witm = (WebImageTableModel) urlListTable
					.getModel();
			witm.addImage(thumbnail, u);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent
	 * )
	 */
	public void actionPerformed(ActionEvent e) {
		Object eo = e.getSource();
		// -1 means no row is selected; every action except add needs a selection and otherwise
		// does nothing.
		int selrow = this.urlListTable.getSelectedRow();
		if (eo == displayButton) {
			WebImageTableModel sitm = (WebImageTableModel) urlListTable
					.getModel();
			if (selrow != -1) {
				if (stub != null) {
					try {
						// A failed remote call is only logged, and the list is still saved below.
						stub.setImage(sitm.getURL(selrow));
					} catch (RemoteException e1) {
						e1.printStackTrace();
						log.error(e1.getMessage(), e1);
					}
				}
				// save props
				imageList2Props();
				saveProps();
			}
		} else if (eo == removeButton) {
			if (selrow != -1) {
				WebImageTableModel witm = (WebImageTableModel) urlListTable
						.getModel();
				witm.removeImage(selrow);
				// save props
				imageList2Props();
				saveProps();
			}
		} else if (eo == upButton) {
			if (selrow != -1) {
				WebImageTableModel witm = (WebImageTableModel) urlListTable
						.getModel();
				int newselect = witm.moveRowUp(selrow);
				// Reselects the moved entry so repeated clicks keep moving the same image.
				urlListTable.changeSelection(newselect, 0, false, false);
				// save props
				imageList2Props();
				saveProps();
			}
		} else if (eo == downButton) {
			if (selrow != -1) {
				WebImageTableModel witm = (WebImageTableModel) urlListTable
						.getModel();
				int newselect = witm.moveRowDown(selrow);
				urlListTable.changeSelection(newselect, 0, false, false);
				// save props
				imageList2Props();
				saveProps();
			}
		} else if (eo == addButton) {
			String us = urlField.getText();
			if (us != null && us.length() > 0) {
				URL u = null;
				try {
					// A URL that fails to parse is dropped without any message.
					u = new URL(us);
				} catch (MalformedURLException ex) {
					u = null;
				}
				if (u != null) {
					try {
						loadThumbnail(u);
						// save props
						imageList2Props();
						saveProps();
					} catch (IOException ex) {
						JOptionPane.showMessageDialog(null,
								"IO Exception while reading input file \"" + u
										+ "\": " + ex.getMessage());
					} catch (IllegalArgumentException ex) {
						JOptionPane.showMessageDialog(null,
								"Illegal file format in input file \"" + u
										+ "\": " + ex.getMessage());
					}
				}
			}
		}
	}

	private void imageList2Props() {
		// remove images from props
		Enumeration<Object> en = props.keys();
		while (en.hasMoreElements()) {
			Object co = en.nextElement();
			if (co.toString().startsWith("images-")) {
				props.remove(co);
			}
		}

		// add images to props copying from table
		int numImages = this.urlListTable.getRowCount();
		for (int i = 0; i < numImages; i++) {
			// Column 2 is read even though the model reports one column, because getValueAt
			// returns the URL for index 2; the keys are renumbered from 0 in table order.
			props.put("images-" + i, urlListTable.getModel().getValueAt(i, 2)
					.toString());
		}
	}

	private void props2ImageList() {
		int i = 0;
		boolean exit = false;
		// Looks up consecutive indices from 0 and stops at the first index with no key or whose
		// URL does not parse, so with keys images-0 and images-2 only the first image is loaded.
		while (!exit) {
			boolean found = false;
			Enumeration<Object> en = props.keys();
			while (en.hasMoreElements() && !found) {
				Object co = en.nextElement();
				if (co.toString().equals("images-" + i)) {
					Object o = props.get(co.toString());
					URL u = null;
					try {
						u = new URL(o.toString());
					} catch (MalformedURLException e) {
						u = null;
					}
					if (u != null) {
						try {
							loadThumbnail(u);
							found = true;
						} catch (IOException e) {
							e.printStackTrace();
							log.error(e.getMessage(), e);
						}
					}
				}
			}
			i++;
			if (!found)
				exit = true;
		}
	}

	/**
	 * Saves properties
	 */
	private void saveProps() {
		try {
			// The file name is relative, so the file lands in the process's working directory.
			FileOutputStream fos = new FileOutputStream(propsfilename);
			props.store(fos, propsheader);
			fos.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Loads properties
	 */
	private void loadProps() {
		props = new Properties();
		// If the file is missing or unreadable, props stays empty and the list starts empty.
		try {
			FileInputStream fis = new FileInputStream(propsfilename);
			props.load(fis);
			fis.close();
		} catch (Exception e) {
		}
	}

	@Override
	public void setStubName(String rmiName, String hostname) {
		Object o = null;
		// 1099 is the default port of the RMI registry.
		int bindPort = 1099;

		try {
			o = Naming.lookup("//" + hostname + ":" + bindPort + "/" + rmiName);
		} catch (Exception e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
		}

		// A failed lookup leaves o null, which also ends in the ClassCastException below.
		if (o instanceof WebImageSelectletInterface)
			stub = (WebImageSelectletInterface) o;
		else { /* Throw Exception */
			throw new ClassCastException("Server instance is of wrong type.");
		}
	}

}
