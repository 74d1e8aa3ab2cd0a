/*
 * Declares an empty public class with no fields or methods.
 */
package test.libcontrol;

public class LibDiesel {
}
