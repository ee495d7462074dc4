package app.resources;

import resources.R;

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
  /**
   * The names the code reads, each pointing at the aapt-made resources.R.
   */
  public static int chatMenu = R.menu.chat_menu;
  public static int defaultMenu = R.menu.default_menu;
  public static int loginModeOneMenu = R.menu.login_mode_one_menu;
  public static int pm_chat_message_item = R.menu.pm_chat_message_item;
}
