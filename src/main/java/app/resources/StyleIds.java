package app.resources;

import resources.R;

/**
 * Resource id values.
 */
public abstract class StyleIds {
  /**
   * The type byte 06 is shared by every id in this class.
   */
  public static int id7f060038 = 0x7f060038;
  /**
   * The names the code reads, each pointing at the aapt-made resources.R by use: dialogStyle and
   * dialog_theme are dialog themes (styles), navBackground is read with getColor (a colour).
   */
  public static int dialog_theme = R.style.DialogTheme;
  public static int dialogStyle = R.style.DialogTheme;
  public static int navBackground = R.color.nav_background;
}
