package app.resources;

/**
 * Resource id values.
 */
public abstract class MenuIds {
  /**
   * Menu entries 0x0001 to 0x0005 are contiguous here.
   */
  public static int id7f0f0001 = 0x7f0f0001;
  public static int id7f0f0002 = 0x7f0f0002;
  public static int id7f0f0003 = 0x7f0f0003;
  public static int id7f0f0004 = 0x7f0f0004;
  public static int id7f0f0005 = 0x7f0f0005;
}
