package stub;

import static lib.Program.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static stub.OnTheMap.await;

import org.junit.After;
import org.junit.Test;

import game.ui2.DialogView;
import game.ui2.GameScreen;
import game.ui2.MenuScreen;
import game3.GameCanvas;
import game3.GameData;

/**
 * Issue 54, step 3, by the keys a user presses: "Xem thuộc tính" reads what the item's frame
 * carries, for the shop's goods (readGoods) and for a bag's items (readItem), here the inspected
 * Guide's.
 */
public class ItemDetailsLinesJobsTest {

    @After
    public void closeScreens() throws InterruptedException {
        OnTheMap.closeScreens();
    }

    /** "Xem thuộc tính" on the selected cell: its details' lines, each after a "\n", once they name it; then closed. */
    private static String details(final String name) throws Exception {
        NpcWindowsJobsTest.option("Xem thuộc tính");
        await(name + "'s details", () -> DialogView.getInstance() != null && GameScreen.getInstance().groups != null
                && ("\n" + PostAndItemDetailsJobsTest.detailLines()).contains("\n" + name));
        String lines = "\n" + PostAndItemDetailsJobsTest.detailLines();
        press(GameCanvas.getInstance().keySoftRight);
        await("closed", () -> DialogView.getInstance() == null);
        return lines;
    }

    @Test
    public void theIronSwordReadsItsQualitySlotClassLevelAndPrice() throws Exception {
        GameServer server = OnTheMap.enter();
        // The elder's shop: up to the goods, up to their tabs, Right to "Trang bị", Down, Right:
        // the iron sword, which has no text.
        ShopJobsTest.openTheEldersShop();
        press(GameCanvas.getInstance().keyUp);
        press(GameCanvas.getInstance().keyUp);
        press(GameCanvas.getInstance().keyRight);
        press(GameCanvas.getInstance().keyDown);
        press(GameCanvas.getInstance().keyRight);
        String goods = details("Kiếm sắt(");
        assertTrue(goods, goods.startsWith("\nKiếm sắt(Thường)\nVũ khí\n"));
        assertTrue(goods, goods.contains("\nCần cấp đạt được: 1 cấp\nGiá bán ra: 10 sò\n"));
        // "2 Kiểm tra" in the Guide's menu: his panel; no to his team invite. What he wears (7442),
        // pushed as the stand-in writes an item: the iron sword alone; Right three times (0, 8, 9, 4)
        // to its place.
        OnTheMap.closeScreens();
        OnTheMap.guidesMenu(server);
        press('2');
        await("his panel", () -> GameScreen.isPlayerState(-6));
        await("his invite", () -> GameCanvas.getInstance().layer7 != null);
        press(GameCanvas.getInstance().keySoftRight);
        GameServer.Reply worn = new GameServer.Reply(7442);
        worn.body.writeByte(0);
        worn.body.writeUTF("");
        worn.body.writeByte(9);
        worn.body.writeByte(1);
        new Goods.Item(Goods.BINDS_WHEN_WORN, "Kiếm sắt", 1, 1, "", Goods.WEAPON).write(worn.body, Goods.WEAPON);
        server.find("Hero1").send(worn);
        await("his items", () -> GameData.getInstance().monsterStats != null
                && GameData.getInstance().monsterStats.size() == 1);
        for (int i = 0; i < 3; i++) {
            press(GameCanvas.getInstance().keyRight);
        }
        assertEquals(Goods.WEAPON, MenuScreen.getInstance().listView.getSelectedIndex());
        String sword = details("Kiếm sắt(");
        assertTrue(sword, sword.startsWith("\nKiếm sắt(Thường)\nVũ khí\nKiếm\n"));
        assertTrue(sword, sword.contains("\nCần cấp đạt được: 1 cấp\nGiá bán ra: 10 sò\n"));
    }
}
