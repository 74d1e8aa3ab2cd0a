/*
 * Calls Logging.setup, then logs one message at each java.util.logging level from SEVERE down to
 * FINEST on the logger "test". The output shows which levels the configured handlers let through.
 */
package test.core;

import java.util.logging.Level;
import java.util.logging.Logger;

import zallaro.syslab.util.Logging;

public class LoggingTest {
  public static void main(String[] args) {
    Logging.setup();
    
    Logger logger = Logger.getLogger("test");
    logger.log(Level.SEVERE, "SEVERE test message; please ignore");
    logger.log(Level.WARNING, "WARNING test message; please ignore");
    // CONFIG ranks between WARNING and INFO in the standard level order, so the messages go from
    // most to least severe.
    logger.log(Level.CONFIG, "CONFIG test message; please ignore");
    logger.log(Level.INFO, "INFO test message; please ignore");
    logger.log(Level.FINE, "FINE test message; please ignore");
    logger.log(Level.FINER, "FINER test message; please ignore");
    logger.log(Level.FINEST, "FINEST test message; please ignore");
  
  }
}
