package test.dcsourcecomm;

/**
 * Representation of a boolean reply (BOOLREPLY) from the Magna-Power DC source.
 *
 */
public class MagnaBoolReply
 extends MagnaReplyMessage
{
	boolean value;


	
	/**
	 * A reply built this way holds the value false.
	 */
	public MagnaBoolReply()
	{
		value= false;
	}
	
	public MagnaBoolReply(String token) throws IllegalArgumentException
	{
		super(token);
		
		try
		{
			// Boolean.valueOf never throws. "true" in any letter case gives true; any other text,
			// null included, gives false.
			value= parseBool(token);
		}
		catch(Exception e)
		{throw new IllegalArgumentException(e);}
	}
	
	public boolean getValue()
	{return value;}
	
	@Override
	public String getMessageType()
	{return "BOOLREPLY";}
	
	@Override
	public String toString()
	{return "Bool value="+value;}
	
	/**
	 * Parses the raw boolean argument from a Magna-Power reply data line.
	 * @param s the raw text
	 * @return true if the text equals "true", ignoring case
	 */
	private boolean parseBool(String s)
	{
		return Boolean.valueOf(s);
	}

	@Override
	protected boolean parseFromRaw(String line)
	{
		try
		{
			value= parseBool(line);
			return true;
		}
		catch (Exception e)
		{
			value= false;
			return false;
		}
	}

	
}
