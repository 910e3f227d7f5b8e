/*
 * Home screen of the scratch game: it shows the player's bucks balance, a cover flow of five
 * stages, a banner ad and a rewarded-ad button, and it starts StageActivity for the chosen stage.
 * The balance lives in the static Const.total. After every change it is copied to the "total" key
 * of the package-named preferences file, whether the change comes from the reward listener, the
 * notification bonus or a one-second Timer that trickles in free bucks. Stages 3 to 5 open only
 * when their Const flag, loaded from preferences, is set. Otherwise an UnlockDialog is shown, and
 * its callback starts the stage. Every path that leaves for a stage cancels the Timer, as does
 * onDestroy.
 */
package com.meldelix.scratchnwin;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import at.technikum.mti.fancycoverflow.FancyCoverFlow;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends FragmentActivity implements UnlockDialog.UnlockDialogListener {
    /**
     * Preferences file named after the package. It is assigned in onCreate after the click
     * listeners are set, which works because those listeners only read it in later callbacks,
     * after onCreate has finished.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    TextView credit;
    Button help,btn_Reward,buyMoreBucks;
    FancyCoverFlow fancyCoverFlow;
    Button btnTransfer;
    /**
     * Time in ms of the last back press. It starts at 0, so the first press only shows the hint.
     */
    long back_pressed;
    /**
     * Drawables for the five cover-flow items. Index i is the zero-based stage number passed to
     * StageActivity as "level".
     */
    int[] pics = {R.drawable.img_1, R.drawable.img_2, R.drawable.img_3, R.drawable.img_4, R.drawable.img_5};
    /**
     * Position the cover flow last reported as selected. It is -1 until the first report, so
     * clicks before that match nothing and are ignored.
     */
    int pos = -1;
    TimerTask tt = null;
    /**
     * Timer thread that runs tt. It is cancelled before this activity leaves for a stage or exits,
     * because until then it keeps counting and adding bucks.
     */
    Timer t = null;
    String currencyName = "";
    String amountGivenString = "";
    /**
     * Rewarded interstitial loaded once in onCreate. It is cleared when the ad is dismissed or
     * fails to show, and while it is null the reward button only logs.
     */
    private RewardedInterstitialAd rewardedAd;
    private FirebaseAnalytics mFirebaseAnalytics;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Window features must be requested before setContentView, so the title is removed first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        AdView adView = findViewById(R.id.adView);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("Add", "BANNER load");
                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdOpened() {
                Log.e("Add", "open");
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        Const.pname = getPackageName();

        help = findViewById(R.id.btn_help1);
        help.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View arg0) {
                try {
                    FragmentManager fm = getSupportFragmentManager();
                    HelpDialog helpDialog = new HelpDialog();
                    helpDialog.show(fm, "fragment_edit_volume");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btn_Reward = findViewById(R.id.btn_Reward);
        // Preloads the ad so the reward button can show it at once. Until the load callback fires,
        // rewardedAd stays null.
        RewardedInterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000",
                new AdRequest.Builder().build(), new RewardedInterstitialAdLoadCallback() {
                    public void onAdLoaded(@NonNull RewardedInterstitialAd ad) {
                        // The ad was loaded successfully. Now you can show ad.
                        Log.d("TAG", "Ad was loaded.");
                        rewardedAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.d("TAG", loadAdError.toString());
                        rewardedAd = null;
                    }
                });

        btn_Reward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Log.e("Rewarded ", "Click");
                // A click before the load finishes, or after the ad has been shown and dismissed,
                // falls to the else branch and only logs.
                if (rewardedAd != null) {
                    rewardedAd.show(MainActivity.this, new OnUserEarnedRewardListener() {

                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                            // Handle the reward.
                            Toast.makeText(MainActivity.this, "Congratulation !!! You have got your reward $" + rewardItem.getAmount(), Toast.LENGTH_SHORT).show();
                            // Re-reads the stored total rather than using Const.total, then adds
                            // the reward. For example, a stored 12 plus an amount of 10 saves and
                            // shows $22, and updateReward then hides the button because 22 is at
                            // least 20.
                            Const.total = prefs.getInt("total", 50);
                            Const.total = Const.total + rewardItem.getAmount();
                            editor = prefs.edit();
                            editor.remove("total");
                            editor.putInt("total", Const.total);
                            editor.commit();
                            credit.setText("$" + Const.total);
                            updateReward();
                        }
                    });

                    rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdClicked() {
                            // Called when a click is recorded for an ad.
                            Log.d("TAG", "Ad was clicked.");
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when ad is dismissed.
                            Log.d("TAG", "Ad dismissed fullscreen content.");
                            rewardedAd = null;
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            // Called when ad fails to show.
                            Log.e("TAG", "Ad failed to show fullscreen content.");
                            rewardedAd = null;
                        }

                        @Override
                        public void onAdImpression() {
                            // Called when an impression is recorded for an ad.
                            Log.d("TAG", "Ad recorded an impression.");
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when ad is shown.
                            Log.d("TAG", "Ad showed fullscreen content.");
                        }
                    });
                } else {
                    Log.d("TAG", "The rewarded ad wasn't ready yet.");
                }
            }
        });


        // Same file that MyApplication writes when its own rewarded ad pays out, so both keep one
        // "total".
        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);

        // A fresh install with no stored total starts with 50 bucks.
        Const.total = prefs.getInt("total", 50);
        // The "notif" flag makes the daily alarm get set up only once; later launches skip this
        // block.
        if (prefs.getInt("notif", 0) == 0) {
            PendingIntent pendingIntent;

            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(this, receiver.class);

            // API 31 and up require a mutability flag on a PendingIntent, hence FLAG_IMMUTABLE.
            // FLAG_UPDATE_CURRENT with request code 0 updates the same PendingIntent on each call
            // instead of making another.
            if (Build.VERSION.SDK_INT >= 31) {
                pendingIntent = PendingIntent.getBroadcast(this, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else if (Build.VERSION.SDK_INT >= 23) {
                // Marshmallow+
                pendingIntent = PendingIntent.getBroadcast(this, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            // The first broadcast to receiver is due at once, then one follows every INTERVAL_DAY.
            // RTC_WAKEUP lets it wake the device.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                    AlarmManager.INTERVAL_DAY, pendingIntent);
            editor = prefs.edit();
            editor.remove("notif");
            editor.putInt("notif", 1);
            editor.commit();
        }
        // Unlock flags for cover-flow positions 2, 3 and 4, shown in the dialog as levels 3, 4 and
        // 5. Each stays false until stored as true.
        Const.three = prefs.getBoolean("three", false);
        Const.four = prefs.getBoolean("four", false);
        Const.five = prefs.getBoolean("five", false);

        credit = findViewById(R.id.btn_credit);
        credit.setText("$" + Const.total);

        fancyCoverFlow = findViewById(R.id.fancyCoverFlow);

        fancyCoverFlow.setAdapter(new FancyCoverFlowSampleAdapter(pics));
        // Selection callbacks also fire during a fling, so pos keeps up with the selection while
        // the flow moves.
        fancyCoverFlow.setCallbackDuringFling(true);
        fancyCoverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                pos = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        fancyCoverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // A click on any item other than the one pos holds does nothing here.
                if (position == pos) {
                    // Positions 0 and 1 are always open. The bundle carries the zero-based
                    // position as "level", and finish plus t.cancel end this screen and its bucks
                    // timer.
                    if (pos == 0 || pos == 1) {
                        Intent intent = new Intent(
                                getApplicationContext(),
                                StageActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("level", position);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                        t.cancel();
                    }
                    if (pos == 2) {
                        if (Const.three == true) {
                            Intent intent = new Intent(
                                    getApplicationContext(),
                                    StageActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("level", position);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                            t.cancel();
                        } else {
                            // Locked: the dialog gets the one-based level as a string, "3" for
                            // position 2, and reports back through onFinishUnlockDialog.
                            FragmentManager fm = getSupportFragmentManager();
                            UnlockDialog unlockDialog = new UnlockDialog();

                            Bundle args = new Bundle();
                            args.putString("level", "3");
                            unlockDialog.setArguments(args);

                            unlockDialog.show(fm, "fragment_edit_volume");
                        }
                    }
                    if (pos == 3) {
                        if (Const.four == true) {
                            Intent intent = new Intent(
                                    getApplicationContext(),
                                    StageActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("level", position);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                            t.cancel();
                        } else {
                            FragmentManager fm = getSupportFragmentManager();
                            UnlockDialog unlockDialog = new UnlockDialog();

                            Bundle args = new Bundle();
                            args.putString("level", "4");
                            unlockDialog.setArguments(args);

                            unlockDialog.show(fm, "fragment_edit_volume");
                        }
                    }
                    if (pos == 4) {

                        if (Const.five == true) {
                            Intent intent = new Intent(
                                    getApplicationContext(),
                                    StageActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("level", position);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                            t.cancel();
                        } else {
                            FragmentManager fm = getSupportFragmentManager();
                            UnlockDialog unlockDialog = new UnlockDialog();

                            Bundle args = new Bundle();
                            args.putString("level", "5");
                            unlockDialog.setArguments(args);

                            unlockDialog.show(fm, "fragment_edit_volume");
                        }
                    }
                }
            }
        });

        buyMoreBucks = findViewById(R.id.btn_buy_more_bucks);
        buyMoreBucks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), BuyMoreBucksActivity.class);
                startActivity(intent);
            }
        });
        btnTransfer = findViewById(R.id.btn_transfer);
        btnTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SendReceiveActivity.class);
                startActivity(intent);
            }
        });
        // Once a second: count the free-bucks timer down, then grant one buck.
        tt = new TimerTask() {
            @Override
            public void run() {
                // Counts only while Const.flagMoreBucksTimer is set. That flag and
                // Const.moreBucksTimer are static, so their values carry over when this activity
                // is created again in the same process.
                if (Const.flagMoreBucksTimer) {
                    if (Const.moreBucksTimer > 0) {
                        Const.moreBucksTimer--;
                    } else {
                        Const.total += 1;
                        // This write runs on the Timer thread, so commit blocks that thread and
                        // not the UI.
                        editor = prefs.edit();
                        editor.remove("total");
                        editor.putInt("total", Const.total);
                        editor.commit();
                        // Views are only touched on the UI thread, not on this Timer thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                credit.setText("$" + Const.total);
                                updateReward();
                            }
                        });

                        // Refills keep going only below 10 bucks, with 600 one-second ticks
                        // between grants. For example, a total of 8 becomes 9, so the countdown
                        // restarts; 9 becomes 10, so the flag is cleared and the refills stop.
                        if (Const.total < 10) {
                            Const.moreBucksTimer = 600;
                        } else {
                            Const.flagMoreBucksTimer = false;
                        }
                    }
                }
            }
        };
        t = new Timer();
        // The first tick comes after one second, then one every second at a fixed rate.
        t.scheduleAtFixedRate(tt, 1000, 1000);
        printSecreenInfo();

        // Opened from the daily notification: grant the bonus, once, and not again when the
        // activity is recreated from its saved state with the same intent.
        if (bundle == null && getIntent().hasExtra("from")) {
            // Re-reads the stored total and adds a 20-buck bonus, so 30 becomes 50. It then
            // refreshes the label and the reward button, which is hidden at 50.
            if (getIntent().getStringExtra("from").equals("noti")) {
                Const.total = prefs.getInt("total", 50);
                Const.total = Const.total + 20;
                editor = prefs.edit();
                editor.remove("total");
                editor.putInt("total", Const.total);
                editor.commit();
                credit.setText("$" + Const.total);
                updateReward();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Exits only when this press comes within 2000 ms of the previous one. For example,
        // presses at 10,000 and 11,500 ms exit, since 12,000 is greater than 11,500.
        if (back_pressed + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
            // After the activity finishes, the home screen is brought to the front with a new-task
            // intent and the bucks timer is cancelled.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            t.cancel();
            finish();
        } else
            Toast.makeText(getBaseContext(), "Press once again to exit!", Toast.LENGTH_SHORT).show();
        // Every press restarts the window, so the 2000 ms are always measured from the latest
        // press.
        back_pressed = System.currentTimeMillis();
    }

    @Override
    public void onFinishUnlockDialog(String inputText, int no) {
        // Shows Const.total as it stands when the dialog reports back, then opens the stage.
        credit.setText("$" + Const.total);
        Intent intent = new Intent(getApplicationContext(), StageActivity.class);
        Bundle bundle = new Bundle();
        // no becomes the zero-based position the cover flow uses, so 3 gives level 2, the same
        // stage that position 2 opens once unlocked.
        bundle.putInt("level", no - 1);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
        t.cancel();
    }

    void printSecreenInfo() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        Log.i("test", "density :" + metrics.density);
        Log.i("test", "D density :" + metrics.densityDpi);
        Log.i("test", "width pix :" + metrics.widthPixels);
        Log.i("test", "height pix :" + metrics.heightPixels);
        Log.i("test", "xdpi :" + metrics.xdpi);
        Log.i("test", "ydpi :" + metrics.ydpi);
        // Width over height, times density, capped at 3. Both pixel counts are ints, so 2340 by
        // 1080 at density 2.75 gives 2 × 2.75 = 5.5, which is stored as 3.
        Const.ratio = (metrics.widthPixels / metrics.heightPixels)
                * metrics.density;
        if (Const.ratio >= 3) {
            Const.ratio = 3;
        }
    }

    @Override
    public void onResume() {
        // Const.total can change while this screen is not in front, through the timer or the
        // application-level ad reward, so the label and reward button are refreshed on each
        // resume.
        updateReward();
        credit.setText("$" + Const.total);
        super.onResume();
    }


    /**
     * The reward button is offered only below 20 bucks: 19 shows it and 20 hides it.
     */
    private void updateReward() {
        if (Const.total >= 20) {
            btn_Reward.setVisibility(View.GONE);
        } else {
            btn_Reward.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also when destroyed without finishing, e.g. recreated, so no old timer goes on.
        t.cancel();
    }
}
