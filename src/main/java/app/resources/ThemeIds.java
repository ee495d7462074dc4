/*
 * Three fixed resource id literals held as mutable static fields.
 */
package app.resources;

/**
 * Resource id values.
 */
public abstract class ThemeIds {
  public static int id7f01001c = 0x7f01001c;
  public static int id7f01001d = 0x7f01001d;
  public static int id7f01002e = 0x7f01002e;
}
