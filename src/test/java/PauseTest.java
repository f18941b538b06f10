/*
 * Continues a level-0 save, then checks touch in play and the pause menu. Touches are placed
 * relative to the player's place on screen: to its right a touch walks right, and straight above
 * it a touch attacks. The pause menu is then opened, reached by key, touch and by pausing the
 * MIDlet, and left for the title.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** Jobs 11 and 14: the pause menu, and touches in play and in the menu. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PauseTest {
    @BeforeClass
    public static void start() {
        Phone.start();
        Phone.continueAt(0, 0, 0, new int[4], 120, 0);
        Phone.pageDialog();
    }

    @Test
    public void a_touchAroundThePlayerActsAsTheKeysAround5() {
        int x = Phone.num("Role", "x") - Phone.num("MapRenderer", "cameraX");
        // Screen y of a band above the player: world y minus cameraY, minus 40 px, minus the
        // player's height; the touches go 10 px below that band's top.
        int top = Phone.num("Role", "y") - Phone.num("MapRenderer", "cameraY") - 40 - Phone.num("Role", "height");
        int start = Phone.num("Role", "x");
        // Held 30 px right of the player for three frames, the touch acts as the right key.
        Phone.display().pointerPressed(x + 30, top + 10);
        Phone.frames(3);
        Phone.display().pointerReleased(x + 30, top + 10);
        assertTrue(Phone.num("Role", "x") > start);
        Phone.waitFor("standing", () -> Phone.num("Role", "state") == 0);
        x = Phone.num("Role", "x") - Phone.num("MapRenderer", "cameraX");
        // x is recomputed because the walk moved the player, and a touch straight above it acts as
        // fire.
        Phone.display().pointerPressed(x, top + 10);
        Phone.waitFor("an attack", () -> Phone.num("Role", "state") == 11);
        Phone.display().pointerReleased(x, top + 10);
    }

    @Test
    public void b_pauseMenuResumesOpensHelpAndGoesToTheTitle() {
        Phone.tap(Phone.SOFT_LEFT);
        assertEquals(11, Phone.state());
        Phone.tap(Phone.FIRE);
        assertEquals(9, Phone.state());
        // Pausing the MIDlet through MicroEmulator's bridge also opens the pause menu.
        MIDletBridge.getMIDletAccess().pauseApp();
        assertEquals(11, Phone.state());
        // A touch at (100, 130) moves the cursor to entry 1. FIRE there opens state 5, and
        // SOFT_RIGHT comes back from it.
        Phone.touch(100, 130);
        assertEquals(1, Phone.num("GameCanvas", "cursor"));
        Phone.tap(Phone.FIRE);
        assertEquals(5, Phone.state());
        Phone.tap(Phone.SOFT_RIGHT);
        assertEquals(11, Phone.state());
        // Two DOWNs from entry 1 reach the entry that goes to the title.
        Phone.tap(Phone.DOWN);
        Phone.tap(Phone.DOWN);
        Phone.tap(Phone.FIRE);
        assertEquals(3, Phone.state());
    }
}
