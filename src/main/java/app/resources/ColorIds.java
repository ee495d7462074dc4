package app.resources;

import resources.R;

/**
 * Resource id values.
 */
public abstract class ColorIds {
  /**
   * Color ids use type byte 14 here; entry 0x0124 is absent.
   */
  public static int id7f140123 = 0x7f140123;
  public static int id7f140125 = 0x7f140125;
  /**
   * The names the code reads, each pointing at the aapt-made resources.R by use: both are dialog
   * themes (styles).
   */
  public static int dialogTheme = R.style.DialogTheme;
  public static int progressDialogTheme = R.style.ProgressDialogTheme;
}
