/*
 * Pairs an integer load operating mode code with a human-readable name, and offers one shared
 * instance for each known mode. Instances are built from a code and a name together, and the
 * setters are private, so outside code cannot change them afterwards. Jackson sees only fields
 * here, so it is the mode and modeName fields that get serialized. Equality needs both the code
 * and the name to match, so a value equals a shared constant only when it carries that constant's
 * exact name.
 */
package zallaro.syslab.model.devices;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Constant values for the "load operating modes"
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
public class LoadOpMode implements Serializable{
	private static final long serialVersionUID = -2731260629787209445L;
	
	/**
	 * -1 marks a mode that is not set; the defined modes run from 0 to 6 and pair with the NAME_
	 * strings below by suffix.
	 */
	public static final int LOAD_MODE_UNKNOWN = -1;
	public static final int LOAD_UNCONTROLLABLE = 0;
	public static final int LOAD_FIXEDSTEP = 1;
	public static final int LOAD_FIXEDVALUE = 2;
	public static final int LOAD_F_U_CHARACTERISTICS = 3;
	public static final int LOAD_STOCHASTIC = 4;
	public static final int LOAD_TIMESERIES = 5;
	public static final int LOAD_FOLLOWER = 6;

	public static final String NAME_MODE_UNKNOWN = "";
	public static final String NAME_UNCONTROLLABLE = "Uncontrollable";
	public static final String NAME_FIXEDSTEP = "Fixed power step";
	public static final String NAME_FIXEDVALUE = "Fixed setpoint";
	public static final String NAME_F_U_CHARACTERISTICS = "Droop control";
	public static final String NAME_STOCHASTIC = "Stochastic";
	public static final String NAME_TIMESERIES = "Timeseries";
	public static final String NAME_FOLLOWER = "Follower";

	
	/**
	 * Shared constants, each built from a matching code and name; a value read back through
	 * serialization is a new object, so compare it against these with equals, not ==.
	 */
	public static final LoadOpMode UNCONTROLLABLE = new LoadOpMode(LoadOpMode.LOAD_UNCONTROLLABLE, 
			                                                              LoadOpMode.NAME_UNCONTROLLABLE);	
  
	public static final LoadOpMode FIXEDSTEP = new LoadOpMode(LoadOpMode.LOAD_FIXEDSTEP, 
			                                                             LoadOpMode.NAME_FIXEDSTEP);

  public static final LoadOpMode FIXEDVALUE = new LoadOpMode(LoadOpMode.LOAD_FIXEDVALUE, 
		                                                             LoadOpMode.NAME_FIXEDVALUE);
  
  public static final LoadOpMode F_U_CHARACTERISTICS = new LoadOpMode(LoadOpMode.LOAD_F_U_CHARACTERISTICS, 
			                                                             LoadOpMode.NAME_F_U_CHARACTERISTICS);

  
  public static final LoadOpMode STOCHASTIC = new LoadOpMode(LoadOpMode.LOAD_STOCHASTIC, 
			                                                             LoadOpMode.NAME_STOCHASTIC);

  public static final LoadOpMode TIMESERIES = new LoadOpMode(LoadOpMode.LOAD_TIMESERIES, 
		                                                              LoadOpMode.NAME_TIMESERIES);
	public static final LoadOpMode FOLLOWER = new LoadOpMode(LoadOpMode.LOAD_FOLLOWER, 
			                                                             LoadOpMode.NAME_FOLLOWER);
  
  private int mode;
  private String modeName;

	/**
	 * Starts an instance in the unknown mode (-1), which field-based deserialization then
	 * overwrites.
	 */
	public LoadOpMode() {
		this(LOAD_MODE_UNKNOWN, NAME_MODE_UNKNOWN);
	}	
	
	/**
	 * Public, so callers may pair any code with any name; nothing checks that the two agree, and
	 * such a pair equals a shared constant only if both parts match.
	 */
	public LoadOpMode(int mode, String name) {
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

	 public String toString() {
		 return "LoadOpMode [mode="+mode+", name="+modeName+"]";
	 }

	 
		/**
		 * Example: new LoadOpMode(2, "Fixed setpoint") equals FIXEDVALUE, but new LoadOpMode(2,
		 * "Setpoint") does not, since the names are compared too; the exact class check keeps
		 * subclasses apart.
		 */
		public boolean equals(Object obj) {
			if (obj == this) return true;
			if ((obj == null) || (obj.getClass() != this.getClass())) return false;
			LoadOpMode val = (LoadOpMode)obj;
			return( (val.mode == this.mode) && isEqual(val.modeName, this.modeName));
		}
		
		/**
		 * Null-safe compare: two nulls match through ==, and a null first argument against a
		 * non-null second gives false.
		 */
		public static boolean isEqual(Object o1, Object o2) {
			return (o1 == o2) || ((o1 != null) && o1.equals(o2));
		}
		
}
