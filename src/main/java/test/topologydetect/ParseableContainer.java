package test.topologydetect;

/**
 * Implemented by elements that may have nested elements inside them in the XML.
 */
public interface ParseableContainer
{
    /* Receives parsed child elements */
    void forwardChildren(Parseable pa[]);
}
