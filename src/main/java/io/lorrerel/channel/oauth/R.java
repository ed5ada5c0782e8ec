package io.lorrerel.channel.oauth;

public final class R {
    private R() {}
}
