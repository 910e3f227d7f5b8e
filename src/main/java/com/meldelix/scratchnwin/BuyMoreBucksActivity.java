/*
 * onCreate loads the saved balance into Const.total, defaulting to 50, and shows it. It builds one
 * list row per amount in a resource array and starts billing setup. Taps on a row are refused
 * until setup reports success. When a purchase completes, the listener recovers the amount from
 * the product id, adds it to the saved balance, writes the result with commit and refreshes the
 * label. A failed or unpaid purchase only shows a toast.
 */
package com.meldelix.scratchnwin;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.meltanix.tutorial.simpleinappbillingv3.AppProperties;
import com.meltanix.tutorial.simpleinappbillingv3.util.IabHelper;
import com.meltanix.tutorial.simpleinappbillingv3.util.IabResult;
import com.meltanix.tutorial.simpleinappbillingv3.util.Purchase;

/**
 * Lists packs of bucks (product id "bucks_<amount>") and buys one through In-app Billing. Only a
 * completed purchase adds the pack's bucks to Const.total and the saved "total".
 */
public class BuyMoreBucksActivity extends Activity {
    /**
     * A product id is this prefix followed by the amount, and the purchase listener strips the
     * prefix to parse the amount back, so both sides must agree: a pack of 500 is "bucks_500".
     */
    static final String SKU_PREFIX = "bucks_";
    /**
     * Request code handed to launchPurchaseFlow for the purchase screen it opens.
     */
    static final int RC_REQUEST = 10001;

    SharedPreferences prefs;
    TextView credit;
    int[] packs;
    IabHelper mHelper;
    /**
     * Only a successful setup callback sets this flag. Until then every tap shows "not ready"
     * instead of reaching the helper.
     */
    boolean setupDone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_buy_more_bucks);

        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        Const.total = prefs.getInt("total", 50);
        credit = findViewById(R.id.btn_credit);
        credit.setText("$" + Const.total);

        ImageButton back = findViewById(R.id.btn_back);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Row positions match indexes in this array, so a tap at a position buys packs[position].
        packs = getResources().getIntArray(R.array.bucks_packs);
        String[] labels = new String[packs.length];
        for (int i = 0; i < packs.length; i++) {
            labels[i] = packs[i] + " bucks";
        }
        ListView list = findViewById(R.id.lst_packs);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!setupDone) {
                    Toast.makeText(BuyMoreBucksActivity.this, "Billing is not ready yet.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The last argument is an empty developer payload. The outcome arrives in
                // mPurchaseFinishedListener.
                mHelper.launchPurchaseFlow(BuyMoreBucksActivity.this, SKU_PREFIX + packs[position], RC_REQUEST,
                        mPurchaseFinishedListener, "");
            }
        });

        mHelper = new IabHelper(this, AppProperties.BASE_64_KEY);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                // On failure setupDone stays false, so every later tap keeps being refused.
                if (result.isFailure()) {
                    Toast.makeText(BuyMoreBucksActivity.this, "Billing is not available: " + result.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    setupDone = true;
                }
            }
        });
    }

    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (result.isFailure()) {
                Toast.makeText(BuyMoreBucksActivity.this, "Purchase not completed: " + result.getMessage(), Toast.LENGTH_SHORT).show();
                return;
            }
            // The amount comes from the id the purchase returns, not from the tapped row:
            // "bucks_500" gives 500. An id without a number after the prefix would make parseInt
            // throw.
            int bucks = Integer.parseInt(purchase.getSku().substring(SKU_PREFIX.length()));
            // The sum starts from the saved value, with the same default of 50. For example, a
            // saved 7 plus a 500 pack gives 507, which is then stored and shown.
            Const.total = prefs.getInt("total", 50) + bucks;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("total", Const.total);
            editor.commit();
            credit.setText("$" + Const.total);
            Toast.makeText(BuyMoreBucksActivity.this, "You have got " + bucks + " bucks.", Toast.LENGTH_SHORT).show();
        }
    };
}
