package data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The player-only actions: death holds state 5 until a revival (1040), action 3 holds a phase. */
public class DuelEntryTest {
    private DuelEntry player;

    @Before
    public void setUp() {
        TestDevice.openMap();
        player = new DuelEntry();
        player.init((byte) 3, (byte) 3);
        player.stateDirty = true;
    }

    @Test
    public void deathHoldsUntilARevivalStandsThePlayerUp() {
        player.setStateSimple((byte) 5, (byte) 2);
        player.updateTick(0);
        assertEquals(5, player.stateId);
        assertTrue(player.dead);
        player.setStateSimple((byte) 0, (byte) 3);
        player.updateTick(0);
        assertEquals(5, player.stateId);
        // 1040 marks the fallen player revived.
        player.needsRefresh = true;
        player.updateTick(0);
        assertEquals(0, player.stateId);
        assertEquals(2, player.facing);
        assertFalse(player.dead);
    }

    /** With no effect art the level-up phase ends on the tick it starts and the player stands. */
    @Test
    public void levelUpPhaseEndsWhenItsEffectHasPlayed() {
        player.setStateSimple((byte) 3, (byte) 3);
        player.updateTick(0);
        assertEquals(0, player.phase);
        assertEquals(0, player.stateId);
        assertNull(player.targetFx);
        assertEquals(0, Actor.fxCount);
    }
}
