/*
 * Holds one serializable alarm record: an ID, a description, two integer parameters, a reference
 * string and an acknowledged flag. Five constructors fill progressively more fields, and any field
 * a constructor leaves out gets a fixed default. Apart from acknowledge(), every field is set only
 * at construction and read through getters.
 */
package test.siemensinverter;

import java.io.Serializable;

public class ALRM implements Serializable{

	private static final long serialVersionUID = -5675894080917017315L;
	private static final String NULLSTRING="";
	private int alarmID;
	private String alarmDescription;
	private int parameter1;
	private int parameter2;
	private String reference;
	private boolean acknowledged;

	/**
	 * Fields left out get defaults: an empty description, zero for both parameters and not
	 * acknowledged; for example new ALRM(5, r) gives ID 5 with parameters 0 and 0.
	 */
	public ALRM(int alarmID, String reference)
	{
		this.alarmID=alarmID;
		this.alarmDescription=NULLSTRING;
		this.parameter1=0;		
		this.parameter2=0;
		this.reference=reference;
		this.acknowledged=false;
	}
	
	public ALRM(int alarmID, String alarmDescription, String reference)
	{
		this.alarmID=alarmID;
		this.alarmDescription=alarmDescription;
		this.parameter1=0;
		this.parameter2=0;
		this.reference=reference;
		this.acknowledged=false;
	}

	public ALRM(int alarmID, int parameter1, String alarmDescription, String reference)
	{
		this.alarmID=alarmID;
		this.alarmDescription=alarmDescription;
		this.parameter1=parameter1;
		this.parameter2=0;
		this.reference=reference;
		this.acknowledged=false;
	}

	public ALRM(int alarmID, int parameter1, int parameter2, String alarmDescription, String reference)
	{
		this.alarmID=alarmID;
		this.alarmDescription=alarmDescription;
		this.parameter1=parameter1;
		this.parameter2=parameter2;
		this.reference=reference;
		this.acknowledged=false;
	}
	
	/**
	 * This is the only constructor that takes the acknowledged flag, so it alone can create an
	 * alarm that starts out acknowledged.
	 */
	public ALRM(int alarmID, int parameter1, int parameter2, String alarmDescription, String reference, boolean acknowledged)
	{
		this.alarmID=alarmID;
		this.alarmDescription=alarmDescription;
		this.parameter1=parameter1;
		this.parameter2=parameter2;
		this.reference=reference;
		this.acknowledged=acknowledged;
	}

	public int getAlarmID()
	{
		return this.alarmID;
	}
	
	public String getDescription()
	{
		return this.alarmDescription;
	}
	
	public int getParameter1()
	{
		return this.parameter1;
	}
	
	public int getParameter2()
	{
		return this.parameter2;
	}
	
	public String getReference()
	{
		return this.reference;
	}
	
	public boolean isAcknowledged()
	{
		return this.acknowledged;
	}
	
	/**
	 * This change goes one way only: no method clears the flag, so an acknowledged alarm stays
	 * acknowledged.
	 */
	public void acknowledge()
	{
		this.acknowledged=true;
	}
	
}
