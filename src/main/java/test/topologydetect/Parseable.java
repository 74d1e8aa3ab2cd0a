/*
 * Contract for parsed XML elements: each one reports its tag and its name.
 */
package test.topologydetect;

public interface Parseable
{
    String getTag();
    String getName();
}
