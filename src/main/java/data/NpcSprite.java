/*
 * Actor for a map NPC. setCoords places it on a tile facing 2 and marks it ready, and loadNpc
 * loads its animation under a key built from roleId and picId.
 */
package data;

import java.util.Vector;

import text.ResourceLoader;

public final class NpcSprite extends Actor {

    // ---- Public API ----

    public final void setCoords(byte tx, byte ty) {
        tileX  = tx; tileY  = ty;
        pixelX = pixelXCalc();
        pixelY = pixelYCalc();
        facing = 2;
        ready  = true;
        actionQueue = new Vector(1, 1);
        stateDirty  = true;
    }

    public final void loadNpc(int id, short roleId, short picId) {
        this.roleId = id;
        // The parameter named roleId is stored in animId, while the id argument becomes roleId.
        this.animId = roleId;
        this.picId  = picId;
        nextFacing  = 3;
        sprite      = ResourceLoader.loadAnimation(3,
            ResourceLoader.joinKey(String.valueOf(this.roleId), String.valueOf(this.picId)),
            String.valueOf(this.animId),
            String.valueOf(this.picId),
            "npc", false, false);
        setStateSimple((byte) -1, facing);
        updateTick(0);
    }

    @Override
    public final void refreshAnim() {
        // four facings per state
        animState = (stateId << 2) + facing - 1;
        // State 5 keeps the current sequence.
        if (sprite != null && animState != -1 && stateId != 5) {
            sprite.setSequence(animState);
        }
    }

    @Override
    public final int attackValue(int state, int direction) {
        // Unlike refreshAnim there is no -1 offset, so state 1 direction 2 gives 6.
        return (state << 2) + direction;
    }
}
