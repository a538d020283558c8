/*
 * Bridges the ads SDK's initialization callback into the manager's coroutine scope. On completion
 * it launches an AdInitStatusTask that receives the status, timeout and manager, so the SDK's
 * callback thread does no further work.
 */
package app.consent;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

import kotlinx.coroutines.CoroutineStart;

public final class AdInitListener implements OnInitializationCompleteListener {
    public final AdmobManager manager;
    public final long timeoutMillis;

    public AdInitListener(long timeoutMillis, AdmobManager manager) {
        this.manager = manager;
        this.timeoutMillis = timeoutMillis;
    }

    @Override // com.google.android.gms.ads.initialization.OnInitializationCompleteListener
    public final void onInitializationComplete(InitializationStatus status) {
        // The IO dispatcher keeps the status task off the thread that delivered the callback.
        BuildersKt.launch(manager.scope, Dispatchers.getIO(), CoroutineStart.DEFAULT, new AdInitStatusTask(timeoutMillis, status, manager, null));
    }
}
