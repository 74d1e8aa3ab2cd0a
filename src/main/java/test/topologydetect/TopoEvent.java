package test.topologydetect;

/* Signals a change of the topology */
public class TopoEvent
{
}
