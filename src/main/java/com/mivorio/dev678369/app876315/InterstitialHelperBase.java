/*
 * Base for interstitial ad helpers: subclasses report a state, their loading status and how to
 * show, and this class decides when a caller's deferred action runs relative to the ad.
 * showWithCallback stores the action, then runs it at once, when showing fails, when the state
 * says after showing, or later from onAdClosed or onAdFailed, depending on that state. Once run,
 * the action is cleared, so it runs once per call. Each of these paths tells AdManager that the
 * interstitial has finished. Static fields also hold audio broadcast state, where a
 * paused-playback broadcast records the last audio item while a restore is pending.
 */
package com.mivorio.dev678369.app876315;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

abstract public class InterstitialHelperBase {
    private Runnable pendingAction;

    abstract protected int getState();

    abstract protected boolean isLoaded();

    abstract protected boolean shouldShowOn(Activity activity);

    abstract protected boolean isLoading();

    abstract protected boolean showNow();

    abstract protected void load();

    boolean enabled = true;

    public String getAdUnitId() {
        return "developer_forgot_about_this_one";
    }

    protected void onCleanup() {
    }

    /**
     * In BEFORE_SHOW the action runs before showNow; the second check below then finds it already
     * cleared, though AdManager may be notified twice.
     */
    public final boolean showWithCallback(Runnable action) {
        pendingAction = action;
        if (getState() == AdState.BEFORE_SHOW) {
            runPendingAction();
            AdManager.onInterstitialFinished();
        }
        boolean ok = showNow();
        if (!ok || getState() == AdState.AFTER_SHOW) {
            runPendingAction();
            AdManager.onInterstitialFinished();
        }
        return ok;
    }

    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    protected final void onAdClosed() {
        if (getState() == AdState.ON_CLOSE || getState() == AdState.ON_CLOSE_OR_FAILURE) {
            runPendingAction();
        }
        AdManager.onInterstitialFinished();
    }

    protected final void onAdFailed() {
        if (getState() == AdState.ON_CLOSE_OR_FAILURE) {
            runPendingAction();
        }
        AdManager.onInterstitialFinished();
    }

    static Context context;
    static android.support.v4.content.LocalBroadcastManager localBroadcastManager;
    static AudioServiceReceiver audioReceiver;

    static boolean pendingAudioRestore = false;
    static AudioItem lastAudioItem;

    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || !"".equals(intent.getAction())) {
                return;
            }

            final String statusString = intent.getStringExtra("");
            // valueOf throws for a null or unknown status string, so the extra must name a
            // PlaybackState constant.
            switch (AudioService.PlaybackState.valueOf(statusString)) {
                case Paused:
                    // Only a Paused broadcast does anything, and it records the item once, then
                    // clears the pending flag.
                    if (pendingAudioRestore) {
                        lastAudioItem = intent.getParcelableExtra("");
                        pendingAudioRestore = false;
                    }
                    break;
                case Playing:
                    break;
                case Stopped:
                    break;
                case Preparing:
                    break;
                default:
                    break;
            }
        }
    }

    protected void onResumeActivity(Activity newContext) {
    }

    protected void onPauseActivity(Activity oldContext) {
    }
}
