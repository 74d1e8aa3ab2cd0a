package test.siemensinverter;

/**
 * 
 * State variable bits of the lithium-ion battery.
 * 
 *
 */
public interface LithiumBatteryState {
	/**
	 * The low bits hold the battery state flags, and more than one may be set at once. Zero means
	 * no flag is set.
	 */
	int BATT_UNKNOWN  = 0x0000;
	int BATT_STANDBY  = 0x0001;
	int BATT_CHARGING = 0x0002;
	int BATT_DISCHARGING = 0x0004;
	int BATT_BALANCING = 0x0008;
	int BATT_MAINTENANCE_CHARGE = 0x0010;
	int BATT_ERROR    = 0x0020;
	int BATT_ESD      = 0x0040;
	int BATT_WAITCONFIRM = 0x0080;
	int BATT_WAITBMSDECIDE = 0x0100;
	int BATT_OTHER    = 0x0200;
	
	//digital input and output bits of the state value
	int BATT_DI_ESTOP   = 0x0001_0000; //Di0 - also 65536 (0x0001_0000) as int
	int BATT_DI_PFCBKR  = 0x0002_0000; //Di1 - also 131072(0x0002_0000) as int
	int BATT_DI_ACBKR   = 0x0004_0000; //Di2 - also 262144(0x0004_0000) as int
	int BATT_DI_SHUNTBKR= 0x0008_0000; //Di3 - also 524288(0x0008_0000) as int
	int BATT_DI_DCBKR   = 0x0010_0000; //Di4 - also 1048576(0x0010_0000) as int
	int BATT_DI_ISOMON  = 0x0020_0000; //Di5 - also 2097152(0x0020_0000) as int
	int BATT_DI_BMSIO1  = 0x0040_0000; //Di6 - also 4194304(0x0040_0000) as int
	int BATT_DI_BMSIO2  = 0x0080_0000; //Di7 - also 8388608(0x0080_0000) as int
	int BATT_DI_BMSIO8  = 0x0100_0000; //Di8 - also 16777216(0x0100_0000) as int
	
	/**
	 * The outputs take the next bits, 25 and 26, above the inputs. They must not overlap them.
	 */
	int BATT_DO_BMSIO3  = 0x0200_0000; //Do0 - also 33554432(0x0200_0000) as int
	int BATT_DO_BMSIO5  = 0x0400_0000; //Do1 - also 67108864(0x0400_0000) as int
}
