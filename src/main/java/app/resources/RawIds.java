package app.resources;

/**
 * Resource id values.
 */
public abstract class RawIds {
  /**
   * Raw resource entries start at zero within type byte 12.
   */
  public static int id7f120000 = 0x7f120000;
  public static int id7f120001 = 0x7f120001;
}
