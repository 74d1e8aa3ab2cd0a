/*
 * Callback interface through which an implementer is notified, without arguments, that a message
 * arrived.
 */
package test.bully;

public interface MessageListener {

    public void messageReceived();
}
