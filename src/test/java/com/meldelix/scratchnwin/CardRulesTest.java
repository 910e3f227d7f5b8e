package com.meldelix.scratchnwin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.BitSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

/** The rules that the cards rest on: which layouts pay, and how many tickets of a batch win. */
public class CardRulesTest extends AppTestBase {

    /** The value that stands exactly three times on a card, as StageActivity pays it, or 0. */
    static int payout(int[] card) {
        // Returns the first value that occurs exactly three times. A value seen four times pays 0,
        // and so does a card where no value repeats three times. For example, {5, 1, 5, 2, 5, 3}
        // pays 5.
        for (int i : card) {
            int count = 0;
            for (int j : card) {
                count += i == j ? 1 : 0;
            }
            if (count == 3) {
                return i;
            }
        }
        return 0;
    }

    @Test
    public void everyWinningLayoutPaysAndNoLosingLayoutDoes() {
        int[][][] won = {Const.level1_won, Const.level2_won, Const.level3_won, Const.level4_won, Const.level5_won};
        int[][][] lost = {Const.level1_lost, Const.level2_lost, Const.level3_lost, Const.level4_lost, Const.level5_lost};
        int[][] prizes = {Const.level1, Const.level2, Const.level3, Const.level4, Const.level5};
        for (int level = 0; level < 5; level++) {
            Set<Integer> paid = new TreeSet<>();
            for (int[] card : won[level]) {
                assertTrue("level " + (level + 1), payout(card) > 0);
                paid.add(payout(card));
            }
            // each of the level's prizes can be won
            assertEquals("level " + (level + 1), Arrays.stream(prizes[level]).boxed().collect(Collectors.toCollection(TreeSet::new)), paid);
            for (int[] card : lost[level]) {
                assertEquals("level " + (level + 1), 0, payout(card));
            }
        }
        // These two extra 500 layouts are outside the won lists and are checked on their own.
        assertEquals(500, payout(Const.wlevel4_500_2));
        assertEquals(500, payout(Const.wlevel5_500_2));
    }

    @Test
    public void winnersAreDrawnInEachFullBlockOfTenAndOnceForTheRest() {
        // Built without a lifecycle. This holds only while setWinChance reads nothing that
        // onCreate sets up.
        StageActivity stage = new StageActivity();
        // Draws per block at odds 0 to 6, 2 more for each step. Draws may land on the same ticket,
        // so a block has at least one winner and at most as many as its draws.
        int[] drawsPerBlock = {2, 4, 6, 8, 10, 12, 14};
        for (int odds = 0; odds <= 6; odds++) {
            Const.odds = odds;
            // 23 tickets is two full blocks of ten plus three left over.
            Const.tickets = 23;
            stage.setWinChance();
            BitSet map = Const.winMap;
            // the rest's one winner is drawn among the three tickets left over
            assertTrue(map.length() <= 23);
            assertEquals(1, map.get(20, 23).cardinality());
            // Capped at 10, the size of a block. At odds 6, 14 draws still give at most 10
            // winners.
            int most = Math.min(10, drawsPerBlock[odds]);
            int first = map.get(0, 10).cardinality();
            int second = map.get(10, 20).cardinality();
            assertTrue(first >= 1 && first <= most);
            assertTrue(second >= 1 && second <= most);
        }
        // With no tickets the win map is empty.
        Const.tickets = 0;
        stage.setWinChance();
        assertTrue(Const.winMap.isEmpty());
    }
}
