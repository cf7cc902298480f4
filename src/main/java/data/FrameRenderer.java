/*
 * Positions an actor on the 16-pixel tile grid and gives it a sprite from the "decorate" resource
 * group. place stores the tile, the vertical lift kind and the derived pixel position, then marks
 * the actor ready and dirty with an empty action queue. configure records the ids, loads the
 * sprite and restarts its state and tick.
 */
package data;

import java.util.Vector;

import text.ResourceLoader;

public final class FrameRenderer extends Actor {
   private byte kind;

   public final void place(byte tileX, byte tileY, byte kind) {
      this.tileX = tileX;
      this.tileY = tileY;
      this.kind = kind;
      this.pixelX = pixelXCalc();
      this.pixelY = pixelYCalc();
      this.ready = true;
      this.actionQueue = new Vector(1, 1);
      this.stateDirty = true;
   }

   public final void configure(int roleId, short picId, short animId, int animState) {
      this.roleId = roleId;
      this.picId = picId;
      this.animId = animId;
      this.animState = animState;
      this.sprite = ResourceLoader.loadSprite(3, ResourceLoader.buildName(String.valueOf(roleId), String.valueOf(picId)), String.valueOf(animId), String.valueOf(picId), "decorate");
      this.setStateSimple((byte)-1, this.facing);
      this.updateTick(0);
   }

   @Override
   public final short pixelXCalc() {
      // Horizontal centre of the tile: tileX 3 gives 16 * 3 + 8 = 56.
      return (short)(16 * this.tileX + 8);
   }

   @Override
   public final short pixelYCalc() {
      // Bottom edge of the tile, raised one tile per unit of kind: tileY 4 gives 80 with kind 0
      // and 64 with kind 1.
      return (short)(16 * (this.tileY + 1 - this.kind));
   }

   @Override
   public final int attackValue(int value1, int value2) {
      // Ignores both arguments and returns the animState stored by configure.
      return this.animState;
   }
}
