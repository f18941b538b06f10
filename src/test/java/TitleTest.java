/*
 * Drives the title screen of a phone with no saved game through its menu cursor, help, about,
 * touch regions, intro and exit. Tests run in name order, and each one starts from the screen and
 * cursor the previous one left. cursorAfter taps a key repeatedly and records the cursor after
 * each tap, which is how wraparound is checked. The last test ends the MIDlet, so it must stay
 * last.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 1, 4, 5, 6 and the title's touch regions, on a phone with no save. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TitleTest {
    @BeforeClass
    public static void start() {
        Phone.start();
    }

    /**
     * Returns one cursor reading per tap; for example, four RIGHT taps from 0 give {2, 3, 4, 0}.
     */
    private static int[] cursorAfter(int key, int times) {
        int[] seen = new int[times];
        for (int i = 0; i < times; i++) {
            Phone.tap(key);
            seen[i] = Phone.num("GameCanvas", "cursor");
        }
        return seen;
    }

    @Test
    public void a_logoThenTitleWhoseCursorSkipsContinueWithoutSave() {
        // Checks that the logo is past: its image is already null while the menu image is loaded.
        assertEquals(0, Phone.num("GameCanvas", "prevScreenState"));
        assertNull(Phone.get("GameData", "logoImage"));
        assertNotNull(Phone.get("GameData", "menuImage"));
        assertEquals(Boolean.TRUE, Phone.get("GameCanvas", "firstRun"));
        // Both directions skip cursor slot 1, the slot the test name ties to continuing without a
        // save.
        org.junit.Assert.assertArrayEquals(new int[] {2, 3, 4, 0}, cursorAfter(Phone.RIGHT, 4));
        org.junit.Assert.assertArrayEquals(new int[] {4, 3, 2, 0}, cursorAfter(Phone.LEFT, 4));
    }

    @Test
    public void b_helpHasThreePagesThatWrapAndGoesBack() {
        // The first test left the cursor at 0, so one RIGHT reaches 2, which FIRE opens as state
        // 5.
        Phone.tap(Phone.RIGHT);
        Phone.tap(Phone.FIRE);
        assertEquals(5, Phone.state());
        Phone.frames(2);
        assertEquals(3, Phone.num(Phone.get("GameMidlet", "gameView"), "helpPageCount"));
        // Help pages wrap: RIGHT goes 0, 1, 2, 0, and LEFT from 0 goes to 2.
        org.junit.Assert.assertArrayEquals(new int[] {1, 2, 0}, cursorAfter(Phone.RIGHT, 3));
        org.junit.Assert.assertArrayEquals(new int[] {2}, cursorAfter(Phone.LEFT, 1));
        Phone.tap(Phone.SOFT_RIGHT);
        assertEquals(3, Phone.state());
    }

    @Test
    public void c_aboutOpensAndGoesBack() {
        Phone.tap(Phone.LEFT);
        Phone.tap(Phone.LEFT);
        Phone.tap(Phone.FIRE);
        assertEquals(6, Phone.state());
        Phone.tap(Phone.SOFT_RIGHT);
        assertEquals(3, Phone.state());
    }

    @Test
    public void d_touchRegionActsAsItsKey() {
        Phone.touch(180, 300);
        assertEquals(2, Phone.num("GameCanvas", "cursor"));
        Phone.touch(50, 300);
        assertEquals(0, Phone.num("GameCanvas", "cursor"));
        // This touch region leaves the title for state 15, which the next test waits on as the
        // intro.
        Phone.touch(20, 305);
        assertEquals(15, Phone.state());
    }

    @Test
    public void e_exitEndsTheMidlet() {
        Phone.waitFor("intro", () -> Phone.state() == 15);
        Phone.tap(Phone.FIRE);
        Phone.pageDialog();
        Phone.quitToTitle();
        assertEquals(3, Phone.state());
        Phone.tap(Phone.LEFT);
        assertEquals(4, Phone.num("GameCanvas", "cursor"));
        Object midlet = Phone.get("GameMidlet", "instance");
        assertNotNull(midlet);
        Phone.press(Phone.FIRE);
        // The MIDlet counts as ended only once its static instance is null, and its view's running
        // flag is then expected to be false.
        Phone.waitFor("the MIDlet to end", () -> Phone.get("GameMidlet", "instance") == null);
        assertEquals(Boolean.FALSE, Phone.get(Phone.get("GameMidlet", "gameView"), "running"));
    }
}
