/**
 * Static tables read by the loaders and renderers. Most per-level tables are indexed by map number
 * or by twice the map number.
 */
public final class GameData2 {
   /**
    * Eleven values from 10 to 60 in steps of 5. Entry 1 (15) is passed by MovingObject.spawnEffect
    * and entry 4 (30) is used as a render layer in MapRenderer.drawSprites.
    */
   public static short[] stepTable = new short[]{10, 15, 20, 25, 30, 35, 40, 45, 50, 55, 60};
   public static byte stageCount = 6;
   /**
    * Only entries [3] (width) and [4] (height) are read when drawing animated spawns.
    */
   public static short[][] spriteFrames;
   /**
    * A tile value n draws spriteIds[2 * n], so drawTiles reads only the even entries.
    */
   public static short[] spriteIds;
   /**
    * Each animFrames[type][frame] is a run of triples: sprite id, then x and y offsets from the
    * tile centre.
    */
   public static short[][][] animFrames;
   public static short[][][] animSequences;
   public static short[][][][] tileLayers;
   /**
    * In each row, [1] * 24 is drawn as the x position and [0] * 24 as the y position. [2] is the
    * animation type, or -1 for nothing drawn.
    */
   public static short[][] spawns;
   /**
    * Matches the 13 pairs in mapSizes and startPositions and the 13 entries in fileOffsets and
    * objectDefs.
    */
   public static byte mapCount = 13;
   public static long[] timeOffsets = new long[]{
      0L,
      3400L,
      12129L,
      17054L,
      21117L,
      23759L,
      26098L,
      28080L,
      33890L,
      35757L,
      37537L,
      37883L,
      38830L,
      40497L,
      40987L,
      41469L,
      42636L,
      43788L,
      45587L,
      47613L,
      49001L,
      51370L,
      52600L,
      53904L,
      58084L,
      58356L,
      58720L,
      58949L,
      59915L
   };
   /**
    * One (columns, rows) pair per map. For example, map 0 is 55 x 14 = 770 tiles. loadMap also
    * counts this array's length into the map file header, so adding a map moves every tile offset.
    */
   public static byte[] mapSizes = new byte[]{
      55, 14, 55, 14, 55, 14, 55, 14, 55, 14, 55, 14, 55, 14, 55, 14, 56, 10, 56, 10, 56, 9, 56, 22, 27, 10
   };
   /**
    * One (column, row) pair per map, in 24-pixel tiles. Map 0 (2, 12) gives cameraX = 2 * 24 - 100
    * = -52 until updateCamera clamps it to 0, and cameraY = 320 - 12 * 24 = 32.
    */
   public static byte[] startPositions = new byte[]{
      2, 12, 1, 12, 1, 12, 2, 12, 2, 12, 1, 12, 1, 9, 1, 12, 1, 8, 1, 8, 1, 7, 1, 20, 13, 8
   };
   public static long[] fileOffsets = new long[]{
      282L, 594L, 906L, 1158L, 1830L, 2482L, 3124L, 3776L, 4508L, 5640L, 6332L, 7824L, 8366L
   };
   public static long[] dataOffsets = new long[]{
      14L, 640L, 662L, 1050L, 1072L, 1470L, 1494L, 1852L, 1874L, 2212L, 2236L, 2816L, 2840L, 3416L, 3440L, 4016L, 4040L, 4642L, 4668L, 5188L, 5216L, 5776L, 5804L, 6470L, 6502L, 7370L, 7402L, 8244L
   };
   public static byte[][][] tileTypes = new byte[][][]{
      {
         {0, 1, 2},
         {0, 1, 2, 3, 4, 5},
         {0, 1},
         {0},
         {0, 0},
         {0},
         {0, 1, 2},
         {0, 0},
         {0},
         {0},
         {0, 0, 0, 0, 0},
         {0, 1, 2, 3},
         {0, 1, 2, 3, 4, 5, 6, 6, 7, 7, 7},
         {0, 1, 2, 0, 1, 2},
         {0, 1, 2, 3},
         {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16},
         {0, 1, 2, 3, 4, 5},
         {0, 1, 2, 3, 4},
         {0, 1, 2, 3, 4, 5, 6, 7},
         {0, 1, 2, 3, 4, 5, 6, 7},
         {0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5},
         {0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5},
         {0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6},
         {0, 1, 2},
         {0, 1, 1, 2, 3, 4, 5, 5, 5, 5, 5, 5},
         {0, 1}
      },
      {
         {0, 0, 0, 0, 0, 0},
         {0, 0, 0, 0, 0, 0},
         {0, 1, 2, 3, 4, 5},
         {0, 1, 2, 1, 2},
         {0, 0, 0, 0, 1, 2, 2, 3, 3, 4, 5},
         {0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5},
         {0, 1, 2, 3},
         {0, 0, 1, 1, 2, 3, 4},
         {0, 0, 0, 0, 0, 0, 0, 0, 0}
      },
      {
         {0, 0, 0, 0, 0, 0},
         {0, 1, 2},
         {0, 1, 2, 3, 4, 5},
         {0, 0, 1, 1, 1, 2, 2, 3, 4},
         {0, 1, 1, 1, 2, 2, 3, 4, 5},
         {0, 0, 0, 1, 1, 2, 3, 4, 4, 4, 5, 6},
         {0, 1, 2, 3},
         {0, 0, 1, 1, 2, 3, 4},
         {0, 0, 0, 0, 0, 0, 0, 0, 0}
      },
      {{0}, {0, 1, 2}, {0, 1, 1, 2, 2, 3, 3, 4, 5, 6, 7}, {0, 1, 2, 3}, {0, 0, 1, 1, 2, 3}, {0, 0, 0, 0, 0, 0, 0, 0, 0}},
      {{0}, {0}, {0, 1, 2}, {0, 1, 2, 3, 4, 5}, {0, 1, 2, 3, 4}, {0, 1, 2}, {0, 0, 0, 0, 0, 0, 0, 0, 0}},
      {{0}, {0, 1, 2}, {0, 1, 2, 3, 4, 5}, {0, 1, 1, 2, 3, 3, 4}, {0, 1, 2, 3}, {0, 1, 2, 3, 4}, {0, 0, 0, 0, 0, 0, 0, 0, 0, 0}},
      {
         {0},
         {0, 1, 2, 3, 4, 5},
         {0},
         {0},
         {0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
         {0, 0},
         {0},
         {0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1},
         {0, 1, 0, 1, 0, 1},
         {0, 1, 2, 3},
         {0, 1, 2, 3},
         {0, 1, 2, 3, 4},
         {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}
      },
      {{0, 1}, {0, 1}, {0, 1}},
      {{0, 1}},
      {{0, 1}, {0}},
      {{0, 1, 2, 3, 4, 5, 6}},
      {{0, 1}},
      {{0, 1, 2, 3, 4, 5}},
      {{0}},
      {{0, 0, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2}, {0, 0, 1, 1, 2}, {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}},
      {{0, 1, 2}},
      {{0}, {0, 1, 0, 1, 0, 1, 0}},
      {{0}},
      {{0}},
      {{0}},
      {{0}},
      {{0}},
      {{0}}
   };
   public static short[][][] objectDefs = new short[][][]{
      {
         {6, 1, 15, 12, 0},
         {6, 1, 50, 12, 0},
         {6, 0, 27, 8, 36},
         {0, 0, 34, 9, 36},
         {0, 0, 45, 12, 36}
      },
      {{6, 1, 11, 12, 0}, {6, 1, 29, 7, 0}, {6, 0, 42, 12, 36}, {0, 0, 53, 12, 36}},
      {{7, 1, 8, 12, 0}, {1, 0, 28, 6, 36}, {1, 0, 38, 6, 36}},
      {{7, 1, 20, 10, 0}, {7, 1, 50, 12, 0}, {7, 0, 9, 12, 36}, {1, 0, 37, 10, 36}},
      {{7, 1, 34, 9, 0}, {7, 1, 50, 12, 0}, {7, 0, 16, 12, 36}, {7, 0, 23, 9, 36}},
      {{7, 1, 11, 12, 0}, {7, 1, 50, 8, 0}, {0, 0, 28, 12, 36}, {1, 0, 35, 12, 36}, {7, 0, 41, 8, 36}},
      {{7, 1, 11, 9, 0}, {7, 1, 52, 12, 0}, {7, 0, 26, 9, 36}, {0, 0, 39, 12, 36}},
      {
         {2, 0, 14, 12, 0},
         {2, 0, 31, 9, 0},
         {3, 0, 13, 12, 0},
         {3, 0, 30, 9, 0},
         {6, 0, 8, 12, 36},
         {6, 0, 23, 9, 36},
         {0, 0, 34, 9, 36},
         {6, 0, 43, 12, 36},
         {6, 0, 48, 12, 36}
      },
      {
         {2, 0, 19, 8, 0},
         {2, 0, 34, 8, 0},
         {2, 0, 52, 8, 0},
         {3, 0, 18, 8, 0},
         {3, 0, 33, 8, 0},
         {3, 0, 51, 8, 0},
         {7, 0, 5, 8, 36},
         {7, 0, 12, 8, 36},
         {1, 0, 27, 8, 36},
         {7, 0, 40, 8, 36},
         {7, 0, 46, 8, 36}
      },
      {{4, 1, 10, 8, 0}, {4, 1, 25, 8, 0}, {4, 1, 50, 8, 0}, {6, 0, 18, 8, 36}, {6, 0, 43, 8, 36}},
      {
         {4, 1, 10, 7, 0},
         {4, 1, 21, 7, 0},
         {4, 1, 48, 7, 0},
         {3, 0, 16, 7, 0},
         {3, 0, 34, 7, 0},
         {3, 0, 41, 7, 0},
         {6, 0, 28, 7, 36}
      },
      {{0, 0, 13, 20, 36}, {0, 0, 26, 6, 36}, {0, 0, 45, 6, 36}, {0, 0, 46, 13, 36}, {1, 0, 5, 13, 36}, {1, 0, 13, 6, 36}, {1, 0, 34, 6, 36}, {1, 0, 41, 13, 36}, {1, 0, 34, 20, 36}},
      {{5, 1, 16, 8, 0}}
   };
   public static short[][] itemDefs = new short[][]{
      {0, 80, 2, 40, 10},
      {1, 120, 2, 40, 30},
      {2, 1, 0, 20, 30},
      {3, 1, 5, 10, 20},
      {4, 120, 2, 35, 50},
      {5, 4000, 3, 25, 100},
      {6, 160, 2, 40, 20},
      {7, 200, 2, 40, 40}
   };
   /**
    * MovingObject.loadStats reads each row as [0] x, [1] y, [3] direction, [4] maxFrames, [5]
    * state and [6] stepSize. [2] is not read there.
    */
   public static short[][][] enemyDefs = new short[][][]{
      {
         {756, 324, 0, -1, 75, 1, 2}
      },
      {
         {324, 468, 0, -1, 60, 1, 2}, {108, 300, 0, -1, 60, 1, 2}, {1260, 300, 0, -1, 60, 1, 2}, {636, 468, 0, -1, 60, 1, 2}
      }
   };
}
