/*
 * Generic wrapper around one OperationItem, typed so callers get back the exact item class.
 */
package app.core.operation.task;

import app.core.operation.item.OperationItem;

/** An item to run. */
public class Operation<T extends OperationItem> {
    private final T item;

    public Operation(T item) {
        this.item = item;
    }

    public T getItem() {
        return item;
    }
}
