package zallaro.syslab.hw.nativelib.modbus;

/**
 *
 * Represents a single request to the Modbus master.
 */
public class ModbusRequest {
	/**
	 * The only state is the address, which is set once in the constructor and never changed.
	 */
	private int address;
	
	public ModbusRequest(int address) {
		this.address = address;
	}
	
	/** 
	 * Returns the address of this request.
	 *
	 * @return Modbus address
	 */
	public int getAddress() {
		return this.address;
	}
	
	
}
