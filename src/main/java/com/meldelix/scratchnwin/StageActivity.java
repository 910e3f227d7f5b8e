/*
 * Runs one scratch-card level. It reads the level from the launching intent and loads that level's
 * balance, odds and ticket count from SharedPreferences into static Const fields, which every
 * handler below reads and writes. setWinChance builds a BitSet of winning tickets and
 * shuffleWonLost picks one winning and one losing row of six prizes. The card on screen is drawn
 * from the bit at index Const.tickets-1, so tickets are used from the top of the map downward.
 * Redeeming a card goes through RedeemDialog, whose callback pays winAMT, stores the new counts
 * and draws the next card; purchases and odds upgrades return through the other dialog callbacks
 * and rebuild the map.
 */
package com.meldelix.scratchnwin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import in.codeshuffle.scratchcardlayout.listener.ScratchListener;
import in.codeshuffle.scratchcardlayout.ui.ScratchCardLayout;

import java.util.BitSet;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Receives every dialog's result through the listener interfaces it implements. Each dialog is
 * shown under the tag fragment_edit_volume, and most shows are skipped while
 * savedInstanceStateDone is true, because a DialogFragment committed after the state is saved
 * throws IllegalStateException.
 */
public class StageActivity extends FragmentActivity implements PurchaseTicketsDialog.PurchaseTicketsDialogListener, ConfirmPurchaseTicketsDialog.ConfirmPurchaseTicketsDialogListener, IncreaseOddsDialog.IncreaseOddsDialogListener, RedeemDialog.RedeemDialogListener, WonDialog.WonDialogListener, RanOutDialog.RanOutDialogListener, LostDialog.LostDialogListener, WaitDialog.WaitDialogListener {

    /**
     * Background of the whole screen, swapped per level in onCreate.
     */
    RelativeLayout root;

    ImageButton purchaseTickets;
    ImageButton increaseOdds;
    ImageButton instantScratch;
    ImageButton help;

    /**
     * Frame around the card, given a per-level border in onCreate.
     */
    LinearLayout scratchContainer;

    ImageButton back;

    /**
     * The six prize cells of the card; showCard and onFinishRedeemDialog fill them from tempWon or
     * tempLost, cell one taking index 0 through cell six taking index 5.
     */
    TextView four;
    TextView five;
    TextView one;
    TextView six;
    TextView three;
    TextView two;
    /**
     * Labels for the ticket price, balance, ticket count and the free-buck countdown.
     */
    TextView costTicket;
    TextView credit;
    TextView ticket;
    TextView time;

    /**
     * Scratch counter for the triple search in showCard and onFinishRedeemDialog; it is reset for
     * every value and carries nothing between calls.
     */
    int count = 0;

    /**
     * Prize of the card on screen: the value found exactly three times in a winning row. A losing
     * row never sets it, so callers clear it to 0 before drawing a card; onFinishRedeemDialog adds
     * it to the balance.
     */
    int winAMT = 0;
    /**
     * Rows chosen by shuffleWonLost from the level's tables in Const. They are the table rows
     * themselves, not copies, so shuffling them also reorders the rows inside Const.
     */
    int[] tempWon = null;
    int[] tempLost = null;

    /**
     * Zero-based level from the intent extra level; Const.stages is this plus one and names the
     * per-level storage keys.
     */
    int stage = 0;

    ScratchCardLayout scratchCardLayout;

    /**
     * Store named after the package, holding total plus odds_ and tickets_ keys suffixed with
     * Const.stages; editor is reassigned for each write.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    /**
     * Drives the free-buck countdown each second; cancelled in onBackPressed and onDestroy.
     */
    Timer timer;
    TimerTask task;
    // lays out the card for the ticket in play; also run again when a purchase rebuilds the win map
    Runnable showCard;
    /**
     * True between onResume and onPause; gates both the ad chain and the showing of a freshly
     * loaded interstitial.
     */
    private boolean isInFront;

    /**
     * Set in onSaveInstanceState and cleared in onStart and onResume; while it is true dialogs are
     * not shown.
     */
    private boolean savedInstanceStateDone;

    /**
     * Last interstitial that finished loading, or null after a failed load.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Time of the last accepted instant-scratch click, on the elapsedRealtime clock.
     */
    private long mLastClickTime = 0;
    ImageButton buyMoreBucks;
    /**
     * Keeps onScratchComplete from opening a second RedeemDialog for the same scratch;
     * onScratchStarted clears it.
     */
    boolean isCompleted = false;
    /**
     * Redeems counted since the ad chain was last restarted; reset to 0 at 10.
     */
    int totalScratchCount = 0;

    // Define the handler and runnable outside of onCreate
    Handler ads = new Handler();
    /**
     * Loads an interstitial and posts itself again after 600000 ms (ten minutes), but only while
     * the activity is in front. Once it runs with isInFront false the chain ends, and afterwards
     * only the restart in onFinishRedeemDialog posts it again.
     */
    Runnable runads = new Runnable() {
        @Override
        public void run() {
            // Check if the application is in the foreground
            Log.e("Applovin ads", "runads" + isInFront);
            if (isInFront) {
                prepareAd();
                ads.postDelayed(this, 600000);

            }
        }
    };


    /**
     * Builds the screen in an order later steps depend on: the level is read before storage so the
     * per-level keys use Const.stages, the price is set before any purchase, the win map and rows
     * exist before the card is drawn, and the prize views are found before showCard is posted.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_stage);

        // The banner's listener only logs; one request is made at creation.
        AdView mAdView = findViewById(R.id.adView);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("Add", "BANNER load");
            }

            @Override
            public void onAdOpened() {
                Log.e("Add", "open");
            }

            @Override
            public void onAdClosed() {
            }


        });
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // First interstitial cycle starts three seconds after creation.
        ads.postDelayed(runads, 3000);
        try {
            if (getIntent() != null) {
                // getExtras() returns null when the activity is started with no extras; the
                // NullPointerException is caught and stage stays 0, the first level.
                stage = getIntent().getExtras().getInt("level");
                Const.stages = stage+1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set again outside the try so Const.stages is stage+1 even when reading the extra failed:
        // level 0 gives 1.
        Const.stages = stage+1;
        root = findViewById(R.id.root);

        scratchContainer = findViewById(R.id.scratch_container);

        credit = findViewById(R.id.btn_credit);
        costTicket = findViewById(R.id.btn_cost_ticket);
        ticket = findViewById(R.id.btn_ticket);
        time = findViewById(R.id.time);

        // The countdown flag is a static field, so its visibility carries over from earlier
        // openings of this screen.
        if (Const.flagMoreBucksTimer) {
            time.setVisibility(View.VISIBLE);
        } else {
            time.setVisibility(View.GONE);
        }
        scratchCardLayout = findViewById(R.id.scratchCard);
        scratchCardLayout.setRevealFullAtPercent(50);
        scratchCardLayout.setScratchListener(new ScratchListener() {
            @Override
            public void onScratchStarted() {
                isCompleted = false;
                // With no tickets the scratch is undone; onFinishEmptyTicketsDialog then opens
                // RanOutDialog, whose callback leads to the purchase dialog.
                if (Const.tickets == 0) {
                    //Disable it
                    scratchCardLayout.setScratchEnabled(false);
                    //Reset cover
                    scratchCardLayout.resetScratch();
                    //Then enable it back, so it is no longer disabled on next attempt to scratch
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scratchCardLayout.setScratchEnabled(true);
                        }
                    }, 1000);
                    onFinishEmptyTicketsDialog();
                }
            }

            @Override
            public void onScratchProgress(ScratchCardLayout layout, int i) {
                Log.e("SV", "per " + i);

                //Handle
                if (Const.tickets == 0) {
                    //Disable it
                    scratchCardLayout.setScratchEnabled(false);
                    //Reset cover
                    scratchCardLayout.resetScratch();
                    //Then enable it back, so it is no longer disabled on next attempt to scratch
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scratchCardLayout.setScratchEnabled(true);
                        }
                    }, 1000);
                    onFinishEmptyTicketsDialog();
                }
            }

            @Override
            public void onScratchComplete() {
                // Only the first completion after a scratch starts opens RedeemDialog.
                if (!isCompleted) {
                    isCompleted = true;
                    Log.e("SV", "onScratchComplete");
                    FragmentManager fm = getSupportFragmentManager();
                    RedeemDialog redeemDialog = new RedeemDialog();
                    redeemDialog.show(fm, "fragment_edit_volume");
                }
            }
        });

        prefs = getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
        // A first run starts with 50 bucks; odds and tickets default to 0 for each level.
        Const.total = prefs.getInt("total", 50);
        Const.odds = prefs.getInt("odds_" + Const.stages, 0);
        Const.tickets = prefs.getInt("tickets_" + Const.stages, 0);
        // onFinishRedeemDialog stores Const.tickets-1 even at zero tickets, giving -1; a negative
        // stored count is put back to 0 in storage and memory here.
        if(Const.tickets < 0){
            editor = prefs.edit();
            editor.remove("tickets_"+Const.stages);
            editor.putInt("tickets_"+Const.stages, 0);
            editor.commit();
            Const.tickets = 0;
        }
        Log.d("test", "stage:" + Const.stages + " tickets: " + Const.tickets);
        credit.setText("$" + Const.total);
        ticket.setText(String.valueOf(Const.tickets));
        // The ticket price in bucks: 1, 2, 5, 10 or 20 for levels 0-4. Purchases multiply by it.
        Const.ticketPrice = 1;
        // Level 0 keeps the layout's background and price label; levels 1 to 4 set both here.
        switch (stage) {
            case 0:

                break;
            case 1:
                root.setBackgroundResource(R.drawable.irish);
                scratchContainer.setBackgroundResource(R.drawable.irish_border);
                Const.ticketPrice = 2;
                costTicket.setText("$2");
                break;
            case 2:
                root.setBackgroundResource(R.drawable.gold);
                scratchContainer.setBackgroundResource(R.drawable.gold_border);
                Const.ticketPrice = 5;
                costTicket.setText("$5");
                break;
            case 3:
                root.setBackgroundResource(R.drawable.atlan);
                scratchContainer.setBackgroundResource(R.drawable.atlan_border);
                Const.ticketPrice = 10;
                costTicket.setText("$10");
                break;
            case 4:
                root.setBackgroundResource(R.drawable.dia);
                scratchContainer.setBackgroundResource(R.drawable.dia_border);
                Const.ticketPrice = 20;
                costTicket.setText("$20");
                break;
        }

        // Map and rows must exist before showCard reads them two seconds later.
        setWinChance();
        shuffleWonLost();

        one = findViewById(R.id.txt_1);
        two = findViewById(R.id.txt_2);
        three = findViewById(R.id.txt_3);
        four = findViewById(R.id.txt_4);
        five = findViewById(R.id.txt_5);
        six = findViewById(R.id.txt_6);

        buyMoreBucks = findViewById(R.id.btn_buy_bucks);
        // Starting BuyMoreBucksActivity leaves this screen in the back stack; onResume redraws the
        // balance on return.
        buyMoreBucks.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(getApplicationContext(), BuyMoreBucksActivity.class);
                startActivity(it);
            }
        });

        try {
            // Shows the current ticket's numbers once the views are ready
            showCard = new Runnable() {
                public void run() {
                    // Shows the first card two seconds after creation, using the win map at index
                    // Const.tickets-1, as the next cards do (index 0 with no tickets). A set bit
                    // selects a winning row, and a clear or missing bit selects a losing row.
                    if (Const.winMap != null && Const.winMap.size() >= Const.tickets) {
                        // BitSet.size() is the allocated capacity in bits, rounded up to a
                        // multiple of 64, so it is never smaller than the count the map was built
                        // with.
                        if (Const.tickets >= 0) {
                            if (Const.winMap.get(Math.max(Const.tickets - 1, 0))) {
                                // Puts the winning row's six values in random cells; the shuffled
                                // order stays in tempWon for the triple search.
                                tempWon = shuffleArray(tempWon);
                                one.setText("$" + tempWon[0]);
                                two.setText("$" + tempWon[1]);
                                three.setText("$" + tempWon[2]);
                                four.setText("$" + tempWon[3]);
                                five.setText("$" + tempWon[4]);
                                six.setText("$" + tempWon[5]);

                                // Each value is counted across the row, and the first with exactly
                                // three copies becomes winAMT. In the row 5, 1, 5, 2, 5, 10 the
                                // first value counts 3, so winAMT is 5. A row with no triple
                                // leaves winAMT as it was.
                                for (int i : tempWon) {
                                    count = 0;
                                    for (int j : tempWon) {
                                        if (i == j) {
                                            count++;
                                        }
                                    }
                                    if (count == 3) {
                                        winAMT = i;
                                        break;
                                    }
                                }
                            }

                            // Tests the same bit for the losing case; this branch leaves winAMT
                            // untouched, so onFinishConfirmPurchaseTicketsDialog sets it to 0
                            // before running showCard.
                            if (!Const.winMap.get(Math.max(Const.tickets - 1, 0))) {
                                tempLost = shuffleArray(tempLost);

                                one.setText("$" + tempLost[0]);
                                two.setText("$" + tempLost[1]);
                                three.setText("$" + tempLost[2]);
                                four.setText("$" + tempLost[3]);
                                five.setText("$" + tempLost[4]);
                                six.setText("$" + tempLost[5]);
                            }
                        }
                    }
                }
            };
            // Posted on a view, so it runs on the main thread two seconds later.
            one.postDelayed(showCard, 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        purchaseTickets = findViewById(R.id.btn_purchase_ticket);
        purchaseTickets.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // With no balance the WaitDialog opens instead; its result 1 turns on the
                    // free-buck countdown.
                    if (Const.total > 0) {
                        if (!savedInstanceStateDone) {
                            FragmentManager fm = getSupportFragmentManager();
                            PurchaseTicketsDialog purchaseTicketsDialog = new PurchaseTicketsDialog();
                            purchaseTicketsDialog.show(fm, "fragment_edit_volume");
                        }
                    } else {
                        if (!savedInstanceStateDone) {
                            FragmentManager fm = getSupportFragmentManager();
                            WaitDialog waitDialog = new WaitDialog();
                            waitDialog.show(fm, "fragment_edit_volume");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        increaseOdds = findViewById(R.id.btn_increase_odds);
        increaseOdds.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!savedInstanceStateDone) {
                        FragmentManager fm = getSupportFragmentManager();
                        IncreaseOddsDialog increaseOddsDialog = new IncreaseOddsDialog();
                        Bundle args = new Bundle();
                        // IncreaseOddsDialog receives the current odds level and stage number and
                        // answers through onFinishIncreaseOddsDialog with a cost and new odds.
                        args.putInt("odds", Const.odds);
                        args.putInt("stages", Const.stages);
                        increaseOddsDialog.setArguments(args);
                        increaseOddsDialog.show(fm, "fragment_edit_volume");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        instantScratch = findViewById(R.id.btn_instant_scratch);
        instantScratch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Preventing multiple clicks, using threshold of 1 second
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    // Redeems the card on screen through the same RedeemDialog callback as a
                    // completed scratch, after stopping the scratch in progress. With no tickets,
                    // RanOutDialog opens and cannot be dismissed with back or an outside tap.
                    if (Const.tickets > 0) {
                        if (!savedInstanceStateDone) {
                            scratchCardLayout.stopScratching();
                            FragmentManager fm = getSupportFragmentManager();
                            RedeemDialog redeemDialog = new RedeemDialog();
                            redeemDialog.show(fm, "fragment_edit_volume");
                        }
                    } else {
                        if (!savedInstanceStateDone) {
                            FragmentManager fm = getSupportFragmentManager();
                            RanOutDialog ranOutDialog = new RanOutDialog();
                            ranOutDialog.setCancelable(false);
                            ranOutDialog.show(fm, "fragment_edit_volume");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        help = findViewById(R.id.btn_help);

        back = findViewById(R.id.btn_back);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed so the on-screen button also returns to
                // MainActivity and cancels the timer.
                StageActivity.this.onBackPressed();
            }
        });

        help.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!savedInstanceStateDone) {
                        FragmentManager fm = getSupportFragmentManager();
                        HelpDialog helpDialog = new HelpDialog();
                        helpDialog.show(fm, "fragment_edit_volume");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The task runs on the Timer's own background thread, once a second after a one-second
        // delay; every view change is posted to that view so it happens on the main thread.
        timer = new Timer();
        task = new TimerTask() {
            public void run() {
                if (Const.flagMoreBucksTimer) {
                    time.post(new Runnable() {
                        public void run() {

                            // Formats the remaining seconds without zero padding: 605 gives
                            // minutes 10 and seconds 5, shown as 10:5. Minutes wrap at 60.
                            int seconds = Const.moreBucksTimer % 60;
                            int minutes = (Const.moreBucksTimer / 60) % 60;

                            time.setText("You next free buck in " + minutes + ":" + seconds);
                        }
                    });
                }

                if (Const.flagMoreBucksTimer) {
                    // Counts down one second per tick; at zero it grants one buck, commits the new
                    // total and posts the balance label.
                    if (Const.moreBucksTimer > 0) {
                        Const.moreBucksTimer--;
                    } else {

                        Const.total = Const.total + 1;
                        editor = prefs.edit();
                        editor.remove("total");
                        editor.putInt("total", Const.total);
                        editor.commit();
                        credit.post(new Runnable() {
                            public void run() {
                                credit.setText("$" + Const.total);
                            }
                        });
                        // Below 10 bucks the countdown restarts at 600 seconds; otherwise it ends.
                        // A total of 9 becomes 10 here, so the flag turns off and the label is
                        // hidden.
                        if (Const.total < 10) {
                            Const.moreBucksTimer = 10 * 60;
                        } else {
                            Const.flagMoreBucksTimer = false;
                            time.post(new Runnable() {
                                public void run() {
                                    time.setVisibility(View.GONE);
                                }
                            });
                        }

                    }
                }
            }
        };
        timer.scheduleAtFixedRate(task, 1000, 1000);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // From here until onStart or onResume, dialog shows are skipped.
        savedInstanceStateDone = true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.stage, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // With no fragment back stack, super finishes this activity; MainActivity is then started,
        // the cover reset and the countdown cancelled so its task stops firing.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        finish();
        scratchCardLayout.resetScratch();
        timer.cancel();
    }

    /**
     * Shuffles ar in place by the Fisher–Yates method and returns the same array: from the last
     * index down to 1, each slot swaps with a random slot at or before it. Arrays of length 0 or 1
     * come back unchanged, and null throws NullPointerException.
     */
    static int[] shuffleArray(int[] ar) {
        Random rnd = new Random();
        for (int i = ar.length - 1; i > 0; i--) {
            int index = rnd.nextInt(i + 1);
            // Simple swap
            int temp = ar[index];
            ar[index] = ar[i];
            ar[i] = temp;
        }
        return ar;
    }

    @Override
    public void onFinishPurchaseTicketsDialog(String inputText) {

        try {
            if (!savedInstanceStateDone) {
                FragmentManager fm = getSupportFragmentManager();

                ConfirmPurchaseTicketsDialog confirmPurchaseTicketsDialog = new ConfirmPurchaseTicketsDialog();

                Bundle args = new Bundle();
                args.putString("tickets", inputText);
                confirmPurchaseTicketsDialog.setArguments(args);
                confirmPurchaseTicketsDialog.setCancelable(false);
                confirmPurchaseTicketsDialog.show(fm, "fragment_edit_volume");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * inputText is the number of tickets as a decimal string. The cost is that count times
     * Const.ticketPrice: 3 tickets at $5 cost 15. Storage is written first, then the fields,
     * then the win map is rebuilt for the new count and the card laid out from it.
     */
    @Override
    public void onFinishConfirmPurchaseTicketsDialog(String inputText) {

        editor = prefs.edit();
        editor.remove("total");
        // A non-numeric inputText throws NumberFormatException here, before commit and outside any
        // catch, so storage and fields stay unchanged.
        editor.putInt("total", Const.total - (Integer.parseInt(inputText) * Const.ticketPrice));
        editor.remove("tickets_" + Const.stages);
        editor.putInt("tickets_" + Const.stages, (Const.tickets + Integer.parseInt(inputText)));
        editor.commit();

        // Memory is updated with the same product that was committed, keeping the two equal.
        Const.total = Const.total - (Integer.parseInt(inputText) * Const.ticketPrice);
        Const.tickets = Const.tickets + Integer.parseInt(inputText);

        credit.setText("$" + Const.total);
        ticket.setText(String.valueOf(Const.tickets));

        // The map is rebuilt for the whole new count, so winners for tickets already held are
        // drawn again.
        setWinChance();
        shuffleWonLost();
        winAMT = 0;
        showCard.run();
    }

    @Override
    public void onFinishIncreaseOddsDialog(int cost, int odds) {
        if (odds != -1) {

            editor = prefs.edit();
            editor.remove("total");
            editor.putInt("total", Const.total - cost);
            editor.remove("odds_" + Const.stages);
            editor.putInt("odds_" + Const.stages, odds);
            editor.commit();

            Const.total = Const.total - cost;
            Const.odds = odds;
            credit.setText("$" + Const.total);
        } else {
            Toast.makeText(getApplicationContext(), "You are already upgraded to 40%.", Toast.LENGTH_SHORT).show();
        }

        // Both branches rebuild the map and rows for the current count; the card on screen and
        // winAMT stay as they were, so new odds first apply to the next card.
        setWinChance();
        shuffleWonLost();
    }




    @Override
    public void onFinishRedeemDialog() {
        try {
            // Schedule an interstitial after every 10 redeemed tickets
            totalScratchCount++;
            // Every 10th redeem restarts the interstitial cycle after 3 seconds, in place of a
            // cycle already running.
            if(totalScratchCount >= 10){
                totalScratchCount = 0;
                ads.removeCallbacks(runads);
                ads.postDelayed(runads, 3000);
            }
            scratchCardLayout.resetScratch();

            editor = prefs.edit();
            editor.remove("tickets_" + Const.stages);
            editor.putInt("tickets_" + Const.stages, (Const.tickets - 1));
            editor.commit();

            // A winning card pays its prize: a total of 40 with winAMT 5 becomes 45. A losing card
            // adds 0.
            Const.total = Const.total + winAMT;
            credit.setText("$" + Const.total);

            // The total is stored only on a win, because a loss leaves it unchanged.
            if (winAMT != 0) {
                editor = prefs.edit();
                editor.remove("total");
                editor.putInt("total", Const.total);
                editor.commit();
                if (!savedInstanceStateDone) {
                    FragmentManager fm = getSupportFragmentManager();
                    WonDialog won = new WonDialog();
                    Bundle args = new Bundle();
                    args.putInt("amount", winAMT);
                    args.putInt("odds", Const.odds);
                    args.putInt("stages", Const.stages);
                    won.setArguments(args);
                    won.show(fm, "fragment_edit_volume");
                }
            } else {
                if (!savedInstanceStateDone) {
                    FragmentManager fm = getSupportFragmentManager();
                    LostDialog lostDialog = new LostDialog();
                    Bundle args = new Bundle();
                    args.putInt("amount", winAMT);
                    args.putInt("odds", Const.odds);
                    args.putInt("stages", Const.stages);
                    lostDialog.setArguments(args);
                    lostDialog.show(fm, "fragment_edit_volume");
                }
            }

            // Cleared before the next card is drawn, so a losing card, which never sets winAMT,
            // pays 0.
            winAMT = 0;

            // Memory only counts down while positive, so it never goes below 0.
            if (Const.tickets > 0) {
                Const.tickets = Const.tickets - 1;

                ticket.setText(String.valueOf(Const.tickets));
            }

            shuffleWonLost();

            // The next card reads bit tickets-1 after the decrement: redeeming with 3 tickets
            // leaves 2 and reads bit 1. At zero tickets no new numbers are drawn and the last
            // card's text stays.
            if (Const.tickets > 0) {
                if (Const.winMap.get(Const.tickets-1)) {
                    tempWon = shuffleArray(tempWon);
                    one.setText("$" + tempWon[0]);
                    two.setText("$" + tempWon[1]);
                    three.setText("$" + tempWon[2]);
                    four.setText("$" + tempWon[3]);
                    five.setText("$" + tempWon[4]);
                    six.setText("$" + tempWon[5]);
                    for (int i : tempWon) {
                        count = 0;
                        for (int j : tempWon) {
                            if (i == j) {
                                count++;
                            }
                        }
                        if (count == 3) {
                            winAMT = i;
                            break;
                        }
                    }
                }
                if (!Const.winMap.get(Const.tickets-1)) {
                    tempLost = shuffleArray(tempLost);
                    one.setText("$" + tempLost[0]);
                    two.setText("$" + tempLost[1]);
                    three.setText("$" + tempLost[2]);
                    four.setText("$" + tempLost[3]);
                    five.setText("$" + tempLost[4]);
                    six.setText("$" + tempLost[5]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds Const.winMap with one bit per ticket held, set meaning a win. Tickets form blocks of
     * ten; each full block gets random winning draws whose number grows with Const.odds, and a
     * final partial block gets one winner. Odds outside 0 to 6 leave full blocks with no winners.
     * Any exception is printed and not rethrown.
     */
    public void setWinChance() {
        try {
            Log.d("test", "len:" + Const.tickets + " odd: " + Const.odds);

            Const.winMap = new BitSet(Const.tickets);

            // 37 tickets give 3 full blocks, indices 0 to 29, and 7 leftover tickets, indices 30
            // to 36.
            int fullBlocks = Const.tickets/10;
            int leftover = Const.tickets%10;

            Log.d("test", "len:" +  Const.winMap.length() + " odd: " + Const.odds);

            for(int i = 0 ; i < Const.tickets ; i++) {
                Const.winMap.set(i, false);
            }

            // Marks random winning tickets in each block of 10; higher odds mark more
            for(int j = 0 ; j < fullBlocks ; j++) {
                // Each draw picks j*10 plus a value from 0 to 9, so it stays inside block j; the
                // range expression works out to 10. There are two draws here, then four, six,
                // eight, ten, twelve and fourteen for odds 1 to 6. Draws can repeat a slot, so a
                // block may hold fewer winners than draws.
                if (Const.odds == 0) {
                    Const.winMap.set((j * 10) + (int) (Math.random() * ((((j + 1) * 10) - 1 - (j * 10)) + 1)));
                    Const.winMap.set((j * 10) + (int) (Math.random() * ((((j + 1) * 10) - 1 - (j * 10)) + 1)));
                }

                if(Const.odds == 1){
                    Const.winMap.set((j*10)+ (int)(Math.random() * (((j*10)+10-1 -(j*10)) + 1)));
                    Const.winMap.set((j*10)+(int)(Math.random() * (((j*10)+10-1 -(j*10)) + 1)));
                    Const.winMap.set((j*10)+(int)(Math.random() * (((j*10)+10-1 -(j*10)) + 1)));
                    Const.winMap.set((j*10)+(int)(Math.random() * (((j*10)+10-1 -(j*10)) + 1)));
                }

                if(Const.odds == 2){
                    Const.winMap.set((j*10)+ (int)(Math.random() * (((j*10)+10-1 -(j*10)) + 1)));
                    Const.winMap.set((j*10)+(int)(Math.random() * (((j*10)+10-1 -(j*10)) + 1)));
                    Const.winMap.set((j*10)+(int)(Math.random() * (((j*10)+10-1 -(j*10)) + 1)));
                    Const.winMap.set((j*10)+(int)(Math.random() * (((j*10)+10-1 -(j*10)) + 1)));
                    Const.winMap.set((j*10)+(int)(Math.random() * (((j*10)+10-1 -(j*10)) + 1)));
                    Const.winMap.set((j*10)+(int)(Math.random() * (((j*10)+10-1 -(j*10)) + 1)));
                }
                if(Const.odds == 3){
                    Const.winMap.set((j*10)+ (int)(Math.random() * (((j*10)+10-1 -(j*10)) + 1)));
                    Const.winMap.set((j*10)+(int)(Math.random() * (((j*10)+10-1 -(j*10)) + 1)));
                    Const.winMap.set((j*10)+(int)(Math.random() * (((j*10)+10-1 -(j*10)) + 1)));
                    Const.winMap.set((j*10)+(int)(Math.random() * (((j*10)+10-1 -(j*10)) + 1)));
                    Const.winMap.set((j*10)+(int)(Math.random() * (((j*10)+10-1 -(j*10)) + 1)));
                    Const.winMap.set((j*10)+(int)(Math.random() * (((j*10)+10-1 -(j*10)) + 1)));
                    Const.winMap.set((j*10)+(int)(Math.random() * (((j*10)+10-1 -(j*10)) + 1)));
                    Const.winMap.set((j*10)+(int)(Math.random() * (((j*10)+10-1 -(j*10)) + 1)));

                }
                // Repeats are allowed, so ten draws need not fill a block of ten.
                if(Const.odds == 4){
                    Const.winMap.set((j*10)+ (int)(Math.random() * (((j*10)+10-1 -(j*10)) + 1)));
                    Const.winMap.set((j*10)+(int)(Math.random() * (((j*10)+10-1 -(j*10)) + 1)));
                    Const.winMap.set((j*10)+(int)(Math.random() * (((j*10)+10-1 -(j*10)) + 1)));
                    Const.winMap.set((j*10)+(int)(Math.random() * (((j*10)+10-1 -(j*10)) + 1)));
                    Const.winMap.set((j*10)+(int)(Math.random() * (((j*10)+10-1 -(j*10)) + 1)));
                    Const.winMap.set((j*10)+(int)(Math.random() * (((j*10)+10-1 -(j*10)) + 1)));
                    Const.winMap.set((j*10)+(int)(Math.random() * (((j*10)+10-1 -(j*10)) + 1)));
                    Const.winMap.set((j*10)+(int)(Math.random() * (((j*10)+10-1 -(j*10)) + 1)));
                    Const.winMap.set((j*10)+(int)(Math.random() * (((j*10)+10-1 -(j*10)) + 1)));
                    Const.winMap.set((j*10)+(int)(Math.random() * (((j*10)+10-1 -(j*10)) + 1)));
                }
                if(Const.odds == 5){
                    Const.winMap.set((j*10)+ (int)(Math.random() * (((j*10)+10-1 -(j*10)) + 1)));
                    Const.winMap.set((j*10)+(int)(Math.random() * (((j*10)+10-1 -(j*10)) + 1)));
                    Const.winMap.set((j*10)+(int)(Math.random() * (((j*10)+10-1 -(j*10)) + 1)));
                    Const.winMap.set((j*10)+(int)(Math.random() * (((j*10)+10-1 -(j*10)) + 1)));
                    Const.winMap.set((j*10)+(int)(Math.random() * (((j*10)+10-1 -(j*10)) + 1)));
                    Const.winMap.set((j*10)+(int)(Math.random() * (((j*10)+10-1 -(j*10)) + 1)));
                    Const.winMap.set((j*10)+(int)(Math.random() * (((j*10)+10-1 -(j*10)) + 1)));
                    Const.winMap.set((j*10)+(int)(Math.random() * (((j*10)+10-1 -(j*10)) + 1)));
                    Const.winMap.set((j*10)+(int)(Math.random() * (((j*10)+10-1 -(j*10)) + 1)));
                    Const.winMap.set((j*10)+(int)(Math.random() * (((j*10)+10-1 -(j*10)) + 1)));
                    Const.winMap.set((j*10)+(int)(Math.random() * (((j*10)+10-1 -(j*10)) + 1)));
                    Const.winMap.set((j*10)+(int)(Math.random() * (((j*10)+10-1 -(j*10)) + 1)));
                }
                if(Const.odds == 6){
                    Const.winMap.set((j*10)+ (int)(Math.random() * (((j*10)+10-1 -(j*10)) + 1)));
                    Const.winMap.set((j*10)+(int)(Math.random() * (((j*10)+10-1 -(j*10)) + 1)));
                    Const.winMap.set((j*10)+(int)(Math.random() * (((j*10)+10-1 -(j*10)) + 1)));
                    Const.winMap.set((j*10)+(int)(Math.random() * (((j*10)+10-1 -(j*10)) + 1)));
                    Const.winMap.set((j*10)+(int)(Math.random() * (((j*10)+10-1 -(j*10)) + 1)));
                    Const.winMap.set((j*10)+(int)(Math.random() * (((j*10)+10-1 -(j*10)) + 1)));
                    Const.winMap.set((j*10)+(int)(Math.random() * (((j*10)+10-1 -(j*10)) + 1)));
                    Const.winMap.set((j*10)+(int)(Math.random() * (((j*10)+10-1 -(j*10)) + 1)));
                    Const.winMap.set((j*10)+(int)(Math.random() * (((j*10)+10-1 -(j*10)) + 1)));
                    Const.winMap.set((j*10)+(int)(Math.random() * (((j*10)+10-1 -(j*10)) + 1)));
                    Const.winMap.set((j*10)+(int)(Math.random() * (((j*10)+10-1 -(j*10)) + 1)));
                    Const.winMap.set((j*10)+(int)(Math.random() * (((j*10)+10-1 -(j*10)) + 1)));
                    Const.winMap.set((j*10)+(int)(Math.random() * (((j*10)+10-1 -(j*10)) + 1)));
                    Const.winMap.set((j*10)+(int)(Math.random() * (((j*10)+10-1 -(j*10)) + 1)));
                }
            }

            // The leftover tickets get a single winner, drawn among them, after the full blocks.
            // With 23 tickets, leftover is 3, so the bit lands on index 20, 21 or 22. nextInt needs
            // leftover > 0, which this check ensures.
            if(leftover > 0){
                Random random = new Random();
                int random_number = random.nextInt(leftover);

                Const.winMap.set(fullBlocks * 10 + random_number);
            }

            // length() is one past the highest set bit, so losing tickets after the last winner
            // are not logged.
            for(int k = 0 ; k < Const.winMap.length() ; k++) {
                Log.d("test", String.valueOf(Const.winMap.get(k)));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks one winning and one losing row at random from the Const tables for Const.stages 1 to
     * 5; any other value leaves tempWon and tempLost as they were. Math.random() times the length,
     * truncated, gives an index from 0 to length-1.
     */
    public void shuffleWonLost() {
        if (Const.stages == 1) {
            tempWon = Const.level1_won[(int) (Math.random() * Const.level1_won.length)];
            tempLost = Const.level1_lost[(int) (Math.random() * Const.level1_lost.length)];
        }
        if (Const.stages == 2) {
            tempWon = Const.level2_won[(int) (Math.random() * Const.level2_won.length)];
            tempLost = Const.level2_lost[(int) (Math.random() * Const.level2_lost.length)];
        }
        if (Const.stages == 3) {
            tempWon = Const.level3_won[(int) (Math.random() * Const.level3_won.length)];
            tempLost = Const.level3_lost[(int) (Math.random() * Const.level3_lost.length)];
        }
        if (Const.stages == 4) {
            tempWon = Const.level4_won[(int) (Math.random() * Const.level4_won.length)];
            tempLost = Const.level4_lost[(int) (Math.random() * Const.level4_lost.length)];
        }
        if (Const.stages == 5) {
            tempWon = Const.level5_won[(int) (Math.random() * Const.level5_won.length)];
            tempLost = Const.level5_lost[(int) (Math.random() * Const.level5_lost.length)];
        }
    }



    @Override
    public void onFinishWonDialog() {
        try {
            if (!savedInstanceStateDone) {
                FragmentManager fm = getSupportFragmentManager();
                IncreaseOddsDialog increaseOddsDialog = new IncreaseOddsDialog();
                Bundle args = new Bundle();
                args.putInt("odds", Const.odds);
                args.putInt("stages", Const.stages);
                increaseOddsDialog.setArguments(args);
                increaseOddsDialog.show(fm, "fragment_edit_volume");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFinishRanOutDialog() {
        try {
            if (!savedInstanceStateDone) {
                FragmentManager fm = getSupportFragmentManager();
                PurchaseTicketsDialog purchaseTicketsDialog = new PurchaseTicketsDialog();
                purchaseTicketsDialog.setCancelable(false);
                purchaseTicketsDialog.show(fm, "fragment_edit_volume");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFinishLostDialog(int result) {
        try {
            if (result == 0) {
                if (!savedInstanceStateDone) {

                    FragmentManager fm = getSupportFragmentManager();
                    IncreaseOddsDialog increaseOddsDialog = new IncreaseOddsDialog();
                    Bundle args = new Bundle();
                    args.putInt("odds", Const.odds);
                    args.putInt("stages", Const.stages);
                    increaseOddsDialog.setArguments(args);
                    increaseOddsDialog.show(fm, "fragment_edit_volume");
                }
            }
            if (result == 1) {
                Toast.makeText(getApplicationContext(), "Get More Bucks", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFinishWaitDialog(int result) {
        if (result == 0) {
            Toast.makeText(getApplicationContext(), "Get More Bucks", Toast.LENGTH_SHORT).show();
        }

        if (result == 1) {
            Const.flagMoreBucksTimer = true;
            time.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called by the scratch listener when a scratch starts or progresses with no tickets left.
     */
    public void onFinishEmptyTicketsDialog() {
        try {
            if (!savedInstanceStateDone) {
                FragmentManager fm = getSupportFragmentManager();
                RanOutDialog ranOutDialog = new RanOutDialog();
                ranOutDialog.setCancelable(false);
                ranOutDialog.show(fm, "fragment_edit_volume");
                Const.isScratchDialog = false;
            } else {
                Log.e("Error", "savedInstanceStateDone " + savedInstanceStateDone);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Requests one interstitial per call. Loading finishes asynchronously, and the ad is shown
     * only if the activity is still in front when it arrives.
     */
    public void prepareAd() {
        // Load an ad.
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        // show ad only while the activity is in front
                        if(isInFront){
                            mInterstitialAd.show(StageActivity.this);
                        }
                        Log.i("TAG", "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        Log.d("TAG", loadAdError.toString());
                        // A failed load clears the reference so no stale ad stays stored.
                        mInterstitialAd = null;
                    }
                });
    }

    @Override
    public void onPause() {
        // From here the next runads run ends the chain, and an ad that loads is kept but not
        // shown.
        super.onPause();
        // Set a flag to indicate that the application is in the background
        isInFront = false;
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Cleared in both onStart and onResume, after which fragment transactions are allowed
        // again.
        savedInstanceStateDone = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set a flag to indicate that the application is in the foreground
        isInFront = true;

        savedInstanceStateDone = false;
        // Redraws the balance from Const.total each time the screen comes to the front.
        credit.setText("$" + Const.total);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also when destroyed without the back button, e.g. recreated, so no old countdown goes on.
        timer.cancel();
    }

    /**
     * Focus changes are ignored; the ad gating follows onResume and onPause only.
     */
    @Override public void onWindowFocusChanged(boolean is_foreground) { }



}
