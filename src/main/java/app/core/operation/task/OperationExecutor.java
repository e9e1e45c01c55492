/*
 * Runs a batch of OperationItems in order inside one background task. A per-item listener is told
 * after each item, and a result listener is told once at the end with the success count.
 */
package app.core.operation.task;

import android.content.Context;

import java.util.List;

import app.core.operation.item.OperationItem;
import app.core.operation.task.listener.SimpleOperationListener;
import app.model.data.BackgroundExecutor;

/** Runs operations one after another off the main thread. */
public class OperationExecutor {

    /** Hears, on the main thread, that all operations ran and how many succeeded. */
    public interface ResultListener {
        void onResult(List<Operation<? extends OperationItem>> operations, int count);
    }

    /** The listener hears of each operation as it ends, on the background thread. */
    public static void execute(final Context context, final List<Operation<? extends OperationItem>> operations,
                               final SimpleOperationListener listener, final ResultListener resultListener) {
        BackgroundExecutor.execute(() -> {
            int count = 0;
            for (Operation<? extends OperationItem> operation : operations) {
                // Items run one by one, so a slow item delays the rest; a false return counts as a
                // failure and the loop goes on.
                boolean success = operation.getItem().execute(context);
                if (success) count++;
                listener.doOperationOnEnd(context, operation, success);
            }
            // The count becomes the argument of the second lambda, which hands it back together
            // with the same list.
            return count;
        }, count -> resultListener.onResult(operations, count));
    }
}
