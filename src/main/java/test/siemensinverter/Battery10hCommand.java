/*
 * Pairs a register address, resolved by name from two parallel arrays, with a command value.
 */
package test.siemensinverter;

class Battery10hCommand {
	private int nreg;
	private int value;
	
	public Battery10hCommand(String register, String[] _WRITE10REGISTERNAMES, int[] _WRITE10REGISTERADDRS, int value)
	{
		// resolve the register address from its name
		for (int i=0;i<_WRITE10REGISTERNAMES.length;i++)
		{
			// If no name matches, the address stays 0; if a name occurs more than once, the last
			// match wins.
			if (register.equals(_WRITE10REGISTERNAMES[i]))
			{
				this.nreg=_WRITE10REGISTERADDRS[i];
			}
		}
		this.value=value;
		
	}
	
	public int getRegister()
	{
		return this.nreg;
	}
	
	public int getCommandWord()
	{
		return this.value;
	}
}
