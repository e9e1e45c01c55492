/*
 * Runs work on one shared pool of three daemon threads. For Task and Callback pairs, the result is
 * posted back through a Handler bound to the main looper. A callback therefore always runs on the
 * main thread, after its task has finished.
 */
package app.model.data;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small thread pool for database, file and network work. {@link #execute(Task, Callback)} hands
 * the result back on the main thread.
 */
public final class BackgroundExecutor {

    /** Work that runs off the main thread and returns a result. */
    public interface Task<T> {
        T run();
    }

    /** Receives a task's result on the main thread. */
    public interface Callback<T> {
        void onResult(T result);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService POOL = Executors.newFixedThreadPool(3, r -> {
        Thread thread = new Thread(r, "background");
        // Daemon threads do not keep the process's JVM alive on their own.
        thread.setDaemon(true);
        return thread;
    });

    private BackgroundExecutor() {
    }

    /**
     * No result hand-back: the runnable runs entirely on a pool thread.
     */
    public static void execute(Runnable runnable) {
        POOL.execute(runnable);
    }

    /** Runs the task on the pool, then posts its result to the callback on the main looper. */
    public static <T> void execute(final Task<T> task, final Callback<T> callback) {
        POOL.execute(() -> {
            // If run throws, the post below is skipped and the callback never fires for that task.
            final T result = task.run();
            MAIN.post(() -> callback.onResult(result));
        });
    }
}
