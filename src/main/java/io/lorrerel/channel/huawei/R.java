package io.lorrerel.channel.huawei;

public final class R {
  private R() {}

  public static final class string {
    public static final int lorrerel_twitter_version = 2131689722;

    private string() {}
  }
}
