/*
 * Continues a level-0 save holding skill levels {0, 1, 1, 1} and runs its tests in name order on
 * one running game. They check walking, jumping, crouching and attacking, then the magic gate on
 * three skills, then clearing the first camera-locked wave with playUntil. Each test starts where
 * the last one stopped, so b first waits for standing and c first zeroes magic.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Job 7: play on level 0, and the rules of moves, skills and waves it rests on. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {
    @BeforeClass
    public static void start() {
        Phone.start();
        Phone.continueAt(0, 0, 0, new int[] {0, 1, 1, 1}, 120, 0);
        Phone.pageDialog();
    }

    @Test
    public void a_playerWalksJumpsCrouchesAndAttacks() {
        int x = Phone.num("Role", "x");
        Phone.press(Phone.RIGHT);
        // Four frames of RIGHT are enough for x to grow.
        Phone.frames(4);
        Phone.release(Phone.RIGHT);
        assertTrue(Phone.num("Role", "x") > x);
        Phone.waitFor("standing", () -> Phone.num("Role", "state") == 0);
        int ground = Phone.num("Role", "y");
        Phone.press(Phone.UP);
        Phone.frames(3);
        Phone.release(Phone.UP);
        assertTrue(Phone.num("Role", "y") < ground);
        Phone.waitFor("landing", () -> Phone.num("Role", "y") == ground && Phone.num("Role", "state") == 0);
        Phone.press(Phone.DOWN);
        Phone.frames(4);
        // Holding DOWN puts the player in state 3 while held.
        assertEquals(3, Phone.num("Role", "state"));
        Phone.release(Phone.DOWN);
        Phone.waitFor("standing", () -> Phone.num("Role", "state") == 0);
        Phone.press(Phone.FIRE);
        Phone.waitFor("an attack", () -> Phone.num("Role", "state") == 11);
        Phone.release(Phone.FIRE);
    }

    @Test
    public void b_skillsCostMoreMagicThanThePlayerHas() {
        Phone.waitFor("standing", () -> Phone.num("Role", "state") == 0);
        // Each row is a skill's key, its magic cost and the player state it starts. The keys are
        // the MIDP codes 42, 48 and 35 for *, 0 and #.
        int[][] keyCostState = {{42, 20, 35}, {48, 40, 36}, {35, 60, 37}};
        for (int[] skill : keyCostState) {
            Phone.set("Role", "magic", skill[1]);
            Phone.set("GameCanvas", "noMagicTimer", 0);
            Phone.tap(skill[0]);
            // With magic exactly at the cost, the skill is refused: magic stays and noMagicTimer
            // starts.
            assertEquals(skill[1], Phone.num("Role", "magic"));
            assertTrue(Phone.num("GameCanvas", "noMagicTimer") > 0);
            // One point above the cost is enough, and exactly 1 is left once the skill's state
            // begins.
            Phone.set("Role", "magic", skill[1] + 1);
            Phone.press(skill[0]);
            Phone.waitFor("the skill", () -> Phone.num("Role", "state") == skill[2]);
            assertEquals(1, Phone.num("Role", "magic"));
            Phone.release(skill[0]);
            Phone.waitFor("standing", () -> Phone.num("Role", "state") == 0);
        }
    }

    @Test
    public void c_attacksKillTheLockedWaveAndTheCameraMovesOn() {
        // With magic at 0 the wave is fought with plain attacks, so any magic found afterwards
        // came from the fight.
        Phone.set("Role", "magic", 0);
        // Slot 4 is the first enemy met; slot 0 is later checked as a type-0 enemy, also dead.
        Object first = Phone.enemies()[4];
        Phone.playUntil("first camera lock", () -> Boolean.TRUE.equals(Phone.get("MapRenderer", "cameraLocked")));
        Phone.playUntil("the wave cleared", () -> {
            // Each check of the condition also asserts that Enemy.nearCount never goes above 2
            // while the wave is fought.
            assertTrue(Phone.num("Enemy", "nearCount") <= 2);
            return !Boolean.TRUE.equals(Phone.get("MapRenderer", "cameraLocked"));
        });
        assertEquals(15, Phone.num(first, "state"));
        assertTrue(Phone.num(first, "hp") <= 0);
        assertEquals(0, Phone.num(Phone.enemies()[0], "type"));
        assertEquals(15, Phone.num(Phone.enemies()[0], "state"));
        // continueAt saves exp 0, so all 30 were earned in this wave.
        assertEquals(20 + 10, Phone.num("Role", "exp"));
        assertTrue(Phone.num("Role", "magic") > 0);
        // Once the wave is cleared, triggerIndex reads 1.
        assertEquals(1, Phone.num("GameLevel", "triggerIndex"));
        int camera = Phone.num("MapRenderer", "cameraX");
        // The camera has to move more than one 24 px tile past where it was locked.
        Phone.playUntil("the camera moving on", () -> Phone.num("MapRenderer", "cameraX") > camera + 24);
    }
}
