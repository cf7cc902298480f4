/*
 * Builds and handles one reusable MIDP form whose items and commands depend on a byte mode. The
 * open methods set the pending text and call buildForm, which clears the old items, pushes the
 * form onto the ScreenManager and lays out that mode's text fields, choices and commands.
 * commandAction then switches on the same mode. It checks the field values, shows errors in a
 * ticker, and on success writes results into shared singletons such as GameWorld, GameScreen2 and
 * MenuScreen or sends them through PacketSender. returnToMain pushes the game canvas and drops the
 * shared instance, so the next getInstance starts from a fresh form, while showMainScreen keeps
 * the instance and its typed text for a later return.
 */
package app.ui4;

import app.game2.GameCanvas;
import app.game2.GameConfig;
import app.game2.GameWorld;
import app.game2.MathUtil;
import app.game2.ScreenManager;
import app.net.PacketSender;
import app.text.Config;
import app.ui.Static;
import app.ui3.ResourceTable;
import game.sprite2.Actor;
import game.sprite2.Hero;
import game.sprite2.LevelData;
import game.sprite2.SaveData;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;

import lib.Form;

/**
 * Text-entry form reused for mail, chat, naming, recharge and account
 * dialogs; the layout and the command handling depend on the current mode.
 */
public final class MailComposeForm extends Form implements CommandListener {

   /**
    * The single shared form returned by getInstance. resetFields and clearStatics set it back to
    * null, after which the next getInstance call builds a new form with default field values.
    */
   private static MailComposeForm instance;

    /**
     * Titles for the mode 40 chat form, indexed by the channel code kept in GameWorld.weekByte.
     * Codes 0 to 4 index directly, and code 10 is mapped to the last entry, index 5, when the
     * title is built.
     */
    private String[] channelNames = {"M\u1eadt", "T.Gi\u1edbi", "Khu", "\u0110\u1ed9i", "Bang", "t\u1ed9c"};

    /**
     * The four fixed options of the mode 40 channel choice, in display order. The confirm handlers
     * turn the chosen option back into a channel code by comparing strings with these entries:
     * entry 0 gives code 0, entry 1 gives 10, entry 2 gives 1 and entry 3 gives 2. Reordering this
     * array therefore changes which channel a message goes to.
     */
    private final String[] channelDescriptions = {
        "M\u1eadt-Ch\u1ec9 2 ng\u01b0\u1eddi tr\u00f2 chuy\u1ec7n th\u1ea5y",
        "T\u1ed9c-T\u1ea5t c\u1ea3 ng\u01b0\u1eddi trong t\u1ed9c \u0111\u1ec1u th\u1ea5y",
        "Th\u1ebf gi\u1edbi-T\u1ea5t c\u1ea3 ng\u01b0\u1eddi ch\u01a1i \u0111\u1ec1u th\u1ea5y",
        "Khu-Ch\u1ec9 nh\u1eedng ng\u01b0\u1eddi \u1edf map n\u00e0y th\u1ea5y"
    };

    /**
     * Selects both the layout built by buildForm and the branch taken in commandAction. It is
     * written only at the start of buildForm, so the case values of the two switches must stay in
     * step.
     */
    private byte mode;

    /**
     * The command fields are created again on every buildForm call and compared by reference in
     * commandAction. clearItems takes the previous ones off the form before the new ones are
     * added.
     */
    private Command confirmCommand;

    private Command extraCommand;

    private Command spareCommand;

    private Command backCommand;

    private Command sendFriendCommand;

    /**
     * The five tag commands exist only in mode 40, one per label/text pair in Config.tagPairs.
     * They stay null when the config has fewer pairs, which is why commandAction checks them for
     * null before comparing.
     */
    private Command tagCommandOne;

    private Command tagCommandTwo;

    private Command tagCommandThree;

    private Command tagCommandFour;

    private Command tagCommandFive;

    /**
     * Holds the receiver, nickname or other single-line name, depending on the mode. Mode -102
     * reuses it when it is non-null, so text typed before leaving to pick an item survives the
     * rebuild.
     */
    private TextField nameField;

    private TextField titleField;

    /**
     * Set by showError. commandAction clears the form's ticker at the start of each command, so an
     * old error does not stay on screen after the next action.
     */
    private Ticker errorTicker;

    private TextField contentField;

    /**
     * Attachment summary for mode -102. It is created again on every mode -102 build from the
     * current attachText, unlike the three fields above it.
     */
    private TextField attachField;

    private TextField cardSerialField;

    private TextField cardPasswordField;

    /**
     * In mode 40 it is an exclusive list of chat channels. In mode -70 it is a popup list of
     * GameConfig.problemTitles, whose zero-based index is sent plus one.
     */
    private ChoiceGroup channelChoice;

    /**
     * Copy of the content field taken before the form is left to pick an icon or item, and the
     * buffer that insertTag and insertStyleTag splice into. Modes 40, 41 and 44 use it as the
     * initial content when they build.
     */
    public String chatText;

    /**
     * Text passed to the open methods. Depending on the mode it is the initial receiver name, the
     * private chat target shown in the title and sent with each message (mode 41), or the extra
     * string sent with a help request (mode -71).
     */
    private String pendingText;

    /**
     * Title or subject from openWithTitle, openNewPostForm, openTemplateForm and openChannelEntry.
     * Mode 22 uses it as the form title, and mode -48 uses it both as a title suffix and as the
     * initial name.
     */
    public String titleText;

    /**
     * Index of the chosen channel option, read from channelChoice at the start of each mode 40 and
     * 45 command. For index 0, the first fixed option, the name field must be non-empty and differ
     * from the hero's nickname.
     */
    private byte selectedIndex = 1;

    /**
     * Cursor position in the content field, recorded before a command leaves the form so a later
     * tag insertion splits chatText at the same point. It must not exceed chatText's length, or
     * the substring calls in the insert methods throw.
     */
    public int caretPosition;

    public byte pendingMode;

    public byte pendingKind;

    /**
     * nameText, subjectText and bodyText hold the trimmed initial receiver, subject and body
     * captured when modes -42 and -37 build their fields. Mode -102 uses them as initial values
     * only when its own fields are still null.
     */
    private String nameText;

    private String subjectText;

    private String bodyText;

    /**
     * Attachment summary shown in mode -102. It is rebuilt from the pet cache entry's name plus a
     * count (rewardAmount, or 1 when that is zero), or from rewardAmount alone. When neither
     * source applies, it keeps its previous value.
     */
    private String attachText;

    /**
     * One text field per entry of GameWorld.guildBadgeBytes in mode 21. guildMemberNames supplies
     * each label and the byte gives each field's maximum length. Indices line up with
     * guildMemberNames, which the confirm handler overwrites with the typed values.
     */
    private TextField[] dynamicFields;

    /**
     * Chooses the mode 22 dialog. Sub-mode 0 stores account and password locally. Sub-mode 1 sends
     * them with sendRegister after the confirmation matches. Sub-mode 2 sends a phone number with
     * sendBindPhone, sub-mode 3 sends only the account with sendRecoverPassword, and sub-mode 4
     * sends a new password with sendChangePassword.
     */
    private byte subMode;

    /**
     * The account dialog fields are created only by the sub-mode that uses them. Fields from an
     * earlier sub-mode stay assigned but are no longer on the form.
     */
    private TextField accountField;

    private TextField passwordField;

    private TextField confirmPasswordField;

    private TextField phoneField;

    private TextField confirmPhoneField;

    private TextField newPasswordField;

    private TextField confirmNewPasswordField;

    /**
     * Label of the extra command built in modes -100, -102 and -42. It is set from the static
     * initializer and cleared by clearStatics, so initFriendListLabel must run again before those
     * modes build their command.
     */
    public static String friendListLabel;

    static {
        Static.regClass(30);
        initFriendListLabel();
    }

    /**
     * Passes a null title to the Form superclass; each mode sets its own title in buildForm. Mode
     * -66 sets none, so it shows whatever title this instance had before.
     */
    public MailComposeForm() {
        super(null);
    }

    /**
     * Creates the form on first use, or again after resetFields or clearStatics has cleared the
     * shared reference.
     */
    public static MailComposeForm getInstance() {
        if (instance == null)
        {
            instance = new MailComposeForm();
        }
        return instance;
    }

    /**
     * Pushes the current form back on screen without rebuilding it, so its items, commands and
     * mode stay as the last buildForm left them.
     */
    public final void showSelf() {
        ScreenManager.getInstance();
        ScreenManager.pushScreen(this);
    }

    /**
     * Opens mode -37, the plain mail form, with receiver and subject prefilled. Confirm there
     * needs a receiver of at least two trimmed characters and a non-empty subject and body before
     * sendStringsRecord.
     */
    public final void openWithTitle(String text, String title) {
        pendingText = text;
        titleText = title;
        buildForm((byte)-37);
    }

    /**
     * Opens mode 41, a chat form whose title and outgoing messages name the target given in text.
     * Every message sent from it uses channel code 0.
     */
    public final void openWithText(String text) {
        pendingText = text;
        buildForm((byte)41);
    }

    /**
     * Opens mode -102, the mail form with an attachment line, while MenuScreen.mailPending is set,
     * for example after sendFriendCommand left the form to pick an item. Otherwise it opens mode
     * -100, the single-name prompt.
     */
    public final void openNameEntry(String text) {
        pendingText = text;
        if (MenuScreen.getInstance().mailPending)
            buildForm((byte)-102);
        else
            buildForm((byte)-100);
    }

    /**
     * Opens mode -42 with receiver and subject prefilled. Its confirm and back paths read the last
     * dropList entry and audioManager, so both must be set; otherwise the handler throws and the
     * catch returns to the main screen.
     */
    public final void openNewPostForm(String text, String title) {
        pendingText = text;
        titleText = title;
        buildForm((byte)-42);
    }

    /**
     * Opens mode -48 for editing a saved phrase. title becomes the initial name and text the
     * content, which the field caps at 24 characters.
     */
    public final void openTemplateForm(String title, String text) {
        titleText = title;
        pendingText = text;
        buildForm((byte)-48);
    }

    /**
     * Builds mode -71 first and stores text afterwards. The order works because the build does not
     * read pendingText; only the confirm handler sends it along with the typed message.
     */
    public final void openGmHelp(String text) {
        buildForm((byte)-71);
        pendingText = text;
    }

    /**
     * Has GameScreen2 load its account fields before building, so the mode 22 sub-modes can
     * prefill userName and password. channel is stored as subMode and decides which account dialog
     * appears.
     */
    public final void openChannelEntry(String title, byte channel) {
        GameScreen2.getInstance().loadAccountFields();
        titleText = title;
        subMode = channel;
        buildForm((byte)22);
    }

    /**
     * Rebuilds the form for the given mode. It records the mode, clears the old items and
     * commands, pushes the form, then appends the mode's items and commands and attaches this
     * object as the listener. A mode with no case still gets an empty, pushed form with the
     * listener set.
     */
    public final void buildForm(byte mode) {
        this.mode = mode;
        // Clearing must come before the appends, because Form.append adds at the end; without it
        // the previous mode's items would remain above the new ones.
        clearItems();
        ScreenManager.getInstance();
        ScreenManager.pushScreen(this);
        switch(mode) {
        default:
            break;

        // Mode 40, channel chat: content, receiver name and a channel choice. The choice holds the
        // four fixed options, then the clan option when clanName is non-empty and the team option
        // when teamId is non-zero, so it has four to six entries.
        case 40: // '('
            nameField = new TextField("T\u00ean\uff1a", pendingText, 6, 0);
            contentField = new TextField("N\u1ed9i dung\uff1a", chatText, 100, 0);
            confirmCommand = new Command("X\u00e1c nh\u1eadn", 4, 0);
            backCommand = new Command("Tr\u1edd v\u1ec1", 2, 10);
            // extraCount sizes the option array. For a player with both a clan and a team it is 4
            // + 2 = 6, with the clan option at index 4 and the team option at index 5.
            byte extraCount = 0;
            if (!Hero.gameState.clanName.equals("")) extraCount = 1;
            if (Hero.gameState.teamId != 0) extraCount++;
            String[] options = new String[channelDescriptions.length + extraCount];
            for (byte i = 0; i < channelDescriptions.length; i++) {
                options[i] = channelDescriptions[i];
            }
            int offset = 0;
            // offset moves the team option down one slot when the clan option takes index 4. With
            // no clan, the team option lands on index 4 instead.
            if (!Hero.gameState.clanName.equals("")) {
                options[channelDescriptions.length] = "Bang-Ch\u1ec9 c\u00f3 ng\u01b0\u1eddi chung bang th\u1ea5y";
                offset = 1;
            }
            if (Hero.gameState.teamId != 0) {
                options[channelDescriptions.length + offset] = "\u0110\u1ed9i-Ch\u1ec9 c\u00f3 th\u00e0nh vi\u00ean trong \u0111\u1ed9i th\u1ea5y";
            }
            // Type 1 is the MIDP EXCLUSIVE choice, so exactly one channel can be selected at a
            // time.
            channelChoice = new ChoiceGroup("Ch\u1ecdn k\u00eanh\uff1a", 1, options, null);
            // Preselects the channel. retryByte 5 picks the team option (index 5 with a clan, 4
            // without), or index 1 when there is no team. retryByte 4 with a clan picks the clan
            // option at index 4. Any other case falls through to the weekByte mapping below.
            if (GameWorld.getInstance().retryByte == 5) {
                if (Hero.gameState.teamId != 0) {
                    if (Hero.gameState.clanName.length() > 0)
                        channelChoice.setSelectedIndex(5, true);
                    else
                        channelChoice.setSelectedIndex(4, true);
                } else {
                    channelChoice.setSelectedIndex(1, true);
                }
            } else if (GameWorld.getInstance().retryByte == 4 &&
                       Hero.gameState.clanName.length() > 0) {
                channelChoice.setSelectedIndex(4, true);
            } else {
                // weekByte holds the last channel code sent, and this maps it back to its option:
                // 0→0, 1→2, 2→3, 3→team option or 1, 4→clan option or 1, 10→1. This is the inverse
                // of the confirm handler's table, so a message sent on code 2 (option index 3)
                // reopens with index 3 selected. Other values leave the selection unchanged.
                switch(GameWorld.getInstance().weekByte) {
                default:
                    break;

                case 0: // '\0'
                    channelChoice.setSelectedIndex(0, true);
                    break;

                case 1: // '\001'
                    channelChoice.setSelectedIndex(2, true);
                    break;

                case 2: // '\002'
                    channelChoice.setSelectedIndex(3, true);
                    break;

                case 3: // '\003'
                    if (Hero.gameState.teamId != 0) {
                        if (Hero.gameState.clanName.length() > 0)
                            channelChoice.setSelectedIndex(5, true);
                        else
                            channelChoice.setSelectedIndex(4, true);
                    } else {
                        channelChoice.setSelectedIndex(1, true);
                    }
                    break;

                case 4: // '\004'
                    if (Hero.gameState.clanName.length() > 0)
                        channelChoice.setSelectedIndex(4, true);
                    else
                        channelChoice.setSelectedIndex(1, true);
                    break;

                case 10: // '\n'
                    channelChoice.setSelectedIndex(1, true);
                    break;
                }
            }
            // The title shows the last channel's name. Code 10 is stored in weekByte, but
            // channelNames has only six entries, so it is mapped to index 5; weekByte 2 gives a
            // title ending in channelNames[2].
            if (GameWorld.getInstance().weekByte == 10)
                setTitle((new StringBuffer()).append("N\u1ed9i dung- - ").append(channelNames[5]).toString());
            else
                setTitle((new StringBuffer()).append("N\u1ed9i dung- - ").append(channelNames[GameWorld.getInstance().weekByte]).toString());
            // Content is appended first, so the three items occupy indices 0 to 2. The confirm
            // handler's delete(3) relies on that count.
            append(contentField);
            append(nameField);
            append(channelChoice);
            // MIDP command types: 4 is OK and 2 is BACK. The third argument is the priority, and a
            // lower value means more prominent.
            sendFriendCommand = new Command("Th\u00eam V.Ph\u1ea9m", 4, 2);
            addCommand(sendFriendCommand);
            addCommand(backCommand);
            addCommand(confirmCommand);
            extraCommand = new Command("Th\u00eam icon", 4, 1);
            addCommand(extraCommand);
            // Builds up to five tag commands from Config.tagPairs, which stores label and inserted
            // text alternately: pair i has its label at 2i and its text at 2i + 1. With three
            // pairs (six strings), commands one to three are added with priorities 3 to 5. Pairs
            // beyond the fifth match no case and get no command.
            if (Config.tagPairs != null) {
                for (byte idx = 0; idx < Config.tagPairs.length / 2; idx++) {
                    switch(idx) {
                    case 0: // '\0'
                        tagCommandOne = new Command((new StringBuffer()).append("[").append(Config.tagPairs[idx << 1]).append("]").toString(), 4, 3);
                        addCommand(tagCommandOne);
                        break;

                    case 1: // '\001'
                        tagCommandTwo = new Command((new StringBuffer()).append("[").append(Config.tagPairs[idx << 1]).append("]").toString(), 4, 4);
                        addCommand(tagCommandTwo);
                        break;

                    case 2: // '\002'
                        tagCommandThree = new Command((new StringBuffer()).append("[").append(Config.tagPairs[idx << 1]).append("]").toString(), 4, 5);
                        addCommand(tagCommandThree);
                        break;

                    case 3: // '\003'
                        tagCommandFour = new Command((new StringBuffer()).append("[").append(Config.tagPairs[idx << 1]).append("]").toString(), 4, 6);
                        addCommand(tagCommandFour);
                        break;

                    case 4: // '\004'
                        tagCommandFive = new Command((new StringBuffer()).append("[").append(Config.tagPairs[idx << 1]).append("]").toString(), 4, 7);
                        addCommand(tagCommandFive);
                        break;
                    }
                }

            }
            break;

        // Mode 41, private chat with pendingText: a single 60-character content field. Here the
        // back command is created with type 4 (OK) rather than BACK.
        case 41: // ')'
            contentField = new TextField("N\u1ed9i dung\uff1a", chatText, 60, 0);
            confirmCommand = new Command("X\u00e1c nh\u1eadn", 4, 0);
            backCommand = new Command("Tr\u1edd v\u1ec1", 4, 10);
            sendFriendCommand = new Command("Th\u00eam V.Ph\u1ea9m", 4, 2);
            extraCommand = new Command("Th\u00eam icon", 4, 1);
            setTitle((new StringBuffer()).append("N\u1ed9i dung- - ").append(pendingText).toString());
            append(contentField);
            addCommand(confirmCommand);
            addCommand(backCommand);
            addCommand(extraCommand);
            addCommand(sendFriendCommand);
            break;

        // Mode 44, world chat: a 60-character content field followed by a fixed info string.
        // Confirm sends the trimmed text with sendStringTypeC.
        case 44: // ','
            setTitle("Chat th\u1ebf gi\u1edbi");
            contentField = new TextField("", chatText, 60, 0);
            append(contentField);
            append("K\u00eanh\uff1aTh\u1ebf gi\u1edbi\nChat th\u1ebf gi\u1edbi c\u00e1ch nhau 5s");
            confirmCommand = new Command("G\u1eedi", 4, 0);
            backCommand = new Command("Tr\u1edd v\u1ec1", 2, 2);
            addCommand(confirmCommand);
            addCommand(backCommand);
            extraCommand = new Command("Th\u00eam icon", 4, 1);
            addCommand(extraCommand);
            break;

        // Mode -100 single-name prompt, in one of two layouts depending on whether guildName
        // contains a fixed marker substring. In the second layout guildName itself becomes the
        // title. Both cap the field at guildLevel, and the confirm handler uses guildRank as the
        // minimum length.
        case -100:
            if (GameWorld.getInstance().guildName.indexOf("T\u00ean bang") != -1) {
                nameField = new TextField("Vui l\u00f2ng nh\u1eadp t\u00ean bang", pendingText, GameWorld.getInstance().guildLevel, 0);
                confirmCommand = new Command("X\u00e1c nh\u1eadn", 4, 0);
                backCommand = new Command("Tr\u1edd v\u1ec1", 2, 1);
                setTitle("T\u1ea1o bang m\u1edbi");
                append(nameField);
                append((new StringBuffer()).append("T\u00ean bang d\u00e0i nh\u1ea5t ").append(GameWorld.getInstance().guildLevel).append(" k\u00fd t\u1ef1, c\u1ea7n 30 v\u1ea1n kim t\u1ec7 c\u00f9ng \u0111\u1ea1o c\u1ee5, x\u00e1c nh\u1eadn th\u00e0nh l\u1eadp bang h\u1ed9i?").toString());
                addCommand(backCommand);
                addCommand(confirmCommand);
            } else {
                nameField = new TextField("", pendingText, GameWorld.getInstance().guildLevel, 0);
                confirmCommand = new Command("X\u00e1c nh\u1eadn", 4, 0);
                backCommand = new Command("Tr\u1edd v\u1ec1", 2, 1);
                setTitle(GameWorld.getInstance().guildName);
                append(nameField);
                append((new StringBuffer()).append("Vui l\u00f2ng nh\u1eadp ").append(GameWorld.getInstance().guildRank).append("\u0110\u1ebfn").append(GameWorld.getInstance().guildLevel).append("Tr\u1ea3 v\u1ec1").toString());
                addCommand(backCommand);
                addCommand(confirmCommand);
                // The friend-list command is added only when guildName contains one of two fixed
                // substrings.
                if (GameWorld.getInstance().guildName.indexOf("Ng\u01b0\u1eddi ch\u01a1i") != -1 || GameWorld.getInstance().guildName.indexOf("T\u00ean nick") != -1) {
                    extraCommand = new Command(friendListLabel, 4, 1);
                    addCommand(extraCommand);
                }
            }
            break;

        // Mode -101 edits MenuScreen.hintText, up to 30 characters. Confirm writes the trimmed
        // text back only when it is non-empty.
        case -101:
            nameField = new TextField("T\u00ean c\u1eeda h\u00e0ng\uff1a", MenuScreen.getInstance().hintText, 30, 0);
            confirmCommand = new Command("X\u00e1c nh\u1eadn", 4, 0);
            backCommand = new Command("Tr\u1edd v\u1ec1", 2, 1);
            setTitle("M\u1eddi nh\u1eadp t\u00ean ti\u1ec7m");
            append(nameField);
            append("T\u00ean c\u1eeda h\u00e0ng s\u1ebd hi\u1ec3n th\u1ecb tr\u00ean \u0111\u1ea7u b\u1ea1n");
            addCommand(backCommand);
            addCommand(confirmCommand);
            break;

        // Mode -102, the mail form shown while mailPending is set: receiver, subject, content and
        // the attachment summary.
        case -102:
            // With a pet cache, the summary is the cached entry's name for the current player id
            // plus a count and a fixed suffix. The count is rewardAmount, or 1 when that is zero:
            // a name "X" with rewardAmount 3 gives "X3" and the suffix. Without a cache,
            // rewardAmount 7 gives "7" and a different suffix.
            if (GameWorld.getInstance().petCache != null) {
                SaveData saveData = (SaveData)GameWorld.getInstance().petCache.get(new Integer(GameWorld.getInstance().soundPlayer.getPlayerId()));
                attachText = (new StringBuffer()).append(saveData.name).append(GameWorld.getInstance().rewardAmount != 0 ? GameWorld.getInstance().rewardAmount : 1).append("\u4ef6").toString();
            } else if (GameWorld.getInstance().rewardAmount != 0) {
                attachText = (new StringBuffer()).append(GameWorld.getInstance().rewardAmount).append(" s\u00f2").toString();
            }
            // The three fields are created only when null, so text typed before sendFriendCommand
            // left the form is kept when the same instance is rebuilt. Otherwise they start from
            // nameText, subjectText and bodyText as captured by an earlier mode -42 or -37 build.
            if (nameField == null) nameField = new TextField("T\u00ean Ng.Nh\u1eadn: ", nameText, 30, 0);
            if (titleField == null) titleField = new TextField("Ti\u00eau \u0111\u1ec1\uff1a", subjectText, 30, 0);
            if (contentField == null) contentField = new TextField("N\u1ed9i dung\uff1a", bodyText, 75, 0);
            
            // The attachment field is recreated each time so it shows the attachText computed just
            // above. The constraint combines ANY with the MIDP SENSITIVE modifier, 0x40000.
            attachField = new TextField("\u0110\u00ednh k\u00e8m\uff1a", attachText, 75, 0x40000);
            confirmCommand = new Command("X\u00e1c nh\u1eadn", 4, 0);
            backCommand = new Command("Tr\u1edd v\u1ec1", 2, 1);
            sendFriendCommand = new Command("G\u1eedi V.Ph\u1ea9m", 4, 0);
            setTitle(GameWorld.getInstance().guildName);
            if (GameWorld.getInstance().guildName.indexOf("Ng\u01b0\u1eddi ch\u01a1i") != -1 || 
                GameWorld.getInstance().guildName.indexOf("T\u00ean nick") != -1)
                extraCommand = new Command(friendListLabel, 4, 1);
            append(nameField);
            append(titleField);
            append(contentField);
            append(attachField);
            addCommand(confirmCommand);
            addCommand(sendFriendCommand);
            addCommand(backCommand);
            break;

        // Mode -23 asks for a name, prefilled from GameWorld.nameInput. Confirm stores the trimmed
        // name back there before MenuScreen enters state -24.
        case -23:
            setTitle("N\u1ea1p cho ng\u01b0\u1eddi kh\u00e1c(Server n\u00e0y)");
            nameField = new TextField("T\u00ean \u0111\u1ed1i ph\u01b0\u01a1ng", GameWorld.getInstance().nameInput, 30, 0);
            confirmCommand = new Command("X\u00e1c nh\u1eadn", 4, 0);
            backCommand = new Command("Tr\u1edd v\u1ec1", 2, 1);
            append(nameField);
            addCommand(backCommand);
            addCommand(confirmCommand);
            break;

        // Mode -19 collects two 24-character values prefilled from GameWorld.chatInput and
        // searchInput. The confirm handler writes the trimmed values back into those same fields,
        // which carry them to MenuScreen state -20.
        case -19:
            setTitle("T\u00ean");
            cardSerialField = new TextField("S\u1ed1 ID", GameWorld.getInstance().chatInput, 24, 0);
            cardPasswordField = new TextField("M\u1eadt kh\u1ea9u", GameWorld.getInstance().searchInput, 24, 0);
            confirmCommand = new Command("X\u00e1c nh\u1eadn", 4, 0);
            backCommand = new Command("Tr\u1edd v\u1ec1", 2, 1);
            append(cardSerialField);
            append(cardPasswordField);
            addCommand(backCommand);
            addCommand(confirmCommand);
            break;

        // Mode -71: a blank 75-character message field. The text given to openGmHelp is sent with
        // it from pendingText.
        case -71:
            contentField = new TextField("", "", 75, 0);
            confirmCommand = new Command("G\u1eedi", 4, 0);
            backCommand = new Command("Tr\u1edd v\u1ec1", 2, 1);
            setTitle("GM gi\u00fap \u0111\u1ee1");
            append(contentField);
            addCommand(confirmCommand);
            addCommand(backCommand);
            break;

        // Mode -70: a popup choice (type 4) of GameConfig.problemTitles above a blank 75-character
        // message field.
        case -70:
            channelChoice = new ChoiceGroup("V\u1ea5n \u0111\u1ec1", 4, GameConfig.problemTitles, null);
            contentField = new TextField("", "", 75, 0);
            confirmCommand = new Command("G\u1eedi", 4, 0);
            backCommand = new Command("Tr\u1edd v\u1ec1", 2, 1);
            setTitle("GM tr\u1ee3 gi\u00fap");
            append(channelChoice);
            append(contentField);
            addCommand(confirmCommand);
            addCommand(backCommand);
            break;

        // Mode -66: a naming prompt of up to 30 characters. No title is set, so the form keeps
        // whatever title it had.
        case -66:
            contentField = new TextField("Nh\u1eadp t\u00ean pet (\u0110\u1ed1i \u0111a 30 k\u00fd t\u1ef1)\uff01\uff01", "", 30, 0);
            confirmCommand = new Command("X\u00e1c nh\u1eadn", 4, 0);
            backCommand = new Command("Tr\u1edd v\u1ec1", 2, 10);
            append(contentField);
            addCommand(confirmCommand);
            addCommand(backCommand);
            break;

        // Mode -48 phrase editor. The name field allows 30 characters but confirm rejects fewer
        // than two, and the content field's size caps it at 24.
        case -48:
            setTitle((new StringBuffer()).append("C\u00e2u th\u00f4ng d\u1ee5ng\uff1a").append(titleText).toString());
            nameField = new TextField("T\u00ean(2-4 k\u00fd t\u1ef1)\uff1a", titleText, 30, 0);
            contentField = new TextField("N\u1ed9i dung(T\u1ed1i \u0111a 24 k\u00fd t\u1ef1)\uff1a", pendingText, 24, 0);
            append(nameField);
            append(contentField);
            confirmCommand = new Command("X\u00e1c nh\u1eadn", 4, 0);
            backCommand = new Command("Tr\u1edd v\u1ec1", 4, 2);
            extraCommand = new Command("Th\u00eam icon", 4, 1);
            addCommand(confirmCommand);
            addCommand(backCommand);
            addCommand(extraCommand);
            break;

        // Mode -42 mail form with an attach command. It records the trimmed initial values into
        // nameText, subjectText and bodyText, where a later mode -102 build can use them as
        // defaults.
        case -42:
            nameField = new TextField("T\u00ean Ng.Nh\u1eadn: ", pendingText, 30, 0);
            titleField = new TextField("Ti\u00eau \u0111\u1ec1\uff1a", titleText, 30, 0);
            contentField = new TextField("N\u1ed9i dung\uff1a", "", 75, 0);
            // The null checks fall back to empty strings. Trimming means a receiver passed in as "
            // abc " is stored as "abc".
            if (nameField.getString() == null)
                nameText = "";
            else
                nameText = nameField.getString().trim();
            if (titleField.getString() == null)
                subjectText = "";
            else
                subjectText = titleField.getString().trim();
            if (contentField.getString() == null)
                bodyText = "";
            else
                bodyText = contentField.getString().trim();
            confirmCommand = new Command("G\u1eedi", 4, 0);
            sendFriendCommand = new Command("G\u1eedi V.Ph\u1ea9m", 4, 0);
            backCommand = new Command("Tr\u1edd v\u1ec1", 2, 1);
            setTitle("Ti\u00eau \u0111\u1ec1 th\u01b0");
            append(nameField);
            append(titleField);
            append(contentField);
            addCommand(confirmCommand);
            addCommand(sendFriendCommand);
            addCommand(backCommand);
            extraCommand = new Command(friendListLabel, 4, 1);
            break;

        // Mode -37, plain mail: the same three fields and captured values as mode -42, without the
        // attach command.
        case -37:
            nameField = new TextField("T\u00ean Ng.Nh\u1eadn: ", pendingText, 30, 0);
            titleField = new TextField("Ti\u00eau \u0111\u1ec1\uff1a", titleText, 30, 0);
            contentField = new TextField("N\u1ed9i dung\uff1a", "", 75, 0);
            if (nameField.getString() == null)
                nameText = "";
            else
                nameText = nameField.getString().trim();
            if (titleField.getString() == null)
                subjectText = "";
            else
                subjectText = titleField.getString().trim();
            if (contentField.getString() == null)
                bodyText = "";
            else
                bodyText = contentField.getString().trim();
            confirmCommand = new Command("G\u1eedi", 4, 0);
            backCommand = new Command("Tr\u1edd v\u1ec1", 2, 1);
            setTitle("Ti\u00eau \u0111\u1ec1 th\u01b0");
            append(nameField);
            append(titleField);
            append(contentField);
            addCommand(confirmCommand);
            addCommand(backCommand);
            break;

        // Modes 19 and 20 share a nickname prompt. Mode 19 prefills GameScreen2.playerName and on
        // confirm stores the name locally. Mode 20 starts empty and sends the name through a
        // packet chosen by MenuScreen's kind.
        case 19: // '\023'
            nameField = new TextField("T\u00ean\uff1a", GameScreen2.getInstance().playerName, 30, 0);
            confirmCommand = new Command("X\u00e1c nh\u1eadn", 4, 0);
            backCommand = new Command("Tr\u1edd v\u1ec1", 2, 1);
            setTitle("T\u00ean");
            append(nameField);
            append("Nh\u1eadp bi\u1ec7t hi\u1ec7u c\u1ee7a b\u1ea1n, ch\u1ec9 bao g\u1ed3m ch\u1eef v\u00e0 s\u1ed1");
            addCommand(backCommand);
            addCommand(confirmCommand);
            break;

        case 20: // '\024'
            nameField = new TextField("T\u00ean\uff1a", "", 30, 0);
            confirmCommand = new Command("X\u00e1c nh\u1eadn", 4, 0);
            backCommand = new Command("Tr\u1edd v\u1ec1", 2, 1);
            setTitle("T\u00ean");
            append(nameField);
            append("Nh\u1eadp bi\u1ec7t hi\u1ec7u c\u1ee7a b\u1ea1n, ch\u1ec9 bao g\u1ed3m ch\u1eef v\u00e0 s\u1ed1");
            addCommand(backCommand);
            addCommand(confirmCommand);
            break;

        // Mode 21 builds one field per guildBadgeBytes entry. guildMemberNames must have at least
        // as many entries, since each field's label is read from it at the same index.
        case 21: // '\025'
            setTitle(GameWorld.getInstance().guildName);
            if (GameWorld.getInstance().guildBadgeBytes != null && GameWorld.getInstance().guildBadgeBytes.length > 0) {
                dynamicFields = new TextField[GameWorld.getInstance().guildBadgeBytes.length];
                for (int idx = 0; idx < GameWorld.getInstance().guildBadgeBytes.length; idx++) {
                    dynamicFields[idx] = new TextField(GameWorld.getInstance().guildMemberNames[idx], "", GameWorld.getInstance().guildBadgeBytes[idx], 0);
                    append(dynamicFields[idx]);
                }

            }
            confirmCommand = new Command("X\u00e1c nh\u1eadn", 4, 0);
            backCommand = new Command("Tr\u1edd v\u1ec1", 2, 1);
            append("Vui l\u00f2ng nh\u1eadp....");
            addCommand(backCommand);
            addCommand(confirmCommand);
            break;

        // Mode 22 account dialogs. The back and confirm commands are shared by all sub-modes and
        // are added after the sub-mode's fields.
        case 22: // '\026'
            setTitle(titleText);
            switch(subMode) {
            case 0: // '\0'
                String savedTitle = "";
                String savedBody = "";
                // Sub-mode 0 prefills from dialogTitle and dialogBody only when both are non-null.
                // If either is missing it uses GameScreen2's userName and password, which
                // openChannelEntry loaded just before. The confirm handler stores accepted values
                // in both places.
                if (GameWorld.getInstance().dialogTitle != null) {
                    if (GameWorld.getInstance().dialogBody != null) {
                        savedTitle = GameWorld.getInstance().dialogTitle;
                        savedBody = GameWorld.getInstance().dialogBody;
                    } else {
                        savedTitle = GameScreen2.getInstance().userName;
                        savedBody = GameScreen2.getInstance().password;
                    }
                } else {
                    savedTitle = GameScreen2.getInstance().userName;
                    savedBody = GameScreen2.getInstance().password;
                }
                accountField = new TextField("Nh\u1eadp t\u00e0i kho\u1ea3n: ", savedTitle, 11, 0);
                passwordField = new TextField("Nh\u1eadp m\u1eadt kh\u1ea9u: ", savedBody, 11, 0);
                append(accountField);
                append(passwordField);
                break;

            // Sub-mode 1: three empty 11-character fields. The size matches the 6 to 11 character
            // rule the handler enforces.
            case 1: // '\001'
                accountField = new TextField("Nh\u1eadp t\u00e0i kho\u1ea3n: ", "", 11, 0);
                passwordField = new TextField("Nh\u1eadp m\u1eadt kh\u1ea9u: ", "", 11, 0);
                confirmPasswordField = new TextField("X\u00e1c nh\u1eadn m\u1eadt kh\u1ea9u: ", "", 11, 0);
                append(accountField);
                append(passwordField);
                append(confirmPasswordField);
                append("B\u1ea1n n\u00ean s\u1eed d\u1ee5ng s\u1ed1 \u0111i\u1ec7n tho\u1ea1i di \u0111\u1ed9ng c\u1ee7a m\u00ecnh \u0111\u1ec3 \u0111\u0103ng k\u00fd m\u1eadt kh\u1ea9u t\u00e0i kho\u1ea3n v\u00e0 r\u00e0ng bu\u1ed9c \u0111i\u1ec7n tho\u1ea1i di \u0111\u1ed9ng k\u1ecbp th\u1eddi \u0111\u1ec3 \u0111\u1ea3m b\u1ea3o an to\u00e0n cho t\u00e0i kho\u1ea3n");
                break;

            // Sub-mode 2: the phone fields use constraint 3, MIDP PHONENUMBER, and hold 11
            // characters; the handler accepts only exactly 11 in both.
            case 2: // '\002'
                accountField = new TextField("Nh\u1eadp t\u00e0i kho\u1ea3n: ", GameScreen2.getInstance().userName, 11, 0);
                passwordField = new TextField("Nh\u1eadp m\u1eadt kh\u1ea9u: ", "", 11, 0);
                phoneField = new TextField("Nh\u1eadp S\u0110T\uff1a", "", 11, 3);
                confirmPhoneField = new TextField("X\u00e1c nh\u1eadn S\u0110T\uff1a", "", 11, 3);
                append(accountField);
                append(passwordField);
                append(phoneField);
                append(confirmPhoneField);
                break;

            // Sub-mode 3 needs only the account, shown above a fixed explanatory string.
            case 3: // '\003'
                accountField = new TextField("Nh\u1eadp t\u00e0i kho\u1ea3n: ", "", 11, 0);
                append(accountField);
                append("\u0110i\u1ec7n tho\u1ea1i di \u0111\u1ed9ng ph\u1ea3i \u0111\u01b0\u1ee3c r\u00e0ng bu\u1ed9c tr\u01b0\u1edbc khi l\u1ea5y l\u1ea1i m\u1eadt kh\u1ea9u. Ch\u00fang t\u00f4i s\u1ebd g\u1eedi m\u1eadt kh\u1ea9u t\u00e0i kho\u1ea3n \u0111\u1ebfn \u0111i\u1ec7n tho\u1ea1i di \u0111\u1ed9ng b\u1ecb r\u00e0ng bu\u1ed9c c\u1ee7a b\u1ea1n d\u01b0\u1edbi d\u1ea1ng SMS. Ch\u00fac c\u00e1c b\u1ea1n ch\u01a1i game vui v\u1ebb!");
                break;

            // Sub-mode 4: old password, new password and its repeat. The confirm handler requires
            // the old one to equal GameScreen2.password.
            case 4: // '\004'
                accountField = new TextField("Nh\u1eadp t\u00e0i kho\u1ea3n: ", GameScreen2.getInstance().userName, 11, 0);
                passwordField = new TextField("Nh\u1eadp m\u1eadt kh\u1ea9u c\u0169\uff1a", "", 11, 0);
                newPasswordField = new TextField("Nh\u1eadp m\u1eadt kh\u1ea9u m\u1edbi\uff1a", "", 11, 0);
                confirmNewPasswordField = new TextField("Nh\u1eadp l\u1ea1i m\u1eadt kh\u1ea9u m\u1edbi\uff1a", "", 11, 0);
                append(accountField);
                append(passwordField);
                append(newPasswordField);
                append(confirmNewPasswordField);
                break;
            }
            confirmCommand = new Command("X\u00e1c nh\u1eadn", 4, 0);
            backCommand = new Command("Tr\u1edd v\u1ec1", 2, 1);
            addCommand(backCommand);
            addCommand(confirmCommand);
            break;
        }
        // The listener is attached last, so it is in place even for modes with no layout; each
        // build reattaches the same object.
        setCommandListener(this);
    }

    /**
     * Removes every item and any command the previous build may have added. Items are deleted from
     * the last index down, so the indices still to be deleted do not shift. Exceptions are printed
     * and ignored, but one thrown in the command block skips the removals after it.
     */
    private void clearItems() {
        try {
            // On an empty form size() - 1 is -1, so the loop body never runs.
            byte last = (byte)(size() - 1);
            for (byte idx = last; idx >= 0; idx--) {
                delete(idx);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            removeCommand(confirmCommand);
            removeCommand(backCommand);
            removeCommand(extraCommand);
            removeCommand(null);
            removeCommand(sendFriendCommand);
            removeCommand(tagCommandOne);
            removeCommand(tagCommandTwo);
            removeCommand(tagCommandThree);
            removeCommand(tagCommandFour);
            removeCommand(tagCommandFive);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Switches on the mode of the last build. Each branch compares the command with that build's
     * command references, checks the input, and either reports a problem through showError and
     * leaves the form open or performs the action, usually followed by returnToMain. Any exception
     * is printed and also leads to returnToMain, which drops this instance.
     */
    @Override
    public final void commandAction(Command command, Displayable displayable) {
        // Clearing the ticker first means an error stays visible only until the next command; a
        // failing check sets a new one.
        setTicker(null);
        try {
            switch(mode) {
            default:
                break;

            // Mode 45 records the selection and cursor, then rebuilds mode 40. On confirm it first
            // stores the chosen channel code in weekByte, so the rebuilt chat form preselects that
            // channel.
            case 45: // '-'
                selectedIndex = (byte)channelChoice.getSelectedIndex();
                caretPosition = contentField.getCaretPosition();
                if (command == backCommand) {
                    buildForm((byte)40);
                } else if (command == confirmCommand) {
                    // Options are matched by string, not index, because the clan and team options
                    // move depending on membership. With a team but no clan, index 4 is the team
                    // option and maps to code 3.
                    int channelCode = 0;
                    String val = channelChoice.getString(selectedIndex);
                    if (val.equals(channelDescriptions[0]))
                        channelCode = 0;
                    else if (val.equals(channelDescriptions[2]))
                        channelCode = 1;
                    else if (val.equals(channelDescriptions[3]))
                        channelCode = 2;
                    else if (val.equals("Bang-Ch\u1ec9 c\u00f3 ng\u01b0\u1eddi chung bang th\u1ea5y"))
                        channelCode = 4;
                    else if (val.equals("\u0110\u1ed9i-Ch\u1ec9 c\u00f3 th\u00e0nh vi\u00ean trong \u0111\u1ed9i th\u1ea5y"))
                        channelCode = 3;
                    else if (val.equals(channelDescriptions[1]))
                        channelCode = 10;
                    GameWorld.getInstance().weekByte = (byte)channelCode;
                    buildForm((byte)40);
                }
                break;

            // Mode -48 confirm. An empty name saves a placeholder entry with empty content and
            // closes the form. A one-character name or empty content shows an error and keeps the
            // form open. Otherwise the pair is stored through addHelpEntry.
            case -48:
                caretPosition = contentField.getCaretPosition();
                if (command == backCommand) {
                    returnToMain();
                } else if (command == extraCommand) {
                    // Saving chatText before leaving lets insertTag or insertStyleTag later splice
                    // an icon into the same text at caretPosition.
                    chatText = contentField.getString();
                    ScreenManager.getInstance();
                    ScreenManager.pushScreen(GameCanvas.getInstance());
                    ScreenManager.getInstance().showScreen((byte)11);
                    GameScreen.getInstance().clearScreen();
                } else if (command == confirmCommand) {
                    String nameVal = nameField.getString().trim();
                    String contentVal = contentField.getString().trim();
                    if (nameVal.length() <= 0) {
                        MenuScreen.getInstance().addHelpEntry("C\u00e2u n\u00f3i th\u01b0\u1eddng d\u00f9ng(Ch\u01b0a s\u1eed d\u1ee5ng)", "");
                        returnToMain();
                        return;
                    }
                    if (nameVal.length() < 2) {
                        showError("T\u00ean t\u1eeb 2 - 4 k\u00fd t\u1ef1");
                    } else if (contentVal.length() <= 0) {
                        showError("N\u1ed9i dung kh\u00f4ng th\u1ec3 \u0111\u1ec3 tr\u1ed1ng");
                    } else {
                        MenuScreen.getInstance().addHelpEntry(nameVal, contentVal);
                        returnToMain();
                    }
                }
                break;

            // Mode 19 confirm rejects, in order: any space or ideographic space (U+3000) anywhere
            // in the raw text; a trimmed length of 0 or 1; and the hero's own nickname when
            // GameConfig.sideByte is 1. Names of 2 to 6 characters are stored. A name of 7 to 30
            // characters matches no branch, and the form stays open without a message.
            case 19: // '\023'
                if (command == backCommand) {
                    returnToMain();
                } else if (command == confirmCommand) {
                    if (nameField.getString().indexOf(" ") == -1 && nameField.getString().indexOf("\u3000") == -1) {
                        byte nameLen = (byte)nameField.getString().trim().length();
                        if (nameLen <= 1) {
                            nameField.setString("");
                            showError("Bi\u1ec7t danh ph\u1ea3i h\u01a1n 2 k\u00fd t\u1ef1");
                        } else if (GameConfig.sideByte == 1 && nameField.getString().equals(Hero.gameState.nickname)) {
                            nameField.setString("");
                            showError("Bi\u1ec7t danh kh\u00f4ng th\u1ec3 l\u00e0 ch\u00ednh m\u00ecnh");
                        } else if (nameLen <= 6) {
                            String nameVal = nameField.getString().trim();
                            // The name and nameState are stored before returnToMain. buildIntro
                            // runs after the form has been replaced by the game canvas.
                            GameScreen2.getInstance().playerName = nameVal;
                            GameScreen2.getInstance().nameState = 1;
                            returnToMain();
                            GameScreen2.getInstance().buildIntro();
                        }
                    } else {
                        showError("Bi\u1ec7t danh kh\u00f4ng ch\u1ee9 kho\u1ea3ng tr\u1eafng");
                    }
                }
                break;

            // Mode 20 applies the mode 19 checks. With a HUD layer the name is sent by
            // MenuScreen's kind: 35 and 34 use the two single-string senders, -31, -32 and -33
            // send byte 2 with sub-codes 1, 2 and 3, and -50 uses sendByteString11528 with byte 1.
            // Other kinds, or no HUD layer, send nothing, and the form closes either way.
            case 20: // '\024'
                if (command == backCommand) {
                    returnToMain();
                } else if (command == confirmCommand) {
                    if (nameField.getString().indexOf(" ") == -1 && nameField.getString().indexOf("\u3000") == -1) {
                        byte nameLen = (byte)nameField.getString().trim().length();
                        if (nameLen <= 1) {
                            nameField.setString("");
                            showError("Bi\u1ec7t danh ph\u1ea3i h\u01a1n 2 k\u00fd t\u1ef1");
                        } else if (GameConfig.sideByte == 1 && nameField.getString().equals(Hero.gameState.nickname)) {
                            nameField.setString("");
                            showError("Bi\u1ec7t danh kh\u00f4ng th\u1ec3 l\u00e0 ch\u00ednh m\u00ecnh");
                        } else if (nameLen <= 6) {
                            String nameVal = nameField.getString().trim();
                            if (GameCanvas.getInstance().hudLayer != null) {
                                switch(MenuScreen.getInstance().getKind()) {
                                case 35: // '#'
                                    PacketSender.getInstance();
                                    PacketSender.sendStringOne(nameVal);
                                    break;

                                case 34: // '"'
                                    PacketSender.getInstance();
                                    PacketSender.sendStringTwo(nameVal);
                                    break;

                                case -31:
                                    PacketSender.getInstance();
                                    PacketSender.sendByteByteString((byte)2, (byte)1, nameVal);
                                    break;

                                case -32:
                                    PacketSender.getInstance();
                                    PacketSender.sendByteByteString((byte)2, (byte)2, nameVal);
                                    break;

                                case -33:
                                    PacketSender.getInstance();
                                    PacketSender.sendByteByteString((byte)2, (byte)3, nameVal);
                                    break;

                                case -50:
                                    PacketSender.getInstance();
                                    PacketSender.sendByteString11528((byte)1, nameVal);
                                    break;
                                }
                            }
                            returnToMain();
                        }
                    } else {
                        showError("Bi\u1ec7t danh kh\u00f4ng ch\u1ee9 kho\u1ea3ng tr\u1eafng");
                    }
                }
                break;

            // Mode -19: both trimmed values must be non-empty, and if either is empty both fields
            // are cleared. On success the values go to GameWorld.chatInput and searchInput. Screen
            // 3 is shown first when there is no HUD layer, and then MenuScreen enters state -20.
            case -19:
                if (command == backCommand) {
                    returnToMain();
                } else if (command == confirmCommand) {
                    byte serialLen = (byte)cardSerialField.getString().trim().length();
                    byte passwordLen = (byte)cardPasswordField.getString().trim().length();
                    if (serialLen <= 0 || passwordLen <= 0) {
                        cardSerialField.setString("");
                        cardPasswordField.setString("");
                        showError("Seri, m\u00e3 kh\u00f4ng th\u1ec3 tr\u1ed1ng");
                    } else {
                        GameWorld.getInstance().chatInput = cardSerialField.getString().trim();
                        GameWorld.getInstance().searchInput = cardPasswordField.getString().trim();
                        if (GameCanvas.getInstance().hudLayer == null)
                            ScreenManager.getInstance().showScreen((byte)3);
                        MenuScreen.getInstance().enterState((byte)-20, "X.Nh\u1eadn th\u1ebb n\u1ea1p");
                        returnToMain();
                    }
                }
                break;

            // Mode -23 works like -19 with a single name. When there is no HUD layer it also
            // switches to panel 4 before showing screen 3.
            case -23:
                if (command == backCommand) {
                    returnToMain();
                } else if (command == confirmCommand) {
                    byte nameLen = (byte)nameField.getString().trim().length();
                    if (nameLen <= 0) {
                        nameField.setString("");
                        showError("Bi\u1ec7t danh kh\u00f4ng th\u1ec3 \u0111\u1ec3 tr\u1ed1ng");
                    } else {
                        GameWorld.getInstance().nameInput = nameField.getString().trim();
                        if (GameCanvas.getInstance().hudLayer == null) {
                            ScreenManager.getInstance().switchPanel(4);
                            ScreenManager.getInstance().showScreen((byte)3);
                        }
                        MenuScreen.getInstance().enterState((byte)-24, "N\u1ea1p ti\u1ec1n cho ng\u01b0\u1eddi kh\u00e1c");
                        returnToMain();
                    }
                }
                break;

            // Mode -101 writes the trimmed text to MenuScreen.hintText. Empty input clears the
            // field and shows an error instead.
            case -101:
                if (command == backCommand) {
                    returnToMain();
                } else if (command == confirmCommand) {
                    byte nameLen = (byte)nameField.getString().trim().length();
                    if (nameLen <= 0) {
                        nameField.setString("");
                        showError("T\u00ean c\u1eeda h\u00e0ng kh\u00f4ng \u0111\u01b0\u1ee3c \u0111\u1ec3 tr\u1ed1ng");
                    } else {
                        MenuScreen.getInstance().hintText = nameField.getString().trim();
                        returnToMain();
                    }
                }
                break;

            // Mode -100 confirm. The name must contain no ASCII or ideographic space, have a
            // trimmed length of at least guildRank (length <= guildRank - 1 is rejected), differ
            // from the hero's nickname, and be at most guildLevel long. With guildRank 2 and
            // guildLevel 6, "a" is rejected, "abcd" passes, and "abcdefg" matches no branch,
            // leaving the form open silently.
            case -100:
                if (command == backCommand) {
                    returnToMain();
                } else if (command == confirmCommand) {
                    if (nameField.getString().indexOf(" ") == -1 && nameField.getString().indexOf("\u3000") == -1) {
                        byte nameLen = (byte)nameField.getString().trim().length();
                        if (nameLen <= GameWorld.getInstance().guildRank - 1) {
                            nameField.setString("");
                            showError((new StringBuffer()).append("\u0110\u00e3 th\u00eam t\u1ed1i \u0111a").append(GameWorld.getInstance().guildRank).append("Tr\u1ea3 v\u1ec1").toString());
                        } else if (nameField.getString().equals(Hero.gameState.nickname)) {
                            nameField.setString("");
                            showError("Bi\u1ec7t danh kh\u00f4ng th\u1ec3 l\u00e0 ch\u00ednh m\u00ecnh");
                        } else if (nameLen <= GameWorld.getInstance().guildLevel) {
                            String nameVal = nameField.getString().trim();
                            // With an audioManager, the name answers a multi-step script described
                            // by the last LevelData in dropList. modeSlot picks the step list: the
                            // menu's selected row for kinds 10 and 11, otherwise
                            // GameWorld.modeFlag. Without an audioManager the name is accepted but
                            // nothing is stored or sent.
                            if (GameWorld.getInstance().audioManager != null) {
                                byte levelCount = (byte)GameWorld.getInstance().dropList.size();
                                LevelData levelData = (LevelData)GameWorld.getInstance().dropList.elementAt(levelCount - 1);
                                short modeSlot;
                                if (levelData.kind == 10 || levelData.kind == 11)
                                    modeSlot = MenuScreen.getInstance().getSelectedIndex();
                                else
                                    modeSlot = (short)GameWorld.getInstance().modeFlag;
                                // While rewardType + 1 is below the step count, the name is kept
                                // in announcement, the prompt and type of step rewardType open as
                                // a dialog, and rewardType advances. With 3 steps, rewardType 0
                                // opens step 0 and rewardType 1 opens step 1. At rewardType 2 the
                                // test 3 < 3 fails and the final request is sent.
                                if (levelData != null && levelData.steps != null && levelData.steps[modeSlot] != null && GameWorld.getInstance().rewardType + 1 < levelData.steps[modeSlot].length) {
                                    GameWorld.getInstance().announcement = nameVal;
                                    String prompt = levelData.steps[modeSlot][GameWorld.getInstance().rewardType].text;
                                    byte nextType = levelData.steps[modeSlot][GameWorld.getInstance().rewardType].type;
                                    MenuScreen.getInstance().openDialog(prompt, 0, modeSlot, nextType, 0);
                                    GameWorld.getInstance().rewardType++;
                                } else {
                                    if (levelCount == 1) {
                                        int[] values = levelData.values;
                                    } else {
                                        int value = levelData.value;
                                    }
                                    // The final request uses one of four senders, tried in this
                                    // order: pet cache present (with the cached entry picked by
                                    // the menu scroll offset and a count of rewardAmount or 1),
                                    // LevelData kind 10, non-zero rewardAmount, or the plain
                                    // variant with the menu's selected index. Each passes
                                    // audioManager.channelId as both its first and third int. The
                                    // canvas is then told a dialog is shown.
                                    byte targetLevel = levelData.targetLevel;
                                    int targetPlayer = GameWorld.getInstance().audioManager.channelId;
                                    if (GameWorld.getInstance().petCache != null) {
                                        SaveData saveData = (SaveData)GameWorld.getInstance().petCache.get(new Integer(MenuScreen.getInstance().getScrollOffset()));
                                        PacketSender.getInstance();
                                        PacketSender.sendLongTextRecord(targetPlayer, targetLevel, targetPlayer, (byte)0, MenuScreen.getInstance().getScrollOffset(), saveData.itemType, GameWorld.getInstance().rewardAmount != 0 ? GameWorld.getInstance().rewardAmount : 1, nameVal, "", "");
                                    } else if (levelData.kind == 10) {
                                        PacketSender.getInstance();
                                        PacketSender.sendIntByteIntText(targetPlayer, targetLevel, targetPlayer, nameVal);
                                    } else if (GameWorld.getInstance().rewardAmount != 0) {
                                        PacketSender.getInstance();
                                        PacketSender.sendIntTextTriple(targetPlayer, targetLevel, targetPlayer, (byte)MenuScreen.getInstance().getSelectedIndex(), GameWorld.getInstance().rewardAmount, nameVal, "", "");
                                    } else {
                                        PacketSender.getInstance();
                                        PacketSender.sendIntByteIntTextB(targetPlayer, targetLevel, targetPlayer, (byte)MenuScreen.getInstance().getSelectedIndex(), nameVal);
                                    }
                                    GameCanvas.getInstance().setDialogShown(true);
                                }
                            }
                            returnToMain();
                        }
                    } else {
                        showError("N\u1ed9i dung kh\u00f4ng \u0111\u01b0\u1ee3c ch\u1ee9a kho\u1ea3ng tr\u1eafng");
                    }
                }
                break;

            // Mode -102 back with mailPending set ends the attachment flow. It pops a menu screen,
            // drops dropList, shows audioManager's name and title, sends sendIntZero for its
            // channel, returns the menu to state 1 and clears mailPending. Without mailPending
            // only MenuScreen.onBack runs; returnToMain is not called.
            case -102:
                if (command == backCommand) {
                    if (MenuScreen.getInstance().mailPending) {
                        MenuScreen.getInstance().popScreen();
                        GameWorld.getInstance().dropList = null;
                        returnToMain();
                        String sender = GameWorld.getInstance().audioManager.getName();
                        MenuScreen.getInstance().showMessage(sender, GameWorld.getInstance().audioManager.title);
                        GameCanvas.getInstance().setDialogShown(true);
                        PacketSender.getInstance();
                        PacketSender.sendIntZero(GameWorld.getInstance().audioManager.channelId);
                        MenuScreen.getInstance().enterState((byte)1, "Qu\u1ea3n l\u00fd th\u01b0");
                        MenuScreen.getInstance().mailPending = false;
                    } else {
                        MenuScreen.getInstance().onBack();
                    }
                } else if (command == confirmCommand) {
                    if (nameField.getString() == null) {
                        showError("Bi\u1ec7t danh kh\u00f4ng th\u1ec3 \u0111\u1ec3 tr\u1ed1ng");
                    } else if (nameField.getString().trim().indexOf(" ") == -1 && nameField.getString().trim().indexOf("\u3000") == -1) {
                        byte nameLen = (byte)nameField.getString().trim().length();
                        if (nameLen <= GameWorld.getInstance().guildRank - 1) {
                            nameField.setString("");
                            showError((new StringBuffer()).append("\u0110\u00e3 th\u00eam t\u1ed1i \u0111a").append(GameWorld.getInstance().guildRank).append("Tr\u1ea3 v\u1ec1").toString());
                        } else if (nameField.getString().equals(Hero.gameState.nickname)) {
                            nameField.setString("");
                            showError("Bi\u1ec7t danh kh\u00f4ng th\u1ec3 l\u00e0 ch\u00ednh m\u00ecnh");
                        } else if (nameLen <= GameWorld.getInstance().guildLevel) {
                            String nameVal = nameField.getString().trim();
                            String titleVal = "";
                            if (titleField.getString() != null)
                                titleVal = titleField.getString().trim();
                            String contentVal = "";
                            if (contentField.getString() != null)
                                contentVal = contentField.getString().trim();
                            // Uses the same step logic as mode -100. The final request also
                            // carries title and content, and its amount comes from the LevelData:
                            // values[modeSlot] when dropList has one entry, value otherwise. One
                            // entry with values {5, 9} and modeSlot 1 sends 9.
                            if (GameWorld.getInstance().audioManager != null) {
                                byte levelCount = (byte)GameWorld.getInstance().dropList.size();
                                LevelData levelData = (LevelData)GameWorld.getInstance().dropList.elementAt(levelCount - 1);
                                short modeSlot;
                                if (levelData.kind == 10 || levelData.kind == 11)
                                    modeSlot = MenuScreen.getInstance().getSelectedIndex();
                                else
                                    modeSlot = (short)GameWorld.getInstance().modeFlag;
                                if (levelData != null && levelData.steps != null && levelData.steps[modeSlot] != null && GameWorld.getInstance().rewardType + 1 < levelData.steps[modeSlot].length) {
                                    GameWorld.getInstance().announcement = nameVal;
                                    String prompt = levelData.steps[modeSlot][GameWorld.getInstance().rewardType].text;
                                    byte nextType = levelData.steps[modeSlot][GameWorld.getInstance().rewardType].type;
                                    MenuScreen.getInstance().openDialog(prompt, 0, modeSlot, nextType, 0);
                                    GameWorld.getInstance().rewardType++;
                                } else {
                                    int rewardAmount = levelCount == 1 ? levelData.values[modeSlot] : levelData.value;
                                    byte targetLevel = levelData.targetLevel;
                                    int targetPlayer = GameWorld.getInstance().audioManager.channelId;
                                    // On the pet-cache path the entry is looked up by player id,
                                    // not by the scroll offset as in mode -100. If the title field
                                    // returns null, the entry's name becomes the title; the
                                    // rewardAmount path likewise defaults the title to a fixed
                                    // string.
                                    if (GameWorld.getInstance().petCache != null) {
                                        SaveData saveData = (SaveData)GameWorld.getInstance().petCache.get(new Integer(GameWorld.getInstance().soundPlayer.getPlayerId()));
                                        if (titleField.getString() == null)
                                            titleVal = saveData.name;
                                        PacketSender.getInstance();
                                        PacketSender.sendLongTextRecord(targetPlayer, targetLevel, rewardAmount, (byte)0, GameWorld.getInstance().soundPlayer.getPlayerId(), saveData.itemType, GameWorld.getInstance().rewardAmount != 0 ? GameWorld.getInstance().rewardAmount : 1, nameVal, titleVal, contentVal);
                                    } else if (levelData.kind == 10) {
                                        PacketSender.getInstance();
                                        PacketSender.sendIntByteIntText(targetPlayer, targetLevel, rewardAmount, nameVal);
                                    } else if (GameWorld.getInstance().rewardAmount != 0) {
                                        if (titleField.getString() == null)
                                            titleVal = "S\u00f2";
                                        PacketSender.getInstance();
                                        PacketSender.sendIntTextTriple(targetPlayer, targetLevel, rewardAmount, (byte)3, GameWorld.getInstance().rewardAmount, nameVal, titleVal, contentVal);
                                    } else {
                                        PacketSender.getInstance();
                                        PacketSender.sendIntByteIntTextB(targetPlayer, targetLevel, rewardAmount, (byte)MenuScreen.getInstance().getSelectedIndex(), nameVal);
                                    }
                                    GameCanvas.getInstance().setDialogShown(true);
                                }
                            }
                            // These three calls run for every accepted name, including when only
                            // the next step's dialog was opened, so mailPending is cleared in both
                            // cases.
                            MenuScreen.getInstance().mailPending = false;
                            MenuScreen.getInstance().onBack();
                            returnToMain();
                        }
                    } else {
                        showError("N\u1ed9i dung kh\u00f4ng \u0111\u01b0\u1ee3c ch\u1ee9a kho\u1ea3ng tr\u1eafng");
                    }
                } else if (command == sendFriendCommand) {
                    // Leaves to attach an item. attachMode 1 and tab 0 prepare the menu, a request
                    // with the fixed code 800001 is sent for audioManager's channel, and
                    // mailPending is set so the next openNameEntry rebuilds mode -102.
                    // showMainScreen does not reset fields, so this instance and its typed text
                    // survive.
                    GameWorld.getInstance().attachMode = 1;
                    MenuScreen.getInstance().tabs.setTab((byte)0);
                    int targetPlayer = GameWorld.getInstance().audioManager.channelId;
                    PacketSender.getInstance().sendIntByteIntWithSave(targetPlayer, (byte)1, 800001);
                    MenuScreen.getInstance().mailPending = true;
                    showMainScreen();
                }
                break;

            case -42:
                if (command == backCommand) {
                    // Mode -42 back follows the same steps as mode -102's pending back path,
                    // except it pops no menu screen and sets no dialog flag, and it runs whatever
                    // mailPending holds.
                    GameWorld.getInstance().dropList = null;
                    returnToMain();
                    String sender = GameWorld.getInstance().audioManager.getName();
                    MenuScreen.getInstance().showMessage(sender, GameWorld.getInstance().audioManager.title);
                    PacketSender.getInstance();
                    PacketSender.sendIntZero(GameWorld.getInstance().audioManager.channelId);
                    MenuScreen.getInstance().enterState((byte)1, "Qu\u1ea3n l\u00fd th\u01b0");
                    MenuScreen.getInstance().mailPending = false;
                } else if (command == confirmCommand) {
                    // The checks run in order and stop at the first failure: null receiver,
                    // receiver of 0 or 1 trimmed characters (which also clears it), empty subject,
                    // then empty content. A null subject or content skips its own check.
                    if (nameField.getString() == null) {
                        showError("Bi\u1ec7t danh kh\u00f4ng th\u1ec3 \u0111\u1ec3 tr\u1ed1ng");
                    } else if (nameField.getString() != null && nameField.getString().trim().length() <= 1) {
                        nameField.setString("");
                        showError("Bi\u1ec7t danh ph\u1ea3i h\u01a1n 2 k\u00fd t\u1ef1");
                    } else if (titleField.getString() != null && titleField.getString().trim().length() <= 0) {
                        showError("Ch\u1ee7 \u0111\u1ec1 kh\u00f4ng th\u1ec3 \u0111\u1ec3 tr\u1ed1ng");
                    } else if (contentField.getString() != null && contentField.getString().trim().length() <= 0) {
                        showError("N\u1ed9i dung kh\u00f4ng th\u1ec3 \u0111\u1ec3 tr\u1ed1ng");
                    } else {
                        // Sends the raw, untrimmed field texts with the fixed bytes 20 and 5. The
                        // amount comes from the last LevelData as in mode -102, so dropList must
                        // hold at least one entry.
                        byte levelCount = (byte)GameWorld.getInstance().dropList.size();
                        LevelData levelData = (LevelData)GameWorld.getInstance().dropList.elementAt(levelCount - 1);
                        short modeSlot;
                        if (levelData.kind == 10 || levelData.kind == 11)
                            modeSlot = MenuScreen.getInstance().getSelectedIndex();
                        else
                            modeSlot = (short)GameWorld.getInstance().modeFlag;
                        int rewardAmount = levelCount == 1 ? levelData.values[modeSlot] : levelData.value;
                        int targetPlayer = GameWorld.getInstance().audioManager.channelId;
                        PacketSender.getInstance();
                        PacketSender.sendFixedTextTriple(targetPlayer, (byte)20, rewardAmount, (byte)5, nameField.getString(), titleField.getString(), contentField.getString());
                        GameWorld.getInstance().attachMode = 0;
                        MenuScreen.getInstance().onBack();
                        returnToMain();
                        MenuScreen.getInstance().mailPending = false;
                    }
                } else if (command == sendFriendCommand) {
                    // Same as mode -102's attach path, but with attachMode 0 and the tab taken
                    // from MenuScreen.itemType after it is set to 0.
                    GameWorld.getInstance().attachMode = 0;
                    MenuScreen menu = MenuScreen.getInstance();
                    menu.itemType = 0;
                    MenuScreen.getInstance().tabs.setTab(MenuScreen.getInstance().itemType);
                    int targetPlayer = GameWorld.getInstance().audioManager.channelId;
                    PacketSender.getInstance().sendIntByteIntWithSave(targetPlayer, (byte)1, 800001);
                    MenuScreen.getInstance().mailPending = true;
                    showMainScreen();
                }
                break;

            case -37:
                if (command == backCommand) {
                    returnToMain();
                } else if (command == confirmCommand) {
                    // Mode -37 confirm applies the -42 length checks without the null guards, then
                    // sends the three untrimmed strings with sendStringsRecord.
                    if (nameField.getString().trim().length() <= 1) {
                        nameField.setString("");
                        showError("Bi\u1ec7t danh ph\u1ea3i h\u01a1n 2 k\u00fd t\u1ef1");
                    } else if (titleField.getString().trim().length() <= 0) {
                        showError("Ch\u1ee7 \u0111\u1ec1 kh\u00f4ng th\u1ec3 \u0111\u1ec3 tr\u1ed1ng");
                    } else if (contentField.getString().trim().length() <= 0) {
                        showError("N\u1ed9i dung kh\u00f4ng th\u1ec3 \u0111\u1ec3 tr\u1ed1ng");
                    } else {
                        PacketSender.getInstance();
                        PacketSender.sendStringsRecord(nameField.getString(), titleField.getString(), contentField.getString());
                        GameWorld.getInstance().attachMode = 0;
                        MenuScreen.getInstance().onBack();
                        returnToMain();
                    }
                }
                break;

            case -71:
                if (command == backCommand) {
                    returnToMain();
                } else if (command == confirmCommand) {
                    if (contentField.getString().trim().length() <= 0) {
                        showError("N\u1ed9i dung kh\u00f4ng th\u1ec3 \u0111\u1ec3 tr\u1ed1ng");
                    } else {
                        PacketSender.getInstance();
                        // Sends the pendingText stored by openGmHelp together with the trimmed
                        // message.
                        PacketSender.sendTwoStringsInts(pendingText, contentField.getString().trim());
                        returnToMain();
                    }
                }
                break;

            case -70:
                if (command == backCommand) {
                    returnToMain();
                } else if (command == confirmCommand) {
                    if (contentField.getString().trim().length() <= 0) {
                        showError("N\u1ed9i dung kh\u00f4ng th\u1ec3 \u0111\u1ec3 tr\u1ed1ng");
                    } else {
                        PacketSender.getInstance();
                        // The problem number is sent one-based, so the first title goes out as 1.
                        // The message is sent untrimmed, although emptiness is tested on the
                        // trimmed text.
                        PacketSender.sendByteString((byte)(channelChoice.getSelectedIndex() + 1), contentField.getString());
                        returnToMain();
                    }
                }
                break;

            case -66:
                if (command == backCommand) {
                    returnToMain();
                } else {
                    // Every command other than back, including confirm, sends the trimmed text for
                    // Actor.targetId; an empty name is not rejected.
                    PacketSender.getInstance();
                    PacketSender.sendIntString(Actor.targetId, contentField.getString().trim());
                    returnToMain();
                }
                break;

            // Mode 22 back: when a relogin is pending and a stored login name exists, the login is
            // resent with mode byte 2. The pending flag is cleared either way, and sub-mode 0
            // moves GameScreen2 to login step 3, as a successful confirm does.
            case 22: // '\026'
                if (command == backCommand) {
                    returnToMain();
                    if (GameWorld.getInstance().reloginPending) {
                        if (Config.loginName != null) {
                            GameCanvas.getInstance().setDialogShown(true);
                            PacketSender.getInstance().sendLogin(Config.loginName, Config.loginKey, (byte)2);
                            PacketSender.getInstance();
                            String[][] table = ResourceTable.rows;
                        }
                        GameWorld.getInstance().reloginPending = false;
                    }
                    if (subMode == 0)
                        GameScreen2.getInstance().loginStep = 3;
                } else if (command == confirmCommand) {
                    switch(subMode) {
                    case 0: // '\0'
                        // Sub-modes 0, 1, 2 and 4 share these rules: no space or ideographic space
                        // inside the trimmed account or password, a length of 6 to 11, and no
                        // character rejected by MathUtil.hasInvalidChars. An empty field passes
                        // the space test but fails the length test; "abc12" (5 characters) gets
                        // the 6 to 11 message.
                        if (accountField.getString().trim().indexOf(" ") == -1
                                && accountField.getString().trim().indexOf("\u3000") == -1
                                && passwordField.getString().trim().indexOf(" ") == -1
                                && passwordField.getString().trim().indexOf("\u3000") == -1) {
                            byte accountLen = (byte)accountField.getString().trim().length();
                            byte passwordLen = (byte)passwordField.getString().trim().length();
                            String account = accountField.getString().trim();
                            String password = passwordField.getString().trim();
                            if (accountLen >= 6 && 11 >= accountLen && passwordLen >= 6 && 11 >= passwordLen) {
                                if (MathUtil.hasInvalidChars(account)) {
                                    showError("T\u00e0i kho\u1ea3n ch\u1ec9 ch\u1ee9a ch\u1eef v\u00e0 s\u1ed1");
                                } else if (MathUtil.hasInvalidChars(password)) {
                                    showError("M\u1eadt kh\u1ea9u ch\u1ec9 ch\u1ee9a ch\u1eef v\u00e0 s\u1ed1");
                                } else {
                                    // Accepted values go to GameWorld.dialogTitle and dialogBody,
                                    // which sub-mode 0 prefers on its next build, and to
                                    // GameScreen2 for the login itself.
                                    GameWorld.getInstance().dialogTitle = account;
                                    GameWorld.getInstance().dialogBody = password;
                                    GameScreen2.getInstance().userName = account;
                                    GameScreen2.getInstance().password = password;
                                    returnToMain();
                                    GameScreen2.getInstance().loginStep = 3;
                                }
                            } else {
                                showError("T\u00e0i kho\u1ea3n, m\u1eadt kh\u1ea9u ch\u1ec9 t\u1eeb 6-11 k\u00fd t\u1ef1");
                            }
                        } else {
                            showError("T\u00e0i kho\u1ea3n, m\u1eadt kh\u1ea9u kh\u00f4ng th\u1ec3 \u0111\u1ec3 tr\u1ed1ng");
                        }
                        break;

                    case 1: // '\001'
                        if (accountField.getString().trim().indexOf(" ") == -1
                                && accountField.getString().trim().indexOf("\u3000") == -1
                                && passwordField.getString().trim().indexOf(" ") == -1
                                && passwordField.getString().trim().indexOf("\u3000") == -1) {
                            byte accountLen = (byte)accountField.getString().trim().length();
                            byte passwordLen = (byte)passwordField.getString().trim().length();
                            byte confirmLen = (byte)confirmPasswordField.getString().trim().length();
                            String account = accountField.getString().trim();
                            String password = passwordField.getString().trim();
                            String confirm = confirmPasswordField.getString().trim();
                            if (accountLen >= 6 && 11 >= accountLen && passwordLen >= 6 && 11 >= passwordLen) {
                                if (MathUtil.hasInvalidChars(account)) {
                                    showError("T\u00e0i kho\u1ea3n ch\u1ec9 ch\u1ee9a ch\u1eef v\u00e0 s\u1ed1");
                                } else if (!MathUtil.hasInvalidChars(password) && !MathUtil.hasInvalidChars(confirm)) {
                                    // On a matching confirmation the credentials are stored in
                                    // GameScreen2 before beginRequest(2) and sendRegister, which
                                    // reads them back from there. The third argument is the
                                    // literal text "null".
                                    if (passwordLen == confirmLen && password.equals(confirm)) {
                                        GameScreen2.getInstance().userName = account;
                                        GameScreen2.getInstance().password = password;
                                        returnToMain();
                                        GameCanvas.getInstance().setDialogShown(true);
                                        PacketSender.getInstance().beginRequest((byte)2);
                                        PacketSender.getInstance().sendRegister(GameScreen2.getInstance().userName, GameScreen2.getInstance().password, "null");
                                    } else {
                                        showError("M\u1eadt kh\u1ea9u kh\u00f4ng gi\u1ed1ng nhau!");
                                    }
                                } else {
                                    showError("M\u1eadt kh\u1ea9u ch\u1ec9 ch\u1ee9a ch\u1eef v\u00e0 s\u1ed1");
                                }
                            } else {
                                showError("T\u00e0i kho\u1ea3n, m\u1eadt kh\u1ea9u ch\u1ec9 t\u1eeb 6-11 k\u00fd t\u1ef1");
                            }
                        } else {
                            showError("T\u00e0i kho\u1ea3n, m\u1eadt kh\u1ea9u kh\u00f4ng th\u1ec3 \u0111\u1ec3 tr\u1ed1ng");
                        }
                        break;

                    case 2: // '\002'
                        if (accountField.getString().trim().indexOf(" ") == -1
                                && accountField.getString().trim().indexOf("\u3000") == -1
                                && passwordField.getString().trim().indexOf(" ") == -1
                                && passwordField.getString().trim().indexOf("\u3000") == -1) {
                            byte accountLen = (byte)accountField.getString().trim().length();
                            byte passwordLen = (byte)passwordField.getString().trim().length();
                            byte phoneLen = (byte)phoneField.getString().trim().length();
                            byte confirmPhoneLen = (byte)confirmPhoneField.getString().trim().length();
                            String account = accountField.getString().trim();
                            String password = passwordField.getString().trim();
                            String phone = phoneField.getString().trim();
                            String confirmPhone = confirmPhoneField.getString().trim();
                            if (accountLen >= 6 && 11 >= accountLen && passwordLen >= 6 && 11 >= passwordLen) {
                                if (MathUtil.hasInvalidChars(account)) {
                                    showError("T\u00e0i kho\u1ea3n ch\u1ec9 ch\u1ee9a ch\u1eef v\u00e0 s\u1ed1");
                                } else if (MathUtil.hasInvalidChars(password)) {
                                    showError("M\u1eadt kh\u1ea9u ch\u1ec9 ch\u1ee9a ch\u1eef v\u00e0 s\u1ed1");
                                } else if (!password.equals(GameScreen2.getInstance().password)) {
                                    showError("Sai m\u1eadt kh\u1ea9u");
                                } else if (phoneLen == 11 && confirmPhoneLen == 11) {
                                    if (!MathUtil.hasInvalidChars(phone) && !MathUtil.hasInvalidChars(confirmPhone)) {
                                        if (phoneLen == confirmPhoneLen && phone.equals(confirmPhone)) {
                                            returnToMain();
                                            GameCanvas.getInstance().setDialogShown(true);
                                            PacketSender.getInstance();
                                            PacketSender.sendBindPhone(account, password, confirmPhone);
                                            if (GameWorld.getInstance().reloginPending) {
                                                if (Config.loginName != null) {
                                                    GameCanvas.getInstance().setDialogShown(true);
                                                    PacketSender.getInstance().sendLogin(Config.loginName, Config.loginKey, (byte)2);
                                                    PacketSender.getInstance();
                                                    String[][] table = ResourceTable.rows;
                                                }
                                                GameWorld.getInstance().reloginPending = false;
                                            }
                                        } else {
                                            showError("S\u0110T kh\u00f4ng gi\u1ed1ng nhau");
                                        }
                                    } else {
                                        showError("Sai S\u0110T");
                                    }
                                } else {
                                    showError("Sai S\u0110T");
                                }
                            } else {
                                showError("T\u00e0i kho\u1ea3n, m\u1eadt kh\u1ea9u ch\u1ec9 t\u1eeb 6-11 k\u00fd t\u1ef1");
                            }
                        } else {
                            showError("T\u00e0i kho\u1ea3n, m\u1eadt kh\u1ea9u kh\u00f4ng th\u1ec3 \u0111\u1ec3 tr\u1ed1ng");
                        }
                        break;

                    case 3: // '\003'
                        if (accountField.getString().trim().indexOf(" ") == -1
                                && accountField.getString().trim().indexOf("\u3000") == -1) {
                            byte accountLen = (byte)accountField.getString().trim().length();
                            String account = accountField.getString().trim();
                            // Sub-mode 3 checks only the account, 6 to 11 characters and
                            // hasInvalidChars, then sends it with sendRecoverPassword.
                            if (accountLen >= 6 && accountLen <= 11) {
                                if (MathUtil.hasInvalidChars(account)) {
                                    showError("T\u00e0i kho\u1ea3n ch\u1ec9 ch\u1ee9a ch\u1eef v\u00e0 s\u1ed1");
                                } else {
                                    returnToMain();
                                    GameCanvas.getInstance().setDialogShown(true);
                                    PacketSender.getInstance();
                                    PacketSender.sendRecoverPassword(account);
                                }
                            } else {
                                showError("T\u00e0i kho\u1ea3n t\u1eeb 6-11 k\u00fd t\u1ef1");
                            }
                        } else {
                            showError("T\u00e0i kho\u1ea3n, m\u1eadt kh\u1ea9u kh\u00f4ng th\u1ec3 \u0111\u1ec3 tr\u1ed1ng");
                        }
                        break;

                    case 4: // '\004'
                        if (accountField.getString().trim().indexOf(" ") == -1
                                && accountField.getString().trim().indexOf("\u3000") == -1
                                && passwordField.getString().trim().indexOf(" ") == -1
                                && passwordField.getString().trim().indexOf("\u3000") == -1
                                && newPasswordField.getString().trim().indexOf(" ") == -1
                                && newPasswordField.getString().trim().indexOf("\u3000") == -1
                                && confirmNewPasswordField.getString().trim().indexOf(" ") == -1
                                && confirmNewPasswordField.getString().trim().indexOf("\u3000") == -1) {
                            byte accountLen = (byte)accountField.getString().trim().length();
                            byte passwordLen = (byte)passwordField.getString().trim().length();
                            byte newPasswordLen = (byte)newPasswordField.getString().trim().length();
                            byte confirmLen = (byte)confirmNewPasswordField.getString().trim().length();
                            String account = accountField.getString().trim();
                            String password = passwordField.getString().trim();
                            String newPassword = newPasswordField.getString().trim();
                            String confirm = confirmNewPasswordField.getString().trim();
                            // Sub-mode 4 requires all four fields at 6 to 11 characters, the old
                            // password equal to GameScreen2.password, and the new password equal
                            // to its repeat. The repeat is what is sent, and GameScreen2.password
                            // itself is not updated here.
                            if (accountLen >= 6 && 11 >= accountLen && passwordLen >= 6 && 11 >= passwordLen
                                    && newPasswordLen >= 6 && 11 >= newPasswordLen && confirmLen >= 6
                                    && 11 >= confirmLen) {
                                if (MathUtil.hasInvalidChars(account)) {
                                    showError("T\u00e0i kho\u1ea3n ch\u1ec9 ch\u1ee9a ch\u1eef v\u00e0 s\u1ed1");
                                } else if (MathUtil.hasInvalidChars(password)) {
                                    showError("M\u1eadt kh\u1ea9u ch\u1ec9 ch\u1ee9a ch\u1eef v\u00e0 s\u1ed1");
                                } else if (!password.equals(GameScreen2.getInstance().password)) {
                                    showError("Sai m\u1eadt kh\u1ea9u");
                                } else if (!MathUtil.hasInvalidChars(newPassword) && !MathUtil.hasInvalidChars(confirm)) {
                                    if (newPasswordLen == confirmLen && newPassword.equals(confirm)) {
                                        returnToMain();
                                        GameCanvas.getInstance().setDialogShown(true);
                                        PacketSender.getInstance().sendChangePassword(account, password, confirm);
                                    } else {
                                        showError("M\u1eadt kh\u1ea9u kh\u00f4ng gi\u1ed1ng nhau!");
                                    }
                                } else {
                                    showError("M\u1eadt kh\u1ea9u ch\u1ec9 ch\u1ee9a ch\u1eef v\u00e0 s\u1ed1");
                                }
                            } else {
                                showError("T\u00e0i kho\u1ea3n, m\u1eadt kh\u1ea9u ch\u1ec9 t\u1eeb 6-11 k\u00fd t\u1ef1");
                            }
                        } else {
                            showError("T\u00e0i kho\u1ea3n, m\u1eadt kh\u1ea9u kh\u00f4ng th\u1ec3 \u0111\u1ec3 tr\u1ed1ng");
                        }
                        break;
                    }
                }
                break;

            case 40: // '('
                // selectedIndex and caretPosition are recorded for every mode 40 command, so an
                // icon or item insertion can return to the same cursor.
                selectedIndex = (byte)channelChoice.getSelectedIndex();
                caretPosition = contentField.getCaretPosition();
                if (command == sendFriendCommand) {
                    chatText = contentField.getString();
                    // itemPickMode is set to 2 before the game canvas, screen 3 and equipment
                    // panel 10 are shown and the equipment request is sent.
                    GameWorld.getInstance().itemPickMode = 2;
                    ScreenManager.getInstance();
                    ScreenManager.pushScreen(GameCanvas.getInstance());
                    ScreenManager.getInstance().showScreen((byte)3);
                    PanelScreen.getInstance();
                    PanelScreen.openPanel((byte)10, "Trang b\u1ecb");
                    GameCanvas.getInstance().setDialogShown(true);
                    PacketSender.getInstance();
                    PacketSender.sendEquipAction((byte)1, (byte)0, 0);
                    GameCanvas.getInstance().setDialogShown(true);
                    PacketSender.getInstance();
                    PacketSender.sendEquipAction((byte)1, (byte)0, 0);
                } else if (command == backCommand) {
                    returnToMain();
                } else if (command == extraCommand) {
                    chatText = contentField.getString();
                    ScreenManager.getInstance();
                    ScreenManager.pushScreen(GameCanvas.getInstance());
                    ScreenManager.getInstance().showScreen((byte)11);
                    GameScreen.getInstance().clearScreen();
                } else if (command == confirmCommand) {
                    String nameVal;
                    // On the first fixed channel (index 0) the raw name must be non-empty and
                    // differ from the hero's nickname; other channels ignore the name field.
                    // delete(3) removes a fourth item whenever the form does not hold exactly
                    // three.
                    if ((nameVal = nameField.getString()) != null && nameVal.length() <= 0 && selectedIndex == 0) {
                        showError("Bi\u1ec7t danh ph\u1ea3i h\u01a1n 2 k\u00fd t\u1ef1");
                        if (size() != 3)
                            delete(3);
                    } else if (!(nameVal == null || selectedIndex != 0 || !nameVal.equals(Hero.gameState.nickname))) {
                        showError("Bi\u1ec7t danh kh\u00f4ng th\u1ec3 l\u00e0 ch\u00ednh m\u00ecnh");
                    } else {
                        String contentVal;
                        if ((contentVal = contentField.getString()) == null) {
                            showError("N\u1ed9i dung kh\u00f4ng th\u1ec3 \u0111\u1ec3 tr\u1ed1ng");
                            if (size() == 3) break;
                            delete(3);
                            break;
                        }
                        // Uses the same string-to-code table as mode 45. The code reaches weekByte
                        // only after the text survives sanitizeText, so a rejected message does
                        // not change the next preselected channel.
                        String val = channelChoice.getString(selectedIndex);
                        int channelCode = 0;
                        if (val.equals(channelDescriptions[0]))
                            channelCode = 0;
                        else if (val.equals(channelDescriptions[2]))
                            channelCode = 1;
                        else if (val.equals(channelDescriptions[3]))
                            channelCode = 2;
                        else if (val.equals("Bang-Ch\u1ec9 c\u00f3 ng\u01b0\u1eddi chung bang th\u1ea5y"))
                            channelCode = 4;
                        else if (val.equals("\u0110\u1ed9i-Ch\u1ec9 c\u00f3 th\u00e0nh vi\u00ean trong \u0111\u1ed9i th\u1ea5y"))
                            channelCode = 3;
                        else if (val.equals(channelDescriptions[1]))
                            channelCode = 10;
                        // sanitizeText can shrink a message to nothing: a message of only "#S"
                        // becomes empty, which is reported and the field cleared.
                        contentVal = sanitizeText(contentVal);
                        if (contentVal.length() <= 0) {
                            showError("N\u1ed9i dung kh\u00f4ng h\u1ee3p l\u1ec7");
                            contentField.setString("");
                        } else {
                            GameWorld.getInstance().weekByte = (byte)channelCode;
                            PacketSender.getInstance();
                            PacketSender.sendChat(contentVal, (byte)channelCode, nameVal);
                            returnToMain();
                        }
                    }
                } else {
                    // Any other command is a tag command. Its text, the odd-indexed tagPairs
                    // entry, is inserted at the recorded caret and the result is cut to 24
                    // characters: "hello" with caret 2 and tag "[x]" gives "he[x]llo". A caret
                    // past the end throws, and the outer catch returns to the main screen.
                    chatText = contentField.getString();
                    String head = chatText.substring(0, caretPosition);
                    String tail = chatText.substring(caretPosition);
                    String merged;
                    if (tagCommandOne != null && command == tagCommandOne) {
                        merged = (new StringBuffer()).append(head).append(Config.tagPairs[1]).append(tail).toString();
                        // The 24-character cut drops the end of the merged text: a 22-character
                        // message plus a 5-character tag (27 characters) loses its last 3.
                        if (merged.length() > 24)
                            merged = merged.substring(0, 24);
                        contentField.setString(merged);
                    } else if (tagCommandTwo != null && command == tagCommandTwo) {
                        merged = (new StringBuffer()).append(head).append(Config.tagPairs[3]).append(tail).toString();
                        if (merged.length() > 24)
                            merged = merged.substring(0, 24);
                        contentField.setString(merged);
                    } else if (tagCommandThree != null && command == tagCommandThree) {
                        merged = (new StringBuffer()).append(head).append(Config.tagPairs[5]).append(tail).toString();
                        if (merged.length() > 24)
                            merged = merged.substring(0, 24);
                        contentField.setString(merged);
                    } else if (tagCommandFour != null && command == tagCommandFour) {
                        merged = (new StringBuffer()).append(head).append(Config.tagPairs[7]).append(tail).toString();
                        if (merged.length() > 24)
                            merged = merged.substring(0, 24);
                        contentField.setString(merged);
                    } else if (tagCommandFive != null && command == tagCommandFive) {
                        merged = (new StringBuffer()).append(head).append(Config.tagPairs[9]).append(tail).toString();
                        if (merged.length() > 24)
                            merged = merged.substring(0, 24);
                        contentField.setString(merged);
                    }
                }
                break;

            case 21: // '\025'
                if (command == backCommand) {
                    // Mode 21 back removes the last dropList entry, abandoning that step before
                    // closing the form.
                    int last = GameWorld.getInstance().dropList.size();
                    GameWorld.getInstance().dropList.removeElementAt(last - 1);
                    returnToMain();
                } else if (command == confirmCommand) {
                    boolean valid = true;
                    // Confirm replaces guildMemberNames with a new array and copies each trimmed
                    // field into it. Each value needs 1 to guildBadgeBytes[i] characters, and the
                    // first failure stops the loop with an error, so the array then holds only the
                    // entries before the bad one. With no badge entries, confirm does nothing.
                    if (GameWorld.getInstance().guildBadgeBytes != null && GameWorld.getInstance().guildBadgeBytes.length > 0) {
                        int memberCount = GameWorld.getInstance().guildBadgeBytes.length;
                        if (memberCount > 0) {
                            GameWorld.getInstance().guildMemberNames = new String[memberCount];
                            for (int memberIdx = 0; memberIdx < memberCount; memberIdx++) {
                                byte memberNameLen = (byte)dynamicFields[memberIdx].getString().trim().length();
                                if (memberNameLen > GameWorld.getInstance().guildBadgeBytes[memberIdx] || memberNameLen <= 0) {
                                    valid = false;
                                    showError("N\u1ed9i dung kh\u00f4ng th\u1ec3 \u0111\u1ec3 tr\u1ed1ng");
                                    break;
                                }
                                GameWorld.getInstance().guildMemberNames[memberIdx] = dynamicFields[memberIdx].getString().trim();
                            }

                        }
                        if (valid) {
                            // On success the names are sent with spawnCount narrowed to short and
                            // with the last LevelData's targetLevel and value; that entry is then
                            // removed from dropList.
                            short targetPlayer = (short)GameWorld.getInstance().spawnCount;
                            int levelCount = GameWorld.getInstance().dropList.size();
                            LevelData levelData = (LevelData)GameWorld.getInstance().dropList.elementAt(levelCount - 1);
                            PacketSender.getInstance();
                            PacketSender.sendIntByteIntStrings(targetPlayer, levelData.targetLevel, levelData.value, GameWorld.getInstance().guildMemberNames);
                            GameWorld.getInstance().dropList.removeElementAt(levelCount - 1);
                            returnToMain();
                        }
                    }
                }
                break;

            case 41: // ')'
                caretPosition = contentField.getCaretPosition();
                // The item command opens MenuScreen state 10 and then reaches the if chain below,
                // which matches none of its branches for that command.
                if (command == sendFriendCommand) {
                    chatText = contentField.getString();
                    GameWorld.getInstance().itemPickMode = 2;
                    ScreenManager.getInstance();
                    ScreenManager.pushScreen(GameCanvas.getInstance());
                    ScreenManager.getInstance().showScreen((byte)3);
                    MenuScreen.getInstance().enterState((byte)10, "Trang b\u1ecb");
                }
                if (command == backCommand) {
                    returnToMain();
                } else if (command == extraCommand) {
                    chatText = contentField.getString();
                    ScreenManager.getInstance();
                    ScreenManager.pushScreen(GameCanvas.getInstance());
                    ScreenManager.getInstance().showScreen((byte)11);
                    GameScreen.getInstance().clearScreen();
                } else if (command == confirmCommand) {
                    String contentVal;
                    // Confirm rejects empty trimmed text, runs it through sanitizeText, and sends
                    // the result on channel 0 with pendingText as the receiver.
                    if ((contentVal = contentField.getString().trim()).length() <= 0) {
                        showError("N\u1ed9i dung kh\u00f4ng th\u1ec3 \u0111\u1ec3 tr\u1ed1ng");
                    } else {
                        contentVal = sanitizeText(contentVal);
                        if (contentVal.length() <= 0) {
                            showError("N\u1ed9i dung kh\u00f4ng h\u1ee3p l\u1ec7");
                            contentField.setString("");
                        } else {
                            PacketSender.getInstance();
                            PacketSender.sendChat(contentVal, (byte)0, pendingText);
                            returnToMain();
                        }
                    }
                }
                break;

            case 44: // ','
                caretPosition = contentField.getCaretPosition();
                if (command == backCommand) {
                    returnToMain();
                } else if (command == extraCommand) {
                    chatText = contentField.getString();
                    ScreenManager.getInstance();
                    ScreenManager.pushScreen(GameCanvas.getInstance());
                    ScreenManager.getInstance().showScreen((byte)11);
                    GameScreen.getInstance().clearScreen();
                } else if (command == confirmCommand) {
                    // World messages are sent trimmed through sendStringTypeC. Unlike modes 40 and
                    // 41, they are not passed through sanitizeText.
                    byte contentLen = (byte)contentField.getString().trim().length();
                    if (contentLen <= 0) {
                        showError("N\u1ed9i dung kh\u00f4ng th\u1ec3 \u0111\u1ec3 tr\u1ed1ng");
                    } else {
                        PacketSender.getInstance();
                        PacketSender.sendStringTypeC(contentField.getString().trim());
                        returnToMain();
                    }
                }
                break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            returnToMain();
        }
    }

    /**
     * Replaces the ticker with a fixed error prefix plus the message. The form stays open so the
     * input can be corrected.
     */
    private void showError(String message) {
        errorTicker = new Ticker((new StringBuffer()).append("L\u1ed7i\uff1a").append(message).toString());
        setTicker(errorTicker);
    }

    /**
     * Pushes the game canvas without calling resetFields, so this instance and its typed text
     * remain for when mode -102 is built again.
     */
    private static void showMainScreen() {
        ScreenManager.getInstance();
        ScreenManager.pushScreen(GameCanvas.getInstance());
    }

    /**
     * Pushes the game canvas and then calls resetFields, which also clears the shared instance.
     * Code that runs after this call in commandAction still has this object, but its command,
     * name, content and choice references are now null.
     */
    private void returnToMain() {
        ScreenManager.getInstance();
        ScreenManager.pushScreen(GameCanvas.getInstance());
        resetFields();
    }

	/**
	 * Nulls the main commands, the name and content fields, the channel choice and the shared
	 * instance. titleField, the account fields, the tag commands and text state such as chatText
	 * stay set on this object but do not carry over to the new form that getInstance creates next.
	 */
	public final void resetFields() {
		confirmCommand = null;
        extraCommand = null;
        backCommand = null;
        nameField = null;
        contentField = null;
        channelChoice = null;
        instance = null;
        spareCommand = null;
	}

    private static String sanitizeText(String text) {
        // Drops line breaks and "#S" markers; a "#F26" tag becomes "#F25" and the text after it is cut off.
        int pass = 0;
        int idx;
        // Each loop stops once its pattern is no longer found. pass starts at 0, so an empty
        // string skips all three loops and is returned empty, which callers report as invalid.
        while (pass < text.length() && (idx = text.indexOf("\n")) != -1) {
            String head = text.substring(0, idx);
            String tail = text.substring(idx + 1);
            text = (new StringBuffer()).append(head).append(tail).toString();
            pass = 1;
        }
        pass = 0;
        // Each "#S" is cut out with its two characters: "a#Sb" becomes "ab".
        while (pass < text.length() && (idx = text.indexOf("#S")) != -1) {
            String head = text.substring(0, idx);
            String tail = text.substring(idx + 2);
            text = (new StringBuffer()).append(head).append(tail).toString();
            pass = 1;
        }
        pass = 0;
        // "ab#F26xyz" finds "#F26" at index 2, keeps "ab#F2" and appends "5", giving "ab#F25"; the
        // loop then finds no further match.
        while (pass < text.length() && (idx = text.indexOf("#F26")) != -1) {
            String head = text.substring(0, idx + 3);
            text = (new StringBuffer()).append(head).append("5").toString();
            pass = 1;
        }
        return text;
    }

    /**
     * Sets the content field and shows the form again without rebuilding it. The content field
     * must already exist from a build of a mode that creates it, and the text must fit that
     * field's maximum size.
     */
    public final void showWithContent(String text) {
        contentField.setString(text);
        showSelf();
    }

    /**
     * Builds "[w<value>]" for kind 0 or "[z<value>]" otherwise and inserts it at caretPosition in
     * chatText, then moves caretPosition just past the tag so repeated inserts keep their order.
     * With no saved chatText, the field is set to the tag alone and neither chatText nor the caret
     * changes. Any exception, such as a caret past the text or a result over the field's maximum
     * size, shows a fixed message on the canvas.
     */
    public final void insertTag(byte kind, byte value) {
        try {
            StringBuffer buf = new StringBuffer();
            buf.append("[");
            if (kind == 0)
                buf.append("w");
            else
                buf.append("z");
            buf.append(value);
            buf.append("]");
            if (chatText != null) {
                String head = chatText.substring(0, caretPosition);
                String tail = chatText.substring(caretPosition);
                // The new caret is the length of head plus tag: chatText "hi" with caret 1, kind 0
                // and value 5 gives "h[w5]i" and caret 1 + 4 = 5.
                caretPosition = (new StringBuffer()).append(head).append(buf.toString()).toString().length();
                chatText = (new StringBuffer()).append(head).append(buf.toString()).append(tail).toString();
                contentField.setString(chatText);
                GameCanvas.getInstance().refreshFlag = 1;
                GameCanvas.getInstance().refreshFlag = 0;
                MenuScreen.getInstance().refreshCount();
            } else {
                contentField.setString(buf.toString());
                GameCanvas.getInstance().refreshFlag = 1;
                GameCanvas.getInstance().refreshFlag = 0;
                MenuScreen.getInstance().refreshCount();
            }
        } catch (Exception ex) {
            GameCanvas.getInstance().showMultilineMessage("H\u1ed9p nh\u1eadp li\u1ec7u \u0111\u00e3 \u0111\u1ea7y!");
        }
    }

    /**
     * Performs the same splice and caret update as insertTag, with kind codes 36 to 39 giving the
     * letters y, c, r and t; any other kind yields a bare "[<value>]". Kind 37 with value 12
     * inserts "[c12]". A success message is shown before the refresh.
     */
    public final void insertStyleTag(byte kind, byte value) {
        try {
            StringBuffer buf = new StringBuffer();
            buf.append("[");
            switch(kind) {
            case 36: // '$'
                buf.append("y");
                break;

            case 37: // '%'
                buf.append("c");
                break;

            case 38: // '&'
                buf.append("r");
                break;

            case 39: // '\''
                buf.append("t");
                break;
            }
            buf.append(value);
            buf.append("]");
            if (chatText != null) {
                String head = chatText.substring(0, caretPosition);
                String tail = chatText.substring(caretPosition);
                caretPosition = (new StringBuffer()).append(head).append(buf.toString()).toString().length();
                chatText = (new StringBuffer()).append(head).append(buf.toString()).append(tail).toString();
                contentField.setString(chatText);
                GameCanvas.getInstance().showMultilineMessage("Th\u00eam th\u00e0nh c\u00f4ng!");
                GameCanvas.getInstance().refreshFlag = 1;
                GameCanvas.getInstance().refreshFlag = 0;
                MenuScreen.getInstance().refreshCount();
            } else {
                contentField.setString(buf.toString());
                GameCanvas.getInstance().showMultilineMessage("Th\u00eam th\u00e0nh c\u00f4ng!");
                GameCanvas.getInstance().refreshFlag = 1;
                GameCanvas.getInstance().refreshFlag = 0;
                MenuScreen.getInstance().refreshCount();
            }
        } catch (Exception ex) {
            GameCanvas.getInstance().showMultilineMessage("H\u1ed9p nh\u1eadp li\u1ec7u \u0111\u00e3 \u0111\u1ea7y!");
        }
    }

	/**
	 * Sets the label used by the friend-list command. It runs from the static initializer and can
	 * be called again after clearStatics.
	 */
	public static void initFriendListLabel() {
		friendListLabel = "D.S b\u1ea1n b\u00e8";
	}

	/**
	 * Drops the shared form and the friend-list label. initFriendListLabel must run again before
	 * modes -100, -102 or -42 are built.
	 */
	public static void clearStatics() {
		instance = null;
        friendListLabel = null;
	}

}
