package io.lorrerel.channel;

import io.lorrerel.common.LorreRel;
import io.lorrerel.common.LorreRelError;

import java.lang.reflect.Field;

import standin.TestStore;

/** Records what a channel reported to its listener. */
public final class ChannelResult implements LorreRelChannelListener<Object> {
    public Object success;
    public LorreRelError error;
    public boolean cancelled;

    @Override public void onSuccess(Object result) { success = result; }
    @Override public void onFailure(LorreRelError e) { error = e; }
    @Override public void onCancel() { cancelled = true; }

    /** Runs the main looper until the result has a success or a failure. */
    public static ChannelResult await(ChannelResult result) {
        TestStore.await(() -> result.success != null || result.error != null);
        return result;
    }

    /** The social provider or id that a channel set on LorreRel, which has no getters. */
    public static Object social(String name) throws Exception {
        Field field = LorreRel.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(LorreRel.getInstance());
    }
}
