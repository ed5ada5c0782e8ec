/*
 * Stand-in for the HMS task source (com.huawei.hmf.tasks): what the stand-in HMS calls use to
 * complete the Task they hand out, once, with a result or an exception.
 */
package com.huawei.hmf.tasks;

public class TaskCompletionSource<TResult> {
    private final Task<TResult> mTask = new Task<>();

    public Task<TResult> getTask() {
        return mTask;
    }

    public void setResult(TResult result) {
        mTask.complete(result, null);
    }

    public void setException(Exception exception) {
        mTask.complete(null, exception);
    }
}
