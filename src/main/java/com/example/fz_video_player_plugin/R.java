package com.example.fz_video_player_plugin;

public final class R {

  private R() {}

  public static final class anim {
    private anim() {}

    public static int loading_rotate_anim = 2130771997;
  }

  public static final class drawable {
    private drawable() {}

    public static int backtoapp = 2131230820;
    public static int bg_live_status = 2131230821;
    public static int close = 2131230887;
    public static int custom_video_progress = 2131230908;
    public static int custom_video_seek_progress = 2131230909;
    public static int fz_video_seek_thumb = 2131230993;
    public static int fz_video_seek_thumb_normal = 2131230994;
    public static int fz_video_seek_thumb_pressed = 2131230995;
    public static int loading = 2131231198;
    public static int red_dot = 2131231386;
    public static int white_dot = 2131231542;
  }

  public static final class id {
    private id() {}

    public static int back = 2131361898;
    public static int back_tiny = 2131361899;
    public static int backtoapp = 2131361902;
    public static int bottom_progressbar = 2131361909;
    public static int close = 2131361956;
    public static int current = 2131361968;
    public static int custom_full_id = 2131361971;
    public static int custom_small_id = 2131361972;
    public static int danmakuSwitch = 2131361973;
    public static int danmakuView = 2131361974;
    public static int fullscreen = 2131362056;
    public static int indicator = 2131362098;
    public static int layout_bottom = 2131362106;
    public static int layout_top = 2131362109;
    public static int loading = 2131362120;
    public static int lock_screen = 2131362123;
    public static int mute = 2131362191;
    public static int preViewDotsLayout = 2131362221;
    public static int preview_image = 2131362225;
    public static int preview_info = 2131362226;
    public static int preview_layout = 2131362227;
    public static int progress = 2131362231;
    public static int recyclerView = 2131362252;
    public static int resolution = 2131362255;
    public static int small_close = 2131362317;
    public static int small_pause = 2131362319;
    public static int speed = 2131362325;
    public static int start = 2131362344;
    public static int surface_container = 2131362352;
    public static int title = 2131362382;
    public static int total = 2131362393;
    public static int touch_container = 2131362394;
    public static int tvItem = 2131362400;
    public static int tvLiveStatus = 2131362401;
    public static int tvLiveStatusAlways = 2131362402;
    public static int tvTitle = 2131362403;
  }

  public static final class layout {
    private layout() {}

    public static int custom_video_layout_standard = 2131558445;
    public static int dialog_selector = 2131558446;
    public static int dialog_selector_item = 2131558447;
    public static int full_video_layout_standard = 2131558459;
    public static int layout_floating_video = 2131558471;
    public static int live_video_layout_standard = 2131558475;
    public static int nomal_video_layout_standard = 2131558501;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int danmaku_off = 2131623937;
    public static int danmaku_on = 2131623938;
    public static int exit_full_screen = 2131623939;
    public static int full_screen = 2131623940;
    public static int lock = 2131623941;
    public static int mute = 2131623942;
    public static int pause = 2131623943;
    public static int play = 2131623944;
    public static int small_pause = 2131623945;
    public static int small_play = 2131623946;
    public static int unlock = 2131623947;
    public static int unmute = 2131623948;
  }

  public static final class raw {
    private raw() {}

    public static int comments = 2131755010;
  }

  public static final class style {
    private style() {}

    public static int dialog_style = 2131886540;
  }
}
