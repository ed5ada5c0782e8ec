/*
 * Stand-in for the HMS task (com.huawei.hmf.tasks): the outcome of an asynchronous HMS call. Not
 * the SDK: a plain holder that its TaskCompletionSource completes once, with a result or an
 * exception. A completed task calls the matching listeners, those added before completion when it
 * completes and those added afterwards at once, on the thread that completes it or adds them.
 */
package com.huawei.hmf.tasks;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {
    private final List<Runnable> mPending = new ArrayList<>();
    private boolean mComplete;
    private TResult mResult;
    private Exception mException;

    Task() {
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
        return whenComplete(() -> {
            if (mException == null) {
                listener.onSuccess(mResult);
            }
        });
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return whenComplete(() -> {
            if (mException != null) {
                listener.onFailure(mException);
            }
        });
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        return whenComplete(() -> listener.onComplete(this));
    }

    public synchronized boolean isSuccessful() {
        return mComplete && mException == null;
    }

    public synchronized TResult getResult() {
        return mResult;
    }

    private Task<TResult> whenComplete(Runnable call) {
        synchronized (this) {
            if (!mComplete) {
                mPending.add(call);
                return this;
            }
        }
        call.run();
        return this;
    }

    void complete(TResult result, Exception exception) {
        List<Runnable> calls;
        synchronized (this) {
            if (mComplete) {
                throw new IllegalStateException("Task is already complete");
            }
            mComplete = true;
            mResult = result;
            mException = exception;
            calls = new ArrayList<>(mPending);
            mPending.clear();
        }
        for (Runnable call : calls) {
            call.run();
        }
    }
}
