/*
 * Holds the app's shared data in public static fields: fixed six-value card layouts for five
 * levels, grouped into per-level losing and winning tables, the prize values of each level, and
 * mutable session values such as tickets, ids and friend lists. No field is final, so any class
 * can read or reassign any of them, and every caller sees one copy with no locking around it. The
 * static block runs once, when the class is first initialised, and builds the tables from the
 * single layouts.
 */
package com.meldelix.scratchnwin;

import java.util.ArrayList;
import java.util.BitSet;

public class Const {
    /**
     * Losing layouts for level 1, numbered 1 to 10, each holding six values. In every losing
     * layout on all five levels no value appears more than twice; for example llevel1_4 = {50, 5,
     * 20, 5, 50, 20} has 50, 5 and 20 twice each.
     */
    public static int[] llevel1_1 = {100, 5, 2, 1, 10, 1};
    public static int[] llevel1_10 = {10, 100, 2, 1, 1, 5};
    public static int[] llevel1_2 = {2, 1, 20, 10, 10, 20};
    public static int[] llevel1_3 = {10, 50, 5, 100, 5, 2};
    public static int[] llevel1_4 = {50, 5, 20, 5, 50, 20};
    public static int[] llevel1_5 = {5, 50, 2, 5, 2, 50};
    public static int[] llevel1_6 = {1, 100, 5, 10, 100, 2};
    public static int[] llevel1_7 = {20, 2, 1, 10, 20, 50};
    public static int[] llevel1_8 = {5, 50, 100, 10, 50, 20};
    public static int[] llevel1_9 = {5, 20, 10, 100, 50, 2};
    /**
     * Filled by the static block below, so they are null only until the class has been
     * initialised.
     */
    public static int[][] level1_lost;
    public static int[][] level1_won;
    /**
     * Winning layouts, named by prize and variant: wlevel1_10_1 is the first layout for prize 10.
     * In every winning layout on all five levels the named value appears exactly three times and
     * no other value does; wlevel1_10_1 = {10, 50, 5, 10, 5, 10} has 10 three times and 5 twice.
     */
    public static int[] wlevel1_10_1 = {10, 50, 5, 10, 5, 10};
    public static int[] wlevel1_10_2 = {10, 5, 100, 10, 2, 10};
    public static int[] wlevel1_1_1 = {1, 1, 5, 100, 1, 2};
    public static int[] wlevel1_1_2 = {1, 1, 5, 100, 1, 20};
    public static int[] wlevel1_20_1 = {20, 1, 20, 10, 10, 20};
    public static int[] wlevel1_20_2 = {20, 1, 20, 100, 1, 20};
    public static int[] wlevel1_2_1 = {2, 50, 2, 5, 2, 50};
    public static int[] wlevel1_2_2 = {2, 50, 2, 100, 2, 50};
    public static int[] wlevel1_50_1 = {100, 50, 2, 50, 50, 100};
    public static int[] wlevel1_50_2 = {1, 50, 20, 50, 50, 2};
    public static int[] wlevel1_5_1 = {50, 5, 20, 5, 5, 20};
    public static int[] wlevel1_5_2 = {50, 5, 2, 5, 5, 10};
    public static int[] wlevel1_100_1 = {100, 5, 2, 1, 100, 100};
    public static int[] wlevel1_100_2 = {100, 50, 20, 1, 100, 100};
    /**
     * Level 2 uses the same naming; some of its layouts, such as llevel2_4, hold a 5 that is not
     * in the level2 prize list.
     */
    public static int[] llevel2_1 = {100, 40, 2, 50, 10, 20};
    public static int[] llevel2_10 = {10, 100, 2, 40, 10, 50};
    public static int[] llevel2_2 = {2, 40, 20, 10, 10, 50};
    public static int[] llevel2_3 = {10, 50, 50, 100, 40, 2};
    public static int[] llevel2_4 = {40, 5, 20, 100, 50, 20};
    public static int[] llevel2_5 = {40, 10, 20, 50, 2, 50};
    public static int[] llevel2_6 = {40, 100, 50, 10, 100, 2};
    public static int[] llevel2_7 = {40, 2, 50, 10, 20, 100};
    public static int[] llevel2_8 = {50, 40, 100, 10, 40, 20};
    public static int[] llevel2_9 = {50, 20, 10, 100, 40, 2};
    public static int[][] level2_lost;
    public static int[][] level2_won;
    public static int[] wlevel2_10_1 = {10, 50, 40, 10, 20, 10};
    public static int[] wlevel2_10_2 = {10, 50, 40, 10, 2, 10};
    public static int[] wlevel2_20_1 = {20, 10, 20, 40, 50, 20};
    public static int[] wlevel2_20_2 = {20, 10, 20, 100, 40, 20};
    public static int[] wlevel2_2_1 = {2, 100, 2, 10, 2, 40};
    public static int[] wlevel2_2_2 = {2, 40, 2, 100, 2, 10};
    public static int[] wlevel2_40_1 = {40, 40, 20, 50, 40, 10};
    public static int[] wlevel2_40_2 = {40, 40, 2, 50, 40, 10};
    public static int[] wlevel2_50_1 = {10, 50, 2, 50, 50, 100};
    public static int[] wlevel2_50_2 = {10, 50, 20, 50, 50, 2};
    public static int[] wlevel2_100_1 = {100, 50, 2, 10, 100, 100};
    public static int[] wlevel2_100_2 = {100, 50, 20, 10, 100, 100};
    public static int[] llevel3_1 = {100, 25, 5, 50, 10, 250};
    public static int[] llevel3_10 = {10, 100, 25, 250, 5, 50};
    public static int[] llevel3_2 = {25, 5, 250, 10, 10, 50};
    public static int[] llevel3_3 = {10, 50, 50, 100, 25, 5};
    public static int[] llevel3_4 = {25, 5, 250, 100, 50, 10};
    public static int[] llevel3_5 = {25, 10, 25, 50, 250, 50};
    public static int[] llevel3_6 = {25, 100, 250, 10, 25, 50};
    public static int[] llevel3_7 = {25, 10, 50, 5, 250, 100};
    public static int[] llevel3_8 = {50, 250, 100, 10, 25, 5};
    public static int[] llevel3_9 = {50, 25, 250, 100, 10, 5};
    public static int[][] level3_lost;
    public static int[][] level3_won;
    /**
     * wlevel3_100_1 and wlevel3_100_2 hold equal values but are separate arrays, so editing one
     * leaves the other unchanged; the same holds for the two level 4 prize-100 layouts.
     */
    public static int[] wlevel3_100_1 = {100, 50, 25, 10, 100, 100};
    public static int[] wlevel3_100_2 = {100, 50, 25, 10, 100, 100};
    public static int[] wlevel3_10_1 = {10, 50, 250, 10, 5, 10};
    public static int[] wlevel3_10_2 = {10, 50, 25, 10, 250, 10};
    public static int[] wlevel3_250_1 = {250, 250, 250, 50, 5, 10};
    public static int[] wlevel3_250_2 = {250, 250, 5, 50, 250, 100};
    public static int[] wlevel3_25_1 = {25, 10, 25, 50, 50, 25};
    public static int[] wlevel3_25_2 = {25, 10, 25, 100, 5, 25};
    public static int[] wlevel3_50_1 = {10, 50, 250, 50, 50, 100};
    public static int[] wlevel3_50_2 = {10, 50, 25, 50, 50, 250};
    public static int[] wlevel3_5_1 = {5, 100, 5, 10, 5, 25};
    public static int[] wlevel3_5_2 = {5, 25, 5, 100, 5, 10};
    public static int[] llevel4_1 = {100, 250, 500, 50, 10, 25};
    public static int[] llevel4_10 = {10, 100, 25, 250, 500, 50};
    public static int[] llevel4_2 = {25, 50, 250, 10, 10, 500};
    public static int[] llevel4_3 = {10, 50, 50, 100, 25, 250};
    public static int[] llevel4_4 = {250, 25, 250, 100, 50, 10};
    public static int[] llevel4_5 = {25, 10, 25, 50, 250, 50};
    public static int[] llevel4_6 = {25, 100, 250, 10, 25, 500};
    public static int[] llevel4_7 = {25, 10, 50, 500, 250, 100};
    public static int[] llevel4_8 = {50, 250, 100, 10, 25, 500};
    public static int[] llevel4_9 = {50, 25, 250, 100, 10, 500};
    public static int[][] level4_lost;
    public static int[][] level4_won;
    public static int[] wlevel4_100_1 = {100, 50, 25, 10, 100, 100};
    public static int[] wlevel4_100_2 = {100, 50, 25, 10, 100, 100};
    public static int[] wlevel4_10_1 = {10, 50, 250, 10, 25, 10};
    public static int[] wlevel4_10_2 = {10, 50, 25, 10, 250, 10};
    public static int[] wlevel4_250_1 = {250, 250, 250, 50, 5, 10};
    public static int[] wlevel4_250_2 = {250, 250, 5, 50, 250, 100};
    public static int[] wlevel4_25_1 = {25, 10, 25, 50, 50, 25};
    public static int[] wlevel4_25_2 = {25, 10, 25, 100, 50, 25};
    public static int[] wlevel4_500_1 = {500, 100, 500, 10, 500, 25};
    public static int[] wlevel4_500_2 = {25, 500, 500, 100, 500, 10};
    public static int[] wlevel4_50_1 = {10, 50, 250, 50, 50, 100};
    public static int[] wlevel4_50_2 = {10, 50, 25, 50, 50, 250};
    public static int[] llevel5_1 = {100, 250, 500, 50, 1000, 20};
    public static int[] llevel5_10 = {1000, 100, 20, 250, 500, 50};
    public static int[] llevel5_2 = {20, 50, 250, 1000, 100, 500};
    public static int[] llevel5_3 = {1000, 50, 50, 100, 20, 250};
    public static int[] llevel5_4 = {250, 20, 250, 100, 50, 1000};
    public static int[] llevel5_5 = {20, 100, 20, 50, 250, 50};
    public static int[] llevel5_6 = {20, 100, 250, 1000, 20, 500};
    public static int[] llevel5_7 = {20, 1000, 50, 500, 250, 100};
    public static int[] llevel5_8 = {50, 250, 100, 1000, 20, 500};
    public static int[] llevel5_9 = {50, 20, 250, 100, 1000, 500};
    public static int[][] level5_lost;
    public static int[][] level5_won;
    public static int[] wlevel5_100_1 = {100, 50, 20, 1000, 100, 100};
    public static int[] wlevel5_100_2 = {100, 50, 250, 1000, 100, 100};
    public static int[] wlevel5_1000_1 = {1000, 50, 250, 1000, 50, 1000};
    public static int[] wlevel5_1000_2 = {1000, 50, 250, 1000, 250, 1000};
    public static int[] wlevel5_20_1 = {20, 100, 20, 50, 50, 20};
    public static int[] wlevel5_20_2 = {20, 1000, 20, 100, 50, 20};
    public static int[] wlevel5_250_1 = {250, 250, 250, 50, 50, 1000};
    public static int[] wlevel5_250_2 = {250, 250, 20, 1000, 250, 100};
    public static int[] wlevel5_500_1 = {500, 100, 500, 1000, 500, 250};
    public static int[] wlevel5_500_2 = {500, 20, 500, 100, 500, 1000};
    public static int[] wlevel5_50_1 = {100, 50, 250, 50, 50, 1000};
    public static int[] wlevel5_50_2 = {1000, 50, 250, 50, 50, 250};
    public static boolean flagMoreBucksTimer = false;
    /**
     * from_id, to_id, token and pname start as empty strings rather than null, so string methods
     * can be called on them before any value is assigned.
     */
    public static String from_id = "";
    /**
     * Prize values for each level in ascending order. level1 has seven values and levels 2 to 5
     * have six, while level1_won has 14 slots and each other won table has 12, two slots per prize
     * value.
     */
    public static int[] level1 = {1, 2, 5, 10, 20, 50, 100};
    public static int[] level2 = {2, 10, 20, 40, 50, 100};
    public static int[] level3 = {5, 10, 25, 50, 100, 250};
    public static int[] level4 = {10, 25, 50, 100, 250, 500};
    public static int[] level5 = {20, 50, 100, 250, 500, 1000};
    public static boolean four = false;
    public static boolean isScratchDialog = true;
    public static boolean three = false;
    /**
     * Starts at 600; nothing in this class changes it or states its unit.
     */
    public static int moreBucksTimer = 600;
    public static String pname = "";
    public static boolean five = false;
    /**
     * tickets starts at 0 and total at 50; both are int, so sums past Integer.MAX_VALUE wrap to
     * negative numbers.
     */
    public static int tickets = 0;
    public static boolean friendsRequested;
    public static int total = 50;
    /**
     * odds, ticketPrice and stages start at 0, so integer division by any of them before
     * assignment throws ArithmeticException.
     */
    public static int odds = 0;

    public static int ticketPrice = 0;
    /**
     * Has no initialiser, so it reads as 0.0f until assigned.
     */
    public static float ratio;
    public static int stages = 0;
    public static String to_id = "";
    public static String token = "";
    /**
     * Null until a BitSet is assigned; reading or setting bits before that throws
     * NullPointerException.
     */
    public static BitSet winMap;
    /** The signed-in player's friends, and those of them who use the app. */
    public static ArrayList<Friend> frnds;
    /**
     * Like frnds, starts null and must be assigned before use; as a static field its contents last
     * as long as the class stays loaded.
     */
    public static ArrayList<Friend> friends;

    // Losing and winning card layouts per level, built after the single layouts above are set
    static {
        // Static initialisers run in source order, so this block must stay below the single
        // layouts; placed above them, every table slot would be null. Slots hold references to
        // those arrays, and each lost table lists layouts 1 to 10 in order, so level1_lost[0] is
        // llevel1_1 and level1_lost[9] is llevel1_10.
        level1_lost = new int[][]{llevel1_1, llevel1_2, llevel1_3, llevel1_4, llevel1_5, llevel1_6, llevel1_7, llevel1_8, llevel1_9, llevel1_10};
        // Each prize's two layouts sit in adjacent slots, in the prize order 100, 10, 1, 20, 2,
        // 50, 5: slots 0 and 1 are the prize-100 layouts, slots 4 and 5 the prize-1 layouts, and
        // slot 13 is wlevel1_5_2.
        level1_won = new int[][]{wlevel1_100_1, wlevel1_100_2, wlevel1_10_1, wlevel1_10_2, wlevel1_1_1, wlevel1_1_2, wlevel1_20_1, wlevel1_20_2, wlevel1_2_1, wlevel1_2_2, wlevel1_50_1, wlevel1_50_2, wlevel1_5_1, wlevel1_5_2};
        level2_lost = new int[][]{llevel2_1, llevel2_2, llevel2_3, llevel2_4, llevel2_5, llevel2_6, llevel2_7, llevel2_8, llevel2_9, llevel2_10};
        level2_won = new int[][]{wlevel2_100_1, wlevel2_100_2, wlevel2_10_1, wlevel2_10_2, wlevel2_40_1, wlevel2_20_1, wlevel2_20_2, wlevel2_2_1, wlevel2_2_2, wlevel2_50_1, wlevel2_50_2, wlevel2_40_1};
        level3_lost = new int[][]{llevel3_1, llevel3_2, llevel3_3, llevel3_4, llevel3_5, llevel3_6, llevel3_7, llevel3_8, llevel3_9, llevel3_10};
        level3_won = new int[][]{wlevel3_100_1, wlevel3_100_2, wlevel3_10_1, wlevel3_10_2, wlevel3_25_1, wlevel3_250_1, wlevel3_250_2, wlevel3_5_1, wlevel3_5_2, wlevel3_50_1, wlevel3_50_2, wlevel3_25_1};
        level4_lost = new int[][]{llevel4_1, llevel4_2, llevel4_3, llevel4_4, llevel4_5, llevel4_6, llevel4_7, llevel4_8, llevel4_9, llevel4_10};
        level4_won = new int[][]{wlevel4_100_1, wlevel4_100_2, wlevel4_10_1, wlevel4_10_2, wlevel4_25_1, wlevel4_250_1, wlevel4_250_2, wlevel4_500_1, wlevel4_500_2, wlevel4_50_1, wlevel4_50_2, wlevel4_25_1};
        level5_lost = new int[][]{llevel5_1, llevel5_2, llevel5_3, llevel5_4, llevel5_5, llevel5_6, llevel5_7, llevel5_8, llevel5_9, llevel5_10};
        // As on levels 2 to 4, the level's lowest prize (20) fills slots 4 and 11 with its first
        // layout. The arrays are shared by reference, so changing one entry changes every slot
        // that points to it.
        level5_won = new int[][]{wlevel5_100_1, wlevel5_100_2, wlevel5_1000_1, wlevel5_1000_2, wlevel5_20_1, wlevel5_250_1, wlevel5_250_2, wlevel5_500_1, wlevel5_500_2, wlevel5_50_1, wlevel5_50_2, wlevel5_20_1};
    }
}
