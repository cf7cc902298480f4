package stub;

import static lib.Program.press;
import static stub.OnTheMap.await;

import java.lang.reflect.Field;

import data.Actor;
import data.Hero;
import game.ui2.AccountScreen;
import game.ui2.GameScreen;
import game3.GameCanvas;
import lib.Program;
import text.AccountStore;

import org.junit.After;
import org.junit.Test;

/**
 * The hero's label under "Nghề nghiệp" after "Đổi nhân vật", through the program's keys against
 * the server stand-in.
 */
public class ChangeCharacterLabelJobsTest {

    @After
    public void closeScreens() {
        OnTheMap.closeScreens();
    }

    /** The label Hero.renderAux draws over the hero. */
    private static String label() {
        return Hero.instance.name + Hero.instance.nick;
    }

    /** Main menu, "Thoát" (0), "Đổi nhân vật" (1): the character select screen. */
    private static AccountScreen changeCharacter(GameCanvas canvas) throws InterruptedException {
        press(canvas.keySoftRight);
        press('0');
        press('1');
        await("character select", () -> canvas.layer1 instanceof AccountScreen && ((AccountScreen)canvas.layer1).state == 10);
        return (AccountScreen)canvas.layer1;
    }

    @Test
    public void aChangedCharactersLabelReadsHisOwnClass() throws Exception {
        OnTheMap.enter();
        final GameCanvas canvas = GameCanvas.getInstance();
        try {
            PlayerLabelsJobsTest.nameMode(3);
            await("Hero1's class", () -> (Actor.statusName((byte)1) + " Hero1").equals(label()));
            OnTheMap.closeScreens();

            // The empty slot 1: annie, a Sái hầu (class 2), on the creation screen; then in.
            final AccountScreen login = changeCharacter(canvas);
            press(canvas.keyRight);
            Program.fire();
            await("the creation screen", () -> login.state == 11);
            Program.fire();
            OnTheMap.form("annie");
            press(canvas.keyDown);
            press(canvas.keyDown);
            Field vocation = AccountScreen.class.getDeclaredField("classIndex");
            vocation.setAccessible(true);
            for (int i = 0; i < 4 && vocation.getByte(login) != 1; i++) {
                press(canvas.keyRight);
            }
            press(canvas.keySoftLeft);
            press(canvas.keySoftLeft);
            await("annie created", () -> login.state == 10 && login.characterSlots.get(new Integer(1)) != null);
            Program.fire();
            await("annie's class", () -> canvas.layer1 instanceof GameScreen && canvas.layer6 == null
                    && (Actor.statusName((byte)2) + " annie").equals(label()));

            // Back to Hero1, in slot 0 where the screen starts.
            changeCharacter(canvas);
            Program.fire();
            await("Hero1's class again", () -> canvas.layer1 instanceof GameScreen && canvas.layer6 == null
                    && (Actor.statusName((byte)1) + " Hero1").equals(label()));
        } finally {
            AccountStore.levelB = 0;
            AccountStore.save();
        }
    }
}
