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
        Phone.tap(Phone.RIGHT);
        assertEquals(1, Phone.num("GameCanvas", "cursor"));
        Phone.tap(Phone.FIRE);
        Phone.pageDialog();
        assertEquals(5, Phone.num("GameLevel", "level"));
        int[] fields = {Phone.num("GameLevel", "bonusCount"), Phone.num("Role", "hitCount"), Phone.num("Role", "damageDone"),
            Phone.num("Role", "nextLevelThreshold"), Phone.num("Role", "levelUps"), Phone.num("Role", "maxPower"),
            Phone.num("Role", "points"), Phone.num("Role", "shieldMax"), Phone.num("Role", "shieldCurrent")};
        assertArrayEquals(new int[] {1, 3, 40, 140, 2, 90, 30, 140, 130}, fields);
        assertArrayEquals(new int[] {1, 2, 0, 1}, Phone.skills());
        assertEquals(100, Phone.num("Role", "hitX"));
    }
}
