/*
 * Bag actor on the map whose animation follows its open state. setOpen switches between actions 1
 * and 2 and turns drawing on or off, and close plays action 3. When that action finishes,
 * updateEffects drops the effect, removes the bag's roleId from the world skillTable, and clears
 * the HUD target if the world points at this bag.
 */
package game.sprite2;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.game2.GameWorld;
import app.text.ImageLoader;
import ui.Hud;

public final class BagSprite extends Actor2 {


   public int slot;
   public byte direction;
   public boolean opened;
   public boolean dirty3;


   public final void initBag(int roleId, byte tileX, byte tileY, byte direction) {
      this.roleId = roleId;
      this.campType = 4;
      this.direction = direction;
      // The bag starts hidden, because renderAt paints only while initialized is true, and only
      // setOpen(true) sets it.
      this.initialized = false;
      this.tileX = tileX;
      this.tileY = tileY;
      this.dirIndex = 1;
      this.pixelX = this.getPixelX();
      this.pixelY = this.getPixelY();
      this.mainEffect = ImageLoader.loadEffect(3, this.buildKey("bag"), "bag", "bag", "ingame", false, false);
      this.areaX1 = 0;
      this.areaY1 = 0;
      this.actionQueue = new Vector(1, 1);
      this.needRefresh = true;
      this.queueAction((byte)-1, this.facing);
      this.updateState(0);
   }

   public final void setOpen(boolean open) {
      // Only a real change of state sets a frame, so calling setOpen twice with the same value
      // leaves frameIndex untouched.
      if(this.opened && !open) {
         this.frameIndex = 1;
         this.initialized = false;
      } else if(!this.opened && open) {
         this.frameIndex = 2;
         this.initialized = true;
      }

      this.opened = open;
   }

   public final void close(boolean closed) {
      this.frameIndex = 3;
      this.refreshFrame();

   }

   @Override
   public final void refreshFrame() {
      // getAttackBonus just returns frameIndex, so this keeps the action stored by setOpen or
      // close, and a value of -1 skips the effect.
      this.frameIndex = this.getAttackBonus(this.state, this.facing - 1);
      if(this.mainEffect != null && this.frameIndex != -1) {
         if(this.frameIndex == 3) {
            this.mainEffect.setPlayMode(1);
         }

         this.mainEffect.setAction(this.frameIndex);
      }

   }

   @Override
   public final int getAttackBonus(int state, int column) {
      return this.frameIndex;
   }

   @Override
   public final void updateEffects() {
      if(this.mainEffect != null && this.frameIndex != -1) {
         this.mainEffect.update();
         // The bag is cleaned up only after action 3 has fully played, and setting frameIndex to
         // -1 stops later updates and painting.
         if(this.mainEffect.getAction() == 3 && this.mainEffect.isFinished()) {
            this.frameIndex = -1;
            this.mainEffect = null;
            this.initialized = false;
            GameWorld.getInstance()
               .skillTable.remove(new Integer(this.roleId));
            if(GameWorld.getInstance()
               .spawnMode == 4 && GameWorld.getInstance().spawnCount
               == this.roleId) {
               Hud.clearTarget();
            }
         }

      }
   }

   @Override
   public final void render(Graphics g) {
      // Converts world position to screen position: pixelX 120 with playerX 100 draws at x 20.
      this.renderAt(g, this.pixelX - GameWorld.getInstance()
         .playerX, this.pixelY - GameWorld.getInstance()
         .playerY);
   }

   @Override
   public final void renderAt(Graphics g, int x, int y) {
      if(this.initialized && this.mainEffect != null && this.frameIndex != -1) {
         this.mainEffect.paint(g, x, y);
      }

   }
}
