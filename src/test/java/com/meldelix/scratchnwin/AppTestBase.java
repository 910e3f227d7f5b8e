package com.meldelix.scratchnwin;

import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as Robolectric hosts it from the manifest. Where Robolectric lacks what a phone has,
 * the test tells it: it creates no content provider from the manifest, so androidx.startup's is
 * set up here; it has no media info for the win and lose sounds, so every sound gets one as long as theirs, 0.1 s.
 * Const's fields live as long as the process, so each test starts them from their first values.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTestBase {
    @Before
    public void startFresh() throws Exception {
        // androidx.startup keeps what it started for the process, which Robolectric's next app
        // inherits; a phone starts each app in a new process, where it starts anew.
        Field initializer = AppInitializer.class.getDeclaredField("sInstance");
        // sInstance is private, so it is reached by reflection. A rename inside androidx.startup
        // breaks this line.
        initializer.setAccessible(true);
        initializer.set(null, null);
        // The authority is the package name plus ".androidx-startup", as the manifest's startup
        // provider declares it.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.meldelix.scratchnwin.androidx-startup");
        // Each sound gets a duration of 100 ms and a preparation delay of 0, so prepare finishes
        // at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // 50 is also the default the screens read when no total is saved.
        Const.total = 50;
        Const.tickets = 0;
        Const.odds = 0;
        Const.friendsRequested = false;
        Const.flagMoreBucksTimer = false;
        // 600 is the value the free-buck countdown returns to after each grant, as LevelsTest
        // waits for.
        Const.moreBucksTimer = 600;
        Const.three = Const.four = Const.five = false;
        Const.isScratchDialog = true;
    }

    /** The activities a test started: they and their per-second timers must not outlive it. */
    static final List<ActivityController<?>> started = new ArrayList<>();

    /**
     * A phone's process ends with its app, while Robolectric's keeps ProcessLifecycleOwner: the
     * test's activities are stopped, so that it sees the app leave the foreground, and the test's
     * app stops observing it.
     */
    @After
    public void endProcess() throws Exception {
        Const.flagMoreBucksTimer = false;
        for (ActivityController<?> controller : started) {
            Activity activity = controller.get();
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).t.cancel();
            } else if (activity instanceof StageActivity) {
                ((StageActivity) activity).timer.cancel();
            }
            // An activity the test finished may already be past these states. Driving it again
            // throws, and that is ignored.
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // finished by the test itself
            }
        }
        started.clear();
        // Lets main-looper work posted during teardown run before the process observers are read.
        idleFor(Duration.ofSeconds(1));
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        // mObserverMap is a private androidx field; a rename there breaks this reflection.
        Field observers = LifecycleRegistry.class.getDeclaredField("mObserverMap");
        observers.setAccessible(true);
        List<LifecycleObserver> stale = new ArrayList<>();
        // Observers are collected first and removed after, so the map is not changed while it is
        // walked.
        for (Object entry : (Iterable<?>) observers.get(process)) {
            stale.add((LifecycleObserver) ((Map.Entry<?, ?>) entry).getKey());
        }
        stale.forEach(process::removeObserver);
    }

    static SharedPreferences prefs() {
        // The name must equal the app's package name, which the screens use for their preferences.
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.meldelix.scratchnwin", Context.MODE_PRIVATE);
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = intent == null ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent);
        // setup drives the activity through create, start, resume and visible.
        T activity = controller.setup().get();
        // Recorded so that endProcess tears it down.
        started.add(controller);
        idle();
        return activity;
    }

    static Intent level(int index) {
        return new Intent(RuntimeEnvironment.getApplication(), StageActivity.class).putExtra("level", index);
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
        // 400 rounds of 25 ms allow about 10 s before timing out.
        for (int i = 0; i < 400; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            // The sleep is real time, because the awaited work runs on other threads. idle then
            // runs what they posted to the main looper.
            Thread.sleep(25);
            idle();
        }
        throw new AssertionError("timed out");
    }

    /** Fails unless the timer has been cancelled: a cancelled one takes no more tasks. */
    static void assertCancelled(Timer timer) {
        // Timer.schedule throws IllegalStateException on a cancelled timer. On a live one the
        // empty task is queued and the assertion fails.
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 1000));
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The dialog fragment shown last, of the given type, or null. */
    static <T extends DialogFragment> T dialog(FragmentActivity activity, Class<T> type) {
        idle();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // The list is walked from the end, so the newest matching fragment wins.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            // A fragment still listed after its dialog was dismissed is skipped.
            if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                return type.cast(f);
            }
        }
        return null;
    }

    /**
     * Closes the won or lost dialog that a redeemed card shows, which stops its looping sound:
     * Robolectric's player, left looping, never lets the main looper's time go by.
     */
    static void playNextTicket(FragmentActivity activity) {
        DialogFragment result = dialog(activity, LostDialog.class);
        if (result == null) {
            result = dialog(activity, WonDialog.class);
        }
        // When neither dialog shows, result is null and this throws NullPointerException.
        click(result, R.id.btn_play_next_ticket);
    }

    static void click(DialogFragment fragment, int id) {
        Dialog dialog = fragment.getDialog();
        // The id is looked up in the dialog's views, not the activity's.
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
