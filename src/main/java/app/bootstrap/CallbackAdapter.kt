/*
 * Adapts one object to eight callback interfaces from Play Services tasks, UMP consent, Material
 * and other libraries, and forwards each callback to a static helper or a method of target after a
 * cast. Because target is typed Any?, each use must pair the interface with a target of the
 * matching type, or the cast throws ClassCastException when the callback fires rather than at
 * construction. Only resolve and onDeferred read tag, and each uses it to pick between two
 * handlers.
 */
package app.bootstrap

import android.util.Log
import callbacks.BooleanCallback
import com.applovin.impl.e6_2
import com.applovin.impl.r2
import com.applovin.impl.u4_2
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.material.button.MaterialButton
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError
import com.google.firebase.crashlytics.CrashlyticsRegistrar
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy
import com.google.firebase.crashlytics.internal.CrashlyticsRemoteConfigListener
import com.google.firebase.crashlytics.internal.RemoteConfigDeferredProxy
import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorker
import components.ContextualCallback
import components.RegistrationContext
import config.RemoteConfigSnapshot
import app.consent.AdmobManager
import app.consent.ConsentSyncCoroutine
import coroutines.CoroutineLauncher
import deferred.DeferredEvent
import deferred.DeferredListener

// Forwards each callback to the wrapped target; tag picks the behaviour where one interface serves several targets
class CallbackAdapter(val tag: Int, val target: Any?) :
    OnCompleteListener<Any>,
    u4_2.b_2, MaterialShapeDrawable.OnCornerSizeChangeListener,
    ContextualCallback, DeferredListener,
    Continuation<Any, Any>,
    SuccessContinuation<Any, Any>,
    ConsentInformation.OnConsentInfoUpdateFailureListener {
    /**
     * The target must be an e6_2 or null; the flag and the two values are passed on unchanged to
     * the static e6_2.e after being cast.
     */
    override fun a(z: Boolean, r2: Any?, exc: Any?) {
        val target = target as e6_2?
        e6_2.e(target, z, r2 as r2?, exc as Exception?)
    }


    /**
     * Tag 3 hands the registration to CrashlyticsRegistrar.a; every other tag ignores the
     * registration and returns target itself.
     */
    override fun resolve(registration: RegistrationContext):Any? {
        return when(tag){
            3 ->CrashlyticsRegistrar.a(target as CrashlyticsRegistrar?, registration)
            else -> target
        }
    }

    /**
     * Only the success flag reaches the callback, so the task's result and any exception are
     * dropped.
     */
    override fun onComplete(task: Task<Any>) {
        (target as BooleanCallback).invoke(task.isSuccessful)
    }

    /**
     * Builds "code: message", so error code 2 with message "timeout" logs "RequestConsentError 2:
     * timeout". It then still launches ConsentSyncCoroutine on the manager's own scope, so the
     * sync runs even after a failed consent update.
     */
    override fun onConsentInfoUpdateFailure(p0: FormError) {
        val manager = (target as AdmobManager)
        val format = String.format("%s: %s", p0.errorCode, p0.message)
        Log.e("AdmobManager", "RequestConsentError $format")
        CoroutineLauncher.launch(manager.scope,null, ConsentSyncCoroutine(manager, null), 3)
    }

    override fun onCornerSizeChange(f: Float) {
        val materialButton = target as MaterialButton?
        MaterialButton.b(materialButton, f)
    }

    /**
     * Runs as a task continuation: the wrapped Runnable and the finished task go to
     * CrashlyticsWorker.d, which supplies the result.
     */
    override fun then(crashlyticsWorker: Task<Any>?): Any? {
        return CrashlyticsWorker.d(target as Runnable?,crashlyticsWorker)
    }

    /**
     * Tag 4 sends the event to the native-component proxy; any other tag sends it to
     * RemoteConfigDeferredProxy with target as the listener.
     */
    override fun onDeferred(c: DeferredEvent?) {
        when(tag){
            4 ->CrashlyticsNativeComponentDeferredProxy.b(target as CrashlyticsNativeComponentDeferredProxy?, c)
            else -> RemoteConfigDeferredProxy.a(target as CrashlyticsRemoteConfigListener?, c)
        }
    }

    /**
     * The incoming value is ignored, and the stored snapshot is returned as an already-completed
     * task, which may be null.
     */
    override fun then(r: Any?): Task<Any> {
        val snapshot = target as RemoteConfigSnapshot?
        return Tasks.forResult<Any>(snapshot)
    }


}
