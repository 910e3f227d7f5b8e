/*
 * Launches Splash as the launcher would and polls until the splash has both finished and started
 * another activity, then checks that activity is MainActivity. It then starts MainActivity with
 * the very intent the splash sent, so that screen sees the same extras. describe walks the
 * window's view tree to print its visible text, the cover loop adds the level covers, and the test
 * asserts the starting credit and the cover count.
 */
package com.meldelix.scratchnwin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.TextView;

import at.technikum.mti.fancycoverflow.FancyCoverFlow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The start run: launches Splash as the launcher does, lets its 3 s go by, and prints what
 * MainActivity then shows.
 */
public class SplashStartTest extends AppTestBase {

    @Test
    public void splashEndsOnMainActivityWithStartingBalance() throws Exception {
        ActivityController<Splash> launched = Robolectric.buildActivity(Splash.class).setup();
        started.add(launched);
        Splash splash = launched.get();
        // A one-element array, because the lambda passed to waitFor can only assign into an
        // effectively final local.
        Intent[] next = new Intent[1];
        // The splash thread starts MainActivity, then finishes: wait for both.
        waitFor(() -> splash.isFinishing() && (next[0] = nextStarted()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = start(MainActivity.class, next[0]);
        StringBuilder screen = new StringBuilder("MainActivity shows:\n");
        describe(main.getWindow().getDecorView(), screen);
        FancyCoverFlow covers = main.findViewById(R.id.fancyCoverFlow);
        Adapter adapter = covers.getAdapter();
        // Each adapter item is an Integer resource id, and getResourceEntryName turns it into its
        // name, so the printout reads like "level cover 1: " followed by the drawable's entry
        // name.
        for (int i = 0; i < adapter.getCount(); i++) {
            screen.append("  level cover ").append(i + 1).append(": ")
                    .append(main.getResources().getResourceEntryName((Integer) adapter.getItem(i))).append('\n');
        }
        System.out.print(screen);
        assertEquals("$50", text(main.getWindow().getDecorView(), R.id.btn_credit));
        assertEquals(5, adapter.getCount());
    }

    /**
     * Walks the tree depth first. It returns before recursing, so an INVISIBLE or GONE view hides
     * its whole subtree. Any TextView subclass is printed under its own class name, so the credit
     * button would print as "Button: $50".
     */
    private static void describe(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append("  ").append(view.getClass().getSimpleName()).append(": ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
