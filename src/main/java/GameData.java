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
        Font.getFont(0,0, Font.SIZE_SMALL);
        Font.getFont(0,0, Font.SIZE_MEDIUM);
        Font.getFont(0,0, Font.SIZE_LARGE);
    }

    /**图片文件名*/
    private static final String[] imageNames = new String[]{"logo", "menu", "UI_1_1", "UI_2", "UI_3", "shan_yuan", "shan_yuan2", "shan_jin", "shui_yuan",
        "shui_jin", "yuan", "title", "intro", "UI_1_2", "ability", "band", "blueBall", "grayBall", "rect", "yes", "no"};
    private static final byte[] transparentImages = new byte[]{
        11, 11, 20, 20, 20, 20, 20, 11
        , 20, 11, 11, -1, -1};

    /**
     * Any failure, including an index outside imageNames (0 to 20), prints the error and returns
     * null.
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
        // The item is stored when onscreenOnly is false or the visibility test passes. paramMode
        // is both the anchor for that test and, through params, the anchor drawSprite uses.
        if (isOnScreen(posX, posY, sizeW, sizeH, paramMode) || !onscreenOnly) {
            imageIds[ringIndex] = (short) itemIdx;
            posXs[ringIndex] = (short) posX;
            posYs[ringIndex] = (short) posY;
            originXs[ringIndex] = (short) originX;
            originYs[ringIndex] = (short) originY;
            offsetXs[ringIndex] = (short) sizeW;
            offsetYs[ringIndex] = (short) sizeH;
            params[ringIndex] = paramMode;
            flags[ringIndex] = parameter;
            layers[ringIndex] = (short) layer;
            // Every item added here is drawn as a sprite. The shapeType argument goes to modes,
            // and sizeW and sizeH go to offsetXs and offsetYs rather than sizeWs and sizeHs.
            shapeTypes[ringIndex] = 6;
            modes[ringIndex] = shapeType;
            pushRingIndex();
        }
    }

    /**
     *<p>添加一帧绘图元素<p>
     *
     */
    public static void addFrameSprites(int modelId, int actionId, int posX, int posY, byte flipH, boolean priority, int modifier, boolean useHint, boolean onscreenOnly) {
        // tileLayers rows hold triples of spriteFrames index, x offset and y offset. spriteFrames
        // rows hold image index, source x, source y, width, height and an optional transform.
        int itemCount = GameData2.tileLayers[modelId][actionId][flipH].length / 3;
        int calcOffsetX = 0;
        
        // A row shorter than three entries still yields one piece, read from entry 0. A row of
        // exactly one entry is drawn with zero offsets and zero size.
        if (itemCount == 0) {
            itemCount = 1;
        }
        
        for (int i = 0; i < itemCount; i++) {
            int shapeType = 0;
            short calcOffsetY,cropX,cropY;
            
            if (GameData2.tileLayers[modelId][actionId][flipH].length == 1) {
                calcOffsetX = calcOffsetY = cropX = cropY = 0;
            } else {
                // When priority is false the piece is drawn mirrored (drawMode 1), so its x offset
                // is reflected about posX and moved left by its drawn width. Frames with transform
                // 1 or 3 are turned a quarter turn, so their drawn width is the source height at
                // index 4. Example: offset 5 and width 10 give -15, so the piece covers -15 to -5
                // instead of 5 to 15.
                if (!priority) {
                    short modifierSprite = GameData2.tileLayers[modelId][actionId][flipH][i * 3];
                    if ((GameData2.spriteFrames[modifierSprite].length == 6) && ((GameData2.spriteFrames[modifierSprite][5] == 1) || (GameData2.spriteFrames[modifierSprite][5] == 3))) {
                        calcOffsetX = -GameData2.tileLayers[modelId][actionId][flipH][i * 3 + 1] - GameData2.spriteFrames[GameData2.tileLayers[modelId][actionId][flipH][i * 3]][4];
                    } else {
                        calcOffsetX = -GameData2.tileLayers[modelId][actionId][flipH][i * 3 + 1] - GameData2.spriteFrames[GameData2.tileLayers[modelId][actionId][flipH][i * 3]][3];
                    }
                } else {
                    calcOffsetX = GameData2.tileLayers[modelId][actionId][flipH][i * 3 + 1];
                }

                calcOffsetY = GameData2.tileLayers[modelId][actionId][flipH][i * 3 + 2];
                cropX = GameData2.spriteFrames[GameData2.tileLayers[modelId][actionId][flipH][i * 3]][3];
                cropY = GameData2.spriteFrames[GameData2.tileLayers[modelId][actionId][flipH][i * 3]][4];
            }

            // With useHint set, pieces whose image index is 11 or 20 are tagged with mode 1.
            if (((GameData2.spriteFrames[GameData2.tileLayers[modelId][actionId][flipH][i * 3]][0] == 11) || (GameData2.spriteFrames[GameData2.tileLayers[modelId][actionId][flipH][i * 3]][0] == 20)) && (useHint)) {
                shapeType = 1;
            }
            
            addItem(GameData2.tileLayers[modelId][actionId][flipH][i * 3], (posX + calcOffsetX), (posY + calcOffsetY),
                    0, 0, cropX, cropY, 20, priority ? (byte)0 : (byte)1, modifier,(byte) shapeType, onscreenOnly);
        }

    }

    private static void drawSprite(Graphics g, short spriteIdx, short x, short y, int anchor, byte drawMode) {
        int transform = 0;
        int spriteWidth, spriteHeight,
                calcX, calcY;
        short cropX, cropY;
        if (GameData2.spriteFrames[spriteIdx].length > 5) {
            transform = GameData2.spriteFrames[spriteIdx][5];
        }

        // 镜像绘制时换算图块的变换编号
        if (drawMode == 1) {
            // Mapping applied: 0 and 4 swap, 2 and 5 swap, 1 becomes 6 and 3 becomes 7. Values 6
            // and 7 are left as they are.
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

        spriteWidth = regionImages[GameData2.spriteFrames[spriteIdx][0]].getWidth();
        spriteHeight = regionImages[GameData2.spriteFrames[spriteIdx][0]].getHeight();
        calcX = GameData2.spriteFrames[spriteIdx][1];
        calcY = GameData2.spriteFrames[spriteIdx][2];
        cropX = GameData2.spriteFrames[spriteIdx][3];
        cropY = GameData2.spriteFrames[spriteIdx][4];
        int transMode = 0;

        // Each case moves the source region into the coordinates of the whole image after the
        // transform. The whole transformed image is then drawn shifted so that region lands at (x,
        // y), and the clip trims it to the region. Example for transform 4: an image 100 wide with
        // a region at x 10, width 20 puts the region at 100 - 10 - 20 = 70.
        if (transform != 0) {
            // Quarter turns swap width and height, so cropX and cropY trade places in cases 1, 3,
            // 6 and 7.
            if (transform == 1) {
                calcX = GameData2.spriteFrames[spriteIdx][2];
                calcY = spriteWidth - GameData2.spriteFrames[spriteIdx][1] - GameData2.spriteFrames[spriteIdx][3];
                cropX = GameData2.spriteFrames[spriteIdx][4];
                cropY = GameData2.spriteFrames[spriteIdx][3];
                transMode = Sprite.TRANS_ROT270;
            } else if (transform == 2) {
                calcX = spriteWidth - GameData2.spriteFrames[spriteIdx][1] - GameData2.spriteFrames[spriteIdx][3];
                calcY = spriteHeight - GameData2.spriteFrames[spriteIdx][2] - GameData2.spriteFrames[spriteIdx][4];
                transMode = Sprite.TRANS_ROT180;
            } else if (transform == 3) {
                calcX = spriteHeight - GameData2.spriteFrames[spriteIdx][2] - GameData2.spriteFrames[spriteIdx][4];
                calcY = GameData2.spriteFrames[spriteIdx][1];
                cropX = GameData2.spriteFrames[spriteIdx][4];
                cropY = GameData2.spriteFrames[spriteIdx][3];
                transMode = Sprite.TRANS_ROT90;
            } else if (transform == 4) {
                calcX = spriteWidth - GameData2.spriteFrames[spriteIdx][1] - GameData2.spriteFrames[spriteIdx][3];
                transMode = Sprite.TRANS_MIRROR;
            } else if (transform == 5) {
                calcY = spriteHeight - GameData2.spriteFrames[spriteIdx][2] - GameData2.spriteFrames[spriteIdx][4];
                transMode = Sprite.TRANS_MIRROR_ROT180;
            } else if (transform == 6) {
                calcX = spriteHeight - GameData2.spriteFrames[spriteIdx][2] - GameData2.spriteFrames[spriteIdx][4];
                calcY = spriteWidth - GameData2.spriteFrames[spriteIdx][1] - GameData2.spriteFrames[spriteIdx][3];
                cropX = GameData2.spriteFrames[spriteIdx][4];
                cropY = GameData2.spriteFrames[spriteIdx][3];
                transMode = Sprite.TRANS_MIRROR_ROT270;
            } else if (transform == 7) {
                calcX = GameData2.spriteFrames[spriteIdx][2];
                calcY = GameData2.spriteFrames[spriteIdx][1];
                cropX = GameData2.spriteFrames[spriteIdx][4];
                cropY = GameData2.spriteFrames[spriteIdx][3];
                transMode = Sprite.TRANS_MIRROR_ROT90;
            }
        }

        g.setClip(x, y, cropX, cropY);
      
        
        if (transMode == 0) {
            // The untransformed draw always uses anchor 0 (top-left) and ignores the anchor
            // argument.
            g.drawImage(regionImages[GameData2.spriteFrames[spriteIdx][0]], x - calcX, y - calcY, 0);
        } else {
            g.drawRegion(regionImages[GameData2.spriteFrames[spriteIdx][0]], 0, 0, regionImages[GameData2.spriteFrames[spriteIdx][0]].getWidth(), regionImages[GameData2.spriteFrames[spriteIdx][0]].getHeight(), transMode,
                    x - calcX, y - calcY, anchor);
        }
        
        // The clip is set back to a 240 by 320 area at the camera position, not to whatever clip
        // was in effect before the call.
        g.setClip(MapRenderer.cameraX, MapRenderer.cameraY, 240, 320);

    }

    /**
     * Only anchors 3 (centred), 20 (top-left) and 36 (bottom-left) are recognised, against a 240
     * by 320 view at the camera position. Any other anchor counts as off screen, so addItem with
     * onscreenOnly true drops the item.
     */
    private static boolean isOnScreen(int x, int y, int width, int height, int anchor) {
        switch (anchor) {
            case 3:
                if (((x + (width >> 1) + 1) > MapRenderer.cameraX) && (((x - (width >> 1)) < (MapRenderer.cameraX + 240)) && ((y + (height >> 1) + 1) > MapRenderer.cameraY)
                        && (((y - (height >> 1)) < (MapRenderer.cameraY + 320))))) {
                    return true;
                }
                break;
            // Example: cameraX 100 and width 30 accept x from 71 to 339.
            case 20:
                if (((x - MapRenderer.cameraX) > -width) && (((x - MapRenderer.cameraX) < 240) && ((y - MapRenderer.cameraY) > -height)
                        && (((y - MapRenderer.cameraY) < 320)))) {
                    return true;
                }
                break;
            case 36:
                if (((x - MapRenderer.cameraX) > -width) && (((x - MapRenderer.cameraX) < 240) && ((y - MapRenderer.cameraY) > 0)
                        && (((y - MapRenderer.cameraY) < (320 + height))))) {
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Each (x, y) is treated as a box centre. Boxes that just touch count as overlapping, and the
     * half-sum rounds down: widths 10 and 5 allow a centre distance of 7.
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

    /**
     * The outline is drawn first, one pixel up, left, down and right, so the text drawn last sits
     * on top. The small font and the last colour stay selected on g.
     */
    public static final void drawOutlinedText(Graphics g, String drawstr, int x, int y, int anchor, int colour, int bcolour) {
        g.setFont(Font.getFont(0, 0, Font.SIZE_SMALL));
        g.setColor(bcolour);
        g.drawString(drawstr, x, y - 1, anchor);
        g.drawString(drawstr, x - 1, y, anchor);
        g.drawString(drawstr, x, y + 1, anchor);
        g.drawString(drawstr, x + 1, y, anchor);
        g.setColor(colour);
        g.drawString(drawstr, x, y, anchor);
    }

    /**
     * Slots are reused in a ring: after slot 299 the next item goes to slot 0 and overwrites it.
     * recentIndices stops recording once recentCount reaches MAX_DRAW_ITEMS. ringIndex still
     * advances after that, so later items take slots without being listed.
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
                    // Anchor 20 means y is the top edge. Any other value treats y as the bottom
                    // edge and moves the shape up by its height.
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
                    int octant = posYs[itemIdx];
                    // Here arcWs and arcHs are the start angle and the arc angle.
                    if (params[itemIdx] != 20) {
                        octant = posYs[itemIdx] - sizeHs[itemIdx];
                    }

                    g.setColor(colors[itemIdx]);
                    if (filled[itemIdx]) {
                        g.fillArc(posXs[itemIdx], octant, sizeWs[itemIdx], sizeHs[itemIdx], arcWs[itemIdx], arcHs[itemIdx]);
                    } else {
                        g.drawArc(posXs[itemIdx], octant, sizeWs[itemIdx], sizeHs[itemIdx], arcWs[itemIdx], arcHs[itemIdx]);
                    }
                    return;
                }
            case 3://画线
                g.setColor(colors[itemIdx]);
                // For lines, sizeWs and sizeHs hold the end point.
                g.drawLine(posXs[itemIdx], posYs[itemIdx], sizeWs[itemIdx], sizeHs[itemIdx]);
                return;
            case 4://写字符串
                drawText(g, texts[itemIdx], posXs[itemIdx], posYs[itemIdx], params[itemIdx], colors[itemIdx]);
                return;
            case 5://自定义绘图
                // Type 5 draws nothing here.
                return;
            case 6://画位图
                // An exception while drawing one sprite is printed and swallowed, so it does not
                // reach the caller.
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
        // tileTypes row and the animSequences row, which has four entries per frame. Example:
        // frame 2 reads entries 8 to 11.
        if (frameIdx >= GameData2.tileTypes[modelId][actionId].length) {
            frameIdx = 0;
        }

        if ((4 * frameIdx) >= GameData2.animSequences[modelId][actionId].length) {
            frameIdx = 0;
        }

        short[] dataArr = new short[5];
        dataArr[0] = GameData2.animSequences[modelId][actionId][4 * frameIdx];
        dataArr[1] = GameData2.animSequences[modelId][actionId][4 * frameIdx + 1];
        dataArr[2] = GameData2.animSequences[modelId][actionId][4 * frameIdx + 2];
        dataArr[3] = GameData2.animSequences[modelId][actionId][4 * frameIdx + 3];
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
            dis = new DataInputStream("".getClass().getResourceAsStream(dataFile));
            // The read order must match the file layout, since each block starts right where the
            // previous one ends. On an IOException the fields already read keep their new values
            // and the rest keep their old ones.
            GameData2.spriteFrames = readShortMatrix2(dis, false);
            GameData2.spriteIds = readShortArray(dis);
            GameData2.animFrames = readShortMatrix3(dis, false);
            GameData2.animSequences = readShortMatrix3(dis, false);
            GameData2.tileLayers = readShortMatrix4(dis);
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        finally {
            try {
                dis.close();
            } catch (Exception ex) {
            }
        }
    }

    public static final void clearResources() {
        // After this, addFrameSprites and getFrameData throw NullPointerException until
        // loadResources runs again.
        GameData2.spriteFrames = null;
        GameData2.spriteIds = null;
        GameData2.animFrames = null;
        GameData2.animSequences = null;
        GameData2.tileLayers = null;
    }

    public static void loadMapLayer(String filename, byte layer) {
        DataInputStream dis = null;
        long offset = 0;
        if (layer == 0) {
            offset = 0;
        } else {
            // Layer 0 starts at the beginning of the file; layer n starts at fileOffsets[n - 1].
            offset = GameData2.fileOffsets[layer - 1];
        }

        try {
            dis = new DataInputStream("".getClass().getResourceAsStream(filename));
       
            dis.skip(offset);//跳到该层的数据
            GameData2.spawns = readShortMatrix2(dis, false);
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
        // Layout: a short row count, then for each row a short length followed by that many
        // shorts. Counts are signed, so a row holds at most 32767 values, and a negative count
        // throws NegativeArraySizeException.
        short[][] matrix = new short[dis.readShort()][];
        for (int i = 0; i < matrix.length; i++) {
            matrix[i] = new short[dis.readShort()];
            for (int j = 0; j < matrix[i].length; j++) {
                matrix[i][j] = dis.readShort();
          
                if (flag) {
                    // totalValues is a short and is never reset here, so it wraps past 32767.
                    totalValues++;
                }
            }
        }
        return matrix;
    }

    private static short[] readShortArray(DataInputStream dis) throws IOException {
        short[] shortArray = new short[dis.readShort()];
        for (int i = 0; i < shortArray.length; i++) {
            shortArray[i] = dis.readShort();
        }
        return shortArray;
    }

    private static short[][][] readShortMatrix3(DataInputStream dis, boolean debug) throws IOException {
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
    public static short[] noLoadIds = null;
    public static short[] loadIds = null;
    public static boolean loadAll = true;

    /**
     * Sized once at class load from GameData2.timeOffsets, which holds one more entry than there
     * are images.
     */
    public static Image[] regionImages = new Image[GameData2.timeOffsets.length - 1];

    public static void loadImages(byte mapId) {
        DataInputStream dis = null;
        try {
            dis = new DataInputStream("".getClass().getResourceAsStream("/res/picFile.bin"));
            if (mapId == 0) {
                noLoadIds = readShortArray(dis);
            
                // The matrices read here are discarded. They only advance the stream and add to
                // totalValues.
                readShortMatrix2(dis, true);
                loadIds = readShortArray(dis);
                readShortMatrix2(dis, true);
            } else {
                if (loadAll) {
                    noLoadIds = readShortArray(dis);
                    readShortMatrix2(dis, true);
                    // The shared list has already been read, so the skip subtracts dataOffsets[1]
                    // from the map's offset. Without that read, the full offset is skipped from
                    // the start of the file.
                    dis.skip(GameData2.dataOffsets[(2 * mapId) + 1] - GameData2.dataOffsets[1]);
                } else {
                    dis.skip(GameData2.dataOffsets[(2 * mapId) + 1]);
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
            dis = null;
        }

        boolean foundMatch = false;
        try {
            dis = new DataInputStream("".getClass().getResourceAsStream("/res/mapedit.spg"));
            for (int i = 0; i < regionImages.length; i++) {

                // Images sit back to back, and image i is timeOffsets[i + 1] - timeOffsets[i]
                // bytes. The stream is read in order, so each index must move it forward by
                // exactly that many bytes for the next image to start in place.
                long byteCount = GameData2.timeOffsets[i + 1] - GameData2.timeOffsets[i];
                // An image kept from an earlier call is skipped over, listed or not.
                if (regionImages[i] != null) {
                    dis.skip(byteCount);
                    continue;
                }

                if (loadAll) {
                    for (int j = 0; j < noLoadIds.length; j++) {
                        if (i == noLoadIds[j]) {
                            // Images already loaded are kept across calls; this method never frees
                            // an entry.
                            if (regionImages[i] == null) {
                                byte[] temp = new byte[(int) byteCount];
                                for (int k = 0; k < temp.length; k++) {
                                    temp[k] = dis.readByte();
                                }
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
                if (!foundMatch) {
                    dis.skip(byteCount);
                }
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
