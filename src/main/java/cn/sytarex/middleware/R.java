package cn.sytarex.middleware;

/** Application-specific resources. */
public final class R {
  private R() {}

  public static final class raw {
    public static final int orbit_framework_config = 0x7f110004;

    private raw() {}
  }

  public static final class string {
    public static final int app_name = 0x7f1200a0;

    private string() {}
  }
}
