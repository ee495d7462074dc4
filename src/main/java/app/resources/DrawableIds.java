package app.resources;

/**
 * Resource id values.
 */
public abstract class DrawableIds {
  /**
   * Entries 0x0163 to 0x016d come before lower entries, so declaration order is not numeric order.
   */
  public static int id7f080163 = 0x7f080163;
  public static int id7f080164 = 0x7f080164;
  public static int id7f080165 = 0x7f080165;
  public static int id7f080166 = 0x7f080166;
  public static int id7f080167 = 0x7f080167;
  public static int id7f080168 = 0x7f080168;
  public static int id7f080169 = 0x7f080169;
  public static int id7f08016a = 0x7f08016a;
  public static int id7f08016b = 0x7f08016b;
  public static int id7f08016c = 0x7f08016c;
  public static int id7f08016d = 0x7f08016d;
  /**
   * Lookups go by name or value, so regrouping these fields changes no id.
   */
  public static int id7f080088 = 0x7f080088;
  public static int id7f080089 = 0x7f080089;
  public static int id7f08008c = 0x7f08008c;
  public static int id7f08008d = 0x7f08008d;
  public static int id7f08008e = 0x7f08008e;
  public static int id7f080093 = 0x7f080093;
  public static int id7f080094 = 0x7f080094;
  public static int id7f08009b = 0x7f08009b;
  public static int id7f08009c = 0x7f08009c;
  public static int id7f08009d = 0x7f08009d;
  public static int id7f08009f = 0x7f08009f;
  public static int id7f0800c1 = 0x7f0800c1;
  public static int id7f0800c2 = 0x7f0800c2;
  public static int id7f0800c4 = 0x7f0800c4;
  public static int id7f0800c8 = 0x7f0800c8;
  public static int id7f0800c9 = 0x7f0800c9;
  public static int id7f0800dc = 0x7f0800dc;
  public static int id7f0800dd = 0x7f0800dd;
  public static int id7f0800e8 = 0x7f0800e8;
  public static int id7f0800fb = 0x7f0800fb;
  public static int id7f08010a = 0x7f08010a;
  public static int id7f08015e = 0x7f08015e;
  public static int id7f08015f = 0x7f08015f;
  public static int id7f080160 = 0x7f080160;
  public static int id7f080161 = 0x7f080161;
  public static int id7f080162 = 0x7f080162;
}
