/*
 * Builds an undecorated, maximized window around one EVPanel, then runs that panel on its own
 * thread; closing the window ends the program.
 */
package test.siemensinverter.evmodel;

import java.awt.Color;
import java.awt.Container;

import javax.swing.JFrame;

import zallaro.syslab.gui.wall.displets.ev.EVPanel;

public class EVModel {

    private EVPanel gui = new EVPanel();
    private JFrame frame;

    public EVModel() {
        startGUI();
    }

    public void startGUI() {
        frame = new JFrame();
        Container cp = frame.getContentPane();
        cp.add(gui);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setUndecorated(true);
        frame.setResizable(true);
        frame.setBackground(Color.WHITE);
        frame.pack();
        frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
        // The panel's thread starts only after the frame is shown.
        new Thread(gui).start();
    }

    public static void main(String[] args) {
        new EVModel();
        // Prints after the window is up, because startGUI returns once the thread has started.
        System.out.println("Starting the EVModel controller for the EDISON inverters");
    }
}
