package app.resources;

/**
 * Resource id values.
 */
public abstract class StyleIds {
  /**
   * The type byte 06 is shared by every id in this class.
   */
  public static int id7f060038 = 0x7f060038;
}
