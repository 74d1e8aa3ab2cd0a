package test.fawltygrid.royere.cwi.structure;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * A fixed list of graph elements, taken when the traversal was made.
 */
public class Traversal {

	private ArrayList<Object> elements;

	public Traversal(Collection<?> elements) {
		// Copies the collection, not the elements; graph changes after this are not seen.
		this.elements = new ArrayList<Object>(elements);
	}

	/**
	 * Removing through this iterator changes only the copy.
	 */
	public Iterator iterator() {
		return elements.iterator();
	}

	/**
	 * Iterates over the nodes only.
	 */
	public FilteredIterator nodeIterator() {
		return new FilteredIterator(elements.iterator(), Node.class);
	}

	/**
	 * Iterates over the edges only.
	 */
	public FilteredIterator edgeIterator() {
		return new FilteredIterator(elements.iterator(), Edge.class);
	}
}
