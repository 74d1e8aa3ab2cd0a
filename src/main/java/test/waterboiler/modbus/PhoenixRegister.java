/*
 * Local copy of one Modbus register: its address, its last value and when that value was set. It
 * also holds how many registers a read asks for and which word of the response to take. Only the
 * read and write paths update value and timestamp.
 */
package test.waterboiler.modbus;

public class PhoenixRegister {
	
	private int address;
	
	private int value = 0;
	
	private long timestamp = 0;
	
	private int registerToRead;
	
	private int registerOffset;

	public PhoenixRegister(int address, int regToRead, int regOffSet) {
		this.address = address;
		this.value = 0;
		this.registerToRead = regToRead;
		this.registerOffset = regOffSet;
		// Stamped at creation, so an unread register still shows a time.
		this.timestamp = System.currentTimeMillis();
	}

	public PhoenixRegister(int address) {
		// Reads one register and takes the first word of the response.
		this(address, 1, 0);
	}
	
	public PhoenixRegister(){
		this(0);			
	}
	
	/**
	 * @param newValue the value to set
	 */
	public void setValue(int newValue) {
		value = newValue;	

	}

	/**
	 * @return the value
	 */
	public int getValue() {

		return value;
	}
	
	public void setAddress(int newAddress) {

		this.address = newAddress;
	}

	public int getAddress() {
		return address;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public int getRegisterToRead() {
		return registerToRead;
	}

	public void setRegisterToRead(int registerToRead) {
		this.registerToRead = registerToRead;
	}
	
	public int getRegisterOffset() {
		return registerOffset;
	}
	public void setRegisterOffset(int registerOffset) {
		this.registerOffset = registerOffset;
	}
	
}
