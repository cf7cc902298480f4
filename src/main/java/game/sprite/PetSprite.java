/*
 * Pet unit that initAt places on a tile and initPet gives an animation and shadow. Each tick
 * updateEffects advances the animation. draw shifts the world pixel position by the GameState
 * camera offset, then drawAt paints the shadow and then the sprite. moveTo queues path steps
 * toward a far target, or jumps there when no usable path comes back. state2 controls whether the
 * sprite body is drawn.
 */
package game.sprite;

import app.game.GameState;
import app.grid.PathFinder;
import app.grid.ResourceLoader;
import app.grid.SharedFont;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class PetSprite extends BattleUnit
{
    /**
     * Read by getValue and drawAt; at 0 the sprite body is not drawn, leaving only the shadow.
     */
    public short state2;

    public final void initAt(byte tileX, byte tileY)
    {
        this.tileX = tileX;
        this.tileY = tileY;
        pixelX = calcPixelX();
        pixelY = calcPixelY();
        kind = 4;
        direction = 2;
        // A fresh queue replaces any earlier one, so previously queued actions are dropped.
        actionQueue = new Vector(1, 1);
        dirty = true;
    }

    public final void initPet(int roleId, short pngId, short anuId, int folderId, short state2)
    {
        this.roleId = roleId;
        this.pngId = pngId;
        this.anuId = anuId;
        stepCount = 2;
        rangeLevel = 2;
        // The animation folder is built as folderId/roleId, so folder 3 and role 12 give "3/12",
        // resolved together with pngId.
        String s = ResourceLoader.resolvePath((new StringBuffer()).append(folderId).append("/").append(this.roleId).toString(), String.valueOf(pngId));
        sprite = ResourceLoader.loadAnimation(4, s, String.valueOf(pngId), String.valueOf(this.anuId), "pet", false, false);
        // The shadow frame index comes from rangeLevel, fixed at 2 just above.
        shadowOffset = (byte)levelFromValue(rangeLevel);
        shadowSprite = GameState.getInstance().popupMenu;
        animIndex = 0;
        this.state2 = state2;
        queueAction((byte)-1, direction);
        updateActions(0);
    }

    @Override
    public final void onCustom(byte mode)
    {
        direction = 2;
        frameTick = 0;
        stateTicks = 0;
        moving = false;
        setState((byte)3);
        refreshState();
    }

    @Override
    public final void onIdle()
    {
        frameTick++;
    }

    @Override
    public final void startStep(byte mode)
    {
        setState((byte)2);
        direction = 2;
    }

    public final void refresh()
    {
        startStand(direction);
    }

    @Override
    public final void waitTarget()
    {
        stateTicks++;
        stateTicks = 0;
        startStand(direction);
    }

    @Override
    public final void updateEffects()
    {
        updateSkillCooldown();
        // The animation only advances when loaded, with a frame selected, and outside state 5.
        if(sprite != null && animIndex != -1 && state != 5)
            sprite.update();
    }

    @Override
    public final int getValue(int i, int j)
    {
// Returns -1 when i is 2 and state2 is not 2, otherwise 0 while state2 is 0, else i*4+j; e.g.
// state2 1, i 1, j 3 gives 7.
label0:
        {
            if(state2 != 2 && i == 2)
            {
                SharedFont.getInstance();
                SharedFont.release();
                break label0;
            }
            if(state2 == 0)
                return 0;
            else
                return (i << 2) + j;
        }
        return -1;
    }

    @Override
    public final void draw(Graphics g)
    {
        drawAt(g, pixelX - GameState.getInstance().posX, pixelY - GameState.getInstance().posY);
    }

    @Override
    public final void drawAt(Graphics g, int i, int j)
    {
        // The shadow is painted first so the sprite body lands on top of it.
        if(shadowSprite != null && shadowOffset != -1)
            shadowSprite.drawFrame(g, shadowOffset, 0, i, j);
        if(sprite != null && state2 != 0)
            sprite.draw(g, i, j);
    }

    @Override
    public final void moveTo(byte targetX, byte targetY, byte dir)
    {
        // Only walk when the target is more than 3 tiles away
        if(Math.abs(tileX - targetX) + Math.abs(tileY - targetY) <= 3)
            return;
        pendingDir = dir;
        PathFinder pathfinder = new PathFinder(tileX, tileY, targetX, targetY, (byte)4, (byte)1);
        byte path[];
        if((path = pathfinder.findPath()) != null && path.length > 1)
        {
            // Each path entry except the last is queued as action 1 with that entry as its
            // direction.
            for(int i = 0; i < path.length - 1; i++)
                queueAction((byte)1, path[i]);

        } else
        {
            // No path, or a path of a single entry, moves the pet straight onto the target tile.
            setPosition(targetX, targetY);
        }
    }

    @Override
    public final void setPosition(byte tileX, byte tileY)
    {
        this.tileX = tileX;
        this.tileY = tileY;
        pixelX = calcPixelX();
        pixelY = calcPixelY();
    }
}
