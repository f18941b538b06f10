/*
 * Walks through level 2's story against one game started once in start(). NAME_ASCENDING with the
 * a_, b_, c_ prefixes makes each test begin where the previous one left the game. The tests cannot
 * run singly or in another order.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 8 and 9 on level 2: its dialogs, its flagged exit point, and completing it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StoryTest {
    @BeforeClass
    public static void start() {
        Phone.start();
        // Resumes at level 2 with an all-zero four-element array, so the first test finds the
        // opening dialog already showing in state 12 on page 0.
        Phone.continueAt(2, 0, 0, new int[4], 2000, 0);
    }

    @Test
    public void a_openingDialogPagesWith5ThenPlayResumes() {
        assertEquals(12, Phone.state());
        assertEquals(0, Phone.num("GameCanvas", "dialogPage"));
        // FIRE alone neither leaves state 12 nor turns the page; only pageDialog moves the page
        // from 0 to 1.
        Phone.tap(Phone.FIRE);
        assertEquals(12, Phone.state());
        Phone.pageDialog();
        assertEquals(1, Phone.num("GameCanvas", "dialogPage"));
    }

    @Test
    public void b_flaggedExitPointShowsTheExitDialogAndCountsABonus() {
        // Play continues until a dialog shows again, and bonusCount reaching 1 ties that dialog to
        // the exit point.
        Phone.playUntil("the exit dialog", () -> Phone.state() == 12);
        assertEquals(1, Phone.num("GameLevel", "bonusCount"));
        Phone.pageDialog();
        assertEquals(2, Phone.num("GameCanvas", "dialogPage"));
    }

    @Test
    public void c_reachingTheEndMovesByTheStepTableAndSaves() {
        Phone.playUntil("the next level", () -> Phone.num("GameLevel", "level") != 2);
        assertEquals(3, Phone.num("GameLevel", "level"));
        // Waits for level 3's dialog state before reading the saved record, so the check sees the
        // values as they stand after the move.
        Phone.waitFor("level 3", () -> Phone.state() == 12);
        int[] record = Phone.record();
        int[] s = Phone.skills();
        // Expected record is built from live Role fields and skills rather than constants, so it
        // holds whatever play produced; only the leading 3 and 1 are fixed.
        assertArrayEquals(new int[] {3, 1, Phone.num("Role", "playerLevel"), Phone.num("Role", "exp"), Phone.num("Role", "nextLevelThreshold"),
            Phone.num("Role", "skillPoints"), s[0], s[1], s[2], s[3], Phone.num("Role", "hp"),
            Phone.num("Role", "magic"), Phone.num("Role", "maxHp"), Phone.num("Role", "maxMagic")}, record);
    }
}
