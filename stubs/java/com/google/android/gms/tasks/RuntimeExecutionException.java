// Stand-in for com.google.android.gms.tasks.RuntimeExecutionException (play-services-tasks, not served by Maven Central):
// thrown by Task.getResult() on a failed task.
package com.google.android.gms.tasks;

public class RuntimeExecutionException extends RuntimeException {
    public RuntimeExecutionException(Throwable cause) {
        super(cause);
    }
}
