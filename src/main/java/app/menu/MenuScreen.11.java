/*
 * Builds the text and layout for an information and task panel from shared game state. buildText
 * turns the local player or the unit in GameState's mainViewport into newline-separated stat text
 * and wraps it into labels. layoutPanel reads the first TaskInfo in GameState.eventQueue, computes
 * column coordinates, creates reward and option InventoryGrids, precaches item images, builds goal
 * lines and a reward summary, and then picks a position through setPosition. applyChoice sends the
 * player's answer through PacketSender and prunes the answered entry. setData fills eventQueue or
 * entries. layoutPanel and applyEntries need eventQueue to hold a TaskInfo at index 0; reset
 * clears it.
 */
package app.menu;

import app.game.GameConfig;
import app.core.GameState;
import app.protocol.PacketSender;
import app.grid.TextLine;
import app.grid.TextRenderer;
import app.grid.TextWrapper;
import app.ui.CellLayout;
import game.ui.InventoryGrid;
import game.ui.Rect;
import game.sprite.BattleUnit;
import game.sprite.Player;
import game.sprite.TaskInfo;
import game.sprite.UnitDef;
import game.sprite.playerSave;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Most state lives in instance fields and in the GameState singleton, so methods see each other's
 * results only through those fields.
 */
public final class MenuScreen implements Screen
{
    /**
     * Passed as the third argument of setPosition by buildText case 4, layoutPanel and setData.
     */
    private static final byte MODE_INPUT = 2;

    /**
     * Written into state as the last step of layoutPanel.
     */
    private static final byte STATE_LOADING = 0;
    private int borderColor;
    /**
     * Holds a horizontal measure, not a colour: half of GameConfig.shortValueW after subtracting
     * 68, set in layoutPanel; a value of 240 gives (240 - 68) >> 1 = 86.
     */
    private int bgColor;
    private int contentHeight;
    private int accumulator;
    public int disabledColor;
    private int leftIdleY;
    private int rightIdleY;
    /**
     * layoutPanel sets this to 10 and uses it as the base x for both item grids (10 + 4 = 14).
     */
    private int fgColor;
    private int columnWidth;
    private int contentX2;

    /**
     * The byte fields here keep small counts and indices; lineCount in particular wraps past 127
     * because layoutPanel casts its sums to byte.
     */
    private byte maxRows;
    private byte cursorIndex;
    public byte mode2;
    private byte lineCount;
    private short buttonSpacing;
    public short scrollOffset2;

    public byte state;

    private int increment;

    public Vector entries;
    private String[] detailLines;
    private String[] descriptions;
    private Hashtable activeEntries;
    private Hashtable cache2;
    private String actionLabel;
    public String headerText = "";
    private String helpText = "";
    private String caption2 = "";
    private String fullText;
    private int headerY;
    // 按任务等级取的颜色
    private int detailValue;

    /**
     * The built flag gates the name, role, level, gender and camp lines in buildText case 0; the
     * HP, MP, Exp and guild lines are printed either way.
     */
    public boolean visible;
    private boolean built = false;

    public short selectedRow;
    public byte tabIndex;
    public byte menuType;
    private String[] labels;
    public short itemCount2;
    private boolean waiting = false;
    private boolean busy;
    /**
     * Wraps the task header and description in layoutPanel; it is created on first use, reused on
     * later calls, and dropped by reset.
     */
    private TextWrapper anim;
    private short lastIndex;
    private CellLayout layout;

    /**
     * Fills fullText and labels for panel kind 0, 1 or 3 from Player.me, or kind 4 from
     * mainViewport; any other kind falls to default and leaves the text fields as they were.
     */
    private void buildText(int kind)
    {
        // These two resets run for every kind, including a kind-4 call that returns early because
        // no target exists.
        GameState.getInstance().isVisible = false;
        detailValue = 0;
        final StringBuffer textBuilder = new StringBuffer();

        switch (kind)
        {
            case 0: // 角色信息 -- 游戏中

                if (built)
                {
                    textBuilder.append("T\u00EAn\uFF1A").append(
                        Player.me.nickname).append("\n").append(
                        "Ph\u00E1i\uFF1A");

                    textBuilder.append(BattleUnit.getRoleName(Player.me.seqByte))
                        .append("\n").append("C\u1EA5p\uFF1A").append(Player.me.sortKey).append(
                            "\n").append(
                            "Gi\u1EDBi t\u00EDnh: ");

                    // levelByte 1 selects the first label and any other value the second; campByte
                    // follows the same one-versus-everything rule.
                    textBuilder.append(Player.me.levelByte == 1 ? "Nam" : "N\u1EEF")
                        .append("\n").append("T\u1ED9c\uFF1A").append(
                            Player.me.campByte == 1 ? "Truy\u1EC1n Nh\u00E2n R\u1ED3ng"
                                : "\u00C1c Ma")
                        .append("\n");

                }

                // The HP line prints score over kills, and the MP line prints cooldown over
                // hitCooldown; those field pairs are what appear on either side of each slash.
                textBuilder.append("HP\uFF1A").append(Player.me.score).append("/")
                    .append(Player.me.kills).append("\n");
                textBuilder.append("MP\uFF1A").append(Player.me.cooldown).append("/")
                    .append(Player.me.hitCooldown).append("\n");
                textBuilder.append("Exp\uFF1A").append(Player.me.exp).append("/").append(Player.me.maxExp)
                    .append("\n");
                textBuilder.append("S\u00F2\uFF1A").append(Player.sessionCount).append("\n");

                appendGuildInfo(textBuilder, Player.me);

                // fullText keeps the unwrapped text, while labels holds it wrapped at the width
                // given by headerY.
                fullText = textBuilder.toString();
                labels = TextRenderer.wrap(textBuilder.toString(), headerY);
                // descriptions has five entries in a fixed order: nickname, role name, level
                // (sortKey as a string), gender label and camp label. It is filled even when built
                // is false.
                descriptions = new String[]{Player.me.nickname,
                    BattleUnit.getRoleName(Player.me.seqByte), new StringBuffer().append(Player.me.sortKey).toString(),
                    Player.me.levelByte == 1 ? "Nam" : "N\u1EEF",
                    Player.me.campByte == 1 ? "Truy\u1EC1n Nh\u00E2n R\u1ED3ng" : "\u00C1c Ma"};
                break;

            case 1:

                textBuilder.append("S\u1EE9c\uFF1A").append(Player.me.strength).append("\n");
                textBuilder.append("Nhanh\uFF1A").append(Player.me.agility).append("\n");
                textBuilder.append("Th\u1EC3 l\u1EF1c\uFF1A").append(Player.me.stamina).append("\n");
                textBuilder.append("Tr\u00ED\uFF1A").append(Player.me.intellect).append("\n");
                textBuilder.append("Tinh th\u1EA7n\uFF1A").append(Player.me.spirit).append("\n");
                textBuilder.append("May m\u1EAFn\uFF1A").append(Player.me.luck).append("\n");
                // The attack line joins the minimum and maximum with a dash, so values 12 and 20
                // print as "12-20".
                textBuilder.append("T\u1EA5n c\u00F4ng v\u1EADt l\u00FD\uFF1A").append(Player.me.minPhysicalAttack).append("-")
                    .append(Player.me.maxPhysicalAttack).append("\n");
                textBuilder.append("Nhanh nh\u1EB9n v\u1EADt l\u00FD\uFF1A").append(Player.me.physicalAgility).append("\n");
                textBuilder.append("C\u1EA5p b\u1EA1o k\u00EDch v\u1EADt l\u00FD\uFF1A").append(Player.me.physicalCritLevel).append("\n");
                textBuilder.append("Ch\u00EDnh x\u00E1c v\u1EADt l\u00FD\uFF1A").append(Player.me.physicalAccuracy).append("\n");
                textBuilder.append("N\u00E9 tr\u00E1nh v\u1EADt l\u00FD\uFF1A").append(Player.me.physicalDodge).append("\n");
                textBuilder.append("Ph\u00F2ng ng\u1EF1 v\u1EADt l\u00FD\uFF1A").append(Player.me.physicalDefense).append("\n");
                textBuilder.append("C\u00F4ng k\u00EDch ph\u00E9p thu\u1EADt\uFF1A").append(Player.me.magicAttack)
                    .append("\n");
                textBuilder.append("C\u1EA5p b\u1EA1o k\u00EDch ph\u00E9p thu\u1EADt\uFF1A").append(Player.me.magicCritLevel)
                    .append("\n");
                textBuilder.append("Ch\u00EDnh x\u00E1c ph\u00E9p thu\u1EADt\uFF1A").append(Player.me.magicAccuracy)
                    .append("\n");
                textBuilder.append("Kh\u00E1ng Th\u1EA7n Th\u00E1nh\uFF1A").append(Player.me.holyResist).append("\n");
                textBuilder.append("Kh\u00E1ng \u00C1m \u1EA2nh\uFF1A").append(Player.me.shadowResist).append("\n");
                textBuilder.append("Kh\u00E1ng T\u1EF1 Nhi\u00EAn\uFF1A").append(Player.me.natureResist).append("\n");
                textBuilder.append("Kh\u00E1ng B\u0103ng S\u01B0\u01A1ng: ").append(Player.me.frostResist).append("\n");
                textBuilder.append("Kh\u00E1ng H\u1ECFa Di\u1EC5m\uFF1A").append(Player.me.fireResist).append("\n");

                fullText = textBuilder.toString();
                labels = TextRenderer.wrap(textBuilder.toString(), headerY);
                break;
            // Kind 3 prints four combat-record lines: death count, kill count, duel wins and duel
            // count.
            case 3:
                textBuilder.append("S\u1ED1 l\u1EA7n b\u1ECB gi\u1EBFt\uFF1A").append(Player.me.deathCount)
                    .append("\n");
                textBuilder.append("S\u1ED1 \u0111\u1ECBch b\u1ECB gi\u1EBFt\uFF1A")
                    .append(Player.me.killCount).append("\n");
                textBuilder.append("Giao \u0111\u1EA5u th\u1EAFng\uFF1A").append(Player.me.duelWins).append(
                    "\n");
                textBuilder.append("S\u1ED1 l\u1EA7n giao \u0111\u1EA5u\uFF1A").append(Player.me.duelCount)
                    .append("\n");
                fullText = textBuilder.toString();
                labels = TextRenderer.wrap(textBuilder.toString(), headerY);
                break;

            // Kind 4 describes another unit. When mainViewport is null it returns with labels
            // untouched. It sets headerText and caption2, wraps at GameConfig.shortValueV instead
            // of headerY, and does not write fullText, so fullText keeps its previous value.
            case 4: // 游戏中查看他人信息
                final BattleUnit ms = GameState.getInstance().mainViewport; // 待查看目标
                if (ms == null)
                    return;
                headerText = GameState.getInstance().mainViewport.nickname;
                caption2 = "Tr\u1EA1ng th\u00E1i";

                textBuilder.append("T\u00EAn\uFF1A").append(
                    GameState.getInstance().mainViewport.nickname).append("\n").append(
                    "Ph\u00E1i\uFF1A");

                textBuilder.append(BattleUnit.getRoleName(GameState.getInstance().mainViewport.seqByte))
                    .append("\n").append("C\u1EA5p\uFF1A").append(
                        GameState.getInstance().mainViewport.sortKey).append("\n").append(
                        "Gi\u1EDBi t\u00EDnh: ");

                textBuilder.append(
                    GameState.getInstance().mainViewport.levelByte == 1 ? "Nam"
                        : "N\u1EEF").append("\n").append("T\u1ED9c\uFF1A").append(
                    GameState.getInstance().mainViewport.campByte == 1 ? "Truy\u1EC1n Nh\u00E2n R\u1ED3ng"
                        : "\u00C1c Ma")
                    .append("\n");

                appendGuildInfo(textBuilder, GameState.getInstance().mainViewport);

                labels = TextRenderer.wrap(textBuilder.toString(),
                    GameConfig.shortValueV);
                // Kind 4 is the only kind that calls setPosition.
                setPosition(1, 4, MODE_INPUT);
                break;
            default:
                break;
        }
    }

    // add bang hoi info
    private static void appendGuildInfo(StringBuffer sb, BattleUnit bu)
    {
        {
            // Each of the five blocks appends one "label: value" line and uses the same
            // placeholder text when the field is null or empty, so the call always adds exactly
            // five lines. The fields read are text, iconPath, tip, soundPath and titleText, in
            // that order.
            sb.append("Bang\uFF1A");
            if (bu.text != null && !bu.text.equals(""))
            {
                sb.append(bu.text);
            }
            else
            {
                sb.append("T\u1EA1m ch\u01B0a c\u00F3");
            }
            sb.append("\n");
        }

        {
            sb.append("Ch\u1EE9c v\u1EE5 bang\uFF1A");
            if (bu.iconPath != null && !bu.iconPath.equals(""))
            {
                sb.append(bu.iconPath);
            }
            else
            {
                sb.append("T\u1EA1m ch\u01B0a c\u00F3");
            }
            sb.append("\n");
        }

        {
            sb.append("B\u1EA1n \u0111\u1EDDi\uFF1A");
            if (bu.tip != null && !bu.tip.equals(""))
            {
                sb.append(bu.tip);
            }
            else
            {
                sb.append("T\u1EA1m ch\u01B0a c\u00F3");
            }
            sb.append("\n");
        }

        {
            sb.append("S\u01B0 ph\u1EE5\uFF1A");
            if (bu.soundPath != null && !bu.soundPath.equals(""))
            {
                sb.append(bu.soundPath);
            }
            else
            {
                sb.append("T\u1EA1m ch\u01B0a c\u00F3");
            }
            sb.append("\n");
        }

        {
            sb.append("\u0110\u1EC7 t\u1EED: ");
            if (bu.titleText != null && !bu.titleText.equals(""))
            {
                sb.append(bu.titleText);
            }
            else
            {
                sb.append("T\u1EA1m ch\u01B0a c\u00F3");
            }
            sb.append("\n");
        }
    }

    /**
     * Precondition: GameState.eventQueue must be non-null and hold a TaskInfo at index 0,
     * otherwise the elementAt or the cast throws. The method sets up columns and grids, then the
     * header text, goals and rewards, and ends by choosing a position from the task status.
     */
    public final void layoutPanel(short arg2)
    {

        // createLayout must run before getCell below, which reads from the layout it builds.
        createLayout();
        TextRenderer.showHint = true;

        bgColor = GameConfig.shortValueW - 38 - 30 >> 1;
        fgColor = 10;
        borderColor = 40;

        contentX2 = 38 + bgColor + 2;

        Rect cell;
        // contentHeight is the width of cell (2, 1) minus 20.
        contentHeight = (cell = layout.getCell(2, 1)).width - 12 - 8;
        columnWidth = bgColor - 2;
        increment = 24;

        // If bgColor is 86 and fontHeight is 12, then contentX2 = 126 and columnWidth = 84, giving
        // leftIdleY = 126 + 84 - 44 - 12 - 8 = 146 and rightIdleY = 146 + 24 + 12 = 182.
        leftIdleY = contentX2 + columnWidth - 44 - GameConfig.fontHeight
            - 8;

        rightIdleY = leftIdleY + increment + GameConfig.fontHeight;
        accumulator = contentX2;

        {
            int itemX = fgColor + 4;

            // When shortValueW is 240 or less, the rows are recomputed with the same numbers as
            // above: leftIdleY = 146 + 12 - 8 = 150 and rightIdleY = 150 + 24 = 174. The grids
            // also start further right by the drawn width of actionLabel.
            if (GameConfig.shortValueW <= 240)
            {
                leftIdleY = leftIdleY + GameConfig.fontHeight - 8;
                rightIdleY = leftIdleY + increment;

                itemX += GameConfig.font.stringWidth(actionLabel);
            }
            // optionItems go to cache2 and grid B at rightIdleY; rewardItems go to activeEntries
            // and grid A at leftIdleY.
            cache2 = ((TaskInfo) GameState.getInstance().eventQueue.elementAt(0)).optionItems;
            activeEntries = ((TaskInfo) GameState.getInstance().eventQueue.elementAt(0)).rewardItems;

            if (activeEntries != null && activeEntries.size() != 0)
            {
                // The grid is given the item count times 24 and then 24, so three rewards pass 72
                // and 24.
                GameState.getInstance().spriteSetA = new InventoryGrid(itemX, leftIdleY,
                    activeEntries.size() * increment, increment, activeEntries.size(),
                    false);
                GameState.getInstance().spriteSetA.setItemCount(activeEntries.size());
                GameState.resourceLoader.setActive(true);

                playerSave ls;
                String s;
                if (this.activeEntries != null)
                {
                    // Each item's image is precached under the "prop" group, keyed by the item's
                    // flags.
                    for (Enumeration e = this.activeEntries.elements(); e.hasMoreElements();)
                    {
                        ls = (playerSave) e.nextElement();
                        s = ls.cityName;
                        final short s0 = ls.flags;
                        GameScreen.getInstance();
                        GameScreen.cacheImage(s0, "prop");
                    }
                }
            }

            if (cache2 != null && cache2.size() != 0)
            {
                // This bump happens after grid A was already created with the old leftIdleY, so
                // only later readers of leftIdleY see the new value.
                if (GameConfig.shortValueW <= 240)
                    leftIdleY += GameConfig.fontHeight;

                GameState.getInstance().spriteSetB = new InventoryGrid(itemX, rightIdleY,
                    cache2.size() * increment, increment, cache2.size(),
                    false);
                GameState.getInstance().spriteSetB.setItemCount(cache2.size());
                GameState.resourceLoader.setActive(true);

                playerSave ls;
                String s;
                if (this.cache2 != null)
                {
                    for (Enumeration e = this.cache2.elements(); e.hasMoreElements();)
                    {
                        ls = (playerSave) e.nextElement();
                        s = ls.cityName;
                        final short s0 = ls.flags;
                        GameScreen.getInstance();
                        GameScreen.cacheImage(s0, "prop");
                    }
                }

            }

            final TaskInfo ets0 = (TaskInfo) GameState.getInstance().eventQueue.elementAt(0);
            // The task's level chooses detailValue through colorFor, and its title becomes
            // helpText.
            detailValue = colorFor(ets0.level);
            helpText = ets0.title;
            final String tempMsg = TextRenderer.format(ets0.description);

            if (anim == null)
            {
                anim = new TextWrapper();

            }
            // The header puts a level line before the formatted description and is wrapped 12
            // pixels narrower than TextRenderer.lineWidth().
            final StringBuffer strHead = new StringBuffer(
                "C\u1EA5p: " + ets0.level + "\n" + tempMsg);

            anim.setText(strHead.toString(), 0, TextRenderer.lineWidth() - 12);

            // lineCount starts at the wrapped header row count. It later grows by the number of
            // goals plus one, counting goals rather than their wrapped rows.
            lineCount = (byte) anim.lineCount;

            // rewardQueue is rebuilt from scratch on every layout, so goal lines never pile up
            // across calls.
            GameState.getInstance().rewardQueue = new Vector<TextLine>(1, 1);
            // 任务目标, 已完成的加标记
            if (ets0.goals != null)
            {
                TextLine txtLn;
                // Each goal is wrapped to the full line width. Every wrapped row of a goal with
                // goalDone[i] == 1 gets the completion marker and style rarityColors[0]; other
                // rows get style 0. goalDone must be at least as long as goals.
                for (byte i = 0; i < ets0.goals.length; ++i)
                {
                    final String[] desc = TextRenderer.wrap(ets0.goals[i],
                        TextRenderer.lineWidth());
                    for (byte j = 0; j < desc.length; ++j)
                    {
                        txtLn = new TextLine();
                        txtLn.text = new StringBuffer().append(desc[j]).append(
                            ets0.goalDone[i] == 1 ? "[K\u1EBFt Th\u00FAc]" : "").toString();
                        txtLn.style = ets0.goalDone[i] == 1 ? GameConfig.rarityColors[0] : 0;
                        GameState.getInstance().rewardQueue.addElement(txtLn);
                    }
                }

                lineCount += (byte) (ets0.goals.length + 1);
            }
            // The reward line is built only when money or exp is non-zero; otherwise detailLines
            // keeps whatever it held before.
            if (ets0.moneyReward != 0 || ets0.expReward != 0)
            {
                detailLines = new String[1];
                detailLines[0] = "Th\u01B0\u1EDFng: ";

                if (ets0.moneyReward != 0)
                    detailLines[0] += new StringBuffer().append("S\u00F2 ").append(ets0.moneyReward).append(" ")
                        .toString();

                if (ets0.expReward != 0)
                {
                    // 玩家等级不低于任务等级时经验衰减, 最少10
                    int expAward = ets0.expReward;
                    // Exp drops by 8% per level the player is above the task and never falls below
                    // 10. With expReward 500, player level 15 and task level 10 the factor is 0.6,
                    // giving 300. At player level 23 the factor is -0.04, giving -20, which is
                    // clamped to 10. A player below the task level gets the full amount.
                    if (Player.me.sortKey >= ets0.level)
                    {
                        expAward = (int) (ets0.expReward * (1 - 0.08f
                            * (Player.me.sortKey - ets0.level)));

                        if (expAward < 10)
                        {
                            expAward = 10;
                        }
                    }

                    detailLines[0] += new StringBuffer().append(" Exp ").append(expAward)
                        .toString();
                }
            }
            // Status 1 maps to 12 and status 2 to 13. Otherwise, an unfinished first goal maps to
            // 20, and a finished first goal or a null goalDone maps to 100.
            if (ets0.status == 1)
                setPosition(1, 12, MODE_INPUT);
            else if (ets0.status == 2)
                setPosition(1, 13, MODE_INPUT);
            else if (ets0.goalDone != null && ets0.goalDone[0] != 1)
            {
                if (ets0.goalFlags[0] != 1)
                    setPosition(1, 20, MODE_INPUT);
                else
                    setPosition(1, 20, MODE_INPUT);
            }
            else
                setPosition(1, 100, MODE_INPUT);

            // The cursor is reset only after all rows exist, and state is set to STATE_LOADING
            // last.
            resetCursor();
            state = STATE_LOADING;
        }

    }

    private void reset()
    {

        // Clears both this panel's data and the shared GameState queues and grids, then
        // deactivates resourceLoader. Until setData refills eventQueue, layoutPanel and
        // applyEntries will throw on the null queue.
        detailLines = null;
        labels = null;
        GameState.getInstance().rewardQueue = null;
        GameState.getInstance().eventQueue = null;
        cache2 = null;
        activeEntries = null;
        GameState.getInstance().spriteSetA = null;
        GameState.getInstance().spriteSetB = null;
        GameState.resourceLoader.setActive(false);

        if (anim != null)
            anim = null;

    }

    // 预先加载任务物品图片
    public final void applyEntries(short from)
    {
        // Lookups use Integer keys 0 to size minus 1, so each table must be keyed by consecutive
        // integers from 0; a missing key returns null and the flags read throws. Sizes are cast to
        // byte, so a table with more than 127 entries turns negative and its loop is skipped.
        selectedRow = 0;
        final TaskInfo ets0 = (TaskInfo) GameState.getInstance().eventQueue.elementAt(0);
        final Hashtable entry1 = ets0.optionItems;
        final Hashtable entry2 = ets0.rewardItems;
        final Hashtable entry3 = ets0.extraItems;

        byte i = 0;
        byte sz;
        sz = entry1 != null ? (byte) entry1.size() : 0;
        playerSave ls;
        for (; i < sz; ++i)
        {
            ls = (playerSave) entry1.get(new Integer(i));
            final short s0 = ls.flags;
            GameScreen.getInstance();
            GameScreen.cacheImage(s0, "prop");
        }

        i = 0;
        sz = entry2 != null ? (byte) entry2.size() : 0;
        for (; i < sz; ++i)
        {
            ls = (playerSave) entry2.get(new Integer(i));
            final short s0 = ls.flags;
            GameScreen.getInstance();
            GameScreen.cacheImage(s0, "prop");
        }

        // Unlike the first two tables, extraItems is checked for null before its size is read.
        if (entry3 != null)
        {
            i = 0;
            sz = (byte) entry3.size();

            for (; i < sz; ++i)
            {
                ls = (playerSave) entry3.get(new Integer(i));
                final short s0 = ls.flags;
                GameScreen.getInstance();
                GameScreen.cacheImage(s0, "prop");
            }
        }

    }

    /**
     * The UnitDef being answered is the last element of messageList. A menu index of 0 sends the
     * pair with true. Any other index sends the chosen option's saveVersion, or 0 when the task
     * has no options.
     */
    public final void applyChoice(byte mnuIndex, byte index)
    {

        if (GameState.getInstance().messageList == null)
            return;
        final UnitDef tksd = (UnitDef) GameState.getInstance().messageList.elementAt(
            GameState.getInstance().messageList.size() - 1);
        if (mnuIndex == 0)
        {
            PacketSender.instance.sendIntPair(GameState.getInstance().dialogView.entityId,
                tksd.tier, tksd.count, true);

        }
        else
        {

            final TaskInfo ets0 = (TaskInfo) GameState.getInstance().eventQueue.elementAt(0);
            if (ets0.optionItems == null)
            {
                PacketSender.instance.sendIntPair(GameState.getInstance().dialogView.entityId,
                    tksd.tier, tksd.count, 0);
            }
            else
            {
                // index is boxed as an Integer key, matching the 0-based keys that applyEntries
                // also assumes.
                final playerSave ls = (playerSave) ets0.optionItems.get(
                    new Integer(index));

                PacketSender.instance.sendIntPair(GameState.getInstance().dialogView.entityId,
                    tksd.tier, tksd.count, ls.saveVersion);
            }

        }

        // The list being pruned belongs to the first element of messageList, not the last one that
        // was just answered.
        UnitDef tk = (UnitDef) GameState.getInstance().messageList.elementAt(0);

        final int[] values = tk.values;
        final String[] names = tk.names;
        final short[] codes = tk.codes;
        final UnitDef[][] children = tk.children;

        int[] newValues = null;
        String[] newNames = null;
        short[] newCodes = null;
        UnitDef[][] newChildren = null;
        itemCount2 = 0;

        // 去掉刚处理的这一项
        if (values != null && values.length > 1)
        {

            itemCount2 = (short) (values.length - 1);

            newValues = new int[values.length - 1];
            newNames = new String[values.length - 1];
            newCodes = new short[values.length - 1];
            newChildren = new UnitDef[values.length - 1][];
            byte j = 0;
            for (byte i = 0; i < values.length; ++i)
            {
                if (values[i] != tksd.count)
                {
                    newValues[j] = values[i];
                    newNames[j] = names[i];
                    newCodes[j] = codes[i];
                    newChildren[j] = children[i];
                    ++j;
                }
            }
        }

        tk.values = newValues;
        tk.names = newNames;
        tk.codes = newCodes;
        tk.children = newChildren;
        // detailLines now shares the new names array, so the panel lists the remaining entries
        // before setPosition and popMenu run.
        detailLines = newNames;
        setPosition(1, 100, 100);
        popMenu();

    }

    public final void setData(Vector items, boolean isLocalItem)
    {
        // Every call sets critChance and dodgeChance on GameState to 1 before storing the data.
        GameState.getInstance().critChance = 1;
        GameState.getInstance().dodgeChance = 1;
        itemCount2 = 0;
        if (isLocalItem)
        {
            // Local items replace GameState.eventQueue, and the page is then refreshed. Menu types
            // -31 and -48 use updateListPage; all other types use updateSideListPage.
            GameState.getInstance().eventQueue = items;
            final Vector entry0 = GameState.getInstance().eventQueue;

            if (entry0 != null)
            {
                itemCount2 = (short) entry0.size();

                if (menuType == -31 || menuType == -48)
                    updateListPage();
                else
                    updateSideListPage();

            }
        }
        else
        {
            // Non-local items go to entries, and itemCount2 comes from that vector's size.
            entries = (Vector) items;

            if (entries != null)
            {
                itemCount2 = (short) entries.size();

                updateListPage();
            }

        }

        // In the local branch entries is not touched, so this test reads whatever entries held
        // from an earlier call.
        if (menuType == -48 && entries == null)
        {
            setPosition(1, 100, 2);
        }
        else
        {
            setPosition(1, 4, MODE_INPUT);
        }

        // busy is set after the position is chosen, whichever branch ran.
        busy = true;

    }

}
