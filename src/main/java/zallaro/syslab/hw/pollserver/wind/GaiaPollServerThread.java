/*
 * Runs a serial polling loop. After signalling the consumer it opens the connection, then
 * repeatedly takes the next request from the rotation, sends it, reads one response and hands the
 * completed transaction to the consumer until end is called. The connection is closed on exit.
 */
package zallaro.syslab.hw.pollserver.wind;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.hw.pollserver.wind.gaia.GaiaConnection;
import zallaro.syslab.hw.pollserver.wind.gaia.GaiaRequest;
import zallaro.syslab.hw.pollserver.wind.gaia.GaiaResponse;
import zallaro.syslab.hw.pollserver.wind.gaia.GaiaTransaction;
import zallaro.syslab.hw.pollserver.wind.gaia.PollRotation;
import zallaro.syslab.hw.pollserver.wind.gaia.ResponseConsumer;

public class GaiaPollServerThread implements Runnable {

  private static final Logger log = LogManager.getLogger(GaiaPollServerThread.class);

  private PollRotation myRotation;
  private boolean finished;

  private GaiaTransaction currentTransaction;
  private GaiaConnection connection;
  private ResponseConsumer cons;

  public GaiaPollServerThread(String ttyPort, PollRotation rotation, ResponseConsumer consumer) {
    myRotation = rotation;
    cons = consumer;
    finished = false;
    currentTransaction = null;

    connection = new GaiaConnection(ttyPort);
  }

  /**
   * The loop checks this flag only between send and receive pairs, so it stops after the current
   * exchange finishes.
   */
  public void end() {
    finished = true;
  }

  private void sendRequest() {
    // A null poll leaves currentTransaction null, which makes the following getResponse skip
    // reading.
    GaiaRequest request = myRotation.getNextPoll();
    if (request != null) {
      currentTransaction = new GaiaTransaction(request);
      connection.send(request);
    }
  }

  private void getResponse() {
    if (currentTransaction != null) {
      // Blocks up to the connection's receive timeout; a failed read yields null, which is still
      // attached to the transaction and passed on.
      GaiaResponse response = connection.receive();

      currentTransaction.setResponse(response);
      cons.transactionArrived(currentTransaction);

      currentTransaction = null;
    }
  }

  @Override
  public void run() {
    cons.signalOtherRunning();
    try {
      // A failure here is logged and the loop is skipped, since send/receive do nothing on a closed
      // link.
      connection.open();
    } catch (Exception e) {
      e.printStackTrace();
      log.error(e.getMessage(), e);
      finished = true;
    }

    while (!finished) {
      sendRequest();
      getResponse();

    }

    try {
      connection.close();
    } catch (Exception e) {
      e.printStackTrace();
      log.error(e.getMessage(), e);
    }
  }
}
