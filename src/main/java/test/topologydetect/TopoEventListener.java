/*
 * Receives the TopoEvent fired when the Update button is pressed.
 */
package test.topologydetect;

public interface TopoEventListener
{
    public void topologyChanged( TopoEvent e );
}
