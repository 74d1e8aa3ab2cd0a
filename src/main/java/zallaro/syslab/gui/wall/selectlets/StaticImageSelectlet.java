package zallaro.syslab.gui.wall.selectlets;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.rmi.Naming;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.gui.wall.AbstractDisplet;
import zallaro.syslab.gui.wall.AbstractSelectlet;

/**
 * This is the static image selectlet for using inside the monitor wall.
 * It has the ability to select one of a set of images and display
 * it on an associated static image displet. The selectlet itself
 * is displayed on the control panel while the displet on the wall.
 * This is useful for setting up a static image panel inside the
 * monitor wall.
 */
public class StaticImageSelectlet extends AbstractSelectlet implements ActionListener {
	private static final long serialVersionUID = -1992935431172272152L;
	private static final Logger log = LogManager.getLogger(StaticImageSelectlet.class);
	private String absoluteExecPath;
	/**
	 * Keys used: "lastDir" and "images-0", "images-1", ... in table order.
	 */
	private Properties props; //properties for oriInWall
	/**
	 * Relative name, so the file is read and written in the process working directory.
	 */
	private static String propsfilename = "StaticImageSelectlet.ini";
	private static String propsheader = "####### MonitorWall configuration ########";
	private String propLastDir;
	private ImageIcon thumbnail = null;
	
	private JPanel buttonPanel;
	private JTable imageTable;
	private JButton addButton, removeButton, upButton, downButton, displayButton;
	
	private StaticImageSelectletInterface stub = null;


	/*
	 * Constructor creating the image selector and its description.
	 */
	public StaticImageSelectlet( AbstractDisplet display) {
		try {
			// Loads the file chooser class ahead of time; any failure is ignored.
			ClassLoader.getSystemClassLoader().loadClass( "javax.swing.JFileChooser" );
		} catch( Exception e ) {}
		absoluteExecPath = System.getProperty("user.dir");
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		buttonPanel = new JPanel();
		buttonPanel.setLayout( new FlowLayout());
		addButton = new JButton("+");
		removeButton = new JButton("-");
		upButton = new JButton("^");
		downButton = new JButton("v");
		displayButton = new JButton("Show");
		
		addButton.addActionListener( this );
		removeButton.addActionListener( this );
		upButton.addActionListener( this );
		downButton.addActionListener( this );
		displayButton.addActionListener( this );
		displayButton.setBackground( Color.YELLOW );

		buttonPanel.add( addButton );
		buttonPanel.add( removeButton );
		buttonPanel.add( upButton );
		buttonPanel.add( downButton );
		buttonPanel.add( displayButton );
		
		// Use table model for image representation
		StaticImageTableModel sitm = new StaticImageTableModel();
		imageTable = new JTable( sitm );
		imageTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		// Column 0 holds the thumbnails, which are scaled to 100 pixels wide, so width and row
		// height match.
		imageTable.getColumnModel().getColumn(0).setPreferredWidth(100); //Thumbnail
		imageTable.setRowHeight(100);
		imageTable.setTableHeader( null );
		JScrollPane scrollpane = new JScrollPane( imageTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
		add( scrollpane );
		add( buttonPanel );
		loadProps();
		// Must follow loadProps, because the image list is rebuilt from the loaded properties.
		props2ImageList();
	}

	/**
	 * This selectlet has nothing to paint directly.
	 */
	public void paintSelectlet(Graphics2D g) {
	}

	/*
	 * This selectlet does not do its own painting.
	 */
	public boolean isSelfPainter() {
		return false;
	}

	/*
	 * Loads an image file and converts it into a small icon (thumbnail),
	 * which can be shown in the image table.
	 */
	private void loadThumbnail(File f) throws java.io.IOException {
		if ( f == null ) {
			thumbnail = null;
			return;
		} else {
			ImageIcon tmpIcon = new ImageIcon (f.getAbsolutePath());
			if (tmpIcon != null) {
				// Scales to 100 pixels wide; -1 keeps the aspect ratio, so a 400x300 image becomes
				// 100x75.
				thumbnail = new ImageIcon(tmpIcon.getImage().getScaledInstance(100, -1, Image.SCALE_DEFAULT));
			}
		}
		// A thumbnail left over from an earlier call is still non-null here, so every non-null
		// file gets a row.
		if ( thumbnail != null ) {
			StaticImageTableModel sitm = (StaticImageTableModel)imageTable.getModel();
			sitm.addImage( thumbnail, f.getAbsolutePath());
		}
	}

	/*
	 * Catch all actions here
	 */
	public void actionPerformed (ActionEvent e)	{
		Object eo = e.getSource();
		int selrow = imageTable.getSelectedRow();
		if (eo == displayButton) { //Let a picture be displayed
			StaticImageTableModel sitm = (StaticImageTableModel)imageTable.getModel();
			if ( selrow != -1 ) {
				// Read data from file in one buffer
				File rimf = new File(sitm.getAbsolutePath(selrow));
				if (rimf.exists() && rimf.canRead() && rimf.isFile()) {
					long flen = rimf.length();
					// Caps the remote payload at about 10 MB; larger files are skipped without any
					// message.
					if ( flen <= 10000000 ) { //Test file length to be smaller than 10 MBytes
						byte[] fdata = new byte[(int)flen];
						BufferedInputStream bis = null;
						try {
							bis = new BufferedInputStream(new FileInputStream(rimf));
							// A single read call may return fewer bytes than flen, leaving the
							// rest of the buffer zeroed.
							bis.read(fdata);
							if ( stub != null ) {
								stub.setImage( fdata );
							}
							bis.close();
						} catch (IOException ex) {
							try {
								bis.close();
							} catch (Exception e1) {
								//This is OK: ignore
							}
							ex.printStackTrace();
							log.error(ex.getMessage(),ex);
						}
					}
				}
				// The list is saved even when the file could not be read or sent.
				imageList2Props();
				saveProps();
			}
		} else if ( eo == removeButton ) { //Remove a image from the list
			if ( selrow != -1 ) {
				StaticImageTableModel sitm = (StaticImageTableModel)imageTable.getModel();
				sitm.removeImage( selrow );
				imageList2Props();
				saveProps();
			}
		} else if ( eo == upButton ) { // Select a image and move it up
			if ( selrow != -1 ) {
				StaticImageTableModel sitm = (StaticImageTableModel)imageTable.getModel();
				int newselect = sitm.moveRowUp( selrow );
				imageTable.changeSelection( newselect, 0, false, false );
				imageList2Props();
				saveProps();
			}
		} else if ( eo == downButton ) { // Select a image and move it down
			if ( selrow != -1 ) {
				StaticImageTableModel sitm = (StaticImageTableModel)imageTable.getModel();
				int newselect = sitm.moveRowDown( selrow );
				// Unlike the up button, a move down is not written to the properties until the
				// next save.
				imageTable.changeSelection( newselect, 0, false, false );
			}
		} else if ( eo == addButton ) { // Add new image to the list by selecting it in a dialog.
			JFileChooser jfcho = new JFileChooser( propLastDir );
			int result = jfcho.showDialog(getTopLevelAncestor(),"OK");
			switch (result) {
			case JFileChooser.ERROR_OPTION:
				JOptionPane.showMessageDialog(null, "An error occurred.");
				break;
			case JFileChooser.APPROVE_OPTION:
				File f = jfcho.getSelectedFile();
				try {
					loadThumbnail(f);
					imageList2Props();
					// The last directory is remembered only after the image was added.
					propLastDir = jfcho.getCurrentDirectory().getAbsolutePath();
					saveProps();
				} catch (IOException ex) {
					JOptionPane.showMessageDialog(null, "IO Exception while reading input file \"" + f + "\": " + ex.getMessage());
				} catch (IllegalArgumentException ex) {
					JOptionPane.showMessageDialog(null, "Illegal file format in input file \"" + f + "\": " + ex.getMessage());
				}
			// APPROVE_OPTION has no break and falls through to here, which only breaks.
			case JFileChooser.CANCEL_OPTION: //Nothing to do here
				break;			
			}
		}
	}

	private void imageList2Props() {
		// First remove the list
		Enumeration en = props.keys();
		// Removing entries while enumerating the keys of a Hashtable-backed Properties is
		// tolerated, because its enumerations do not fail fast.
		while(en.hasMoreElements()) {
			Object co = en.nextElement();
			if (co.toString().startsWith("images-")) {
				props.remove(co); 
			}
		}
		// Add each row of the picture table
		int numImages = imageTable.getRowCount();
		for (int i=0; i<numImages; i++) {
			// Column 2 is not displayed; getValueAt exposes the file path under it for saving.
			props.put("images-"+i, imageTable.getModel().getValueAt(i, 2));
		}
	}

	/*
	 * Load a list of pictures from properties
	 */
	private void props2ImageList() {
		boolean exit=false;
		// Reads images-0, images-1, ... until the first missing index, so a gap ends the load and
		// later entries are dropped.
		for (int i=0;!exit;i++) {
			boolean found = false;
			Enumeration en = props.keys();
			while(en.hasMoreElements() && !found) {
				Object co2 = en.nextElement();
				if (co2.toString().equals("images-"+i)) {
					Object o = props.get(co2.toString());
					File f = new File( o.toString() );
					if ( f!=null ) {
						try {
							loadThumbnail(f);
							// If loading throws, found stays false and the scan stops at that
							// entry.
							found=true;
						} catch (IOException e) {
							e.printStackTrace();
							log.error(e.getMessage(),e);
						}
					}
				}
			}
			if (!found) {
				exit=true;
			}
		}
	}

	/**
	 * Save the current setting to a properties file.
	 */
	private void saveProps() {
		// propLastDir always holds a value here, because loadProps falls back to the working
		// directory.
		props.setProperty( "lastDir", propLastDir );
		try {
			FileOutputStream fos = new FileOutputStream(propsfilename);
			// Any write failure is ignored and the settings are simply not persisted.
			props.store(fos, propsheader);
			fos.close();
		} catch (Exception e) {
			//Simply do not save the settings
		}
	}

	/**
	 * Load the properties file for the current settings
	 */
	private void loadProps() {
		props = new Properties();
		try {
			FileInputStream fis = new FileInputStream(propsfilename);
			props.load(fis);
			fis.close();
		} catch(Exception e) {
			//Simply start with empty properties on error...
		}
		propLastDir = props.getProperty( "lastDir" );
		// With no file, or no key in it, the start directory is the working directory.
		if (propLastDir==null) propLastDir = absoluteExecPath;
	}
	
	/*
	 * (non-Javadoc)
	 * @see AbstractSelectlet#setStubName(String, String)
	 */
	public void setStubName( String rmiName, String hostName)
	{
		Object o = null;
		int bindPort = 1099;
		try {
			o = Naming.lookup( "//"+ hostName +":"+ bindPort +"/"
					+ rmiName );
		} catch (Exception e) {
			e.printStackTrace();
			log.error(e.getMessage(),e);
		}
		// A failed lookup leaves o null and ends in the ClassCastException below.
		if (o instanceof StaticImageSelectletInterface) {
			this.stub = (StaticImageSelectletInterface) o;
		} else {
			throw new ClassCastException( "Server instance is of wrong type." );
		}
	}
}
