package zallaro.syslab.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import java.io.Serializable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
@JsonAutoDetect(creatorVisibility=Visibility.NONE,
				fieldVisibility=Visibility.ANY, 
				getterVisibility=Visibility.NONE,
				isGetterVisibility=Visibility.NONE,
				setterVisibility=Visibility.NONE)
public class MeasurementName implements Serializable, Comparable<MeasurementName>{
    private static final long serialVersionUID = -3730023334769561553L;
    private String server;
    private String unit;
    private String part;
    private MeasurementType type;
    private String name;

    /**
     * Parses the colon form, e.g. "srv:u1::P:" gives part null, type ActiveACPower and name null;
     * fields beyond the fifth are ignored.
     */
    public static MeasurementName fromString(String str) {
	    try {
	        // Keeps empty fields, which stand for an absent part or name.
	        String[] st = str.split(":", -1);
	        String server = st[0];
	        String unit = st[1];
	        String part = st[2];
	        if ("".equals(part)) {
	            part = null;
	        }
	        String typeName = st[3];
	        MeasurementType type = MeasurementType.lookup(typeName);
	        String name = st[4];
	        if ("".equals(name)) {
	            name = null;
	        }
	        return new MeasurementName(server, unit, part, type, name);
	    }
	    catch (ArrayIndexOutOfBoundsException e) {
	        // Raised when the split yields fewer than five fields.
	        throw new IllegalArgumentException("Does not represent a MeasurementName (not enough elements): " + str);
	    }
	    catch (IllegalArgumentException e) {
	        // Catches an unknown type short name and also any rule the constructor rejects, so
	        // both surface with this message.
	        throw new IllegalArgumentException("Does not represent a MeasurementName (type is wrong): " + str);
	    }
    }
    
    
    /**
     * Creates an empty instance without the checks the public constructor makes.
     */
    @SuppressWarnings("unused")
    private MeasurementName() {
	super();
    }
    
    public MeasurementName(String server, String unit, String part, MeasurementType type, String name) {
        super();
        this.server = server;
        this.unit = unit;
        this.part = part;
        this.type = type;
        this.name = name;
        
        {
	        // A part equal to a type short name would make the four-token dotted form ambiguous,
	        // since fromDottedString tries the third token as a type first. lookup throws for any
	        // unknown name, including null, so a null part passes.
	        boolean partIsType = false;
	        try {
	                    MeasurementType.lookup(part);
	                    partIsType = true;
	            }
	            catch (IllegalArgumentException e) {
	                    // This is what we expect
	        }
	        if (partIsType) {
	                throw new IllegalArgumentException("'part' of MeasurementName may never be a MeasurementType shortName.");
	        }
        }
        {
	        // Both text forms write an absent part or name as empty and read empty back as null,
	        // so an empty string here would not survive a round trip.
	        if ("".equals(part)) {
	                throw new IllegalArgumentException("'part' of MeasurementName may never be the empty string; use NULL instead.");
	        }
	        if ("".equals(name)) {
	                throw new IllegalArgumentException("'name' of MeasurementName may never be the empty string; use NULL instead.");
	        }
        }
    }


    public String getTypeName() {
	    // Appends the name to the type short name, e.g. ActiveACPower with name "x" gives "P_x",
	    // and plain "P" without a name.
	    if ((null == getName()) || ("".equals(getName())))
	        return type.getShortName();
	    else
	        return type.getShortName() + "_" + getName();
    }

    public String getUnit() {
        return unit;
    }

    private void setUnit(String unit) {
        this.unit = unit;
    }

    public String getServer() {
        return server;
    }

    private void setServer(String server) {
        this.server = server;
    }

    public String getPart() {
        return part;
    }

    private void setPart(String part) {
        this.part = part;
    }

    public MeasurementType getType() {
        return type;
    }

    private void setType(MeasurementType type) {
	    this.type = type;
    }

    public String getName() {
	    return name;
    }

    private void setName(String name) {
	    this.name = name;
    }

    @Override
    public String toString() {
        // Writes a null part or name as an empty field, which fromString turns back into null.
        return server + ":" + unit + ":" + (part==null?"":part) + ":" + type.getShortName() + ":" + (name==null?"":name);    
    }
    
    public String toDottedString() {
        // Leaves out an absent part or name together with its dot, e.g. "srv.u1.P",
        // "srv.u1.gen.P", "srv.u1.P.x" or "srv.u1.gen.P.x".
        return server + "." + unit + "." + (part==null?"":(part+".")) + type.getShortName() + (name==null?"":("."+name));    
    }
    
    public static MeasurementName fromDottedString(String dottedName) {
	    try {
	        String server, unit, f3, f4, f5;
	        server = unit = f3 = f4 = f5 = null;
        
	        // The tokenizer skips empty tokens, so input with fewer than three non-empty tokens
	        // ends in NoSuchElementException, handled below.
	        if ("".equals(dottedName)) {
	            return null;
	        }
        
	        StringTokenizer st = new StringTokenizer(dottedName, ".");
        
	        server = st.nextToken(); // 1
	        unit = st.nextToken();   // 2
	        f3 = st.nextToken();     // 3
        
	        // Tokens after the fifth are never read.
	        f4 = st.hasMoreTokens() ? st.nextToken() : null; // 4
	        f5 = st.hasMoreTokens() ? st.nextToken() : null; // 5
        
	        // Five tokens: part, type and name are present
	        if (f5 != null) {
	            return new MeasurementName(server, unit, f3, MeasurementType.lookup(f4), f5);
	        }
        
	        // Three tokens; only one legal: type as third token, part and name null.
	        else if (f4 == null) {
	            return new MeasurementName(server, unit, null, MeasurementType.lookup(f3), null);
	        }
        
	        else {
	            // Four tokens mean either part and type or type and name. The third token is tried
	            // as a type first, which holds because a part can never be a type short name.
	            // "srv.u1.P.x" gives type P and name x, while "srv.u1.gen.P" fails on gen and
	            // takes P as the type with part gen.
	            MeasurementType type3 = null;
	            try {
	                        type3 = MeasurementType.lookup(f3);
	            }catch (IllegalArgumentException e) {
	                    // OK
	            }
	            MeasurementType type4 = null;
	            try {
	                        type4 = MeasurementType.lookup(f4);
	            }catch (IllegalArgumentException e) {
	                    // OK
	            }
            
	            if (type3 == null && type4 == null) {
	                throw new IllegalArgumentException("Does not represent a MeasurementName (type not found): " + dottedName);
	            }
	            else if (type3 != null) {
	                return new MeasurementName(server, unit, null, type3, f4);
	            }
	            else {
	                return new MeasurementName(server, unit, f3, type4, null);
	            }        
	        }
        
	    }
	    catch (NoSuchElementException e) {
	        throw new IllegalArgumentException("Does not represent a MeasurementName (not enough elements): " + dottedName);
	    }
	    catch (IllegalArgumentException e) {
	        // Also catches failed lookups, the throw above and constructor rule violations, and
	        // keeps their message inside the new one.
	        throw new IllegalArgumentException("Does not represent a MeasurementName (" + e.getMessage() + "): " + dottedName);
	    }
    }
    
    
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses the same five fields as equals, so equal names hash alike.
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((part == null) ? 0 : part.hashCode());
		result = prime * result + ((server == null) ? 0 : server.hashCode());
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		result = prime * result + ((unit == null) ? 0 : unit.hashCode());
		return result;
	}


	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MeasurementName other = (MeasurementName) obj;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (part == null) {
			if (other.part != null)
				return false;
		} else if (!part.equals(other.part))
			return false;
		if (server == null) {
			if (other.server != null)
				return false;
		} else if (!server.equals(other.server))
			return false;
		// Enum constants are singletons, so comparing identity is enough.
		if (type != other.type)
			return false;
		if (unit == null) {
			if (other.unit != null)
				return false;
		} else if (!unit.equals(other.unit))
			return false;
		return true;
	}
	
    @Override
    public int compareTo(MeasurementName other){
        // Orders by dotted text in char order, e.g. "srv.u1.P" sorts before "srv.u1.gen.P" because
        // 'P' precedes 'g'.
        return toDottedString().compareTo(other.toDottedString());
    }


}
