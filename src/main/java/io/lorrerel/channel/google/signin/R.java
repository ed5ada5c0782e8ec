package io.lorrerel.channel.google.signin;

public final class R {
  private R() {}

  public static final class string {
    public static final int app_name = 2131689548;
    public static final int default_web_client_id = 2131689650;
    public static final int lorrerel_googlesignin_version = 2131689704;

    private string() {}
  }
}
