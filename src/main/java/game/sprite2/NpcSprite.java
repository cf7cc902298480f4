/*
 * NPC actor set up in two calls. init places it on tiles, faces it in direction 2 and enables it.
 * initNpc then loads its effect under a key built from roleId and pngId and queues the first
 * action for that facing. Each frame comes from the current state and facing.
 */
package game.sprite2;

import java.util.Vector;

import app.text.ImageLoader;

public final class NpcSprite extends Actor2 {

   public final void init(byte tileX, byte tileY) {
      this.tileX = tileX;
      this.tileY = tileY;
      this.pixelX = this.getPixelX();
      this.pixelY = this.getPixelY();
      this.facing = 2;
      this.initialized = true;
      this.actionQueue = new Vector(1, 1);
      this.needRefresh = true;
   }

    public final void initNpc(int roleId, short animId, short pngId) {
      this.roleId = roleId;
      this.animId = animId;
      this.pngId = pngId;
      this.pendingMoveDelay = 3;
      this.mainEffect = ImageLoader.loadEffect(3, ImageLoader.composeKey(String.valueOf(this.roleId), String.valueOf(this.pngId)), String.valueOf(this.animId), String.valueOf(this.pngId), "npc", false, false);
      this.queueAction((byte)-1, this.facing);
      this.updateState(0);
   }

   @Override
   public final void refreshFrame() {
      this.frameIndex = this.getAttackBonus(this.state, this.facing - 1);
      // In state 5 the effect keeps its current action, even though frameIndex is still
      // recomputed.
      if(this.mainEffect != null && this.frameIndex != -1 && this.state != 5) {
         this.mainEffect.setAction(this.frameIndex);
      }

   }

   // four frames per state, one per facing
   @Override
   public final int getAttackBonus(int state, int column) {
      // With state 2 and facing 3, refreshFrame passes column 2, which gives (2 << 2) + 2 = 10.
      return (state << 2) + column;
   }
}
