/*
 * Loads one level's tile layout and collision grid from resource streams, keeps a scrolling camera
 * over them, and queues background, tile and object sprites into GameData for drawing. loadLevel
 * reads the tiles, then the collision grid, then calls setLevel to load the level layer and images
 * and to place the camera. render paints the background strips, queues the animated spawn objects,
 * then queues the visible tiles. updateCamera moves the camera toward a target, and the isSolid,
 * isWalkable and isFreeTile queries read collisionData. Camera, view size, collision and image
 * arrays are static and shared, while tiles and map size belong to the instance.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MapRenderer {
   public static int viewWidth;
   public static int viewHeight;
   /**
    * Columns then rows, copied from GameData.mapSizes by loadMap.
    */
   public int[] mapDimensions = new int[2];
   public static int cameraX;
   public static int cameraY;
   /**
    * Column-major tile indices for the current level, with -1 where a cell is empty.
    */
   public byte[] tiles;
   public static Image[] tileImages;
   public static Image[] objectImages;
   public byte mapIndex;
   /**
    * Row-major per-cell values read by readLevelData and queried through getTileAt.
    */
   public static byte[] collisionData;
   public byte animFrame;
   public static boolean cameraLocked;
   public static boolean catchUp;
   public static int cameraOffset = 100;
   public static int backgroundOffset;
   public int mapRows;
   public int mapColumns;
   public static short frameCounter;

   public MapRenderer(int width, int height) {
      viewWidth = width;
      viewHeight = height;
   }

   /**
    * Order matters: loadMap sets mapDimensions, which setLevel and getTileAt rely on. The tick
    * calls let the view repaint while loading.
    */
   public final void loadLevel(int level) {
      this.mapIndex = (byte)level;
      this.loadMap("/res/mapedit.map", this.mapIndex);
      readLevelData("/res/map.bin", this.mapIndex);
      tick();
      this.setLevel(this.mapIndex);
      tick();
   }

   /**
    * Skips the collision blocks of all earlier levels, each sized from GameData.mapSizes as
    * columns times rows plus the two header bytes. It then reads this level's header and its
    * cells. Example: with earlier levels of 10x5 and 8x4, level 2 skips 52 and then 34 bytes. An
    * IOException ends loading with no report.
    */
   private static void readLevelData(String path, byte levelIndex) {
      InputStream in = path.getClass().getResourceAsStream(path);

      try {
         // each stored level is prefixed by two size bytes
         for (int level = 0; level < levelIndex; level++) {
            in.skip(
               (long)(
                  GameData.mapSizes[2 * level] * GameData.mapSizes[2 * level + 1]
                     + 2
               )
            );
         }

         // The header bytes are multiplied as signed bytes, so each dimension must be below 128 to
         // give a positive length.
         collisionData = new byte[(byte)in.read() * (byte)in.read()];

         for (int k = 0; k < collisionData.length; k++) {
            collisionData[k] = (byte)in.read();
         }

         in.close();
         System.gc();
      } catch (IOException e) {
      }
   }

   private void paint(Graphics g) {
      this.drawBackground(g);
      this.drawSprites();
   }

   private void drawBackground(Graphics g) {
      // Levels 10 and 11 draw no background images.
      if (this.mapIndex != 10 && this.mapIndex != 11) {
         g.drawImage(GameData.shuiYuanImage, cameraX, 112, 0);
         // Anchor 36 is Graphics.BOTTOM | Graphics.LEFT. Shifting by backgroundOffset opens a gap,
         // which the second copy fills from the right or left side.
         g.drawImage(GameData.shuiJinImage, cameraX - backgroundOffset, cameraY + 320, 36);
         if (backgroundOffset > 0) {
            g.drawImage(
               GameData.shuiJinImage,
               cameraX + GameData.shuiJinImage.getWidth() - backgroundOffset,
               cameraY + 320,
               36
            );
         } else if (backgroundOffset < 0) {
            g.drawImage(
               GameData.shuiJinImage,
               cameraX - GameData.shuiJinImage.getWidth() - backgroundOffset,
               cameraY + 320,
               36
            );
         }
      }
   }

   private void drawTiles() {
      // tiles are stored column by column, mapRows entries per column
      int startTile = cameraX / 24 * this.mapRows + cameraY / 24;
      // The two extra columns and rows cover tiles cut off at both edges when the camera is not
      // aligned to the 24-pixel grid.
      int visibleCols = viewWidth / 24 + 2;
      int visibleRows = viewHeight / 24 + 2;

      for (int col = 0; col < visibleCols; col++) {
         int colStart = startTile + col * this.mapRows;

         for (int t = colStart; t < colStart + visibleRows; t++) {
            // The bounds checks guard the map edges, and negative entries are the empty tiles that
            // loadMap stored as -1. Each tile's position comes back from its index as column t /
            // mapRows and row t % mapRows, times 24.
            if (t < this.tiles.length && t >= 0 && this.tiles[t] >= 0) {
               GameData.addItem(
                  GameData.spriteIds[2 * this.tiles[t]],
                  t / this.mapRows * 24,
                  t % this.mapRows * 24,
                  0,
                  0,
                  24,
                  24,
                  20,
                  (byte)0,
                  10,
                  (byte)0,
                  true
               );
            }
         }
      }
   }

   public final void render(Graphics g) {
      this.paint(g);
      if (this.tiles != null) {
         this.drawTiles();
      }
   }

   private void setLevel(byte level) {
      GameData.loadMapLayer("/res/mapedit.level.bin", level);
      GameData.loadImages(level);
      // Example: start cell (5, 3) gives cameraX 5 * 24 - 100 = 20 and cameraY 320 - 72 = 248.
      cameraX = (short)(
         GameData.startPositions[2 * this.mapIndex] * 24 - cameraOffset
      );
      cameraY = (short)(
         320 - GameData.startPositions[2 * this.mapIndex + 1] * 24
      );
      System.out.println(cameraY);
   }

   private void drawSprites() {
      for (int objIdx = 0; objIdx < GameData.spawns.length; objIdx++) {
         short type = GameData.spawns[objIdx][2];
         int baseY = GameData.spawns[objIdx][1] * 24;
         int baseX = GameData.spawns[objIdx][0] * 24;
         short renderLayer = 11;
         if (type != -1) {
            // animFrame is shared by all spawns, so it advances once for each drawn object rather
            // than once per frame.
            if (animFrame < GameData.animFrames[type].length - 1) {
               animFrame++;
            } else {
               animFrame = 0;
            }

            // Each animation frame is a flat list of triples: sprite id, x offset and y offset.
            // The offsets are re-centred on the 24-pixel cell using the sprite frame's width and
            // height.
            for (int part = 0; part < GameData.animFrames[type][animFrame].length / 3; part++) {
               short spriteId = GameData.animFrames[type][animFrame][part * 3];
               short sw = GameData.spriteFrames[GameData.animFrames[type][animFrame][part * 3]][3];
               short sh = GameData.spriteFrames[GameData.animFrames[type][animFrame][part * 3]][4];
               int px = GameData.animFrames[type][animFrame][part * 3 + 1] + 12 - sw / 2;
               int py = GameData.animFrames[type][animFrame][part * 3 + 2] + 12 - sh / 2;
               if (baseY + px - GameData.spriteFrames[GameData.animFrames[type][animFrame][part * 3]][3] / 2 <= cameraX
                  && baseY + px + GameData.spriteFrames[GameData.animFrames[type][animFrame][part * 3]][3] / 2 >= cameraX + 240) {
                  continue;
               }

               // Once set, renderLayer stays at drawLayers[4] for the object's remaining parts,
               // because it is reset only once per object.
               if ((spriteId >= 1063 && spriteId <= 1067) || spriteId == 1042 || spriteId == 1043) {
                  renderLayer = GameData.drawLayers[4];
               }

               GameData.addItem(
                  spriteId,
                  baseY + px,
                  baseX + py,
                  0,
                  0,
                  sw,
                  sh,
                  20,
                  (byte)0,
                  renderLayer,
                  (byte)0,
                  true
               );
            }
         }
      }
   }

   /**
    * Horizontally, the camera chases a point 100 pixels left of targetX at up to 8 pixels per
    * call. It moves back left only while catchUp is set, and it stays still while cameraLocked is
    * set. Example: targetX 300 and cameraX 150 leave a gap of 50, so cameraX becomes 158; a gap of
    * 5 snaps it to 200.
    */
   public final void updateCamera(int targetX, int targetY, byte state) {
      int dx = cameraX;
      if (!cameraLocked) {
         if (targetX - cameraX - 100 > 8) {
            cameraX += 8;
         } else if (targetX - cameraX - 100 > 0) {
            cameraX = targetX - 100;
         } else if (catchUp) {
            if (targetX - cameraX - 100 < -8) {
               cameraX -= 8;
            } else {
               cameraX = targetX - 100;
            }
         }

         cameraX = (short)Math.max(cameraX, 0);
         // This clamps the camera to the map width, less the view width and an 8-pixel margin.
         cameraX = (short)Math.min(
            cameraX, this.mapDimensions[0] * 24 - viewWidth - 8
         );
         // backgroundOffset follows the camera's movement, minus 2 in its direction, so the
         // background strip scrolls slower. Example: a move of +8 adds 6. The offset wraps to 0 at
         // plus or minus 240.
         backgroundOffset += cameraX - dx;
         if (cameraX - dx != 0) {
            backgroundOffset = cameraX - dx > 0 ? backgroundOffset - 2 : backgroundOffset + 2;
         }

         if (backgroundOffset >= 240 || backgroundOffset <= -240) {
            backgroundOffset = 0;
         }
      }

      // Vertically, the camera keeps targetY 160 pixels below its top edge, stepping 10 pixels per
      // call or snapping when closer.
      if (targetY - this.cameraY > 160) {
         if (Math.abs(this.cameraY - targetY - 160) >= 10) {
            this.cameraY += 10;
         } else {
            cameraY = (short)(targetY - 160);
         }
      }

      // Decreasing cameraY is held back while the state is 26, 4, 31, 5 or 27.
      if (targetY - this.cameraY < 160
         && state != 26
         && state != 4
         && state != 31
         && state != 5
         && state != 27) {
         if (Math.abs(targetY - this.cameraY - 160) >= 10) {
            this.cameraY -= 10;
         } else {
            cameraY = (short)(targetY - 160);
         }
      }

      // The min is applied last, so it wins when the map is shorter than the view.
      cameraY = (short)Math.max(cameraY, 0);
      cameraY = (short)Math.min(
         cameraY, this.mapDimensions[1] * 24 - viewHeight
      );
   }

   /**
    * Each query returns false before loadMap has set tiles, even though it reads collisionData.
    * isSolid is true only for the value 2.
    */
   public final boolean isSolid(int x, int y) {
      if (this.tiles == null) {
         return false;
      } else {
         return this.getTileAt(x, y) != 2 ? false : true;
      }
   }

   /**
    * Returns false for the values 1 and 2, and true otherwise, including off-map cells, which read
    * as -1.
    */
   public final boolean isWalkable(int x, int y) {
      if (this.tiles == null) {
         return false;
      } else {
         return this.getTileAt(x, y) == 1 || this.getTileAt(x, y) == 2
            ? false
            : true;
      }
   }

   /**
    * Returns true unless the value is 1, 2 or 3, so off-map cells count as free.
    */
   public final boolean isFreeTile(int x, int y) {
      if (this.tiles == null) {
         return false;
      } else {
         return this.getTileAt(x, y) != 1 && this.getTileAt(x, y) != 3 && this.getTileAt(x, y) != 2
            ? true
            : false;
      }
   }

   /**
    * collisionData is row-major, with mapDimensions[0] cells per row, unlike the column-major
    * tiles. Example: width 20 and point (50, 30) give index 1 * 20 + 2 = 22. A negative index, a
    * column past the width or an index past the data gives -1.
    */
   private byte getTileAt(int x, int y) {
      int index;
      return (index = y / 24 * this.mapDimensions[0] + x / 24)
            >= 0
            && x / 24 < this.mapDimensions[0]
            && index < collisionData.length
         ? collisionData[index]
         : -1;
   }

   /**
    * Skips a header of one byte plus one byte per mapSizes entry, then the tile blocks of earlier
    * levels, then reads columns times rows bytes. A byte below 1 as a signed value, including -1
    * at the end of the stream, becomes the empty tile -1. Other bytes are shifted down by one, so
    * they index spriteIds pairs.
    */
   private void loadMap(String path, int level) {
      InputStream in = path.getClass().getResourceAsStream(path);
      this.mapColumns = GameData.mapSizes[2 * level];
      this.mapRows = GameData.mapSizes[2 * level + 1];
      this.mapDimensions[0] = this.mapColumns;
      this.mapDimensions[1] = this.mapRows;
      this.tiles = new byte[this.mapDimensions[0] * this.mapDimensions[1]];
      long offset = 0L;

      for (int i = 1; i <= level; i++) {
         offset += (long)(GameData.mapSizes[2 * (i - 1)] * GameData.mapSizes[2 * (i - 1) + 1]);
      }

      long skip = offset + (long)(1 + GameData.mapSizes.length);

      try {
         in.skip(skip);
      } catch (IOException e) {
         System.out.println(new StringBuffer().append("loadMap-1").append(e.toString()).toString());
      }

      for (int i = 0; i < this.tiles.length; i++) {
         try {
            byte data;
            if ((data = (byte)in.read()) < 1) {
               this.tiles[i] = -1;
            } else {
               this.tiles[i] = (byte)(data - 1);
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      try {
         in.close();
      } catch (IOException e) {
      }
   }

   /**
    * Repaint runs on every fourth call. frameCounter wraps at the short limit, and because 65536
    * is a multiple of 4, the rhythm holds.
    */
   public static final void tick() {
      frameCounter++;
      if (frameCounter % 4 == 0) {
         GameMidlet.gameView.repaint();
         GameMidlet.gameView.serviceRepaints();
      }
   }

   /**
    * Both arrays are walked by tileImages' length, so objectImages must be at least as long.
    */
   public static void releaseImages() {
      for (int i = 0; i < tileImages.length; i++) {
         if (tileImages[i] != null) {
            tileImages[i] = null;
         }

         if (objectImages[i] != null) {
            objectImages[i] = null;
         }
      }

      System.gc();
   }
}
