/*
 * A ScanTask that can yield a buffered version with a given context, capacity and overflow.
 */
package flow;

import channels.OverflowStrategy;

import app.flow.ScanTask;

import kotlin.coroutines.CoroutineContext;

public interface FlowBuilder extends ScanTask {
    ScanTask bufferedFlow(CoroutineContext coroutineContext, int capacity, OverflowStrategy overflow);
}
