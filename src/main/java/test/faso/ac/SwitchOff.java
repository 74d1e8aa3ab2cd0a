/*
 * Entry point whose main method takes no action when run.
 */
package test.faso.ac;

public class SwitchOff {
	
	public static void main(String[]argv){
	}

}
