import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 13: the last level's boss and exit lead to the ending, then the title and a new record. */
public class EndingTest {
    @Test
    public void lastLevelEndsInTheEndingThenTheTitleWithANewGameRecord() {
        Phone.start();
        Phone.continueAt(12, 2, 0, new int[4], 400, 0);
        Object boss = Phone.enemies()[4];
        assertEquals(5, Phone.num(boss, "type"));
        Phone.set(boss, "hp", 40);
        Phone.pageDialog();
        Phone.playUntil("the ending", () -> Phone.state() == 16);
        assertEquals(15, Phone.num(boss, "state"));
        assertEquals(2, Phone.num("GameLevel", "bonusCount"));
        Phone.waitFor("the title", () -> Phone.state() == 3);
        assertEquals(0, Phone.num("GameLevel", "level"));
        assertArrayEquals(new int[] {0, 0, 1, 0, 100, 0, 0, 0, 0, 0, 120, 0, 120, 120}, Phone.record());
    }
}
