package stub;

import static lib.Program.fire;
import static lib.Program.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static stub.OnTheMap.await;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Test;

import data.Actor;
import game.ui2.DialogView;
import game.ui2.GameScreen;
import game.ui2.MenuScreen;
import game3.GameCanvas;
import game3.GameData;

/**
 * Issue 51, step 1, by the keys a user presses: "Xem thuộc tính" on an inspected player's item
 * that has no text. (Step 6, the elder's goods, is in ItemDetailsLinesJobsTest.)
 */
public class InspectAndGoodsDetailsJobsTest {

    @After
    public void closeScreens() throws InterruptedException {
        OnTheMap.closeScreens();
        Thread.sleep(250);
        if (GameData.getInstance().scheduleIndex >= 0) {
            press(GameCanvas.getInstance().keySoftRight);
            await("no target", () -> GameData.getInstance().scheduleIndex < 0);
        }
    }

    @Test
    public void anInspectedItemWithNoTextShowsItsDetails() throws Exception {
        GameServer server = OnTheMap.enter();
        // "2 Kiểm tra" in the Guide's menu: his panel; no to his team invite.
        OnTheMap.guidesMenu(server);
        press('2');
        await("his panel", () -> GameScreen.isPlayerState(-6));
        await("his invite", () -> GameCanvas.getInstance().layer7 != null);
        press(GameCanvas.getInstance().keySoftRight);
        // His items (7442): in his first slot a sword with no text, two holes and its two kill
        // counters, worn as a weapon (4), for level 1, sold for 10.
        OnTheMap.push(server, 7442, (byte)0, "", (byte)9, (byte)1,
                0, (short)101, "Kiếm gỗ", (byte)1, (short)101, (short)1, "", (short)100, (short)100,
                (byte)0, (byte)11, (byte)1, (byte)0,
                (byte)12, (byte)1, (byte)1, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0,
                (byte)2, (byte)0, (byte)0, (byte)4, (short)1, 10);
        await("his items", () -> GameData.getInstance().monsterStats != null
                && GameData.getInstance().monsterStats.size() == 1);
        // Fire on it, "1 Xem thuộc tính": its details, their holes drawn from his sword.
        fire();
        await("options", () -> GameCanvas.getInstance().layer5 != null);
        press('1');
        await("its details", () -> DialogView.getInstance() != null && GameScreen.getInstance().groups != null);
        MenuScreen.getInstance().paint(Image.createImage(240, 320).getGraphics());
        assertSame(GameData.getInstance().monsterStats, GameData.getInstance().optionTable);
        press(GameCanvas.getInstance().keySoftRight);
        await("closed", () -> DialogView.getInstance() == null);
    }

    @Test
    public void anotherPlayersEquipmentListKeepsEachItem() throws Exception {
        GameServer server = OnTheMap.enter();
        final Actor guide = (Actor)GameData.getInstance().menuCache.get(new Integer(server.guide.role.id));
        // The Guide's equipment (10774): his sword in position 0 and his coat in position 1.
        OnTheMap.push(server, 10774, server.guide.role.id, (byte)2,
                (byte)0, 101, (short)10, (short)0, (short)100, (short)100, (short)0,
                (byte)1, 102, (short)0, (short)10, (short)100, (short)100, (short)0);
        await("his equipment", () -> guide.equipment != null);
        assertEquals(2, guide.equipment.size());
    }
}
