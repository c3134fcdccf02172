package app.player;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.LocaleList;
import android.view.View;

import androidx.fragment.app.D_2;

import app.compat.CompatDelegate;
import app.compat.CompatDelegateImpl;
import app.compat.LocaleManagerHelper;
import app.compat.LocaleTagParser;
import app.core.LocaleListWrapper;
import app.core.PlatformLocaleList;
import app.core.TraceHelper;
import app.emoji.MetadataStore;
import app.yubikey.HashUtil;
import app.platform.PlatformUtils;
import app.recreate.ActivityRestarter;
import app.recreate.LifecycleCheckCallbacks;
import app.support.FontResult;
import app.support.SupportTask;
import app.text.TextInputUtils;
import app.typeface.TypefaceHelper;
import app.evvelor.VideoThumbnailCallback;

import com.Sydelin.TorvetorGo.evvelor.EvveLorVideoFragment;
import com.Sydelin.TorvetorGo.evvelor.controls.PtzControlsManager;
import com.Sydelin.TorvetorGo.evvelor.videostreaming.DecoderManager;
import com.Sydelin.TorvetorGo.evvelor.videostreaming.RtspClient;
import com.microsoft.identity.common.java.cache.SharedPreferencesAccountCredentialCacheWithMemoryCache;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

/** Shared runnable whose work on {@link #target} is selected by {@link #kind}. */
public final class ViewActionTask implements Runnable {

    public final int kind;
    public final Object target;

    /**
     * Always kind 2, which hides the view when run; the tag is not stored.
     */
    public ViewActionTask(View view, String tag) {
        this.kind = 2;
        this.target = view;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                ((VideoThumbnailCallback) target).onComplete();
                break;
            }
            // Taps on the video are handled only in PTZ live mode; otherwise the touch listener is
            // removed.
            case 1: {
                /** Applies show/hide and touch input state based on PTZ/playback support. */
                EvveLorVideoFragment f = (EvveLorVideoFragment) target;
                // Show PTZ controls only for PTZ cameras (not playback)
                if (f.ptzSupported && !f.isPlayback) {
                    // Show controls overlay
                    if (f.visibilityManager.view != null) {
                        f.visibilityManager.view.setVisibility(View.VISIBLE);
                        f.visibilityManager.cancelPendingHide();
                    }
                    f.videoContainer.setOnTouchListener(new OverlayTouchListener(f, 0));
                } else {
                    // Playback or non-PTZ mode — don't show controls
                    if (f.visibilityManager.view != null && f.visibilityManager.handler != null) {
                        f.visibilityManager.view.setVisibility(View.GONE);
                        f.visibilityManager.cancelPendingHide();
                    }
                    f.videoContainer.setOnTouchListener(null);
                }
                break;
            }
            case 2: {
                if (target != null) ((View) target).setVisibility(View.GONE);
                break;
            }
            case 3: {
                PtzControlsManager.PtzCommandCallback cb = ((PtzControlsManager) target).callback;
                break;
            }
            case 4: {
                DecoderManager dm = (DecoderManager) target;
                try {
                    while (dm.running && dm.codec != null) {
                        // Any queued item ends the loop through the exception handler below
                        if (dm.frameQueue.poll(200L, TimeUnit.MILLISECONDS) != null) {
                            throw new ClassCastException();
                        }

                        // Always drain output
                        dm.drainOutputBuffers();
                    }
                } catch (InterruptedException ignored) {
                } catch (Exception e) {
                    e.getMessage();
                }
                break;
            }
            // OPTIONS keepalive. It is skipped once the client has stopped or has no output
            // stream.
            case 5: {
                RtspClient rc = (RtspClient) target;
                // Non-fatal — ignore keepalive failure
                try {
                    if (!rc.running || rc.output == null) return;
                    StringBuilder sb = new StringBuilder();
                    // CSeq comes from getAndIncrement, so every request gets its own sequence
                    // number.
                    sb.append("OPTIONS ").append(rc.rtspUrl)
                            .append(" RTSP/1.0\r\nCSeq: ").append(rc.cseq.getAndIncrement())
                            .append("\r\nUser-Agent: Android-RTSPPlayer/1.0\r\n");
                    // Session and Authorization headers are added only once they are set.
                    if (rc.session != null) {
                        sb.append("Session: ").append(rc.session).append("\r\n");
                    }
                    if (rc.authorization != null) {
                        sb.append("Authorization: ").append(rc.authorization).append("\r\n");
                    }
                    // The empty line ends the header block; without it the request is not
                    // complete.
                    sb.append("\r\n");
                    rc.sendRequest(sb.toString());
                } catch (Exception e) { e.getMessage(); }
                break;
            }
            case 6: {
                ((D_2) target).invalidateMenu();
                break;
            }
            case 7: {
                androidx.activity.h_2.a((androidx.activity.h_2) target);
                break;
            }
            case 8: {
                ((androidx.activity.n) target).b();
                break;
            }
            case 9: {
                // Loads the emoji font and metadata, then reports the result to the loader's callback
                androidx.emoji2.text.p_2 ec = (androidx.emoji2.text.p_2) target;
                // Stops early when no callback is registered.
                synchronized (ec.d) {
                    if (ec.h == null) return; // No callback waiting
                }
                try {
                    FontResult result = ec.c();
                    int resultCode = result.resultCode;
                    if (resultCode == 2) {
                        // Wait for any current holder of the lock
                        synchronized (ec.d) {
                        }
                    }
                    // Any code other than 0 ends up in the onFailed path below.
                    if (resultCode != 0) {
                        throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
                    }
                    MetadataStore metadataRepo;
                    // Nested trace sections are closed in finally blocks, so they stay balanced
                    // when loading throws.
                    try {
                        TraceHelper.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        Context context = ec.a;

                        FontResult[] fonts = {result};
                        Typeface typeface = TypefaceHelper.impl.createFromFonts(context, fonts, 0);
                        MappedByteBuffer buffer = PlatformUtils.mapFile(ec.a, result.uri);

                        if (buffer == null || typeface == null) {
                            throw new RuntimeException("Unable to open file.");
                        }

                        try {
                            TraceHelper.beginSection("EmojiCompat.MetadataRepo.create");
                            metadataRepo = new MetadataStore(typeface, TextInputUtils.readMetadata(buffer));
                        } finally {
                            TraceHelper.endSection();
                        }
                    } finally {
                        TraceHelper.endSection();
                    }
                    // The callback is read again under the lock, because it may have been cleared
                    // during loading.
                    synchronized (ec.d) {
                        HashUtil hashUtil = ec.h;
                        if (hashUtil != null) {
                            hashUtil.onLoaded(metadataRepo);
                        }
                    }
                    // Both success and failure end with the same call once the callback has been
                    // told.
                    ec.b();
                } catch (Throwable t) {
                    synchronized (ec.d) {
                        HashUtil hashUtil = ec.h;
                        if (hashUtil != null) {
                            hashUtil.onFailed(t);
                        }
                    }
                    ec.b();
                }
                break;
            }
            case 10: {
                SharedPreferencesAccountCredentialCacheWithMemoryCache.a((SharedPreferencesAccountCredentialCacheWithMemoryCache) target);
                break;
            }
            case 11: {
                // One-time sync of stored app locales into the platform locale manager
                Context context = (Context) target;
                // The platform locale manager exists only from API 33.
                if (Build.VERSION.SDK_INT >= 33) {
                    ComponentName componentName = new ComponentName(
                            context, "androidx.appcompat.app.AppLocalesMetadataHolderService");
                    PackageManager pm = context.getPackageManager();
                    // The holder service's enabled state marks that the sync has already run.
                    if (pm.getComponentEnabledSetting(componentName)
                            != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                        LocaleListWrapper appLocales;
                        if (PlatformUtils.supportsAppLocales()) {
                            // Only the first live delegate with a context is consulted
                            Object localeManager = null;
                            Iterator it = CompatDelegate.activeDelegates.iterator();
                            while (it.hasNext()) {
                                CompatDelegate delegate = (CompatDelegate) ((WeakReference) it.next()).get();
                                if (delegate == null) continue;
                                Context delegateContext = ((CompatDelegateImpl) delegate).context;
                                if (delegateContext == null) continue;
                                localeManager = delegateContext.getSystemService("locale");
                                break;
                            }
                            if (localeManager != null) {
                                LocaleList list = LocaleManagerHelper.getApplicationLocales(localeManager);
                                appLocales = new LocaleListWrapper(new PlatformLocaleList(list));
                            } else {
                                appLocales = LocaleListWrapper.emptyList;
                            }
                        } else {
                            appLocales = CompatDelegate.requestedLocales;
                            if (appLocales == null) appLocales = LocaleListWrapper.emptyList;
                        }
                        if (appLocales.impl.localeList.isEmpty()) {
                            // No locales set on the platform yet: apply the stored ones
                            String tags = TextInputUtils.readStoredLocales(context);
                            Object systemService = context.getSystemService("locale");
                            if (systemService != null) {
                                LocaleManagerHelper.setApplicationLocales(systemService, LocaleTagParser.forLanguageTags(tags));
                            }
                        }
                        // Enable the holder service so the sync is not repeated
                        pm.setComponentEnabledSetting(
                                componentName,
                                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                                PackageManager.DONT_KILL_APP);
                    }
                }
                // Set on every path, including below API 33 and when the sync already ran.
                CompatDelegate.frameworkSyncChecked = true;
                break;
            }
            default: {
                Activity activity = (Activity) target;
                // A finishing activity is not recreated.
                if (!activity.isFinishing()) {
                    /** Recreates the activity, relaunching it through reflection below API 28 when possible. */
                    final Handler handler = ActivityRestarter.mainHandler;
                    Method relaunchMethod = ActivityRestarter.relaunchMethod;
                    int sdk = Build.VERSION.SDK_INT;
                    // API 28 and above always uses the platform recreate().
                    if (sdk >= 28) {
                        activity.recreate();
                    } else if ((sdk == 26 || sdk == 27)
                            && relaunchMethod == null) {
                        activity.recreate();
                    } else if (ActivityRestarter.stopWithThreeArgs != null
                            || ActivityRestarter.stopWithTwoArgs != null) {
                        try {
                            final Object token = ActivityRestarter.tokenField.get(activity);
                            // Without a token or main thread there is nothing to relaunch through,
                            // so recreate() is used.
                            if (token == null) {
                                activity.recreate();
                                return;
                            }

                            final Object mainThread = ActivityRestarter.mainThreadField.get(activity);
                            if (mainThread == null) {
                                activity.recreate();
                                return;
                            }

                            final Application application = activity.getApplication();
                            final LifecycleCheckCallbacks lifecycleCallbacks =
                                    new LifecycleCheckCallbacks(activity);
                            // The callbacks are registered before the relaunch so they see the
                            // lifecycle events it causes.
                            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);

                            handler.post(new SupportTask(12, lifecycleCallbacks, token));

                            try {
                                // API 26/27 relaunch through the reflected method instead of recreate()
                                if (sdk == 26 || sdk == 27) {
                                    relaunchMethod.invoke(
                                            mainThread,
                                            token,
                                            null,
                                            null,
                                            0,
                                            false,
                                            null,
                                            null,
                                            false,
                                            false);
                                } else {
                                    activity.recreate();
                                }
                            } finally {
                                // Posted in finally so cleanup is queued even when the relaunch
                                // throws.
                                handler.post(new SupportTask(13, application, lifecycleCallbacks));
                            }
                        } catch (Throwable e2) {
                            // Any reflection failure falls back to recreate().
                            activity.recreate(); // Fall back
                        }
                    } else {
                        activity.recreate();
                    }
                }
                break;
            }
        }
    }

    public ViewActionTask(Object o, int kind) {
        this.kind = kind;
        this.target = o;
    }
}
