// Facade over Bolts' Task (com.parse.bolts:bolts-tasks), under the obfuscated name the code uses.
package a;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import bolts.Task;

public final class h<T> {
    /** The UI-thread executor. */
    public static final Executor b = Task.UI_THREAD_EXECUTOR;

    private final Task<T> task;

    private h(Task<T> task) {
        this.task = task;
    }

    /** Runs the callable in the background. */
    public static <T> h<T> a(Callable<T> callable) {
        return new h<>(Task.callInBackground(callable));
    }

    /** Continues with the continuation on the executor once this task is done. */
    public <R> h<R> a(f<T, R> continuation, Executor executor) {
        return new h<>(task.continueWith(done -> continuation.a(this), executor));
    }

    /** The task's result. */
    public T e() {
        return task.getResult();
    }
}
