/*
 * Holds drawable resource ids as public static int fields in two groups: literal values named
 * after their own hex digits, and descriptive names whose values are copied from resources.R when
 * this class initializes. No field is final, so readers get the current field value at run time
 * rather than an inlined constant, and any code can reassign a field, changing what every later
 * reader sees.
 */
package app.resources;

import resources.R;

/**
 * Resource id values.
 */
public abstract class DrawableIds {
  /**
   * Each literal field's name spells its own value, so changing the value alone breaks that match;
   * the number is fixed here and does not follow resources.R when the resource table is
   * regenerated.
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
   * The literals are not sorted: this run drops below the values just above it.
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
  /**
   * The names the code reads, each pointing at the aapt-made resources.R.
   */
  public static int bg_drawer_list_item = R.drawable.bg_drawer_list_item;
  /**
   * These copies are taken once, during static initialization, from resources.R; reassigning one
   * later changes only this field, never the value in resources.R.
   */
  public static int bg_drawer_list_item_selected = R.drawable.bg_drawer_list_item_selected;
  public static int defaultLogo = R.drawable.default_logo;
  public static int factionItemIcon = R.drawable.faction_item_icon;
  public static int factionLabelIcon = R.drawable.faction_label_icon;
  public static int factionOneLogo = R.drawable.faction_one_logo;
  public static int headerBackgroundAlt = R.drawable.header_background_alt;
  public static int ic_human = R.drawable.ic_human;
  public static int ic_hyree = R.drawable.ic_hyree;
  public static int ic_room_private = R.drawable.ic_room_private;
  public static int ic_room_public = R.drawable.ic_room_public;
  public static int infoBadgeBackground = R.drawable.info_badge_background;
  /**
   * The numbered labels cover 1 to 7, 9 to 12, 98, 99 and 999, with label_default beside them, so
   * code choosing a label by number cannot assume every number in a range has a field.
   */
  public static int label_1 = R.drawable.label_1;
  public static int label_10 = R.drawable.label_10;
  public static int label_11 = R.drawable.label_11;
  public static int label_12 = R.drawable.label_12;
  public static int label_2 = R.drawable.label_2;
  public static int label_3 = R.drawable.label_3;
  public static int label_4 = R.drawable.label_4;
  public static int label_5 = R.drawable.label_5;
  public static int label_6 = R.drawable.label_6;
  public static int label_7 = R.drawable.label_7;
  public static int label_9 = R.drawable.label_9;
  public static int label_98 = R.drawable.label_98;
  public static int label_99 = R.drawable.label_99;
  public static int label_999 = R.drawable.label_999;
  public static int label_default = R.drawable.label_default;
  public static int messageBadgeBackground = R.drawable.message_badge_background;
  public static int notificationLargeIcon = R.drawable.notification_large_icon;
  public static int notificationSmallIcon = R.drawable.notification_small_icon;
  public static int warningBadgeBackground = R.drawable.warning_badge_background;
}
