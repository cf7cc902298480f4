package stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static lib.Program.press;
import static stub.OnTheMap.await;

import data.Hero;
import data.SaveData;
import game.ui2.TradeWindow;
import game3.GameCanvas;
import game3.GameData;

import lib.Program;

import org.junit.After;
import org.junit.Test;

/**
 * The elder's shop's "Mua nhiều" as a user reaches it on the screens, against the server
 * stand-in, after a trade has brought an item into the bag.
 */
public class ShopBuyManyJobsTest {

    @After
    public void closeScreens() throws InterruptedException {
        OnTheMap.closeScreens();
        Thread.sleep(250);
    }

    /** On the potion on sale: fire, Down to "Mua nhiều", fire, the count, fire: asked to confirm it. */
    private static void buyMany(char count) throws InterruptedException {
        Program.fire();
        await("its options", () -> GameCanvas.getInstance().layer5 != null);
        press(GameCanvas.getInstance().keyDown);
        Program.fire();
        press(count);
        Program.fire();
        await("asked to confirm", () -> GameCanvas.getInstance().layer7 != null);
    }

    @Test
    public void buysTheCountTypedAfterATrade() throws Exception {
        GameServer server = OnTheMap.enter();
        // The whole stack of potions traded to the Guide ("Giao dịch", fire, "Thêm vật phẩm",
        // its count, fire; "Khóa"; "Xác nhận"): his stone comes into the bag in their place.
        OnTheMap.guidesMenu(server);
        press('5');
        await("the trade window", () -> GameCanvas.getInstance().layer7 != null && TradeWindow.getInstance().type == 9
                && GameData.getInstance().eventTable != null && !GameData.getInstance().eventTable.isEmpty());
        final int stack = ShopJobsTest.heroPotions(server, 0).count;
        Program.fire();
        press('2');
        for (char digit : String.valueOf(stack).toCharArray()) {
            press(digit);
        }
        Program.fire();
        await("offered", () -> GameData.getInstance().sessionTable != null
                && ((SaveData)GameData.getInstance().sessionTable.elements().nextElement()).mapKey2 == stack);
        Program.fire();
        press('3');
        await("his offer, locked", () -> TradeWindow.getInstance().partnerConfirmed);
        Program.fire();
        press('1');
        await("his stone in the bag", () -> ShopJobsTest.bagHolds("Ngọc bích", 1));
        ShopJobsTest.leaveToTheMap();

        // Two treasures sold to the elder bring 20 sò; the shop again, Up to the potion on sale.
        ShopJobsTest.openTheEldersShop();
        ShopJobsTest.sellTreasure(0);
        press(GameCanvas.getInstance().keyUp);
        ShopJobsTest.sellTreasure(1);
        final int money = Hero.sessionTick;
        ShopJobsTest.leaveToTheMap();
        ShopJobsTest.openTheEldersShop();
        press(GameCanvas.getInstance().keyUp);

        // Three at 10 sò are more than the purse holds: refused.
        buyMany('3');
        assertEquals("Bạn thật sự muốn dùng 30 sò để mua 3 cái Bình máu không？", ShopJobsTest.confirmText());
        Program.fire();
        await("refused", () -> OnTheMap.shown("Không đủ sò"));
        // Two: the purse down by 20, two potions in the bag, the stone as it was.
        buyMany('2');
        assertEquals("Bạn thật sự muốn dùng 20 sò để mua 2 cái Bình máu không？", ShopJobsTest.confirmText());
        Program.fire();
        await("bought two", () -> Hero.sessionTick == money - 20 && ShopJobsTest.bagHolds("Bình máu", 2));
        assertTrue(ShopJobsTest.bagHolds("Ngọc bích", 1));
    }
}
