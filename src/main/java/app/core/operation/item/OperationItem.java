package app.core.operation.item;

import android.content.Context;

/** One piece of work on a file, run off the main thread by an OperationExecutor. */
public abstract class OperationItem {

    /** Does the work; returns whether it succeeded. */
    public abstract boolean execute(Context context);
}
