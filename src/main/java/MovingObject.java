/**
 * Holds an object's position and moves it vertically back and forth. loadStats fills position,
 * direction, cycle length, state and step from a short array and fixes the size at 42 by 16. Each
 * move call in state 1 shifts y by stepSize times direction and reverses the direction after
 * maxFrames steps. draw queues frame set 21 at the current position.
 */
public final class MovingObject {
   public short x;
   public short y;
   public byte frame;
   public byte stepSize;
   public byte direction;
   public byte maxFrames;
   public short width;
   public short height;
   public boolean active;
   public boolean detached;
   public byte state;

   public final void loadStats(short[] values) {
      this.width = 42;
      this.height = 16;
      this.x = values[0];
      this.y = values[1];
      this.direction = (byte)values[3];
      this.maxFrames = (byte)values[4];
      this.state = (byte)values[5];
      this.stepSize = (byte)values[6];
   }

   public final void draw() {
      GameData.addFrameSprites(
         21, 0, this.x, this.y, (byte)0, true, GameData.drawLayers[1], false, true
      );
   }

   public final void move() {
      if (this.state == 1) {
         if (this.frame == this.maxFrames) {
            this.direction = (byte)(this.direction * -1);
            this.frame = 0;
         }

         this.y += this.stepSize * this.direction;
         this.frame++;
      }
   }
}
