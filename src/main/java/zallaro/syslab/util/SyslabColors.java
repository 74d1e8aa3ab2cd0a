/*
 * Shared java.awt colours, one per lab unit, grid or cable. The variants of one family come from
 * the same base colour with a different number of darker() steps.
 */
package zallaro.syslab.util;

import java.awt.Color;

public final class SyslabColors {
  // GAIA
  public static final Color GAIA = Color.GREEN.darker();
  // AIRCONDITION
  public static final Color AIRCON = Color.GREEN.darker().darker();
  // DIESEL
  public static final Color DIESEL = Color.BLACK;
  // BATTERY
  public static final Color BATTERY = Color.GRAY;
  // FlexHouse
  public static final Color FLEXHOUSE = Color.PINK.darker().darker();
  // Charging post
  public static final Color CHARGING_POST = Color.RED.darker().darker();
  /**
   * This is given as an RGB triple instead of being derived from a base colour.
   */
  public static final Color CHARGING_POST2 = new Color(168, 113, 79);
  // Dump load
  public static final Color DUMPLOAD = Color.ORANGE.darker();
  // Machine set
  public static final Color MACHINESET = Color.ORANGE;
  // CEE
  public static final Color CEE = Color.ORANGE.darker().darker();
  // GRID
  public static final Color GRID_117 = Color.BLUE.darker();
  /**
   * Among the grid colours, 319 is the plain base, 117 is one darker step and 715 is two.
   */
  public static final Color GRID_319 = Color.BLUE;
  public static final Color GRID_715 = Color.BLUE.darker().darker();
  // Cable
  public static final Color CABLE_1 = Color.CYAN;
  public static final Color CABLE_2 = Color.CYAN.darker().darker();
  public static final Color CABLE_3 = Color.CYAN.darker();
  // Solar
  public static final Color SOLAR319 = Color.YELLOW.darker();
  public static final Color SOLAR715 = Color.YELLOW.darker().darker();
  /**
   * With three darker() steps, SOLAR117 is the darkest solar variant, below 715 (two) and 319
   * (one).
   */
  public static final Color SOLAR117 = Color.YELLOW.darker().darker().darker();
  /**
   * This refers to the same Color object as SOLAR715, so the two always compare equal.
   */
  public static final Color SOLAR = SyslabColors.SOLAR715;
  
  private SyslabColors() {
    // prevent instantiation
    super();    
  }
}
