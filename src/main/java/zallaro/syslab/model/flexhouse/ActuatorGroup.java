/*
 * Holds actuators keyed by their own name, so each name maps to at most one actuator and a later
 * add with the same name replaces the earlier one. Lookups by name return the actuator's type or
 * value, or throw IllegalArgumentException when the name is absent.
 */
package zallaro.syslab.model.flexhouse;

import java.util.Hashtable;

import javax.xml.bind.annotation.XmlRootElement;

import zallaro.syslab.model.CompositeMeasurement;

@XmlRootElement
public class ActuatorGroup extends Hashtable<String, AbstractActuator> 
{
    private static final long serialVersionUID = 4838575040341617908L;

    public void addActuator(AbstractActuator a)
    {
        // Hashtable rejects null keys, so an actuator whose name is null makes this throw
        // NullPointerException.
        super.put(a.getName(), a);
    }
    
    public FlexhouseDeviceType getActuatorType(String name) 
    {
        AbstractActuator a = super.get(name);
        if (a != null)
            return a.getType();
        else
            throw new IllegalArgumentException("Actuator not found.");
    }

    public CompositeMeasurement getActuatorValue(String name) 
    {
        AbstractActuator a = super.get(name);
        if (a != null)
            return a.getValue();
        else
            throw new IllegalArgumentException("Actuator not found.");
    }
    
    @Override
	public boolean equals(Object obj) 
    {
		if (obj == this)
		{
	      return true;
	    }
		else if ((obj == null) || (obj.getClass() != this.getClass()))
		{
			return false;
		}
		else
		{
			ActuatorGroup val = (ActuatorGroup) obj;
			boolean isSame = (val.size() == size());
			for (String key : val.keySet())
			{
				// A key missing here gives null, which never equals the other group's stored
				// non-null value, so isSame turns false.
				if (!isEqual(val.get(key), get(key)))
					isSame = false;
			}
			return isSame;
		}
	}

	public static boolean isEqual(Object o1, Object o2)
	{
		return (o1 == o2) || (o1 != null && o1.equals(o2));
	}
}
