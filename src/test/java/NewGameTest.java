/*
 * Starts with an empty record store and checks new game in two ways. With no save, FIRE on the
 * title goes straight to the intro, writes a fresh record and lets the credits scroll. With a
 * save, it first asks: SOFT_RIGHT backs out and keeps the save, and SOFT_LEFT overwrites it. The
 * second test starts from the play the first one left.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Job 2: new game, with and without a save. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NewGameTest {
    /**
     * Fresh record in record() order: level 0, bonus 0, player level 1, exp 0, threshold 100, no
     * points, four zero skills, 120 HP, 0 magic, and both maxima 120.
     */
    private static final int[] NEW_GAME = {0, 0, 1, 0, 100, 0, 0, 0, 0, 0, 120, 0, 120, 120};

    @BeforeClass
    public static void start() {
        Phone.start();
    }

    @Test
    public void a_newGameWritesTheNewGameRecordAndPlaysLevel0() {
        Phone.tap(Phone.FIRE);
        assertEquals(15, Phone.state());
        assertArrayEquals(NEW_GAME, Phone.record());
        assertEquals(120, Phone.num("Role", "hp"));
        assertEquals(120, Phone.num("Role", "maxMagic"));
        // The intro scrolls upward, so creditsScrollY must fall within five frames.
        int scroll = Phone.num("GameCanvas", "creditsScrollY");
        Phone.frames(5);
        assertTrue(Phone.num("GameCanvas", "creditsScrollY") < scroll);
        Phone.tap(Phone.FIRE);
        Phone.pageDialog();
        assertEquals(0, Phone.num("GameLevel", "level"));
        assertEquals(2 * 24, Phone.num("Role", "x"));
    }

    @Test
    public void b_withASaveNewGameAsksBeforeOverwriting() {
        Phone.quitToTitle();
        assertEquals(3, Phone.state());
        Phone.save(5, 0, 3, 10, 140, 1, new int[] {1, 0, 0, 0}, 90, 20, 140, 130);
        Phone.tap(Phone.FIRE);
        // With a save present, FIRE opens the prompt at state 24 instead of the intro.
        assertEquals(24, Phone.state());
        Phone.tap(Phone.SOFT_RIGHT);
        assertEquals(3, Phone.state());
        // Backing out leaves the stored level 5 untouched.
        assertEquals(5, Phone.record()[0]);
        Phone.tap(Phone.FIRE);
        // FIRE reopens the prompt, and SOFT_LEFT confirms the overwrite.
        Phone.tap(Phone.SOFT_LEFT);
        assertEquals(15, Phone.state());
        assertArrayEquals(NEW_GAME, Phone.record());
        assertEquals(1, Phone.num("Role", "playerLevel"));
    }
}
