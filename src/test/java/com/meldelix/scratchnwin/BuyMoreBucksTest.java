/*
 * Opens the buy screen from MainActivity or StageActivity, then taps packs through the real list.
 * The test billing helper leaves a purchase unpaid unless payNextPurchase is called first. So the
 * first test checks that nothing changes, and the second that a paid pack's bucks are added to the
 * saved balance.
 */
package com.meldelix.scratchnwin;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.meltanix.tutorial.simpleinappbillingv3.util.IabHelper;

import org.junit.Test;

/** Buying packs of bucks, opened from both screens that offer it. */
public class BuyMoreBucksTest extends AppTestBase {

    static BuyMoreBucksActivity openFromMain() {
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.btn_buy_more_bucks);
        return start(BuyMoreBucksActivity.class, nextStarted());
    }

    static void tapPack(BuyMoreBucksActivity screen, int position) {
        ListView packs = screen.findViewById(R.id.lst_packs);
        // performItemClick needs a row view, so one is built from the adapter for that position.
        packs.performItemClick(packs.getAdapter().getView(position, null, packs), position, position);
        idle();
    }

    @Test
    public void aTappedPackEndsUnpaidAndChangesNothing() {
        BuyMoreBucksActivity screen = openFromMain();
        ListView packs = screen.findViewById(R.id.lst_packs);
        assertEquals(5, packs.getAdapter().getCount());
        // Rows read "<amount> bucks", and the fifth and last pack is 25000.
        assertEquals("25000 bucks", packs.getAdapter().getItem(4));
        tapPack(screen, 0);
        assertEquals("Purchase not completed: No payment was made.", toast());
        assertEquals("$50", text(screen.getWindow().getDecorView(), R.id.btn_credit));
        assertEquals(50, prefs().getInt("total", 50));
        assertEquals(50, Const.total);
    }

    @Test
    public void aPaidPackAddsItsBucksAndSavesThem() {
        // A saved balance of 7 differs from the default 50, which shows the sum starts from what
        // was saved.
        prefs().edit().putInt("total", 7).commit();
        StageActivity stage = start(StageActivity.class, level(0));
        click(stage, R.id.btn_buy_bucks);
        Intent opened = nextStarted();
        assertEquals(BuyMoreBucksActivity.class.getName(), opened.getComponent().getClassName());
        BuyMoreBucksActivity screen = start(BuyMoreBucksActivity.class, opened);
        // Without this call the purchase would end unpaid, as in the test above.
        IabHelper.payNextPurchase();
        tapPack(screen, 1);
        // The pack in row 1 holds 500 bucks, so 7 + 500 = 507.
        assertEquals(507, prefs().getInt("total", 0));
        assertEquals("$507", text(screen.getWindow().getDecorView(), R.id.btn_credit));
    }
}
