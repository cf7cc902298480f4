package text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * The account and the settings menu's choices are kept in RMS and read back after a restart,
 * which cinitclone stands in for.
 */
public class AccountStoreTest {

    @Before
    public void setUp() {
        Emulator.start();
        AccountStore.cinitclone();
    }

    @Test
    public void savedAccountAndSettingsAreLoadedAfterARestart() {
        AccountStore.load();
        assertNull(AccountStore.savedUsername);

        AccountStore.saveSetting(true);
        AccountStore.saveAccount("user1", "secret", true);
        AccountStore.setSlot((byte) 2);
        // The menu passes 0-based choices; 0 means on except for the third.
        AccountStore.saveSettings((byte) 1, (byte) 0, (byte) 1, (byte) 2, (byte) 0, (byte) 1, (byte) 0);

        AccountStore.cinitclone();
        AccountStore.load();
        assertEquals("user1", AccountStore.savedUsername);
        assertEquals("secret", AccountStore.savedPassword);
        assertTrue(AccountStore.savedRemember);
        assertTrue(AccountStore.savedShowPassword);
        assertEquals(2, AccountStore.lastSlot);
        assertFalse(AccountStore.optionA);
        assertTrue(AccountStore.optionB);
        assertTrue(AccountStore.optionC);
        assertEquals(2, AccountStore.levelA);
        assertEquals(0, AccountStore.levelB);
        assertFalse(AccountStore.optionD);
        assertTrue(AccountStore.optionE);
    }

    /** The login screen tells a first run by the missing name store. */
    @Test
    public void nameStoreIsMissingUntilANameIsKept() {
        AccountStore.save();
        AccountStore.prepare();
        assertNull(AccountStore.storeHandle);

        AccountStore.setCurrentName("1700000000000");
        AccountStore.cinitclone();
        AccountStore.prepare();
        assertNotNull(AccountStore.storeHandle);
        assertEquals("1700000000000", AccountStore.password);
        AccountStore.clear();
        assertNull(AccountStore.storeHandle);
    }
}
