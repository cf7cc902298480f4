package stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static lib.Program.press;
import static stub.OnTheMap.await;
import static stub.OnTheMap.bagHolds;
import static stub.OnTheMap.dialogLines;

import data.DuelEntry;
import data.Hero;
import data.ItemInfo;
import data.PlayerSettings;
import data.SaveData;
import game.ui2.ActionMenu;
import game.ui2.DialogView;
import game.ui2.GameScreen;
import game.ui2.MenuScreen;
import game.ui2.TradeWindow;
import game3.GameCanvas;
import game3.GameData;
import game3.ScreenManager;
import net.PacketSender;

import org.junit.After;
import org.junit.Test;

/**
 * The social jobs (trade, team, guild, master, marriage, mail, inspect) against the
 * stand-in's guide, the second character, who says yes.
 */
public class SocialJobsTest {

    @After
    public void closeScreens() {
        OnTheMap.closeScreens();
    }

    /** The guide as the program sees it on the map. */
    private static DuelEntry guide(GameServer server) throws InterruptedException {
        final Integer id = new Integer(server.guide.role.id);
        await("the guide on the map", () -> GameData.getInstance().menuCache.get(id) != null);
        return (DuelEntry)GameData.getInstance().menuCache.get(id);
    }

    /** Opens the social menu (main menu entry 3) and picks an entry by its digit. */
    private static void social(char digit) throws InterruptedException {
        ScreenManager.getInstance().showScreen((byte)4);
        ActionMenu.getInstance().open((byte)-1);
        press(digit);
    }

    @Test
    public void tradesWithTheGuide() throws Exception {
        GameServer server = OnTheMap.enter();
        final int guideId = guide(server).roleId;
        PacketSender.sendTrade((byte)1, guideId);
        await("trade window", () -> GameCanvas.getInstance().layer7 != null && TradeWindow.getInstance().type == 9);
        assertEquals(guideId, GameData.getInstance().tradePartnerId);
        assertEquals("Guide", GameData.getInstance().tradePartnerName);

        // Confirming first is refused by the client; once locked, the guide offers and locks too.
        PacketSender.sendCode9();
        await("the guide locked", () -> TradeWindow.getInstance().partnerConfirmed);
        await("the guide's offer", () -> GameData.getInstance().tradeOffers != null
                && GameData.getInstance().tradeOffers.size() == 1);
        final String offered = ((SaveData)GameData.getInstance().tradeOffers.elements().nextElement()).stringB;

        PacketSender.sendTrade((byte)5, guideId);
        await("trade done", () -> GameData.getInstance().tradePartnerId == 0);
        await("the guide's offer in the bag", () -> bagHolds(offered));
    }

    @Test
    public void teamLeaderNamesADeputyAndHandsOver() throws Exception {
        OnTheMap.enter();
        OnTheMap.leaveTeam();
        PacketSender.sendStringOne("Guide");
        await("a team with the guide", () -> OnTheMap.member("Guide") != null);
        final int guideId = OnTheMap.member("Guide").id;

        PacketSender.sendByteInt3073((byte)3, guideId);
        await("the guide is deputy", () -> OnTheMap.member("Guide").role == 2);
        PacketSender.sendByteInt3073((byte)5, guideId);
        await("the guide leads", () -> OnTheMap.member("Guide").role == 3);
        assertEquals(1, Hero.instance.isInParty);

        OnTheMap.leaveTeam();
        assertEquals(0, Hero.instance.isInParty);
    }

    @Test
    public void teamLeaderPutsTheGuideOut() throws Exception {
        OnTheMap.enter();
        OnTheMap.leaveTeam();
        PacketSender.sendStringOne("Guide");
        await("a team with the guide", () -> OnTheMap.member("Guide") != null);
        PacketSender.sendByteInt3073((byte)7, OnTheMap.member("Guide").id);
        // Alone, the team is gone.
        await("no team", () -> GameData.getInstance().pendingTasks == null);
    }

    @Test
    public void answeringYesJoinsTheGuidesTeam() throws Exception {
        OnTheMap.enter();
        OnTheMap.leaveTeam();
        // The invite popup's yes (TradeWindow 11).
        PacketSender.sendByteString((byte)1);
        await("in the guide's team", () -> OnTheMap.member("Guide") != null);
        assertEquals(1, OnTheMap.member("Guide").quality);
        assertEquals(3, OnTheMap.member("Guide").role);
        assertEquals(1, Hero.instance.isInParty);
        OnTheMap.leaveTeam();
    }

    @Test
    public void invitingTheGuideMakesAGuildAndListsIt() throws Exception {
        GameServer server = OnTheMap.enter();
        guide(server);
        // Founded at the elder (his name window's answer), then the guide invited.
        PacketSender.sendItemActionString(Quests.ELDER, Quests.TALK, Quests.ELDER, (byte)0, "Hero1");
        await("in a guild", () -> "Hero1".equals(Hero.instance.guild));
        PacketSender.sendStringCode2("Guide");

        social('6');
        await("members", () -> Hero.instance.guildMemberIds != null && Hero.instance.guildMemberIds.length == 2);
        assertEquals(3, Hero.instance.classType);
        assertTrue(GameScreen.isPlayerState(34));

        PacketSender.sendSwitchAction((byte)8, (byte)0, 0);
        await("guild info", () -> "Hero1".equals(Hero.instance.guildLeader));
        assertEquals(2, Hero.instance.guildMemberCount);
    }

    @Test
    public void theGuideTakesTheHeroAsApprentice() throws Exception {
        GameServer server = OnTheMap.enter();
        final int guideId = guide(server).roleId;
        PacketSender.sendMentorRequest((byte)2, guideId);

        social('4');
        await("master list shown", () -> GameScreen.isPlayerState(-48) && MenuScreen.getInstance().items != null
                && !MenuScreen.getInstance().items.isEmpty());
        PlayerSettings master = (PlayerSettings)MenuScreen.getInstance().items.elementAt(0);
        assertEquals("Guide", master.name);
        assertEquals(guideId, Hero.instance.groupId);
    }

    @Test
    public void marriesTheGuideAndDivorces() throws Exception {
        GameServer server = OnTheMap.enter();
        guide(server);
        // The -50 panel's "Kết hôn" form sends the name.
        PacketSender.sendByteStr((byte)1, "Guide");
        await("partner", () -> GameData.getInstance().mapView != null && GameData.getInstance().partnerCount == 2);
        assertEquals("Guide", GameData.getInstance().mapView.nick);

        GameData.getInstance().partnerCount = -1;
        social('7');
        await("partner listed", () -> GameData.getInstance().partnerCount == 2);
        assertTrue(GameScreen.isPlayerState(-50));

        PacketSender.sendByte23041((byte)3);
        await("no partner", () -> GameData.getInstance().partnerCount == 0);
    }

    @Test
    public void writesToTheGuideAndTakesTheAnswersAttachment() throws Exception {
        OnTheMap.enter();
        PacketSender.sendThreeStrings("Guide", "Chào", "Xin chào");
        social('5');
        await("letters", () -> GameData.getInstance().actorList != null && GameScreen.isPlayerState(-36));
        ItemInfo letter = (ItemInfo)GameData.getInstance().actorList.elementAt(0);
        assertEquals("Re: Chào", letter.itemName);
        assertEquals("Guide", letter.itemDesc);
        final String attached = letter.iconName;
        assertTrue(attached.length() > 0);

        // The letter's view ("Kiểm tra") takes the attachment as it closes (DialogView -36).
        MenuScreen.getInstance().showDetail((short)0);
        PacketSender.sendByteInt23816((byte)0, letter.itemId);
        await("attachment in the bag", () -> bagHolds(attached));
    }

    @Test
    public void inspectsTheGuideFromTheMasterList() throws Exception {
        GameServer server = OnTheMap.enter();
        guide(server);
        social('4');
        await("master panel", () -> GameScreen.isPlayerState(-48));
        // "Kiểm tra" on the list: the dialog, then the request by name.
        new DialogView("Thông tin nhân vật", 0, (byte)-48);
        PacketSender.sendString1047("Guide");
        await("guide described", () -> {
            String[] lines = dialogLines();
            return lines != null && lines.length > 0 && lines[0].indexOf("Guide") != -1;
        });
    }
}
