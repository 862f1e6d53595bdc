// Stand-in for com.google.android.gms.tasks.Task (play-services-tasks, not served by Maven Central).
// Every task here is already complete when it is handed out: it either holds a result or an exception,
// and listeners are called at once on the caller's thread.
package com.google.android.gms.tasks;

import android.app.Activity;

public class Task<TResult> {
    private final boolean successful;
    private final TResult result;
    private final Exception exception;

    private Task(boolean successful, TResult result, Exception exception) {
        this.successful = successful;
        this.result = result;
        this.exception = exception;
    }

    /** A task that completed with {@code result}. */
    public static <T> Task<T> forResult(T result) {
        return new Task<>(true, result, null);
    }

    /** A task that failed with {@code e}. */
    public static <T> Task<T> forException(Exception e) {
        return new Task<>(false, null, e);
    }

    public boolean isComplete() {
        return true;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public boolean isCanceled() {
        return false;
    }

    public TResult getResult() {
        if (!successful) {
            throw new RuntimeExecutionException(exception);
        }
        return result;
    }

    public Exception getException() {
        return exception;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }

    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }
}
