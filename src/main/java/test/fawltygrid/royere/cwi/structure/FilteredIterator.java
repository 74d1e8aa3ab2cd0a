/*
 * Wraps another iterator and yields only the elements that are instances of a given class, always
 * reading one match ahead so hasNext can answer without consuming input.
 */
package test.fawltygrid.royere.cwi.structure;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterator that returns only the elements of another iterator that are instances of a class.
 */
public class FilteredIterator implements Iterator {

	private Iterator<?> source;
	private Class<?> filter;
	private Object next;

	public FilteredIterator(Iterator<?> source, Class<?> filter) {
		this.source = source;
		this.filter = filter;
		advance();
	}

	private void advance() {
		// isInstance is false for null, so next is never a real element when null and can mark the
		// end.
		next = null;
		while (source.hasNext()) {
			Object o = source.next();
			if (filter.isInstance(o)) {
				next = o;
				return;
			}
		}
	}

	public boolean hasNext() {
		return next != null;
	}

	public Object next() {
		if (next == null) {
			throw new NoSuchElementException();
		}
		Object rv = next;
		advance();
		return rv;
	}
}
