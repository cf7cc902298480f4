/*
 * Builds and handles one reusable input form for chat, mail, name entry, support text, card serial
 * entry and account forms. Each opener stores its arguments in target or topic and calls
 * switchMode. switchMode records a mode code, empties the form, shows it and appends that mode's
 * fields and commands. commandAction later switches on the same code to validate the fields, then
 * either sends a PacketSender request or updates state shared through GameState, MenuScreen and
 * LoginScreen. goBack returns to GameScreen and drops the singleton. The item and icon picker
 * paths leave without releasing it, so draft and caretPos survive for insertTag, insertEffectTag
 * and setContent.
 */
package app.menu;

import b.Static;
import app.game.AppLauncher;
import app.game.GameConfig;
import app.core.GameScreen;
import app.core.GameState;
import app.game.ScreenManager;
import app.grid.InitGroupAe;
import game.sprite.Assets;
import game.sprite.PlayerSave;
import game.sprite.UnitDef;
import game.sprite.ClientConfig;
import app.protocol.PacketSender;
import game.ui.ResourceTable;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;

import lib.Form;

/**
 * One shared instance lives in the static instance field. Most modes rebuild their fields on every
 * switchMode call. Mode -102 instead reuses name, title and content fields that are still
 * non-null, which carries the text typed in mode -42 into the attachment form.
 */
public final class ComposeForm extends Form implements CommandListener {
    /**
     * Set by getInstance and nulled by releaseFields and clears. Once it is null, the next
     * getInstance returns a fresh object whose fields, draft and caret all start empty.
     */
    private static ComposeForm instance;
    /**
     * Titles for the mode 40 chat form, indexed by GameState.screenMode. Code 10 reads index 5;
     * codes 0 to 4 are used directly as the index.
     */
    private String[] channelNames = {"M\u1eadt", "T.Gi\u1edbi", "Khu", "\u0110\u1ed9i", "Bang", "t\u1ed9c"};
    /**
     * The four fixed channel options of mode 40. commandAction maps a selected label back to a
     * channel code by string equality: entry 0 gives 0, entry 2 gives 1, entry 3 gives 2 and entry
     * 1 gives 10.
     */
    private final String[] channelHints = {
            "M\u1eadt-Ch\u1ec9 2 ng\u01b0\u1eddi tr\u00f2 chuy\u1ec7n th\u1ea5y",
            "T\u1ed9c-T\u1ea5t c\u1ea3 ng\u01b0\u1eddi trong t\u1ed9c \u0111\u1ec1u th\u1ea5y",
            "Th\u1ebf gi\u1edbi-T\u1ea5t c\u1ea3 ng\u01b0\u1eddi ch\u01a1i \u0111\u1ec1u th\u1ea5y",
            "Khu-Ch\u1ec9 nh\u1eefng ng\u01b0\u1eddi \u1edf map n\u00e0y th\u1ea5y"
    };
    /**
     * Code stored by switchMode and read by commandAction to pick the handler. The openers pass
     * fixed codes: -37, 41, -102 or -100, -42, -48, -71 and 22.
     */
    private byte mode;
    /**
     * Command fields are replaced on every switchMode, and commandAction compares against them by
     * reference. A handler therefore only matches the command object built for the current mode.
     */
    private Command okCommand;
    private Command extraCommand;
    private Command spareCommand;
    private Command backCommand;
    private Command sendItemCommand;
    private Command tagCommand1;
    private Command tagCommand2;
    private Command tagCommand3;
    private Command tagCommand4;
    private Command tagCommand5;
    /**
     * Reused by several modes as recipient, shop, guild, nickname or phrase-name input. Its
     * meaning depends on the current mode.
     */
    private TextField nameField;
    private TextField titleField;
    private Ticker errorTicker;
    private TextField contentField;
    private TextField attachField;
    private TextField serialField;
    private TextField cardPasswordField;
    private ChoiceGroup choiceGroup;
    /**
     * Chat text saved just before leaving for the icon or item picker. It prefills the content
     * field of modes 40, 41 and 44 and is the base string that insertTag and insertEffectTag edit.
     */
    public String draft;
    /**
     * First opener argument, either a recipient or a caption. It prefills name fields, the body in
     * mode -48 and the title suffix in mode 41, and mode -71 sends it as the first string.
     */
    private String target;
    /**
     * Second opener argument: the mail title for -37 and -42, the phrase name for -48 and the form
     * title for mode 22.
     */
    public String topic;
    /**
     * Index of the selected mode 40 channel option. It is read from choiceGroup at each command in
     * modes 40 and 45 and starts at 1 from the constructor.
     */
    private byte selection;
    /**
     * Caret position in contentField, recorded at each command in modes -48, 40, 41, 44 and 45.
     * Tag insertion splits the text here, so it must not exceed draft's length or substring
     * throws.
     */
    public int caretPos;
    public byte mailKind;
    public byte mailFlag;
    /**
     * Prefills for the -102 form's name, title and content fields when those fields must be
     * rebuilt. Modes -37 and -42 capture them from freshly built fields, so they hold trimmed
     * target, trimmed topic and an empty body rather than later typing.
     */
    private String recipientName;
    private String mailTitle;
    private String mailBody;
    /**
     * Read-only attachment summary for mode -102. It keeps its previous value when neither
     * craftTable nor comboCount supplies a new one.
     */
    private String attachmentText;
    /**
     * One field per entry of GameState.chatBytes in mode 21. Each field's maximum size is that
     * entry's value.
     */
    private TextField[] slotFields;
    /**
     * Sub-form chosen by openBankAccount for mode 22. 0 is account and password, 1 adds a password
     * confirmation, 2 adds two phone fields, 3 is account only, and 4 is old, new and repeated new
     * password.
     */
    private byte accountMode;
    private TextField accountField;
    private TextField passwordField;
    private TextField confirmPasswordField;
    private TextField phoneField;
    private TextField confirmPhoneField;
    private TextField newPasswordField;
    private TextField confirmNewPasswordField;
    /**
     * Label for the extra command built in modes -100, -102 and -42. It is set by cinitclone and
     * cleared by clears. A Command built with a null label throws NullPointerException.
     */
    public static String friendsLabel;

    static {
        // Runs once when the class loads. It registers the class through Static.regClass and then
        // sets friendsLabel.
        Static.regClass(30);
        cinitclone();
    }

    public ComposeForm() {
        // Starts without a title; each mode sets its own through setTitle.
        super(null);
        this.selection = 1;
    }

    /**
     * Lazily creates the shared form. After goBack or clears has nulled instance, this returns a
     * new object rather than the one a caller may still hold.
     */
    public static ComposeForm getInstance() {
        if (instance == null) {
            instance = new ComposeForm();
        }
        return instance;
    }

    /**
     * Shows the form as it currently stands without rebuilding it, so existing items and commands,
     * and any ticker, stay in place.
     */
    public final void open() {
        ScreenManager.getInstance();
        ScreenManager.show(this);
    }

    /**
     * Opens mode -37 with name as the recipient prefill and topic as the title prefill.
     */
    public final void openMailCompose(String name, String topic) {
        this.target = name;
        this.topic = topic;
        switchMode((byte) -37);
    }

    /**
     * Opens mode 41. prefill becomes the title suffix and the recipient of the sent message, while
     * the content field starts from draft.
     */
    public final void openEditor(String prefill) {
        this.target = prefill;
        switchMode((byte) 41);
    }

    /**
     * Chooses mode -102 when MenuScreen.ready is set, and mode -100 otherwise. The send-item
     * commands of modes -42 and -102 set ready before switching to the game screen.
     */
    public final void openNameInput(String name) {
        this.target = name;
        if (MenuScreen.getInstance().ready) {
            switchMode((byte) -102);
        } else {
            switchMode((byte) -100);
        }
    }

    /**
     * Opens mode -42 with name as the recipient prefill and act as the title prefill.
     */
    public final void openLetter(String name, String act) {
        this.target = name;
        this.topic = act;
        switchMode((byte) -42);
    }

    /**
     * Opens mode -48 with title as the phrase-name prefill and content as the phrase-body prefill.
     */
    public final void openPhraseEditor(String title, String content) {
        this.topic = title;
        this.target = content;
        switchMode((byte) -48);
    }

    /**
     * target is assigned after switchMode. This works because building the -71 form never reads
     * target; only commandAction does, when the user confirms.
     */
    public final void openGmHelp(String caption) {
        switchMode((byte) -71);
        this.target = caption;
    }

    /**
     * Clears LoginScreen input before the mode 22 build. kind selects the sub-form and must be set
     * before switchMode reads accountMode.
     */
    public final void openBankAccount(String title, byte kind) {
        LoginScreen.getInstance().clearInput();
        this.topic = title;
        this.accountMode = kind;
        switchMode((byte) 22);
    }

    /**
     * The order of steps matters. The mode is stored first so commandAction can dispatch,
     * clearForm strips the previous mode's items and commands, the form is shown, the new items
     * and commands are appended, and finally the listener is registered. A code without a case
     * leaves the form with no items or commands.
     */
    public final void switchMode(byte newMode) {
        this.mode = newMode;
        clearForm();
        ScreenManager.getInstance();
        ScreenManager.show(this);
        switch (newMode) {
            case -102:
                // With craftTable set, the attachment line shows the entry stored under the key
                // from animator.nextId(): its cityName, then comboCount with 0 shown as 1, then a
                // suffix. Example: cityName "X" and comboCount 0 give "X1" plus the suffix.
                // Without craftTable, a non-zero comboCount is shown alone with a different
                // suffix.
                if (GameState.getInstance().craftTable != null) {
                    PlayerSave save = (PlayerSave) GameState.getInstance().craftTable.get(new Integer(GameState.getInstance().animator.nextId()));
                    this.attachmentText = new StringBuffer().append(save.cityName)
                            .append(GameState.getInstance().comboCount == 0 ? 1 : GameState.getInstance().comboCount)
                            .append("\u4ef6").toString();
                } else if (GameState.getInstance().comboCount != 0) {
                    this.attachmentText = new StringBuffer().append(GameState.getInstance().comboCount)
                            .append(" s\u00f2").toString();
                }
                // Name, title and content fields are reused while still non-null. The -42
                // send-item command leaves through openMainScreen, which keeps them, so what the
                // user typed survives. They are rebuilt from recipientName, mailTitle and mailBody
                // only when absent.
                if (this.nameField == null) {
                    this.nameField = new TextField("T\u00ean Ng.Nh\u1eadn: ", this.recipientName, 30, 0);
                }
                if (this.titleField == null) {
                    this.titleField = new TextField("Ti\u00eau \u0111\u1ec1\uff1a", this.mailTitle, 30, 0);
                }
                if (this.contentField == null) {
                    this.contentField = new TextField("N\u1ed9i dung\uff1a", this.mailBody, 75, 0);
                }
                // Constraint 262144 is TextField.UNEDITABLE, so the attachment line is
                // display-only and is rebuilt on every entry into this mode.
                this.attachField = new TextField("\u0110\u00ednh k\u00e8m\uff1a", this.attachmentText, 75, 262144);
                // Command type 4 is OK and type 2 is BACK. The third argument is the priority, and
                // lower values are placed first.
                this.okCommand = new Command("X\u00e1c nh\u1eadn", 4, 0);
                this.backCommand = new Command("Tr\u1edd v\u1ec1", 2, 1);
                this.sendItemCommand = new Command("G\u1eedi V.Ph\u1ea9m", 4, 0);
                setTitle(GameState.getInstance().chatFooter);
                if (GameState.getInstance().chatFooter.indexOf("Ng\u01b0\u1eddi ch\u01a1i") != -1
                        || GameState.getInstance().chatFooter.indexOf("T\u00ean nick") != -1) {
                    this.extraCommand = new Command(friendsLabel, 4, 1);
                }
                append(this.nameField);
                append(this.titleField);
                append(this.contentField);
                append(this.attachField);
                addCommand(this.okCommand);
                addCommand(this.sendItemCommand);
                addCommand(this.backCommand);
                break;
            case -101:
                // Prefilled with MenuScreen's current caption. Confirming writes the trimmed text
                // back to that caption.
                this.nameField = new TextField("T\u00ean c\u1eeda h\u00e0ng\uff1a", MenuScreen.getInstance().caption, 30, 0);
                this.okCommand = new Command("X\u00e1c nh\u1eadn", 4, 0);
                this.backCommand = new Command("Tr\u1edd v\u1ec1", 2, 1);
                setTitle("M\u1eddi nh\u1eadp t\u00ean ti\u1ec7m");
                append(this.nameField);
                append("T\u00ean c\u1eeda h\u00e0ng s\u1ebd hi\u1ec5n th\u1ecb tr\u00ean \u0111\u1ea7u b\u1ea1n");
                addCommand(this.backCommand);
                addCommand(this.okCommand);
                break;
            case -100:
                // chatFooter selects between two layouts. In both, GameState.chatMode is the
                // field's maximum size and also the upper length bound checked on confirm.
                if (GameState.getInstance().chatFooter.indexOf("T\u00ean bang") != -1) {
                    this.nameField = new TextField("Vui l\u00f2ng nh\u1eadp t\u00ean bang", this.target, GameState.getInstance().chatMode, 0);
                    this.okCommand = new Command("X\u00e1c nh\u1eadn", 4, 0);
                    this.backCommand = new Command("Tr\u1edd v\u1ec1", 2, 1);
                    setTitle("T\u1ea1o bang m\u1edbi");
                    append(this.nameField);
                    // The hint embeds chatMode so the stated limit matches the field's maximum
                    // size.
                    append(new StringBuffer("T\u00ean bang d\u00e0i nh\u1ea5t ").append(GameState.getInstance().chatMode)
                            .append(" k\u00fd t\u1ef1, c\u1ea7n 30 v\u1ea1n kim t\u1ec7 c\u00f9ng \u0111\u1ea1o c\u1ee5, x\u00e1c nh\u1eadn th\u00e0nh l\u1eadp bang h\u1ed9i?").toString());
                    addCommand(this.backCommand);
                    addCommand(this.okCommand);
                } else {
                    this.nameField = new TextField("", this.target, GameState.getInstance().chatMode, 0);
                    this.okCommand = new Command("X\u00e1c nh\u1eadn", 4, 0);
                    this.backCommand = new Command("Tr\u1edd v\u1ec1", 2, 1);
                    setTitle(GameState.getInstance().chatFooter);
                    append(this.nameField);
                    append(new StringBuffer("Vui l\u00f2ng nh\u1eadp ").append(GameState.getInstance().chatState)
                            .append("\u0110\u1ebfn").append(GameState.getInstance().chatMode).append("Tr\u1ea3 v\u1ec1").toString());
                    addCommand(this.backCommand);
                    addCommand(this.okCommand);
                    if (GameState.getInstance().chatFooter.indexOf("Ng\u01b0\u1eddi ch\u01a1i") != -1
                            || GameState.getInstance().chatFooter.indexOf("T\u00ean nick") != -1) {
                        this.extraCommand = new Command(friendsLabel, 4, 1);
                        addCommand(this.extraCommand);
                    }
                }
                break;
            case -71:
                // One free-text field of up to 75 characters. Confirm sends target together with
                // the trimmed text.
                this.contentField = new TextField("", "", 75, 0);
                this.okCommand = new Command("G\u1eedi", 4, 0);
                this.backCommand = new Command("Tr\u1edd v\u1ec1", 2, 1);
                setTitle("GM gi\u00fap \u0111\u1ee1");
                append(this.contentField);
                addCommand(this.okCommand);
                addCommand(this.backCommand);
                break;
            case -70:
                // ChoiceGroup type 4 is POPUP, and its labels come from
                // GameConfig.reportCategories. The selected index plus one is sent as the category
                // byte.
                this.choiceGroup = new ChoiceGroup("V\u1ea5n \u0111\u1ec1", 4, GameConfig.reportCategories, null);
                this.contentField = new TextField("", "", 75, 0);
                this.okCommand = new Command("G\u1eedi", 4, 0);
                this.backCommand = new Command("Tr\u1edd v\u1ec1", 2, 1);
                setTitle("GM tr\u1ee3 gi\u00fap");
                append(this.choiceGroup);
                append(this.contentField);
                addCommand(this.okCommand);
                addCommand(this.backCommand);
                break;
            case -66:
                // A text field of up to 30 characters. Any command other than back sends it paired
                // with Assets.petName.
                this.contentField = new TextField("Nh\u1eadp t\u00ean pet (\u0110\u1ed1i \u0111a 30 k\u00fd t\u1ef1)\uff01\uff01", "", 30, 0);
                this.okCommand = new Command("X\u00e1c nh\u1eadn", 4, 0);
                this.backCommand = new Command("Tr\u1edd v\u1ec1", 2, 10);
                append(this.contentField);
                addCommand(this.okCommand);
                addCommand(this.backCommand);
                break;
            case -48:
                // The name field is prefilled from topic and the body from target. The body's
                // maximum size of 24 enforces the body limit.
                setTitle(new StringBuffer("C\u00e2u th\u00f4ng d\u1ee5ng\uff1a").append(this.topic).toString());
                this.nameField = new TextField("T\u00ean(2-4 k\u00fd t\u1ef1)\uff1a", this.topic, 30, 0);
                this.contentField = new TextField("N\u1ed9i dung(T\u1ed1i \u0111a 24 k\u00fd t\u1ef1)\uff1a", this.target, 24, 0);
                append(this.nameField);
                append(this.contentField);
                this.okCommand = new Command("X\u00e1c nh\u1eadn", 4, 0);
                this.backCommand = new Command("Tr\u1edd v\u1ec1", 4, 2);
                // The extra command opens the icon picker. commandAction saves caretPos and draft
                // before leaving, so an inserted icon lands at the caret.
                this.extraCommand = new Command("Th\u00eam icon", 4, 1);
                addCommand(this.okCommand);
                addCommand(this.backCommand);
                addCommand(this.extraCommand);
                break;
            case -42:
                this.nameField = new TextField("T\u00ean Ng.Nh\u1eadn: ", this.target, 30, 0);
                this.titleField = new TextField("Ti\u00eau \u0111\u1ec1\uff1a", this.topic, 30, 0);
                this.contentField = new TextField("N\u1ed9i dung\uff1a", "", 75, 0);
                // The three prefills are captured from the fields just built, so they equal
                // trimmed target, trimmed topic and an empty body. Mode -102 uses them only if it
                // has to rebuild its fields.
                if (this.nameField.getString() == null) {
                    this.recipientName = "";
                } else {
                    this.recipientName = this.nameField.getString().trim();
                }
                if (this.titleField.getString() == null) {
                    this.mailTitle = "";
                } else {
                    this.mailTitle = this.titleField.getString().trim();
                }
                if (this.contentField.getString() == null) {
                    this.mailBody = "";
                } else {
                    this.mailBody = this.contentField.getString().trim();
                }
                this.okCommand = new Command("G\u1eedi", 4, 0);
                // The send-item command sets MenuScreen.ready before leaving, so the next
                // openNameInput builds mode -102 with the attachment line.
                this.sendItemCommand = new Command("G\u1eedi V.Ph\u1ea9m", 4, 0);
                this.backCommand = new Command("Tr\u1edd v\u1ec1", 2, 1);
                setTitle("Ti\u00eau \u0111\u1ec1 th\u01b0");
                append(this.nameField);
                append(this.titleField);
                append(this.contentField);
                addCommand(this.okCommand);
                addCommand(this.sendItemCommand);
                addCommand(this.backCommand);
                this.extraCommand = new Command(friendsLabel, 4, 1);
                break;
            case -37:
                // Same fields and prefill capture as mode -42, but without the send-item command.
                this.nameField = new TextField("T\u00ean Ng.Nh\u1eadn: ", this.target, 30, 0);
                this.titleField = new TextField("Ti\u00eau \u0111\u1ec1\uff1a", this.topic, 30, 0);
                this.contentField = new TextField("N\u1ed9i dung\uff1a", "", 75, 0);
                if (this.nameField.getString() == null) {
                    this.recipientName = "";
                } else {
                    this.recipientName = this.nameField.getString().trim();
                }
                if (this.titleField.getString() == null) {
                    this.mailTitle = "";
                } else {
                    this.mailTitle = this.titleField.getString().trim();
                }
                if (this.contentField.getString() == null) {
                    this.mailBody = "";
                } else {
                    this.mailBody = this.contentField.getString().trim();
                }
                this.okCommand = new Command("G\u1eedi", 4, 0);
                this.backCommand = new Command("Tr\u1edd v\u1ec1", 2, 1);
                setTitle("Ti\u00eau \u0111\u1ec1 th\u01b0");
                append(this.nameField);
                append(this.titleField);
                append(this.contentField);
                addCommand(this.okCommand);
                addCommand(this.backCommand);
                break;
            case -23:
                // Prefilled from GameState.footerHint, which an accepted confirm overwrites, so
                // reopening shows the last accepted name.
                setTitle("N\u1ea1p cho ng\u01b0\u1eddi kh\u00e1c(Server n\u00e0y)");
                this.nameField = new TextField("T\u00ean \u0111\u1ed1i ph\u01b0\u01a1ng", GameState.getInstance().footerHint, 30, 0);
                this.okCommand = new Command("X\u00e1c nh\u1eadn", 4, 0);
                this.backCommand = new Command("Tr\u1edd v\u1ec1", 2, 1);
                append(this.nameField);
                addCommand(this.backCommand);
                addCommand(this.okCommand);
                break;
            case -19:
                setTitle("T\u00ean");
                // Serial and password prefill from titleHint and bodyHint, the values stored by
                // the last accepted confirm.
                this.serialField = new TextField("S\u1ed1 ID", GameState.getInstance().titleHint, 24, 0);
                this.cardPasswordField = new TextField("M\u1eadt kh\u1ea9u", GameState.getInstance().bodyHint, 24, 0);
                this.okCommand = new Command("X\u00e1c nh\u1eadn", 4, 0);
                this.backCommand = new Command("Tr\u1edd v\u1ec1", 2, 1);
                append(this.serialField);
                append(this.cardPasswordField);
                addCommand(this.backCommand);
                addCommand(this.okCommand);
                break;
            case 19:
                // Prefilled from LoginScreen.newCharName, which an accepted confirm writes. Mode
                // 20 shows the same layout with an empty field.
                this.nameField = new TextField("T\u00ean\uff1a", LoginScreen.getInstance().newCharName, 30, 0);
                this.okCommand = new Command("X\u00e1c nh\u1eadn", 4, 0);
                this.backCommand = new Command("Tr\u1edd v\u1ec1", 2, 1);
                setTitle("T\u00ean");
                append(this.nameField);
                append("Nh\u1eadp bi\u1ec7t hi\u1ec7u c\u1ee7a b\u1ea1n, ch\u1ec9 bao g\u1ed3m ch\u1eef v\u00e0 s\u1ed1");
                addCommand(this.backCommand);
                addCommand(this.okCommand);
                break;
            case 20:
                this.nameField = new TextField("T\u00ean\uff1a", "", 30, 0);
                this.okCommand = new Command("X\u00e1c nh\u1eadn", 4, 0);
                this.backCommand = new Command("Tr\u1edd v\u1ec1", 2, 1);
                setTitle("T\u00ean");
                append(this.nameField);
                append("Nh\u1eadp bi\u1ec7t hi\u1ec7u c\u1ee7a b\u1ea1n, ch\u1ec9 bao g\u1ed3m ch\u1eef v\u00e0 s\u1ed1");
                addCommand(this.backCommand);
                addCommand(this.okCommand);
                break;
            case 21:
                setTitle(GameState.getInstance().chatFooter);
                // Slot fields are built only when chatBytes is non-empty, and chatLines must then
                // have at least as many entries. chatLines[i] is each field's label and
                // chatBytes[i] its maximum size. Example: chatBytes {6, 12} gives two fields
                // capped at 6 and 12 characters.
                if (GameState.getInstance().chatBytes != null && GameState.getInstance().chatBytes.length > 0) {
                    this.slotFields = new TextField[GameState.getInstance().chatBytes.length];
                    for (int i = 0; i < GameState.getInstance().chatBytes.length; i++) {
                        this.slotFields[i] = new TextField(GameState.getInstance().chatLines[i], "", GameState.getInstance().chatBytes[i], 0);
                        append(this.slotFields[i]);
                    }
                }
                this.okCommand = new Command("X\u00e1c nh\u1eadn", 4, 0);
                this.backCommand = new Command("Tr\u1edd v\u1ec1", 2, 1);
                append("Vui l\u00f2ng nh\u1eadp....");
                addCommand(this.backCommand);
                addCommand(this.okCommand);
                break;
            case 22:
                setTitle(this.topic);
                switch (this.accountMode) {
                    case 0:
                        String acctInit;
                        String pwdInit;
                        // Prefills come from GameState.startText and stopText only when both are
                        // set, otherwise from LoginScreen's stored account and password. An
                        // accepted confirm writes all four, so reopening shows the last accepted
                        // pair.
                        if (GameState.getInstance().startText == null || GameState.getInstance().stopText == null) {
                            acctInit = LoginScreen.getInstance().accountName;
                            pwdInit = LoginScreen.getInstance().password;
                        } else {
                            acctInit = GameState.getInstance().startText;
                            pwdInit = GameState.getInstance().stopText;
                        }
                        // Maximum size 11 matches the 6 to 11 character rule checked on confirm,
                        // so longer input cannot be typed.
                        this.accountField = new TextField("Nh\u1eadp t\u00e0i kho\u1ea3n: ", acctInit, 11, 0);
                        this.passwordField = new TextField("Nh\u1eadp m\u1eadt kh\u1ea9u: ", pwdInit, 11, 0);
                        append(this.accountField);
                        append(this.passwordField);
                        break;
                    case 1:
                        this.accountField = new TextField("Nh\u1eadp t\u00e0i kho\u1ea3n: ", "", 11, 0);
                        this.passwordField = new TextField("Nh\u1eadp m\u1eadt kh\u1ea9u: ", "", 11, 0);
                        this.confirmPasswordField = new TextField("X\u00e1c nh\u1eadn m\u1eadt kh\u1ea9u: ", "", 11, 0);
                        append(this.accountField);
                        append(this.passwordField);
                        append(this.confirmPasswordField);
                        append("B\u1ea1n n\u00ean s\u1eed d\u1ee5ng s\u1ed1 \u0111i\u1ec7n tho\u1ea1i di \u0111\u1ed9ng c\u1ee7a m\u00ecnh \u0111\u1ec3 \u0111\u0103ng k\u00fd m\u1eadt kh\u1ea9u t\u00e0i kho\u1ea3n v\u00e0 r\u00e0ng bu\u1ed9c \u0111i\u1ec7n tho\u1ea1i di \u0111\u1ed9ng k\u1ecbp th\u1eddi \u0111\u1ec3 \u0111\u1ea3m b\u1ea3o an to\u00e0n cho t\u00e0i kho\u1ea3n");
                        break;
                    case 2:
                        this.accountField = new TextField("Nh\u1eadp t\u00e0i kho\u1ea3n: ", LoginScreen.getInstance().accountName, 11, 0);
                        this.passwordField = new TextField("Nh\u1eadp m\u1eadt kh\u1ea9u: ", "", 11, 0);
                        // Constraint 3 is TextField.PHONENUMBER. Confirm requires exactly 11
                        // characters in each of the two phone fields.
                        this.phoneField = new TextField("Nh\u1eadp S\u0110T\uff1a", "", 11, 3);
                        this.confirmPhoneField = new TextField("X\u00e1c nh\u1eadn S\u0110T\uff1a", "", 11, 3);
                        append(this.accountField);
                        append(this.passwordField);
                        append(this.phoneField);
                        append(this.confirmPhoneField);
                        break;
                    case 3:
                        this.accountField = new TextField("Nh\u1eadp t\u00e0i kho\u1ea3n: ", "", 11, 0);
                        append(this.accountField);
                        append("\u0110i\u1ec7n tho\u1ea1i di \u0111\u1ed9ng ph\u1ea3i \u0111\u01b0\u1ee3c r\u00e0ng bu\u1ed9c tr\u01b0\u1edbc khi l\u1ea5y l\u1ea1i m\u1eadt kh\u1ea9u. Ch\u00fang t\u00f4i s\u1ebd g\u1eedi m\u1eadt kh\u1ea9u t\u00e0i kho\u1ea3n \u0111\u1ebfn \u0111i\u1ec7n tho\u1ea1i di \u0111\u1ed9ng b\u1ecb r\u00e0ng bu\u1ed9c c\u1ee7a b\u1ea1n d\u01b0\u1edbi d\u1ea1ng SMS. Ch\u00fac c\u00e1c b\u1ea1n ch\u01a1i game vui v\u1ebb!");
                        break;
                    case 4:
                        this.accountField = new TextField("Nh\u1eadp t\u00e0i kho\u1ea3n: ", LoginScreen.getInstance().accountName, 11, 0);
                        this.passwordField = new TextField("Nh\u1eadp m\u1eadt kh\u1ea9u c\u0169\uff1a", "", 11, 0);
                        this.newPasswordField = new TextField("Nh\u1eadp m\u1eadt kh\u1ea9u m\u1edbi\uff1a", "", 11, 0);
                        this.confirmNewPasswordField = new TextField("Nh\u1eadp l\u1ea1i m\u1eadt kh\u1ea9u m\u1edbi\uff1a", "", 11, 0);
                        append(this.accountField);
                        append(this.passwordField);
                        append(this.newPasswordField);
                        append(this.confirmNewPasswordField);
                        break;
                }
                // Back and OK are added after whichever sub-form was built. An accountMode outside
                // 0 to 4 leaves the form with only these two commands.
                this.okCommand = new Command("X\u00e1c nh\u1eadn", 4, 0);
                this.backCommand = new Command("Tr\u1edd v\u1ec1", 2, 1);
                addCommand(this.backCommand);
                addCommand(this.okCommand);
                break;
            case 40:
                // The recipient field is capped at 6 characters and is checked only when channel
                // index 0 is selected. Content starts from draft, which holds text saved before a
                // picker trip.
                this.nameField = new TextField("T\u00ean\uff1a", this.target, 6, 0);
                this.contentField = new TextField("N\u1ed9i dung\uff1a", this.draft, 100, 0);
                this.okCommand = new Command("X\u00e1c nh\u1eadn", 4, 0);
                this.backCommand = new Command("Tr\u1edd v\u1ec1", 2, 10);
                // extraCount counts the optional guild and party entries. optionLabels then holds
                // the four fixed hints plus zero, one or two more.
                byte extraCount = 0;
                if (!ClientConfig.guildName.equals("")) {
                    extraCount = (byte) (extraCount + 1);
                }
                if (ClientConfig.partyId != 0) {
                    extraCount = (byte) (extraCount + 1);
                }
                int i = 0;
                String[] optionLabels = new String[this.channelHints.length + extraCount];
                for (int i2 = 0; i2 < this.channelHints.length; i2++) {
                    optionLabels[i2] = this.channelHints[i2];
                }
                // The guild entry takes index 4 when present, and i becomes 1. The party entry
                // therefore lands at 4 without a guild and at 5 with one. Example: guildName set
                // and partyId non-zero give six labels, with guild at 4 and party at 5.
                if (!ClientConfig.guildName.equals("")) {
                    i = 0 + 1;
                    optionLabels[this.channelHints.length + 0] = "Bang-Ch\u1ec9 c\u00f3 ng\u01b0\u1eddi chung bang th\u1ea5y";
                }
                if (ClientConfig.partyId != 0) {
                    optionLabels[this.channelHints.length + i] = "\u0110\u1ed9i-Ch\u1ec9 c\u00f3 th\u00e0nh vi\u00ean trong \u0111\u1ed9i th\u1ea5y";
                }
                // ChoiceGroup type 1 is EXCLUSIVE, so exactly one channel is selected.
                this.choiceGroup = new ChoiceGroup("Ch\u1ecdn k\u00eanh\uff1a", 1, optionLabels, null);
                // mouseButton 5 prefers the party entry, at index 5 with a guild and 4 without,
                // and falls back to index 1. mouseButton 4 selects the guild entry at 4 only when
                // a guild exists. Otherwise screenMode, the code stored by the last send, is
                // mapped back to its option index; for example, code 1 gives index 2 and code 2
                // gives index 3.
                if (GameState.getInstance().mouseButton == 5) {
                    if (ClientConfig.partyId != 0) {
                        if (ClientConfig.guildName.length() > 0) {
                            this.choiceGroup.setSelectedIndex(5, true);
                        } else {
                            this.choiceGroup.setSelectedIndex(4, true);
                        }
                    } else {
                        this.choiceGroup.setSelectedIndex(1, true);
                    }
                } else if (GameState.getInstance().mouseButton == 4 && ClientConfig.guildName.length() > 0) {
                    this.choiceGroup.setSelectedIndex(4, true);
                } else {
                    switch (GameState.getInstance().screenMode) {
                        case 0:
                            this.choiceGroup.setSelectedIndex(0, true);
                            break;
                        case 1:
                            this.choiceGroup.setSelectedIndex(2, true);
                            break;
                        case 2:
                            this.choiceGroup.setSelectedIndex(3, true);
                            break;
                        // Code 3 is the code commandAction assigns to the party label. Without a
                        // party, selection falls back to index 1, whose hint maps to code 10.
                        case 3:
                            if (ClientConfig.partyId != 0) {
                                if (ClientConfig.guildName.length() > 0) {
                                    this.choiceGroup.setSelectedIndex(5, true);
                                } else {
                                    this.choiceGroup.setSelectedIndex(4, true);
                                }
                            } else {
                                this.choiceGroup.setSelectedIndex(1, true);
                            }
                            break;
                        // Code 4 is the guild label's code, found at index 4 whenever a guild
                        // entry exists.
                        case 4:
                            if (ClientConfig.guildName.length() > 0) {
                                this.choiceGroup.setSelectedIndex(4, true);
                            } else {
                                this.choiceGroup.setSelectedIndex(1, true);
                            }
                            break;
                        case 10:
                            this.choiceGroup.setSelectedIndex(1, true);
                            break;
                    }
                }
                // The title names the channel from channelNames. Code 10 is stored at index 5, so
                // it needs this separate branch.
                if (GameState.getInstance().screenMode == 10) {
                    setTitle(new StringBuffer("N\u1ed9i dung- - ").append(this.channelNames[5]).toString());
                } else {
                    setTitle(new StringBuffer("N\u1ed9i dung- - ").append(this.channelNames[GameState.getInstance().screenMode]).toString());
                }
                // Appending content, name and choice gives a form of size 3. The mode 40 error
                // paths compare against this size before deleting index 3.
                append(this.contentField);
                append(this.nameField);
                append(this.choiceGroup);
                this.sendItemCommand = new Command("Th\u00eam V.Ph\u1ea9m", 4, 2);
                addCommand(this.sendItemCommand);
                addCommand(this.backCommand);
                addCommand(this.okCommand);
                this.extraCommand = new Command("Th\u00eam icon", 4, 1);
                addCommand(this.extraCommand);
                // tagNames is read as pairs: even entries label the commands and odd entries are
                // the text to insert. Up to five pairs become commands with priorities 3 to 7, and
                // further pairs are ignored. Example: {"A","x","B","y"} gives commands "[A]" and
                // "[B]" that insert "x" and "y".
                if (InitGroupAe.tagNames != null) {
                    for (int i3 = 0; i3 < InitGroupAe.tagNames.length / 2; i3++) {
                        switch (i3) {
                            case 0:
                                this.tagCommand1 = new Command(new StringBuffer("[").append(InitGroupAe.tagNames[i3 << 1]).append("]")
                                        .toString(), 4, 3);
                                addCommand(this.tagCommand1);
                                break;
                            case 1:
                                this.tagCommand2 = new Command(new StringBuffer("[").append(InitGroupAe.tagNames[i3 << 1]).append("]")
                                        .toString(), 4, 4);
                                addCommand(this.tagCommand2);
                                break;
                            case 2:
                                this.tagCommand3 = new Command(new StringBuffer("[").append(InitGroupAe.tagNames[i3 << 1]).append("]")
                                        .toString(), 4, 5);
                                addCommand(this.tagCommand3);
                                break;
                            case 3:
                                this.tagCommand4 = new Command(new StringBuffer("[").append(InitGroupAe.tagNames[i3 << 1]).append("]")
                                        .toString(), 4, 6);
                                addCommand(this.tagCommand4);
                                break;
                            case 4:
                                this.tagCommand5 = new Command(new StringBuffer("[").append(InitGroupAe.tagNames[i3 << 1]).append("]")
                                        .toString(), 4, 7);
                                addCommand(this.tagCommand5);
                                break;
                        }
                    }
                }
                break;
            case 41:
                // Content up to 60 characters, prefilled from draft. target appears only in the
                // title and as the recipient of the send.
                this.contentField = new TextField("N\u1ed9i dung\uff1a", this.draft, 60, 0);
                this.okCommand = new Command("X\u00e1c nh\u1eadn", 4, 0);
                this.backCommand = new Command("Tr\u1edd v\u1ec1", 4, 10);
                this.sendItemCommand = new Command("Th\u00eam V.Ph\u1ea9m", 4, 2);
                this.extraCommand = new Command("Th\u00eam icon", 4, 1);
                setTitle(new StringBuffer("N\u1ed9i dung- - ").append(this.target).toString());
                append(this.contentField);
                addCommand(this.okCommand);
                addCommand(this.backCommand);
                addCommand(this.extraCommand);
                addCommand(this.sendItemCommand);
                break;
            case 44:
                setTitle("Chat th\u1ebf gi\u1edbi");
                // One field of up to 60 characters prefilled from draft. Confirm sends the trimmed
                // text through PacketSender.sendTypeText.
                this.contentField = new TextField("", this.draft, 60, 0);
                append(this.contentField);
                append("K\u00eanh\uff1aTh\u1ebf gi\u1edbi\nChat th\u1ebf gi\u1edbi c\u00e1ch nhau 5s");
                this.okCommand = new Command("G\u1eedi", 4, 0);
                this.backCommand = new Command("Tr\u1edd v\u1ec1", 2, 2);
                addCommand(this.okCommand);
                addCommand(this.backCommand);
                this.extraCommand = new Command("Th\u00eam icon", 4, 1);
                addCommand(this.extraCommand);
                break;
        }
        // Registered after the switch, so the listener is set for every code, including codes with
        // no case.
        setCommandListener(this);
    }

    /**
     * Strips the previous mode's items and commands so a new mode shows no leftovers. Each block
     * has its own try, so a failure while removing items does not skip command removal.
     */
    private void clearForm() {
        try {
            // Deletes from the last index down so the indices of the remaining items stay valid.
            // An empty form starts at -1 and the loop does not run.
            for (byte i = (byte) (size() - 1); i >= 0; i--) {
                delete(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Commands from earlier modes are still referenced by these fields unless
            // releaseFields nulled them, so removing by field reference detaches them.
            removeCommand(this.okCommand);
            removeCommand(this.backCommand);
            removeCommand(this.extraCommand);
            removeCommand(null);
            removeCommand(this.sendItemCommand);
            removeCommand(this.tagCommand1);
            removeCommand(this.tagCommand2);
            removeCommand(this.tagCommand3);
            removeCommand(this.tagCommand4);
            removeCommand(this.tagCommand5);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public final void commandAction(Command cmd, Displayable d) {
        setTicker(null);
        try {
            switch (this.mode) {
                case -102:
                    // With ready set, back clears messageList and leaves. It then redraws the
                    // dialog's title, sends the dialogId again, reopens MenuScreen menu 1 and
                    // resets ready. Without ready, it only calls sendCommands.
                    if (cmd == this.backCommand) {
                        if (MenuScreen.getInstance().ready) {
                            MenuScreen.getInstance().popMenu();
                            GameState.getInstance().messageList = null;
                            goBack();
                            String item = GameState.getInstance().dialogView.getTitle();
                            MenuScreen.getInstance().fitText(item, GameState.getInstance().dialogView.index);
                            GameScreen.getInstance().setPanelOpen(true);
                            PacketSender.getInstance();
                            PacketSender.sendInt(GameState.getInstance().dialogView.dialogId);
                            MenuScreen.getInstance().showMenu((byte) 1, "Quản lý thư");
                            MenuScreen.getInstance().ready = false;
                            break;
                        } else {
                            MenuScreen.getInstance().sendCommands();
                            break;
                        }
                    } else if (cmd == this.okCommand) {
                        // Name checks run in order: non-null, no ASCII space or U+3000 ideographic
                        // space, trimmed length at least chatState, not equal to
                        // ClientConfig.nickname, and trimmed length at most chatMode. Example with
                        // chatState 2 and chatMode 6: "a" is rejected, "abc" passes, and a
                        // 7-character name matches no branch, so nothing happens.
                        if (this.nameField.getString() == null) {
                            showError("Bi\u1ec7t danh kh\u00f4ng th\u1ec3 \u0111\u1ec3 tr\u1ed1ng");
                        } else if (this.nameField.getString().trim().indexOf(" ") == -1 && this.nameField.getString().trim().indexOf("\u3000") == -1) {
                            // The trimmed length is cast to byte. The field's maximum size of 30
                            // keeps it well within range.
                            byte nLength = (byte) this.nameField.getString().trim().length();
                            if (nLength <= GameState.getInstance().chatState - 1) {
                                this.nameField.setString("");
                                showError(new StringBuffer("\u0110\u00e3 th\u00eam t\u1ed1i \u0111a").append(GameState.getInstance().chatState).append("Tr\u1ea3 v\u1ec1").toString());
                            } else if (this.nameField.getString().equals(ClientConfig.nickname)) {
                                this.nameField.setString("");
                                showError("Bi\u1ec7t danh kh\u00f4ng th\u1ec3 l\u00e0 ch\u00ednh m\u00ecnh");
                            } else if (nLength <= GameState.getInstance().chatMode) {
                                String playerName = this.nameField.getString().trim();
                                String iconId = "";
                                if (this.titleField.getString() != null) {
                                    iconId = this.titleField.getString().trim();
                                }
                                String content = "";
                                if (this.contentField.getString() != null) {
                                    content = this.contentField.getString().trim();
                                }
                                // Only runs while a dialog is open. The last UnitDef in
                                // messageList describes the current step.
                                if (GameState.getInstance().dialogView != null) {
                                    byte index = (byte) GameState.getInstance().messageList.size();
                                    UnitDef slot = (UnitDef) GameState.getInstance().messageList.elementAt(index - 1);
                                    short tier;
                                    // Kinds 10 and 11 take the tier from MenuScreen's cursor;
                                    // every other kind uses GameState.tierIndex.
                                    if (slot.kind == 10 || slot.kind == 11) {
                                        tier = MenuScreen.getInstance().getCursorIndex();
                                    } else {
                                        tier = (short) GameState.getInstance().tierIndex;
                                    }
                                    // While the slot has children for this tier and comboState + 1
                                    // is below their count, the next child's title and kind open
                                    // another dialog and comboState advances. The name is sent
                                    // only after the last step. Example: with three children,
                                    // comboState 1 shows child 1 and moves to 2; at 2 the send
                                    // branch runs.
                                    if (slot != null && slot.children != null && slot.children[tier] != null && GameState.getInstance().comboState + 1 < slot.children[tier].length) {
                                        GameState.getInstance().chatTitle = playerName;
                                        String caption = slot.children[tier][GameState.getInstance().comboState].title;
                                        byte type = slot.children[tier][GameState.getInstance().comboState].kind;
                                        MenuScreen.getInstance().showDialog(caption, 0, tier, type, 0);
                                        GameState.getInstance().comboState++;
                                    } else {
                                        // With exactly one messageList entry the value is
                                        // values[tier]; otherwise it is the slot's count.
                                        int value = index == 1 ? slot.values[tier] : slot.count;
                                        byte tierIndex = slot.tier;
                                        int dialogId = GameState.getInstance().dialogView.dialogId;
                                        // Picks one of four sends. A craftTable entry sends its
                                        // saveVersion with quantity comboCount, 0 being sent as 1,
                                        // and uses its cityName as the title when the title field
                                        // is null. Kind 10 sends only the name. A non-zero
                                        // comboCount sends an item entry with a fixed default
                                        // title. Otherwise the cursor index is sent with the name.
                                        if (GameState.getInstance().craftTable != null) {
                                            PlayerSave clonedPlayer = (PlayerSave) GameState.getInstance().craftTable.get(new Integer(GameState.getInstance().animator.nextId()));
                                            if (this.titleField.getString() == null) {
                                                iconId = clonedPlayer.cityName;
                                            }
                                            PacketSender.getInstance();
                                            PacketSender.sendEntry(dialogId, tierIndex, value, (byte) 0, GameState.getInstance().animator.nextId(), clonedPlayer.saveVersion, GameState.getInstance().comboCount == 0 ? 1 : GameState.getInstance().comboCount, playerName, iconId, content);
                                        } else if (slot.kind == 10) {
                                            PacketSender.getInstance();
                                            PacketSender.sendEntryText(dialogId, tierIndex, value, playerName);
                                        } else if (GameState.getInstance().comboCount != 0) {
                                            if (this.titleField.getString() == null) {
                                                iconId = "S\u00f2";
                                            }
                                            PacketSender.getInstance();
                                            PacketSender.sendItemEntry(dialogId, tierIndex, value, (byte) 3, GameState.getInstance().comboCount, playerName, iconId, content);
                                        } else {
                                            PacketSender.getInstance();
                                            PacketSender.sendNamedEntry(dialogId, tierIndex, value, (byte) MenuScreen.getInstance().getCursorIndex(), playerName);
                                        }
                                        GameScreen.getInstance().setPanelOpen(true);
                                    }
                                }
                                // Runs after any accepted name, whether or not a dialog was open:
                                // ready is reset, MenuScreen is refreshed and the form closes.
                                MenuScreen.getInstance().ready = false;
                                MenuScreen.getInstance().sendCommands();
                                goBack();
                            }
                        } else {
                            showError("N\u1ed9i dung kh\u00f4ng \u0111\u01b0\u1ee3c ch\u1ee9a kho\u1ea3ng tr\u1eafng");
                        }
                    } else if (cmd == this.sendItemCommand) {
                        // Send-item moves MenuScreen's cursor to 0, sends the dialogId with the
                        // fixed values 1 and 800001, and sets ready so openNameInput rebuilds mode
                        // -102. openMainScreen keeps this instance, so the typed fields survive.
                        GameState.getInstance().screenTier = 1;
                        MenuScreen.getInstance().cursor.select((byte) 0);
                        int id = GameState.getInstance().dialogView.dialogId;
                        PacketSender.getInstance().sendCheckedInt(id, (byte) 1, 800001);
                        MenuScreen.getInstance().ready = true;
                        openMainScreen();
                    }
                    return;
                case -101:
                    if (cmd == this.backCommand) {
                        goBack();
                    } else if (cmd == this.okCommand) {
                        // An empty or space-only shop name trims to length 0 and shows an error.
                        byte nLength2 = (byte) this.nameField.getString().trim().length();
                        if (nLength2 <= 0) {
                            this.nameField.setString("");
                            showError("T\u00ean c\u1eeda h\u00e0ng kh\u00f4ng \u0111\u01b0\u1ee3c \u0111\u1ec3 tr\u1ed1ng");
                        } else {
                            MenuScreen.getInstance().caption = this.nameField.getString().trim();
                            goBack();
                        }
                        return;
                    }
                    return;
                case -100:
                    if (cmd != this.backCommand) {
                        if (cmd == this.okCommand) {
                            // Runs the same checks as mode -102 except the null check, and sends
                            // empty title and body strings. When craftTable is set, the lookup key
                            // and id come from MenuScreen.getDrawOffset instead of
                            // animator.nextId.
                            if (this.nameField.getString().indexOf(" ") != -1 || this.nameField.getString().indexOf("\u3000") != -1) {
                                showError("N\u1ed9i dung kh\u00f4ng \u0111\u01b0\u1ee3c ch\u1ee9a kho\u1ea3ng tr\u1eafng");
                                return;
                            } else {
                                byte nLength3 = (byte) this.nameField.getString().trim().length();
                                if (nLength3 <= GameState.getInstance().chatState - 1) {
                                    this.nameField.setString("");
                                    showError(new StringBuffer("\u0110\u00e3 th\u00eam t\u1ed1i \u0111a").append(GameState.getInstance().chatState).append("Tr\u1ea3 v\u1ec1").toString());
                                } else if (this.nameField.getString().equals(ClientConfig.nickname)) {
                                    this.nameField.setString("");
                                    showError("Bi\u1ec7t danh kh\u00f4ng th\u1ec3 l\u00e0 ch\u00ednh m\u00ecnh");
                                } else if (nLength3 <= GameState.getInstance().chatMode) {
                                    String playerName2 = this.nameField.getString().trim();
                                    if (GameState.getInstance().dialogView != null) {
                                        byte index2 = (byte) GameState.getInstance().messageList.size();
                                        UnitDef slot2 = (UnitDef) GameState.getInstance().messageList.elementAt(index2 - 1);
                                        short tier2;
                                        if (slot2.kind == 10 || slot2.kind == 11) {
                                            tier2 = MenuScreen.getInstance().getCursorIndex();
                                        } else {
                                            tier2 = (short) GameState.getInstance().tierIndex;
                                        }
                                        if (slot2 != null && slot2.children != null && slot2.children[tier2] != null && GameState.getInstance().comboState + 1 < slot2.children[tier2].length) {
                                            GameState.getInstance().chatTitle = playerName2;
                                            String caption2 = slot2.children[tier2][GameState.getInstance().comboState].title;
                                            byte type2 = slot2.children[tier2][GameState.getInstance().comboState].kind;
                                            MenuScreen.getInstance().showDialog(caption2, 0, tier2, type2, 0);
                                            GameState.getInstance().comboState++;
                                        } else {
                                            if (index2 == 1) {
                                                int[] values = slot2.values;
                                            } else {
                                                int count = slot2.count;
                                            }
                                            byte tierIndex2 = slot2.tier;
                                            int dialogId2 = GameState.getInstance().dialogView.dialogId;
                                            if (GameState.getInstance().craftTable != null) {
                                                PlayerSave clonedPlayer2 = (PlayerSave) GameState.getInstance().craftTable.get(new Integer(MenuScreen.getInstance().getDrawOffset()));
                                                PacketSender.getInstance();
                                                PacketSender.sendEntry(dialogId2, tierIndex2, dialogId2, (byte) 0, MenuScreen.getInstance().getDrawOffset(), clonedPlayer2.saveVersion, GameState.getInstance().comboCount == 0 ? 1 : GameState.getInstance().comboCount, playerName2, "", "");
                                            } else if (slot2.kind == 10) {
                                                PacketSender.getInstance();
                                                PacketSender.sendEntryText(dialogId2, tierIndex2, dialogId2, playerName2);
                                            } else if (GameState.getInstance().comboCount != 0) {
                                                PacketSender.getInstance();
                                                PacketSender.sendItemEntry(dialogId2, tierIndex2, dialogId2, (byte) MenuScreen.getInstance().getCursorIndex(), GameState.getInstance().comboCount, playerName2, "", "");
                                            } else {
                                                PacketSender.getInstance();
                                                PacketSender.sendNamedEntry(dialogId2, tierIndex2, dialogId2, (byte) MenuScreen.getInstance().getCursorIndex(), playerName2);
                                            }
                                            GameScreen.getInstance().setPanelOpen(true);
                                        }
                                    }
                                    // Leaves only when every check passed. A rejected name keeps
                                    // the form open, showing the ticker.
                                    goBack();
                                }
                            }
                        }
                        return;
                    }
                    // Back leaves without sending anything.
                    goBack();
                    return;
                case -71:
                    if (cmd == this.backCommand) {
                        goBack();
                    } else if (cmd == this.okCommand) {
                        // Empty or space-only text shows an error and keeps the form open.
                        // Otherwise target and the trimmed text are sent.
                        if (this.contentField.getString().trim().length() <= 0) {
                            showError("N\u1ed9i dung kh\u00f4ng th\u1ec3 \u0111\u1ec3 tr\u1ed1ng");
                        } else {
                            PacketSender.getInstance();
                            PacketSender.sendDataPair(this.target, this.contentField.getString().trim());
                            goBack();
                        }
                        return;
                    }
                    return;
                case -70:
                    if (cmd == this.backCommand) {
                        goBack();
                    } else if (cmd == this.okCommand) {
                        if (this.contentField.getString().trim().length() <= 0) {
                            showError("N\u1ed9i dung kh\u00f4ng th\u1ec3 \u0111\u1ec3 tr\u1ed1ng");
                        } else {
                            PacketSender.getInstance();
                            // The category byte is the popup index plus one, so the first category
                            // is sent as 1. This text is sent untrimmed.
                            PacketSender.sendTypeString((byte) (this.choiceGroup.getSelectedIndex() + 1), this.contentField.getString());
                            goBack();
                        }
                        return;
                    }
                    return;
                case -66:
                    if (cmd == this.backCommand) {
                        goBack();
                    } else {
                        // Any command except back sends, even when the trimmed name is empty.
                        PacketSender.getInstance();
                        PacketSender.sendDataPair(Assets.petName, this.contentField.getString().trim());
                        goBack();
                    }
                    return;
                case -48:
                    // The caret is saved before dispatch so a later insertTag inserts at the
                    // user's position.
                    this.caretPos = this.contentField.getCaretPosition();
                    if (cmd == this.backCommand) {
                        goBack();
                    } else if (cmd != this.extraCommand) {
                        if (cmd == this.okCommand) {
                            String title = this.nameField.getString().trim();
                            String body = this.contentField.getString().trim();
                            // An empty name resets the phrase row to a placeholder with an empty
                            // body and leaves. A 1-character name or an empty body shows an error
                            // instead. Example: name "ab" with body "hi" stores the row ("ab",
                            // "hi").
                            if (title.length() <= 0) {
                                MenuScreen.getInstance().setRow("C\u00e2u n\u00f3i th\u01b0\u1eddng d\u00f9ng(Ch\u01b0a s\u1eed d\u1ee5ng)", "");
                                goBack();
                                return;
                            } else if (title.length() < 2) {
                                showError("T\u00ean t\u1eeb 2 - 4 k\u00fd t\u1ef1");
                                return;
                            } else if (body.length() <= 0) {
                                showError("N\u1ed9i dung kh\u00f4ng th\u1ec3 \u0111\u1ec3 tr\u1ed1ng");
                                return;
                            } else {
                                MenuScreen.getInstance().setRow(title, body);
                                goBack();
                            }
                        }
                    } else {
                        // Icon picker: the text is saved to draft and GameScreen shows screen 11
                        // without goBack, so this instance, draft and caretPos remain for
                        // insertTag.
                        this.draft = this.contentField.getString();
                        ScreenManager.getInstance();
                        ScreenManager.show(GameScreen.getInstance());
                        ScreenManager.getInstance().showScreen((byte) 11);
                        Painter.getInstance().refresh();
                        return;
                    }
                    return;
                case -42:
                    if (cmd == this.backCommand) {
                        // messageList is cleared before goBack, and dialogView is read afterwards,
                        // so dialogView must still be set. The remaining steps refresh MenuScreen
                        // as in mode -102's back.
                        GameState.getInstance().messageList = null;
                        goBack();
                        String item2 = GameState.getInstance().dialogView.getTitle();
                        MenuScreen.getInstance().fitText(item2, GameState.getInstance().dialogView.index);
                        PacketSender.getInstance();
                        PacketSender.sendInt(GameState.getInstance().dialogView.dialogId);
                        MenuScreen.getInstance().showMenu((byte) 1, "Quản lý thư");
                        MenuScreen.getInstance().ready = false;
                    } else if (cmd == this.okCommand) {
                        // The name must be non-null and at least 2 trimmed characters. A null
                        // title or content passes the next checks; a non-null one must be
                        // non-empty after trimming.
                        if (this.nameField.getString() == null) {
                            showError("Bi\u1ec7t danh kh\u00f4ng th\u1ec3 \u0111\u1ec3 tr\u1ed1ng");
                        } else if (this.nameField.getString() != null && this.nameField.getString().trim().length() <= 1) {
                            this.nameField.setString("");
                            showError("Bi\u1ec7t danh ph\u1ea3i h\u01a1n 2 k\u00fd t\u1ef1");
                        } else if (this.titleField.getString() == null || this.titleField.getString().trim().length() > 0) {
                            if (this.contentField.getString() == null || this.contentField.getString().trim().length() > 0) {
                                byte index3 = (byte) GameState.getInstance().messageList.size();
                                UnitDef slot3 = (UnitDef) GameState.getInstance().messageList.elementAt(index3 - 1);
                                short tier3;
                                if (slot3.kind == 10 || slot3.kind == 11) {
                                    tier3 = MenuScreen.getInstance().getCursorIndex();
                                } else {
                                    tier3 = (short) GameState.getInstance().tierIndex;
                                }
                                // The value follows the -102 rule: values[tier] with one
                                // messageList entry, count otherwise. The three field texts are
                                // sent untrimmed with the fixed bytes 20 and 5.
                                int value3 = index3 == 1 ? slot3.values[tier3] : slot3.count;
                                int dialogId3 = GameState.getInstance().dialogView.dialogId;
                                PacketSender.getInstance();
                                PacketSender.sendThreeNames(dialogId3, (byte) 20, value3, (byte) 5, this.nameField.getString(), this.titleField.getString(), this.contentField.getString());
                                GameState.getInstance().screenTier = 0;
                                MenuScreen.getInstance().sendCommands();
                                goBack();
                                MenuScreen.getInstance().ready = false;
                            } else {
                                showError("N\u1ed9i dung kh\u00f4ng th\u1ec3 \u0111\u1ec3 tr\u1ed1ng");
                            }
                        } else {
                            showError("Ch\u1ee7 \u0111\u1ec1 kh\u00f4ng th\u1ec3 \u0111\u1ec3 tr\u1ed1ng");
                        }
                    } else if (cmd == this.sendItemCommand) {
                        // Same send-item flow as mode -102, except that MenuScreen.selectedNo is
                        // reset to 0 first and the cursor moves to it.
                        GameState.getInstance().screenTier = 0;
                        MenuScreen.getInstance().selectedNo = 0;
                        MenuScreen.getInstance().cursor.select(MenuScreen.getInstance().selectedNo);
                        int id2 = GameState.getInstance().dialogView.dialogId;
                        PacketSender.getInstance().sendCheckedInt(id2, (byte) 1, 800001);
                        MenuScreen.getInstance().ready = true;
                        openMainScreen();
                    }
                    return;
                case -37:
                    if (cmd == this.backCommand) {
                        goBack();
                    } else if (cmd == this.okCommand) {
                        // The checks use trimmed lengths, but the packet carries the raw field
                        // texts. screenTier is reset to 0 after sending.
                        if (this.nameField.getString().trim().length() <= 1) {
                            this.nameField.setString("");
                            showError("Bi\u1ec7t danh ph\u1ea3i h\u01a1n 2 k\u00fd t\u1ef1");
                        } else if (this.titleField.getString().trim().length() <= 0) {
                            showError("Ch\u1ee7 \u0111\u1ec1 kh\u00f4ng th\u1ec3 \u0111\u1ec3 tr\u1ed1ng");
                        } else if (this.contentField.getString().trim().length() <= 0) {
                            showError("N\u1ed9i dung kh\u00f4ng th\u1ec3 \u0111\u1ec3 tr\u1ed1ng");
                        } else {
                            PacketSender.getInstance();
                            PacketSender.sendStringTriple(this.nameField.getString(), this.titleField.getString(), this.contentField.getString());
                            GameState.getInstance().screenTier = 0;
                            MenuScreen.getInstance().sendCommands();
                            goBack();
                        }
                        return;
                    }
                    return;
                case -23:
                    if (cmd == this.backCommand) {
                        goBack();
                    } else if (cmd == this.okCommand) {
                        byte nLength4 = (byte) this.nameField.getString().trim().length();
                        if (nLength4 <= 0) {
                            this.nameField.setString("");
                            showError("Bi\u1ec7t danh kh\u00f4ng th\u1ec3 \u0111\u1ec3 tr\u1ed1ng");
                        } else {
                            // The accepted name is kept in footerHint for the next prefill. If
                            // GameScreen has no object layer yet, screens 4 and 3 are loaded
                            // before menu -24 opens.
                            GameState.getInstance().footerHint = this.nameField.getString().trim();
                            if (GameScreen.getInstance().objectLayer == null) {
                                ScreenManager.getInstance().loadScreen(4);
                                ScreenManager.getInstance().showScreen((byte) 3);
                            }
                            MenuScreen.getInstance().showMenu((byte) -24, "N\u1ea1p ti\u1ec1n cho ng\u01b0\u1eddi kh\u00e1c");
                            goBack();
                        }
                        return;
                    }
                    return;
                case -19:
                    if (cmd == this.backCommand) {
                        goBack();
                    } else if (cmd == this.okCommand) {
                        byte nLength5 = (byte) this.serialField.getString().trim().length();
                        byte passwordLength = (byte) this.cardPasswordField.getString().trim().length();
                        // If either field is empty, both are cleared and an error shows. Otherwise
                        // both trimmed values go to titleHint and bodyHint and menu -20 opens.
                        if (nLength5 <= 0 || passwordLength <= 0) {
                            this.serialField.setString("");
                            this.cardPasswordField.setString("");
                            showError("Seri, m\u00e3 kh\u00f4ng th\u1ec3 tr\u1ed1ng");
                        } else {
                            GameState.getInstance().titleHint = this.serialField.getString().trim();
                            GameState.getInstance().bodyHint = this.cardPasswordField.getString().trim();
                            if (GameScreen.getInstance().objectLayer == null) {
                                ScreenManager.getInstance().showScreen((byte) 3);
                            }
                            MenuScreen.getInstance().showMenu((byte) -20, "X.Nh\u1eadn th\u1ebb n\u1ea1p");
                            goBack();
                        }
                        return;
                    }
                    return;
                case 19:
                    if (cmd == this.backCommand) {
                        goBack();
                    } else if (cmd == this.okCommand) {
                        // Rules: no ASCII or ideographic space, at least 2 trimmed characters, not
                        // the player's nickname when GameConfig.nameCheckFlag is 1, and at most 6
                        // characters. A 7-character name matches no branch, so the form stays open
                        // without a message.
                        if (this.nameField.getString().indexOf(" ") != -1 || this.nameField.getString().indexOf("\u3000") != -1) {
                            showError("Bi\u1ec7t danh kh\u00f4ng ch\u1ee9 kho\u1ea3ng tr\u1eafng");
                            return;
                        } else {
                            byte nLength6 = (byte) this.nameField.getString().trim().length();
                            if (nLength6 <= 1) {
                                this.nameField.setString("");
                                showError("Bi\u1ec7t danh ph\u1ea3i h\u01a1n 2 k\u00fd t\u1ef1");
                            } else if (GameConfig.nameCheckFlag == 1 && this.nameField.getString().equals(ClientConfig.nickname)) {
                                this.nameField.setString("");
                                showError("Bi\u1ec7t danh kh\u00f4ng th\u1ec3 l\u00e0 ch\u00ednh m\u00ecnh");
                            } else if (nLength6 <= 6) {
                                String playerName4 = this.nameField.getString().trim();
                                // goBack runs before buildRaceInfo, so LoginScreen rebuilds with
                                // the new name and field selection 1 already stored.
                                LoginScreen.getInstance().newCharName = playerName4;
                                LoginScreen.getInstance().selectedField = (byte) 1;
                                goBack();
                                LoginScreen.getInstance().buildRaceInfo();
                            }
                        }
                    }
                    return;
                case 20:
                    if (cmd == this.backCommand) {
                        goBack();
                    } else if (cmd == this.okCommand) {
                        // Same checks as mode 19; only what happens to an accepted name differs.
                        if (this.nameField.getString().indexOf(" ") != -1 || this.nameField.getString().indexOf("\u3000") != -1) {
                            showError("Bi\u1ec7t danh kh\u00f4ng ch\u1ee9 kho\u1ea3ng tr\u1eafng");
                        } else {
                            byte nLength7 = (byte) this.nameField.getString().trim().length();
                            if (nLength7 <= 1) {
                                this.nameField.setString("");
                                showError("Bi\u1ec7t danh ph\u1ea3i h\u01a1n 2 k\u00fd t\u1ef1");
                            } else if (GameConfig.nameCheckFlag == 1 && this.nameField.getString().equals(ClientConfig.nickname)) {
                                this.nameField.setString("");
                                showError("Bi\u1ec7t danh kh\u00f4ng th\u1ec3 l\u00e0 ch\u00ednh m\u00ecnh");
                            } else if (nLength7 <= 6) {
                                String playerName5 = this.nameField.getString().trim();
                                // Sends only when GameScreen has an object layer, choosing the
                                // packet by MenuScreen.getType(). -50 sends a typed text with 1;
                                // -33, -32 and -31 send options 3, 2 and 1 under type 2; 34 and 35
                                // have their own sends. Other types send nothing, and the form
                                // closes either way.
                                if (GameScreen.getInstance().objectLayer != null) {
                                    switch (MenuScreen.getInstance().getType()) {
                                        case -50:
                                            PacketSender.getInstance();
                                            PacketSender.sendTypedText((byte) 1, playerName5);
                                            break;
                                        case -33:
                                            PacketSender.getInstance();
                                            PacketSender.sendTypeOptString((byte) 2, (byte) 3, playerName5);
                                            break;
                                        case -32:
                                            PacketSender.getInstance();
                                            PacketSender.sendTypeOptString((byte) 2, (byte) 2, playerName5);
                                            break;
                                        case -31:
                                            PacketSender.getInstance();
                                            PacketSender.sendTypeOptString((byte) 2, (byte) 1, playerName5);
                                            break;
                                        case 34:
                                            PacketSender.getInstance();
                                            PacketSender.sendType2Text(playerName5);
                                            break;
                                        case 35:
                                            PacketSender.getInstance();
                                            PacketSender.sendTextType1(playerName5);
                                            break;
                                    }
                                }
                                goBack();
                            }
                        }
                    }
                    return;
                case 21:
                    if (cmd == this.backCommand) {
                        // Back pops the last messageList entry before leaving.
                        int index4 = GameState.getInstance().messageList.size();
                        GameState.getInstance().messageList.removeElementAt(index4 - 1);
                        goBack();
                    } else if (cmd == this.okCommand) {
                        boolean ok = true;
                        if (GameState.getInstance().chatBytes != null && GameState.getInstance().chatBytes.length > 0) {
                            int arrayLength = GameState.getInstance().chatBytes.length;
                            if (arrayLength > 0) {
                                // chatLines gets a new array that receives the entered values,
                                // replacing the labels used to build the fields. The loop stops at
                                // the first slot that is empty or longer than its chatBytes limit,
                                // and then nothing is sent. Example: limits {6, 12} with entries
                                // "abc" and "" stop at slot 1.
                                GameState.getInstance().chatLines = new String[arrayLength];
                                for (int j = 0; j < arrayLength; j++) {
                                    byte length = (byte) this.slotFields[j].getString().trim().length();
                                    if (length <= 0 || length > GameState.getInstance().chatBytes[j]) {
                                        ok = false;
                                        showError("N\u1ed9i dung kh\u00f4ng th\u1ec3 \u0111\u1ec3 tr\u1ed1ng");
                                        break;
                                    } else {
                                        GameState.getInstance().chatLines[j] = this.slotFields[j].getString().trim();
                                    }
                                }
                            }
                            if (ok) {
                                // frameCounter is narrowed to short. The last messageList entry
                                // supplies tier and count and is removed once the packet is sent.
                                short frame = (short) GameState.getInstance().frameCounter;
                                int index5 = GameState.getInstance().messageList.size();
                                UnitDef slot4 = (UnitDef) GameState.getInstance().messageList.elementAt(index5 - 1);
                                PacketSender.getInstance();
                                PacketSender.sendStringArray(frame, slot4.tier, slot4.count, GameState.getInstance().chatLines);
                                GameState.getInstance().messageList.removeElementAt(index5 - 1);
                                goBack();
                            }
                        }
                    }
                    return;
                case 22:
                    if (cmd == this.backCommand) {
                        goBack();
                        // When isLineLocked is set and InitGroupAe.groupId exists, back opens the
                        // panel and sends a name-byte packet with 2. The flag is cleared whether
                        // or not groupId exists, and sub-form 0 also moves LoginScreen's cursor to
                        // 3.
                        if (GameState.getInstance().isLineLocked) {
                            if (InitGroupAe.groupId != null) {
                                GameScreen.getInstance().setPanelOpen(true);
                                PacketSender.getInstance().sendNameByte(InitGroupAe.groupId, InitGroupAe.groupKey, (byte) 2);
                                PacketSender.getInstance();
                                String[][] resourceTable = ResourceTable.resourceTable;
                            }
                            GameState.getInstance().isLineLocked = false;
                        }
                        if (this.accountMode == 0) {
                            LoginScreen.getInstance().cursor = (byte) 3;
                        }
                    } else if (cmd == this.okCommand) {
                        switch (this.accountMode) {
                            case 0:
                                // Each sub-form first rejects ASCII or ideographic spaces inside
                                // its trimmed values. It then requires lengths of 6 to 11 and
                                // passes each string through AppLauncher.isAlnumOnly, where a true
                                // result rejects that string.
                                if (this.accountField.getString().trim().indexOf(" ") == -1
                                        && this.accountField.getString().trim().indexOf("\u3000") == -1
                                        && this.passwordField.getString().trim().indexOf(" ") == -1
                                        && this.passwordField.getString().trim().indexOf("\u3000") == -1) {
                                    byte len1 = (byte) this.accountField.getString().trim().length();
                                    byte len2 = (byte) this.passwordField.getString().trim().length();
                                    String accountName = this.accountField.getString().trim();
                                    String password = this.passwordField.getString().trim();
                                    if (len1 < 6 || len1 > 11 || len2 < 6 || len2 > 11) {
                                        showError("T\u00e0i kho\u1ea3n, m\u1eadt kh\u1ea9u ch\u1ec9 t\u1eeb 6-11 k\u00fd t\u1ef1");
                                    } else if (AppLauncher.isAlnumOnly(accountName)) {
                                        showError("T\u00e0i kho\u1ea3n ch\u1ec9 ch\u1ee9a ch\u1eef v\u00e0 s\u1ed1");
                                    } else if (AppLauncher.isAlnumOnly(password)) {
                                        showError("M\u1eadt kh\u1ea9u ch\u1ec9 ch\u1ee9a ch\u1eef v\u00e0 s\u1ed1");
                                    } else {
                                        // startText and stopText become the prefills of the next
                                        // sub-form 0. LoginScreen keeps the same account and
                                        // password pair.
                                        GameState.getInstance().startText = accountName;
                                        GameState.getInstance().stopText = password;
                                        LoginScreen.getInstance().accountName = accountName;
                                        LoginScreen.getInstance().password = password;
                                        goBack();
                                        LoginScreen.getInstance().cursor = (byte) 3;
                                    }
                                    return;
                                } else {
                                    showError("T\u00e0i kho\u1ea3n, m\u1eadt kh\u1ea9u kh\u00f4ng th\u1ec3 \u0111\u1ec3 tr\u1ed1ng");
                                    return;
                                }
                            case 1:
                                if (this.accountField.getString().trim().indexOf(" ") == -1
                                        && this.accountField.getString().trim().indexOf("\u3000") == -1
                                        && this.passwordField.getString().trim().indexOf(" ") == -1
                                        && this.passwordField.getString().trim().indexOf("\u3000") == -1) {
                                    byte len3 = (byte) this.accountField.getString().trim().length();
                                    byte len4 = (byte) this.passwordField.getString().trim().length();
                                    byte len5 = (byte) this.confirmPasswordField.getString().trim().length();
                                    String accountName2 = this.accountField.getString().trim();
                                    String password2 = this.passwordField.getString().trim();
                                    String confirmPassword = this.confirmPasswordField.getString().trim();
                                    if (len3 < 6 || len3 > 11 || len4 < 6 || len4 > 11) {
                                        showError("T\u00e0i kho\u1ea3n, m\u1eadt kh\u1ea9u ch\u1ec9 t\u1eeb 6-11 k\u00fd t\u1ef1");
                                    } else if (AppLauncher.isAlnumOnly(accountName2)) {
                                        showError("T\u00e0i kho\u1ea3n ch\u1ec9 ch\u1ee9a ch\u1eef v\u00e0 s\u1ed1");
                                    } else if (AppLauncher.isAlnumOnly(password2) || AppLauncher.isAlnumOnly(confirmPassword)) {
                                        showError("M\u1eadt kh\u1ea9u ch\u1ec9 ch\u1ee9a ch\u1eef v\u00e0 s\u1ed1");
                                    } else if (len4 == len5 && password2.equals(confirmPassword)) {
                                        LoginScreen.getInstance().accountName = accountName2;
                                        LoginScreen.getInstance().password = password2;
                                        goBack();
                                        GameScreen.getInstance().setPanelOpen(true);
                                        PacketSender.getInstance().sendFlag((byte) 2);
                                        PacketSender.getInstance().sendRegistration(LoginScreen.getInstance().accountName, LoginScreen.getInstance().password, "null");
                                    } else {
                                        showError("M\u1eadt kh\u1ea9u kh\u00f4ng gi\u1ed1ng nhau!");
                                    }
                                    return;
                                } else {
                                    showError("T\u00e0i kho\u1ea3n, m\u1eadt kh\u1ea9u kh\u00f4ng th\u1ec3 \u0111\u1ec3 tr\u1ed1ng");
                                    return;
                                }
                            case 2:
                                if (this.accountField.getString().trim().indexOf(" ") == -1
                                        && this.accountField.getString().trim().indexOf("\u3000") == -1
                                        && this.passwordField.getString().trim().indexOf(" ") == -1
                                        && this.passwordField.getString().trim().indexOf("\u3000") == -1) {
                                    byte len6 = (byte) this.accountField.getString().trim().length();
                                    byte len7 = (byte) this.passwordField.getString().trim().length();
                                    byte len8 = (byte) this.phoneField.getString().trim().length();
                                    byte len9 = (byte) this.confirmPhoneField.getString().trim().length();
                                    String accountName3 = this.accountField.getString().trim();
                                    String password3 = this.passwordField.getString().trim();
                                    String phone = this.phoneField.getString().trim();
                                    String confirmPhone = this.confirmPhoneField.getString().trim();
                                    if (len6 < 6 || len6 > 11 || len7 < 6 || len7 > 11) {
                                        showError("T\u00e0i kho\u1ea3n, m\u1eadt kh\u1ea9u ch\u1ec9 t\u1eeb 6-11 k\u00fd t\u1ef1");
                                    } else if (AppLauncher.isAlnumOnly(accountName3)) {
                                        showError("T\u00e0i kho\u1ea3n ch\u1ec9 ch\u1ee9a ch\u1eef v\u00e0 s\u1ed1");
                                    } else if (AppLauncher.isAlnumOnly(password3)) {
                                        showError("M\u1eadt kh\u1ea9u ch\u1ec9 ch\u1ee9a ch\u1eef v\u00e0 s\u1ed1");
                                    } else if (!password3.equals(LoginScreen.getInstance().password)) {
                                        showError("Sai m\u1eadt kh\u1ea9u");
                                    } else if (len8 != 11 || len9 != 11) {
                                        showError("Sai S\u0110T");
                                    } else if (AppLauncher.isAlnumOnly(phone) || AppLauncher.isAlnumOnly(confirmPhone)) {
                                        showError("Sai S\u0110T");
                                    } else if (len8 != len9 || !phone.equals(confirmPhone)) {
                                        showError("S\u0110T kh\u00f4ng gi\u1ed1ng nhau");
                                    } else {
                                        goBack();
                                        GameScreen.getInstance().setPanelOpen(true);
                                        PacketSender.getInstance();
                                        PacketSender.sendStringsTriple665(accountName3, password3, confirmPhone);
                                        if (GameState.getInstance().isLineLocked) {
                                            if (InitGroupAe.groupId != null) {
                                                GameScreen.getInstance().setPanelOpen(true);
                                                PacketSender.getInstance().sendNameByte(InitGroupAe.groupId, InitGroupAe.groupKey, (byte) 2);
                                                PacketSender.getInstance();
                                                String[][] resourceTable2 = ResourceTable.resourceTable;
                                            }
                                            GameState.getInstance().isLineLocked = false;
                                        }
                                    }
                                    return;
                                } else {
                                    showError("T\u00e0i kho\u1ea3n, m\u1eadt kh\u1ea9u kh\u00f4ng th\u1ec3 \u0111\u1ec3 tr\u1ed1ng");
                                    return;
                                }
                            case 3:
                                if (this.accountField.getString().trim().indexOf(" ") == -1
                                        && this.accountField.getString().trim().indexOf("\u3000") == -1) {
                                    byte len10 = (byte) this.accountField.getString().trim().length();
                                    String accountName4 = this.accountField.getString().trim();
                                    // Only the account name is checked and sent: 6 to 11
                                    // characters, then the isAlnumOnly test.
                                    if (len10 < 6 || len10 > 11) {
                                        showError("T\u00e0i kho\u1ea3n t\u1eeb 6-11 k\u00fd t\u1ef1");
                                    } else if (AppLauncher.isAlnumOnly(accountName4)) {
                                        showError("T\u00e0i kho\u1ea3n ch\u1ec9 ch\u1ee9a ch\u1eef v\u00e0 s\u1ed1");
                                    } else {
                                        goBack();
                                        GameScreen.getInstance().setPanelOpen(true);
                                        PacketSender.getInstance();
                                        PacketSender.sendPasswordRecovery(accountName4);
                                    }
                                    return;
                                } else {
                                    showError("T\u00e0i kho\u1ea3n, m\u1eadt kh\u1ea9u kh\u00f4ng th\u1ec3 \u0111\u1ec3 tr\u1ed1ng");
                                    return;
                                }
                            case 4:
                                if (this.accountField.getString().trim().indexOf(" ") == -1
                                        && this.accountField.getString().trim().indexOf("\u3000") == -1
                                        && this.passwordField.getString().trim().indexOf(" ") == -1
                                        && this.passwordField.getString().trim().indexOf("\u3000") == -1
                                        && this.newPasswordField.getString().trim().indexOf(" ") == -1
                                        && this.newPasswordField.getString().trim().indexOf("\u3000") == -1
                                        && this.confirmNewPasswordField.getString().trim().indexOf(" ") == -1
                                        && this.confirmNewPasswordField.getString().trim().indexOf("\u3000") == -1) {
                                    byte len11 = (byte) this.accountField.getString().trim().length();
                                    byte len12 = (byte) this.passwordField.getString().trim().length();
                                    byte len13 = (byte) this.newPasswordField.getString().trim().length();
                                    byte len14 = (byte) this.confirmNewPasswordField.getString().trim().length();
                                    String accountName5 = this.accountField.getString().trim();
                                    String password4 = this.passwordField.getString().trim();
                                    String newPassword = this.newPasswordField.getString().trim();
                                    String confirmNewPassword = this.confirmNewPasswordField.getString().trim();
                                    // All four values must be 6 to 11 characters. The old password
                                    // must equal LoginScreen.password and the two new entries must
                                    // match before account, old password and the repeated new
                                    // password are sent.
                                    if (len11 < 6 || len11 > 11 || len12 < 6 || len12 > 11 || len13 < 6 || len13 > 11 || len14 < 6 || len14 > 11) {
                                        showError("T\u00e0i kho\u1ea3n, m\u1eadt kh\u1ea9u ch\u1ec9 t\u1eeb 6-11 k\u00fd t\u1ef1");
                                    } else if (AppLauncher.isAlnumOnly(accountName5)) {
                                        showError("T\u00e0i kho\u1ea3n ch\u1ec9 ch\u1ee9a ch\u1eef v\u00e0 s\u1ed1");
                                    } else if (AppLauncher.isAlnumOnly(password4)) {
                                        showError("M\u1eadt kh\u1ea9u ch\u1ec9 ch\u1ee9a ch\u1eef v\u00e0 s\u1ed1");
                                    } else if (!password4.equals(LoginScreen.getInstance().password)) {
                                        showError("Sai m\u1eadt kh\u1ea9u");
                                    } else if (AppLauncher.isAlnumOnly(newPassword) || AppLauncher.isAlnumOnly(confirmNewPassword)) {
                                        showError("M\u1eadt kh\u1ea9u ch\u1ec9 ch\u1ee9a ch\u1eef v\u00e0 s\u1ed1");
                                    } else if (len13 == len14 && newPassword.equals(confirmNewPassword)) {
                                        goBack();
                                        GameScreen.getInstance().setPanelOpen(true);
                                        PacketSender.getInstance().sendStringPair(accountName5, password4, confirmNewPassword);
                                    } else {
                                        showError("M\u1eadt kh\u1ea9u kh\u00f4ng gi\u1ed1ng nhau!");
                                    }
                                    return;
                                } else {
                                    showError("T\u00e0i kho\u1ea3n, m\u1eadt kh\u1ea9u kh\u00f4ng th\u1ec3 \u0111\u1ec3 tr\u1ed1ng");
                                    return;
                                }
                        }
                    }
                    return;
                case 40:
                    // Selection and caret are read on every command, before dispatch, so the tag
                    // insertion and the send both see current values.
                    this.selection = (byte) this.choiceGroup.getSelectedIndex();
                    this.caretPos = this.contentField.getCaretPosition();
                    // Item picker: draft is saved, screenFlag is set to 2, screen 3 shows, dialog
                    // 10 opens and the equip request is sent. The instance is not released.
                    if (cmd == this.sendItemCommand) {
                        this.draft = this.contentField.getString();
                        GameState.getInstance().screenFlag = 2;
                        ScreenManager.getInstance();
                        ScreenManager.show(GameScreen.getInstance());
                        ScreenManager.getInstance().showScreen((byte) 3);
                        DialogScreen.getInstance();
                        DialogScreen.openDialog((byte) 10, "Trang b\u1ecb");
                        GameScreen.getInstance().setPanelOpen(true);
                        PacketSender.getInstance();
                        PacketSender.sendEquipAction((byte) 1, (byte) 0, 0);
                        GameScreen.getInstance().setPanelOpen(true);
                        PacketSender.getInstance();
                        PacketSender.sendEquipAction((byte) 1, (byte) 0, 0);
                        return;
                    } else if (cmd == this.backCommand) {
                        goBack();
                    } else {
                        if (cmd == this.extraCommand) {
                            this.draft = this.contentField.getString();
                            ScreenManager.getInstance();
                            ScreenManager.show(GameScreen.getInstance());
                            ScreenManager.getInstance().showScreen((byte) 11);
                            Painter.getInstance().refresh();
                            return;
                        } else if (cmd == this.okCommand) {
                            String recipient = this.nameField.getString();
                            // An empty recipient with channel index 0 shows an error, and if the
                            // form holds more than its three items, index 3 is deleted. The
                            // own-nickname check also applies only to index 0.
                            if (recipient != null && recipient.length() <= 0 && this.selection == 0) {
                                showError("Bi\u1ec7t danh ph\u1ea3i h\u01a1n 2 k\u00fd t\u1ef1");
                                if (size() == 3) {
                                    return;
                                }
                                delete(3);
                            } else if (recipient != null && this.selection == 0 && recipient.equals(ClientConfig.nickname)) {
                                showError("Bi\u1ec7t danh kh\u00f4ng th\u1ec3 l\u00e0 ch\u00ednh m\u00ecnh");
                                return;
                            } else {
                                String rawContent = this.contentField.getString();
                                // A null content is rejected the same way. Empty text passes here
                                // and is rejected once sanitizeText returns it empty.
                                if (rawContent == null) {
                                    showError("N\u1ed9i dung kh\u00f4ng th\u1ec3 \u0111\u1ec3 tr\u1ed1ng");
                                    if (size() == 3) {
                                        return;
                                    }
                                    delete(3);
                                    break;
                                } else {
                                    // Maps the selected label to a channel code by text, so it
                                    // still works when the optional entries shift position. Hint 0
                                    // gives 0, hint 2 gives 1, hint 3 gives 2, the guild label 4,
                                    // the party label 3 and hint 1 gives 10. An unmatched label
                                    // stays 0.
                                    int channel = 0;
                                    String selected = this.choiceGroup.getString(this.selection);
                                    if (selected.equals(this.channelHints[0])) {
                                        channel = 0;
                                    } else if (selected.equals(this.channelHints[2])) {
                                        channel = 1;
                                    } else if (selected.equals(this.channelHints[3])) {
                                        channel = 2;
                                    } else if (selected.equals("Bang-Ch\u1ec9 c\u00f3 ng\u01b0\u1eddi chung bang th\u1ea5y")) {
                                        channel = 4;
                                    } else if (selected.equals("\u0110\u1ed9i-Ch\u1ec9 c\u00f3 th\u00e0nh vi\u00ean trong \u0111\u1ed9i th\u1ea5y")) {
                                        channel = 3;
                                    } else if (selected.equals(this.channelHints[1])) {
                                        channel = 10;
                                    }
                                    String content2 = sanitizeText(rawContent);
                                    if (content2.length() <= 0) {
                                        showError("N\u1ed9i dung kh\u00f4ng h\u1ee3p l\u1ec7");
                                        this.contentField.setString("");
                                        return;
                                    }
                                    // The code is stored in screenMode before sending, so the next
                                    // mode 40 build preselects and titles the same channel.
                                    GameState.getInstance().screenMode = (byte) channel;
                                    PacketSender.getInstance();
                                    PacketSender.sendOptionalName(content2, (byte) channel, recipient);
                                    goBack();
                                    return;
                                }
                            }
                        } else {
                            // A tag command inserts the odd tagNames entry of its pair at caretPos
                            // and cuts the result to 24 characters. caretPos and draft were both
                            // just read from the same field. Example: draft "hello", caret 2 and
                            // text "X" give "heXllo". draft itself keeps the text from before the
                            // insertion.
                            this.draft = this.contentField.getString();
                            String start = this.draft.substring(0, this.caretPos);
                            String end = this.draft.substring(this.caretPos);
                            if (this.tagCommand1 != null && cmd == this.tagCommand1) {
                                String tagged = new StringBuffer().append(start).append(InitGroupAe.tagNames[1]).append(end).toString();
                                if (tagged.length() > 24) {
                                    tagged = tagged.substring(0, 24);
                                }
                                this.contentField.setString(tagged);
                                return;
                            } else if (this.tagCommand2 != null && cmd == this.tagCommand2) {
                                String tagged2 = new StringBuffer().append(start).append(InitGroupAe.tagNames[3]).append(end).toString();
                                if (tagged2.length() > 24) {
                                    tagged2 = tagged2.substring(0, 24);
                                }
                                this.contentField.setString(tagged2);
                                return;
                            } else if (this.tagCommand3 != null && cmd == this.tagCommand3) {
                                String tagged3 = new StringBuffer().append(start).append(InitGroupAe.tagNames[5]).append(end).toString();
                                if (tagged3.length() > 24) {
                                    tagged3 = tagged3.substring(0, 24);
                                }
                                this.contentField.setString(tagged3);
                                return;
                            } else if (this.tagCommand4 != null && cmd == this.tagCommand4) {
                                String tagged4 = new StringBuffer().append(start).append(InitGroupAe.tagNames[7]).append(end).toString();
                                if (tagged4.length() > 24) {
                                    tagged4 = tagged4.substring(0, 24);
                                }
                                this.contentField.setString(tagged4);
                                return;
                            } else if (this.tagCommand5 != null && cmd == this.tagCommand5) {
                                String tagged5 = new StringBuffer().append(start).append(InitGroupAe.tagNames[9]).append(end).toString();
                                if (tagged5.length() > 24) {
                                    tagged5 = tagged5.substring(0, 24);
                                }
                                this.contentField.setString(tagged5);
                                return;
                            } else {
                                return;
                            }
                        }
                    }
                    return;
                case 41:
                    this.caretPos = this.contentField.getCaretPosition();
                    // The item-picker branch has no return. It falls through to the checks below,
                    // none of which match this command, and then returns.
                    if (cmd == this.sendItemCommand) {
                        this.draft = this.contentField.getString();
                        GameState.getInstance().screenFlag = 2;
                        ScreenManager.getInstance();
                        ScreenManager.show(GameScreen.getInstance());
                        ScreenManager.getInstance().showScreen((byte) 3);
                        // Mode 41 opens the item list through MenuScreen menu 10, not through
                        // DialogScreen as mode 40 does.
                        MenuScreen.getInstance().showMenu((byte) 10, "Trang b\u1ecb");
                    }
                    if (cmd == this.backCommand) {
                        goBack();
                    } else if (cmd == this.extraCommand) {
                        this.draft = this.contentField.getString();
                        ScreenManager.getInstance();
                        ScreenManager.show(GameScreen.getInstance());
                        // Same icon-picker path as in mode -48.
                        ScreenManager.getInstance().showScreen((byte) 11);
                        Painter.getInstance().refresh();
                        return;
                    } else if (cmd == this.okCommand) {
                        // The trimmed text must be non-empty, and still non-empty after
                        // sanitizeText. It is sent on channel code 0 with target as the recipient.
                        String body2 = this.contentField.getString().trim();
                        if (body2.length() <= 0) {
                            showError("N\u1ed9i dung kh\u00f4ng th\u1ec3 \u0111\u1ec3 tr\u1ed1ng");
                        } else {
                            String content3 = sanitizeText(body2);
                            if (content3.length() <= 0) {
                                showError("N\u1ed9i dung kh\u00f4ng h\u1ee3p l\u1ec7");
                                this.contentField.setString("");
                            } else {
                                PacketSender.getInstance();
                                PacketSender.sendOptionalName(content3, (byte) 0, this.target);
                                goBack();
                            }
                        }
                    }
                    return;
                case 44:
                    this.caretPos = this.contentField.getCaretPosition();
                    if (cmd == this.backCommand) {
                        goBack();
                    } else if (cmd == this.extraCommand) {
                        this.draft = this.contentField.getString();
                        ScreenManager.getInstance();
                        // Same icon-picker path as in mode -48.
                        ScreenManager.show(GameScreen.getInstance());
                        ScreenManager.getInstance().showScreen((byte) 11);
                        Painter.getInstance().refresh();
                        return;
                    } else if (cmd == this.okCommand) {
                        // Requires non-empty trimmed text. The length is cast to byte, which the
                        // field's maximum size of 60 keeps in range.
                        if (((byte) this.contentField.getString().trim().length()) <= 0) {
                            showError("N\u1ed9i dung kh\u00f4ng th\u1ec3 \u0111\u1ec3 tr\u1ed1ng");
                        } else {
                            PacketSender.getInstance();
                            // Sent trimmed, without passing through sanitizeText.
                            PacketSender.sendTypeText(this.contentField.getString().trim());
                            goBack();
                        }
                        return;
                    }
                    return;
                case 45:
                    // Uses the same label-to-code map as mode 40 and stores the code in
                    // screenMode, then rebuilds mode 40, which preselects that channel. Back
                    // rebuilds mode 40 without changing screenMode.
                    this.selection = (byte) this.choiceGroup.getSelectedIndex();
                    this.caretPos = this.contentField.getCaretPosition();
                    if (cmd == this.backCommand) {
                        switchMode((byte) 40);
                    } else if (cmd == this.okCommand) {
                        int channel2 = 0;
                        String selected2 = this.choiceGroup.getString(this.selection);
                        if (selected2.equals(this.channelHints[0])) {
                            channel2 = 0;
                        } else if (selected2.equals(this.channelHints[2])) {
                            channel2 = 1;
                        } else if (selected2.equals(this.channelHints[3])) {
                            channel2 = 2;
                        } else if (selected2.equals("Bang-Ch\u1ec9 c\u00f3 ng\u01b0\u1eddi chung bang th\u1ea5y")) {
                            channel2 = 4;
                        } else if (selected2.equals("\u0110\u1ed9i-Ch\u1ec9 c\u00f3 th\u00e0nh vi\u00ean trong \u0111\u1ed9i th\u1ea5y")) {
                            channel2 = 3;
                        } else if (selected2.equals(this.channelHints[1])) {
                            channel2 = 10;
                        }
                        GameState.getInstance().screenMode = (byte) channel2;
                        switchMode((byte) 40);
                    }
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
            // Every handler exception ends here. The trace is printed and goBack closes the form
            // and drops the singleton.
            e.printStackTrace();
            goBack();
        }
    }

    /**
     * The ticker stays visible until the next command, because commandAction removes it first.
     */
    private void showError(String message) {
        this.errorTicker = new Ticker(new StringBuffer("L\u1ed7i\uff1a").append(message).toString());
        setTicker(this.errorTicker);
    }

    /**
     * Shows GameScreen without releaseFields. The singleton and its fields therefore remain for
     * the reopen through openNameInput.
     */
    private static void openMainScreen() {
        ScreenManager.getInstance();
        ScreenManager.show(GameScreen.getInstance());
    }

    /**
     * Nulls the singleton after showing GameScreen, so a later getInstance builds a new, empty
     * form. Code still holding this object finds the released fields null.
     */
    private void goBack() {
        ScreenManager.getInstance();
        ScreenManager.show(GameScreen.getInstance());
        releaseFields();
    }

    /**
     * Nulls the OK, extra and back commands, the name and content fields, the choice group and
     * instance. titleField, draft, caretPos and the remaining fields keep their values on the old
     * object.
     */
    public final void releaseFields() {
        this.okCommand = null;
        this.extraCommand = null;
        this.backCommand = null;
        this.nameField = null;
        this.contentField = null;
        this.choiceGroup = null;
        instance = null;
        this.spareCommand = null;
    }

    // Drops line breaks and "#S" markers; a "#F26" code becomes "#F25" and the rest is cut off.
    private static String sanitizeText(String input) {
        // Each pass removes the first newline and searches the new string again from its start.
        // Example: "a\nb" becomes "ab".
        int start = 0;
        while (start < input.length()) {
            int newlineIdx = input.indexOf("\n");
            if (newlineIdx == -1) {
                break;
            } else {
                input = new StringBuffer().append(input.substring(0, newlineIdx)).append(input.substring(newlineIdx + 1)).toString();
                start = 1;
            }
        }
        int i = 0;
        // Same pattern for "#S": "x#Sy" becomes "xy".
        while (i < input.length()) {
            int tagIdx = input.indexOf("#S");
            if (tagIdx != -1) {
                input = new StringBuffer().append(input.substring(0, tagIdx)).append(input.substring(tagIdx + 2)).toString();
                i = 1;
            } else {
                break;
            }
        }
        int j = 0;
        // Example: "hi #F26 there" becomes "hi #F25", after which no "#F26" is left and the loop
        // ends.
        while (j < input.length()) {
            int tagPos = input.indexOf("#F26");
            if (tagPos != -1) {
                input = new StringBuffer().append(input.substring(0, tagPos + 3)).append("5").toString();
                j = 1;
            } else {
                break;
            }
        }
        return input;
    }

    /**
     * Replaces the content text and shows the form without switchMode. It needs contentField to be
     * set, which goBack has not yet cleared.
     */
    public final void setContent(String text) {
        this.contentField.setString(text);
        open();
    }

    /**
     * Builds "[w", then tagValue, then "]" for type 0, and "[z" instead for any other type; type 0
     * with value 12 gives "[w12]". With a draft, the tag is inserted at caretPos and the caret
     * moves past it: "hi there" with caret 2 gives "hi[w12] there" and caret 7. Without a draft,
     * the field holds the tag alone and draft stays null. draft and caretPos change before
     * setString, so they keep the new values even if it throws.
     */
    public final void insertTag(byte tagType, byte tagValue) {
        try {
            StringBuffer sb = new StringBuffer();
            sb.append("[");
            if (tagType == 0) {
                sb.append("w");
            } else {
                sb.append("z");
            }
            sb.append(tagValue);
            sb.append("]");
            String tagStr;
            String before;
            String after;
            if (this.draft != null) {
                before = this.draft.substring(0, this.caretPos);
                after = this.draft.substring(this.caretPos);
                this.caretPos = new StringBuffer().append(before).append(sb.toString()).toString().length();
                tagStr = new StringBuffer().append(before).append(sb.toString()).append(after).toString();
                this.draft = tagStr;
                this.contentField.setString(this.draft);
                // buttonStyle is set to 1 and then back to 0 before MenuScreen.dispatchEvent,
                // leaving it at 0.
                GameScreen.getInstance().buttonStyle = (byte) 1;
                GameScreen.getInstance().buttonStyle = (byte) 0;
                MenuScreen.getInstance().dispatchEvent();
            } else {
                this.contentField.setString(sb.toString());
                GameScreen.getInstance().buttonStyle = (byte) 1;
                GameScreen.getInstance().buttonStyle = (byte) 0;
                MenuScreen.getInstance().dispatchEvent();
            }
        } catch (Exception e) {
            // Any exception lands here, including the one setString raises when the text exceeds
            // the field's maximum size, or a null contentField after release. A bubble message is
            // shown instead of the insertion.
            GameScreen.getInstance().showBubble("Hộp nhập liệu đã đầy!");
        }
    }

    /**
     * Same insertion and caret rules as insertTag, with a letter chosen by effectType: 36 gives y,
     * 37 c, 38 r and 39 t. Any other type adds no letter, so type 40 with param 3 gives "[3]". A
     * success bubble follows the field update.
     */
    public final void insertEffectTag(byte effectType, byte effectParam) {
        try {
            StringBuffer sb = new StringBuffer();
            sb.append("[");
            switch (effectType) {
                case 36:
                    sb.append("y");
                    break;
                case 37:
                    sb.append("c");
                    break;
                case 38:
                    sb.append("r");
                    break;
                case 39:
                    sb.append("t");
                    break;
            }
            sb.append(effectParam);
            sb.append("]");
            String tagStr;
            String before;
            String after;
            if (this.draft != null) {
                before = this.draft.substring(0, this.caretPos);
                after = this.draft.substring(this.caretPos);
                this.caretPos = new StringBuffer().append(before).append(sb.toString()).toString().length();
                tagStr = new StringBuffer().append(before).append(sb.toString()).append(after).toString();
                this.draft = tagStr;
                this.contentField.setString(this.draft);
                GameScreen.getInstance().showBubble("Thêm thành công!");
                GameScreen.getInstance().buttonStyle = (byte) 1;
                GameScreen.getInstance().buttonStyle = (byte) 0;
                MenuScreen.getInstance().dispatchEvent();
            } else {
                this.contentField.setString(sb.toString());
                GameScreen.getInstance().showBubble("Thêm thành công!");
                GameScreen.getInstance().buttonStyle = (byte) 1;
                GameScreen.getInstance().buttonStyle = (byte) 0;
                MenuScreen.getInstance().dispatchEvent();
            }
        } catch (Exception e) {
            GameScreen.getInstance().showBubble("Hộp nhập liệu đã đầy!");
        }
    }

    /**
     * Sets friendsLabel. It runs from the static initializer and must run again after clears.
     */
    public static void cinitclone() {
        friendsLabel = "D.S b\u1ea1n b\u00e8";
    }

    /**
     * Drops the singleton and friendsLabel. Call cinitclone before building a mode that creates
     * the friendsLabel command, since Command rejects a null label.
     */
    public static void clears() {
        instance = null;
        friendsLabel = null;
    }
}
