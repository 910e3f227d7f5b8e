package com.meldelix.scratchnwin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as Robolectric hosts it from the manifest. Robolectric has no media info for the
 * win and lose sounds, so every sound is given an empty one. Const's fields live as long as the
 * process, so each test starts them from their first values.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    @Before
    public void startFresh() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        Const.total = 50;
        Const.tickets = 0;
        Const.odds = 0;
        Const.flag = false;
        Const.flagMoreBucksTimer = false;
        Const.moreBucksTimer = 600;
        Const.three = Const.four = Const.five = false;
        Const.isScratchDialog = true;
    }

    /** The activities a test started, whose per-second timers must not outlive it. */
    static final List<Activity> started = new ArrayList<>();

    @After
    public void stopTimers() {
        Const.flagMoreBucksTimer = false;
        for (Activity activity : started) {
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).t.cancel();
            } else if (activity instanceof StageActivity) {
                ((StageActivity) activity).timer.cancel();
            }
        }
        started.clear();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.meldelix.scratchnwin", 0);
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = intent == null ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent);
        T activity = controller.setup().get();
        started.add(activity);
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets that much time go by on the main looper. */
    static void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Runs the main looper until the condition holds, for work done on other threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
            idle();
        }
        throw new AssertionError("timed out");
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The dialog fragment shown last, of the given type, or null. */
    static <T extends DialogFragment> T dialog(FragmentActivity activity, Class<T> type) {
        idle();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                return type.cast(f);
            }
        }
        return null;
    }

    static void click(DialogFragment fragment, int id) {
        Dialog dialog = fragment.getDialog();
        dialog.findViewById(id).performClick();
        idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
