/*
 * Collects FlexHouse rooms and environments in two ordered Vectors that callers fill through the
 * add methods. Rooms are found by name with a linear scan, and both collections are handed out as
 * new arrays. Serialization works on the fields directly, for JAXB through field access and for
 * Jackson through field-only visibility.
 */
package zallaro.syslab.model.flexhouse;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Vector;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import zallaro.syslab.hw.pollserver.flexhouse.FlexHouseEnvironment;
import zallaro.syslab.hw.pollserver.flexhouse.FlexHouseRoom;

/**
 * Snapshot of the FlexHouse rooms and environments.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
@JsonAutoDetect(creatorVisibility=Visibility.NONE, fieldVisibility=Visibility.ANY,
  getterVisibility=Visibility.NONE, isGetterVisibility=Visibility.NONE, setterVisibility=Visibility.NONE)
public class FlexHouseState implements Serializable
{
	private static final long serialVersionUID = 3879252632756055942L;
	
    /**
     * Insertion order is kept and duplicates are allowed; equals depends on this order.
     */
    private Vector<FlexHouseRoom> rooms;
    private Vector<FlexHouseEnvironment> environments;

    /**
     * Construct empty FlexHouseState.
     */
    public FlexHouseState()
    {
    	rooms = new Vector<>();
        environments = new Vector<>();
    }
    
    public void addRoom(FlexHouseRoom room)
    {
        rooms.add(room);
    }
    
    public void addEnvironment(FlexHouseEnvironment env)
    {
        environments.add(env);
    }

    public int getNumberOfRooms()
    {
        return rooms.size();
    }
    
    public FlexHouseRoom getRoom(String roomName)
    {
        // Returns the first room whose name matches, so with duplicate names later rooms are never
        // reached; no match gives null.
        for(FlexHouseRoom room : rooms)
            if(room.getName().equals(roomName))
                return room;
        return null;
    }

    public FlexHouseRoom[] getRooms()
    {
        FlexHouseRoom[] result = new FlexHouseRoom[rooms.size()];
        // toArray fills the presized array, so the caller gets a new array and changing it leaves
        // the Vector untouched.
        result = rooms.toArray(result);
        return result;
    }

    private void setRooms(FlexHouseRoom[] rooms)
    {
        // The Vector copies the list view's elements, so later writes into the passed array do not
        // reach this state.
        this.rooms = new Vector<FlexHouseRoom>(Arrays.asList(rooms));
    }
    
    public FlexHouseEnvironment[] getEnvironments()
    {
        FlexHouseEnvironment[] result = new FlexHouseEnvironment[environments.size()];
        result = environments.toArray(result);
        return result;
    }

    private void setEnvironments(FlexHouseEnvironment[] environments)
    {
        this.environments = new Vector<FlexHouseEnvironment>(Arrays.asList(environments));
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
			FlexHouseState val = (FlexHouseState) obj;
			// Vector equality compares elements in order, so the same rooms added in a different
			// order make two states unequal.
			return isEqual(val.rooms, rooms) && isEqual(val.environments, environments);
		}
	}

	public static boolean isEqual(Object o1, Object o2)
	{
		return (o1 == o2) || (o1 != null && o1.equals(o2));
	}
}
