/*
 * Drives MainActivity, StageActivity and Splash through the base helpers to check the timed
 * rewards, the daily notification, the back handling and the ads. Timers on the main looper are
 * run with idleFor's virtual clock. The splash and the back-press window are checked with real
 * sleeps, since they run on wall-clock time. The tests share the "total" preference and the static
 * Const fields, which they set directly before starting an activity. logged counts Robolectric log
 * entries so that ad loads can be counted.
 */
package com.meldelix.scratchnwin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** App start-up, ads and the free and daily bucks. */
public class StartupAdsTest extends AppTestBase {

    @Test
    public void foregroundAppShowsTheRewardedAdAfterFifteenMinutesAndPaysIt() {
        start(MainActivity.class, null);
        idleFor(Duration.ofMinutes(14));
        // After 14 minutes nothing has been paid yet. The default of 50 makes an unwritten total
        // read as the starting balance.
        assertEquals(50, prefs().getInt("total", 50));
        idleFor(Duration.ofMinutes(1));
        assertEquals(60, prefs().getInt("total", 50));
        // The in-memory Const.total must agree with the stored 60, one 10-buck reward on top of
        // 50.
        assertEquals(60, Const.total);

        // a level opened from the main screen, which stops after the level has resumed, hosts the next
        ActivityController<?> main = started.get(0);
        // Pause, start the level, then stop the main screen, in the order Android uses when one
        // activity covers another. The assertion at the end expects exactly one more 10-buck
        // reward in the 30 minutes: 60 to 70.
        main.pause();
        start(StageActivity.class, level(0));
        main.stop();
        idleFor(Duration.ofMinutes(30));
        assertEquals(70, prefs().getInt("total", 50));
    }

    @Test
    public void rewardButtonShowsBelowTwentyAndPaysTheReward() {
        // commit() writes synchronously, so the activity started next reads 20. Since 20 is not
        // below 20, the button is gone.
        prefs().edit().putInt("total", 20).commit();
        assertEquals(View.GONE, start(MainActivity.class, null).findViewById(R.id.btn_Reward).getVisibility());

        prefs().edit().putInt("total", 15).commit();
        MainActivity main = start(MainActivity.class, null);
        View reward = main.findViewById(R.id.btn_Reward);
        assertEquals(View.VISIBLE, reward.getVisibility());
        // The reward pays 10, taking 15 to 25, and at 25 the button hides again.
        click(main, R.id.btn_Reward);
        assertEquals(25, prefs().getInt("total", 0));
        assertEquals("$25", text(main.getWindow().getDecorView(), R.id.btn_credit));
        assertEquals(View.GONE, reward.getVisibility());
    }

    @Test
    public void dailyAlarmIsSetOnceAndItsNotificationGrantsTwentyBucks() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        start(MainActivity.class, null);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        assertEquals(1, prefs().getInt("notif", 0));
        // a later start finds the flag and sets no alarm
        alarms.cancel(shadowOf(alarms).getNextScheduledAlarm().operation);
        start(MainActivity.class, null);
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());

        start(MainActivity.class, null);
        // Delivers an explicit broadcast to receiver right away instead of waiting for the alarm.
        // idle() then runs the main looper so that it is handled.
        app.sendBroadcast(new Intent(app, receiver.class));
        idle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's content PendingIntent keeps the intent it wraps, and its from=noti
        // extra is what the bonus start is keyed on.
        Notification daily = shadowOf(notifications).getAllNotifications().get(0);
        Intent open = shadowOf(daily.contentIntent).getSavedIntent();
        assertEquals("noti", open.getStringExtra("from"));
        // Opening with that intent adds 20 bucks: 50 to 70.
        MainActivity main = start(MainActivity.class, open);
        assertEquals(70, prefs().getInt("total", 0));
        assertEquals("$70", text(main.getWindow().getDecorView(), R.id.btn_credit));

        // recreated, as on rotation: no second bonus, and the old screen's timer ends
        started.get(started.size() - 1).recreate();
        idle();
        assertEquals(70, prefs().getInt("total", 0));
        assertCancelled(main.t);
    }

    @Test
    public void freeBucksCountdownGrantsABuckUntilTen() throws Exception {
        prefs().edit().putInt("total", 8).commit();
        // A countdown of 1 grants almost at once. The wait expects the grant (8 to 9) and the
        // reset to 600 together.
        Const.flagMoreBucksTimer = true;
        Const.moreBucksTimer = 1;
        MainActivity main = start(MainActivity.class, null);
        waitFor(() -> prefs().getInt("total", 0) == 9 && Const.moreBucksTimer == 600);
        assertTrue(Const.flagMoreBucksTimer);
        // Zeroing the countdown forces the next grant. At 9 to 10 the flag turns off, which ends
        // the waiting at 10.
        Const.moreBucksTimer = 0;
        waitFor(() -> !Const.flagMoreBucksTimer);
        assertEquals(10, prefs().getInt("total", 0));
        assertEquals("$10", text(main.getWindow().getDecorView(), R.id.btn_credit));

        // the buck that reaches 20 hides the reward button, and the countdown goes on
        Const.total = 19;
        Const.flagMoreBucksTimer = true;
        waitFor(() -> main.findViewById(R.id.btn_Reward).getVisibility() == View.GONE);
        assertEquals(20, prefs().getInt("total", 0));
        // The flag is set again so that reaching 21 does not depend on what the grant at 20 left
        // it as.
        Const.flagMoreBucksTimer = true;
        waitFor(() -> prefs().getInt("total", 0) == 21);
    }

    @Test
    public void backDuringTheSplashOpensNothing() throws Exception {
        ActivityController<Splash> launched = Robolectric.buildActivity(Splash.class).setup();
        started.add(launched);
        launched.get().onBackPressed();
        // A real sleep past the splash's 3 s, because the splash waits on its own thread and not
        // on the looper clock. idle() then runs anything it posted.
        Thread.sleep(3500);
        idle();
        assertNull(nextStarted());
    }

    @Test
    public void backExitsOnlyWhenPressedTwiceWithinTwoSeconds() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        // The first press only warns, with a toast.
        main.onBackPressed();
        assertEquals("Press once again to exit!", toast());
        assertFalse(main.isFinishing());
        // 2.1 s is past the two-second window, so this press counts as a first press again. Only
        // the next one, inside the window, finishes the activity and opens the home screen.
        Thread.sleep(2100);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertTrue(nextStarted().hasCategory(Intent.CATEGORY_HOME));
    }

    static long logged(String tag, String message) {
        // Counts entries matching both tag and message at DEBUG or above, so VERBOSE entries are
        // not counted.
        return ShadowLog.getLogs().stream().filter(l -> l.tag.equals(tag) && l.msg.equals(message) && l.type >= Log.DEBUG).count();
    }

    @Test
    public void stageShowsItsBannerAndAnInterstitialEveryTenCards() {
        // Twenty tickets are enough for the ten cards played below.
        prefs().edit().putInt("tickets_1", 20).commit();
        // Cleared so the counts start from this stage's own log.
        ShadowLog.clear();
        StageActivity stage = start(StageActivity.class, level(0));
        assertEquals(1, logged("Add", "BANNER load"));
        idleFor(Duration.ofSeconds(3));
        assertEquals(1, logged("TAG", "onAdLoaded"));
        // Cards 1 to 9 leave the count at the single load that followed the banner, and card 10
        // adds a second onAdLoaded. That is one interstitial per ten cards.
        for (int card = 1; card <= 10; card++) {
            stage.onFinishRedeemDialog();
            playNextTicket(stage);
            idleFor(Duration.ofSeconds(3));
            assertEquals(card < 10 ? 1 : 2, logged("TAG", "onAdLoaded"));
        }
    }
}
