package com.zalnonor.wasabi;

public final class R {
  /**
   * Empty holder for attribute ids; no attributes are defined here.
   */
  public static final class attr {}

  /**
   * Drawable resource ids, numbered consecutively from one base value; keep each field paired with
   * its resource name so lookups by id stay correct.
   */
  public static final class drawable {
    public static int wasabi_background_transparent = 2130837504;
    public static int wasabi_close_button = 2130837505;
    public static int wasabi_popup_container = 2130837506;
    public static int wasabi_popup_rating_background = 2130837507;
    public static int wasabi_round_logo = 2130837508;
    public static int wasabi_round_logo_pressed = 2130837509;
    public static int wasabi_thumbs_background = 2130837510;
    public static int wasabi_thumbs_down = 2130837511;
    public static int wasabi_thumbs_down_black = 2130837512;
    public static int wasabi_thumbs_down_black_pressed = 2130837513;
    public static int wasabi_thumbs_down_push = 2130837514;
    public static int wasabi_thumbs_up = 2130837515;
    public static int wasabi_thumbs_up_black = 2130837516;
    public static int wasabi_thumbs_up_black_pressed = 2130837517;
    public static int wasabi_thumbs_up_push = 2130837518;
    public static int wasabi_upper_logo = 2130837519;
  }
}
