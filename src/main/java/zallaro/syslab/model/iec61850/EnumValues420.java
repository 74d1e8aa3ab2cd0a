package zallaro.syslab.model.iec61850;

/**
 * Integer codes for IEC 61850-7-420 enumerations. Each constant equals the Ord column of the table
 * above it, not Pos, so some kinds start at 1 and others at 0. Codes are plain ints, so nothing
 * checks that a value belongs to its kind.
 */
public class EnumValues420 {
	/*
	 * IEC61850-7-420	*****************************************	Class:	*enum*
		 Name:	Health	*****************************************	*enum*
		Optional:	true
		Status:	*****************************************
		Pos	Ord	Value
		0	1	Ok
		1	2	Warning
		2	3	Alarm
	 */
	public static final int HEALTH_OK = 1;
	/**
	 * Health codes start at 1, so 0 is not a valid health value.
	 */
	public static final int HEALTH_WARN = 2;
	public static final int HEALTH_ALARM = 3;
	
	/* 
	IEC61850-7-420	*****************************************	Class:	*enum*
	Name:	TurbineStatusKind	*****************************************	*enum*
	Optional:	true
	Status:	*****************************************
	Pos	Ord	Value
	0	1	Stop
	1	2	StandBy
	2	3	Starting
	3	4	Running
	4	5	Free/Idle
	5	6	Brake
	*/
	public static final int TURST_STOP = 1;
	public static final int TURST_STDBY = 2;
	public static final int TURST_START = 3;
	public static final int TURST_RUN = 4;
	public static final int TURST_FREE = 5;
	public static final int TURST_BRK = 6;
	
	/* 
	IEC61850-7-420	*****************************************	Class:	*enum*
	Name:	SetTURSTKind	*****************************************	*enum*
	Optional:	true
	Status:	*****************************************
	Pos	Ord	Value
	0	1	Start
	1	2	Stop
	*/
	public static final int SETTUROP_START = 1;
	/**
	 * These run opposite to TurbineStatusKind, where stop is 1. Comparing a SetTURSTKind value
	 * against the TURST constants reads start as stop.
	 */
	public static final int SETTUROP_STOP = 2;
	
	/* 
	IEC61850-7-420	FuelTypeKind
	*/
	public static final int FUELTYPE_BIT = 0;
	/**
	 * FuelTypeKind starts at 0 and runs 0 to 34 with no gap and no separate Other code at 99.
	 */
	public static final int FUELTYPE_LIG = 1;
	public static final int FUELTYPE_SUB = 2;
	public static final int FUELTYPE_WC = 3;
	public static final int FUELTYPE_SC = 4;
	public static final int FUELTYPE_DFO = 5;
	public static final int FUELTYPE_JF = 6;
	public static final int FUELTYPE_KER = 7;
	public static final int FUELTYPE_PC = 8;
	public static final int FUELTYPE_RFO = 9;
	public static final int FUELTYPE_WO = 10;
	public static final int FUELTYPE_NG = 11;
	public static final int FUELTYPE_BFG = 12;
	public static final int FUELTYPE_OG = 13;
	public static final int FUELTYPE_PG = 14;
	public static final int FUELTYPE_NUC = 15;
	public static final int FUELTYPE_AB = 16;
	public static final int FUELTYPE_MSW = 17;
	public static final int FUELTYPE_OBS = 18;
	public static final int FUELTYPE_TDF = 19;
	public static final int FUELTYPE_WDS = 20;
	public static final int FUELTYPE_OBL = 21;
	public static final int FUELTYPE_BLQ = 22;
	public static final int FUELTYPE_SLW = 23;
	public static final int FUELTYPE_WDL = 24;
	public static final int FUELTYPE_LFG = 25;
	public static final int FUELTYPE_OBG = 26;
	public static final int FUELTYPE_GEO = 27;
	public static final int FUELTYPE_WAT = 28;
	public static final int FUELTYPE_SUN = 29;
	public static final int FUELTYPE_WND = 30;
	public static final int FUELTYPE_HPS = 31;
	public static final int FUELTYPE_PUR = 32;
	public static final int FUELTYPE_WH = 33;
	public static final int FUELTYPE_OTH = 34;
	
	/* 
	IEC61850-7-420	BreakerPositionKind
	*/
	public static final int BREAKERPOS_INTERMEDIATE = 0;
	/**
	 * Here 0 means intermediate, not unknown. An unset int field therefore reads as an
	 * intermediate breaker position.
	 */
	public static final int BREAKERPOS_OFF = 1;
	public static final int BREAKERPOS_ON = 2;
	public static final int BREAKERPOS_UNKNOWN = 3;
	
	/* 
	IEC61850-7-420	*****************************************	Class:	*enum*
	Name:	ECPConnectType	*****************************************	*enum*
	Optional:	true
	Status:	*****************************************
	Pos	Ord	Value
	0	0	Unknown
	1	1	1 Phase
	2	2	3 Phase
	3	3	Delta (3)
	4	4	Wye (3)
	5	5	Wye w/N
	6	99	Other
	*/
	public static final int ECPCONNTYPE_UNKNOWN = 0;
	public static final int ECPCONNTYPE_1PH = 1;
	public static final int ECPCONNTYPE_3PH = 2;
	public static final int ECPCONNTYPE_DELTA = 3;
	public static final int ECPCONNTYPE_WYE = 4;
	public static final int ECPCONNTYPE_WYEN = 5;
	/**
	 * Other is 99 rather than the next number, as in the Ord column. Any lookup that treats these
	 * codes as a dense index range fails on it. The same holds for ECPType, DERType and
	 * DERBatteryType.
	 */
	public static final int ECPCONNTYPE_OTHER = 99;
	
	/* 
	IEC61850-7-420	*****************************************	Class:	*enum*
	Name:	ECPType	*****************************************	*enum*
	Optional:	true
	Status:	*****************************************
	Pos	Ord	Value
	0	0	Unknown
	1	1	DERtoLoad
	2	2	DERtoEPS
	3	3	EPSLoadtoEPS
	4	4	EPSnoLoadtoEPS
	5	99	Other
	*/
	public static final int ECPTYPE_UNKNOWN = 0;
	public static final int ECPTYPE_DERTOLOAD = 1;
	public static final int ECPTYPE_DERTOEPS = 2;
	public static final int ECPTYPE_EPSLOADTOEPS = 3;
	public static final int ECPTYPE_EPSNOLOADTOEPS = 4;
	public static final int ECPTYPE_OTHER = 99;
	
	/* 
	IEC61850-7-420	*****************************************	Class:	*enum*
	Name:	DERType	*****************************************	*enum*
	Optional:	true
	Status:	*****************************************
	Pos	Ord	Value
	0	0	Unknown
	1	1	Mixed
	2	2	Engine
	3	3	Fuel Cell
	4	4	PV
	5	5	CHP
	6	99	Other
	*/
	public static final int DERTYPE_UNKNOWN = 0;
	public static final int DERTYPE_MIXED = 1;
	public static final int DERTYPE_ENGINE = 2;
	public static final int DERTYPE_FUELCELL = 3;
	public static final int DERTYPE_PV = 4;
	public static final int DERTYPE_CHP = 5;
	public static final int DERTYPE_OTHER = 99;
	
	/* 
	IEC61850-7-420	*****************************************	Class:	*enum*
	Name:	DERBatteryType	*****************************************	*enum*
	Optional:	true
	Status:	*****************************************
	Pos	Ord	Value
	0	0	Unknown
	1	1	LeadAcid
	2	2	NiMH
	3	3	NiCad
	4	4	Lithium
	5	5	CarbZinc
	6	6	ZincChlor
	7	7	Alkaline
	8	8	RechargAlka
	9	9	Sodium
	10	10	Flow
	11	99	Other
	*/
	public static final int BATTERYTYPE_UNKNOWN = 0;
	public static final int BATTERYTYPE_LEADACID = 1;
	public static final int BATTERYTYPE_NIMH = 2;
	public static final int BATTERYTYPE_NICAD = 3;
	public static final int BATTERYTYPE_LITHIUM = 4;
	public static final int BATTERYTYPE_CARBZINC = 5;
	public static final int BATTERYTYPE_ZINCCHLOR = 6;
	public static final int BATTERYTYPE_ALKALINE = 7;
	public static final int BATTERYTYPE_RECHARG_ALKA = 8;
	public static final int BATTERYTYPE_SODIUM = 9;
	public static final int BATTERYTYPE_FLOW = 10;
	public static final int BATTERYTYPE_OTHER = 99;
	
}
