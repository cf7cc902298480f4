/*
 * Places an NPC actor on a tile and picks its animation from its state and facing direction. init2
 * positions it, faces it in direction 2 and creates its action queue. loadNpc then loads the
 * sprite from the NPC and resource ids and queues a first action.
 */
package game.sprite;

import java.util.Vector;

import app.grid.ResourceLoader;

/**
 * NPC actor whose animation is picked from its state and facing direction.
 */
public final class NpcSprite extends Actor2 {

    public final void init2(byte tx, byte ty) {
        this.tileX = tx;
        this.tileY = ty;
        this.pixelX = calcPixelX();
        this.pixelY = calcPixelY();
        this.direction = 2;
        this.active = true;
        this.actionQueue = new Vector<>(1, 1);
        this.dirty = true;
    }

    /**
     * Call init2 first, because it sets the direction that queueAction uses here.
     */
    public final void loadNpc(int npcId, short mapId, short resId) {
        this.roleId = npcId;
        this.anuId = mapId;
        this.pngId = resId;
        this.pendingDir = 3;
        this.sprite = ResourceLoader.load(3,
                ResourceLoader.buildPath(String.valueOf(this.roleId), String.valueOf(this.pngId)),
                String.valueOf(this.anuId),
                String.valueOf(this.pngId), "npc", false, false);
        queueAction((byte) -1, this.direction);
        updateActions(0);
    }

    /** Four animations per state row: state * 4 + (direction - 1); state 5 keeps the current animation. */
    @Override
    public final void refreshState() {
        this.animIndex = getValue(this.state, this.direction - 1);
        if (this.sprite != null && this.animIndex != -1 && this.state != 5) {
            this.sprite.setAnimation(this.animIndex);
        }
    }

    @Override
    public final int getValue(int state, int direction) {
        // For example, state 2 facing direction 3 gives (2 << 2) + 2 = 10, because refreshState
        // passes direction - 1.
        return (state << 2) + direction;
    }
}
