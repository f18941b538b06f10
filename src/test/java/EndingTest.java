import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Job 13: the last level's boss and exit lead to the ending, then the title and a new record; and
 * the boss's lunge that it rests on.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EndingTest {
    @BeforeClass
    public static void start() {
        Phone.start();
    }

    @Test
    public void a_lastLevelEndsInTheEndingThenTheTitleWithANewGameRecord() {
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

    @Test
    public void b_bossLungeStepsOneFrameATick() throws Exception {
        Phone.continueAt(12, 2, 0, new int[4], 400, 0);
        // The dialog is up, so the level stands still; the boss is stepped here as updateAll
        // steps it when it comes back and lunges.
        Object boss = Phone.enemies()[4];
        Method lunge = boss.getClass().getMethod("setAction", int.class, int.class);
        Method update = boss.getClass().getDeclaredMethod("update");
        update.setAccessible(true);
        Phone.set(boss, "nearPlayer", true);
        Phone.set(boss, "facingRight", true);
        Phone.set(boss, "posX", Phone.num("Role", "x") + 400);
        lunge.invoke(boss, 23, 4);
        int ticks = 0;
        while (Phone.num(boss, "state") == 23 && ticks < 20) {
            update.invoke(boss);
            ticks++;
        }
        assertEquals(11, ticks);
        assertEquals(35, Phone.num(boss, "state"));
    }
}
