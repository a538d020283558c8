/*
 * Implements a two-argument suspend lambda as a resumable state machine. invoke casts its first
 * argument to en.a0_2, create builds a fresh copy carrying the captured values, and invokeSuspend
 * runs that copy from label 0. Variant 0 first calls b on an mn.d_2 object, then runs the captured
 * lambda wrapped in l0_2 through en.n_2.g, and calls c(null) on that object whether the wrapped
 * call finishes or throws. Variant 1 hands an o0_2 body, built from the lifecycle, state, scope
 * and lambda, to en.n_2.u together with a dispatcher. The label, spilled and block fields carry
 * state across each suspension.
 */
package androidx.lifecycle

import kotlin.jvm.functions.Function2

/**
 * Suspend lambda with two bodies, chosen by [variant]: 0 runs a block while holding a mutex,
 * 1 runs a block on the immediate main dispatcher for a lifecycle.
 */
class m0_2 : ck.i_2, Function2<Any?, Any?, Any?> {
    /**
     * Resume point: 0 before the first step, 1 after the first suspending call, and 2 (variant 0
     * only) after the wrapped call; any other value makes invokeSuspend throw
     * IllegalStateException.
     */
    var label: Int = 0
    /**
     * Variant 0 keeps the mn.d_2 object here across suspensions; variant 1 keeps the value given
     * to create and reads it back as the en.a0_2 scope.
     */
    var spilled: Any? = null
    val variant: Int
    /**
     * The roles swap by variant: variant 1 stores the r_2 here and the q_2 in secondary, while
     * variant 0 stores the lambda here and the mn.d_2 in secondary.
     */
    val primary: Any?
    val secondary: Any?
    var block: ck.i_2? = null

    constructor(lifecycle: r_2, state: q_2, function: Function2<*, *, *>, completion: ak.d_2?) : super(2, completion) {
        variant = 1
        primary = lifecycle
        secondary = state
        block = function as ck.i_2
    }

    constructor(mutex: mn.d_2, function: Function2<*, *, *>, completion: ak.d_2?) : super(2, completion) {
        variant = 0
        secondary = mutex
        primary = function as ck.i_2
    }

    override fun create(value: Any?, completion: ak.d_2): ak.d_2 {
        return when (variant) {
            0 -> m0_2(secondary as mn.d_2, primary as Function2<*, *, *>, completion)
            else -> {
                val copy = m0_2(primary as r_2, secondary as q_2, block as Function2<*, *, *>, completion)
                copy.spilled = value
                copy
            }
        }
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val scope = p1 as en.a0_2
        val completion = p2 as ak.d_2
        return when (variant) {
            // Both branches run a new copy, so each invoke starts at label 0 and never shares
            // label or spilled with this instance.
            0 -> (create(scope, completion) as m0_2).invokeSuspend(Unit)
            else -> (create(scope, completion) as m0_2).invokeSuspend(Unit)
        }
    }

    public override fun invokeSuspend(result: Any): Any? {
        when (variant) {
            0 -> {
                val suspended = bk.a_2.COROUTINE_SUSPENDED
                val mutex: mn.a_2
                when (label) {
                    0, 1 -> {
                        val action: Any?
                        if (label != 0) {
                            action = block as Function2<*, *, *>
                            mutex = spilled as mn.a_2
                            sb.b_2.h0(result)
                        } else {
                            sb.b_2.h0(result)
                            val lock = secondary as mn.d_2
                            val lambda = primary as ck.i_2
                            // Saved before b is called so that, if b suspends, the label 1 branch
                            // can restore both the object and the lambda from the fields.
                            spilled = lock
                            block = lambda
                            label = 1
                            if (lock.b(this) === suspended) {
                                return suspended
                            }
                            mutex = lock
                            action = lambda
                        }
                        try {
                            val scopedBlock = l0_2(0, null, action)
                            spilled = mutex
                            block = null
                            label = 2
                            if (en.n_2.g(scopedBlock, this) === suspended) {
                                return suspended
                            }
                        } catch (e: Throwable) {
                            // c(null) runs here before the rethrow; on the normal path the c(null)
                            // after the when does it, also after a resume at label 2.
                            mutex.c(null)
                            throw e
                        }
                    }
                    2 -> {
                        mutex = spilled as mn.a_2
                        try {
                            sb.b_2.h0(result)
                        } catch (e: Throwable) {
                            mutex.c(null)
                            throw e
                        }
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                mutex.c(null)
                return Unit
            }
            else -> {
                val suspended = bk.a_2.COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        sb.b_2.h0(result)
                        // The scope only exists if create stored it in spilled, so this body must
                        // run on a copy built by create, as invoke does.
                        val scope = spilled as en.a0_2
                        val dispatcher = jn.q_2.a.e
                        val body = o0_2(primary as r_2, secondary as q_2, scope, block as Function2<*, *, *>, null)
                        label = 1
                        if (en.n_2.u(dispatcher, body, this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> sb.b_2.h0(result)
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }
        }
    }
}
