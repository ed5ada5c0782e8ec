package io.lorrerel.channel;

/** Sign-in channels; a channel's request code is its ordinal() + 39720. */
public enum LorreRelChannelType {
    NAVER,
    LINE,
    HUAWEI,
    GOOGLEPLAY
}
