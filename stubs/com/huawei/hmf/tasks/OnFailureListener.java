/*
 * Stand-in for the HMS task failure listener (com.huawei.hmf.tasks): called with a task's exception.
 */
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
