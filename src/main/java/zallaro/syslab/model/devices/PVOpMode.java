/*
 * Pairs an integer PV operating mode code with its display name and provides one shared instance
 * for each defined mode. The two-argument constructor is private, so outside code gets either a
 * shared constant or an unknown default from the no-arg constructor, and the private setters leave
 * no public way to change a value. Jackson reads and writes the mode and modeName fields directly,
 * and equality requires both of them to match.
 */
package zallaro.syslab.model.devices;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Constant values for the "PV operating modes" and int and a string value for describing the them
 * 
 * 
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
@JsonAutoDetect(creatorVisibility = Visibility.NONE, 
                fieldVisibility=Visibility.ANY, 
                getterVisibility=Visibility.NONE, 
                isGetterVisibility=Visibility.NONE, 
                setterVisibility=Visibility.NONE)
public class PVOpMode implements Serializable{
	private static final long serialVersionUID = 534235528030962149L;
	
	/**
	 * -1 is the unknown code; the defined modes run from 0 to 5 and match the NAME_ strings by
	 * suffix.
	 */
	public static final int PV_MODE_UNKNOWN = -1;
	public static final int PV_UNCONTROLLABLE = 0;
	public static final int PV_QSET = 1;
	public static final int PV_PFSET = 2;
	public static final int PV_Q_U_DROOP = 3;
	public static final int PV_PF_P_DROOP = 4;
	public static final int PV_DYNSUPP = 5;

	public static final String NAME_MODE_UNKNOWN = "";
	public static final String NAME_UNCONTROLLABLE = "Uncontrollable";
	public static final String NAME_QSET = "Reactive power setpoint";
	public static final String NAME_PFSET = "Power factor setpoint";
	public static final String NAME_Q_U_DROOP = "Reactive power droop";
	public static final String NAME_PF_P_DROOP = "Power factor droop";
	public static final String NAME_DYNSUPP = "Dynamic grid support";

	
	/**
	 * The six defined modes as shared instances; a deserialized value is a separate object, so
	 * compare it with equals rather than ==.
	 */
	public static final PVOpMode UNCONTROLLABLE = new PVOpMode(PVOpMode.PV_UNCONTROLLABLE, 
			                                                              PVOpMode.NAME_UNCONTROLLABLE);	
  
	public static final PVOpMode QSET = new PVOpMode(PVOpMode.PV_QSET, 
			                                                             PVOpMode.NAME_QSET);

  public static final PVOpMode PFSET = new PVOpMode(PVOpMode.PV_PFSET, 
		                                                             PVOpMode.NAME_PFSET);
  
  public static final PVOpMode Q_U_DROOP = new PVOpMode(PVOpMode.PV_Q_U_DROOP, 
			                                                             PVOpMode.NAME_Q_U_DROOP);

  
  public static final PVOpMode PF_P_DROOP = new PVOpMode(PVOpMode.PV_PF_P_DROOP, 
			                                                             PVOpMode.NAME_PF_P_DROOP);

  public static final PVOpMode DYNSUPP = new PVOpMode(PVOpMode.PV_DYNSUPP, 
		                                                              PVOpMode.NAME_DYNSUPP);
  
  private int mode;
  private String modeName;

	public PVOpMode() {
		this(PV_MODE_UNKNOWN, NAME_MODE_UNKNOWN);
	}	
	
	/**
	 * Private, so no caller outside this class can pair a code with a mismatched name.
	 */
	private PVOpMode(int mode, String name) {
		this.mode = mode;
		this.modeName = name;
	}
	
	public int getMode() {
		return mode;
	}
	private void setMode(int mode) {
		this.mode = mode;
	}
	
	public String getModeName() {
		return modeName;
	}
	private void setModeName(String modeName) {
		this.modeName = modeName;
	}

	 
		/**
		 * Matches on exact class, code and name; for example, a deserialized value with mode 1 and
		 * name "Reactive power setpoint" equals QSET.
		 */
		public boolean equals(Object obj) {
			if (obj == this) return true;
			if ((obj == null) || (obj.getClass() != this.getClass())) return false;
			PVOpMode val = (PVOpMode)obj;
			return( (val.mode == this.mode) && isEqual(val.modeName, this.modeName));
		}
		
		/**
		 * Null-safe: two nulls are equal through ==, and a null first argument with a non-null
		 * second yields false.
		 */
		public static boolean isEqual(Object o1, Object o2) {
			return (o1 == o2) || ((o1 != null) && o1.equals(o2));
		}
		
}
