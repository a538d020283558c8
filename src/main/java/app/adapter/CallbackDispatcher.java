/*
 * Routes callbacks from many unrelated interfaces through one class: each constructor stores an
 * integer kind and a target object, and each method casts target to the type it needs and forwards
 * the call. Methods that handle several cases switch on kind, so a given instance only behaves
 * correctly for the kind and target type it was built with. When target is a Resources, the Media3
 * helpers build track labels, with E as the entry point, which calls the language, role and join
 * helpers. When target is an ObjectHolder holding a Context, the cache helpers name, find and
 * write files under one cache directory.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Binder;
import android.os.Handler;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.t0_2;
import androidx.appcompat.view.menu.o_2;
import androidx.appcompat.view.menu.z_2;
import androidx.media3.ui.c1_2;
import androidx.media3.ui.r0_2;
import androidx.viewpager2.widget.ViewPager2;

import com.android.billingclient.api.ProxyBillingActivityV2;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.internal.client.zzba;
import com.google.android.gms.ads.internal.util.client.zzo;
import com.google.android.gms.ads.internal.util.zze;
import com.google.android.gms.ads.internal.zzn;
import com.google.android.gms.ads.internal.zzt;
import com.google.android.gms.ads.mediation.rtb.SignalCallbacks;
import com.google.android.gms.common.util.Predicate;
import com.google.android.gms.internal.ads.a8;
import com.google.android.gms.internal.ads.ak0;
import com.google.android.gms.internal.ads.bh0;
import com.google.android.gms.internal.ads.ld_2;
import com.google.android.gms.internal.ads.xm;
import com.google.android.gms.internal.ads.zzadc;
import com.google.android.gms.internal.ads.zzade;
import com.google.android.gms.internal.ads.zzafl;
import com.google.android.gms.internal.ads.zzahk;
import com.google.android.gms.internal.ads.zzbhv$zzb;
import com.google.android.gms.internal.ads.zzbiq;
import com.google.android.gms.internal.ads.zzbqi;
import com.google.android.gms.internal.ads.zzbsp;
import com.google.android.gms.internal.ads.zzbto;
import com.google.android.gms.internal.ads.zzbtt;
import com.google.android.gms.internal.ads.zzbtw;
import com.google.android.gms.internal.ads.zzbxe;
import com.google.android.gms.internal.ads.zzcbd;
import com.google.android.gms.internal.ads.zzccb;
import com.google.android.gms.internal.ads.zzcfv;
import com.google.android.gms.internal.ads.zzcga;
import com.google.android.gms.internal.ads.zzckc;
import com.google.android.gms.internal.ads.zzcku;
import com.google.android.gms.internal.ads.zzcme;
import com.google.android.gms.internal.ads.zzcmq;
import com.google.android.gms.internal.ads.zzcmr;
import com.google.android.gms.internal.ads.zzco;
import com.google.android.gms.internal.ads.zzctv;
import com.google.android.gms.internal.ads.zzdbk;
import com.google.android.gms.internal.ads.zzdcv;
import com.google.android.gms.internal.ads.zzdfs;
import com.google.android.gms.internal.ads.zzdfx;
import com.google.android.gms.internal.ads.zzdii;
import com.google.android.gms.internal.ads.zzdio;
import com.google.android.gms.internal.ads.zzdnn;
import com.google.android.gms.internal.ads.zzdrt;
import com.google.android.gms.internal.ads.zzdwi;
import com.google.android.gms.internal.ads.zzecf;
import com.google.android.gms.internal.ads.zzedo;
import com.google.android.gms.internal.ads.zzefs;
import com.google.android.gms.internal.ads.zzehd;
import com.google.android.gms.internal.ads.zzeii;
import com.google.android.gms.internal.ads.zzeph;
import com.google.android.gms.internal.ads.zzet;
import com.google.android.gms.internal.ads.zzfkf;
import com.google.android.gms.internal.ads.zzfkq;
import com.google.android.gms.internal.ads.zzfok;
import com.google.android.gms.internal.ads.zzfry;
import com.google.android.gms.internal.ads.zzfxb;
import com.google.android.gms.internal.ads.zzfyw;
import com.google.android.gms.internal.ads.zzgtj;
import com.google.android.gms.internal.ads.zzgy;
import com.google.android.gms.internal.ads.zzhbt;
import com.google.android.gms.internal.ads.zzna;
import com.google.android.gms.internal.ads.zznf;
import com.google.android.gms.internal.ads.zzqh;
import com.google.android.gms.internal.ads.zztb;
import com.google.android.gms.internal.ads.zztd;
import com.google.android.gms.internal.ads.zzth;
import com.google.android.gms.internal.ads.zztj;
import com.google.android.gms.internal.ads.zztk;
import com.google.android.gms.internal.ads.zztm;
import com.google.android.gms.internal.ads.zztr;
import com.google.android.gms.internal.ads.zztx;
import com.google.android.gms.internal.ads.zzvb;
import com.google.android.gms.internal.ads.zzvv;
import com.google.android.gms.internal.play_billing.zzc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Future;

import accessibility.ViewCommand;
import accessibility.ViewCommandArguments;

import future.ResultFuture;

import holder.ObjectHolder;

import media.MediaUtil;

import mime.MimeTypeHelper;

import result.ActivityResultHandler;

public final class CallbackDispatcher
    implements z_2,
        androidx.media3.ui.c1_2,
        ViewCommand,
        ActivityResultHandler,
        zzgy,
        zzfyw,
        Predicate,
        zzcga,
        SignalCallbacks,
        zzhbt,
        zznf,
        zzcme,
        zzdio,
        zzcmq,
        zzn,
        xm,
        zzcmr {

    /**
     * Picks the branch in the switching methods; 11 and 3 are set by the typed constructors, other
     * values come from the generic ones.
     */
    public final int kind;
    /**
     * Each method casts this to its own expected type, so calling a method that does not match the
     * stored target fails with ClassCastException.
     */
    public final Object target;

    public CallbackDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    // The middle argument is not kept.
    public CallbackDispatcher(int kind, Object ignored, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The engine is only checked for null and then dropped; only target is kept, with kind 11 so
     * zza(Object) takes its session branch.
     */
    public CallbackDispatcher(zzbtt engine, zzbto target) {
        this.kind = 11;
        this.target = target;
        Objects.requireNonNull(engine);
    }

    /**
     * Kind 3 with a Resources target is what the track-label methods below rely on when they cast
     * target.
     */
    public CallbackDispatcher(Resources resources) {
        this.kind = 3;
        Objects.requireNonNull(resources);
        this.target = resources;
    }

    private final void onErrorIgnored(Throwable error) {}

    private final void onFailureSilent(Throwable error) {}

    private final void onErrorSkipped(Throwable error) {}

    private final void onErrorDropped(Throwable error) {}

    private final void onResultSkipped(Object result) {}

    @Override
    public final void zza() {
        zzcku zzcku = (zzcku) target;
        zzcku.i();
    }

    @Override
    public final void zzdl() {
        // Resume half of a pause/resume pair with zzdk: it only acts after zzdk has set g.i, and
        // it clears g.i afterwards so a second call does nothing.
        zzdfs g = ((zzdwi) target).g;
        // Locking on g keeps the timer fields consistent with zzdk and with any other code that
        // synchronizes on the same object.
        synchronized (g) {
            if (g.i) {
                // A stored remaining time of -1 or any value at or below zero means there is
                // nothing to restart; for example g.g = 3000 with a cancelled g.j leads to
                // g.r0(3000).
                if (g.g > 0L) {
                    Future firstTimer = g.j;
                    if (firstTimer != null && firstTimer.isCancelled()) {
                        g.r0(g.g);
                    }
                }
                if (g.h > 0L) {
                    Future secondTimer = g.k;
                    if (secondTimer != null && secondTimer.isCancelled()) {
                        g.s0(g.h);
                    }
                }
                g.i = false;
            }
        }
    }

    @Override
    public final void zzdk() {
        // Pause half: it cancels both pending futures and stores how much time was left on each,
        // so zzdl can pass those amounts back in.
        zzdfs g = ((zzdwi) target).g;
        synchronized (g) {
            // Already paused, so the stored remaining times are kept rather than overwritten by a
            // second pause.
            if (g.i) {
                return;
            }
            Future firstTimer = g.j;
            // A missing or already cancelled future stores -1, which zzdl later skips because it
            // is not above zero.
            if (firstTimer == null || firstTimer.isCancelled()) {
                g.g = -1L;
            } else {
                // Cancels without interrupting, then records deadline minus now; for example g.e =
                // 10000 and elapsedRealtime() = 7000 give g.g = 3000.
                g.j.cancel(false);
                g.g = g.e - g.c.elapsedRealtime();
            }
            Future secondTimer = g.k;
            if (secondTimer == null || secondTimer.isCancelled()) {
                g.h = -1L;
            } else {
                g.k.cancel(false);
                g.h = g.f - g.c.elapsedRealtime();
            }
            g.i = true;
        }
    }

    @Override
    public final void zza(Throwable th) {
        // Kinds 16 and 17 ignore the error; kinds 25 and 26 return quietly; kind 13 reports it
        // with target as the tag string.
        switch (this.kind) {
            case 13:
                String str2 = (String) target;
                zzt.zzh().e(str2, th);
                return;
            case 16:
            case 17:
                break;
            case 22:
                // The exception is only reported when the s6 flag read through zzba.zzc() is true.
                a8 flag = zzbiq.s6;
                if ((Boolean) zzba.zzc().a(flag)) {
                    zzt.zzh().d("omid native display exp", th);
                }
                break;
            default:
                // Any kind not listed, including 11 and 18 through 20, logs the offline-signal
                // message and then reaches the shared return.
                String message = String.valueOf(th.getMessage());
                int ignored = zze.zza;
                zzo.zzf("Failed to get offline signal database: ".concat(message));
                // Falls through to return.
            case 25:
            case 26:
                return;
        }
    }

    @Override
    public final void zza(Object obj) {
        // Success handler for kinds 11, 18, 19 and 20; every other kind takes the default branch
        // and casts obj to zzbqi and target to zzccb.
        switch (this.kind) {
            case 11:
                zzbsp zzbsp = (zzbsp) obj;
                // Kind 11 asks the received zzbsp for a zzbtw and hands it to the a field of the
                // stored zzbto.
                zze.zza("Getting a new session for JS Engine.");
                zzbtw zzbtw = zzbsp.zzl();
                ((zzbto) target).a.zzc(zzbtw);
                return;
            case 18:
                ((zzdcv) obj).q((zzdnn) target);
                return;
            case 19:
                ((zzdfx) obj).Q((zzfkq) target);
                return;
            case 20:
                ((zzdii) obj).Z((zzbhv$zzb) target);
                return;
            default:
                ((zzbqi) obj).y((zzccb) target);
                return;
        }
    }

    @Override
    public final void zzb(Object obj) {
        // Second success handler; kind 13 ignores the value, and kinds not listed treat obj as a
        // SQLiteDatabase.
        switch (this.kind) {
            case 13:
                break;
            case 16:
                zzctv zzctv = (zzctv) target;
                zzfry zzfry = zzctv.g;
                zzfkq zzfkq = zzctv.e;
                zzfkf zzfkf = zzctv.f;
                // Kind 16 builds a list from the three zzctv fields with obj as the string value,
                // then passes 2 or 1 as the first argument depending on what zzt.zzh().i returns
                // for zzctv.a.
                ArrayList arrayList = zzfry.b(zzfkq, zzfkf, false, "", (String) obj, zzfkf.c, null, null);
                int i = zzt.zzh().i(zzctv.a) ? 2 : 1;
                zzctv.h.b(i, arrayList);
                break;
            case 17:
                // For kind 17 the Boolean value is not used; only its arrival triggers the call.
                Boolean value = (Boolean) obj;
                ((zzdbk) target).a.zza();
                return;
            case 22:
                List list = (List) obj;
                try {
                    // Only the first list element is used; an empty list or an element of another
                    // type lands in the catch, and a null element is skipped.
                    zzcku zzcku = (zzcku) list.get(0);
                    if (zzcku != null) {
                        zzdrt zzdrt2 = (zzdrt) target;
                        ld_2 ld_22 = new ld_2(zzcku, 5);
                        zzdrt2.c.execute(ld_22);
                    }
                } catch (IndexOutOfBoundsException | ClassCastException e) {
                    a8 flag = zzbiq.s6;
                    if ((Boolean) zzba.zzc().a(flag)) {
                        zzt.zzh().d("omid native display exp", e);
                    }
                }
                return;
            case 25:
                ((zzecf) obj).m = true;
                ((zzedo) target).d.b();
                return;
            case 26:
                zzfkq zzfkq2 = (zzfkq) obj;
                a8 flag2 = zzbiq.S2;
                // Kind 26 forwards the zzfkq only while the S2 flag is true; otherwise the value
                // is dropped.
                if ((Boolean) zzba.zzc().a(flag2)) {
                    ((zzefs) target).k.Q(zzfkq2);
                }
                return;
            default:
                SQLiteDatabase sQLiteDatabase = (SQLiteDatabase) obj;
                // Any exception from the database work is caught and logged, so failures never
                // reach the caller.
                try {
                    ((zzfok) target).zza_4(sQLiteDatabase);
                } catch (Exception e2) {
                    String valueOf = String.valueOf(e2.getMessage());
                    int i2 = zze.zza;
                    zzo.zzf("Error executing function on offline signal database: ".concat(valueOf));
                }
                return;
        }
    }

    /**
     * Builds a language label from format.d; an empty tag or "und" yields no language part, and
     * the result is joined with the role label before falling back to format.b.
     */
    public final String buildLanguageLabel(androidx.media3.common.a_2 format) {
        String str2 = format.d;
        String str3 = format.b;
        String str;
        if (!TextUtils.isEmpty(str2) && !"und".equals(str2)) {
            // The locale's display name is taken in the device display locale, and its first code
            // point is upper-cased, so a name such as "français" becomes "Français".
            Locale forLanguageTag = Locale.forLanguageTag(str2);
            String deviceInfo = MediaUtil.INFO;
            Locale locale = Locale.getDefault(Locale.Category.DISPLAY);
            str = forLanguageTag.getDisplayName(locale);
            if (!TextUtils.isEmpty(str)) {
                try {
                    // Using offsetByCodePoints rather than index 1 keeps a surrogate pair together
                    // when the first character lies outside the BMP.
                    int offsetByCodePoints = str.offsetByCodePoints(0, 1);
                    str = str.substring(0, offsetByCodePoints).toUpperCase(locale) + str.substring(offsetByCodePoints);
                } catch (IndexOutOfBoundsException ignored) {
                }
            } else {
                str = "";
            }
        } else {
            str = "";
        }
        String languageLabel = joinNonEmpty(str, buildRoleLabel(format));
        // With no language and no role, format.b is used, or "" when that is empty too.
        if (TextUtils.isEmpty(languageLabel)) {
            return TextUtils.isEmpty(str3) ? "" : str3;
        }
        return languageLabel;
    }

    /**
     * Reads bit flags from format.f: 2, 4 and 8 each add one role string, and either of the bits
     * in 1088 (1024 or 64) adds the captions string; for example f = 10 gives the alternate and
     * commentary strings joined.
     */
    public final String buildRoleLabel(androidx.media3.common.a_2 format) {
        Resources resources = (Resources) target;
        String str;
        if ((format.f & 2) != 0) {
            str = resources.getString(androidx.media3.ui.r0_2.exo_track_role_alternate);
        } else {
            str = "";
        }
        if ((format.f & 4) != 0) {
            str = joinNonEmpty(str, resources.getString(androidx.media3.ui.r0_2.exo_track_role_supplementary));
        }
        if ((format.f & 8) != 0) {
            str = joinNonEmpty(str, resources.getString(androidx.media3.ui.r0_2.exo_track_role_commentary));
        }
        if ((format.f & 1088) != 0) {
            return joinNonEmpty(str, resources.getString(androidx.media3.ui.r0_2.exo_track_role_closed_captions));
        }
        return str;
    }

    /**
     * Resolves the track type from the sample MIME type, then builds a video, audio or
     * language-only label and falls back to "unknown" strings when the result is empty.
     */
    public final String E(androidx.media3.common.a_2 format) {
        Resources resources = (Resources) target;
        int i = format.F;
        String str2 = format.n;
        String str3 = format.k;
        int h = MimeTypeHelper.trackTypeOf(str2);
        // When the sample MIME type gives -1, the codec list in format.k is scanned twice, first
        // for any video codec and then for any audio codec.
        if (h == -1) {
            // Derive the track type from the codecs when the sample MIME type is unknown.
            String videoMimeType = null;
            if (str3 != null) {
                for (String str4 : MediaUtil.splitCodecs(str3)) {
                    String mimeType = MimeTypeHelper.mimeTypeOfCodec(str4);
                    if (mimeType != null && MimeTypeHelper.isVideo(mimeType)) {
                        videoMimeType = mimeType;
                        break;
                    }
                }
            }
            if (videoMimeType != null) {
                h = 2;
            } else {
                String audioMimeType = null;
                if (str3 != null) {
                    for (String str4 : MediaUtil.splitCodecs(str3)) {
                        String mimeType = MimeTypeHelper.mimeTypeOfCodec(str4);
                        if (mimeType != null && MimeTypeHelper.isAudio(mimeType)) {
                            audioMimeType = mimeType;
                            break;
                        }
                    }
                }
                if (audioMimeType != null) {
                    h = 1;
                } else if (format.u != -1 || format.v != -1) {
                    h = 2;
                } else if (i == -1 && format.G == -1) {
                    h = -1;
                } else {
                    h = 1;
                }
            }
        }
        String trackName;
        if (h == 2) {
            int i4 = format.j;
            String[] strArr = new String[3];
            strArr[0] = buildRoleLabel(format);
            // Resolution is shown only when both dimensions are known.
            if (format.u != -1 && format.v != -1) {
                strArr[1] = resources.getString(androidx.media3.ui.r0_2.exo_track_resolution, Integer.valueOf(format.u), Integer.valueOf(format.v));
            } else {
                strArr[1] = "";
            }
            if (i4 != -1) {
                // The bitrate is divided by 1,000,000, so j = 2500000 is passed as 2.5 to the
                // bitrate format string.
                strArr[2] = resources.getString(androidx.media3.ui.r0_2.exo_track_bitrate, Float.valueOf(i4 / 1000000.0f));
            } else {
                strArr[2] = "";
            }
            trackName = joinNonEmpty(strArr);
        } else if (h == 1) {
            int i5 = format.j;
            String[] strArr2 = new String[3];
            strArr2[0] = buildLanguageLabel(format);
            String channelLabel;
            // Channel count maps 1 to mono, 2 to stereo, 6 or 7 to 5.1, 8 to 7.1 and any other
            // count of 3 or more to plain surround; counts below 1 give no label.
            if (i != -1 && i >= 1) {
                if (i == 1) {
                    channelLabel = resources.getString(androidx.media3.ui.r0_2.exo_track_mono);
                } else if (i != 2) {
                    if (i != 6 && i != 7) {
                        if (i == 8) {
                            channelLabel = resources.getString(androidx.media3.ui.r0_2.exo_track_surround_7_point_1);
                        } else {
                            channelLabel = resources.getString(androidx.media3.ui.r0_2.exo_track_surround);
                        }
                    } else {
                        channelLabel = resources.getString(androidx.media3.ui.r0_2.exo_track_surround_5_point_1);
                    }
                } else {
                    channelLabel = resources.getString(androidx.media3.ui.r0_2.exo_track_stereo);
                }
            } else {
                channelLabel = "";
            }
            strArr2[1] = channelLabel;
            strArr2[2] = i5 != -1 ? resources.getString(androidx.media3.ui.r0_2.exo_track_bitrate, Float.valueOf(i5 / 1000000.0f)) : "";
            trackName = joinNonEmpty(strArr2);
        } else {
            // Tracks that are neither video nor audio, including an unresolved type of -1, only
            // get the language and role label.
            trackName = buildLanguageLabel(format);
        }
        if (!trackName.isEmpty()) {
            return trackName;
        }
        String str5 = format.d;
        // A non-blank language tag is shown inside the unknown-name string; otherwise the bare
        // unknown string is used.
        if (str5 != null && !str5.trim().isEmpty()) {
            return resources.getString(androidx.media3.ui.r0_2.exo_track_unknown_name, str5);
        }
        return resources.getString(androidx.media3.ui.r0_2.exo_track_unknown);
    }

    /**
     * Folds the non-empty parts left to right through the exo_item_list format, so ["A", "", "B",
     * "C"] becomes list(list(A, B), C); elements must be non-null because each is checked with
     * isEmpty.
     */
    public final String joinNonEmpty(String... strArr) {
        String str = "";
        for (String str2 : strArr) {
            if (!str2.isEmpty()) {
                if (TextUtils.isEmpty(str)) {
                    str = str2;
                } else {
                    str = ((Resources) target).getString(androidx.media3.ui.r0_2.exo_item_list, str, str2);
                }
            }
        }
        return str;
    }

    @Override
    public final void q(long j, zzet zzet) {
        // Forwards the time and buffer to zzafl.b with target's c field cast to a zzahk array.
        zzafl.b(j, zzet, (zzahk[]) ((t0_2) target).c);
    }

    @Override
    public final zzna[] X(Handler handler, bh0 firstListener, bh0 secondListener) {
        // Builds a zztk with default parts filled in where missing, then pairs a zztx with a zzade
        // built from a zzadc and returns both.
        zzckc zzckc = (zzckc) target;
        ak0 a = zzvv.a;
        Context context = zzckc.c;
        zztk zztk = new zztk(context);
        // The c flag is checked through zzgtj.f before being set, so the builder is expected to be
        // used only once.
        zzgtj.f(!zztk.c);
        zztk.c = true;
        if (zztk.f == null) {
            zzco[] zzcoArr = new zzco[0];
            zztk.f = new zztm(zzcoArr);
        }
        // The g and d defaults are only filled in when no e was supplied; when e is present,
        // zzgtj.f checks that g and d were left null.
        if (zztk.e == null) {
            if (zztk.g == null) {
                zztk.g = new zzth(context);
            }
            if (zztk.d == null) {
                zztk.d = zztj.a;
            }
            zztb zztb = new zztb(context);
            zzqh zzqh = zztk.b;
            zzqh zzqh2 = context != null ? null : zzqh;
            Context builderContext = zztb.a;
            if (builderContext == null) {
                zztb.b = zzqh2;
            }
            zzth zzth = zztk.g;
            zztb.c = zzth;
            if (zzth == null) {
                zztb.c = new zzth(builderContext);
            }
            zztk.e = new zztd(zztb);
        } else {
            zzgtj.f(zztk.g == null);
            zzgtj.f(zztk.d == null);
        }
        zztr zztr = new zztr(zztk);
        zzvb zzvb = new zzvb(context);
        zztx zztx = new zztx(context, zzvb, a, handler, secondListener, zztr);
        zzadc zzadc = new zzadc(context);
        zzadc.c = a;
        zzadc.e = handler;
        zzadc.f = firstListener;
        // zzadc's handler and listener must be both set or both null; z is true only in those two
        // cases, and b marks the builder as used.
        zzgtj.f(!zzadc.b);
        Handler handler2 = zzadc.e;
        boolean z = false;
        if (handler2 == null && zzadc.f == null) {
            z = true;
        } else if (handler2 != null && zzadc.f != null) {
            z = true;
        }
        zzgtj.f(z);
        zzadc.b = true;
        return new zzna[]{zztx, new zzade(zzadc)};
    }

    @Override
    public final ResultFuture b(zzcbd zzcbd) {
        // Binder.getCallingUid() reports the caller of the binder transaction being handled, so
        // this must run on that incoming call's thread to pass the remote UID.
        return ((zzeii) ((zzehd) target).c.zzb()).P2(zzcbd, Binder.getCallingUid());
    }

    @Override
    public final boolean f(o_2 menu) {
        // Forwards the menu-open event to the window callback when one is installed and always
        // reports the menu as handled.
        Window.Callback appCompatWindowCallback = ((androidx.appcompat.app.j0_2) target).l.getCallback();
        if (appCompatWindowCallback != null) {
            appCompatWindowCallback.onMenuOpened(108, menu);
        }
        return true;
    }

    @Override
    public final void onActivityResult(Object billingResult) {
        int responseCode;

        ProxyBillingActivityV2 proxyActivity = (ProxyBillingActivityV2) target;

        ActivityResult googlePlayActivityResult = (ActivityResult) billingResult;
        Intent resultData = googlePlayActivityResult.b;

        // The response code comes from the returned Intent through zzc.e, and the same Intent's
        // extras, or null, go to the result receiver.
        responseCode = zzc.e(resultData, "ProxyBillingActivityV2").a;

        ResultReceiver receiver = proxyActivity.C;
        if (receiver != null) {
            receiver.send(responseCode, resultData == null ? null : resultData.getExtras());
        }

        // A log entry is written unless the activity result code is -1 and the response code is 0;
        // the activity is finished either way.
        if (googlePlayActivityResult.a != -1 || responseCode != 0) {
            zzc.h(
                    "ProxyBillingActivityV2",
                    "External offer dialog finished with resultCode: "
                            + googlePlayActivityResult.a
                            + " and billing's responseCode: "
                            + responseCode);
        }

        proxyActivity.finish();
    }

    @Override
    public final void onCloseMenu(o_2 menu, boolean z) {
        ((androidx.appcompat.app.j0_2) target).A(menu);
    }

    public final URLConnection openConnection2() throws IOException {
        // Used by kind 5, whose toString also returns the URL text.
        return ((URL) target).openConnection();
    }

    /**
     * Looks for a finished cache file for the URL in JSON, ZIP and GZIP order and returns null
     * when none exists; the temporary names that writeToCache uses are not matched here.
     */
    public File getCachedFile(String url) {
        File jsonFile = new File(getCacheDirectory(), cacheFileName(url, Language.JSON, false));
        if (jsonFile.exists()) {
            return jsonFile;
        }
        File zipFile = new File(getCacheDirectory(), cacheFileName(url, Language.ZIP, false));
        if (zipFile.exists()) {
            return zipFile;
        }
        File gzipFile = new File(getCacheDirectory(), cacheFileName(url, Language.GZIP, false));
        if (gzipFile.exists()) {
            return gzipFile;
        }
        return null;
    }

    public File getCacheDirectory() {
        // Target is an ObjectHolder whose value must be a Context.
        Context context = (Context) ((ObjectHolder) target).value;
        TaggedDispatcher tag = com.airbnb.lottie.d_2.a;
        File cacheDir = new File(context.getCacheDir(), "lottie_network_cache");
        // A plain file occupying the directory path is deleted first so that mkdirs can create the
        // directory.
        if (cacheDir.isFile()) {
            cacheDir.delete();
        }
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    /**
     * Copies the stream into a temporary-named file in 1 KB chunks and closes both streams, so the
     * caller must not reuse the input stream afterwards.
     */
    public File writeToCache(String url, InputStream is, Language extension) throws IOException {
        String filename = cacheFileName(url, extension, true);
        File file = new File(this.getCacheDirectory(), filename);
        try {
            OutputStream output = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[1024];
                int read;
                while ((read = is.read(buffer)) != -1) {
                    output.write(buffer, 0, read);
                }
                output.flush();
            } finally {
                output.close();
            }
        } finally {
            // The outer finally closes the input even when opening the output file throws.
            is.close();
        }
        return file;
    }

    public static String cacheFileName(String url, Language extension, boolean isTemp) {
        String extStr = extension.extension;
        String tempExt = isTemp ? ".temp" + extStr : extStr;
        String baseUrl = url.replaceAll("\\W+", "");

        // Long names are replaced by their MD5 hex digest, or cut if MD5 is unavailable.
        int maxFileNameLength = 242 - tempExt.length();
        if (baseUrl.length() > maxFileNameLength) {
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                byte[] digest = md.digest(baseUrl.getBytes());
                StringBuilder sb = new StringBuilder();
                for (byte b : digest) {
                    sb.append(String.format("%02x", b));
                }
                baseUrl = sb.toString();
            } catch (NoSuchAlgorithmException e) {
                baseUrl = baseUrl.substring(0, maxFileNameLength);
            }
        }

        return "lottie_cache_" + baseUrl + tempExt;
    }

    public final boolean isValidFile(File file) {
        // Any security exception from zzfxb.a is treated as an invalid file.
        try {
            zzfxb zzfxb = (zzfxb) target;
            return zzfxb.a(file);
        } catch (GeneralSecurityException ignored) {
            return false;
        }
    }

    @Override
    public final String toString() {
        // Only kind 5 has a URL target; all others use Object's default text.
        switch (this.kind) {
            case 5:
                return ((URL) target).toString();
            default:
                return super.toString();
        }
    }

    @Override
    public final void onFailure(AdError adError) {
        try {
            ((zzbxe) target).a(adError.zza());
        } catch (RemoteException e) {
            // Remote errors while reporting to zzbxe are logged with an empty message and not
            // rethrown.
            zzo.zzg("", e);
        }
    }

    @Override
    public final void onSuccess(String str) {
        try {
            ((zzbxe) target).zze(str);
        } catch (RemoteException e) {
            zzo.zzg("", e);
        }
    }

    @Override
    public final boolean perform(View view, ViewCommandArguments arguments) {
        // Moves to the page after the current one with animation, but only while the r flag of
        // target's pager is set; it reports the action as handled either way.
        ViewPager2 viewPager2 = (ViewPager2) view;
        androidx.viewpager2.widget.m_2 pagerHelper = (androidx.viewpager2.widget.m_2) target;
        int currentItem = viewPager2.getCurrentItem() + 1;
        ViewPager2 viewPager22 = pagerHelper.d;
        if (viewPager22.r) {
            viewPager22.d(currentItem, true);
        }
        return true;
    }

    @Override
    public final void zza(boolean z, int i, String str, String str2) {
        // Success calls zzcfv.a(); failure packs the error code, description and URL into one
        // message passed as a zzeph with code 1.
        if (z) {
            zzcfv zzcfv = (zzcfv) target;
            zzcfv.a();
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("Image Web View failed to load. Error code: ");
        sb.append(i);
        sb.append(", Description: ");
        sb.append(str);
        sb.append(", Failing URL: ");
        sb.append(str2);
        String sb2 = sb.toString();
        zzcfv zzcfv2 = (zzcfv) target;
        zzcfv2.zzd(new zzeph(1, sb2));
    }
}
