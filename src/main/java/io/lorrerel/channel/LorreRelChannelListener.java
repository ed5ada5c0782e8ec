package io.lorrerel.channel;

import io.lorrerel.common.LorreRelListener;

public interface LorreRelChannelListener<T> extends LorreRelListener<T> {

    void onCancel();
}
