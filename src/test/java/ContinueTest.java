/*
 * Writes a save record straight into the record store, continues it from the title and checks that
 * the level, the bonus count, every player stat and all four skill levels come back as the record
 * held them. The third byte of the record loads into playerLevel, and threshold, HP and magic land
 * in their same-named fields.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 3: continue loads the saved level with the saved stats and skills. */
public class ContinueTest {
    @Test
    public void continueLoadsTheSavedLevelStatsAndSkills() {
        Phone.start();
        Phone.save(5, 1, 3, 40, 140, 2, new int[] {1, 2, 0, 1}, 90, 30, 140, 130);
        Phone.set("GameCanvas", "firstRun", false);
        // With firstRun cleared, RIGHT moves the title cursor from 0 to 1, and FIRE on that entry
        // continues.
        Phone.tap(Phone.RIGHT);
        assertEquals(1, Phone.num("GameCanvas", "cursor"));
        Phone.tap(Phone.FIRE);
        Phone.pageDialog();
        assertEquals(5, Phone.num("GameLevel", "level"));
        int[] fields = {Phone.num("GameLevel", "bonusCount"), Phone.num("Role", "playerLevel"), Phone.num("Role", "exp"),
            Phone.num("Role", "nextLevelThreshold"), Phone.num("Role", "skillPoints"), Phone.num("Role", "hp"),
            Phone.num("Role", "magic"), Phone.num("Role", "maxHp"), Phone.num("Role", "maxMagic")};
        assertArrayEquals(new int[] {1, 3, 40, 140, 2, 90, 30, 140, 130}, fields);
        assertArrayEquals(new int[] {1, 2, 0, 1}, Phone.skills());
        // skill1Damage has no place in the save record, so its 100 is worked out during the load.
        assertEquals(100, Phone.num("Role", "skill1Damage"));
    }
}
