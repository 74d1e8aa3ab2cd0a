package zallaro.syslab.util;

import java.util.Vector;

/**
 * This class is used to create a DynamicCircularBuffer.
 * 
 * A dynamic circular buffer does not have a specified size.
 * 
 * It dynamically can increase its size as objects are added.
 * 
 * When objects are returned the iteration runs through the buffer (which has a specific event order).
 * 
 * After each iteration (or if the end of the buffer is reached), the iteration starts from the
 * beginning of the buffer.
 * 
 *
 */
public class DynamicCircularBuffer<T> {

	/**
	 * Index of the next object to return, or -1 while the buffer is empty.
	 */
	private int readoutCounter = -1;

	/**
	 * The objects in the buffer.
	 */
	private Vector<T> buffer = new Vector<T>();

	/**
	 * A method to add objects of type T.
	 * 
	 * @param o
	 *            the object to add
	 */
	public void add(T o){
		buffer.add(o);
		
		//if initialization has not yet happened
		if (readoutCounter == -1){
			readoutCounter = 0;
		}
	}
	
	/**
	 *  This method returns the next available object in the buffer.
	 *  
	 * @return The first object (index 0) if no object had been read previously.
	 */
	public T getNext(){
		T retval = null;
		// -1 means nothing was ever added, so null is returned instead of failing on an empty
		// Vector.
		if (readoutCounter != -1){
			retval = buffer.elementAt(readoutCounter);
			readoutCounter++;
			// Wraps to the start once the last element is returned; items added later join the
			// cycle before the wrap.
			if (readoutCounter == buffer.size()){
				readoutCounter = 0;
			}
		}
		return retval;
	}
	
	/**
	 * This method returns the state of the buffer i.e. is it empty?
	 * 
	 * @return boolean value
	 */
	public boolean isEmpty(){
		return buffer.isEmpty();
	}
}
