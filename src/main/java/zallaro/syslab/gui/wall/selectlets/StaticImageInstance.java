/*
 * Pairs a thumbnail icon with its image file path, forming one row of the image table model.
 */
package zallaro.syslab.gui.wall.selectlets;

import java.awt.Image;

import javax.swing.ImageIcon;

/**
 * Represents a single image instance in the table.
 */
class StaticImageInstance
{
	private ImageIcon thumbnail = null;
	private String filename = null;
	
	public StaticImageInstance( ImageIcon icon, String fileName )
	{
		thumbnail = icon;
		filename = fileName;
	}
	
	public String getFileName()
	{
		return filename;
	}
	
	/**
	 * Returns null when the instance was built without an icon, instead of failing.
	 */
	public Image getImage()
	{
		if ( thumbnail != null ) {
			return thumbnail.getImage();
		}
		return null;
	}
	
	public ImageIcon getIcon()
	{
		return thumbnail;
	}
}
