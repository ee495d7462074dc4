package app.resources;

/**
 * Resource id values.
 */
public abstract class DimenIds {
  /**
   * This single dimension id carries type byte 16.
   */
  public static int id7f160001 = 0x7f160001;
}
