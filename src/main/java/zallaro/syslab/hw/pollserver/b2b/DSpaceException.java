package zallaro.syslab.hw.pollserver.b2b;

/**
 * Thrown when a unrecoverable error occured in
 * the data reception or sending.
 */
public class DSpaceException extends Exception
  {
    /**
     * The slave message that caused this failure, kept so listeners can inspect the error reply.
     */
    private DSpaceMessage source;
    
    public DSpaceException(DSpaceMessage source)
      {
        this.source= source;
      }
    
    public DSpaceMessage getSource()
      {
        return source;
      }
  }
