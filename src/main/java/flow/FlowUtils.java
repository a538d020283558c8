/*
 * Holds shared flow constants and the default-argument form of FlowBuilder.bufferedFlow.
 */
package flow;

import channels.OverflowStrategy;

import continuations.Continuation;

import app.flow.ScanTask;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

public abstract class FlowUtils {
    /**
     * A single zero-length array shared by callers instead of allocating new empty ones.
     */
    public static final Continuation[] EMPTY_CONTINUATIONS = new Continuation[0];
    public static final com.android.billingclient.api.w_2 NULL = new com.android.billingclient.api.w_2("NULL", 1);
    public static final com.android.billingclient.api.w_2 UNINITIALIZED = new com.android.billingclient.api.w_2("UNINITIALIZED", 1);

    // Each bit of defaultsMask replaces the matching argument with its default value.
    public static ScanTask buffer(FlowBuilder flowBuilder, CoroutineContext coroutineContext, int capacity, OverflowStrategy overflow, int defaultsMask) {
        // Example: a defaultsMask of 6 keeps the caller's context but replaces capacity with -3
        // and overflow with SUSPEND before delegating. A mask of 0 passes all three arguments
        // through unchanged.
        if ((defaultsMask & 1) != 0) {
            coroutineContext = EmptyCoroutineContext.INSTANCE;
        }
        if ((defaultsMask & 2) != 0) {
            capacity = -3;
        }
        if ((defaultsMask & 4) != 0) {
            overflow = OverflowStrategy.SUSPEND;
        }
        return flowBuilder.bufferedFlow(coroutineContext, capacity, overflow);
    }
}
