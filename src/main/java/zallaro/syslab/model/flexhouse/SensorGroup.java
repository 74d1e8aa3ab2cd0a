/*
 * Holds sensors keyed by their own name; adding a sensor whose name is already present replaces
 * the earlier one. Name lookups return the sensor's type or value and throw
 * IllegalArgumentException for an unknown name.
 */
package zallaro.syslab.model.flexhouse;

import java.util.Hashtable;

import javax.xml.bind.annotation.XmlRootElement;

import zallaro.syslab.model.CompositeMeasurement;

@XmlRootElement
public class SensorGroup extends Hashtable<String, AbstractSensor>
{
	private static final long serialVersionUID = 8749773406809656383L;

	public void addSensor(AbstractSensor a)
	{
		// A null name fails here, because Hashtable accepts no null keys.
		super.put(a.getName(), a);
	}

	public FlexhouseDeviceType getSensorType(String name)
	{
		AbstractSensor s = super.get(name);
		if (s != null)
			return s.getType();
		else
			throw new IllegalArgumentException("Sensor not found.");
	}

	public CompositeMeasurement getSensorValue(String name)
	{
		AbstractSensor s = super.get(name);
		if (s != null)
			return s.getValue();
		else
			throw new IllegalArgumentException("Sensor not found.");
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
			SensorGroup val = (SensorGroup) obj;
			// Besides equal sizes, every key of the other group must map to an equal sensor here;
			// two groups of three that differ in one value compare false.
			boolean isSame = (val.size() == size());
			for (String key : val.keySet())
			{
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
