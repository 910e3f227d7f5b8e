/*
 * Covers sending bucks between two accounts and accepting them, against ApiServer run on this
 * machine. SimpleFacebook.signIn sets the signed-in profile and its friends, or no one when given
 * nulls, and clearing the preferences stands for changing phones. The helpers open screens the way
 * a player does: sendReceive goes through MainActivity to SendReceiveActivity and returns the
 * intent the tapped button started. filledGrid and row then read the resulting list. Because the
 * backend keeps its users and transactions for the whole run, each test builds profiles with ids
 * of its own.
 */
package com.meldelix.scratchnwin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import backend.ApiServer;

import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Profile;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

/** Sending bucks to a friend and accepting them, with two accounts against the backend stand-in. */
public class TransferTest extends AppTestBase {
    // ids of their own, as the backend stand-in keeps its players for the whole run
    final String run = String.valueOf(System.nanoTime());
    /**
     * JUnit 4 makes a new instance for each test method, so each test gets a fresh nanoTime
     * suffix. Transfers left by earlier tests therefore never show up in these players' lists,
     * which keeps row 0 the expected one.
     */
    final Profile alice = new Profile("a" + run, "Alice", "alice@example.com", "https://graph.facebook.com/a/picture");
    final Profile bob = new Profile("b" + run, "Bob", "bob@example.com", null);
    final Profile carol = new Profile("c" + run, "Carol", "carol@example.com", null);

    @Before
    public void startBackend() throws Exception {
        // start() does nothing while the server listens, and after a stop() in an earlier test it
        // listens again with the same users and transactions.
        ApiServer.start();
    }

    /** Opens SendReceiveActivity from MainActivity, taps send or receive, and returns what that opens. */
    static Intent sendReceive(int button) throws Exception {
        // Polls instead of reading once, since the tap does not start the next screen at once.
        click(openSendReceive(), button);
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    static SendReceiveActivity openSendReceive() {
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.btn_transfer);
        return start(SendReceiveActivity.class, nextStarted());
    }

    /**
     * Waits for at least one row, because the list fills in after the screen has started. An empty
     * list would make this wait time out, so the empty-list test waits on pdia instead.
     */
    static GridView filledGrid(GridView grid) throws Exception {
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        return grid;
    }

    /**
     * Passing a null convertView makes the adapter build a fresh row, so its fields can be read
     * without a layout pass.
     */
    static View row(GridView grid, int position) {
        return grid.getAdapter().getView(position, null, grid);
    }

    @Test
    public void sendingNeedsASignedInAccountAndRegistersThePlayer() throws Exception {
        // Signed out, the send tap starts nothing.
        SimpleFacebook.signIn(null, null);
        click(openSendReceive(), R.id.btn_send);
        assertNull(nextStarted());

        // Opening receive as Bob is what registers him as a player, and that is why Alice's friend
        // list later shows him and not Carol.
        SimpleFacebook.signIn(bob, Collections.singletonList(alice));
        assertEquals(ReceiveActivity.class.getName(), sendReceive(R.id.btn_receive).getComponent().getClassName());
        SimpleFacebook.signIn(alice, Arrays.asList(bob, carol));
        assertEquals(TransferActivity.class.getName(), sendReceive(R.id.btn_send).getComponent().getClassName());
    }

    @Test
    public void aFailedProfileRequestEndsTheWait() {
        SimpleFacebook.signIn(alice, Arrays.asList(bob, carol));
        SendReceiveActivity screen = openSendReceive();
        screen.findViewById(R.id.btn_send).performClick();
        // signed out after the login, before the profile request is answered
        new Handler(Looper.getMainLooper()).post(() -> SimpleFacebook.signIn(null, null));
        idle();
        // pdia is the progress dialog. It must close, and no screen may start.
        assertFalse(screen.pdia.isShowing());
        assertNull(nextStarted());
    }

    @Test
    public void historyListsCanBeOpenedBeforeTheFriendsAreLoaded() throws Exception {
        SimpleFacebook.signIn(null, null);
        // Signed out, both tabs must still end their wait and set an adapter with zero rows.
        ReceiveActivity history = start(ReceiveActivity.class, null);
        click(history, R.id.btn_send);
        waitFor(() -> !history.pdia.isShowing());
        assertEquals(0, history.grd.getAdapter().getCount());
        click(history, R.id.btn_receive);
        waitFor(() -> !history.pdia.isShowing());
        assertEquals(0, history.grd.getAdapter().getCount());
    }

    /** Alice, with Bob as a friend who plays too, opens the send dialog for Bob and enters 30. */
    static TransferDialog sendThirtyToBob(Profile alice, Profile bob, Profile carol) throws Exception {
        SimpleFacebook.signIn(alice, Arrays.asList(bob, carol));
        TransferActivity transfer = start(TransferActivity.class, sendReceive(R.id.btn_send));
        // Row 0 is Bob, the only friend who has opened the app.
        row(filledGrid(transfer.grd), 0).findViewById(R.id.btn).performClick();
        TransferDialog send = dialog(transfer, TransferDialog.class);
        ((EditText) send.getDialog().findViewById(R.id.edt_send_bucks)).setText("30");
        return send;
    }

    @Test
    public void noBucksAreLostOrGainedWhileTheBackendIsDown() throws Exception {
        SimpleFacebook.signIn(bob, Collections.singletonList(alice));
        sendReceive(R.id.btn_receive);
        TransferDialog send = sendThirtyToBob(alice, bob, carol);
        // With the server stopped the send fails. The balance must stay at its starting 50, so no
        // bucks leave on a failed transfer.
        ApiServer.stop();
        click(send, R.id.btn_send);
        waitFor(() -> "Your amount could not be transferred.".equals(toast()));
        assertEquals(50, prefs().getInt("total", 50));

        ApiServer.start();
        // Sent again with the server back up: 50 - 30 = 20.
        click(sendThirtyToBob(alice, bob, carol), R.id.btn_send);
        waitFor(() -> prefs().getInt("total", 0) == 20);
        // Clearing the preferences makes what follows run as Bob's phone, starting at 50.
        prefs().edit().clear().commit();
        SimpleFacebook.signIn(bob, Collections.singletonList(alice));
        ReceiveActivity receive = start(ReceiveActivity.class, sendReceive(R.id.btn_receive));
        View fromAlice = row(filledGrid(receive.grd), 0);
        // Stopped after the list has loaded, so only the accept fails and Bob stays at 50 instead
        // of 80.
        ApiServer.stop();
        fromAlice.findViewById(R.id.btn).performClick();
        waitFor(() -> "The amount could not be accepted.".equals(toast()));
        assertEquals(50, prefs().getInt("total", 50));
    }

    @Test
    public void bucksSentToAFriendAreAcceptedByThem() throws Exception {
        SimpleFacebook.signIn(bob, Collections.singletonList(alice));
        sendReceive(R.id.btn_receive);

        // Alice sees Bob, who uses the app, and not Carol, who does not
        SimpleFacebook.signIn(alice, Arrays.asList(bob, carol));
        TransferActivity transfer = start(TransferActivity.class, sendReceive(R.id.btn_send));
        GridView friends = filledGrid(transfer.grd);
        // A single row, because Carol never opened the app and is reported as not available.
        assertEquals(1, friends.getAdapter().getCount());
        View bobRow = row(friends, 0);
        assertEquals("Bob", text(bobRow, R.id.txt));
        bobRow.findViewById(R.id.btn).performClick();
        TransferDialog send = dialog(transfer, TransferDialog.class);
        // The dialog shows Alice's balance of 50.
        assertEquals("50", text(send.getDialog().getWindow().getDecorView(), R.id.txt_bucks_value));
        EditText amount = send.getDialog().findViewById(R.id.edt_send_bucks);
        // An empty amount, zero and more than the 50 held are each refused with the same toast.
        for (String refused : new String[]{"", "0", "51"}) {
            amount.setText(refused);
            click(send, R.id.btn_send);
            assertEquals("Please enter valid amount.", toast());
        }
        amount.setText("30");
        click(send, R.id.btn_send);
        // 50 - 30 = 20 once the transfer goes through.
        waitFor(() -> prefs().getInt("total", 0) == 20);

        // Bob's phone: he sees Alice's 30 bucks and accepts them
        prefs().edit().clear().commit();
        SimpleFacebook.signIn(bob, Collections.singletonList(alice));
        ReceiveActivity receive = start(ReceiveActivity.class, sendReceive(R.id.btn_receive));
        GridView received = filledGrid(receive.grd);
        View fromAlice = row(received, 0);
        assertEquals("Alice", text(fromAlice, R.id.txt));
        assertEquals("30 bucks", text(fromAlice, R.id.txt_amount));
        assertEquals(View.VISIBLE, fromAlice.findViewById(R.id.btn).getVisibility());
        fromAlice.findViewById(R.id.btn).performClick();
        // Bob's starting 50 plus Alice's 30 gives 80.
        waitFor(() -> prefs().getInt("total", 0) == 80);
        // Reopened, the row is now reported as accepted, and it shows no accept button.
        GridView again = filledGrid(start(ReceiveActivity.class, null).grd);
        assertEquals(View.GONE, row(again, 0).findViewById(R.id.btn).getVisibility());

        // Alice's list of what she sent
        SimpleFacebook.signIn(alice, Arrays.asList(bob, carol));
        // The list the screen opens on is empty for Alice, who has received nothing.
        ReceiveActivity history = start(ReceiveActivity.class, null);
        waitFor(() -> history.grd.getAdapter() != null);
        assertEquals(0, history.grd.getAdapter().getCount());
        click(history, R.id.btn_send);
        // Waits on the name as well as the count, so a list still showing other rows does not
        // pass.
        waitFor(() -> history.grd.getAdapter().getCount() == 1 && "Bob".equals(text(row(history.grd, 0), R.id.txt)));
        assertEquals("30 bucks", text(row(history.grd, 0), R.id.txt_amount));
    }
}
