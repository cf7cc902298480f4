package data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/**
 * Queued actions load one per tick when the actor is ready, and a walk moves the tile at once
 * and the pixels over prevFacing ticks before the actor stands again.
 */
public class ActorTest {
    private TileMap map;
    private Actor actor;

    @Before
    public void setUp() {
        map = TestDevice.openMap();
        actor = new Actor();
        actor.init((byte) 3, (byte) 3);
        actor.actionQueue = new Vector();
        actor.prevFacing = 2;
        actor.stateDirty = true;
    }

    @Test
    public void walkMovesTheTileAtOnceAndThePixelsOverTheTicks() {
        actor.setStateSimple((byte) 1, (byte) 4);
        actor.updateTick(0);
        assertEquals(1, actor.stateId);
        assertEquals(4, actor.tileX);
        assertEquals(64, actor.pixelX);
        assertFalse(actor.stateDirty);
        actor.updateTick(0);
        assertEquals(72, actor.pixelX);
        // On the last tick of the step the next queued action may load.
        assertTrue(actor.stateDirty);
        actor.updateTick(0);
        assertEquals(0, actor.stateId);
        assertEquals(4, actor.facing);
        assertEquals(actor.pixelXCalc(), actor.pixelX);
    }

    @Test
    public void walkIntoAClosedCellKeepsTheActorInPlace() {
        map.cells[4][3] = -1;
        actor.setStateSimple((byte) 1, (byte) 2);
        for (int i = 0; i < 4; i++) {
            actor.updateTick(0);
        }
        assertEquals(3, actor.tileY);
        assertEquals(56, actor.pixelY);
        assertEquals(0, actor.stateId);
        assertEquals(2, actor.facing);
    }

    @Test
    public void offScreenWalkJumpsTheWholeTileAndStands() {
        actor.init((byte) 3, (byte) 9);
        game3.GameData.getInstance().screenY = -400;
        actor.setStateSimple((byte) 1, (byte) 1);
        actor.updateTick(0);
        assertEquals(8, actor.tileY);
        assertEquals(actor.pixelYCalc(), actor.pixelY);
        assertEquals(0, actor.stateId);
        assertTrue(actor.stateDirty);
    }

    /** Actions load only while stateDirty is set: a walk holds the rest of the queue back. */
    @Test
    public void queuedActionsWaitForTheRunningWalk() {
        actor.setStateSimple((byte) 1, (byte) 4);
        actor.setStateSimple((byte) 1, (byte) 4);
        actor.updateTick(0);
        actor.updateTick(0);
        assertEquals(4, actor.tileX);
        assertEquals(1, actor.actionQueue.size());
        actor.updateTick(0);
        actor.updateTick(0);
        assertEquals(5, actor.tileX);
        assertEquals(0, actor.actionQueue.size());
    }

    /** The speed level is clamped into Tables.levels and sets the ticks per tile of the next walk. */
    @Test
    public void monsterSpeedLevelIsClampedAndTakenByTheNextWalk() {
        Monster monster = new Monster();
        monster.relocate((byte) 3, (byte) 3);
        monster.onEvent((byte) 9);
        assertEquals(Tables.levels[Tables.levels.length - 1], monster.nextFacing);
        monster.onEvent((byte) -3);
        assertEquals(Tables.levels[0], monster.nextFacing);
        monster.setStateSimple((byte) 1, (byte) 4);
        monster.updateTick(0);
        assertEquals(Tables.levels[0], monster.prevFacing);
        assertEquals(0, monster.nextFacing);
        assertEquals(56 + 16 / Tables.levels[0], monster.pixelX);
    }
}
