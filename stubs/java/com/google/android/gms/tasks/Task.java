// Stand-in for Google Play services tasks 16.0.1: com.google.android.gms.tasks.Task (an already finished task).
package com.google.android.gms.tasks;

public class Task<TResult> {
    private final TResult result;
    private final Exception exception;

    protected Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public TResult getResult() {
        if (exception != null) {
            // A failed task throws IllegalStateException here, while the library throws
            // RuntimeExecutionException wrapping the failure.
            throw new IllegalStateException(exception);
        }
        return result;
    }

    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        if (exception != null) {
            if (exceptionType.isInstance(exception)) {
                throw exceptionType.cast(exception);
            }
            throw new IllegalStateException(exception);
        }
        return result;
    }
}
