/*
 * Declares an empty class used as the LibSubstation return type.
 */
package test.libcontrol;

public class Result {
}
