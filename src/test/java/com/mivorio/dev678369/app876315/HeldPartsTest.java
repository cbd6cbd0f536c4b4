/*
 * Robolectric tests for parts the app keeps: Glide's manifest module, the checkbox title,
 * AudioItem parcelling, the timing of an interstitial's pending action, and the audio receiver's
 * restore check. The Interstitial stub writes show, action and each fired event into one log in
 * call order, so a test compares the whole sequence as one string.
 */
package com.mivorio.dev678369.app876315;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v7.preference.PreferenceViewHolder;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HeldPartsTest {

    /** An interstitial whose state and show result the test sets; it logs the order of events. */
    static final class Interstitial extends InterstitialHelperBase {
        /**
         * Written by showNow, the pending action and run, so its order is the order of calls.
         */
        final List<String> log = new ArrayList<>();
        int state;
        /**
         * What showNow returns; false models a show that failed.
         */
        boolean shows = true;

        @Override
        protected int getState() {
            return state;
        }

        @Override
        protected boolean showNow() {
            log.add("show");
            return shows;
        }

        /**
         * isLoaded, shouldShowOn and isLoading return fixed answers, so only the state and the
         * show result vary.
         */
        @Override
        protected boolean isLoaded() {
            return true;
        }

        @Override
        protected boolean shouldShowOn(Activity activity) {
            return true;
        }

        @Override
        protected boolean isLoading() {
            return false;
        }

        @Override
        protected void load() {
        }

        /**
         * Each event is logged before its callback fires: closed calls onAdClosed, anything else
         * calls onAdFailed. An action logged after an event therefore ran inside that callback.
         */
        List<String> run(boolean shown, String... after) {
            this.shows = shown;
            showWithCallback(new Runnable() {
                @Override
                public void run() {
                    log.add("action");
                }
            });
            for (String event : after) {
                log.add(event);
                if (event.equals("closed")) {
                    onAdClosed();
                } else {
                    onAdFailed();
                }
            }
            return log;
        }
    }

    static Interstitial interstitial(int state) {
        Interstitial ad = new Interstitial();
        ad.state = state;
        return ad;
    }

    @Test
    public void glideFindsTheModuleInTheManifestAndDecodesInArgb8888() {
        // Glide.get builds the singleton on first use, reading the module declared in the
        // manifest.
        Glide glide = Glide.get(RuntimeEnvironment.getApplication());
        assertEquals(DecodeFormat.PREFER_ARGB_8888, ReflectionHelpers.callInstanceMethod(glide, "getDecodeFormat"));
    }

    @Test
    public void theCheckboxTitleMayWrapAndALayoutWithoutTitleIsSkipped() {
        Context context = RuntimeEnvironment.getApplication();
        CustomCheckboxPreference preference = new CustomCheckboxPreference(context);
        LinearLayout layout = new LinearLayout(context);
        TextView title = new TextView(context);
        title.setId(android.R.id.title);
        // Single-line sets maxLines to 1, so the jump to Integer.MAX_VALUE shows the binding
        // changed it.
        title.setSingleLine(true);
        layout.addView(title);

        preference.onBindViewHolder(PreferenceViewHolder.createInstanceForTests(layout));
        assertEquals(Integer.MAX_VALUE, title.getMaxLines());
        // A layout without android.R.id.title must bind without throwing; there is nothing else to
        // assert.
        preference.onBindViewHolder(PreferenceViewHolder.createInstanceForTests(new LinearLayout(context)));
    }

    @Test
    public void theAudioItemParcelsAndBack() {
        Bundle bundle = new Bundle();
        // An item read from an empty parcel is enough for the round trip.
        bundle.putParcelable("item", AudioItem.CREATOR.createFromParcel(Parcel.obtain()));
        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);

        // The class loader lets the bundle rebuild AudioItem through its CREATOR.
        Bundle back = parcel.readBundle(AudioItem.class.getClassLoader());
        assertTrue(back.getParcelable("item") instanceof AudioItem);
        // The read must consume every byte written, so AudioItem's write and read stay in step.
        assertEquals(parcel.dataSize(), parcel.dataPosition());
        parcel.recycle();
    }

    @Test
    public void thePendingActionRunsOnceAtTheTimeItsStateNames() {
        // BEFORE_SHOW runs the action before showNow, and AFTER_SHOW runs it right after.
        assertEquals("[action, show, closed]", interstitial(AdState.BEFORE_SHOW).run(true, "closed").toString());
        assertEquals("[show, action, closed]", interstitial(AdState.AFTER_SHOW).run(true, "closed").toString());
        // ON_CLOSE ignores the failure, runs on the first close, and does not run again on the
        // second.
        assertEquals("[show, failed, closed, action, closed]",
                interstitial(AdState.ON_CLOSE).run(true, "failed", "closed", "closed").toString());
        // ON_CLOSE_OR_FAILURE runs on the failure, and the later close adds nothing.
        assertEquals("[show, failed, action, closed]",
                interstitial(AdState.ON_CLOSE_OR_FAILURE).run(true, "failed", "closed").toString());
        // A show that fails runs the action at once, whatever the state.
        assertEquals("[show, action, failed, closed]", interstitial(AdState.ON_CLOSE).run(false, "failed", "closed").toString());
    }

    @Test
    public void theAudioReceiverTakesTheItemOnPausedOnlyWhileARestoreIsPending() {
        Context context = RuntimeEnvironment.getApplication();
        // The receiver is a static nested class, made without any helper instance.
        InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
        AudioItem kept = AudioItem.CREATOR.createFromParcel(Parcel.obtain());
        // The receiver works on static fields, so the test sets them directly.
        InterstitialHelperBase.pendingAudioRestore = true;
        InterstitialHelperBase.lastAudioItem = kept;

        // Another action with Paused, then the expected action with Playing: both leave the
        // restore pending and the item kept.
        receiver.onReceive(context, new Intent("other").putExtra("", "Paused"));
        receiver.onReceive(context, new Intent("").putExtra("", "Playing"));
        assertTrue(InterstitialHelperBase.pendingAudioRestore);
        assertEquals(kept, InterstitialHelperBase.lastAudioItem);

        // Only the expected action with Paused clears the flag and drops the kept item.
        receiver.onReceive(context, new Intent("").putExtra("", "Paused"));
        assertFalse(InterstitialHelperBase.pendingAudioRestore);
        assertNull(InterstitialHelperBase.lastAudioItem);
    }
}
