/*
 * Counts down the given duration in one-second ticks. When it finishes, it sets the manager's
 * isCountingDown flow to false. Ticks do nothing, so the finish is the only observable effect.
 */
package app.consent;

import android.os.CountDownTimer;

import kotlinx.coroutines.flow.MutableStateFlow;

public final class NativeAdPollTimer extends CountDownTimer {
    public final AdmobManager manager;

    public NativeAdPollTimer(long durationMs, AdmobManager manager) {
        super(durationMs, 1000L);
        this.manager = manager;
    }

    @Override // android.os.CountDownTimer
    public final void onFinish() {
        MutableStateFlow<Boolean> connectivityStateFlow = this.manager.isCountingDown;
        Boolean bool = Boolean.FALSE;
        connectivityStateFlow.setValue(bool);
    }

    @Override // android.os.CountDownTimer
    public final void onTick(long millisUntilFinished) {
    }
}
