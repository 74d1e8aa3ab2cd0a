package zallaro.syslab.hw.nativelib.labjack;

import java.io.IOException;
import java.util.MissingResourceException;

/**
 * Native interface for a Labjack U12, using the labjackusb JNI wrapper.
 *
 */
public class LabjackNative
{
  private static final String LABJACKLIB = "labjackusb_wrap";

  /**
   * how different gain-related constants translate into actual analog gain factors...
   */
  private static final double[] GAINMAPPING = new double[] {1.0,2.0,4.0,5.0,8.0,10.0,16.0,20.0};

  /**
   * the gain-related drop-down menu mapped to gain 1
   */
  public static final int GAIN_1 = 0;
  /**
   * the gain-related drop-down menu mapped to gain 2
   */
  public static final int GAIN_2 = 1;
  /**
   * the gain-related drop-down menu mapped to gain 4
   */
  public static final int GAIN_4 = 2;
  /**
   * the gain-related drop-down menu mapped to gain 8
   */
  public static final int GAIN_8 = 4;
  /**
   * the gain-related drop-down menu mapped to gain 10
   */
  public static final int GAIN_10 = 5;
  /**
   * the gain-related drop-down menu mapped to gain 16
   */
  public static final int GAIN_16 = 6;
  /**
   * the gain-related drop-down menu mapped to gain 20
   */
  public static final int GAIN_20 = 7;

  /**
   * Generable defaults for D directions
   */
  public static final boolean[] DEMPTY = new boolean[16];
  /**
   * Generable defaults for IO directions
   */
  public static final boolean[] IOEMPTY = new boolean[4];


  /**
   * The flag is set here even though its declaration comes later; the static field has no
   * initialiser, so the value set here is kept.
   */
  static
  {
    try
    {
      System.loadLibrary("labjackusb_wrap");
      hasLib = true;
    }
    catch(UnsatisfiedLinkError e)
    {
      hasLib = false;
    }
  }

  /**
   * check if the library is found...
   */
  private static boolean hasLib;

  private boolean verb;

  /**
   * Null until open succeeds and again after close; every public I/O method checks it first.
   */
  private SWIGTYPE_p_void handle;

  public LabjackNative(boolean verbose)
  {
    if(!hasLib) throw new MissingResourceException("Could not find lib"+LABJACKLIB+
        " in the java library path. Did you compile it?",LabjackNative.class.getCanonicalName(),"lib"+LABJACKLIB);
    verb = verbose;
    handle = null;
  }

  public boolean isOpen()
  {
    return handle != null;
  }

  /**
   * Opens a Labjack U12.
   *
   * @throws IOException in case the device cannot be opened
   */
  public void open() throws IOException
  {
    // Opens device number 1 with product id U12; a null or zero pointer means no device was
    // opened.
    SWIGTYPE_p_void rv = labjackusb.LJUSB_OpenDevice(1,0,labjackusbConstants.U12_PRODUCT_ID);
    if(rv != null && !rv.isNullPtr())
    {
      handle = rv;//keep the handle
      //reset the device to a valid state
      // Send an 8 Byte command with 0x57 in byte 5
      int[] dummy = new int[8];
      // Byte 5 set to 87 (0x57) puts the device in a known state; the 8-byte reply is read and
      // discarded so it cannot be taken for the answer to the next command.
      dummy[5] = 87;
      write(rv,dummy);
      //Read 8 bytes, we don't know what the result is going to be...
      read(rv,8);
    }else
    {
      throw new IOException("Could not open Labjack device.");
    }
  }

  public double[] readSingleAIs03()
  {
    if(handle == null || handle.isNullPtr())
      throw new MissingResourceException("Tried to read from a non-active labjack connection.",
                                          LabjackNative.class.getCanonicalName(),"handle");
    // All four gains are 0, so these public readers always sample at 1x.
    return readSingleAIs03(handle,0,0,0,0);
  }

  public double[] readSingleAIs47()
  {
    if(handle == null || handle.isNullPtr())
      throw new MissingResourceException("Tried to read from a non-active labjack connection.",
                                          LabjackNative.class.getCanonicalName(),"handle");
    return readSingleAIs47(handle,0,0,0,0);
  }

  public double[] readDiffAIs()
  {
    if(handle == null || handle.isNullPtr())
      throw new MissingResourceException("Tried to read from a non-active labjack connection.",
                                          LabjackNative.class.getCanonicalName(),"handle");
    return readDiffAIs(handle,0,0,0,0);
  }

  public void writeAOs(double ao0, double ao1)
  {
    if(handle == null || handle.isNullPtr())
      throw new MissingResourceException("Tried to write to a non-active labjack connection.",
                                          LabjackNative.class.getCanonicalName(),"handle");
    writeAOs(handle,ao0,ao1);
  }

  public boolean[][] readDIOs()
  {
    if(handle == null || handle.isNullPtr())
      throw new MissingResourceException("Tried to read from a non-active labjack connection.",
                                          LabjackNative.class.getCanonicalName(),"handle");
    // With write false the outputs are left unchanged, so the empty default arrays only fill the
    // command.
    return readWriteDIOs(handle,DEMPTY,DEMPTY,IOEMPTY,IOEMPTY,false);
  }

  public void writeDIOs(boolean[] DDirections, boolean[] DSetpoints,
      boolean[] IODirections, boolean[] IOSetpoints)
  {
    if(handle == null || handle.isNullPtr())
      throw new MissingResourceException("Tried to write to a non-active labjack connection.",
                                          LabjackNative.class.getCanonicalName(),"handle");
    readWriteDIOs(handle,DDirections,DSetpoints,IODirections,IOSetpoints,true);
  }

  public boolean[][] readWriteDIOs(boolean[] DDirections, boolean[] DSetpoints,
                               boolean[] IODirections, boolean[] IOSetpoints)
  {
    if(handle == null || handle.isNullPtr())
      throw new MissingResourceException("Tried to write to a non-active labjack connection.",
                                          LabjackNative.class.getCanonicalName(),"handle");
    return readWriteDIOs(handle,DDirections,DSetpoints,IODirections,IOSetpoints,true);
  }

  /**
   * Closes the Labjack.
   */
  public void close() throws IOException
  {
    if(handle == null || handle.isNullPtr())
        throw new IOException("Labjack device wasn't open.");
    // The handle is cleared after closing, so a second close throws IOException.
    labjackusb.LJUSB_CloseDevice(handle);
    handle = null;
  }

   // End of public helper methods
  // I N T E R N A L   R O U T I N E S

  /**
   * Read analog inputs via differential input mode.
   * Responses will be converted to VOLT values. Pass
   * any "GAIN_..." constant to the routine and be done.
   * The channels will be read:<br>
   *              ±2.5V           ±2.0V
          Channel   SE          DIFF    G1      DIFF    G2      DIFF    G4      DIFF    G5
          CH0       0 (NA)      0-0     0-1     8-8     9-9     8-8     9-9     9-9     8-8
          CH1       1           1-1     1-0     9-9     8-8     8-8     9-9     9-9     8-8
          CH2       2           2-2     2-3     10-10   11-11   10-10   11-11   11-11   10-10
          CH3       3           3-3     3-2     11-11   10-10   10-10   11-11   11-11   10-10
   * @return the read analog input channels.
   */
  public static double[] readDiffAIs(SWIGTYPE_p_void handle, int ch0Gain, int ch1Gain, int ch2Gain, int ch3Gain)
  {
    // The low nibble selects the differential pair (0-3, bit 3 clear) and bits 4-6 hold the gain;
    // for example gain 2 on pair 1 gives 0x21.
    return rawAISample(handle,(ch0Gain&7)<<4,((ch1Gain&7)<<4) | 0x01,
                      ((ch2Gain&7)<<4) | 0x02,((ch3Gain&7)<<4) | 0x03);
  }


  /**
   * Read analog inputs via Single input mode.
   * Responses will be converted to VOLT values. Pass
   * any "GAIN_..." constant to the routine and be done.
   * Gets bipolar ±10V inputs on CH0-3.
   * @return the read analog input channels.
   */
  private static double[] readSingleAIs03(SWIGTYPE_p_void handle, int ch0Gain, int ch1Gain, int ch2Gain, int ch3Gain)
  {
    // Setting bit 3 selects single-ended inputs 0-3 (values 8-11); gain bits are kept but
    // single-ended conversion ignores them.
    return rawAISample(handle,((ch0Gain&7)<<4) | 8,((ch1Gain&7)<<4) | 9,((ch2Gain&7)<<4) | 10,((ch3Gain&7)<<4) | 11);
  }


  /**
   * Read analog inputs via Single input mode, AIN4-7.
   * Responses will be converted to VOLT values. Pass
   * any "GAIN_..." constant to the routine and be done.
   * @return the read analog input channels 4-7.
   */
  private static double[] readSingleAIs47(SWIGTYPE_p_void handle, int ch0Gain, int ch1Gain, int ch2Gain, int ch3Gain)
  {
    return rawAISample(handle,((ch0Gain&7)<<4) | 0x0C,((ch1Gain&7)<<4) | 0x0D,((ch2Gain&7)<<4) | 0x0E,((ch3Gain&7)<<4) | 0x0F);
  }

  /**
   * Write the AO PWM channels
   * @param analog0 the first analog channel in VOLTS. We can generate 5V PWM signals.
   * @param analog1 the second analog channel in VOLTS - can generate 5V PWM signals.
   */
	public static void writeAOs(SWIGTYPE_p_void handle, double analog0,double analog1)
	{
		int[] command = new int[8];
                int binPWMA,binPWMB;
                
		// Output is clamped to 0-5 V and scaled to 10 bits; for example 2.5 V gives
		// (int)(1023*0.5) = 511.
		if(analog0 < 0) analog0 = 0.0;
		if(analog1 < 0) analog1 = 0.0;
		if(analog0 > 5.0) analog0 = 5.0;
		if(analog1 > 5.0) analog1 = 5.0;
		binPWMA = (int)(1023*(analog0/5.0));
		binPWMB = (int)(1023*(analog1/5.0));
		// Pack the two 10 bit PWM values into bytes 5-7
		command[5] = 0;
		// Byte 5 holds the two low bits of each value (B in bits 0-1, A in bits 2-3); bytes 6 and
		// 7 hold the upper eight bits of A and B.
		command[5] |= binPWMB & 3;
		command[5] |= (binPWMA<<2) & 0x0C;
		command[6] = binPWMA>>2 & 0xFF;
		command[7] = binPWMB>>2 & 0xFF;

		System.out.println("pwma="+binPWMA+"; pwmb="+binPWMB);
		System.out.println("cmd[5-7]="+command[5]+" "+command[6]+" "+command[7]);
		write(handle,command);
		// Read the reply from the U12
		int[] results = read(handle,8);
		// A reply with either of the top two bits of byte 0 set is not the expected response type,
		// and the whole JVM exits.
		if( (results[0] & 0xC0) != 0)
		{
			System.out.println("Expexted a Counter/PWM/DIO response, got "+results[0]+" instead.");
			System.exit(1);
		}
	}


  /**
   * Single routine to do an Analog/single input sampling on the given channels
   * with the given gains. The sampling will be converted into VOLT values.
   * @return the read analog input channels in VOLTs.
   */
  private static double[] rawAISample(SWIGTYPE_p_void handle, int channel0PGAMUX, int channel1PGAMUX, int channel2PGAMUX, int channel3PGAMUX)
  {
    int[] command = new int[8];
    int[] results;
    int channel0Number,channel1Number,channel2Number,channel3Number;
    int channel0Gain,channel1Gain,channel2Gain,channel3Gain;
    int channel0,channel1,channel2,channel3,tempNum;

    command[0] = channel0PGAMUX;
      // Low nibble above 7 means single-ended, reported as channel 0-7; otherwise differential,
      // reported as 8-11, matching the branch choice in bitsToVolts.
      tempNum = command[0] & 7;
          if ((command[0] & 15) > 7)
              channel0Number = tempNum;
      else
          channel0Number = tempNum + 8;
      channel0Gain = command[0] >> 4 & 7;


  // PGA (Gain) range: 0-7 (0=1x, 1=2x, 2=4x, 3=5x, 4=8x, 5=10x, 6=16x, 7=20x)
    command[1] = channel1PGAMUX;
    tempNum = command[1] & 7;
          if ((command[1] & 15) > 7)
              channel1Number = tempNum;
      else
          channel1Number = tempNum + 8;
      channel1Gain = command[1] >> 4 & 7;

    command[2] = channel2PGAMUX;
    tempNum = command[2] & 7;
          if ((command[2] & 15) > 7)
              channel2Number = tempNum;
      else
          channel2Number = tempNum + 8;
      channel2Gain = command[2] >> 4 & 7;

    command[3] = channel3PGAMUX;
    tempNum = command[3] & 7;
          if ((command[3] & 15) > 7)
              channel3Number = tempNum;
      else
          channel3Number = tempNum + 8;
      channel3Gain = command[3] >> 4 & 7;

    command[4] = 0;
    // 0xC0 in byte 5 marks this command as an analog sample request; the reply must have the top
    // two bits equal to 10.
    command[5] = 0xC0;

  // Sample rate: 0-11 (0=500, 11=15k)
    command[7] = 0;

    // Write the command to the device
		write(handle,command);
    results = read(handle,8);
		if( (results[0] & 0xC0) != 0x80)
		{
			System.out.println("Expexted a AIStream response, got "+results[0]+" instead.");
			System.exit(1);
		}

    // Each 12-bit sample is split: high nibbles share bytes 2 and 5, low bytes follow in 3, 4, 6
    // and 7.
    channel0 = (results[2]>>4)&0x0f;
    channel1 = results[2]&0x0f;
    channel2 = (results[5]>>4)&0x0f;
    channel3 = results[5]&0x0f;

    channel0 = (channel0 << 8) + results[3];
    channel1 = (channel1 << 8) + results[4];
    channel2 = (channel2 << 8) + results[6];
    channel3 = (channel3 << 8) + results[7];

    return new double[]{bitsToVolts(channel0Number,channel0Gain,channel0),
    		bitsToVolts(channel1Number,channel1Gain,channel1),
    		bitsToVolts(channel2Number,channel2Gain,channel2),
    		bitsToVolts(channel3Number,channel3Gain,channel3)};
  }


  /**
   * Read the D and IO channels.
   * @param DDirections the digital direction, dio0-7 must be the first 8 elements. 0=Input 1=Output
   * @param DSetpoints the digital output values, dio0-7 must be the first 8.
   * @param IODirections the io direction for IO0-3.
   * @param IOSetpoints the io output values for IO0-3.
   * @param write whether the outputs should be updated
   *
   * @return boolean[row][col] where row is DStates=0, DIRStates=1, DOStates=2, IOStates=3
   * and 0->7 are dio channels 0-7 low byte, 8-15 is dio high byte, then io channels are 0-3
   */
  public static boolean[][] readWriteDIOs(SWIGTYPE_p_void handle, boolean[] DDirections, boolean[] DSetpoints,
  		boolean[] IODirections, boolean[] IOSetpoints, boolean write)
  {
  	int ddir = 0, dset = 0;
  	int io = 0;
  	int[] command = new int[8];
  	int[] results;

  	// Index 15 is shifted in first, so element i ends up at bit i; for example only D0 set gives
  	// 0x0001.
  	for(int i = 15;i >= 0;i--)
  	{
  		ddir <<= 1;
  		dset <<= 1;
  		if(DDirections[i]) ddir |= 0x01;
  		if(DSetpoints[i]) dset |= 0x01;
  	}

  	// IO directions go to bits 4-7 and setpoints to bits 0-3, element i at bit i within each
  	// nibble.
  	for(int i = 3;i >= 0;i--)
  	{
  		io <<= 1;
  		if(IODirections[i]) io |= 0x10;
  		if(IOSetpoints[i]) io |= 0x01;
  	}

  	// Send to the end point a 8 Byte command

  	// d0-7 direction, d8-15 direction
  	command[0] = (byte)((ddir>>8) & 0xFF);
  	command[1] = (byte)((ddir) & 0xFF);

  	// d0-7 status, d8-15 status
  	command[2] = (byte)((dset>>8) & 0xFF);
  	command[3] = (byte)((dset) & 0xFF);


  	// IO0-3 directions in the upper nibble, IO0-3 states in the lower nibble
  	command[4] = (byte)io;
  	// 87 marks this as a digital I/O command; the reply's first byte must echo it or the JVM
  	// exits.
  	command[5] = 87;
  	// 1 = update the outputs, 0 = read only
  	command[6] = write?1:0;

  	// Write the command to the device
  	write(handle,command);
  	// Read the reply from the device
  	results = read(handle,8);

  	if(results[0] != 87)
  	{
  		System.out.println("Expexted a DIO response, got "+results[0]+" instead.");
  		System.exit(1);
  	}

  	// Format the digital output states and directions
  	boolean[] DStates = new boolean[16];
  	boolean[] DDirStates = new boolean[16];
  	boolean[] DOutLatches = new boolean[16];
  	boolean[] IOStates = new boolean[4];

  	// The mask starts at the top bit, so bit 7 of a byte maps to index 7 and bit 0 to index 0; the
  	// low byte D0-7 comes from the higher-numbered reply byte.
  	int and = 128;
  	for(int i = 0;i < 8;i++)
  	{
  		DStates[7 - i] = (results[2] & and) > 0;
  		DStates[15 - i] = (results[1] & and) > 0;
  		DDirStates[7 - i] = (results[5] & and) > 0;
  		DDirStates[15 - i] = (results[4] & and) > 0;
  		DOutLatches[7 - i] = (results[7] & and) > 0;
  		DOutLatches[15 - i] = (results[6] & and) > 0;
  		and >>= 1;
  	}

  	and = 128;
  	for(int i = 0;i < 4;i++)
  	{
  		// Only the upper nibble of byte 3 is tested, giving IO0-3 from bits 4-7.
  		IOStates[3 - i] = (results[3] & and) > 0;
  		and >>= 1;
  	}

  	boolean[][] rv = new boolean[4][];
  	rv[0] = DStates;
  	rv[1] = DDirStates;
  	rv[2] = DOutLatches;
  	rv[3] = IOStates;

    return rv;
  }

  /**
   * Writes the given command bytes to the Labjack
   * @param handle the labjack handle.
   * @param writeBuffer the buffer to write
   */
  public static void write(SWIGTYPE_p_void handle, int[] writeBuffer)
  {
    // Values are reduced to their low byte; a short write terminates the JVM instead of returning
    // an error.
    byte[] newA = new byte[writeBuffer.length];
    for(int i = 0;i < writeBuffer.length;i++) newA[i] = (byte)(writeBuffer[i]&0xFF);
    long writeBytes = labjackusb.LJUSB_Write(handle,newA,writeBuffer.length);
    if (writeBytes != writeBuffer.length)
    {
      System.out.println("Could only write "+writeBytes+" of "+writeBuffer.length+" bytes.");
      System.exit(1);
    }
  }

  /**
   * Read the latest numBytes data buffered into the Labjack.
   * @param handle the labjack device handle
   * @param numBytes how many Bytes to read.
   * @return an integer array with all valid data read.
   */
  public static int[] read(SWIGTYPE_p_void handle, int numBytes)
  {
    byte[] newA = new byte[numBytes];
    long readBytes = labjackusb.LJUSB_Read(handle,newA,numBytes);

    //copy to an integer array, mapping bytes in range of 0-255
    int[] result = new int[(int)readBytes];
    for(int i = 0;i < readBytes;i++)
    {
      result[i] = ((int)newA[i])&0xFF;
    }

    return result;
  }


  /**
   * Converts bits to their VOLT representation
   */
  private static double bitsToVolts(int chnum, int chgain, int bits)
  {
  	double volts;

    // Single-ended channels span ±10 V over 12 bits; for example 2048 gives 0 V and 4095 about
    // 9.995 V.
    if( chnum < 8 )
    {
    	volts = ((((bits)*20.0)/4096.0) - 10.0);
    } else
    {
    	// Differential channels span ±20 V, then are divided by the gain factor; for example 3072
    	// at gain code 2 gives 10 V / 4 = 2.5 V.
    	volts = ((((bits)*40.0)/4096.0) - 20.0);
    	volts /= GAINMAPPING[chgain];
    }
    return volts;
  }
}
