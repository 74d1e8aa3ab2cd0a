package zallaro.syslab.hw.pollserver.b2b.messages;

/**
 * Slave error: an error not related to a master message; the payload holds the slave's error code.
 */
public class DSpaceSEOtherMessage extends DSpaceErrorMessage
  {
    /** Message type of this message. */
    public static final char MTYPE= '\u0004';
    /** Data type identifier of this message. */
    public static final char DTYPE= 'E';
    
    public DSpaceSEOtherMessage()
      {
        super(MTYPE, DTYPE);
      }
    
    public DSpaceSEOtherMessage(char[] msgBuf)
      {
        super(msgBuf);
      }
    
    @Override
    public String getMessageType()
      {
        return "SEOther";
      }
  }
