package app.resources;

import resources.R;

/**
 * Resource id values.
 */
public abstract class RawIds {
  /**
   * Raw resource entries start at zero within type byte 12.
   */
  public static int id7f120000 = 0x7f120000;
  public static int id7f120001 = 0x7f120001;
  /**
   * The names the code reads, each pointing at the aapt-made resources.R.
   */
  public static int notificationSound = R.raw.notification_sound;
}
