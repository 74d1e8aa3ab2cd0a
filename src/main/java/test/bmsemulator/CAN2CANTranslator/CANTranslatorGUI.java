/*
 * Shows decoded CAN message contents in a Swing window with five side-by-side panels, one per
 * message. Each panel is a two-column grid of field names and values. The constructor builds the
 * panels from the label tables, opens the frame and starts a background thread that repaints every
 * half second until stopped. Callers pass raw frames to updateValues, which picks the panel by id
 * (0 to 4) and unpacks bit flags, single bytes and 16-bit big-endian fields. It scales them and
 * writes the text into the value column. The label tables and the decoding share row indexes, so
 * both must change together.
 */
package test.bmsemulator.CAN2CANTranslator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

/**
 * Implements Runnable so the same object drives its own repaint loop on the thread started by
 * startGUI.
 */
public class CANTranslatorGUI extends JPanel implements Runnable{
  
  /**
   * Each row is {field name, initial value text}. Column 0 becomes the name label and column 1 the
   * value label that updateValues overwrites, so row order here must match the row indexes used
   * there.
   */
  private String[][] canMess100Labels = {{"Address", ""}, {"Outside addr range", ""}, {"Warnings", ""}, {"Errors", ""}, {"Toggle frame", ""}, 
    {"Toggle data", ""}, {"Device ID", ""}, {"Idchg limit [A]", ""}, {"Ichg limit [A]", ""}};
  /**
   * Rows 6 to 16 and rows 17 to 27 hold the same eleven flag names twice. updateValues fills the
   * first group from bytes 2 and 1 and the second group from bytes 4 and 3.
   */
  private String[][] canMess101Labels = {{"StartUp state", ""}, {"Charge State", ""}, {"Discharge state", ""},{"Equalising cells", ""},
    {"Battery disconnected", ""}, {"Last charge Problems flags", ""}, {"CellOV", ""}, {"CellUV", ""}, {"CellOTemp", ""},
    {"CellUTemp", ""}, {"BMSComm", ""}, {"LMUComm", ""}, {"Ichg", ""}, {"Idchg", ""}, {"ShortCct", ""}, {"Leak", ""}, 
    {"VoltDiff", ""}, {"CellOV", ""}, {"CellUV", ""}, {"CellOTemp", ""}, {"CellUTemp", ""}, {"BMSComm", ""}, {"LMUComm", ""},
    {"Ichg", ""}, {"Idchg", ""}, {"ShortCct", ""}, {"Leak", ""}, {"VoltDiff", ""}};
  /**
   * Six rows fed by eight bytes: four single-byte fields, then Vpack and Ipack as two-byte fields.
   */
  private String[][] canMess102Labels = {{"Counter", ""}, {"SOC [%]", ""}, {"SOH [%]", ""}, {"Tmax [C]", ""},
    {"Vpack [V]", ""}, {"Ipack [A]", ""}};
  private String[][] canMess103Labels = {{"Address", ""}, {"Outside addr range", ""}, {"Warnings", ""}, {"Errors", ""}, {"Toggle frame", ""}, 
    {"Toggle data", ""}, {"Device ID", ""}, {"Vmin [V]", ""}, {"Vmax [V]", ""}};    
  private String[][] canMess104Labels = {{"Address", ""}, {"Outside addr range", ""}, {"Warnings", ""}, {"Errors", ""}, {"Toggle frame", ""}, 
    {"Toggle data", ""}, {"Device ID", ""}, {"Tmin [C]", ""}}; 
  
  /**
   * Label grids parallel to the label tables; element [row][1] is the value cell that updateValues
   * writes.
   */
  private JLabel[][] mess100Array;
  private JLabel[][] mess101Array;
  private JLabel[][] mess102Array;
  private JLabel[][] mess103Array;
  private JLabel[][] mess104Array;
  
  private JPanel mess100Panel, mess101Panel, mess102Panel, mess103Panel, mess104Panel;
    
  private JFrame frame;
  private boolean running;
  /**
   * The pattern keeps up to three fraction digits and drops trailing zeros, so 50.0 prints as 50
   * and 3.70 as 3.7.
   */
  private DecimalFormat df;
  
  /** Builds and shows the translator window */
  public CANTranslatorGUI()
  {
    buildGUI();
    startGUI();
    
    // df is assigned only after the window is shown and the repaint thread started, so
    // updateValues must not be called before the constructor returns.
    df = new DecimalFormat("###.###");
    
  }
  
  /**
   * GUI update 
   */
  public void run()
  {
    // Repaints twice a second until stopGUI clears the flag or the thread is interrupted.
    running = true;
    while (running)
    {
      repaint();
      // Pause for a small period of time                        
      try
      {
        Thread.sleep(500);
      }
      catch(InterruptedException e)
      {
        // Restores the interrupt status that sleep cleared, then ends the loop.
        Thread.currentThread().interrupt();
        running = false;
      }
    }    
  }
  
  /**
   * Stop GUI 
   */
  public void stopGUI()
  {
    // The loop sees this only after its current sleep, so it may keep running for up to 500 ms.
    running = false; 
  }
  
  private void buildGUI()
  {                
    // Runs before any component is created so the new panels and labels pick up the system look
    // and feel.
    setNativeLookAndFeel();
    
    mess100Panel = new JPanel();
    mess101Panel = new JPanel();
    mess102Panel = new JPanel();
    mess103Panel = new JPanel();
    mess104Panel = new JPanel();
    
    // Every table has two columns, so each grid is rows by 2; the column count is read from the
    // first row.
    int num100Rows = canMess100Labels.length;
    int num100Columns = canMess100Labels[0].length;
    int num101Rows = canMess101Labels.length;
    int num101Columns = canMess101Labels[0].length;
    int num102Rows = canMess102Labels.length;
    int num102Columns = canMess102Labels[0].length;
    int num103Rows = canMess103Labels.length;
    int num103Columns = canMess103Labels[0].length;
    int num104Rows = canMess104Labels.length;
    int num104Columns = canMess104Labels[0].length;
    
    // Initialising label arrays
    mess100Array = new JLabel[num100Rows][num100Columns];
    mess101Array = new JLabel[num101Rows][num101Columns];
    mess102Array = new JLabel[num102Rows][num102Columns];
    mess103Array = new JLabel[num103Rows][num103Columns];
    mess104Array = new JLabel[num104Rows][num104Columns];
    
    // GridLayout fills cells row by row in add order, which places each name to the left of its
    // value.
    mess100Panel.setLayout(new GridLayout(num100Rows, num100Columns));
    mess101Panel.setLayout(new GridLayout(num101Rows, num101Columns));
    mess102Panel.setLayout(new GridLayout(num102Rows, num102Columns));
    mess103Panel.setLayout(new GridLayout(num103Rows, num103Columns));
    mess104Panel.setLayout(new GridLayout(num104Rows, num104Columns));
    
    // Mess 100
    for (int i=0; i<num100Rows; i++)
    {
      for (int j=0; j<num100Columns; j++)
      {
        mess100Array[i][j] = new JLabel(canMess100Labels[i][j]);
        
        mess100Array[i][j].setHorizontalAlignment(SwingConstants.CENTER);
        mess100Array[i][j].setAlignmentY(Component.CENTER_ALIGNMENT);
        mess100Array[i][j].setAlignmentX(Component.CENTER_ALIGNMENT);
        
        // Opaque so the label paints its own background rather than showing the panel behind it.
        mess100Array[i][j].setOpaque(true);
        mess100Panel.add(mess100Array[i][j]);
      }
    }    
    mess100Panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "0x0100 (0x300)", TitledBorder.CENTER, TitledBorder.TOP));
    
    // Mess 101
    for (int i=0; i<num101Rows; i++)
    {
      for (int j=0; j<num101Columns; j++)
      {
        mess101Array[i][j] = new JLabel(canMess101Labels[i][j]);
        
        mess101Array[i][j].setHorizontalAlignment(SwingConstants.CENTER);
        mess101Array[i][j].setAlignmentY(Component.CENTER_ALIGNMENT);
        mess101Array[i][j].setAlignmentX(Component.CENTER_ALIGNMENT);
        
        mess101Array[i][j].setOpaque(true);
        mess101Panel.add(mess101Array[i][j]);
      }
    }
    mess101Panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "0x0101 (0x200)", TitledBorder.CENTER, TitledBorder.TOP));
    
    // Mess 102
    for (int i=0; i<num102Rows; i++)
    {
      for (int j=0; j<num102Columns; j++)
      {
        mess102Array[i][j] = new JLabel(canMess102Labels[i][j]);
        
        mess102Array[i][j].setHorizontalAlignment(SwingConstants.CENTER);
        mess102Array[i][j].setAlignmentY(Component.CENTER_ALIGNMENT);
        mess102Array[i][j].setAlignmentX(Component.CENTER_ALIGNMENT);
        
        mess102Array[i][j].setOpaque(true);
        mess102Panel.add(mess102Array[i][j]);
      }
    }
    mess102Panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "0x0102 (0x100)", TitledBorder.CENTER, TitledBorder.TOP));
    
    // Mess 103
    for (int i=0; i<num103Rows; i++)
    {
      for (int j=0; j<num103Columns; j++)
      {
        mess103Array[i][j] = new JLabel(canMess103Labels[i][j]);
        
        mess103Array[i][j].setHorizontalAlignment(SwingConstants.CENTER);
        mess103Array[i][j].setAlignmentY(Component.CENTER_ALIGNMENT);
        mess103Array[i][j].setAlignmentX(Component.CENTER_ALIGNMENT);
        
        mess103Array[i][j].setOpaque(true);
        mess103Panel.add(mess103Array[i][j]);
      }
    }
    mess103Panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "0x0103 (0x400)", TitledBorder.CENTER, TitledBorder.TOP));
    
    // Mess 104
    for (int i=0; i<num104Rows; i++)
    {
      for (int j=0; j<num104Columns; j++)
      {
        mess104Array[i][j] = new JLabel(canMess104Labels[i][j]);
        
        mess104Array[i][j].setHorizontalAlignment(SwingConstants.CENTER);
        mess104Array[i][j].setAlignmentY(Component.CENTER_ALIGNMENT);
        mess104Array[i][j].setAlignmentX(Component.CENTER_ALIGNMENT);
        
        mess104Array[i][j].setOpaque(true);
        mess104Panel.add(mess104Array[i][j]);
      }
    }
    mess104Panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "0x0104 (0x500)", TitledBorder.CENTER, TitledBorder.TOP));
    
    // Places the five message panels left to right in the order they are added.
    this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    this.add(mess100Panel);
    this.add(mess101Panel);
    this.add(mess102Panel);
    this.add(mess103Panel);
    this.add(mess104Panel);

    this.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "CAN2CAN translator", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION));
  }

  private void startGUI() 
  {
    // Build GUI
    frame = new JFrame();
    // Closing the window ends the whole JVM, not just this panel.
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.setUndecorated(false);
    frame.setResizable(true);
    frame.setBackground(Color.WHITE);
    
    // pack runs before the panel is added, and setSize then fixes the window at 1100 by 600
    // regardless of content.
    frame.pack();
    frame.setSize(1100, 600);
    frame.setLocationRelativeTo(null);
    
    // Make the frame visible
    frame.setVisible(true);
    
    // Add content to the window
    Container cp = frame.getContentPane();
    // The content is added after the frame is already visible, so validate is needed to lay it
    // out.
    cp.add(this);
    frame.validate();
    
    // Start update 
    (new Thread(this)).start();           
  }  
  
  private static void setNativeLookAndFeel() 
  {
    try 
    {
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    } 
    catch (Exception e) 
    {
      // On failure the default look and feel stays in effect and building continues.
      System.out.println("Error setting NativeLookAndFeel: " + e);
    }
  }
  
  /**
   * id selects the panel: 0 to 4 map to messages 100 to 104, and any other value changes nothing.
   * frame must hold at least 8 bytes for ids 0, 2 and 3, and at least 5 bytes for ids 1 and 4.
   */
  public void updateValues(byte id, byte[] frame)
  {
    if (id == 0)
    {
      // Address is bytes 0 and 1 as four hex digits, high byte first; for example, 0x01 and 0x2A
      // give 012a.
      mess100Array[0][1].setText(String.format("%02x%02x", frame[0] & 0xff, frame[1] & 0xff));
      // Bits 0 to 4 of byte 2 each become a 0 or 1 flag; masking and then shifting moves the
      // chosen bit down to position 0.
      mess100Array[1][1].setText("" + (frame[2] & 0x01));
      mess100Array[2][1].setText("" + ((frame[2] & 0x02) >> 1));
      mess100Array[3][1].setText("" + ((frame[2] & 0x04) >> 2));
      mess100Array[4][1].setText("" + ((frame[2] & 0x08) >> 3));
      mess100Array[5][1].setText("" + ((frame[2] & 0x10) >> 4));
      // Device ID is shown in hex without padding, so 0x0A shows as a.
      mess100Array[6][1].setText("" + Integer.toHexString(frame[3] & 0xff));
      // Big-endian 16-bit value in tenths; for example, bytes 0x01 and 0xF4 give 500 * 0.1, shown
      // as 50.
      mess100Array[7][1].setText("" + df.format((((frame[4] & 0xff) << 8) + (frame[5] & 0xff))*0.1));
      mess100Array[8][1].setText("" + df.format((((frame[6] & 0xff) << 8) + (frame[7] & 0xff))*0.1));      
    }
    else if (id == 1)
    {
      // Bits 0 to 5 of byte 0 fill the six state rows.
      mess101Array[0][1].setText("" + (frame[0] & 0x01));
      mess101Array[1][1].setText("" + ((frame[0] & 0x02) >> 1));
      mess101Array[2][1].setText("" + ((frame[0] & 0x04) >> 2));
      mess101Array[3][1].setText("" + ((frame[0] & 0x08) >> 3));
      mess101Array[4][1].setText("" + ((frame[0] & 0x10) >> 4));
      mess101Array[5][1].setText("" + ((frame[0] & 0x20) >> 5));
      // First flag group: bits 0 to 7 of byte 2 fill rows 6 to 13.
      mess101Array[6][1].setText("" + (frame[2] & 0x01));
      mess101Array[7][1].setText("" + ((frame[2] & 0x02) >> 1));
      mess101Array[8][1].setText("" + ((frame[2] & 0x04) >> 2));
      mess101Array[9][1].setText("" + ((frame[2] & 0x08) >> 3));
      mess101Array[10][1].setText("" + ((frame[2] & 0x10) >> 4));
      mess101Array[11][1].setText("" + ((frame[2] & 0x20) >> 5));
      mess101Array[12][1].setText("" + ((frame[2] & 0x40) >> 6));
      mess101Array[13][1].setText("" + ((frame[2] & 0x80) >> 7));
      // Bits 0 to 2 of byte 1 complete the first group in rows 14 to 16.
      mess101Array[14][1].setText("" + (frame[1] & 0x01));
      mess101Array[15][1].setText("" + ((frame[1] & 0x02) >> 1));
      mess101Array[16][1].setText("" + ((frame[1] & 0x04) >> 2));
      // Second flag group, same order: bits 0 to 7 of byte 4 fill rows 17 to 24, then bits 0 to 2
      // of byte 3 fill rows 25 to 27.
      mess101Array[17][1].setText("" + (frame[4] & 0x01));
      mess101Array[18][1].setText("" + ((frame[4] & 0x02) >> 1));
      mess101Array[19][1].setText("" + ((frame[4] & 0x04) >> 2));
      mess101Array[20][1].setText("" + ((frame[4] & 0x08) >> 3));
      mess101Array[21][1].setText("" + ((frame[4] & 0x10) >> 4));
      mess101Array[22][1].setText("" + ((frame[4] & 0x20) >> 5));
      mess101Array[23][1].setText("" + ((frame[4] & 0x40) >> 6));
      mess101Array[24][1].setText("" + ((frame[4] & 0x80) >> 7));
      mess101Array[25][1].setText("" + (frame[3] & 0x01));
      mess101Array[26][1].setText("" + ((frame[3] & 0x02) >> 1));
      mess101Array[27][1].setText("" + ((frame[3] & 0x04) >> 2));
    }
    else if (id == 2)
    {
      // For rows 0 to 3, j is both the row and the byte offset, each an unsigned byte. At j=4,
      // bytes 4 and 5 fill Vpack and j jumps to 6. The next check then catches that in the same
      // pass: bytes 6 and 7 fill Ipack in row 5 (j-1), and j becomes 8, which ends the loop.
      for (int j=0; j<mess102Array.length; j++)
      {
        if (j==4)
        {
          mess102Array[j][1].setText("" + df.format((((frame[j] & 0xff) << 8) + (frame[j+1] & 0xff))*0.1));
          j = j + 2;
        }
        if (j==6)
        {
          // signed value
          if ((frame[j] & 0x80) == 0x80) // < 0
          {
            mess102Array[j-1][1].setText("-" + df.format((((frame[j] & 0x7f) << 8) + (frame[j+1] & 0xff))*0.1));                   
          }
          else
          {
            mess102Array[j-1][1].setText("" + df.format((((frame[j] & 0x7f) << 8) + (frame[j+1] & 0xff))*0.1));           
          }
          j = j + 2;
        }
        else
        {
          mess102Array[j][1].setText("" + (frame[j] & 0xff));
        }
      }
    }
    else if (id == 3)
    {
      // Same layout as message 100 except that the last two fields are in thousandths; for
      // example, 0x0E and 0x74 give 3700 * 0.001 = 3.7.
      mess103Array[0][1].setText(String.format("%02x%02x", frame[0] & 0xff, frame[1] & 0xff));
      mess103Array[1][1].setText("" + (frame[2] & 0x01));
      mess103Array[2][1].setText("" + ((frame[2] & 0x02) >> 1));
      mess103Array[3][1].setText("" + ((frame[2] & 0x04) >> 2));
      mess103Array[4][1].setText("" + ((frame[2] & 0x08) >> 3));
      mess103Array[5][1].setText("" + ((frame[2] & 0x10) >> 4));
      mess103Array[6][1].setText("" + Integer.toHexString(frame[3] & 0xff));
      mess103Array[7][1].setText("" + df.format((((frame[4] & 0xff) << 8) + (frame[5] & 0xff))*0.001));
      mess103Array[8][1].setText("" + df.format((((frame[6] & 0xff) << 8) + (frame[7] & 0xff))*0.001));      
    }
    else if (id == 4)
    {
      mess104Array[0][1].setText(String.format("%02x%02x", frame[0] & 0xff, frame[1] & 0xff));
      mess104Array[1][1].setText("" + (frame[2] & 0x01));
      mess104Array[2][1].setText("" + ((frame[2] & 0x02) >> 1));
      mess104Array[3][1].setText("" + ((frame[2] & 0x04) >> 2));
      mess104Array[4][1].setText("" + ((frame[2] & 0x08) >> 3));
      mess104Array[5][1].setText("" + ((frame[2] & 0x10) >> 4));
      mess104Array[6][1].setText("" + Integer.toHexString(frame[3] & 0xff));
      // Tmin is byte 4 read as unsigned, with no scaling.
      mess104Array[7][1].setText("" + (frame[4] & 0xff));
    }
  }
}
