/*
 * Backs the URL table with a Vector of entries, each pairing a thumbnail icon with its URL. JTable
 * sees one column showing the icon, while getValueAt also answers index 2 with the URL, which is
 * how the URL list is saved. Moving a row swaps it with its neighbour and returns the row's new
 * index so the caller can reselect it.
 */
package zallaro.syslab.gui.wall.selectlets;

import java.net.URL;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

class WebImageTableModel extends AbstractTableModel {

	private Vector<Object> thumbnails = new Vector<Object>();

	public WebImageTableModel() {
	}

	public int moveRowDown(int selectedRow) {
		if (selectedRow < thumbnails.size() - 1) {
			// The set call returns the old neighbour, so with [A,B,C] and row 1 this stores B at
			// 2, puts C at 1 to give [A,C,B], and returns 2.
			Object o = thumbnails.set(selectedRow + 1, thumbnails
					.elementAt(selectedRow));
			thumbnails.set(selectedRow, o);
			fireTableRowsUpdated(selectedRow, selectedRow + 1);
			return selectedRow + 1;
		}
		// The last row cannot move down and keeps its index.
		return selectedRow;
	}

	public int moveRowUp(int selectedRow) {
		// Row 0 cannot move up and keeps its index.
		if (selectedRow > 0) {
			Object o = thumbnails.set(selectedRow - 1, thumbnails
					.elementAt(selectedRow));
			thumbnails.set(selectedRow, o);
			fireTableRowsUpdated(selectedRow - 1, selectedRow);
			return selectedRow - 1;
		}
		return selectedRow;
	}

	public void removeImage(int selectedRow) {
		thumbnails.remove(selectedRow);
		fireTableRowsDeleted(selectedRow, selectedRow);
	}

	public URL getURL(int selectedRow) {
		return ((WebImageInstance) thumbnails.elementAt(selectedRow)).getURL();
	}

	public void addImage(ImageIcon icon, URL url) {
		thumbnails.add(new WebImageInstance(icon, url));
		fireTableRowsInserted(thumbnails.size() - 1, thumbnails.size() - 1);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount() {
		return thumbnails.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount() {
		return 1;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#getColumnClass(int)
	 */
	public Class<?> getColumnClass(int c) {
		// Declaring ImageIcon for column 0 makes JTable's default renderer draw the icon instead
		// of its text.
		if (c == 0)
			return ImageIcon.class;
		else
			return URL.class;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		switch (columnIndex) {
		case 0:
			return ((WebImageInstance) thumbnails.elementAt(rowIndex))
					.getIcon();
		case 1:
			return null;
		case 2:
			return ((WebImageInstance) thumbnails.elementAt(rowIndex))
					.getURL();
		default:
			return null;
		}
	}

}
