package stub;

import static org.junit.Assert.assertEquals;
import static stub.OnTheMap.await;

import data.Hero;
import game3.GameData;
import net.PacketSender;

import org.junit.After;
import org.junit.Test;

/**
 * The team's deputy and putting a member out, against the stand-in's guide, the second
 * character, who says yes. The other social jobs are pressed through their screens in
 * SocialPanelJobsTest and ShopJobsTest.
 */
public class SocialJobsTest {

    @After
    public void closeScreens() {
        OnTheMap.closeScreens();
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
}
