package app.resources;

/**
 * Resource id values.
 */
public abstract class LayoutIds {
  /**
   * Layout ids share type byte 0d; the first four entries sit ahead of lower ones.
   */
  public static int id7f0d004b = 0x7f0d004b;
  public static int id7f0d004c = 0x7f0d004c;
  public static int id7f0d0083 = 0x7f0d0083;
  public static int id7f0d0084 = 0x7f0d0084;
  public static int id7f0d001c = 0x7f0d001c;
  public static int id7f0d001d = 0x7f0d001d;
  public static int id7f0d001e = 0x7f0d001e;
  public static int id7f0d001f = 0x7f0d001f;
  public static int id7f0d0021 = 0x7f0d0021;
  public static int id7f0d0022 = 0x7f0d0022;
  public static int id7f0d0023 = 0x7f0d0023;
  public static int id7f0d0024 = 0x7f0d0024;
  public static int id7f0d0025 = 0x7f0d0025;
  public static int id7f0d0026 = 0x7f0d0026;
  public static int id7f0d0039 = 0x7f0d0039;
  public static int id7f0d003a = 0x7f0d003a;
  public static int id7f0d003b = 0x7f0d003b;
  public static int id7f0d003c = 0x7f0d003c;
  public static int id7f0d003d = 0x7f0d003d;
  public static int id7f0d003e = 0x7f0d003e;
  public static int id7f0d003f = 0x7f0d003f;
  public static int id7f0d0040 = 0x7f0d0040;
  public static int id7f0d0041 = 0x7f0d0041;
  public static int id7f0d0042 = 0x7f0d0042;
  public static int id7f0d0043 = 0x7f0d0043;
  public static int id7f0d0044 = 0x7f0d0044;
  public static int id7f0d0045 = 0x7f0d0045;
  public static int id7f0d0046 = 0x7f0d0046;
  public static int id7f0d0047 = 0x7f0d0047;
  /**
   * The field name repeats its value, so renaming without changing the value would mislead
   * readers.
   */
  public static int id7f0d004a = 0x7f0d004a;
}
