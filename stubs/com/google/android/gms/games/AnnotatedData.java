// Stand-in for the Play Games v2 SDK's AnnotatedData: the data that a load answers with.
package com.google.android.gms.games;

public class AnnotatedData<T> {

    private final T data;

    public AnnotatedData(T data) {
        this.data = data;
    }

    public T get() {
        return data;
    }
}
