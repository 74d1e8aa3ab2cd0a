package zallaro.syslab.gui.wall.selectlets;

import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

/*
 * Table model holding the image thumbnails and their file paths.
 */
class StaticImageTableModel extends AbstractTableModel {
	private static final long serialVersionUID = -7345805206887149682L;
	/**
	 * Holds StaticImageInstance objects; the row index is the position in this vector.
	 */
	private Vector<Object> thumbnails = new Vector<Object>();
	
	public StaticImageTableModel() {
	}

	/**
	 * Move a selected picture row down.
	 * @param selectedRow Index of the selected row to move down.
	 * @return Parameter unchanged if not successful. Otherwise new selection position is returned.
	 */
	public int moveRowDown(int selectedRow) {
		// The last row cannot move down; the index is returned unchanged.
		if (selectedRow < (thumbnails.size()-1)) {
			// set returns the old element, so the two rows swap without a temporary copy.
			Object o = thumbnails.set( selectedRow + 1, thumbnails.elementAt( selectedRow ));
			thumbnails.set( selectedRow, o );
			fireTableRowsUpdated( selectedRow, selectedRow + 1 );
			return (selectedRow + 1);
		}
		return selectedRow;
	}

	/**
	 * Move a selected picture row up.
	 * @param selectedRow Index of the selected row to move up.
	 * @return Parameter unchanged if not successful. Otherwise new selection position is returned.
	 */
	public int moveRowUp(int selectedRow) {
		// Row 0 cannot move up.
		if (selectedRow > 0) {
			Object o = thumbnails.set( selectedRow - 1, thumbnails.elementAt( selectedRow ));
			thumbnails.set( selectedRow, o );
			fireTableRowsUpdated( selectedRow - 1, selectedRow );
			return (selectedRow - 1);
		}
		return selectedRow;
	}

	/**
	 * Remove a row from the model and repaint.
	 * @param selectedRow Reference index for the row to remove. 
	 */
	public void removeImage(int selectedRow) {
		// An index out of range throws; callers pass only a selected row.
		thumbnails.remove(selectedRow);
		fireTableRowsDeleted(selectedRow, selectedRow);		
	}

	/**
	 * Get the absolute path of the image in the given row.
	 * @param selectedRow Row to get the specific data from.
	 * @return String containing the absolute path.
	 */
	public String getAbsolutePath(int selectedRow) {
		return ((StaticImageInstance)thumbnails.elementAt(selectedRow)).getFileName();
	}

	/**
	 * Add an image to this model.
	 * @param icon Icon representation of the image object.
	 * @param fileName Absolute path of the image file.
	 */
	public void addImage(ImageIcon icon, String fileName) {
		thumbnails.add(new StaticImageInstance(icon,fileName));
		fireTableRowsInserted( thumbnails.size() - 1, thumbnails.size() - 1 );
	}

	public int getRowCount() {
		return thumbnails.size();
	}

	public int getColumnCount() {
		// Only the thumbnail column is shown, though getValueAt also answers column 2 with the
		// path.
		return 1; //Only one displayed column available, whole data is contained in one row/column
	}

	public Class<?> getColumnClass( int column ) {
		if (column == 0)
			return ImageIcon.class;
		return String.class;
	}

	public Object getValueAt( int row, int column ) {
		switch( column ) {
		case 0:
			return ((StaticImageInstance)thumbnails.elementAt(row)).getIcon();
		case 1:
			// Column 1 carries no data.
			return null;
		case 2:
			return ((StaticImageInstance)thumbnails.elementAt(row)).getFileName();
		}
		return null;
	}

}
