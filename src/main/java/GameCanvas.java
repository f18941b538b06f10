/*
 * Runs a full-screen MIDP game as a state machine keyed by screenState. A background thread ticks
 * about every 100 ms: it calls updateState for loading and level work, then repaints. paint draws
 * the current screen, and several painters switch screens themselves when a transition, scroll or
 * countdown ends. Key and pointer events go through keyPressed to one handler per screen; touches
 * are first matched against a table of screen rectangles that act as keys or menu picks. Most
 * screen changes go through setScreenState, which loads or frees images, resets the shared cursor
 * and records the previous screen. Progress lives in a single RMS record that saveGame writes and
 * loadGame reads in one fixed field order, and paid actions first send a text message.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Runs itself on the thread the constructor starts. Nearly all game state is static, so handlers,
 * painters and the static save code read and write it without an instance.
 */
public final class GameCanvas extends Canvas implements Runnable {

    /**
     * Build variant. Variant 0 shows two skill-menu entries and skips the message before a skill
     * reset; variant 1 adds the shop entry, requires a sent message for a reset, and saves when
     * play is left. initMenuLabels sets it to 0.
     */
    public static byte edition;
    /**
     * Loop flag for run. It is cleared when the exit entry of the title menu is chosen.
     */
    private boolean running = true;
    private Thread gameThread;
    
    /**
     * Set for the whole of keyPressed. While it is set, the game thread skips its update and
     * repaint for that tick but still sleeps out the frame.
     */
    private boolean inputBusy = false;
    /**
     * Current screen: 0 logo, 3 title, 5 help, 6 about, 7 loading, 8 transition into a level, 9
     * play, 10 transition out of play, 11 pause, 12 dialog, 14 level advance, 15 intro, 16 ending
     * scroll, 17 game over, 18 skill menu, 19 shop, 20 skill allocation, 21 buy life, 22 skill
     * reset, 24 overwrite prompt.
     */
    public static byte screenState = 0;
    
    /**
     * Screen that was current before the last setScreenState call. Help reads it to return to the
     * pause menu when it was opened from there.
     */
    public static byte prevScreenState = 0;
    /**
     * Shared by every screen. It is the highlighted entry on menus and the page on help. The logo
     * uses it as a tick counter going up to 10, and game over as a frame counter going down from
     * 25. setScreenState resets it to 0.
     */
    public static int cursor = 0;     

    /**
     * Frame count of the transition in progress. 0 means none has started; drawWipe seeds it on
     * the first call and puts it back to 0 when it switches screens.
     */
    public static byte transitionStep = 0;
    /**
     * Order matches the cursor cases in handlePauseMenuKey and the three rows drawn by
     * drawPauseMenu.
     */
    public String[] pauseMenu = {"返回游戏", "帮助菜单", "回主菜单"};
    /**
     * Created on the first pass through the loading screen and reused for every later level.
     */
    public static GameLevel gameLevel;
    /**
     * Default bold font. Its height becomes lineHeight, and drawSkillList measures the scrolling
     * description with it.
     */
    public Font font;

    /**
     * Set by loadGame: true when no record store exists. While it is true, the title menu skips
     * entry 1 (load the save) and entry 0 starts a new game without the overwrite prompt.
     */
    public static boolean firstRun;
    // Per row: unused, x, y, width and height of the region, plus an optional transform code
    public static short[][] imageRegions = new short[][]{{0, 0, 0, 24, 24}, {0, 24, 0, 24, 24}, {0, 48, 0, 24, 24}, {0, 42, 0, 45, 18}, {0, 42, 0, 45, 18, 5}, {0, 42, 0, 45, 18, 2}, {0, 42, 0, 45, 18, 4}, {0, 0, 18, 53, 12}, {0, 27, 18, 26, 12}, {0, 27, 31, 25, 13}, {0, 0, 31, 25, 14}, {0, 56, 18, 23, 12}, {0, 28, 18, 25, 12}, {0, 56, 32, 23, 11}};
    /**
     * One image per imageRegions row, cut by loadRegionImages. Entering the loading screen frees
     * them all.
     */
    public static Image[] regionImages = new Image[imageRegions.length];
    // Per row: triples of region image index, x offset and y offset
    public static short[][] spritePlacements = new short[][]{{3, 22, -9, 4, 22, 9, 5, -23, 9, 6, -23, -9}, {7, -1, 0}, {8, 13, 0, 9, -15, -1}, {10, -1, 0}, {11, -1, 0}, {12, 13, 0, 13, -15, -1}};
    /**
     * Time of the last magic purchase. drawHud shows a full magic bar for 60 s after it; the
     * initial 0 keeps the effect off.
     */
    public static long tonicStartTime;
    /**
     * Stamped with the purchase time when shop item 3 is bought.
     */
    public static long barrierStartTime;
    /**
     * Soft-key icons. Both stay null if the first load throws, and the second stays null if only
     * its own load throws, because the IOException is ignored.
     */
    private Image yesIcon = null;
    private Image noIcon = null;
    // Per row: screen state, left, top, right, bottom, key code or menu index, kind (0 = key press, 1 = menu selection)
    private int[][] touchRegions = new int[][]{{3, 37, 288, 69, 309, 3, 0}, {3, 160, 280, 201, 311, 4, 0}, {3, 0, 295, 30, 313, 6, 0},
            {9, 0, 295, 37, 315, 6, 0}, {9, 194, 295, 235, 316, 7, 0}, {9, 35, 10, 85, 40, 42, 0},
            {9, 95, 10, 145, 40, 48, 0}, {9, 155, 10, 205, 40, 35, 0}, {11, 0, 295, 40, 313, 6, 0},
            {11, 80, 80, 153, 104, 0, 1}, {11, 79, 119, 152, 146, 1, 1}, {11, 77, 158, 157, 189, 2, 1},
            {12, 1, 229, 231, 271, 5, 0}, {15, 0, 0, 240, 320, 5, 0}, {17, 0, 0, 240, 320, 5, 0},
            {18, 0, 295, 41, 316, 6, 0}, {18, 195, 296, 235, 317, 7, 0}, {18, 47, 98, 184, 129, 0, 1},
            {18, 47, 130, 186, 161, 1, 1}, {20, 48, 20, 185, 45, 0, 1}, {20, 48, 55, 182, 82, 1, 1},
            {20, 47, 91, 184, 119, 2, 1}, {20, 47, 128, 187, 156, 3, 1}, {20, 0, 296, 38, 314, 6, 0},
            {20, 197, 297, 236, 317, 7, 0}, {24, 0, 294, 39, 315, 6, 0}, {24, 192, 291, 236, 315, 7, 0},
            {5, 200, 297, 236, 315, 7, 0}, {5, 65, 295, 109, 315, 3, 0}, {5, 128, 291, 165, 312, 4, 0},
            {22, 0, 293, 40, 312, 6, 0}, {22, 195, 295, 235, 316, 7, 0}, {6, 200, 296, 236, 317, 7, 0}};
    /**
     * Number-key code sent by the last touch near the player, or 0. pointerReleased sends the
     * matching release, so each such touch acts as one press and release.
     */
    private int lastTouchKey = 0;
    /**
     * Pixels the level-up text has risen. It grows by 4 each frame while the role is in state 39
     * and drops to 0 in any other state.
     */
    public static short levelUpOffset = 0;
    /**
     * Frames the low-magic message stays up. The play screen counts it down every frame and holds
     * it at 0 once it runs out.
     */
    public static byte noMagicTimer = 0;
    /**
     * Holds the translation left by a painter while paint draws the soft-key overlay at the screen
     * origin; it is applied again afterwards.
     */
    public int translateX = -100;
    public int translateY = -100;
    /**
     * Centre of the title-screen sprite cluster. Each spritePlacements offset is added to it.
     */
    public static short spriteOffsetX = 120;
    public static short spriteOffsetY = 295;
    /**
     * Centres the loading bar. The fill is as many pixels as the percentage, so a full bar matches
     * this width.
     */
    public static short loadBarWidth = 100;
    /**
     * Y of the first line of the intro and ending scrolls. It starts at 310, just at the visible
     * limit, and falls 2 px per frame.
     */
    public static short creditsScrollY = 310;
    /**
     * Wrap width, in characters, for the intro, ending and game-over texts.
     */
    public static byte creditsCharsPerLine = 9;
    // A '*' ends a line in the displayed text
    public static String[][] storyText = new String[][]{{"   \u660e\u672b\u6e05\u521d\uff0c\u674e\u81ea\u6210\u5927\u519b\u653b\u5360\u5317\u4eac\uff0c\u9738\u5360\u4e86\u660e\u519b\u5c71\u6d77\u5173\u603b\u5175\u5434\u4e09\u6842\u7684\u7231\u59be\u9648\u5706\u5706\u3002\u5434\u4e09\u6842\u51b2\u51a0\u4e00\u6012\u4e3a\u7ea2\u989c\uff0c\u5f15\u6e05\u519b\u5165\u5173\uff0c\u6c5f\u5c71\u5c3d\u5165\u9791\u864f\u4e4b\u624b\u3002\u674e\u81ea\u6210\u7684\u4e00\u53cc\u513f\u5973\u4e91\u9e4f\u3001\u7ea2\u7eeb\u4e5f\u5728\u6218\u706b\u4e2d\u98a0\u6c9b\u6d41\u79bb\uff0c\u6ca6\u5165\u6c5f\u6e56\uff0c\u62dc\u5165\u78a7\u6d77\u6d3e\u8881\u627f\u5fd7\u95e8\u4e0b\uff0c\u4f3a\u673a\u4e3a\u7236\u62a5\u4ec7\u3002*  \u7136\u800c\uff0c\u5929\u6709\u4e0d\u6d4b\u98ce\u4e91\uff0c\u78a7\u6d77\u95e8\u7a81\u906d\u6295\u9760\u671d\u5ef7\u7684\u9b54\u95e8\u56f4\u527f\uff0c\u4e91\u9e4f\u8dcc\u843d\u5c71\u5d16\u4e0d\u77e5\u6240\u8e2a\u3002\u7ea2\u7eeb\u4e3a\u4e86\u5bfb\u627e\u5144\u957f\u3001\u4e3a\u7236\u62a5\u4ec7\u5b64\u8eab\u8e0f\u5165\u6c5f\u6e56\u3002*",
            "\u4e00\u4ee3\u5973\u4fa0\uff0c\u5b64\u8eab\u95ef\u5173\uff0c\u4e0d\u654c\uff0c\u8eab\u9668\uff0c\u53ea\u7559\u4e0b\u65e0\u5c3d\u9057\u61be\u968f\u98ce\u98d8\u843d\u5c18\u57c3\u3002*"},
            {"\u7ea2\u7eeb\uff1a\u54e5\u54e5\u5c31\u662f\u5728\u8fd9\u9644\u8fd1\u8dcc\u843d\u5c71\u5d16\u7684\u5417\uff1f\u54e5\u54e5\u3002\u3002\u3002*\u90a3\u4e9b\u4eba\u662f\uff1f\u9b54\u95e8\u7684\u8d70\u72d7\u5417\uff1f*",
            "\u9b54\u95e8\u8c0d\u62a5\uff0c\u78a7\u6d77\u6d3e\u8881\u627f\u5fd7\u75c5\u6545\uff0c\u4e03\u6708\u4e03\u4e0b\u846c\uff0c\u53ef\u4f3a\u673a\u56f4\u527f*\u7ea2\u7eeb\uff1a\u53ef\u6076\u7684\u9b54\u95e8\uff0c\u671d\u5ef7\u7684\u8d70\u72d7\u3002*"},
            {"\u7ea2\u7eeb\uff1a\u54e5\u54e5\uff0c\u6211\u4e00\u5b9a\u8981\u627e\u5230\u4f60\u3002*",
            "\u9b54\u95e8\u8c0d\u62a5\uff0c\u5df2\u8054\u7edc\u4e0a\u78a7\u6d77\u6d3e\u5185\u5e94\uff0c\u4eca\u591c\u884c\u52a8*\u7ea2\u7eeb\uff1a\u5185\u5e94\uff1f\uff01\uff01\u5c45\u7136\u6709\u53db\u5f92\u3002*"},
            {"\u7ea2\u7eeb\uff1a\u5c71\u4e0b\u662f\u6e14\u6751\uff0c\u8981\u4e0d\u7136\u53bb\u90a3\u91cc\u770b\u770b\uff1f*",
            "\u9b54\u95e8\u8c0d\u62a5\uff0c\u6388\u78a7\u6d77\u6d3e\u4e91\u9e4f\u7edf\u9886\u8854\uff0c\u4e09\u65e5\u5185\u8fd4\u56de\u9b54\u95e8\u603b\u575b\u3002*\u7ea2\u7eeb\uff1a\u54e5\u54e5\uff1f\uff01\uff01\u96be\u9053\u54e5\u54e5\u5c31\u662f\u5185\u5e94\uff1f\uff01\uff01*"},
            {"\u7ea2\u7eeb\uff1a\u8fd9\u9644\u8fd1\u5e94\u8be5\u8fd8\u53ef\u4ee5\u627e\u5230\u4e00\u4e9b\u7ebf\u7d22\uff0c\u54e5\u54e5\u3002\u3002\u3002*",
            "\u9b54\u95e8\u8c0d\u62a5\uff0c\u78a7\u6d77\u6d3e\u4e91\u9e4f\u884c\u8e2a\u8be1\u5f02\uff0c\u7591\u5fc3\u5176\u6709\u5176\u4ed6\u9634\u8c0b\uff0c\u53ef\u80fd\u662f\u5047\u610f\u6295\u9760\u672c\u95e8\u3002*\u7ea2\u7eeb\uff1a\u54e5\u54e5\uff0c\u4f60\u7a76\u7adf\u60f3\u505a\u4ec0\u4e48\uff1f*"},
            {"\u7ea2\u7eeb\uff1a\u5c71\u5d16\u4e4b\u4e0b\u5c31\u662f\u8fd9\u6e14\u6751\u4e86\uff0c\u4e0d\u77e5\u9053\u8fd9\u91cc\u6709\u6ca1\u6709\u4ec0\u4e48\u7ebf\u7d22\uff1f*",
            "\u9b54\u95e8\u8c0d\u62a5\uff0c\u78a7\u6d77\u6d3e\u5df2\u88ab\u8e0f\u5e73\uff0c\u9b54\u95e8\u95e8\u4e0b\u7acb\u523b\u8fd4\u56de\u603b\u575b\u3002*\u7ea2\u7eeb\uff1a\u770b\u6765\u5d69\u5c71\u5c11\u6797\u5bfa\u4e5f\u514d\u4e0d\u4e86\u9b54\u95e8\u7684\u837c\u6bd2\u4e86\u3002*"},
            {"\u7ea2\u7eeb\uff1a\u6839\u672c\u8e2a\u8ff9\u5168\u65e0\uff0c\u54e5\u54e5\uff0c\u4f60\u5230\u5e95\u5728\u54ea\u91cc\u554a\uff1f*",
            "\u9b54\u95e8\u8c0d\u62a5\uff0c\u67e5\uff0c\u78a7\u6d77\u6d3e\u7ea2\u7eeb\u6f0f\u7f51\uff0c\u5404\u90e8\u6ce8\u610f\u6349\u62ff\u3002*\u7ea2\u7eeb\uff1a\u8981\u6349\u62ff\u6211\uff1f\u505a\u68a6\u5427\uff1f*"},
            {"\u7ea2\u7eeb\uff1a\u6cbf\u7740\u6e14\u6751\u5c0f\u8def\u5c31\u662f\u9b54\u95e8\u4e86\uff0c\u4e0d\u7136\uff0c\u8d81\u9b54\u95e8\u9632\u536b\u677e\u61c8\uff0c\u6740\u8fdb\u53bb\u63a2\u5bdf\u4e00\u4e0b\u597d\u4e86\u3002\u8bf4\u4e0d\u5b9a\u54e5\u54e5\u88ab\u9b54\u95e8\u6293\u4e86\u5462\u3002*",
            "\u9b54\u95e8\u8c0d\u62a5\uff0c\u5949\u591a\u5c14\u886e\u738b\u7237\u547d\uff0c\u9b54\u95e8\u7cbe\u9510\u901f\u901f\u524d\u5f80\u5d69\u5c71\u3002*\u7ea2\u7eeb\uff1a\u770b\u6765\u5d69\u5c71\u5c11\u6797\u5bfa\u4e5f\u514d\u4e0d\u4e86\u9b54\u95e8\u7684\u837c\u6bd2\u4e86\u3002*"},
            {"\u7ea2\u7eeb\uff1a\u597d\u50cf\u8d70\u9519\u8def\u4e86\u5462\uff0c\u770b\u6765\u8981\u7ed5\u8fdc\u4e00\u70b9\u4e86\u3002*",
            "\u9b54\u95e8\u8c0d\u62a5\uff0c\u78a7\u6d77\u6d3e\u4e91\u9e4f\u62e5\u6709\u5927\u5185\u79d8\u4ee4\uff0c\u6240\u6709\u8c03\u67e5\u4eba\u5458\u5168\u90e8\u64a4\u56de\u3002*\u7ea2\u7eeb\uff1a\u54e5\u54e5\uff0c\u4f60\u600e\u4e48\u4f1a\u6709\u5927\u5185\u79d8\u4ee4\u7684\uff1f*"},
            {"\u7ea2\u7eeb\uff1a\u53ea\u6709\u8fd9\u4e9b\u8f6f\u811a\u867e\u5417\uff1f\u4f60\u4eec\u600e\u4e48\u53ef\u80fd\u6321\u5f97\u4f4f\u6211\uff1f*",
            "\u9b54\u95e8\u8c0d\u62a5\uff0c\u56f4\u527f\u6b66\u5f53\u7684\u9b54\u58eb\u906d\u9047\u72d9\u51fb\uff0c\u589e\u63f4\u5c06\u4e8e\u660e\u65e5\u62b5\u8fbe\u3002*\u7ea2\u7eeb\uff1a\u83ab\u975e\u9b54\u95e8\u8981\u5929\u4e0b\u706d\u6b66\u5f53\uff1f\u96be\u9053\u771f\u7684\u53ea\u6709\u7b49\u5929\u5c71\u4e03\u5251\u4fa0\u51fa\u9a6c\u5417\uff1f*"},
            {"\u7ea2\u7eeb\uff1a\u8fd9\u91cc\u7684\u5c3d\u5934\u5e94\u8be5\u5c31\u662f\u9b54\u95e8\u7684\u5bc6\u5ba4\u4e86\u5427\uff1f*",
            "\u9b54\u95e8\u8c0d\u62a5\uff0c\u5927\u6e05\u7687\u5e1d\u8bcf\uff0c\u51e1\u5bfb\u5f97\u78a7\u8840\u5251\u8005\uff0c\u5c01\u4e07\u6237\u5019\u8d4f\u91d1\u4e07\u4e24\u3002*\u7ea2\u7eeb\uff1a\u6e05\u72d7\u4e5f\u89ca\u89ce\u6211\u7684\u78a7\u8840\u5251\u5417\uff1f*"},
            {"\u7ea2\u7eeb\uff1a\u597d\u50cf\u8d70\u9519\u8def\u4e86\u5462\uff0c\u770b\u6765\u8981\u7ed5\u8fdc\u4e00\u70b9\u4e86\u3002*",
            "\u9b54\u95e8\u8c0d\u62a5\uff0c\u5949\u5927\u5185\u79d8\u4ee4\uff0c\u5bf9\u4e91\u9e4f\u4e25\u52a0\u76d1\u89c6\uff0c\u4ee5\u9632\u4e0d\u6d4b\u3002*\u7ea2\u7eeb\uff1a\u54e5\u54e5\uff0c\u4f60\u5230\u5e95\u5728\u505a\u4ec0\u4e48\u554a\uff1f*"},
            {"\u7ea2\u7eeb\uff1a\u7ec8\u4e8e\u6740\u5165\u5bc6\u5ba4\u4e86\uff0c\u4e0d\u77e5\u9053\u8fd9\u91cc\u9690\u85cf\u7740\u9b54\u95e8\u4ec0\u4e48\u79d8\u5bc6\u3002*",
            "\u7edf\u9886\uff1a\u4ec0\u4e48\u4eba\uff0c\u80c6\u6562\u64c5\u95ef\u6211\u9b54\u95e8\u7981\u5730\uff01\u4f60\u3002\u3002\u3002\u3002\u3002*\u7edf\u9886\uff1a\u6b7b\u4e2b\u5934\uff0c\u5ff5\u4f60\u5e74\u5e7c\u65e0\u77e5\uff0c\u5feb\u6eda\u5427\uff0c\u6211\u53ef\u4ee5\u5f53\u4f5c\u4ec0\u4e48\u90fd\u6ca1\u6709\u770b\u89c1\uff01*\u7ea2\u7eeb\uff1a\u8c01\u7528\u4f60\u88c5\u597d\u4eba\u4e86\uff1f\uff01\u7eb3\u547d\u6765\u5427\uff01*\u7edf\u9886\uff1a\u4e5f\u7f62\uff0c\u90a3\u6211\u4eec\u627e\u4e2a\u5bbd\u655e\u70b9\u7684\u5730\u65b9\u6253\u5427\uff01*"},
            {"\u7ea2\u7eeb\uff1a\u7b49\u7b49\uff0c\u4f60\u77e5\u9053\u4e0d\u77e5\u9053\u6211\u54e5\u54e5\u5728\u54ea\u91cc\uff1f\u662f\u4e0d\u662f\u88ab\u4f60\u4eec\u6293\u8d77\u6765\u4e86\uff1f*\u7edf\u9886\uff1a\u4f60\u54e5\u54e5\uff1f\u4f60\u54e5\u54e5\u6b7b\u4e86\uff01*\u7ea2\u7eeb\uff1a\u554a\uff01\uff01\uff01\u8d3c\u4eba\uff0c\u7eb3\u547d\u6765\uff01*",
            "\u7edf\u9886\uff1a\u597d\u4fca\u7684\u529f\u592b\u554a\u3002\u3002\u3002\u53ef\u60dc\u3002\u3002\u3002\u53ef\u60dc\u6211\u3002\u3002\u3002*\u7ea2\u7eeb\uff1a\u6b7b\u53bb\u5427\uff01\u54e5\u54e5\uff0c\u6211\u7ec8\u4e8e\u4e3a\u4f60\u62a5\u4ec7\u4e86\u3002\u4f60\u653e\u5fc3\u6211\u4f1a\u8ba9\u6574\u4e2a\u9b54\u95e8\u4e3a\u4f60\u966a\u846c\u7684\uff01*",
            "\u7ea2\u7eeb\uff1a\u7b49\u7b49\uff0c\u4f60\u77e5\u9053\u4e0d\u77e5\u9053\u6211\u54e5\u54e5\u5728\u54ea\u91cc\uff1f\u662f\u4e0d\u662f\u88ab\u4f60\u4eec\u6293\u8d77\u6765\u4e86\uff1f*\u7edf\u9886\uff1a\u4f60\u96be\u9053\u8fd8\u6ca1\u6709\u8ba4\u51fa\u6211\u6765\u5417\uff1f*\u7ea2\u7eeb\uff1a\u54e5\u54e5\uff1f\uff1f\u4f60\u600e\u4e48\u4f1a\uff1f*",
            "\u7edf\u9886\uff1a\u597d\u4fca\u7684\u529f\u592b\u554a\u3002\u3002\u3002\u53ef\u60dc\u3002\u3002\u3002\u53ef\u60dc\u6211\u3002\u3002\u3002*\u7ea2\u7eeb\uff1a\u54e5\u54e5\uff0c\u4e3a\u4ec0\u4e48\uff01\uff01\u4f60\u4e3a\u4ec0\u4e48\u8981\u505a\u53db\u5f92\uff1f\u4e3a\u4ec0\u4e48\u554a\uff1f*",
            "\u7ea2\u7eeb\uff1a\u7b49\u7b49\uff0c\u4f60\u77e5\u9053\u4e0d\u77e5\u9053\u6211\u54e5\u54e5\u5728\u54ea\u91cc\uff1f\u662f\u4e0d\u662f\u88ab\u4f60\u4eec\u6293\u8d77\u6765\u4e86\uff1f*\u7edf\u9886\uff1a\u4f60\u96be\u9053\u8fd8\u6ca1\u6709\u8ba4\u51fa\u6211\u6765\u5417\uff1f*\u7ea2\u7eeb\uff1a\u54e5\u54e5\uff1f\uff1f\u4f60\u600e\u4e48\u4f1a\uff1f*",
            "\u7edf\u9886\uff1a\u4e2b\u5934\uff0c\u8d81\u6211\u53d7\u4f24\uff0c\u4f60\u5feb\u8d70\uff01\u6211\u59d4\u8eab\u9b54\u95e8\uff0c\u5c31\u662f\u4e3a\u4e86\u4f3a\u673a\u62a5\u4ec7\uff0c\u73b0\u5728\u4e0d\u80fd\u79bb\u5f00\uff0c\u4f60\u5feb\u70b9\u8d70\uff01\u518d\u4e0d\u8d70\u5c31\u6765\u4e0d\u53ca\u4e86\uff01*\u7ea2\u7eeb\uff1a\u54e5\u54e5\uff01\u6211\u5c31\u77e5\u9053\u4f60\u4e0d\u4f1a\u505a\u53db\u5f92\u7684\uff01\u54e5\u54e5\uff0c\u4f60\u81ea\u5df1\u5c0f\u5fc3\uff01\u8981\u4fdd\u91cd\u554a\uff01*",
            "\u7ea2\u7eeb\uff1a\u6211\u8ba4\u51fa\u4f60\u662f\u8c01\u4e86\uff01\u4f60\u662f\u54e5\u54e5\uff0c\u5bf9\u4e0d\u5bf9\uff01*\u7edf\u9886\uff1a\u7ec8\u4e8e\u8ba4\u51fa\u6765\u4e86\uff01\u53ef\u60dc\u4e86\u6211\u7684\u4eba\u76ae\u9762\u5177\u3002*\u7ea2\u7eeb\uff1a\u54e5\u54e5\uff1f\uff1f\u4f60\u600e\u4e48\u4f1a\uff1f*\u7edf\u9886\uff1a\u5e9f\u8bdd\u5c11\u8bf4\uff0c\u5feb\u70b9\u628a\u78a7\u8840\u5251\u4ea4\u7ed9\u6211\uff01*\u7ea2\u7eeb\uff1a\u54e5\u54e5\uff0c\u96be\u9053\u4f60\u4e5f\u60f3\u5e2e\u6ee1\u6e05\u72d7\u7687\u5e1d\u62a2\u6211\u7684\u78a7\u8840\u5251\u5417\uff1f*",
            "\u7edf\u9886\uff1a\u53ef\u60dc\u3002\u3002\u3002\u53ef\u60dc\u4e86\u3002\u3002\u3002*\u7ea2\u7eeb\uff1a\u54e5\u54e5\uff01\u4f60\u4e3a\u4ec0\u4e48\u8981\u8fd9\u6837\u554a\uff01\u4e3a\u4ec0\u4e48\u554a\uff01*",
            "\u7ea2\u7eeb\uff1a\u6211\u8ba4\u51fa\u4f60\u662f\u8c01\u4e86\uff01\u4f60\u662f\u54e5\u54e5\uff0c\u5bf9\u4e0d\u5bf9\uff01*\u7edf\u9886\uff1a\u7ec8\u4e8e\u8ba4\u51fa\u6765\u4e86\uff01\u53ef\u60dc\u4e86\u6211\u7684\u4eba\u76ae\u9762\u5177\u3002*\u7ea2\u7eeb\uff1a\u54e5\u54e5\uff1f\uff1f\u4f60\u600e\u4e48\u4f1a\uff1f*\u7edf\u9886\uff1a\u5e9f\u8bdd\u5c11\u8bf4\uff0c\u5feb\u70b9\u628a\u78a7\u8840\u5251\u4ea4\u7ed9\u6211\uff01*\u7ea2\u7eeb\uff1a\u54e5\u54e5\uff0c\u96be\u9053\u4f60\u4e5f\u60f3\u5e2e\u6ee1\u6e05\u72d7\u7687\u5e1d\u62a2\u6211\u7684\u78a7\u8840\u5251\u5417\uff1f*",
            "\u7edf\u9886\uff1a\u4e2b\u5934\uff0c\u8d81\u6211\u53d7\u4f24\uff0c\u4f60\u5feb\u8d70\uff01\u6211\u59d4\u8eab\u9b54\u95e8\uff0c\u5c31\u662f\u4e3a\u4e86\u4f3a\u673a\u62a5\u4ec7\uff0c\u56fe\u8c0b\u4f60\u7684\u78a7\u8840\u5251\uff0c\u5c31\u662f\u4e3a\u4e86\u9760\u8fd1\u6ee1\u6e05\u72d7\u7687\u5e1d\u3002\u6211\u73b0\u5728\u4e0d\u80fd\u79bb\u5f00\uff0c\u4f60\u5feb\u70b9\u8d70\uff01\u518d\u4e0d\u8d70\u5c31\u6765\u4e0d\u53ca\u4e86\uff01*\u7ea2\u7eeb\uff1a\u54e5\u54e5\uff01\u6211\u5c31\u77e5\u9053\u4f60\u4e0d\u4f1a\u505a\u53db\u5f92\u7684\uff01\u54e5\u54e5\uff0c\u4f60\u81ea\u5df1\u5c0f\u5fc3\uff01\u8981\u4fdd\u91cd\u554a\uff01*"},
            {"\u4e00\u4ee3\u5973\u4fa0\u7ea2\u7eeb\uff0c\u4e3a\u62a5\u7236\u5144\u4e4b\u4ec7\uff0c\u521b\u7acb\u7ea2\u82b1\u4f1a\u3002\u7136\u800c\uff0c\u4e0e\u671d\u5ef7\u5468\u65cb\u4e86\u6570\u5341\u5e74\uff0c\u76f4\u81f3\u4e34\u7ec8\u4f9d\u65e7\u6ca1\u6709\u67e5\u660e\u7236\u5144\u8eab\u9668\u7684\u771f\u76f8\uff0c\u542b\u6068\u800c\u7ec8\u3002\u3002\u3002*",
            "\u4e00\u4ee3\u5973\u4fa0\u7ea2\u7eeb\uff0c\u5931\u624b\u6740\u6b7b\u4e86\u81ea\u5df1\u7684\u54e5\u54e5\u3002\u5979\u90c1\u90c1\u5be1\u6b22\uff0c\u76f4\u81f3\u75c5\u6545\u3002\u3002\u3002\u53ef\u60dc\u5230\u6b7b\u4e5f\u6ca1\u6709\u660e\u767d\u81ea\u5df1\u7684\u54e5\u54e5\u4e3a\u4ec0\u4e48\u4f1a\u80cc\u53db\u4e86\u78a7\u6d77\u6d3e\u3002*",
            "\u4e00\u4ee3\u5973\u4fa0\u7ea2\u7eeb\uff0c\u9003\u51fa\u9b54\u95e8\u4e4b\u540e\uff0c\u521b\u7acb\u4e86\u7ea2\u82b1\u4f1a\u5bf9\u6297\u6ee1\u6e05\u671d\u5ef7\u4e0e\u9b54\u95e8\u3002\u7136\u800c\uff0c\u5979\u5374\u518d\u4e5f\u6ca1\u6709\u4e86\u54e5\u54e5\u7684\u6d88\u606f\u3002\u3002\u3002*",
            "\u4e00\u4ee3\u5973\u4fa0\u7ea2\u7eeb\uff0c\u5931\u624b\u6740\u6b7b\u4e86\u81ea\u5df1\u7684\u54e5\u54e5\u3002\u5979\u4e00\u76f4\u6ca1\u6709\u660e\u767d\u4e3a\u4ec0\u4e48\u54e5\u54e5\u8981\u56fe\u8c0b\u81ea\u5df1\u7684\u78a7\u8840\u5251\uff0c\u800c\u4e14\u4e3a\u4ec0\u4e48\u529f\u592b\u5728\u81ea\u5df1\u4e4b\u4e0a\u7684\u54e5\u54e5\u4f1a\u6545\u610f\u5728\u751f\u6b7b\u51b3\u6597\u4e2d\u8ba9\u7740\u81ea\u5df1\u3002\u8c1c\u4e00\u6837\u7684\u95ee\u9898\uff0c\u5979\u4e00\u76f4\u6ca1\u6709\u660e\u767d\u3002\u3002\u3002\u6ca1\u6709\u660e\u767d\u3002\u3002\u3002*",
            "\u4e00\u4ee3\u5973\u4fa0\u7ea2\u7eeb\uff0c\u9003\u51fa\u9b54\u95e8\u4e4b\u540e\uff0c\u521b\u7acb\u4e86\u7ea2\u82b1\u4f1a\u5bf9\u6297\u6ee1\u6e05\u671d\u5ef7\u4e0e\u9b54\u95e8\u3002\u6570\u5e74\u540e\uff0c\u4e0e\u5728\u671d\u5ef7\u505a\u5185\u5e94\u7684\u54e5\u54e5\u4e00\u8d77\u523a\u6740\u4e86\u6ee1\u6e05\u6444\u653f\u738b\u591a\u5c14\u886e\u3002\u6570\u5341\u5e74\u540e\uff0c\u5176\u5f1f\u5b50\u5415\u56db\u5a18\u53c8\u523a\u6740\u4e86\u6ee1\u6e05\u7687\u5e1d\u96cd\u6b63\u3002*\u7ea2\u82b1\u4f1a\u4e00\u76f4\u81f4\u529b\u4e8e\u9a71\u9664\u9791\u864f\u3001\u6062\u590d\u4e2d\u534e\u7684\u6c11\u65cf\u89e3\u653e\u4e8b\u4e1a\uff0c\u6d8c\u73b0\u51fa\u65b9\u4e16\u7389\u7b49\u4e00\u6279\u4f18\u79c0\u9aa8\u5e72\u3002\u516c\u5143\u4e8c\u96f6\u96f6\u4e03\u5e74\uff0c\u7ea2\u82b1\u4f1a\u6b63\u5f0f\u5c06\u5c01\u5370\u7684\u673a\u5bc6\u6863\u6848\u516c\u5f00\uff1a*\u7b56\u5212\uff1a\u5f20\u4e09\uff0c\u674e\u56db*\u7f8e\u672f\uff1a\u738b\u4e94\uff0c\u8d75\u516d*\u7a0b\u5e8f\uff1a\u94b1\u4e03*\u6d4b\u8bd5\uff1a\u5b59\u516b*"}};
    /**
     * The dialog panel and its text sit at y + textYs[1], that is 274 px below the camera top.
     */
    public static final int[] textYs = new int[]{274, 274, 320, 320};
    /**
     * Dialog wrap width in characters. Each box shows at most dialogLines such lines.
     */
    public static byte dialogCharsPerLine = 10;
    /**
     * Line step in pixels for every wrapped text, taken from the default font in the constructor.
     * drawDialogText shrinks it by 7 while drawing and then restores it.
     */
    public static byte lineHeight;
    /**
     * Index where the dialog box starts drawing the current page. advanceDialog moves it to
     * textEnd to show the next lines.
     */
    public static short textStart;
    /**
     * Index just past the text drawn by the last dialog paint. Once it reaches the page length,
     * advanceDialog closes the box.
     */
    public static short textEnd;
    /**
     * Lines per dialog box.
     */
    public static byte dialogLines = 2;
    /**
     * Selects which string of a level's storyText row is shown. advanceDialog increments it after
     * each page finishes.
     */
    public static byte dialogPage = 0;
    /**
     * Built by initMenuLabels. Its length bounds the cursor in handleSkillMenuKey and the rows
     * drawn by drawSkillMenu.
     */
    public static String[] menuLabels;
    /**
     * Five status lines for the skill menu. They are rebuilt on entering the menu and after every
     * point spent.
     */
    public static final String[] statusLines = new String[5];
    /**
     * Chosen when the class initializes, from the value edition has at that moment; later changes
     * to edition do not change this text.
     */
    public static String skillResetDesc = edition == 0 ? "重分技能可以重新分配所有技能点，但主角级别会下降一级,并消耗一个技能点*" : "重分技能可以重新分配所有技能点，收费2元。*";
    /**
     * Shown on the reset screen when confirmPending is false.
     */
    public static String noSkillText = "尚未分配任何技能*";
    /**
     * Gates the reset in handlePurchaseKey and picks the reset screen's text and confirm icon.
     * Allocation sets it, and loadGame sets it when any saved skill level is above 0.
     */
    public static boolean confirmPending = false;
    /**
     * Text last chosen by drawSkillReset.
     */
    public static String currentText;
    /**
     * drawSkillList draws the first two characters of each entry as the skill name; the remainder
     * scrolls as its description.
     */
    public static final String[] skillDescs = new String[]{"风舞增加连击次数", "飞雪释放飞行剑气，按*键发动", "落花震倒周围敌人，按0键发动", "追月冲刺横扫千军，按#键发动"};
    /**
     * Skill-point counter shown above the allocation list, built by updateStatusLines.
     */
    public static String skillPointText;
    /**
     * Per-skill horizontal offset of the description ticker, in pixels. It falls by 3 on each
     * frame its skill is selected.
     */
    public static int[] scrollOffsets = new int[4];
    /**
     * Index i matches shopDescs[i], shopIconIds[i] and cursor case i in handleShopKey.
     */
    public static final String[] shopItems = new String[]{"碧血剑          2元", "金创药          2元", "秘剑笈          2元", "护心甲          2元"};
    public static final String[] shopDescs = new String[]{"一分钟法力无限", "完全治愈伤患", "获得一个技能点", "一分钟内无敌"};
    /**
     * Sprite id passed to GameData.addFrameSprites for each shop row's icon.
     */
    public static final byte[] shopIconIds = new byte[]{18, 17, 19, 22};
    /**
     * Drawn centred, 20 px apart from y 35, under the about heading.
     */
    private static final String[] aboutLines = new String[]{"示例软件工作室", "网址：", "www.game-studio.example", "客服电话：", "000-00000000", "客服邮箱：", "help@game-studio.example"};
    /**
     * drawHelp shows 12 entries per page, so these 34 entries make 3 pages.
     */
    public static final String[] helpLines = new String[]{"游戏按键", "左右方向键或４/６键：", "左右运动　", "方向键上或数字２键：", "跳　　　跃", "方向键下或数字８键：", "蹲　　　下", "数字１键：左斜跳", "数字３键：右斜跳", "数字５键：攻击/翻阅", "卷轴", "迅速按两次左右方向", "键或４/６键：", "冲刺攻击　", "＊键：必杀技－飞雪", "０键：必杀技－落花", "＃键：必杀技－追月", "左软键：游戏菜单", "右软键：技能菜单", "", "<技能菜单说明>", "攻击敌人可以获得", "经验升级，每升一", "级获得一点技能点", "，用来在《分配技", "能》选项中学习新", "的技能。如对分配", "的技能不满意可以", "选择《重分技能》", "选项重新分配，但", "角色等级会下降一", "级。只有学习技能", "后，才可以在游戏", "中使用。"};
    /**
     * Recomputed by drawHelp on every help paint.
     */
    private int helpPageCount;
    /**
     * Holds the connection opened by the latest sendSms call.
     */
    private static MessageConnection smsConnection = null;

    /**
     * Entering the logo screen here loads the logo and the resource file before the thread starts.
     * The font, lineHeight, icons and menu labels are set after the thread is already running.
     */
    public GameCanvas() {
        setScreenState((byte) 0);
        setFullScreenMode(true);
        // From this point the thread ticks every 100 ms, on the logo screen, while the remaining
        // fields below are still being set.
        this.gameThread = new Thread(this);
        this.gameThread.start();
        this.font = Font.getFont(0, 1, 0);
        lineHeight = (byte) this.font.getHeight();
        try {
            this.yesIcon = Image.createImage("/images/yes.png");
            this.noIcon = Image.createImage("/images/no.png");
        } catch (IOException e) {
        }
        initMenuLabels();
    }

    /**
     * Forces edition to 0 and builds the matching labels. The edition 1 branch adds the third
     * entry, which handleSkillMenuKey opens as the shop with cursor 2.
     */
    private static void initMenuLabels() {
        edition = 0;
        if (edition == 0) {
            menuLabels = new String[2];
            menuLabels[0] = "分配技能";
            menuLabels[1] = "重分技能";
            return;
        }
        if (edition == 1) {
            menuLabels = new String[3];
            menuLabels[0] = "分配技能";
            menuLabels[1] = "重分技能";
            menuLabels[2] = "购买物品";
        }
    }

    /**
     * Each pass updates and repaints synchronously, then sleeps for whatever is left of 100 ms.
     * For example, a 30 ms pass sleeps 70 ms; a pass of 100 ms or more does not sleep, so the rate
     * drops below 10 frames per second.
     */
    public final void run() {
        while (this.running) {
            long startTime = System.currentTimeMillis();
            if (!this.inputBusy) {
                updateState();
                repaint();
                // serviceRepaints waits for paint to finish, so a painter's screen change is in
                // place before the next updateState.
                serviceRepaints();
            }
            long endTime;
            if ((endTime = System.currentTimeMillis()) - startTime < 100) {
                try {
                    Thread.sleep(100 - (endTime - startTime));
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * Runs the entry work of the new screen while screenState still holds the old one. It then
     * zeroes cursor, records the old screen in prevScreenState, switches, and clears the role's
     * flags.
     */
    public static void setScreenState(byte newState) {
        switch (newState) {
            // Logo: loads the logo image and the resource file, and sizes both map image arrays to
            // the number of sprite frames the resources list.
            case 0:
                GameData.logoImage = GameData.loadImage((byte) 0);
                GameData.loadResources("/res/mapedit.init.bin");
                MapRenderer.tileImages = new Image[GameData.spriteFrames.length];
                MapRenderer.objectImages = new Image[GameData.spriteFrames.length];
                break;
            case 3:
                if (GameData.logoImage != null) {
                    GameData.logoImage = null;
                }
                if (GameData.menuImage == null) {
                    GameData.menuImage = GameData.loadImage((byte) 1);
                }
                // screenState is still the old screen here. Returning from help (5) or about (6)
                // keeps the region images already cut; any other arrival, such as from the logo or
                // the pause menu, cuts them again.
                if (!(screenState == 6 || screenState == 5)) {
                    loadRegionImages();
                }
                break;
            // Loading: resets the progress pair that drawLoading divides, and frees the menu image
            // and the region images before the level loads.
            case 7:
                GameData.totalValues = 0;
                MapRenderer.frameCounter = 1;
                if (GameData.menuImage != null) {
                    GameData.menuImage = null;
                }
                for (int idx = 0; idx < regionImages.length; idx++) {
                    if (regionImages[idx] != null) {
                        regionImages[idx] = null;
                    }
                }
                break;
            // Edition 1 saves progress when play is left.
            case 10:
                if (edition == 1) {
                    saveGame(false);
                }
                break;
            case 15:
                if (GameData.menuImage != null) {
                    GameData.menuImage = null;
                }
                break;
            // Status lines must be built before drawSkillMenu draws them.
            case 18:
                updateStatusLines();
                break;
        }
        cursor = 0;
        prevScreenState = screenState;
        screenState = newState;
        Role.clearFlags();
    }

    /**
     * Cuts each imageRegions row out of the sheet loaded as image 11. The row's transform code
     * becomes a MIDP Sprite transform: 1 gives TRANS_ROT270 (6), 2 gives TRANS_ROT180 (3), 3 gives
     * TRANS_ROT90 (5), 4 gives TRANS_MIRROR (2), 5 gives TRANS_MIRROR_ROT180 (1). Rows without a
     * sixth value use TRANS_NONE. The sheet reference is dropped afterwards.
     */
    private static void loadRegionImages() {
        GameData.yuanImage = GameData.loadImage((byte) 11);
        for (int idx = 0; idx < regionImages.length; idx++) {
            short flipMode;
            if (imageRegions[idx].length == 6) {
                flipMode = imageRegions[idx][5];
            } else {
                flipMode = 0;
            }
            if (flipMode == 1) {
                flipMode = 6;
            } else if (flipMode == 2) {
                flipMode = 3;
            } else if (flipMode == 3) {
                flipMode = 5;
            } else if (flipMode == 4) {
                flipMode = 2;
            } else if (flipMode == 5) {
                flipMode = 1;
            }
            // For example, row 4 {0, 42, 0, 45, 18, 5} yields the 45 by 18 block at (42, 0),
            // mirrored and rotated 180 degrees.
            regionImages[idx] = Image.createImage(GameData.yuanImage, imageRegions[idx][1], imageRegions[idx][2], imageRegions[idx][3], imageRegions[idx][4], flipMode);
        }
        GameData.yuanImage = null;
    }

    /**
     * Tick work for the screens that need it outside paint. All other screens have none.
     */
    private void updateState() {
        switch (screenState) {
            // cursor counts ticks here, so the title appears on the 11th tick, about 1.1 s in. The
            // shared UI images load at that point, and loadGame runs, setting firstRun before the
            // title menu takes input.
            case 0:
                if (++cursor > 10) {
                    setScreenState((byte) 3);
                    GameData.uiImage = GameData.loadImage((byte) 2);
                    GameData.shanYuanImage = GameData.loadImage((byte) 13);
                    GameData.shanYuan2Image = GameData.loadImage((byte) 3);
                    GameData.shanJinImage = GameData.loadImage((byte) 4);
                    GameData.introImage = GameData.loadImage((byte) 14);
                    GameData.ui12Image = GameData.loadImage((byte) 15);
                    GameData.abilityImage = GameData.loadImage((byte) 16);
                    GameData.bandImage = GameData.loadImage((byte) 17);
                    GameData.blueBallImage = GameData.loadImage((byte) 18);
                    GameData.titleImage = GameData.loadImage((byte) 12);
                    GameData.grayBallImage = GameData.loadImage((byte) 19);
                    GameData.rectImage = GameData.loadImage((byte) 20);
                    loadGame();
                    return;
                }
                return;
            case 7:
                // repaint only queues a loading frame. loadLevel runs on this thread, and the
                // screen moves to transition 8 once it returns.
                repaint();
                if (gameLevel == null) {
                    gameLevel = new GameLevel();
                }
                gameLevel.loadLevel();
                setScreenState((byte) 8);
                return;
            // Runs on every tick while the transition-out screen is up. paint's drawWipe moves on
            // to game over after three frames.
            case 10:
                gameLevel.unloadLevel();
                MapRenderer.releaseImages();
                return;
            case 14:
                // Advances one level when stepTable holds -1 for it or bonusCount equals its
                // entry, otherwise two. For example, with stepTable[level] 3, a bonusCount of 3
                // moves level 4 to 5, while a bonusCount of 1 moves it to 6.
                if (GameLevel.stepTable[GameLevel.level] == -1 || GameLevel.bonusCount == GameLevel.stepTable[GameLevel.level]) {
                    GameLevel.level++;
                } else {
                    GameLevel.level += 2;
                }
                // Reaching mapCount ends the game: the save is reset to new-game values and the
                // title is shown. Otherwise the new level is saved and the loading screen starts.
                if (GameLevel.level == GameData.mapCount) {
                    gameLevel.unloadLevel();
                    MapRenderer.releaseImages();
                    setScreenState((byte) 3);
                    GameLevel.level = 0;
                    saveGame(true);
                    return;
                }
                gameLevel.unloadLevel();
                MapRenderer.releaseImages();
                saveGame(false);
                setScreenState((byte) 7);
                return;
            default:
                return;
        }
    }

    /**
     * Tests one touchRegions row against a press. Bounds are exclusive, so a point exactly on an
     * edge misses. A key row forwards its code to keyPressed; a menu row only moves cursor and
     * leaves the choice to a confirm key. For example, on the pause screen, row {11, 80, 80, 153,
     * 104, 0, 1} sets cursor 0 for a touch at (100, 90).
     */
    private boolean handleTouchRegion(int screen, int region, int x, int y) {
        if (screen != this.touchRegions[region][0]) {
            return false;
        }
        if (x <= this.touchRegions[region][1] || x >= this.touchRegions[region][3] || y <= this.touchRegions[region][2] || y >= this.touchRegions[region][4]) {
            return false;
        }
        if (this.touchRegions[region][6] == 0) {
            keyPressed(this.touchRegions[region][5]);
        } else if (this.touchRegions[region][6] == 1) {
            cursor = this.touchRegions[region][5];
        }
        return true;
    }

    /**
     * Release counterpart of handleTouchRegion. A key row sends keyReleased, which only the play
     * screen acts on; a menu row changes no state.
     */
    private boolean releaseTouchRegion(int screen, int region, int x, int y) {
        if (screen != this.touchRegions[region][0]) {
            return false;
        }
        if (x <= this.touchRegions[region][1] || x >= this.touchRegions[region][3] || y <= this.touchRegions[region][2] || y >= this.touchRegions[region][4]) {
            return false;
        }
        if (this.touchRegions[region][6] == 0) {
            keyReleased(this.touchRegions[region][5]);
        } else if (this.touchRegions[region][6] == 1) {
            System.out.println();
        }
        return true;
    }

    /**
     * Rows are tried in table order and the first hit ends the search, so an earlier row wins
     * where two overlap. Only when no row matches, on any screen, do the player-relative keys
     * below apply.
     */
    public final void pointerPressed(int x, int y) {
        for (int i = 0; i < this.touchRegions.length; i++) {
            if (handleTouchRegion(screenState, i, x, y)) {
                return;
            }
        }
        // Touches around the player's sprite act like the number keys around 5
        short buttonWidth = Role.width;
        short buttonHeight = Role.height;
        // The box has the role's size, is centred on its x, and its bottom sits 40 px above its
        // screen y, the same 40 px the play screen shifts the world up by. Inside sends '5' (53),
        // above '2' (50), below '8' (56), left '4' (52), right '6' (54), above-left '1' (49),
        // above-right '3' (51); below-left and below-right send nothing.
        int buttonLeft = (Role.x - MapRenderer.cameraX) - (Role.width / 2);
        int buttonTop = ((Role.y - MapRenderer.cameraY) - 40) - Role.height;
        // For example, a 20 by 30 role at screen (100, 200) gives a box spanning x 90 to 110 and y
        // 130 to 160. A touch at (80, 145) falls left of it and sends '4'.
        if (x > buttonLeft && x < buttonLeft + buttonWidth && y > buttonTop && y < buttonTop + buttonHeight) {
            keyPressed(53);
            this.lastTouchKey = 53;
        } else if (x >= buttonLeft || y <= buttonTop || y >= buttonTop + buttonHeight) {
            if (x <= buttonLeft + buttonWidth || y <= buttonTop || y >= buttonTop + buttonHeight) {
                if (x > buttonLeft && x < buttonLeft + buttonWidth && y < buttonTop) {
                    keyPressed(50);
                    this.lastTouchKey = 50;
                } else if (x > buttonLeft && x < buttonLeft + buttonWidth && y > buttonTop + buttonHeight) {
                    keyPressed(56);
                    this.lastTouchKey = 56;
                } else if (x <= buttonLeft + buttonWidth || y >= buttonTop) {
                    if (x < buttonLeft && y < buttonTop) {
                        keyPressed(49);
                        this.lastTouchKey = 49;
                    }
                } else {
                    keyPressed(51);
                    this.lastTouchKey = 51;
                }
            } else {
                keyPressed(54);
                this.lastTouchKey = 54;
            }
        } else {
            keyPressed(52);
            this.lastTouchKey = 52;
        }
    }

    public final void pointerReleased(int x, int y) {
        for (int i = 0; i < this.touchRegions.length; i++) {
            if (releaseTouchRegion(screenState, i, x, y)) {
                break;
            }
        }
        // The key pressed by the last touch near the player is released here, also when the
        // release lands in a touch region.
        if (this.lastTouchKey != 0) {
            keyReleased(this.lastTouchKey);
        }
        this.lastTouchKey = 0;
    }

    /**
     * Math.abs makes a negative device code and its positive form share one case. 48 to 57 are the
     * MIDP codes for '0' to '9', so 53 is '5'. Screens without a case here ignore keys.
     */
    public final void keyPressed(int keyCode) {
        this.inputBusy = true;
        int absKey = Math.abs(keyCode);
        switch (screenState) {
            case 3:
                handleTitleKey(absKey);
                break;
            case 5:
                handleHelpKey(absKey);
                break;
            case 6:
                handleAboutKey(absKey);
                break;
            case 9:
                handlePlayKey(absKey);
                break;
            case 11:
                handlePauseMenuKey(absKey);
                break;
            case 12:
                advanceDialog(absKey);
                break;
            case 15:
                handleIntroKey(absKey);
                break;
            case 18:
                handleSkillMenuKey(absKey);
                break;
            case 19:
                handleShopKey(absKey);
                break;
            case 20:
                handleSkillAllocKey(absKey);
                break;
            case 21:
                handleBuyLifeKey(absKey);
                break;
            case 22:
                handlePurchaseKey(absKey);
                break;
            case 24:
                handleOverwriteKey(absKey);
                break;
        }
        this.inputBusy = false;
    }

    /**
     * The five entries are new game (0), load the save (1), help (2), about (3) and exit (4). Keys
     * 3 and 4 step back and forward with wrap-around. With firstRun set, entry 1 is jumped over:
     * key 3 from 2 lands on 0, and key 4 from 0 lands on 2.
     */
    private void handleTitleKey(int key) {
        switch (key) {
            case 3:
                cursor = cursor <= 0 ? 4 : cursor - 1;
                if (firstRun && cursor == 1) {
                    cursor = 0;
                    return;
                }
                return;
            case 4:
                cursor = cursor >= 4 ? 0 : cursor + 1;
                if (firstRun && cursor == 1) {
                    cursor = 2;
                    return;
                }
                return;
            // Keys 5, 6 and '5' all confirm the highlighted entry.
            case 5:
            case 6:
            case 53:
                switch (cursor) {
                    case 0:
                        // On a first run the fresh record is written and read straight back, so
                        // the role starts from new-game values and firstRun turns false. When a
                        // save exists, the overwrite prompt asks first.
                        if (firstRun) {
                            saveGame(true);
                            loadGame();
                            setScreenState((byte) 15);
                            break;
                        }
                        setScreenState((byte) 24);
                        break;
                    case 1:
                        loadGame();
                        setScreenState((byte) 7);
                        break;
                    case 2:
                        setScreenState((byte) 5);
                        break;
                    case 3:
                        setScreenState((byte) 6);
                        break;
                    case 4:
                        // Exit frees the resources, moves to state -1 so no screen matches, stops
                        // the game loop and asks the MIDlet to quit.
                        GameData.clearResources();
                        setScreenState((byte) -1);
                        this.running = false;
                        GameMidlet.quit();
                        break;
                }
                cursor = 0;
                return;
            default:
                return;
        }
    }

    private void handleHelpKey(int key) {
        switch (key) {
            case 3:
                // helpPageCount is set in drawHelp. Before the first help paint it is 0, and drawHelp
                // folds any out-of-range cursor back into 0..helpPageCount - 1.
                cursor = cursor > 0 ? cursor - 1 : this.helpPageCount - 1;
                return;
            case 4:
                cursor = cursor < this.helpPageCount - 1 ? cursor + 1 : 0;
                return;
            // Back returns to the pause menu when help was opened from there, and to the title
            // otherwise.
            case 7:
                setScreenState(prevScreenState == 11 ? (byte) 11 : (byte) 3);
                return;
            default:
                return;
        }
    }

    /**
     * Only key 7 acts here; it returns to the title.
     */
    private static void handleAboutKey(int key) {
        switch (key) {
            case 7:
                setScreenState((byte) 3);
                return;
            default:
                return;
        }
    }

    /**
     * Every key reaches GameLevel.pressKey first, including 6 and 7, which then also open the
     * pause menu and the skill menu.
     */
    private static void handlePlayKey(int key) {
        GameLevel.pressKey(key);
        switch (key) {
            case 6:
                setScreenState((byte) 11);
                return;
            case 7:
                setScreenState((byte) 18);
                return;
            default:
                return;
        }
    }

    /**
     * The page shown is storyText[level + 1][bonusCount * 2 + dialogPage] on level 12 and
     * storyText[level + 1][dialogPage] on other levels. For example, level 12 with bonusCount 2
     * and dialogPage 1 reads row 13, entry 5.
     */
    private static void advanceDialog(int key) {
        switch (key) {
            case 5:
            case 53:
                // textEnd comes from the last paint. Once it has reached the page length, the box
                // closes into play and dialogPage moves on. Otherwise the next lines start where
                // that paint stopped.
                if (textEnd >= storyText[GameLevel.level + 1][(GameLevel.level == 12 ? GameLevel.bonusCount : 0) * 2 + dialogPage].length()) {
                    setScreenState((byte) 9);
                    textEnd = 0;
                    textStart = 0;
                    dialogPage++;
                    return;
                }
                textStart = textEnd;
                return;
            default:
                return;
        }
    }

    /**
     * Key 6 replaces the save with new-game values and reads them back before the intro. Key 7
     * keeps the save and returns to the title.
     */
    private void handleOverwriteKey(int key) {
        if (key == 6) {
            saveGame(true);
            loadGame();
            setScreenState((byte) 15);
        } else if (key == 7) {
            setScreenState((byte) 3);
        }
    }

    /**
     * Confirms a skill reset. Edition 0 needs no message; other editions proceed only when sendSms
     * reports success. Either way confirmPending must be set. Key 7 returns to the skill menu
     * unchanged.
     */
    private static void handlePurchaseKey(int key) {
        switch (key) {
            case 5:
            case 6:
            case 53:
                if ((edition == 0 || sendSms("hello")) && confirmPending) {
                    // All spent points are refunded into skillPoints before the skills are cleared.
                    for (int idx = 0; idx < Role.skillLevels.length; idx++) {
                        Role.skillPoints = (byte) (Role.skillPoints + Role.skillLevels[idx]);
                        Role.skillLevels[idx] = 0;
                    }
                    // In edition 0 a reset costs one point and one level, each clamped at 0. For
                    // example, skillPoints 0 becomes -1 and is then clamped to 0. The HP and magic
                    // maxima fall by 10 and the next-level threshold by 20.
                    if (edition == 0) {
                        Role.skillPoints = (byte) Math.max((byte) (Role.skillPoints - 1), 0);
                        Role.playerLevel = (byte) Math.max((byte) (Role.playerLevel - 1), 0);
                        Role.maxHp -= 10;
                        Role.maxMagic -= 10;
                        Role.nextLevelThreshold -= 20;
                    }
                    // Clearing this hides the confirm button until a new point is allocated or a
                    // game with allocated points is loaded.
                    confirmPending = false;
                    setScreenState((byte) 18);
                    return;
                }
                return;
            case 7:
                setScreenState((byte) 18);
                return;
            default:
                return;
        }
    }

    /**
     * Up (1 or '2') and down (2 or '8') wrap over the four skills. A confirm spends one point on
     * the selected skill, but only while a point is left and that skill is below level 3;
     * otherwise nothing happens.
     */
    private static void handleSkillAllocKey(int key) {
        switch (key) {
            case 1:
            case 50:
                cursor = cursor <= 0 ? skillDescs.length - 1 : cursor - 1;
                return;
            case 2:
            case 56:
                cursor = cursor >= skillDescs.length - 1 ? 0 : cursor + 1;
                return;
            case 5:
            case 6:
            case 53:
                if (Role.skillPoints >= 1 && Role.skillLevels[cursor] < 3) {
                    Role.skillLevels[cursor] = (byte) (Role.skillLevels[cursor] + 1);
                    if (cursor == 1) {
                        // Levels 1 to 3 give 60, 100 and 140. skill2Damage below gives 40, 70 and 100, and
                        // skill3Damage gives 20, 40 and 60. Skill 0 has no derived value.
                        Role.skill1Damage = (short) (60 + (Role.skillLevels[1] - 1) * 40);
                    } else if (cursor == 2) {
                        Role.skill2Damage = (short) (40 + (Role.skillLevels[2] - 1) * 30);
                    } else if (cursor == 3) {
                        Role.skill3Damage = (short) (20 + (Role.skillLevels[3] - 1) * 20);
                    }
                    Role.skillPoints = (byte) (Role.skillPoints - 1);
                    // The refreshed skillPointText is what drawSkillList shows. confirmPending
                    // makes a reset possible.
                    updateStatusLines();
                    confirmPending = true;
                    return;
                }
                return;
            case 7:
                setScreenState((byte) 18);
                return;
            default:
                return;
        }
    }

    /**
     * Key 6 revives only when the message is sent; if sendSms fails, the prompt stays up. Key 7
     * declines: the player stays dead and the transition to game over starts.
     */
    private static void handleBuyLifeKey(int key) {
        if (key == 6 && sendSms("hello")) {
            setScreenState((byte) 9);
            // On revival, hp is refilled to maxHp and the player is placed back at the
            // safe position before play resumes.
            Role.hp = Role.maxHp;
            Role.setAction(0, 0);
            Role.x = Role.safeX;
            Role.y = Role.safeY;
            Role.dead = false;
            Enemy.attackPending = true;
        } else if (key == 7) {
            setScreenState((byte) 10);
            Role.dead = true;
        }
    }

    /**
     * Movement wraps over menuLabels, so cursor 2, the shop, is reachable only when initMenuLabels
     * built three labels. Key 7 resumes play.
     */
    private static void handleSkillMenuKey(int key) {
        switch (key) {
            case 1:
            case 50:
                cursor = cursor <= 0 ? menuLabels.length - 1 : cursor - 1;
                return;
            case 2:
            case 56:
                cursor = cursor >= menuLabels.length - 1 ? 0 : cursor + 1;
                return;
            case 5:
            case 6:
            case 53:
                switch (cursor) {
                    case 0:
                        setScreenState((byte) 20);
                        return;
                    case 1:
                        setScreenState((byte) 22);
                        return;
                    case 2:
                        setScreenState((byte) 19);
                        return;
                    default:
                        return;
                }
            case 7:
                setScreenState((byte) 9);
                return;
            default:
                return;
        }
    }

    /**
     * Each confirm applies the highlighted item at once and stays in the shop. Item 0 opens the 60
     * s magic window, item 1 sets hp to 100, item 2 adds a skill point, and item 3 stamps
     * barrierStartTime.
     */
    private static void handleShopKey(int key) {
        switch (key) {
            case 1:
            case 50:
                cursor = cursor <= 0 ? shopItems.length - 1 : cursor - 1;
                return;
            case 2:
            case 56:
                cursor = cursor >= shopItems.length - 1 ? 0 : cursor + 1;
                return;
            case 5:
            case 6:
            case 53:
                switch (cursor) {
                    case 0:
                        tonicStartTime = System.currentTimeMillis();
                        return;
                    case 1:
                        Role.hp = 100;
                        return;
                    case 2:
                        Role.skillPoints++;
                        return;
                    case 3:
                        barrierStartTime = System.currentTimeMillis();
                        return;
                    default:
                        return;
                }
            case 7:
                setScreenState((byte) 18);
                return;
            default:
                return;
        }
    }

    /**
     * Up and down wrap over the three entries. Help is entered with prevScreenState 11, so its
     * back key returns here. The last entry unloads the level, saves in edition 1, and clears
     * firstRun so the load entry can be chosen on the title.
     */
    private void handlePauseMenuKey(int key) {
        switch (key) {
            case 1:
            case 50:
                cursor = cursor <= 0 ? this.pauseMenu.length - 1 : cursor - 1;
                return;
            case 2:
            case 56:
                cursor = cursor >= this.pauseMenu.length - 1 ? 0 : cursor + 1;
                return;
            case 5:
            case 6:
            case 53:
                switch (cursor) {
                    case 0:
                        setScreenState((byte) 9);
                        return;
                    case 1:
                        setScreenState((byte) 5);
                        return;
                    case 2:
                        gameLevel.unloadLevel();
                        MapRenderer.releaseImages();
                        if (edition == 1) {
                            saveGame(false);
                        }
                        firstRun = false;
                        setScreenState((byte) 3);
                        return;
                    default:
                        return;
                }
            default:
                return;
        }
    }

    /**
     * Any confirm skips the rest of the intro and resets the scroll position for the next
     * scrolling screen.
     */
    private static void handleIntroKey(int key) {
        if (key == 5 || key == 6 || key == 53) {
            setScreenState((byte) 7);
            creditsScrollY = 310;
        }
    }

    /**
     * Releases matter only during play. On other screens they are dropped, and
     * GameLevel.releaseKey is not called for them.
     */
    public final void keyReleased(int keyCode) {
        int absKey = Math.abs(keyCode);
        if (screenState == 9) {
            GameLevel.releaseKey(absKey);
        }
    }

    /**
     * Each frame resets the translation and clears the 240 by 320 screen to black, then draws the
     * current screen. Screens with soft keys draw them last, after zeroing the translation,
     * anchored BOTTOM|LEFT (36) and BOTTOM|RIGHT (40).
     */
    public final void paint(Graphics graphics) {
        graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
        graphics.setColor(0);
        graphics.setClip(0, 0, 240, 320);
        graphics.fillRect(0, 0, 240, 320);
        switch (screenState) {
            case 0:
                graphics.drawImage(GameData.logoImage, 0, 0, 0);
                return;
            case 3:
                drawTitle(graphics);
                this.translateX = graphics.getTranslateX();
                this.translateY = graphics.getTranslateY();
                graphics.translate(-this.translateX, -this.translateY);
                graphics.setClip(0, 0, 240, 320);
                graphics.setColor(16711680);
                graphics.setFont(Font.getFont(0, 1, 8));
                graphics.drawString("确定", 0, 320, 36);
                graphics.setColor(16711680);
                // Both title arrows are 12 by 12 boxes at y 295. The first spans x 50 to 62 and
                // points left with its tip at (50, 301); the second spans x 178 to 190 and points
                // right with its tip at (190, 301).
                fillArrow(graphics, 50, 295, 6, 6, 3, 20);
                fillArrow(graphics, 190, 295, 6, 6, 1, 24);
                graphics.translate(this.translateX, this.translateY);
                return;
            case 5:
                graphics.setFont(Font.getFont(0, 0, 8));
                drawHelp(graphics);
                this.translateX = graphics.getTranslateX();
                this.translateY = graphics.getTranslateY();
                graphics.translate(-this.translateX, -this.translateY);
                graphics.setClip(0, 0, 240, 320);
                graphics.setColor(16711680);
                graphics.setFont(Font.getFont(0, 1, 16));
                graphics.drawImage(this.noIcon, 240, 320, 40);
                graphics.translate(this.translateX, this.translateY);
                return;
            case 6:
                graphics.setFont(Font.getFont(0, 0, 8));
                drawAbout(graphics);
                this.translateX = graphics.getTranslateX();
                this.translateY = graphics.getTranslateY();
                graphics.translate(-this.translateX, -this.translateY);
                graphics.setClip(0, 0, 240, 320);
                graphics.setColor(16711680);
                graphics.setFont(Font.getFont(0, 1, 16));
                graphics.drawImage(this.noIcon, 240, 320, 40);
                graphics.translate(this.translateX, this.translateY);
                return;
            case 7:
                drawLoading(graphics);
                return;
            case 8:
                fillBackground(graphics, 16777215);
                drawWipe(graphics, 1, (byte) 12);
                return;
            case 9:
                // The world is drawn 40 px higher. gameLevel.update runs from paint, and only
                // while the player is alive. Queued sprites follow in layer order, then the
                // floating messages and the HUD, and finally the top 45 rows are blacked out.
                graphics.translate(0, -40);
                if (!Role.dead) {
                    gameLevel.update();
                }
                gameLevel.render(graphics);
                drawSortedSprites(graphics);
                graphics.setColor(239, 127, 39);
                if (Role.state == 39) {
                    graphics.drawString("升级", Role.x, Role.y - 60 - (levelUpOffset += 4), 33);
                } else {
                    levelUpOffset = 0;
                }
                if (--noMagicTimer >= 0) {
                    // The message is placed 75 px above the player but never above the camera's
                    // top edge.
                    graphics.drawString("魔法不足", MapRenderer.cameraX + 120, Math.max(Role.y - 75, MapRenderer.cameraY), 17);
                } else {
                    noMagicTimer = 0;
                }
                drawHud(graphics, MapRenderer.cameraX, MapRenderer.cameraY + 85, true);
                graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
                graphics.setColor(0);
                graphics.setClip(0, 0, 240, 320);
                graphics.fillRect(0, 0, 240, 45);
                this.translateX = graphics.getTranslateX();
                this.translateY = graphics.getTranslateY();
                graphics.translate(-this.translateX, -this.translateY);
                graphics.setClip(0, 0, 240, 320);
                graphics.setColor(16711680);
                graphics.setFont(Font.getFont(0, 1, 0));
                graphics.drawString("菜单", 0, 320, 36);
                graphics.drawString("技能", 240, 320, 40);
                graphics.translate(this.translateX, this.translateY);
                return;
            case 10:
                // Transition out of play. drawWipe moves to game over on its third frame.
                drawWipe(graphics, -1, (byte) 17);
                return;
            case 11:
                drawPauseMenu(graphics);
                this.translateX = graphics.getTranslateX();
                this.translateY = graphics.getTranslateY();
                graphics.translate(-this.translateX, -this.translateY);
                graphics.setClip(0, 0, 240, 320);
                graphics.setColor(16711680);
                graphics.drawImage(this.yesIcon, 0, 320, 36);
                graphics.translate(this.translateX, this.translateY);
                return;
            case 12:
                // Dialog: the world is drawn without being updated, with the dialog panel and the
                // HUD over it, and the top band is cleared afterwards.
                graphics.translate(0, -40);
                gameLevel.render(graphics);
                drawSortedSprites(graphics);
                drawPanel(graphics, MapRenderer.cameraX, MapRenderer.cameraY);
                drawHud(graphics, MapRenderer.cameraX, MapRenderer.cameraY + 85, true);
                graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
                graphics.setColor(0);
                graphics.setClip(0, 0, 240, 45);
                graphics.fillRect(0, 0, 320, 45);
                return;
            case 15:
                drawIntro(graphics);
                return;
            // Ending scroll on black. drawEndingScroll moves to the level advance when it
            // finishes.
            case 16:
                fillBackground(graphics, 0);
                drawEndingScroll(graphics);
                return;
            case 17:
                drawGameOver(graphics);
                return;
            case 18:
                graphics.setFont(Font.getFont(0, 1, 8));
                drawSkillMenu(graphics);
                this.translateX = graphics.getTranslateX();
                this.translateY = graphics.getTranslateY();
                graphics.translate(-this.translateX, -this.translateY);
                graphics.setClip(0, 0, 240, 320);
                graphics.setColor(16711680);
                graphics.setFont(Font.getFont(0, 1, 16));
                graphics.drawImage(this.yesIcon, 0, 320, 36);
                graphics.drawImage(this.noIcon, 240, 320, 40);
                graphics.translate(this.translateX, this.translateY);
                return;
            case 19:
                drawShop(graphics);
                return;
            case 20:
                graphics.setFont(Font.getFont(0, 0, 8));
                drawSkillList(graphics);
                this.translateX = graphics.getTranslateX();
                this.translateY = graphics.getTranslateY();
                graphics.translate(-this.translateX, -this.translateY);
                graphics.setClip(0, 0, 240, 320);
                graphics.setColor(16711680);
                graphics.setFont(Font.getFont(0, 1, 16));
                graphics.drawImage(this.yesIcon, 0, 320, 36);
                graphics.drawImage(this.noIcon, 240, 320, 40);
                graphics.translate(this.translateX, this.translateY);
                return;
            case 21:
                drawBuyConfirm(graphics);
                this.translateX = graphics.getTranslateX();
                this.translateY = graphics.getTranslateY();
                graphics.translate(-this.translateX, -this.translateY);
                graphics.setClip(0, 0, 240, 320);
                graphics.setColor(16711680);
                graphics.setFont(Font.getFont(0, 1, 16));
                graphics.drawString("确定", 0, 320, 36);
                graphics.drawString("取消", 240, 320, 40);
                graphics.translate(this.translateX, this.translateY);
                return;
            case 22:
                graphics.setFont(Font.getFont(0, 1, 8));
                // The reset screen draws its own corner icons inside drawSkillReset.
                drawSkillReset(graphics);
                return;
            case 23:
                return;
            case 24:
                drawOverwriteConfirm(graphics);
                return;
            default:
                return;
        }
    }

    /**
     * Fills a triangular arrow inside a 2dx by 2dy box. anchor tells which corner (x, y) is: 20
     * top-left, 24 top-right, 36 bottom-left, 40 bottom-right. Any other value prints an error and
     * draws nothing. Whatever the anchor, the corners land in xs/ys as top-left, top-right,
     * bottom-right, bottom-left.
     */
    private static void fillArrow(Graphics graphics, int x, int y, int dx, int dy, int side, int anchor) {
        if (anchor == 20 || anchor == 24 || anchor == 36 || anchor == 40) {
            int[] xs = new int[4];
            int[] ys = new int[4];
            int idx = 0;
            while (true) {
                if (idx >= xs.length) {
                    switch (anchor) {
                        case 20:
                            xs[0] = x;
                            ys[0] = y;
                            xs[1] = ((dx * 2) + x);
                            ys[1] = y;
                            xs[2] = ((dx * 2) + x);
                            ys[2] = ((dy * 2) + y);
                            xs[3] = x;
                            ys[3] = ((dy * 2) + y);
                            break;
                        case 24:
                            xs[1] = x;
                            ys[1] = y;
                            xs[0] = x - (dx * 2);
                            ys[0] = y;
                            xs[2] = x;
                            ys[2] = ((dy * 2) + y);
                            xs[3] = x - (dx * 2);
                            ys[3] = ((dy * 2) + y);
                            break;
                        case 36:
                            xs[3] = x;
                            ys[3] = y;
                            xs[0] = x;
                            ys[0] = y - (dy * 2);
                            xs[1] = ((dx * 2) + x);
                            ys[1] = y - (dy * 2);
                            xs[2] = ((dx * 2) + x);
                            ys[2] = y;
                            break;
                        case 40:
                            xs[2] = x;
                            ys[2] = y;
                            xs[0] = x - (dx * 2);
                            ys[0] = y - (dy * 2);
                            xs[1] = x;
                            ys[1] = y - (dy * 2);
                            xs[3] = x - (dx * 2);
                            ys[3] = y;
                            break;
                    }
                    int x1 = 0;
                    int x2 = 0;
                    int x3 = 0;
                    int y1 = 0;
                    int y2 = 0;
                    int y3 = 0;
                    // side picks the tip: 0 points up (bottom edge as base, top midpoint as tip),
                    // 1 right, 2 down, 3 left. A side outside 0 to 3 leaves all six points at 0.
                    switch (side) {
                        case 0:
                            x1 = xs[3];
                            y1 = ys[3];
                            x2 = xs[2];
                            y2 = ys[2];
                            x3 = xs[0] + dx;
                            y3 = ys[0];
                            break;
                        case 1:
                            x1 = xs[0];
                            y1 = ys[0];
                            x2 = xs[3];
                            y2 = ys[3];
                            x3 = xs[1];
                            y3 = ys[0] + dy;
                            break;
                        case 2:
                            x1 = xs[0];
                            y1 = ys[0];
                            x2 = xs[1];
                            y2 = ys[1];
                            x3 = xs[2] - dx;
                            y3 = ys[2];
                            break;
                        case 3:
                            x1 = xs[1];
                            y1 = ys[1];
                            x2 = xs[2];
                            y2 = ys[2];
                            x3 = xs[0];
                            y3 = ys[0] + dy;
                            break;
                    }
                    graphics.fillTriangle(x1, y1, x2, y2, x3, y3);
                    return;
                }
                // Each corner starts at -1; the anchor case below overwrites all four.
                xs[idx] = -1;
                ys[idx] = -1;
                idx++;
            }
        } else {
            System.out.println("error!");
        }
    }

    /**
     * Clears the whole 240 by 320 screen to the given RGB color.
     */
    private static void fillBackground(Graphics graphics, int color) {
        graphics.setColor(color);
        graphics.fillRect(0, 0, 240, 320);
    }

    /**
     * Draws the menu background, the fixed pieces of spritePlacements row 0, then row cursor + 1
     * for the highlighted entry. Anchor 3 centres each piece. For example, row 0's first triple
     * (3, 22, -9) draws region 3 centred at (142, 286).
     */
    private static void drawTitle(Graphics graphics) {
        graphics.setClip(0, 0, 240, 320);
        graphics.drawImage(GameData.menuImage, 0, 0, 20);
        for (int idx = 0; idx < spritePlacements[0].length; idx += 3) {
            graphics.drawImage(regionImages[spritePlacements[0][idx]], spriteOffsetX + spritePlacements[0][1 + idx], spriteOffsetY + spritePlacements[0][2 + idx], 3);
        }
        for (int idx = 0; idx < spritePlacements[cursor + 1].length; idx += 3) {
            graphics.drawImage(regionImages[spritePlacements[cursor + 1][idx]], spriteOffsetX + spritePlacements[cursor + 1][1 + idx], spriteOffsetY + spritePlacements[cursor + 1][2 + idx], 3);
        }
    }

    /**
     * The percentage is frameCounter * 100 / totalValues, capped at 100, and stays 0 while
     * totalValues is 0. For example, 30 of 60 gives 50: a 50 px bar starting at x 70, which
     * reaches x 170 at 100.
     */
    private void drawLoading(Graphics graphics) {
        fillBackground(graphics, 0);
        int percent = 0;
        if (GameData.totalValues > 0) {
            percent = (MapRenderer.frameCounter * 100) / GameData.totalValues;
        }
        if (percent > 100) {
            percent = 100;
        }
        GameData.drawOutlinedText(graphics, new StringBuffer().append("加载中...").append(percent).append("%").toString(), 120, 160, 17, 255, 16777215);
        graphics.setColor(239, 127, 39);
        graphics.fillRect((240 - loadBarWidth) / 2, 300, percent, 2);
    }

    /**
     * Scrolls storyText[0][0] up 2 px per frame. A line breaks at each '*', which is dropped, or
     * after creditsCharsPerLine characters, in which case the next line starts with the character
     * that did not fit. With 9 per line, 20 characters before a '*' become lines of 9, 9 and 2. A
     * tail shorter than a line after the last '*' is never drawn.
     */
    private static void drawIntro(Graphics graphics) {
        graphics.setClip(0, 0, 240, 320);
        graphics.drawImage(GameData.titleImage, 0, 0, 0);
        graphics.setColor(255, 255, 255);
        int lineIndex = 0;
        graphics.setClip(0, 10, 240, 300);
        int lineStart = 0;
        for (int pos = 0; pos < storyText[0][0].length(); pos++) {
            if (storyText[0][0].charAt(pos) == '*' || pos >= lineStart + creditsCharsPerLine) {
                // Only lines between -lineHeight and 310 are drawn, and the scan stops once a line
                // would start below 330.
                if (creditsScrollY + lineIndex * lineHeight > -lineHeight && creditsScrollY + lineIndex * lineHeight < 310) {
                    graphics.drawSubstring(storyText[0][0], lineStart, pos - lineStart, 120, creditsScrollY + lineIndex * lineHeight, 17);
                }
                lineIndex++;
                if (creditsScrollY + lineIndex * lineHeight > 330) {
                    break;
                }
                if (storyText[0][0].charAt(pos) == '*') {
                    lineStart = pos + 1;
                } else {
                    lineStart = pos;
                }
            }
        }
        // When even the last line has passed above the top, the intro ends in the loading screen
        // and the scroll is reset for the next use.
        if (creditsScrollY + lineIndex * lineHeight < -lineHeight) {
            setScreenState((byte) 7);
            creditsScrollY = 310;
            return;
        }
        creditsScrollY = (short) (creditsScrollY - 2);
    }

    /**
     * Counts the frames of a transition and switches screens at the end. A positive direction
     * starts at 4 and counts down, switching on the fourth call. A negative direction starts at 1
     * and counts up, switching on the third call (2, 3, 4).
     */
    private static void drawWipe(Graphics graphics, int direction, byte nextState) {
        if (transitionStep == 0) {
            if (direction > 0) {
                transitionStep = 4;
            } else if (direction < 0) {
                transitionStep = 1;
            }
        }
        if (direction > 0) {
            transitionStep--;
            if (transitionStep <= 0) {
                setScreenState(nextState);
                // One gameLevel.update runs here because the dialog screen draws the world without
                // updating it.
                if (nextState == 12) {
                    gameLevel.update();
                }
                transitionStep = 0;
                return;
            }
        } else if (direction < 0) {
            transitionStep++;
            if (transitionStep >= 4) {
                setScreenState(nextState);
                if (nextState == 17) {
                    // Set after setScreenState has zeroed cursor, so game over stays up for 25
                    // frames, about 2.5 s.
                    cursor = 25;
                }
                transitionStep = 0;
                graphics.setColor(0);
                graphics.fillRect(0, 0, 240, 320);
                return;
            }
        }
        // The intermediate wipe frames are not drawn; these values stay unused.
        Math.abs(transitionStep);
        int[] xs = {0, 240, 240, 0};
        int[] ys = {0, 0, 320, 320};
    }

    /**
     * Same wrapping and scrolling as drawIntro, in red and with a 320 px visible limit, over the
     * ending storyText[14][bonusCount]. Row 14 holds five endings, so bonusCount must be 0 to 4
     * here.
     */
    private static void drawEndingScroll(Graphics graphics) {
        graphics.setColor(255, 0, 0);
        int lineIndex = 0;
        graphics.setClip(0, 0, 240, 320);
        int lineStart = 0;
        for (int pos = 0; pos < storyText[14][GameLevel.bonusCount].length(); pos++) {
            if (storyText[14][GameLevel.bonusCount].charAt(pos) == '*' || pos >= lineStart + creditsCharsPerLine) {
                if (creditsScrollY + lineIndex * lineHeight > -lineHeight && creditsScrollY + lineIndex * lineHeight < 320) {
                    graphics.drawSubstring(storyText[14][GameLevel.bonusCount], lineStart, pos - lineStart, 120, creditsScrollY + lineIndex * lineHeight, 17);
                }
                lineIndex++;
                if (creditsScrollY + lineIndex * lineHeight > 330) {
                    break;
                }
                if (storyText[14][GameLevel.bonusCount].charAt(pos) == '*') {
                    lineStart = pos + 1;
                } else {
                    lineStart = pos;
                }
            }
        }
        // bonusCount is zeroed before updateState's next tick, so the level advance compares
        // stepTable with 0.
        if (creditsScrollY + lineIndex * lineHeight < -lineHeight) {
            setScreenState((byte) 14);
            creditsScrollY = 310;
            GameLevel.bonusCount = 0;
            return;
        }
        creditsScrollY = (short) (creditsScrollY - 2);
    }

    /**
     * Draws storyText[0][1] from y 140 with drawIntro's line breaking, without scrolling.
     */
    private void drawGameOver(Graphics graphics) {
        fillBackground(graphics, 0);
        graphics.setColor(16711680);
        int lineIndex = 0;
        int lineStart = 0;
        for (int pos = 0; pos < storyText[0][1].length(); pos++) {
            if (storyText[0][1].charAt(pos) == '*' || pos >= lineStart + creditsCharsPerLine) {
                graphics.drawSubstring(storyText[0][1], lineStart, pos - lineStart, 120, 140 + lineIndex * lineHeight, 17);
                lineIndex++;
                if (storyText[0][1].charAt(pos) == '*') {
                    lineStart = pos + 1;
                } else {
                    lineStart = pos;
                }
            }
        }
        // cursor counts down the frames this screen stays up
        if (--cursor <= 0) {
            setScreenState((byte) 3);
        }
    }

    /**
     * Prompt answered through handleOverwriteKey.
     */
    private void drawOverwriteConfirm(Graphics graphics) {
        fillBackground(graphics, 0);
        graphics.setColor(16777215);
        graphics.drawString("覆盖原来的记录吗？", 120, 160, 33);
        graphics.drawString("确定", 0, 320, 36);
        graphics.drawString("取消", 240, 320, 40);
    }

    /**
     * Insertion sort of the first recentCount entries of GameData.recentIndices, by ascending
     * GameData.layers. The comparison is strict, so equal layers keep their queue order: layers 5,
     * 2, 5 for entries a, b, c give b, a, c.
     */
    private static void sortDrawOrder() {
        for (int i = 1; i < GameData.recentCount; i++) {
            if (GameData.layers[GameData.recentIndices[i]] < GameData.layers[GameData.recentIndices[i - 1]]) {
                int key = GameData.recentIndices[i];
                int j = i - 1;
                do {
                    GameData.recentIndices[j + 1] = GameData.recentIndices[j];
                    j--;
                    // Leaving at j < 0 before the next comparison keeps the loop from reading
                    // recentIndices[-1].
                    if (j < 0) {
                        break;
                    }
                } while (GameData.layers[key] < GameData.layers[GameData.recentIndices[j]]);
                GameData.recentIndices[j + 1] = key;
            }
        }
    }

    /**
     * Draws the queued items back to front by layer. Zeroing recentCount empties the queue, so
     * each frame starts a fresh one.
     */
    private void drawSortedSprites(Graphics graphics) {
        sortDrawOrder();
        for (int i = 0; i < GameData.recentCount; i++) {
            GameData.drawItem(graphics, GameData.recentIndices[i]);
        }
        GameData.recentCount = 0;
    }

    /**
     * A filled black rounded box at y + textYs[1], three rounded outlines in other colors each one
     * pixel further in, then the page text.
     */
    private void drawPanel(Graphics graphics, int x, int y) {
        graphics.setColor(0);
        graphics.setFont(Font.getFont(0, 0, 8));
        graphics.fillRoundRect(x + 0, y + textYs[1], 240, 42, 15, 15);
        graphics.setColor(7542916);
        graphics.drawRoundRect(x - 1, (y + textYs[1]) - 2, 240, 44, 15, 15);
        graphics.setColor(14560503);
        graphics.drawRoundRect(x + 0, (y + textYs[1]) - 1, 238, 42, 15, 15);
        graphics.setColor(13533927);
        graphics.drawRoundRect(x + 1, y + textYs[1], 236, 40, 15, 15);
        graphics.drawRoundRect(x + 2, y + textYs[1] + 1, 234, 38, 15, 15);
        drawDialogText(graphics, x, y);
    }

    /**
     * Draws up to dialogLines lines of the current page, starting at textStart. A line breaks at
     * '*' or after dialogCharsPerLine characters, and lineHeight is cut by 7 while drawing. For a
     * 25-character run with no '*', it draws characters 0 to 9 and 10 to 19, then stops with
     * textEnd 20.
     */
    private static void drawDialogText(Graphics graphics, int x, int y) {
        int lineCount = 0;
        graphics.setColor(255, 255, 255);
        graphics.setClip(x, y, 240, 320);
        byte savedLineHeight = lineHeight;
        lineHeight = (byte) (lineHeight - 7);
        int lineStart;
        for (int pos = lineStart = textStart; lineCount < dialogLines && pos < storyText[GameLevel.level + 1][(GameLevel.level == 12 ? GameLevel.bonusCount : 0) * 2 + dialogPage].length(); pos++) {
            if (storyText[GameLevel.level + 1][(GameLevel.level == 12 ? GameLevel.bonusCount : 0) * 2 + dialogPage].charAt(pos) == '*' || pos >= lineStart + dialogCharsPerLine) {
                graphics.drawSubstring(storyText[GameLevel.level + 1][(GameLevel.level == 12 ? GameLevel.bonusCount : 0) * 2 + dialogPage], lineStart, pos - lineStart, x + 5, (y + textYs[1]) + (lineCount * lineHeight), 20);
                lineCount++;
                if (storyText[GameLevel.level + 1][(GameLevel.level == 12 ? GameLevel.bonusCount : 0) * 2 + dialogPage].charAt(pos) == '*') {
                    lineStart = pos + 1;
                } else {
                    lineStart = pos;
                }
            }
        }
        // After the page's final '*', lineStart equals the string length, which is the value
        // advanceDialog checks before closing the box.
        textEnd = (short) lineStart;
        lineHeight = savedLineHeight;
    }

    /**
     * Prompt answered through handleBuyLifeKey.
     */
    private void drawBuyConfirm(Graphics graphics) {
        fillBackground(graphics, 0);
        graphics.setColor(16777215);
        graphics.drawString("买命吗？  2元一条", 120, 160, 17);
        graphics.drawString("确定", 0, 320, 36);
        graphics.drawString("取消", 240, 320, 40);
    }

    /**
     * Status lines are drawn 15 px apart from y 15, and labels 33 px apart from y 110, each over a
     * button image. The highlighted label is redrawn in white, one pixel right and down, over its
     * black copy.
     */
    private static void drawSkillMenu(Graphics graphics) {
        graphics.drawImage(GameData.titleImage, 0, 0, 0);
        graphics.setColor(16777215);
        for (int idx = 0; idx < statusLines.length; idx++) {
            graphics.drawString(statusLines[idx], 25, 15 + (idx * 15), 20);
        }
        graphics.setColor(0);
        for (int idx2 = 0; idx2 < menuLabels.length; idx2++) {
            graphics.drawImage(GameData.ui12Image, 120, (110 + (idx2 * 33)) - 10, 17);
            graphics.drawString(menuLabels[idx2], 120, 110 + (idx2 * 33), 17);
        }
        graphics.setColor(16777215);
        graphics.drawString(menuLabels[cursor], 121, (110 + (cursor * 33)) + 1, 17);
    }

    /**
     * Builds the text from the current Role values. Call it after changing them, or the skill
     * screens show old numbers.
     */
    private static void updateStatusLines() {
        statusLines[0] = new StringBuffer().append("等级      ").append(Role.playerLevel).toString();
        statusLines[1] = new StringBuffer().append("生命值   ").append(Role.hp).append("/").append(Role.maxHp).toString();
        statusLines[2] = new StringBuffer().append("魔法值   ").append(Role.magic).append("/").append(Role.maxMagic).toString();
        statusLines[3] = new StringBuffer().append("经验值   ").append(Role.exp).append("/").append(Role.nextLevelThreshold).toString();
        statusLines[4] = new StringBuffer().append("技能点   ").append(Role.skillPoints).toString();
        skillPointText = new StringBuffer().append("* ").append(Role.skillPoints).toString();
    }

    private static void drawHud(Graphics graphics, int x, int y, boolean showMana) {
        // Bar lengths are half the stat value in pixels. For example, a maxHp of 100 gives a
        // 50 px frame.
        graphics.drawImage(GameData.shanYuanImage, (x + (Role.maxHp / 2)) + 13, y, 0);
        graphics.setClip(x, y, (Role.maxHp / 2) + 25, 320);
        graphics.drawImage(GameData.uiImage, x, y, 0);
        graphics.setClip(x + 25, y + 3, Role.hp / 2, 4);
        graphics.drawImage(GameData.shanYuan2Image, x + 25, y + 3, 0);
        // During the 60 s after a magic purchase, and only when showMana is true, the magic bar is
        // drawn at full maxMagic width with the health-bar image.
        if (System.currentTimeMillis() - tonicStartTime >= 60000 || !showMana) {
            graphics.setClip(x + 22, y + 7, Role.magic / 2, 4);
            graphics.drawImage(GameData.shanJinImage, x + 22, y + 7, 0);
            return;
        }
        graphics.setClip(x + 22, y + 7, Role.maxMagic / 2, 4);
        graphics.drawImage(GameData.shanYuan2Image, x + 22, y + 7, 0);
    }

    /**
     * Shows the reset explanation when points are allocated and the no-skill text otherwise,
     * wrapped at 9 characters from y 140. The confirm icon appears only when a reset can happen.
     * The caller's color is restored at the end.
     */
    private static void drawSkillReset(Graphics graphics) {
        graphics.drawImage(GameData.titleImage, 0, 0, 0);
        currentText = confirmPending ? skillResetDesc : noSkillText;
        int color = graphics.getColor();
        graphics.setColor(16777215);
        int lineIndex = 0;
        int lineStart = 0;
        int pos = 0;
        while (pos < currentText.length()) {
            if (currentText.charAt(pos) == '*' || pos >= (lineStart + 9)) {
                graphics.drawSubstring(currentText, lineStart, pos - lineStart, 120, 140 + (lineIndex * lineHeight), 17);
                lineIndex++;
                if (currentText.charAt(pos) == '*') {
                    lineStart = pos + 1;
                } else {
                    lineStart = pos;
                }
            }
            pos++;
        }
        if (confirmPending) {
            graphics.drawImage(GameData.grayBallImage, 0, 320, 36);
        }
        graphics.drawImage(GameData.rectImage, 240, 320, 40);
        graphics.setColor(color);
    }

    /**
     * Centres four skill rows, 36 px apart from y 30, on ui12Image's width. Each row has a button,
     * a level band with one icon per level 12 px apart, the two-character name, and one 26 px cell
     * of introImage shown by clipping. For example, skill 2 shifts introImage 52 px left, so its
     * third cell fills the window.
     */
    private void drawSkillList(Graphics graphics) {
        short panelX = (short) ((240 - GameData.ui12Image.getWidth()) / 2);
        graphics.drawImage(GameData.titleImage, 0, 0, 0);
        graphics.drawImage(GameData.abilityImage, panelX + 19, 6, 20);
        graphics.drawString(skillPointText, panelX + 35, 6, 20);
        for (int idx = 0; idx < skillDescs.length; idx++) {
            graphics.setClip(0, 0, 240, 320);
            graphics.drawImage(GameData.ui12Image, 120, (30 + (idx * 36)) - 10, 17);
            graphics.drawImage(GameData.bandImage, panelX + 96, 30 + (idx * 36), 20);
            for (int level = 0; level < Role.skillLevels[idx]; level++) {
                graphics.drawImage(GameData.abilityImage, (panelX + 96 + (level * 12)) + 1, 30 + (idx * 36), 20);
            }
            graphics.drawSubstring(skillDescs[idx], 0, 2, panelX + 42, 30 + (idx * 36), 20);
            graphics.setClip(panelX + 10, (30 + (idx * 36)) - 10, 26, GameData.ui12Image.getHeight());
            graphics.drawImage(GameData.introImage, panelX - (idx * 26) + 10, ((30 + (idx * 36)) + 4) - 10, 20);
        }
        graphics.setClip(panelX + 10, 174, GameData.ui12Image.getWidth() - 20, 20);
        graphics.setColor(16777215);
        graphics.fillRect(panelX + 10, 174, GameData.ui12Image.getWidth() - 20, 20);
        graphics.setColor(0);
        // The ticker starts at the right edge of the white strip and moves left 3 px per frame.
        // Once it has moved further than the text width plus the image width minus 30, it restarts
        // from the right edge.
        graphics.drawSubstring(skillDescs[cursor], 2, skillDescs[cursor].length() - 2, (panelX + 10) + (GameData.ui12Image.getWidth() - 20) + (scrollOffsets[cursor] = scrollOffsets[cursor] - 3), 177, 20);
        if ((-scrollOffsets[cursor]) > this.font.stringWidth(skillDescs[cursor]) + GameData.ui12Image.getWidth() - 30) {
            scrollOffsets[cursor] = 0;
        }
        graphics.setClip(0, 0, 240, 320);
        // Marks the selected row with the ball image at the row's left edge.
        graphics.drawImage(GameData.blueBallImage, (panelX + 10) - 2, (((30 + (cursor * 36)) + 4) - 10) - 7, 20);
    }

    /**
     * Same row layout as the skill list. Each icon is queued through GameData.addFrameSprites and
     * drawn by the drawSortedSprites call at the end, and the highlighted item's effect text is
     * centred at y 290.
     */
    private void drawShop(Graphics graphics) {
        short panelX = (short) ((240 - GameData.ui12Image.getWidth()) / 2);
        graphics.drawImage(GameData.titleImage, 0, 0, 0);
        graphics.setColor(0);
        for (int idx = 0; idx < shopItems.length; idx++) {
            graphics.drawImage(GameData.ui12Image, 120, (30 + (idx * 36)) - 10, 17);
            graphics.drawString(shopItems[idx], panelX + 40, 30 + (idx * 36), 20);
            GameData.addFrameSprites(shopIconIds[idx], 0, panelX + 20, 30 + (idx * 36) + 7, (byte) 0, true, GameData.drawLayers[4], false, false);
        }
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(16777215);
        graphics.fillRect(panelX + 10, 174, GameData.ui12Image.getWidth() - 20, 20);
        graphics.setColor(0);
        graphics.drawString(shopDescs[cursor], 120, 290, 17);
        graphics.drawImage(GameData.blueBallImage, (panelX + 10) - 6, (((30 + (cursor * 36)) + 4) - 10) - 7, 20);
        drawSortedSprites(graphics);
    }

    /**
     * Draws the heading at y 10 and then each aboutLines entry, all centred in white.
     */
    private static void drawAbout(Graphics graphics) {
        graphics.drawImage(GameData.titleImage, 0, 0, 0);
        GameData.drawText(graphics, "关        于", 120, 10, 17, 16777215);
        for (int idx = 0; idx < aboutLines.length; idx++) {
            GameData.drawText(graphics, aboutLines[idx], 120, 35 + (idx * 20), 17, 16777215);
        }
    }

    private void drawHelp(Graphics graphics) {
        graphics.drawImage(GameData.titleImage, 0, 0, 0);
        this.helpPageCount = ((helpLines.length - 1) / 12) + 1;
        if (cursor >= this.helpPageCount || cursor < 0) {
            cursor = (cursor + this.helpPageCount) % this.helpPageCount;
        }
        int firstLine = cursor * 12;
        graphics.setColor(255, 255, 255);
        for (int idx = 0; idx < 12 && firstLine + idx < helpLines.length; idx++) {
            GameData.drawText(graphics, helpLines[firstLine + idx], 120, 23 + (idx * 19), 17, 16777215);
        }
        graphics.drawString(new StringBuffer().append(cursor + 1).append("/").append(this.helpPageCount).toString(), 120, 295, 17);
        graphics.drawString("<<", 90, 295, 17);
        graphics.drawString(">>", 150, 295, 17);
    }

    /**
     * Three outlined entries at y 90, 130 and 170, the highlighted one in red.
     */
    private void drawPauseMenu(Graphics graphics) {
        graphics.drawImage(GameData.titleImage, 0, 0, 0);
        for (int idx = 0; idx < 3; idx++) {
            GameData.drawOutlinedText(graphics, this.pauseMenu[idx], 120, (40 * (idx + 1)) + 50, 17, 255, cursor == idx ? 16711680 : 16777215);
        }
    }

    public final void showNotify() {
    }

    /**
     * Hiding the canvas during play goes straight to the pause menu. screenState is assigned
     * directly, so cursor, prevScreenState and the role's flags keep their values.
     */
    public final void hideNotify() {
        if (screenState == 9) {
            screenState = 11;
        }
    }

    /**
     * Record layout: level, bonusCount and playerLevel as bytes, exp and nextLevelThreshold as
     * ints, skillPoints as a byte, one byte per skill, then hp, magic, maxHp and
     * maxMagic as shorts. Edition 1 appends the input flags. loadGame reads the fields in
     * this exact order.
     */
    public static void saveGame(boolean isNewGame) {
        RecordStore recordStore = null;
        try {
            // The store is created if missing. Any failure leaves recordStore null; the bytes are
            // still built but nothing is written.
            recordStore = RecordStore.openRecordStore("bixuejian", true);
        } catch (RecordStoreFullException e) {
        } catch (RecordStoreNotFoundException e2) {
        } catch (RecordStoreException e3) {
        }
        try {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            DataOutputStream dataStream = new DataOutputStream(byteStream);
            // The new-game values are written in the same slots: playerLevel 1, a threshold of
            // Role.firstLevelThreshold, and startHp, 0, startHp, startMaxMagic for the four shorts.
            if (isNewGame) {
                dataStream.writeByte(0);
                dataStream.writeByte(0);
                dataStream.writeByte(1);
                dataStream.writeInt(0);
                dataStream.writeInt(Role.firstLevelThreshold);
                dataStream.writeByte(0);
                for (int i = 0; i < Role.skillLevels.length; i++) {
                    dataStream.writeByte(0);
                }
                dataStream.writeShort(Role.startHp);
                dataStream.writeShort(0);
                dataStream.writeShort(Role.startHp);
                dataStream.writeShort(Role.startMaxMagic);
                if (edition == 1) {
                    for (int i2 = 0; i2 < Role.inputFlags.length; i2++) {
                        dataStream.writeByte(Role.inputFlags[i2]);
                    }
                }
            } else {
                dataStream.writeByte(GameLevel.level);
                dataStream.writeByte(GameLevel.bonusCount);
                dataStream.writeByte(Role.playerLevel);
                dataStream.writeInt(Role.exp);
                dataStream.writeInt(Role.nextLevelThreshold);
                dataStream.writeByte(Role.skillPoints);
                for (int i3 = 0; i3 < Role.skillLevels.length; i3++) {
                    dataStream.writeByte(Role.skillLevels[i3]);
                }
                dataStream.writeShort(Role.hp);
                dataStream.writeShort(Role.magic);
                dataStream.writeShort(Role.maxHp);
                dataStream.writeShort(Role.maxMagic);
                if (edition == 1) {
                    for (int i4 = 0; i4 < Role.inputFlags.length; i4++) {
                        dataStream.writeByte(Role.inputFlags[i4]);
                    }
                }
            }
            byte[] bytes = byteStream.toByteArray();
            if (recordStore != null) {
                // The first save adds the record, which gets id 1 in a new store. Later saves
                // overwrite record 1, the id loadGame reads.
                if (recordStore.getNumRecords() <= 0) {
                    recordStore.addRecord(bytes, 0, bytes.length);
                    System.out.println("add OKKKKKK!");
                } else {
                    recordStore.setRecord(1, bytes, 0, bytes.length);
                    System.out.println("set OKKKKKK");
                }
            }
        } catch (Exception ex) {
            // Write failures are only printed; the store is still closed in finally.
            System.err.println(ex);
        } finally {
            if (recordStore != null) {
                try {
                    recordStore.closeRecordStore();
                } catch (Exception e4) {
                }
            }
        }
        System.gc();
    }

    /**
     * Reads the record into GameLevel and Role in the order saveGame writes it. A missing store
     * sets firstRun. An existing one clears firstRun before reading, so a short or failed read
     * keeps the fields already read and leaves the rest unchanged, with the exception ignored.
     */
    private static void loadGame() {
        RecordStore recordStore = null;
        try {
            recordStore = RecordStore.openRecordStore("bixuejian", false);
        } catch (RecordStoreFullException e) {
        } catch (RecordStoreNotFoundException e2) {
        } catch (RecordStoreException e3) {
        }
        try {
            if (recordStore != null) {
                firstRun = false;
                byte[] bytes = recordStore.getRecord(1);
                ByteArrayInputStream byteStream = new ByteArrayInputStream(bytes);
                DataInputStream dataStream = new DataInputStream(byteStream);
                GameLevel.level = dataStream.readByte();
                GameLevel.bonusCount = dataStream.readByte();
                Role.playerLevel = dataStream.readByte();
                Role.exp = dataStream.readInt();
                Role.nextLevelThreshold = dataStream.readInt();
                Role.skillPoints = dataStream.readByte();
                // Becomes true when any loaded skill level is above 0.
                confirmPending = false;
                for (int i = 0; i < Role.skillLevels.length; i++) {
                    Role.skillLevels[i] = dataStream.readByte();
                    confirmPending |= Role.skillLevels[i] > 0;
                }
                Role.hp = dataStream.readShort();
                Role.magic = dataStream.readShort();
                Role.maxHp = dataStream.readShort();
                Role.maxMagic = dataStream.readShort();
                // Only edition 1 reads the input flags. In edition 0, flag bytes left by an
                // edition 1 save stay unread at the end of the record.
                if (edition == 1) {
                    for (int i2 = 0; i2 < Role.inputFlags.length; i2++) {
                        Role.inputFlags[i2] = dataStream.readByte();
                    }
                }
            } else {
                firstRun = true;
                System.out.println("welcome !");
            }
        } catch (Exception e4) {
        } finally {
            if (recordStore != null) {
                try {
                    recordStore.closeRecordStore();
                } catch (Exception e5) {
                }
            }
        }
    }

    /**
     * Sends text as an SMS through the wireless messaging API. It returns true once send returns,
     * and false on any exception, including one raised while opening the connection. The opened
     * connection is kept in smsConnection.
     */
    private static boolean sendSms(String text) {
        try {
            smsConnection = (MessageConnection) Connector.open("sms://10000000000");
            TextMessage message = (TextMessage) smsConnection.newMessage("text");
            message.setPayloadText(text);
            smsConnection.send(message);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
