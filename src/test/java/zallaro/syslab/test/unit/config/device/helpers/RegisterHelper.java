package zallaro.syslab.test.unit.config.device.helpers;

import java.util.Arrays;
import java.util.Vector;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
  * A stub on {@link Register}.
  *
  */
public class RegisterHelper
{
	/**
	 * Name of the register.
	 */
	public final String name;

	/**
	 * Read address.
	 */
	public final int readaddress;

	/**
	 * Write address.
	 */
	public final int writeaddress;

	/**
	 * Type.
	 */
	public final int type;

	/**
	 * Names of bitconfigs (map to {@link BitconfigHelper}).
	 */
	public final String[] bitconfigStrings;

	/**
	 * List of bitconfig objects (mapped from bitconfigStrings).
	 */
	public BitconfigHelper[] bitconfigs;

	/**
	 * bitconfigs stays null until map() is called, so callers must map before reading it.
	 */
	public RegisterHelper(String name, int readaddress, int writeaddress, int type,
		String[] bitconfigStrings)
	{
		this.name = name;
		this.readaddress = readaddress;
		this.writeaddress = writeaddress;
		this.type = type;
		this.bitconfigStrings = bitconfigStrings;
	}

	/**
	 * Map the bitconfigStrings to bitconfigs
	 * 
	 * @param allBitconfigs
	 *            the bitconfigs to look the names up in
	 */
	public void map(Vector<BitconfigHelper> allBitconfigs)
	{
		Stream<String> temp = Arrays.stream(bitconfigStrings);
		Stream<BitconfigHelper> temp2 = temp.map(x -> allBitconfigs.stream()
			.filter(y -> y.name.equals(x)).findFirst().get());
		// Each name in bitconfigStrings must match some entry's name, else get() throws
		// NoSuchElementException; with duplicate names the first entry wins. The result keeps the
		// order of bitconfigStrings.
		bitconfigs = temp2.collect(Collectors.toList()).toArray(new BitconfigHelper[0]);
	}
}
