/*
 * Starts a new game on level 0 and runs three tests in name order, each picking up the screen the
 * last one left. An enemy's blow cuts HP but leaves magic. HP falling to zero passes through the
 * game-over screen to the title. Falling off the map kills the player and records a safe point.
 * Continuing then restarts the new game's save at level 0, two tiles in.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Job 10 and the enemy blow: harm takes HP, death at 0 HP or off the map, then the title. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DeathTest {
    @BeforeClass
    public static void start() {
        Phone.start();
        Phone.newGame();
    }

    /** Stands before the first enemy of level 0 without fighting back until it lands a blow. */
    private static void takeABlow() {
        Phone.press(Phone.RIGHT);
        // Enemy slot 4 is the one met first walking right, and walking stops once it is less than
        // 60 px ahead.
        Phone.waitFor("the first enemy", () -> Phone.num(Phone.enemies()[4], "posX") - Phone.num("Role", "x") < 60);
        Phone.release(Phone.RIGHT);
        int hp = Phone.num("Role", "hp");
        // HP is read after stopping, so any lower value means a blow landed; waitFor gives up
        // after 600 frames.
        Phone.waitFor("an enemy blow", () -> Phone.num("Role", "hp") < hp);
    }

    @Test
    public void a_anEnemyBlowLowersHpNotMagic() {
        takeABlow();
        int hp = Phone.num("Role", "hp");
        // A blow takes 5 or 8 from the new game's 120 HP, so 115 and 112 both pass.
        assertTrue(hp == 120 - 5 || hp == 120 - 8);
        assertEquals(0, Phone.num("Role", "magic"));
        assertEquals(9, Phone.state());
        // Play goes on at screen 9, and the player is not in state 14, which target() treats as
        // not living.
        assertTrue(Phone.num("Role", "state") != 14);
        // SOFT_RIGHT opens the status lines, whose entries 1 and 2 end in current/max HP and
        // magic; a second tap returns to play.
        Phone.tap(Phone.SOFT_RIGHT);
        Object lines = Phone.get("GameCanvas", "statusLines");
        assertTrue(((String) Phone.at(lines, 1)).endsWith(" " + hp + "/120"));
        assertTrue(((String) Phone.at(lines, 2)).endsWith(" 0/120"));
        Phone.tap(Phone.SOFT_RIGHT);
        assertEquals(9, Phone.state());
    }

    @Test
    public void b_hpReachingZeroLeadsThroughGameOverToTheTitle() {
        // With 5 HP, either blow size brings HP to 0 or below.
        Phone.set("Role", "hp", 5);
        takeABlow();
        assertTrue(Phone.num("Role", "hp") <= 0);
        Phone.waitFor("game over", () -> Phone.state() == 17);
        Phone.waitFor("title", () -> Phone.state() == 3);
    }

    @Test
    public void c_fallingOffTheMapDiesAndContinueResumesTheSave() throws Exception {
        Phone.tap(Phone.RIGHT);
        assertEquals(1, Phone.num("GameCanvas", "cursor"));
        Phone.tap(Phone.FIRE);
        Phone.pageDialog();
        Phone.press(Phone.LEFT);
        Phone.waitFor("the fall", () -> Boolean.TRUE.equals(Phone.get("Role", "dead")));
        Phone.release(Phone.LEFT);
        // The player is below row 14, the bottom of level 0's map.
        assertTrue(Phone.num("Role", "y") > 14 * 24);
        // The respawn search settles on ground 6 px beyond the first solid tile inside the view.
        Object view = Phone.get("GameLevel", "view");
        Method walkable = view.getClass().getMethod("isWalkable", int.class, int.class);
        int safeX = Phone.num("Role", "safeX"), safeY = Phone.num("Role", "safeY");
        // Six px back from the safe point is not walkable, and that point is right of the camera's
        // left edge and above its 320 px bottom.
        assertFalse((Boolean) walkable.invoke(view, safeX - 6, safeY));
        assertTrue(safeX - 6 > Phone.num("MapRenderer", "cameraX") && safeY < Phone.num("MapRenderer", "cameraY") + 320);
        Phone.waitFor("game over", () -> Phone.state() == 17);
        Phone.waitFor("title", () -> Phone.state() == 3);
        // The title cursor is back at 0, so RIGHT then FIRE continues the save the new game wrote.
        Phone.tap(Phone.RIGHT);
        Phone.tap(Phone.FIRE);
        Phone.pageDialog();
        assertEquals(0, Phone.num("GameLevel", "level"));
        assertEquals(2 * 24, Phone.num("Role", "x"));
    }
}
