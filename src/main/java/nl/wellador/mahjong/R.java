package nl.wellador.mahjong;

public final class R {
  private R() {}

  public static final class color {
    private color() {}
    public static int splash = 0x7f060065;
  }

  public static final class mipmap {
    private mipmap() {}
    public static int ic_launcher = 0x7f0d0002;
    public static int ic_bg = 0x7f0d0000;
    public static int ic_fg = 0x7f0d0001;
  }

  public static final class string {
    private string() {}
    public static int app_name = 0x7f0f001f;
  }

  public static final class style {
    private style() {}
    public static int AppTheme = 0x7f100005;
  }
}
