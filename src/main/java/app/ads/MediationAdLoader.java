/*
 * Final mediation ad loader that passes the load callback it is given straight to the base class
 * constructor.
 */
package app.ads;

import app.mediation.MediationAdLoaderBase;

import com.google.android.gms.ads.mediation.MediationAdLoadCallback;

public final class MediationAdLoader extends MediationAdLoaderBase {
   public MediationAdLoader(MediationAdLoadCallback mediationAdLoadCallback) {
      super(mediationAdLoadCallback);
   }
}
