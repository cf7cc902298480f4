/*
 * Follows its owner as a pet with a fixed downward facing. `placeAt` sets the tile, camp type and
 * action queue, and `init` loads the body sprite under a key built from fileId, partner id and
 * race id. `walkTo` queues one-tile moves along a path found by `Pathfinder`, or jumps when no
 * usable path exists. `renderAt` paints the shared aura frame, then the body unless `kind` is 0.
 */
package game.sprite2;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.game2.GameWorld;
import app.text.FontHolder;
import app.text.ImageLoader;
import app.text.Pathfinder;

/**
 * Pet that follows its owner along a found path. The body sprite is not
 * drawn when {@link #kind} is 0.
 */
public final class Pet extends Actor2 {
    public short kind;

    public Pet() {
    }

    /**
     * Sets the tile and matching pixel position, camp type 4, facing down (2) and a fresh action
     * queue.
     */
    public final void placeAt(byte tileX, byte tileY) {
        this.tileX = tileX;
        this.tileY = tileY;
        this.pixelX = getPixelX();
        this.pixelY = getPixelY();
        this.campType = 4;
        this.facing = 2;
        this.actionQueue = new Vector(1, 1);
        this.needRefresh = true;
    }

    /**
     * dirIndex and rangeIndex are fixed at 2, so yShift always comes from stack offset 2.
     */
    public final void init(int partnerId, short raceId, short pngId, int fileId, short kind) {
        this.roleId = partnerId;
        this.pngId = raceId;
        this.animId = pngId;
        this.dirIndex = 2;
        this.rangeIndex = 2;
        this.mainEffect = ImageLoader.loadSpriteWithFlags(4,
                ImageLoader.keyOf(new StringBuffer().append(fileId).append("/").append(this.roleId).toString(), String.valueOf(raceId)),
                String.valueOf(raceId), String.valueOf(this.animId), "pet", false, false);
        this.yShift = (byte) Actor2.getStackOffset(this.rangeIndex);
        this.auraEffect = GameWorld.getInstance().questPanel;
        this.frameIndex = 0;
        this.kind = kind;
        queueAction((byte) -1, this.facing);
        updateState(0);
    }

    @Override
    public final void onCancel(byte direction) {
        this.facing = 2;
        this.stateTicks = 0;
        this.elapsedTicks = 0;
        this.moving = false;
        changeState((byte) 3);
        refreshFrame();
    }

    @Override
    public final void onTimer() {
        this.stateTicks++;
    }

    @Override
    public final void startAttack(byte state) {
        changeState((byte) 2);
        this.facing = 2;
    }

    public final void standStill() {
        enterState(this.facing);
    }

    @Override
    public final void checkCharge() {
        this.elapsedTicks++;
        this.elapsedTicks = 0;
        enterState(this.facing);
    }

    /**
     * Skips the body animation while frameIndex is -1 or the pet is in state 5.
     */
    @Override
    public final void updateEffects() {
        updateSkillTimers();
        if (this.mainEffect != null && this.frameIndex != -1 && this.state != 5) {
            this.mainEffect.update();
        }
    }

    @Override
    public final int getAttackBonus(int idx1, int delay) {
        // When kind is not 2 and idx1 is 2, it resets the font holder and returns -1. Otherwise
        // kind 0 gives 0 and other kinds give 4 * idx1 + delay; for example, kind 2 with idx1 2
        // and delay 1 gives 9.
        if (this.kind != 2 && idx1 == 2) {
            FontHolder.getInstance();
            FontHolder.reset();
            return -1;
        }
        return this.kind == 0 ? 0 : (idx1 << 2) + delay;
    }

    @Override
    public final void render(Graphics g) {
        renderAt(g, this.pixelX - GameWorld.getInstance().playerX, this.pixelY - GameWorld.getInstance().playerY);
    }

    @Override
    public final void renderAt(Graphics g, int width, int height) {
        // A yShift of -1 skips the aura frame.
        if (this.auraEffect != null && this.yShift != -1) {
            this.auraEffect.paintFrame(g, this.yShift, 0, width, height);
        }
        if (this.mainEffect != null && this.kind != 0) {
            this.mainEffect.paint(g, width, height);
        }
    }

    /**
     * Acts only when the Manhattan distance is above 3. For example, from (5,5) to (9,6) the
     * distance is 4 + 1 = 5; to (6,6) it is 2, so nothing happens.
     */
    @Override
    public final void walkTo(byte pathCount, byte loopCount, byte y) {
        if ((Math.abs(this.tileX - pathCount) + Math.abs(this.tileY - loopCount)) > 3) {
            this.pendingMoveDelay = y;
            Pathfinder pathfinder = new Pathfinder(this.tileX, this.tileY, pathCount, loopCount, (byte) 4, (byte) 1);
            byte[] result;
            // With no path or a single-entry path the pet jumps to the target tile. Otherwise it
            // queues one move per path entry except the last.
            if ((result = pathfinder.findPath()) == null || result.length <= 1) {
                setTile(pathCount, loopCount);
            } else {
                int i = 0;
                while (i < result.length - 1) {
                    queueAction((byte) 1, result[i]);
                    i++;
                }
            }
        }
    }

    @Override
    public final void setTile(byte notification, byte y) {
        this.tileX = notification;
        this.tileY = y;
        this.pixelX = getPixelX();
        this.pixelY = getPixelY();
    }
}
