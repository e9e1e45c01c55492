/*
 * Default no-op receiver of per-operation results; OperationExecutor calls it on the worker thread
 * after each item.
 */
package app.core.operation.task.listener;

import android.content.Context;

import app.core.operation.item.OperationItem;
import app.core.operation.task.Operation;

/** Hears of operations as they end; override what is needed. */
public class SimpleOperationListener {

    public void doOperationOnEnd(Context context, Operation<? extends OperationItem> operation, boolean success) {
    }
}
