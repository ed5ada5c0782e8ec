/*
 * Stand-in for the HMS task completion listener (com.huawei.hmf.tasks): called with the task once it
 * is complete, whether it succeeded or failed.
 */
package com.huawei.hmf.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
