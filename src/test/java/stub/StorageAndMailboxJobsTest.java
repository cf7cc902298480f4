package stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static lib.Program.press;
import static stub.OnTheMap.await;

import java.util.Hashtable;
import java.util.List;

import javax.microedition.lcdui.TextField;

import game.ui2.ComposeForm;
import game.ui2.DialogView;
import game.ui2.GameScreen;
import game3.GameCanvas;
import game3.GameData;
import net.PacketSender;

import lib.Program;

import org.junit.After;
import org.junit.Test;

/**
 * The steward's storage and mailbox (part Steward of the stand-in), by the keys a user presses:
 * what the storage offers on a bag cell a put has emptied, and where a reply from a letter of
 * his mailbox leaves the hero.
 */
public class StorageAndMailboxJobsTest {

    @After
    public void closeScreens() throws InterruptedException {
        OnTheMap.closeScreens();
        Thread.sleep(250);
    }

    /**
     * "Kho đồ": Down to the potion tab's grid, fire, "Cất vào", 5 (the whole stack), fire; fire
     * again on the emptied bag cell opens no options.
     */
    @Test
    public void theBagCellAPutEmptiedOffersNoOptions() throws Exception {
        OnTheMap.enter();
        NpcWindowsJobsTest.choose("Kho đồ");
        await("the storage", () -> GameScreen.isPlayerState(-43) && GameData.getInstance().animator != null);
        for (int i = 0; i < 8 && !GameData.getInstance().animator.isSelected(); i++) {
            press(GameCanvas.getInstance().keyDown);
        }
        Program.fire();
        Program.fire();
        press('5');
        Program.fire();
        await("the potions stored", () -> NpcWindowsJobsTest.count(GameData.getInstance().debuffTable, 0) == 5
                && NpcWindowsJobsTest.count((Hashtable)GameData.getInstance().buffTable.get("Thuốc"), 0) == 0);
        Program.fire();
        assertNull("no options on the emptied cell", GameCanvas.getInstance().layer5);
    }

    /**
     * "Hộp thư", "Kiểm tra" on the Guide's answer, fire, "Trả lời": the form holds his name and the
     * letter's title; sent, the steward's next talk shows his talk, not the letter.
     */
    @Test
    public void aReplyFromAnOpenLetterLeavesNoLetterOverTheStewardsTalk() throws Exception {
        GameServer server = OnTheMap.enter();
        final List<Social.Mail> letters = server.social.letters("Hero1");
        // A step before the job: a letter to the Guide, as the post's letter form sends it.
        PacketSender.sendThreeStrings("Guide", "Hai", "Thư hai");
        await("his answer", () -> letters.size() == 1);
        NpcWindowsJobsTest.letter("Re: Hai");
        NpcWindowsJobsTest.option("Kiểm tra");
        await("the letter", () -> DialogView.getInstance() != null);
        NpcWindowsJobsTest.option("Trả lời");
        await("the form", () -> ComposeForm.getInstance().isShown());
        assertEquals("Re: Hai", ((TextField)ComposeForm.getInstance().get(1)).getString());
        OnTheMap.form("Guide", "Re: Hai", "Cảm ơn");
        await("answered", () -> letters.size() == 2 && letters.get(1).title.equals("Re: Re: Hai"));

        NpcWindowsJobsTest.talk();
        assertNull("the old letter over his talk", DialogView.getInstance());
    }
}
