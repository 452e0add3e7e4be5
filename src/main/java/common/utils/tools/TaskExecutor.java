package common.utils.tools;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs work off the UI thread, one task after another. */
public class TaskExecutor {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
