/*
 * Holds the game's static tables, loads binary sprite and map data and packed images from bundled
 * resources, and queues draw commands in parallel arrays. loadResources fills spriteFrames,
 * frameBoxes and framePieces, and loadImages fills regionImages. These must be loaded before
 * addFrameSprites, getFrameData or drawItem read them. addFrameSprites splits one animation frame
 * into pieces and passes each to addItem. addItem writes an image entry into the slot at ringIndex
 * and records that slot in recentIndices. drawItem later draws a slot by its shape type, and for
 * images drawSprite clips one rectangle out of a whole region image, after any rotation or
 * mirroring.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * <p>封装资源管理及画指令,位图,文字</p>
 */
public final class GameData {

    static{
        // Each call asks for the default face, plain style, at one of three sizes and discards the
        // result; a static block runs once, when the class is first initialised.
        Font.getFont(0,0, Font.SIZE_SMALL);
        Font.getFont(0,0, Font.SIZE_MEDIUM);
        Font.getFont(0,0, Font.SIZE_LARGE);
    }

    /**
     * Eleven values from 10 to 60 in steps of 5. Entry 1 (15) is passed by MovingObject.draw
     * and entry 4 (30) is used as a render layer in MapRenderer.drawSprites.
     */
    public static short[] drawLayers = new short[]{10, 15, 20, 25, 30, 35, 40, 45, 50, 55, 60};
    public static byte stageCount = 6;
    /**
     * Filled by loadResources. Each row holds an image index into regionImages, source x, source
     * y, width, height and, when the row has six values, a transform code from 0 to 7 that
     * drawSprite reads.
     */
    public static short[][] spriteFrames;
    public static short[] spriteIds;
    public static short[][][] animFrames;
    /**
     * Indexed by model and action, with four values per frame; getFrameData reads them as one
     * group.
     */
    public static short[][][] frameBoxes;
    /**
     * Indexed by model, action and frame; each innermost row is a run of triples read by
     * addFrameSprites.
     */
    public static short[][][][] framePieces;
    /**
     * Replaced on each loadMapLayer call with the table read at the chosen layer's offset.
     */
    public static short[][] spawns;
    /**
     * Matches the 13 pairs in mapSizes and startPositions and the 13 entries in fileOffsets and
     * enemySpawns.
     */
    public static byte mapCount = 13;
    /**
     * Twenty-nine offsets bound twenty-eight images stored back to back in mapedit.spg; image i
     * spans imageOffsets[i] up to imageOffsets[i + 1]. Example: image 1 is 12129 - 3400 = 8729
     * bytes.
     */
    public static long[] imageOffsets = new long[]{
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
     * Pair k sits at entries 2k and 2k + 1; for example, the last pair is 27, 10.
     */
    public static byte[] mapSizes = new byte[]{
        55, 14, 55, 14, 55, 14, 55, 14, 55, 14, 55, 14, 55, 14, 55, 14, 56, 10, 56, 10, 56, 9, 56, 22, 27, 10
    };
    /**
     * Laid out as pairs in the same way as mapSizes, so pair k is at entries 2k and 2k + 1.
     */
    public static byte[] startPositions = new byte[]{
        2, 12, 1, 12, 1, 12, 2, 12, 2, 12, 1, 12, 1, 9, 1, 12, 1, 8, 1, 8, 1, 7, 1, 20, 13, 8
    };
    /**
     * loadMapLayer uses entry layer - 1 for layers 1 to 13, and offset 0 for layer 0. Example:
     * layer 3 skips 906 bytes.
     */
    public static long[] fileOffsets = new long[]{
        282L, 594L, 906L, 1158L, 1830L, 2482L, 3124L, 3776L, 4508L, 5640L, 6332L, 7824L, 8366L
    };
    /**
     * loadImages reads only the odd entries, at 2 * mapId + 1, so map ids 0 to 13 stay in range.
     * Entry 1 (640) is the base that the loadAll path skips from.
     */
    public static long[] dataOffsets = new long[]{
        14L, 640L, 662L, 1050L, 1072L, 1470L, 1494L, 1852L, 1874L, 2212L, 2236L, 2816L, 2840L, 3416L, 3440L, 4016L, 4040L, 4642L, 4668L, 5188L, 5216L, 5776L, 5804L, 6470L, 6502L, 7370L, 7402L, 8244L
    };
    /**
     * Indexed by model, then action. getFrameData uses only a row's length, as the number of
     * frames that action has.
     */
    public static byte[][][] frameSequences = new byte[][][]{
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
    public static short[][][] enemySpawns = new short[][][]{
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
    /**
     * The first value of each row equals that row's index, from 0 to 7.
     */
    public static short[][] enemyStats = new short[][]{
        {0, 80, 2, 40, 10},
        {1, 120, 2, 40, 30},
        {2, 1, 0, 20, 30},
        {3, 1, 5, 10, 20},
        {4, 120, 2, 35, 50},
        {5, 4000, 3, 25, 100},
        {6, 160, 2, 40, 20},
        {7, 200, 2, 40, 40}
    };
    public static short[][][] movingObjectDefs = new short[][][]{
        {
            {756, 324, 0, -1, 75, 1, 2}
        },
        {
            {324, 468, 0, -1, 60, 1, 2}, {108, 300, 0, -1, 60, 1, 2}, {1260, 300, 0, -1, 60, 1, 2}, {636, 468, 0, -1, 60, 1, 2}
        }
    };

    /**图片文件名*/
    private static final String[] imageNames = new String[]{"logo", "menu", "UI_1_1", "UI_2", "UI_3", "shan_yuan", "shan_yuan2", "shan_jin", "shui_yuan",
        "shui_jin", "yuan", "title", "intro", "UI_1_2", "ability", "band", "blueBall", "grayBall", "rect", "yes", "no"};
    private static final byte[] transparentImages = new byte[]{
        11, 11, 20, 20, 20, 20, 20, 11
        , 20, 11, 11, -1, -1};

    /**
     * Builds the path /images/<name>.png from imageNames. Any exception, including an index
     * outside the 21 names (the lookup is inside the try), is printed and gives null.
     */
    public static Image loadImage(byte imageIdx) {
        Image image = null;
        try {
            image = Image.createImage("/images/" + imageNames[imageIdx] + ".png");
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("loadImage error ---" + imageIdx);
        }
        return image;
    }

    /**无顺序绘图*/
    public static final int MAX_DRAW_ITEMS = 300;
    /*当前描述缓冲区指针*/
    public static int ringIndex = 0;
    /*最后一个要绘制的元素*/
    public static int[] recentIndices = new int[MAX_DRAW_ITEMS];
    /*当前描述索引*/
    public static short recentCount = 0;
    /*原点与图块尺寸*/
    public static short[] originXs = new short[MAX_DRAW_ITEMS],
            originYs = new short[MAX_DRAW_ITEMS],
            offsetXs = new short[MAX_DRAW_ITEMS],
            offsetYs = new short[MAX_DRAW_ITEMS],
            /*绘制的起点和终点*/
            posXs = new short[MAX_DRAW_ITEMS],
            posYs = new short[MAX_DRAW_ITEMS],
            /*矩形的宽高*/
            sizeWs = new short[MAX_DRAW_ITEMS],
            sizeHs = new short[MAX_DRAW_ITEMS],
            /*圆角高宽*/
            arcWs = new short[MAX_DRAW_ITEMS],
            arcHs = new short[MAX_DRAW_ITEMS],
            layers = new short[MAX_DRAW_ITEMS],
            /*IMAGE的索引*/
            imageIds = new short[MAX_DRAW_ITEMS];
    /*绘制模式参量*/
    public static int[] params = new int[MAX_DRAW_ITEMS];
    /*图像动画的额外参数*/
    public static byte[] flags = new byte[MAX_DRAW_ITEMS];
    /*指定图形是否要填充*/
    public static boolean[] filled = new boolean[MAX_DRAW_ITEMS];
    /*绘制图形时对应的颜色*/
    public static int[] colors = new int[MAX_DRAW_ITEMS];
    /*要绘制的字符串*/
    public static String[] texts = new String[MAX_DRAW_ITEMS];
    /*绘制类型:0-圆形圆角矩形;1-矩形;2-圆形圆弧;3-直线;4-DRAWSTRING;5-自定义;6-DRAW_IMAGE*/
    public static byte[] shapeTypes = new byte[MAX_DRAW_ITEMS];
    /*附加模式*/
    public static byte[] modes = new byte[MAX_DRAW_ITEMS];

    /**
     *<p>添加绘图元素<p>
     *
     */
    public static void addItem(int itemIdx, int posX, int posY, int originX, int originY, int sizeW, int sizeH, int paramMode, byte parameter, int layer, byte shapeType, boolean onscreenOnly) {
        // isOnScreen knows only anchors 3, 20 and 36 and returns false for any other. An item with
        // another anchor is therefore kept only when onscreenOnly is false. isOnScreen is
        // evaluated first either way.
        if (isOnScreen(posX, posY, sizeW, sizeH, paramMode) || !onscreenOnly) {
            // The slot at ringIndex is overwritten, whatever it held. For shape type 6, drawItem
            // later reads only imageIds, posXs, posYs, params and flags from it.
            imageIds[ringIndex] = (short) itemIdx;
            posXs[ringIndex] = (short) posX;
            posYs[ringIndex] = (short) posY;
            originXs[ringIndex] = (short) originX;
            originYs[ringIndex] = (short) originY;
            // The sizes go into offsetXs and offsetYs, not sizeWs and sizeHs. drawSprite takes the
            // drawn size from spriteFrames instead.
            offsetXs[ringIndex] = (short) sizeW;
            offsetYs[ringIndex] = (short) sizeH;
            params[ringIndex] = paramMode;
            flags[ringIndex] = parameter;
            layers[ringIndex] = (short) layer;
            // shapeTypes is always 6, so drawItem takes the bitmap branch. The caller's shapeType
            // argument is kept separately in modes.
            shapeTypes[ringIndex] = 6;
            modes[ringIndex] = shapeType;
            // Must come last: it moves ringIndex to the next slot, so every write above has to
            // target the current one.
            pushRingIndex();
        }
    }

    /**
     *<p>添加一帧绘图元素<p>
     *
     */
    public static void addFrameSprites(int modelId, int actionId, int posX, int posY, byte frameId, boolean facingRight, int layer, boolean useHint, boolean onscreenOnly) {
        // framePieces rows hold triples of spriteFrames index, x offset and y offset. spriteFrames
        // rows hold image index, source x, source y, width, height and an optional transform.
        int itemCount = framePieces[modelId][actionId][frameId].length / 3;
        // A row with fewer than three values gives a count of 0, which is raised to 1 so that one
        // item is still added. A one-value row then takes the zero-offset branch below.
        int calcOffsetX = 0;
        
        if (itemCount == 0) {
            itemCount = 1;
        }
        
        for (int i = 0; i < itemCount; i++) {
            int shapeType = 0;
            short calcOffsetY,cropX,cropY;
            
            // A single-value row places its piece at posX, posY with zero size. Its value is still
            // used as the spriteFrames index in the checks and in the addItem call below.
            if (framePieces[modelId][actionId][frameId].length == 1) {
                calcOffsetX = calcOffsetY = cropX = cropY = 0;
            } else {
                // When facingRight is false the piece is drawn mirrored (drawMode 1), so its x offset
                // is reflected about posX and moved left by its drawn width. Frames with transform
                // 1 or 3 are turned a quarter turn, so their drawn width is the source height at
                // index 4. Example: offset 5 and width 10 give -15, so the piece covers -15 to -5
                // instead of 5 to 15.
                if (!facingRight) {
                    short spriteId = framePieces[modelId][actionId][frameId][i * 3];
                    if ((spriteFrames[spriteId].length == 6) && ((spriteFrames[spriteId][5] == 1) || (spriteFrames[spriteId][5] == 3))) {
                        // The quarter-turned case subtracts the source height (index 4) instead of
                        // the width. This matches drawSprite, which swaps the clip width and
                        // height for those transforms.
                        calcOffsetX = -framePieces[modelId][actionId][frameId][i * 3 + 1] - spriteFrames[framePieces[modelId][actionId][frameId][i * 3]][4];
                    } else {
                        calcOffsetX = -framePieces[modelId][actionId][frameId][i * 3 + 1] - spriteFrames[framePieces[modelId][actionId][frameId][i * 3]][3];
                    }
                } else {
                    calcOffsetX = framePieces[modelId][actionId][frameId][i * 3 + 1];
                }

                calcOffsetY = framePieces[modelId][actionId][frameId][i * 3 + 2];
                // The source width and height are passed on only as the size for addItem's
                // on-screen test.
                cropX = spriteFrames[framePieces[modelId][actionId][frameId][i * 3]][3];
                cropY = spriteFrames[framePieces[modelId][actionId][frameId][i * 3]][4];
            }

            // When useHint is set, pieces cut from image 11 or image 20 get mode 1; addItem stores
            // that mode in modes.
            if (((spriteFrames[framePieces[modelId][actionId][frameId][i * 3]][0] == 11) || (spriteFrames[framePieces[modelId][actionId][frameId][i * 3]][0] == 20)) && (useHint)) {
                shapeType = 1;
            }
            
            // Anchor 20 is Graphics.TOP | LEFT (16 | 4). The last byte is 1 when facing left,
            // which drawSprite treats as a request to mirror.
            addItem(framePieces[modelId][actionId][frameId][i * 3], (posX + calcOffsetX), (posY + calcOffsetY),
                    0, 0, cropX, cropY, 20, facingRight ? (byte)0 : (byte)1, layer,(byte) shapeType, onscreenOnly);
        }

    }

    /**
     * Shows one rectangle of a region image. The clip is set to the destination rectangle, and
     * then the whole image, rotated or mirrored if needed, is drawn shifted so that the wanted
     * rectangle lands at x, y.
     */
    private static void drawSprite(Graphics g, short spriteIdx, short x, short y, int anchor, byte drawMode) {
        int transform = 0;
        int spriteWidth, spriteHeight,
                calcX, calcY;
        short cropX, cropY;
        if (spriteFrames[spriteIdx].length > 5) {
            transform = spriteFrames[spriteIdx][5];
        }

        // 镜像绘制时换算图块的变换编号
        if (drawMode == 1) {
            // Each code becomes its mirrored counterpart, for example 1 (ROT270) becomes 6
            // (MIRROR_ROT270). Codes 6 and 7 match no branch, so mirroring leaves them as they
            // are.
            if (transform == 0) {
                transform = 4;
            } else if (transform == 1) {
                transform = 6;
            } else if (transform == 2) {
                transform = 5;
            } else if (transform == 3) {
                transform = 7;
            } else if (transform == 4) {
                transform = 0;
            } else if (transform == 5) {
                transform = 2;
            }
        }

        // The full image size is needed because rotating or flipping the whole image moves the
        // source rectangle, and its new corner is measured from the opposite edge.
        spriteWidth = regionImages[spriteFrames[spriteIdx][0]].getWidth();
        spriteHeight = regionImages[spriteFrames[spriteIdx][0]].getHeight();
        calcX = spriteFrames[spriteIdx][1];
        calcY = spriteFrames[spriteIdx][2];
        cropX = spriteFrames[spriteIdx][3];
        cropY = spriteFrames[spriteIdx][4];
        int transMode = 0;

        // Each branch puts the rectangle's top-left corner within the transformed image into calcX
        // and calcY. Quarter turns also swap the clip width and height. Example, transform 2 on a
        // 100-wide image with x 10 and width 20: calcX = 100 - 10 - 20 = 70.
        if (transform != 0) {
            if (transform == 1) {
                calcX = spriteFrames[spriteIdx][2];
                calcY = spriteWidth - spriteFrames[spriteIdx][1] - spriteFrames[spriteIdx][3];
                cropX = spriteFrames[spriteIdx][4];
                cropY = spriteFrames[spriteIdx][3];
                transMode = Sprite.TRANS_ROT270;
            } else if (transform == 2) {
                calcX = spriteWidth - spriteFrames[spriteIdx][1] - spriteFrames[spriteIdx][3];
                calcY = spriteHeight - spriteFrames[spriteIdx][2] - spriteFrames[spriteIdx][4];
                transMode = Sprite.TRANS_ROT180;
            } else if (transform == 3) {
                calcX = spriteHeight - spriteFrames[spriteIdx][2] - spriteFrames[spriteIdx][4];
                calcY = spriteFrames[spriteIdx][1];
                cropX = spriteFrames[spriteIdx][4];
                cropY = spriteFrames[spriteIdx][3];
                transMode = Sprite.TRANS_ROT90;
            } else if (transform == 4) {
                calcX = spriteWidth - spriteFrames[spriteIdx][1] - spriteFrames[spriteIdx][3];
                transMode = Sprite.TRANS_MIRROR;
            } else if (transform == 5) {
                calcY = spriteHeight - spriteFrames[spriteIdx][2] - spriteFrames[spriteIdx][4];
                transMode = Sprite.TRANS_MIRROR_ROT180;
            } else if (transform == 6) {
                calcX = spriteHeight - spriteFrames[spriteIdx][2] - spriteFrames[spriteIdx][4];
                calcY = spriteWidth - spriteFrames[spriteIdx][1] - spriteFrames[spriteIdx][3];
                cropX = spriteFrames[spriteIdx][4];
                cropY = spriteFrames[spriteIdx][3];
                transMode = Sprite.TRANS_MIRROR_ROT270;
            } else if (transform == 7) {
                calcX = spriteFrames[spriteIdx][2];
                calcY = spriteFrames[spriteIdx][1];
                cropX = spriteFrames[spriteIdx][4];
                cropY = spriteFrames[spriteIdx][3];
                transMode = Sprite.TRANS_MIRROR_ROT90;
            }
        }

        // The clip is the destination rectangle, so only the chosen rectangle of the whole image
        // appears.
        g.setClip(x, y, cropX, cropY);
      
        
        if (transMode == 0) {
            // Untransformed images are drawn with anchor 0, which MIDP treats as top-left. The
            // transformed branch passes the caller's anchor.
            g.drawImage(regionImages[spriteFrames[spriteIdx][0]], x - calcX, y - calcY, 0);
        } else {
            g.drawRegion(regionImages[spriteFrames[spriteIdx][0]], 0, 0, regionImages[spriteFrames[spriteIdx][0]].getWidth(), regionImages[spriteFrames[spriteIdx][0]].getHeight(), transMode,
                    x - calcX, y - calcY, anchor);
        }
        
        // Resets the clip to the 240 by 320 area at the camera position, the same area that
        // isOnScreen tests against.
        g.setClip(MapRenderer.cameraX, MapRenderer.cameraY, 240, 320);

    }

    /**
     * Tests the item's box against the 240 by 320 view at MapRenderer.cameraX and cameraY. The
     * anchor tells where x and y sit on the box.
     */
    private static boolean isOnScreen(int x, int y, int width, int height, int anchor) {
        switch (anchor) {
            // Anchor 3 is HCENTER | VCENTER, so x and y are the centre and half sizes are used.
            // Example: width 30 at x 100 with the camera at 120: 100 + 15 + 1 = 116 is not above
            // 120, so this test fails.
            case 3:
                if (((x + (width >> 1) + 1) > MapRenderer.cameraX) && (((x - (width >> 1)) < (MapRenderer.cameraX + 240)) && ((y + (height >> 1) + 1) > MapRenderer.cameraY)
                        && (((y - (height >> 1)) < (MapRenderer.cameraY + 320))))) {
                    return true;
                }
                break;
            // Anchor 20 is TOP | LEFT. Example: with the camera at x 100 and width 30, x must lie
            // strictly between 70 and 340.
            case 20:
                if (((x - MapRenderer.cameraX) > -width) && (((x - MapRenderer.cameraX) < 240) && ((y - MapRenderer.cameraY) > -height)
                        && (((y - MapRenderer.cameraY) < 320)))) {
                    return true;
                }
                break;
            // Anchor 36 is BOTTOM | LEFT, so y is the bottom edge. y - cameraY must be above 0 and
            // below 320 + height. Example: height 40 with the camera at y 0 accepts y up to 359.
            case 36:
                if (((x - MapRenderer.cameraX) > -width) && (((x - MapRenderer.cameraX) < 240) && ((y - MapRenderer.cameraY) > 0)
                        && (((y - MapRenderer.cameraY) < (320 + height))))) {
                    return true;
                }
                break;
        }
        // Reached for any other anchor, or when the box lies outside the view.
        return false;
    }

    /**
     * Treats both positions as box centres. The boxes count as overlapping when the centre
     * distance on each axis is at most the average size, rounded down, so touching edges count.
     * Example: x 0 width 10 and x 9 width 8 give 9 <= 9, which is true.
     */
    public static boolean overlaps(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        if ((Math.abs(x1 - x2) <= (w1 + w2) / 2) && (Math.abs(y1 - y2) <= (h1 + h2) / 2)) {
            return true;
        }
        return false;
    }

   
    public static void drawText(Graphics g, String text, int x, int y, int anchor, int rgbColor) {
        g.setColor(rgbColor);
        g.drawString(text, x, y, anchor);
    }

    public static final void drawOutlinedText(Graphics g, String drawstr, int x, int y, int anchor, int colour, int bcolour) {
        // The small font stays set on g after this returns.
        g.setFont(Font.getFont(0, 0, Font.SIZE_SMALL));
        // Four copies in the border colour, shifted one pixel up, left, down and right, form the
        // outline. The main colour is then drawn on top at x, y.
        g.setColor(bcolour);
        g.drawString(drawstr, x, y - 1, anchor);
        g.drawString(drawstr, x - 1, y, anchor);
        g.drawString(drawstr, x, y + 1, anchor);
        g.drawString(drawstr, x + 1, y, anchor);
        g.setColor(colour);
        g.drawString(drawstr, x, y, anchor);
    }

    /**
     * recentIndices keeps the order of the first 300 additions only; later ones still fill ring
     * slots but are not listed. When ringIndex wraps to 0, addition 301 overwrites slot 0.
     */
    private static void pushRingIndex() {
        if (recentCount < MAX_DRAW_ITEMS) {
            recentIndices[recentCount++] = ringIndex;
        }
        
        ringIndex++;
        
        if (ringIndex == MAX_DRAW_ITEMS) {
            ringIndex = 0;
        }

    }

    public static final void drawItem(Graphics g, int itemIdx) {
        switch (shapeTypes[itemIdx]) {
            case 0://圆形圆角矩形
                {
                    int adjustY = posYs[itemIdx];
                    // Any anchor value other than 20 makes posYs the bottom edge, so the top is
                    // found by subtracting the height. Example: y 100, height 30 gives a top of
                    // 70.
                    if (params[itemIdx] != 20) {
                        adjustY = posYs[itemIdx] - sizeHs[itemIdx];
                    }
                    g.setColor(colors[itemIdx]);
                    if (filled[itemIdx]) {
                        g.fillRoundRect(posXs[itemIdx], adjustY, sizeWs[itemIdx], sizeHs[itemIdx], arcWs[itemIdx], arcHs[itemIdx]);
                    } else {
                        g.drawRoundRect(posXs[itemIdx], adjustY, sizeWs[itemIdx], sizeHs[itemIdx], arcWs[itemIdx], arcHs[itemIdx]);
                    }
                    return;
                }
            case 1://矩形
                {
                    int adjustY = posYs[itemIdx];
                    if (params[itemIdx] != 20) {
                        adjustY = posYs[itemIdx] - sizeHs[itemIdx];
                    }

                    g.setColor(colors[itemIdx]);
                    if (filled[itemIdx]) {
                        g.fillRect(posXs[itemIdx], adjustY, sizeWs[itemIdx], sizeHs[itemIdx]);
                    } else {
                        g.drawRect(posXs[itemIdx], adjustY, sizeWs[itemIdx], sizeHs[itemIdx]);
                    }
                    return;
                }
            case 2://圆弧
                {
                    // Despite its name, this holds the top y of the arc's bounding box, found in
                    // the same way as for the rectangles above.
                    int octant = posYs[itemIdx];
                    if (params[itemIdx] != 20) {
                        octant = posYs[itemIdx] - sizeHs[itemIdx];
                    }

                    g.setColor(colors[itemIdx]);
                    if (filled[itemIdx]) {
                        // For arcs, arcWs and arcHs act as the start angle and the arc angle in
                        // degrees.
                        g.fillArc(posXs[itemIdx], octant, sizeWs[itemIdx], sizeHs[itemIdx], arcWs[itemIdx], arcHs[itemIdx]);
                    } else {
                        g.drawArc(posXs[itemIdx], octant, sizeWs[itemIdx], sizeHs[itemIdx], arcWs[itemIdx], arcHs[itemIdx]);
                    }
                    return;
                }
            case 3://画线
                g.setColor(colors[itemIdx]);
                // For lines, sizeWs and sizeHs hold the end point, not a size.
                g.drawLine(posXs[itemIdx], posYs[itemIdx], sizeWs[itemIdx], sizeHs[itemIdx]);
                return;
            case 4://写字符串
                drawText(g, texts[itemIdx], posXs[itemIdx], posYs[itemIdx], params[itemIdx], colors[itemIdx]);
                return;
            case 5://自定义绘图
                return;
            case 6://画位图
                // An exception from drawSprite is printed here, and drawItem returns normally.
                try {
                    drawSprite(g, imageIds[itemIdx], posXs[itemIdx], posYs[itemIdx], params[itemIdx], flags[itemIdx]);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    System.out.println("draw image error");
                }
                return;
        }
    }

    /**
     * 返回5个元素:前4个取自动画序列中的该帧数据,第5个为第0个与第2个之和
     */
    public static short[] getFrameData(int modelId, int actionId, int frameIdx) {
        // An out-of-range frame index falls back to frame 0. It is checked against both the
        // frameSequences row and the frameBoxes row, which has four entries per frame. Example:
        // frame 2 reads entries 8 to 11.
        if (frameIdx >= frameSequences[modelId][actionId].length) {
            frameIdx = 0;
        }

        if ((4 * frameIdx) >= frameBoxes[modelId][actionId].length) {
            frameIdx = 0;
        }

        // A new array is made on each call, so callers may change it freely.
        short[] dataArr = new short[5];
        dataArr[0] = frameBoxes[modelId][actionId][4 * frameIdx];
        dataArr[1] = frameBoxes[modelId][actionId][4 * frameIdx + 1];
        dataArr[2] = frameBoxes[modelId][actionId][4 * frameIdx + 2];
        dataArr[3] = frameBoxes[modelId][actionId][4 * frameIdx + 3];
        // Example: entries 4 and 10 give 14. The sum is cast to short, so it wraps above 32767.
        dataArr[4] = (short)(dataArr[0] + dataArr[2]);
        return dataArr;
    }

    
    private static final String[] DATA_FILES = new String[]{"/res/j.bin", "/res/f.bin"};
    /**
     * 装载游戏所需的数据
     *
     * @param dataFile the data file
     */
    public static void loadResources(String dataFile) {
        DataInputStream dis = null;
        try {
            // String.class is used only to find resources; the path is absolute from the root of
            // the bundled resources.
            dis = new DataInputStream("".getClass().getResourceAsStream(dataFile));
            // The five tables are read one after another from one stream, so this order must match
            // the file's layout. If an IOException occurs midway, the tables already read keep
            // their new values and the rest keep their old ones.
            spriteFrames = readShortMatrix2(dis, false);
            spriteIds = readShortArray(dis);
            animFrames = readShortMatrix3(dis, false);
            frameBoxes = readShortMatrix3(dis, false);
            framePieces = readShortMatrix4(dis);
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        finally {
            try {
                // Closing happens on every path, and any failure while closing is ignored.
                dis.close();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * After this, drawSprite, addFrameSprites and getFrameData throw NullPointerException until
     * loadResources runs again.
     */
    public static final void clearResources() {
        spriteFrames = null;
        spriteIds = null;
        animFrames = null;
        frameBoxes = null;
        framePieces = null;
    }

    public static void loadMapLayer(String filename, byte layer) {
        DataInputStream dis = null;
        long offset = 0;
        // Layer 0's table starts at the beginning of the file; layer n starts fileOffsets[n - 1]
        // bytes in. Example: layer 2 skips 594 bytes.
        if (layer == 0) {
            offset = 0;
        } else {
            offset = fileOffsets[layer - 1];
        }

        try {
            dis = new DataInputStream("".getClass().getResourceAsStream(filename));
       
            dis.skip(offset);//跳到该层的数据
            spawns = readShortMatrix2(dis, false);
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            try {
                dis.close();
            } catch (Exception e) {
            }
        }
    }

    /**变长度输入数据流读取*/
    private static short[][] readShortMatrix2(DataInputStream dis, boolean flag) throws IOException {
        // Format: a row count, then each row as its length followed by its values, all as
        // big-endian 16-bit shorts. Example: 0002 0001 0005 0000 gives the rows [5] and [].
        short[][] matrix = new short[dis.readShort()][];
        for (int i = 0; i < matrix.length; i++) {
            matrix[i] = new short[dis.readShort()];
            for (int j = 0; j < matrix[i].length; j++) {
                matrix[i][j] = dis.readShort();
          
                // When flag is set, each value read adds one to totalValues, across calls.
                if (flag) {
                    totalValues++;
                }
            }
        }
        return matrix;
    }

    private static short[] readShortArray(DataInputStream dis) throws IOException {
        // Reads a length-prefixed run of shorts; a length of 0 gives an empty array.
        short[] shortArray = new short[dis.readShort()];
        for (int i = 0; i < shortArray.length; i++) {
            shortArray[i] = dis.readShort();
        }
        return shortArray;
    }

    private static short[][][] readShortMatrix3(DataInputStream dis, boolean debug) throws IOException {
        // Each level starts with its own count, so rows at the same depth may differ in length.
        short[][][] matrix = new short[dis.readShort()][][];
        for (int i = 0; i < matrix.length; i++) {
            matrix[i] = new short[dis.readShort()][];
            if (debug) {
                System.out.println("*************  objectId= " + i);
            }

            for (int j = 0; j < matrix[i].length; j++) {
                matrix[i][j] = new short[dis.readShort()];
                if (debug) {
                    System.out.print("  actionId= " + j + ".  ");
                }

                for (int k = 0; k < matrix[i][j].length; k++) {
                    matrix[i][j][k] = dis.readShort();
                    if (debug) {
                        System.out.print(String.valueOf(matrix[i][j][k]) + "  ");
                        // In debug output, a comma follows every fourth value, matching the four
                        // values per frame that getFrameData reads.
                        if ((k + 1) % 4 == 0) {
                            System.out.print(" , ");
                        }
                    }
                }
                if (debug) {
                    System.out.println("");
                }
            }
        }
        return matrix;
    }

    private static short[][][][] readShortMatrix4(DataInputStream dis) throws IOException {
        // Reads the same length-prefixed layout one level deeper than readShortMatrix3.
        short[][][][] matrix = new short[dis.readShort()][][][];
        for (int i = 0; i < matrix.length; i++) {
            matrix[i] = new short[dis.readShort()][][];
            for (int j = 0; j < matrix[i].length; j++) {
                matrix[i][j] = new short[dis.readShort()][];
                for (int k = 0; k < matrix[i][j].length; k++) {
                    matrix[i][j][k] = new short[dis.readShort()];
                    for (int l = 0; l < matrix[i][j][k].length; l++) {
                        matrix[i][j][k][l] = dis.readShort();
                    }
                }
            }
        }
        return matrix;
    }

    public static Image logoImage = null;

    public static Image menuImage = null;

    
    public static Image uiImage = null;

    public static Image shanYuanImage = null;

    
    public static Image shanYuan2Image = null;

    
    public static Image shanJinImage = null;

    public static Image shuiYuanImage = null;

    public static Image shuiJinImage = null;

    
    public static Image yuanImage = null;

    
    public static Image titleImage = null;

    public static Image introImage = null;

    
    public static Image ui12Image = null;

    
    public static Image abilityImage = null;

    public static Image bandImage = null;

    
    public static Image blueBallImage = null;

    
    public static Image grayBallImage = null;

    public static Image rectImage = null;

    /*计数读取时累计读到的数值个数*/
    public static short totalValues;
    /**
     * Image indices to load when loadAll is true, read from the first block of picFile.bin.
     */
    public static short[] noLoadIds = null;
    /**
     * Image indices for the requested map, replaced on each loadImages call.
     */
    public static short[] loadIds = null;
    public static boolean loadAll = true;

    /**
     * Sized once at class load from imageOffsets, which holds one more entry than there
     * are images.
     */
    public static Image[] regionImages = new Image[imageOffsets.length - 1];

    /**
     * Runs in two passes. The first pass reads image index lists from picFile.bin; each list is
     * followed by a matrix that is read only so the stream moves past it. The second pass walks
     * mapedit.spg and decodes every listed image not already held. regionImages is never cleared
     * here, so images from earlier calls build up.
     */
    public static void loadImages(byte mapId) {
        DataInputStream dis = null;
        try {
            dis = new DataInputStream("".getClass().getResourceAsStream("/res/picFile.bin"));
            // Map 0's list follows the shared block directly, so both lists are read with no skip.
            if (mapId == 0) {
                noLoadIds = readShortArray(dis);
            
                readShortMatrix2(dis, true);
                loadIds = readShortArray(dis);
                readShortMatrix2(dis, true);
            } else {
                if (loadAll) {
                    noLoadIds = readShortArray(dis);
                    readShortMatrix2(dis, true);
                    // The shared block has been read, so the stream moves by the difference from
                    // entry 1. Example: map 3 skips 1852 - 640 = 1212 bytes.
                    dis.skip(dataOffsets[(2 * mapId) + 1] - dataOffsets[1]);
                } else {
                    // Without loadAll, the stream skips straight to the map's block and noLoadIds
                    // keeps its earlier value; the second pass does not read it on this path.
                    dis.skip(dataOffsets[(2 * mapId) + 1]);
                }
                loadIds = readShortArray(dis);
                readShortMatrix2(dis, true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                dis.close();
            } catch (IOException ex) {
            }
            // Set to null so the second pass starts with a fresh stream.
            dis = null;
        }

        boolean foundMatch = false;
        try {
            dis = new DataInputStream("".getClass().getResourceAsStream("/res/mapedit.spg"));
            for (int i = 0; i < regionImages.length; i++) {

                // Images sit back to back, and image i is imageOffsets[i + 1] - imageOffsets[i]
                // bytes. The stream is read in order, so each index must move it forward by
                // exactly that many bytes for the next image to start in place.
                long byteCount = imageOffsets[i + 1] - imageOffsets[i];
                // An image kept from an earlier call is skipped over, listed or not.
                if (regionImages[i] != null) {
                    dis.skip(byteCount);
                    continue;
                }

                // The shared list is checked first. An index found in both lists is read only
                // once, because the map list then finds the slot filled and foundMatch prevents
                // the skip.
                if (loadAll) {
                    for (int j = 0; j < noLoadIds.length; j++) {
                        if (i == noLoadIds[j]) {
                            if (regionImages[i] == null) {
                                byte[] temp = new byte[(int) byteCount];
                                for (int k = 0; k < temp.length; k++) {
                                    // Reads exactly byteCount bytes, which leaves the stream at
                                    // the start of the next image.
                                    temp[k] = dis.readByte();
                                }
                                // If createImage throws, the outer catch ends the whole pass, and
                                // later images stay unloaded.
                                regionImages[i] = Image.createImage(temp, 0, temp.length);
                            }
                        
                            foundMatch = true;
                        }
                       
                    }
                }

                for (int j = 0; j < loadIds.length; j++) {
                    if (i == loadIds[j]) {
                        if (regionImages[i] == null) {
                            byte[] temp = new byte[(int) byteCount];
                            for (int k = 0; k < temp.length; k++) {
                                temp[k] = dis.readByte();
                            }
                            regionImages[i] = Image.createImage(temp, 0, temp.length);
                        }
                    
                       
                        foundMatch = true;
                        break;
                    }
                    
                }
                // An index found in neither list is skipped by its size to keep the stream lined
                // up with the offsets.
                if (!foundMatch) {
                    dis.skip(byteCount);
                }
                // Reset for each index, since the flag is declared outside the loop.
                foundMatch = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                dis.close();
            } catch (IOException ex) {
            }
            dis = null;
        }
    }
}
