/*
 * Holds one parsed unit: its name, the compounds defined inside it, and at most one interconnect
 * and one network section. UnitParser creates it from the unit element through instantiate. The
 * parser then hands it each top-level child through forwardChildren, which sorts the children by
 * type. Compounds can later be added and removed by name under a lock on the compound list, and
 * readers walk them through getCompoundEnum.
 */
package test.topologydetect;

import java.util.Enumeration;
import java.util.Vector;

import org.xml.sax.Attributes;

import test.topologydetect.graph.Compound;
import test.topologydetect.graph.Interconnect;
import test.topologydetect.graph.NetworkInformation;

public class UnitContainer implements ParseableContainer
{

    private static final String PARSE_TAG = "unit";
    private static final String NAME_ATTRIBUTE = "name";
    private Vector<Compound> compounds;
    private Interconnect myInterconnect;
    private NetworkInformation myNetworkInfo;
    private String myName;

    @Override
    public String toString()
    {
        // Joins each compound's toString with commas: two compounds a and b give 'UnitContainer
        // [a,b]', and an empty unit gives 'UnitContainer []'.
        String ret = "UnitContainer [";
        for (int i = 0; i < compounds.size(); i++)
        {
            if (i > 0)
            {
                ret += ",";
            }
            ret += compounds.elementAt(i).toString();
        }
        ret += "]";
        return ret;
    }

    private UnitContainer(String name)
    {
        compounds = new Vector<Compound>();
        myName = name;
        myInterconnect = null;
    }

    @Override
    public void forwardChildren(Parseable[] children)
    {
        // Children of any other type are dropped without notice. Compounds taken here get no
        // duplicate-name check, as addCompound has. A second network or interconnect section
        // throws IllegalArgumentException, which stops the parse.
        for (int i = 0; i < children.length; i++)
        {
            // Compounds
            if (children[i] instanceof Compound)
            {
                compounds.add((Compound) children[i]);
            }
            // Networks
            else if (children[i] instanceof NetworkInformation)
            {
                if (myNetworkInfo != null)
                {
                    throw new IllegalArgumentException("Unit '" + myName
                            + "' cannot have more than one network section!");
                }
                myNetworkInfo = (NetworkInformation) children[i];
            }
            // Interconnects
            else if (children[i] instanceof Interconnect)
            {
                if (myInterconnect != null)
                {
                    throw new IllegalArgumentException("Unit '" + myName
                            + "' cannot have more than one interconnect section!");
                }
                myInterconnect = (Interconnect) children[i];
                // The interconnect learns the unit's name as soon as it is attached.
                myInterconnect.setContainerName(myName);
            }
        }
    }

    public String addCompound(Compound compound)
    {
        String retval = null;
        // Locks the compound list so that the name check and the add happen as one step against
        // other synchronized callers.
        synchronized (compounds)
        {
            // A null compound is ignored.
            if (compound != null)
            {
                // We need to have only one compound with the same name in
                // one
                // unit ...
                boolean samename = false;
                // Scans until the first case-sensitive name match; a duplicate name throws
                // IllegalArgumentException and leaves the list unchanged. The return value is null
                // in every case.
                Enumeration<Compound> en = compounds.elements();
                while ((!samename) && en.hasMoreElements())
                {
                    Compound c = en.nextElement();
                    if (compound.getName().equals(c.getName()))
                    {
                        samename = true;
                    }
                }
                if (samename)
                {
                    throw new IllegalArgumentException(
                            "Tried to define more than one compound named '" + compound.getName() + "'!.");
                }

                // Add compound
                compounds.add(compound);

            }
        }
        return retval;
    }

    public String rereadCompound(Compound compound)
    {
        String retval = null;
        synchronized (compounds)
        {
            Enumeration<Compound> en = compounds.elements();
            while (en.hasMoreElements())
            {
                en.nextElement();
            }
        }
        return retval;
    }

    public boolean removeCompound(String name)
    {
        boolean retval = false;
        synchronized (compounds)
        {
            Enumeration<Compound> en = compounds.elements();
            // Removes at most one compound, the first whose name equals the given one; the !retval
            // guard ends the loop right after the removal. A null name matches nothing and returns
            // false.
            while ((!retval) && en.hasMoreElements())
            {
                Compound c = en.nextElement();
                if ((name != null) && name.equals(c.getName()))
                {
                    compounds.remove(c);
                    retval = true;
                }
            }
        }
        return retval;
    }

    public String getName()
    {
        return myName;
    }

    public static String getParseTag()
    {
        return PARSE_TAG;
    }

    /**
     * Factory called by UnitParser on the unit element. A missing name attribute throws
     * IllegalArgumentException with the message 'unit' needs to have a 'name' attribute!.
     */
    public static UnitContainer instantiate(Attributes attr)
    {
        String nameattr = attr.getValue(NAME_ATTRIBUTE);
        if (nameattr != null)
        {
            return (new UnitContainer(nameattr));
        }
        else
        {
            throw new IllegalArgumentException("'" + getParseTag() + "' needs to have a '"
                    + NAME_ATTRIBUTE + "' attribute!");
        }
    }

    public Enumeration<Compound> getCompoundEnum()
    {
        // The enumeration reads the live compound list, not a copy, and is taken without the lock.
        return compounds.elements();
    }

    public Interconnect getInterconnect()
    {
        // Null until an interconnect child has been forwarded.
        return myInterconnect;
    }

}
