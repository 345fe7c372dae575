package com.solbelor.idl.cnqk.chn0.quick.resources;

public final class R {
  private R() {
  }

  public static final class xml {
    private xml() {
    }

    public static final int filepaths = 0x7f0f0001;
  }

  public static final class style {
    private style() {
    }

    public static final int qk_game_style_loading = 0x7f0d0181;
  }

  public static final class string {
    private string() {
    }

    public static final int app_name = 0x7f0c001f;
  }

  public static final class layout {
    private layout() {
    }

    public static final int qk_game_view_loading = 0x7f0a0038;
  }

  public static final class id {
    private id() {
    }

    public static final int qk_img_loading = 0x7f08005b;
  }

  public static final class drawable {
    public static final int ic_launcher = 0x7f070061;
    public static final int qk_game_load01 = 0x7f07006f;
    public static final int qk_game_load02 = 0x7f070070;
    public static final int qk_game_load03 = 0x7f070071;
    public static final int qk_game_load04 = 0x7f070072;
    public static final int qk_game_load05 = 0x7f070073;
    public static final int qk_game_load06 = 0x7f070074;
    public static final int qk_game_load07 = 0x7f070075;
    public static final int qk_game_load08 = 0x7f070076;
    public static final int qk_game_loadbg = 0x7f070077;
    public static final int qk_game_loading = 0x7f070078;

    private drawable() {
    }
  }
}
