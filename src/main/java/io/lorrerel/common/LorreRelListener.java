package io.lorrerel.common;

public interface LorreRelListener<T> {

    void onSuccess(T result);

    void onFailure(LorreRelError error);
}
