package zallaro.syslab.hw.nativelib.modbus;

/**
 *
 * Represents a single register value returned by the Modbus master.
 */
public class ModbusResponse {
	/**
	 * Register address and the value read from it, both set once in the constructor.
	 */
	private int address;
	private int value;
	
	/**
	 * No range check. A 16 bit Modbus register fits in an int whether it is read signed or
	 * unsigned.
	 */
	public ModbusResponse(int address, int value) {
		this.address = address;
		this.value = value;
	}
	
	/** 
	 * Returns the address of this response.
	 *
	 * @return Modbus address
	 */
	public int getAddress() {
		return this.address;
	}
	
	/** 
	 * Returns the register value of this response.
	 *
	 * @return register value
	 */
	public int getValue() {
		return this.value;
	}
}
