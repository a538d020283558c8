/*
 * Scoped coroutine that returns true for a ChildCancelledException from a child without cancelling
 * itself. Any other child failure cancels this coroutine with that cause and returns
 * cancelWithCause's result.
 */
package flow;

import continuations.Continuation;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.flow.internal.ChildCancelledException;

import scopes.ScopedCoroutine;

public final class CancellationAwareFlow extends ScopedCoroutine {
    public CancellationAwareFlow(Continuation continuation, CoroutineContext coroutineContext) {
        super(continuation, coroutineContext);
    }

    @Override // scopes.ScopedCoroutine
    public final boolean handleChildCancellation(Throwable th) {
        if (th instanceof ChildCancelledException) {
            return true;
        }
        return cancelWithCause(th);
    }
}
