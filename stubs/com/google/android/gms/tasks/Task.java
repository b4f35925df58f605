// Stand-in for Play services' Task (not served here): a task already finished.
package com.google.android.gms.tasks;

import java.util.function.Consumer;

public class Task<T> {
    private final T result;
    private final Exception failure;

    public Task(T result, Exception failure) { this.result = result; this.failure = failure; }

    public Task<T> addOnSuccessListener(Consumer<? super T> l) {
        // Calls the listener at once; Play services posts listeners to the main thread.
        if (failure == null) l.accept(result);
        return this;
    }

    public Task<T> addOnFailureListener(Consumer<Exception> l) {
        if (failure != null) l.accept(failure);
        return this;
    }

    public Task<T> addOnCompleteListener(Consumer<Task<T>> l) {
        l.accept(this);
        return this;
    }
}
