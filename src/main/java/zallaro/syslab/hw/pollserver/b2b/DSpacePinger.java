package zallaro.syslab.hw.pollserver.b2b;

import zallaro.syslab.hw.pollserver.b2b.messages.DSpaceMCPingMessage;

/**
 * Ping the slave every 5 seconds to ensure that communication is
 * still intact.
 */
public class DSpacePinger implements Runnable
  {
    DSpaceSender sender;
    Thread myThread;
    
    boolean running;
    
    public DSpacePinger(DSpaceSender sender)
      {
        this.sender= sender;
        this.myThread= new Thread(this);
        this.running= true;
        myThread.start();
      }
    
    @Override
    public void run()
      {
        while (running)
          {
            /* Send a ping message. */
            sender.sendMessage(new DSpaceMCPingMessage());
            /* Sleep a little while (50 ms less than 5 seconds in order to
             * prevent a potential timeout collision). */
            try
              {
                // Slightly shorter than the five-second staleness limit, so a ping goes out before
                // readings expire.
                Thread.sleep(4950);
              }
            catch (InterruptedException e)
              {
                Thread.currentThread().interrupt();
                // Ends the loop so the thread exits after stop() interrupts its sleep.
                running= false;
              }
          }
      }
    
    public void stop()
      {
        running= false;
        // Interrupting wakes the sleep at once instead of waiting up to five seconds.
        myThread.interrupt();
      }
  }
