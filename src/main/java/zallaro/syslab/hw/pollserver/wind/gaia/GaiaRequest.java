package zallaro.syslab.hw.pollserver.wind.gaia;

import java.io.OutputStream;

/**
 * Frames a command with bus indices, length and checksum; subclasses supply code, payload and a
 * precomputed checksum.
 */
public abstract class GaiaRequest {

  private byte[] buf1;
  private byte[] chbuf;

  private static final char FRAME_START = 0x01;
  private static final char WPMS_BUSINDEX = 0xfb;
  private static final char GAIA_BUSINDEX = 0x01;
  private static final char FRAME_END = 0x04;

  /*
   * Write Format: 0x01 <gaiaBusIndex> <wpmsBusIndex> <commandCode(2bytes)>
   * <length(1byte)> <message> <checksum(2bytes)> 0x04
   */
  public void writeTo(OutputStream os) throws Exception {
    buf1 = new byte[5];
    chbuf = new byte[2];
    // start of the Gaia frame
    buf1[0] = (byte) FRAME_START;
    buf1[1] = (byte) GAIA_BUSINDEX;
    buf1[2] = (byte) WPMS_BUSINDEX;

    char command = getCommandCode();
    // Command code goes low byte first, e.g. 0x040c is sent as 0x0c, 0x04.
    buf1[3] = (byte) (command & 0xff);
    buf1[4] = (byte) ((command & 0xff00) >> 8);

    os.write(buf1);

    byte[] msgbuf = getMessageBuffer();
    // The length is one byte, so a payload over 127 bytes turns negative and is never written.
    byte len = (byte) msgbuf.length;
    os.write(len);

    // write the message buffer
    if (len > 0) {
      os.write(msgbuf);
    }

    // End of the Gaia frame
    // get checksum bytes
    char checksum = getChecksum();
    // The checksum is also little-endian, e.g. 0xa692 is sent as 0x92, 0xa6.
    os.write((byte) (checksum & 0xff));
    os.write((byte) ((checksum & 0xff00) >> 8));
    os.write((byte) FRAME_END);
  }

  protected abstract byte[] getMessageBuffer();

  protected abstract char getCommandCode();

  protected abstract char getChecksum();
}
