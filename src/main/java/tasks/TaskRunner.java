package tasks;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Runs the widgets' background tasks off the main thread.
 */
public final class TaskRunner {

    private TaskRunner() {
    }

    public static void run(Context context, AsyncTask<Void, ?, ?> task) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
