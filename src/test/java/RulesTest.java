/*
 * Checks the rules the other tests lean on, in name order on one running game. It covers the
 * level-up surplus and cap, the solid, walkable and free tests on level 0's tiles, and the draw
 * order seen through a screen pixel. It also covers the camera clamps on level 8, and reloading a
 * level image after its slot is emptied. The last two tests leave play through the pause menu and
 * continue other levels from the title.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Array;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The rules the jobs rest on: level-ups, collision values, draw order, the camera clamps and the
 * sprite images a level load reads.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RulesTest {
    @BeforeClass
    public static void start() {
        Phone.start();
        Phone.continueAt(0, 0, 0, new int[4], 120, 0);
        Phone.pageDialog();
    }

    private static int[] stats() {
        return new int[] {Phone.num("Role", "playerLevel"), Phone.num("Role", "skillPoints"), Phone.num("Role", "exp"),
            Phone.num("Role", "nextLevelThreshold"), Phone.num("Role", "maxHp"), Phone.num("Role", "hp")};
    }

    @Test
    public void a_levelUpCarriesTheSurplusAndStopsAtTheCap() {
        // 130 exp against the saved threshold of 100 lifts player level from 1 to 2.
        Phone.set("Role", "exp", 130);
        Phone.waitFor("a level-up", () -> Phone.num("Role", "playerLevel") == 2);
        // After the level-up: 1 skill point, surplus 130 - 100 = 30 kept, threshold 120, and max
        // and current HP both 130.
        assertArrayEquals(new int[] {2, 1, 30, 120, 130, 130}, stats());
        assertEquals(130, Phone.num("Role", "maxMagic"));
        Phone.waitFor("standing", () -> Phone.num("Role", "state") == 0);
        // At level 13, exp of 500 is far past the threshold of 120, yet nothing changes, so 13 is
        // the cap.
        Phone.set("Role", "playerLevel", 13);
        Phone.set("Role", "exp", 500);
        Phone.frames(5);
        assertArrayEquals(new int[] {13, 1, 500, 120, 130, 130}, stats());
    }

    @Test
    public void b_collisionValuesDecideSolidWalkableAndFree() throws Exception {
        Object view = Phone.get("GameLevel", "view");
        // Level-0 tile coordinates, one tile per collision value. Each is probed at its centre, so
        // tile (3, 5) is tested at (84, 132).
        int[][] tiles = {{3, 5}, {3, 12}, {5, 9}, {20, 2}};
        String[] tests = {"isSolid", "isWalkable", "isFreeTile"};
        // For each tile, in order: isSolid, isWalkable, isFreeTile.
        boolean[][] expected = {{false, true, true}, {false, false, false}, {true, false, false}, {false, true, false}};
        for (int t = 0; t < tiles.length; t++) {
            for (int k = 0; k < tests.length; k++) {
                Method m = view.getClass().getMethod(tests[k], int.class, int.class);
                assertEquals("value " + t + " " + tests[k], expected[t][k], m.invoke(view, tiles[t][0] * 24 + 12, tiles[t][1] * 24 + 12));
            }
        }
        Method walkable = view.getClass().getMethod("isWalkable", int.class, int.class);
        // Row 20 lies below the 14-row map, and x 12 there still counts as walkable.
        assertEquals(true, walkable.invoke(view, 12, 20 * 24));
    }

    @Test
    public void c_decorationsAreDrawnOverTilesQueuedAfterThem() {
        assertEquals(0, Phone.num("MapRenderer", "cameraX"));
        // The 320 px view ends at the bottom of level 0's 14 rows, so cameraY = 336 - 320 = 16.
        assertEquals(14 * 24 - 320, Phone.num("MapRenderer", "cameraY"));
        Phone.frames(2);
        // Screen y is world y minus cameraY minus 40, so the centre of tile (5, 12) is read at
        // screen (132, 252).
        assertEquals(0x146e28, Phone.pixel(5 * 24 + 12, 12 * 24 + 12 - (14 * 24 - 320) - 40));
    }

    @Test
    public void d_cameraStopsAtTheMapsRightEdgeAndAShortMapGoesNegative() {
        Phone.quitToTitle();
        // Level 8 is 10 rows tall, so cameraY = 240 - 320 = -80.
        Phone.continueAt(8, 0, 0, new int[4], 400, 0);
        Phone.pageDialog();
        assertEquals(10 * 24 - 320, Phone.num("MapRenderer", "cameraY"));
        // The player is carried right at the camera's pace, short of the exit bounds.
        for (int i = 0; i < 200; i++) {
            if (Phone.state() == 12) {
                Phone.pageDialog();
            }
            // Each frame the player is set 200 px right of the camera, which drags it right. The
            // 1290 cap keeps the player short of the exit.
            Phone.set("Role", "x", Math.min(Phone.num("MapRenderer", "cameraX") + 200, 1290));
            Phone.frames(1);
        }
        // The camera stops at 56 * 24 - 240 - 8 = 1096.
        assertEquals(56 * 24 - 240 - 8, Phone.num("MapRenderer", "cameraX"));
    }

    @Test
    public void e_aLevelLoadReadsPastTheImagesItAlreadyHolds() {
        Phone.quitToTitle();
        Object images = Phone.get("GameData", "regionImages");
        // Slot 5 is emptied before level 1 loads, so the check below proves the load filled it
        // again.
        Array.set(images, 5, null);
        Phone.continueAt(1, 0, 0, new int[4], 120, 0);
        int[] rgb = new int[1];
        ((Image) Phone.at(images, 5)).getRGB(rgb, 0, 1, 0, 0, 1, 1);
        // The top-left pixel of the reloaded image is compared with its colour, alpha masked off.
        assertEquals(0xfa8c14, rgb[0] & 0xffffff);
    }
}
