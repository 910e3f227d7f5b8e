/*
 * Drives MainActivity and StageActivity through their own views and dialogs. Preferences are saved
 * before a screen starts so it reads them on creation. The helpers chain: chooseLevel taps the
 * cover flow, stage opens a level and waits for its first card, buyTickets goes through the
 * purchase dialog, and scratchAndRedeem scratches the card and redeems it. shownPrize predicts a
 * card's payout from its numbers. Results are checked in the saved preferences, in Const's fields
 * and on the screens' labels.
 */
package com.meldelix.scratchnwin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import at.technikum.mti.fancycoverflow.FancyCoverFlow;
import in.codeshuffle.scratchcardlayout.ui.ScratchCardLayout;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/** Choosing, unlocking and playing levels, as MainActivity opens StageActivity. */
public class LevelsTest extends AppTestBase {

    /** Taps level index on MainActivity's cover flow and returns what that starts, or null. */
    static Intent chooseLevel(MainActivity main, int index) {
        FancyCoverFlow flow = main.findViewById(R.id.fancyCoverFlow);
        // The level is selected first so getSelectedView returns its view, which performItemClick
        // needs.
        flow.setSelection(index);
        idle();
        flow.performItemClick(flow.getSelectedView(), index, index);
        idle();
        // Null when the tap started nothing, as for a locked level that shows UnlockDialog
        // instead.
        return nextStarted();
    }

    static StageActivity stage(int level) {
        MainActivity main = start(MainActivity.class, null);
        Intent intent = chooseLevel(main, level);
        // MainActivity finishes itself once it opens a level.
        assertTrue(main.isFinishing());
        StageActivity stage = start(StageActivity.class, intent);
        // the first card is laid out two seconds after start
        idleFor(Duration.ofSeconds(2));
        return stage;
    }

    @Test
    public void openLevelsShowTheirPriceBalanceAndTickets() {
        // Tickets are saved per level under "tickets_" plus the level number, so index 1 reads
        // "tickets_2".
        prefs().edit().putInt("tickets_2", 7).commit();
        StageActivity level1 = stage(0);
        assertEquals("$1", text(level1.getWindow().getDecorView(), R.id.btn_cost_ticket));
        assertEquals(1, Const.ticketPrice);
        StageActivity level2 = stage(1);
        View screen = level2.getWindow().getDecorView();
        assertEquals("$2", text(screen, R.id.btn_cost_ticket));
        // Nothing was saved for the balance, so it shows the default of 50.
        assertEquals("$50", text(screen, R.id.btn_credit));
        assertEquals("7", text(screen, R.id.btn_ticket));
        // Opening index 1 leaves Const.stages at 2.
        assertEquals(2, Const.stages);
    }

    @Test
    public void lockedLevelIsRefusedWithoutBucksThenUnlockedForGood() {
        MainActivity main = start(MainActivity.class, null);
        // Index 2 is locked on a fresh start, so the tap opens no screen.
        assertNull(chooseLevel(main, 2));
        UnlockDialog unlock = dialog(main, UnlockDialog.class);
        assertTrue(text(unlock.getDialog().getWindow().getDecorView(), R.id.txt_info).contains("$1000"));
        click(unlock, R.id.btn_ok);
        // The default 50 is below the 1000 price, so the unlock is refused.
        assertEquals("You don't have enough bucks to unlock.", toast());

        // the price exactly is enough
        prefs().edit().putInt("total", 1000).commit();
        main = start(MainActivity.class, null);
        chooseLevel(main, 2);
        click(dialog(main, UnlockDialog.class), R.id.btn_ok);
        Intent opened = nextStarted();
        assertEquals(2, opened.getIntExtra("level", -1));
        // 1000 − 1000 leaves 0 saved.
        assertEquals(0, prefs().getInt("total", -1));
        assertEquals("$5", text(start(StageActivity.class, opened).getWindow().getDecorView(), R.id.btn_cost_ticket));

        // after a restart the level opens without asking
        Const.three = false;
        main = start(MainActivity.class, null);
        assertNotNull(chooseLevel(main, 2));
        assertNull(dialog(main, UnlockDialog.class));
    }

    /**
     * Leaves the confirm dialog open when one appears; the caller clicks it.
     */
    static void buyTickets(StageActivity stage, String count) {
        click(stage, R.id.btn_purchase_ticket);
        PurchaseTicketsDialog purchase = dialog(stage, PurchaseTicketsDialog.class);
        ((EditText) purchase.getDialog().findViewById(R.id.edt_num_tickets)).setText(count);
        click(purchase, R.id.btn_purchase);
    }

    @Test
    public void buyingTicketsRefusesBadCountsAndChargesAfterConfirming() {
        prefs().edit().putInt("tickets_2", 45).commit();
        StageActivity stage = stage(1);
        // Each one is refused with the same toast: empty, zero, negative, not a number, and a
        // number above the int maximum of 2147483647.
        for (String refused : new String[]{"", "0", "-3", "x", "99999999999"}) {
            buyTickets(stage, refused);
            assertEquals("Please enter number between 1 to 50.", toast());
            assertNull(dialog(stage, ConfirmPurchaseTicketsDialog.class));
        }
        // 45 saved plus 6 makes 51, which is over the cap of 50.
        buyTickets(stage, "6");
        assertEquals("You can not have more than 50 tickets.", toast());
        prefs().edit().putInt("tickets_2", 0).commit();
        stage = stage(1);
        // 26 tickets at $2 cost $52, more than the $50 balance.
        buyTickets(stage, "26");
        assertEquals("You don't have enough bucks to purchase these tickets.", toast());
        assertNull(dialog(stage, ConfirmPurchaseTicketsDialog.class));

        // Spaces around the number are accepted, and the confirm shows 5.
        buyTickets(stage, " 5 ");
        ConfirmPurchaseTicketsDialog confirm = dialog(stage, ConfirmPurchaseTicketsDialog.class);
        // Not cancelable, so only its two buttons close it.
        assertFalse(confirm.isCancelable());
        assertEquals("Buy 5 tickets at $2 each for $10?", text(confirm.getDialog().getWindow().getDecorView(), R.id.txt_info));
        click(confirm, R.id.btn_cancel);
        // Cancelling charges nothing.
        assertEquals(50, prefs().getInt("total", 50));

        buyTickets(stage, "5");
        click(dialog(stage, ConfirmPurchaseTicketsDialog.class), R.id.btn_ok);
        // 5 tickets at $2 is $10, so 50 − 10 = 40 remains.
        assertEquals(40, prefs().getInt("total", 0));
        assertEquals(5, prefs().getInt("tickets_2", 0));
        assertEquals("$40", text(stage.getWindow().getDecorView(), R.id.btn_credit));
        assertEquals("5", text(stage.getWindow().getDecorView(), R.id.btn_ticket));
    }

    /**
     * Sends one gesture at the same timestamp, with moves every 10 px over the card's whole width
     * and height, so the entire area is scratched.
     */
    static void scratchAcross(ScratchCardLayout card) {
        long t = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        for (int y = 0; y <= card.getHeight(); y += 10) {
            for (int x = 0; x <= card.getWidth(); x += 10) {
                card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
            }
        }
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
    }

    /** What the card in play pays by its six numbers, as CardRulesTest reads a layout. */
    static int shownPrize(StageActivity stage) {
        int[] ids = {R.id.txt_1, R.id.txt_2, R.id.txt_3, R.id.txt_4, R.id.txt_5, R.id.txt_6};
        int[] card = new int[6];
        for (int i = 0; i < 6; i++) {
            // substring(1) drops the label's first character before the number is parsed.
            card[i] = Integer.parseInt(text(stage.getWindow().getDecorView(), ids[i]).substring(1));
        }
        // 0 means the card loses.
        return CardRulesTest.payout(card);
    }

    static void scratchAndRedeem(StageActivity stage) {
        scratchAcross((ScratchCardLayout) stage.findViewById(R.id.scratchCard));
        // The redeem dialog appears once the card has been scratched.
        click(dialog(stage, RedeemDialog.class), R.id.btn_redeem);
    }

    @Test
    public void scratchingACardRedeemsTheCardThatTheWinMapDealt() {
        // A single ticket is the batch's one winner, both when the level opens and when bought.
        prefs().edit().putInt("tickets_1", 1).commit();
        StageActivity stage = stage(0);
        int prize = shownPrize(stage);
        assertTrue(prize > 0);
        scratchAndRedeem(stage);
        assertNotNull(dialog(stage, WonDialog.class));
        playNextTicket(stage);
        // The prize is added to the default balance of 50.
        assertEquals(50 + prize, Const.total);
        assertEquals(0, prefs().getInt("tickets_1", -1));
        assertEquals("0", text(stage.getWindow().getDecorView(), R.id.btn_ticket));

        buyTickets(stage, "1");
        click(dialog(stage, ConfirmPurchaseTicketsDialog.class), R.id.btn_ok);
        int second = shownPrize(stage);
        assertTrue(second > 0);
        scratchAndRedeem(stage);
        assertNotNull(dialog(stage, WonDialog.class));
        playNextTicket(stage);
        // 50 plus the first prize, minus $1 for the bought ticket, plus the second prize.
        assertEquals(50 + prize - 1 + second, prefs().getInt("total", 0));
    }

    @Test
    public void instantScratchPaysEachCardWhatItShows() {
        // a batch of ten at the first odds holds one or two winners
        prefs().edit().putInt("tickets_1", 10).commit();
        StageActivity stage = stage(0);
        int wins = 0;
        // left is the count of tickets saved after each redeem, from 9 down to 0.
        for (int left = 9; left >= 0; left--) {
            int total = Const.total;
            int prize = shownPrize(stage);
            idleFor(Duration.ofSeconds(1));
            click(stage, R.id.btn_instant_scratch);
            click(dialog(stage, RedeemDialog.class), R.id.btn_redeem);
            if (prize > 0) {
                wins++;
                WonDialog won = dialog(stage, WonDialog.class);
                assertEquals("$" + prize, text(won.getDialog().getWindow().getDecorView(), R.id.txt_amount));
            } else {
                assertNotNull(dialog(stage, LostDialog.class));
            }
            playNextTicket(stage);
            // The balance grows by exactly the shown prize, which is 0 for a losing card.
            assertEquals(total + prize, prefs().getInt("total", 50));
            assertEquals(left, prefs().getInt("tickets_1", -1));
        }
        // Exactly the one or two winners of the batch were paid.
        assertTrue(wins == 1 || wins == 2);
    }

    /** Redeems the cards in play until one shows the given result dialog, and returns it. */
    static <T extends DialogFragment> T redeemUntil(StageActivity stage, Class<T> result) {
        // Loops with no limit; it relies on the wanted dialog appearing before the tickets run
        // out.
        while (true) {
            // Calls the redeem listener directly instead of scratching the card.
            stage.onFinishRedeemDialog();
            T shown = dialog(stage, result);
            if (shown != null) {
                return shown;
            }
            playNextTicket(stage);
        }
    }

    @Test
    public void resultSoundsAndCountdownEndWithTheirScreen() {
        prefs().edit().putInt("tickets_1", 10).commit();
        StageActivity stage = stage(0);
        // start appends each controller, so the last one belongs to this stage.
        ActivityController<?> controller = started.get(started.size() - 1);
        // mp is the result dialog's sound player, kept so its state can be checked after the
        // recreate.
        MediaPlayer sound = redeemUntil(stage, LostDialog.class).mp;
        // the screen is recreated, as on rotation: the old sound and countdown end
        controller.recreate();
        idle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound).getState());
        // The old screen's countdown timer must be cancelled too.
        assertCancelled(stage.timer);
        // the recreated screen shows the dialog again, with its own sound
        StageActivity again = (StageActivity) controller.get();
        assertNotNull(dialog(again, LostDialog.class));
        playNextTicket(again);

        // the tickets left hold one winner: its dialog's sound ends with the screen too
        idleFor(Duration.ofSeconds(2));
        sound = redeemUntil(again, WonDialog.class).mp;
        controller.recreate();
        idle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound).getState());
        playNextTicket((StageActivity) controller.get());
    }

    @Test
    public void withoutTicketsScratchingLeadsToBuyingTickets() {
        // No tickets are saved, so the level opens with 0.
        StageActivity stage = stage(0);
        click(stage, R.id.btn_instant_scratch);
        RanOutDialog ranOut = dialog(stage, RanOutDialog.class);
        assertFalse(ranOut.isCancelable());
        // Pressing OK leads straight to the purchase dialog.
        click(ranOut, R.id.btn_ok);
        assertNotNull(dialog(stage, PurchaseTicketsDialog.class));

        stage = stage(0);
        scratchAcross((ScratchCardLayout) stage.findViewById(R.id.scratchCard));
        assertNotNull(dialog(stage, RanOutDialog.class));
        // With no tickets, scratching shows the ran-out dialog instead of the redeem dialog.
        assertNull(dialog(stage, RedeemDialog.class));
    }

    @Test
    public void withoutBucksWaitingGrantsAFreeBuck() throws Exception {
        prefs().edit().putInt("total", 0).commit();
        StageActivity stage = stage(0);
        click(stage, R.id.btn_purchase_ticket);
        // With no bucks, the purchase button opens WaitDialog instead of the purchase dialog.
        WaitDialog wait = dialog(stage, WaitDialog.class);
        assertNull(dialog(stage, PurchaseTicketsDialog.class));
        // Cuts the countdown to 2 s, well inside waitFor's limit of 400 rounds of 25 ms, which is
        // 10 s.
        Const.moreBucksTimer = 2;
        click(wait, R.id.btn_wait);
        View time = stage.findViewById(R.id.time);
        assertEquals(View.VISIBLE, time.getVisibility());
        // One buck has been granted and the countdown reset to 600 for the next one.
        waitFor(() -> prefs().getInt("total", 0) == 1 && Const.moreBucksTimer == 600);
        assertTrue(text(stage.getWindow().getDecorView(), R.id.time).startsWith("You next free buck in "));
        assertTrue(Const.flagMoreBucksTimer);
    }

    @Test
    public void increasingOddsChargesAndIsRefusedWithoutBucks() {
        // 150 − 50 = 100, so raising the odds costs $100.
        prefs().edit().putInt("total", 150).commit();
        StageActivity stage = stage(0);
        click(stage, R.id.btn_increase_odds);
        click(dialog(stage, IncreaseOddsDialog.class), R.id.btn_upgrade);
        assertEquals(50, prefs().getInt("total", 0));
        // Odds are saved per level as "odds_" plus the level number; other levels stay at 0.
        assertEquals(1, prefs().getInt("odds_1", 0));
        assertEquals(0, prefs().getInt("odds_2", 0));

        click(stage, R.id.btn_increase_odds);
        click(dialog(stage, IncreaseOddsDialog.class), R.id.btn_upgrade);
        // The $50 left is below the $100 price.
        assertEquals("You don't have enough bucks to increase odds.", toast());
        assertEquals(1, prefs().getInt("odds_1", 0));
    }

    @Test
    public void helpOnBothScreensAndBackToMain() {
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.btn_help1);
        click(dialog(main, HelpDialog.class), R.id.btn_ok);
        assertNull(dialog(main, HelpDialog.class));

        StageActivity stage = stage(0);
        click(stage, R.id.btn_help);
        assertNotNull(dialog(stage, HelpDialog.class));
        click(dialog(stage, HelpDialog.class), R.id.btn_ok);
        click(stage, R.id.btn_back);
        assertTrue(stage.isFinishing());
        // Back finishes the stage and reopens MainActivity.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
