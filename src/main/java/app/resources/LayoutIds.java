/*
 * Holds layout resource ids as public static int fields: thirty literal values named by their own
 * hex digits, then descriptive names copied from resources.R.layout when the class initializes.
 * Every field is a mutable static rather than a constant, so each reader sees whatever value was
 * last assigned. A layout inflated through one of these ids depends on that value still matching
 * the resource table.
 */
package app.resources;

import resources.R;

/**
 * Resource id values.
 */
public abstract class LayoutIds {
  /**
   * Literal values are written directly in hex and do not depend on resources.R, so regenerating
   * the resource table leaves them unchanged.
   */
  public static int id7f0d004b = 0x7f0d004b;
  public static int id7f0d004c = 0x7f0d004c;
  public static int id7f0d0083 = 0x7f0d0083;
  public static int id7f0d0084 = 0x7f0d0084;
  /**
   * Order jumps back from the lines above, but each literal appears only once in this list.
   */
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
  public static int id7f0d004a = 0x7f0d004a;
  /**
   * The names the code reads, each pointing at the aapt-made resources.R.
   */
  public static int captchaFragment = R.layout.captcha_fragment;
  /**
   * camelCase and snake_case names sit side by side here; renaming any of these public fields
   * breaks every reference to it.
   */
  public static int dialogNewRoom = R.layout.dialog_new_room;
  public static int drawer_list_item = R.layout.drawer_list_item;
  public static int fragmentAbout = R.layout.fragment_about;
  public static int fragmentChatMenu = R.layout.fragment_chat_menu;
  public static int fragmentChatMessages = R.layout.fragment_chat_messages;
  public static int fragmentChatPlayers = R.layout.fragment_chat_players;
  public static int fragmentChatRooms = R.layout.fragment_chat_rooms;
  public static int fragmentForgotPw = R.layout.fragment_forgot_pw;
  public static int fragmentHelp = R.layout.fragment_help;
  public static int fragmentLockedAccounts = R.layout.fragment_locked_accounts;
  public static int fragmentLogin = R.layout.fragment_login;
  public static int fragmentRanking = R.layout.fragment_ranking;
  public static int fragmentResendMail = R.layout.fragment_resend_mail;
  public static int lockedAccountRow = R.layout.locked_account_row;
  public static int message_item_left_layout = R.layout.message_item_left_layout;
  public static int message_item_right_layout = R.layout.message_item_right_layout;
  public static int player_contact_list_item = R.layout.player_contact_list_item;
  public static int rankingListItem = R.layout.ranking_list_item;
  public static int register_tab = R.layout.register_tab;
  public static int separate_date_item_layout = R.layout.separate_date_item_layout;
  public static int separate_info_list_item = R.layout.separate_info_list_item;
}
