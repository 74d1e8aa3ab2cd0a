/*
 * Entry point whose main method takes no action when run.
 */
package test.faso.ac;

public class SwitchOn {
	
	public static void main(String[]argv){
	}
}
