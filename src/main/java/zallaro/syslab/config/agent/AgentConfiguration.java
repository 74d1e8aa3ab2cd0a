/*
 * Reads one agent DOM element into a name, a class name and a table of named parameter values. The
 * constructor throws IllegalArgumentException for a node that is not an agent element, a missing
 * name or class attribute, or a class that cannot be loaded. Parameter children missing a name or
 * value are reported on standard output and skipped. ContainerConfiguration builds one per agent
 * child and keeps it when isValid is true.
 */
package zallaro.syslab.config.agent;

import java.util.Hashtable;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class wraps a container configuration file entry.
 *
 **/
public class AgentConfiguration{

    private static final String NAME_ATTR = "name";
    private static final String VALUE_ATTR = "value";
    private static final String CLASS_ATTR = "class";
    private static final Object PARAMETER_TAG = "parameter";

    private String agentName = null;
    private String className = null;
    private Hashtable<String,String> parameters = null;

    private boolean hasData = false;


    public AgentConfiguration(Node in) {
	if (in.getNodeType() == Node.ELEMENT_NODE &&
	    in.getNodeName().equals(ContainerConfiguration.AGENT_TAG)) {

	    // we have agent parameter node
	    NamedNodeMap attrs = in.getAttributes();

	    // Agent Name
	    {
		Node _agentName = attrs.getNamedItem(NAME_ATTR);
		if (_agentName != null) {
		    agentName = _agentName.getNodeValue();	
		}else{
		    throw new IllegalArgumentException("Missing 'name' attribute.");
		}
	    }


	    // Agent Class
	    {
		Node _agentClass = attrs.getNamedItem(CLASS_ATTR);
		if (_agentClass != null) {
		    className = _agentClass.getNodeValue();	

		    try{
			// Only checks that the class can be loaded, and loading runs its static initializers;
			// the Class object itself is discarded.
			Class.forName(className);
		    }catch (ClassNotFoundException e){
			throw new IllegalArgumentException("Class '"+className+"' cound not be found.");		    
		    }catch (ClassCastException e){
			throw new IllegalArgumentException("Class '"+className+"' is not a subclass of jade.core.Agent.");		    
		    }

		}else{
		    throw new IllegalArgumentException("Missing 'class' attribute.");
		}

	    }

	    // Reached only after both required attributes were read, so every object whose constructor
	    // returns reports valid.
	    hasData = true;

	    // Agent parameters
	    parameters = new Hashtable<String,String>();
	    NodeList parN = in.getChildNodes();
	    
	    // Only direct children are examined; parameter elements nested deeper are ignored.
	    for (int j=0; j<parN.getLength(); j++) {
		Node pn = parN.item(j);
		if (pn.getNodeType() == Node.ELEMENT_NODE &&
		    pn.getNodeName().equals(PARAMETER_TAG)) {
		    
		    NamedNodeMap pattrs = pn.getAttributes();
		    
		    String parname = null;
		    String parvalue = null;
		    boolean valid=true;
		    {
			Node _parname = pattrs.getNamedItem(NAME_ATTR);
			if (_parname != null) {
			    parname = _parname.getNodeValue();	
			}else{
			    System.out.println("Parameter has no 'name' attribute. Ignoring.");
			    valid=false;
			}
			
		    }

		    {
			Node _parvalue = pattrs.getNamedItem(VALUE_ATTR);
			if (_parvalue != null) {
			    parvalue = _parvalue.getNodeValue();	
			}else{
			    System.out.println("Parameter has no 'value' attribute. Ignoring.");
			    valid=false;
			}
			
		    }

		
		    // A repeated parameter name replaces the earlier value in the table.
		    if(valid){
			parameters.put(parname, parvalue);
		    }
		}
	    }
	}else{
	    throw new IllegalArgumentException("Agent: Node is not of the right type.");
	}
    }

    public boolean isValid()
    {
	return hasData;
    }
    
    public String getName()
    {
	return agentName;
    }
    
    public String getAgentClass()
    {
	return className;
    }
    
    /**
     * Returns a one-element array whose single entry is the whole parameter table.
     */
    public Object[] getParameters()
    {
	// Jade magic: 
	Object[] rv = new Object[1];
	rv[0] = parameters;
	return rv;
    }
        
}
