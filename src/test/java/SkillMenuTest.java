/*
 * Continues level 0 with four free skill points and drives the skill menu by keys. Points are
 * spent until a skill stops at 3, then the reset is taken, which zeroes every skill and also
 * changes player level, maxima and threshold. A reset with nothing spent since is tried, then one
 * after a spend. Last, a save already holding a skill level is loaded and reset at once.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 12: the skill menu, its status lines, allocating capped at 3, and the reset. */
public class SkillMenuTest {
    @Test
    public void skillMenuAllocatesResetsAndGoesBack() {
        Phone.start();
        Phone.continueAt(0, 0, 4, new int[4], 120, 0);
        Phone.pageDialog();
        Phone.tap(Phone.SOFT_RIGHT);
        assertEquals(18, Phone.state());
        // statusLines entry 4 shows the four points read from the save.
        assertEquals("技能点   4", Phone.at(Phone.get("GameCanvas", "statusLines"), 4));
        Phone.tap(Phone.FIRE);
        assertEquals(20, Phone.state());
        // Four FIREs on the first skill stop it at 3, so one point is left.
        for (int i = 0; i < 4; i++) {
            Phone.tap(Phone.FIRE);
        }
        assertArrayEquals(new int[] {3, 0, 0, 0}, Phone.skills());
        assertEquals(1, Phone.num("Role", "skillPoints"));
        // DOWN selects the second skill; with one point left, the second FIRE has nothing to
        // spend.
        Phone.tap(Phone.DOWN);
        Phone.tap(Phone.FIRE);
        Phone.tap(Phone.FIRE);
        assertArrayEquals(new int[] {3, 1, 0, 0}, Phone.skills());
        assertEquals(0, Phone.num("Role", "skillPoints"));
        // skill1Damage reads 60 once the skills are {3, 1, 0, 0}.
        assertEquals(60, Phone.num("Role", "skill1Damage"));
        Phone.tap(Phone.SOFT_RIGHT);
        Phone.tap(Phone.DOWN);
        Phone.tap(Phone.FIRE);
        // From the menu, DOWN and FIRE open the reset prompt at state 22, and FIRE there returns
        // to state 18.
        assertEquals(22, Phone.state());
        Phone.tap(Phone.FIRE);
        assertEquals(18, Phone.state());
        assertArrayEquals(new int[4], Phone.skills());
        // After the reset: 3 points, player level 0 from the saved 1, max HP and magic 110, and
        // threshold 80.
        assertArrayEquals(new int[] {3, 0, 110, 110, 80}, new int[] {Phone.num("Role", "skillPoints"), Phone.num("Role", "playerLevel"),
            Phone.num("Role", "maxHp"), Phone.num("Role", "maxMagic"), Phone.num("Role", "nextLevelThreshold")});
        // Without a point spent since, the reset does nothing; after one, it clamps at level 0.
        Phone.tap(Phone.DOWN);
        Phone.tap(Phone.FIRE);
        Phone.tap(Phone.FIRE);
        assertEquals(22, Phone.state());
        assertEquals(3, Phone.num("Role", "skillPoints"));
        // One point goes into the first skill, and resetting then leaves 2 points with player
        // level held at 0.
        Phone.tap(Phone.SOFT_RIGHT);
        Phone.tap(Phone.FIRE);
        Phone.tap(Phone.FIRE);
        Phone.tap(Phone.SOFT_RIGHT);
        Phone.tap(Phone.DOWN);
        Phone.tap(Phone.FIRE);
        Phone.tap(Phone.FIRE);
        assertArrayEquals(new int[] {2, 0}, new int[] {Phone.num("Role", "skillPoints"), Phone.num("Role", "playerLevel")});
        Phone.tap(Phone.SOFT_RIGHT);
        // SOFT_RIGHT from the menu returns to play.
        assertEquals(9, Phone.state());
        // A loaded game's skills can be reset at once.
        Phone.quitToTitle();
        // A save with the first skill at 2 and no free points; resetting right after the load
        // yields 1 point.
        Phone.continueAt(0, 0, 0, new int[] {2, 0, 0, 0}, 120, 0);
        Phone.pageDialog();
        Phone.tap(Phone.SOFT_RIGHT);
        Phone.tap(Phone.DOWN);
        Phone.tap(Phone.FIRE);
        Phone.tap(Phone.FIRE);
        assertArrayEquals(new int[4], Phone.skills());
        assertEquals(1, Phone.num("Role", "skillPoints"));
    }
}
