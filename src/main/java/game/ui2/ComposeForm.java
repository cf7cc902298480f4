/*
 * ComposeForm is a single LCDUI form that serves many unrelated text-entry screens. The current
 * screen is picked by a byte screen mode. The open methods store prefill text in pendingText and
 * titleText, and openChannel also stores subMode; each then calls buildScreen. buildScreen records
 * the mode, strips the previous items and commands, makes the form current, appends the fields and
 * commands for that mode, and registers the form as its own listener. commandAction dispatches on
 * screenMode and on which Command object fired. It validates the trimmed input, shows errors in a
 * ticker, and either sends a request through PacketSender or writes the result into GameData,
 * AccountScreen or MenuScreen. Leaving by closeAndReturn drops the singleton, so the next
 * getInstance starts a fresh form. Leaving by showMainScreen or a picker keeps the instance and
 * its fields for a later return.
 */
package game.ui2;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;

import lib.Form;

import app.ui.Static;

import game3.ArrayUtil;
import game3.GameCanvas;
import game3.GameConfig;
import game3.GameData;
import game3.ScreenManager;
import net.PacketSender;
import data.DuelEntry;
import data.Hero;
import data.SaveData;
import data.ScriptData;
import text.AccountStore;
import app.ui.ImageIndex;

/**
 * One instance handles every mode. Each field below holds only the current mode's state until
 * buildScreen replaces it or resetFields clears it. The instance is both the Displayable and its
 * CommandListener, so commandAction always sees this form as the source.
 */
public final class ComposeForm extends Form implements CommandListener
{
   /**
    * Created lazily by getInstance and set back to null by resetFields and clears. After a
    * closeAndReturn, the next getInstance therefore builds a brand new form with every field at
    * its default.
    */
   private static ComposeForm instance;
   /**
    * Written only by buildScreen and read by commandAction to pick the handler. Positive and
    * negative values name unrelated screens. commandAction also handles 45, which returns to mode
    * 40 after changing the remembered channel.
    */
   public byte screenMode;
   /**
    * okCommand, backCommand, friendCommand and sendItemCommand are rebuilt per mode and told apart
    * only by object identity in commandAction, never by label or type. The same field can
    * therefore mean a different action in each mode.
    */
   private Command okCommand;
   private Command friendCommand;
   private Command extraCommand;
   private Command backCommand;
   private Command sendItemCommand;
   /**
    * The five tag commands are created only in mode 40, one per label/text pair in
    * AccountStore.tagTexts, up to five pairs. clearForm removes them before every rebuild, even
    * when they are null.
    */
   private Command tagCommand0;
   private Command tagCommand1;
   private Command tagCommand2;
   private Command tagCommand3;
   private Command tagCommand4;
   
   /**
    * TextFields are rebuilt per mode, except in mode -102. That mode reuses nameField, titleField
    * and contentField when they still exist, which keeps text typed earlier in mode -42 or -37.
    */
   private TextField nameField;
   private TextField titleField;
   /**
    * Holds the most recent error ticker. commandAction clears the ticker at the start of each
    * command, so an error stays visible only until the next key press.
    */
   private Ticker errorTicker;
   private TextField contentField;
   private TextField attachField;
   private TextField serialField;
   private TextField cardPasswordField;
   /**
    * In mode 40 this is the exclusive channel list, and in mode -70 it is the popup list of report
    * categories.
    */
   private ChoiceGroup channelChoice;
   /**
    * Text of contentField saved before leaving the form for a picker or the item screen. Modes 40,
    * 41 and 44 use it as their initial content, and insertTag and insertColorTag splice tags into
    * it at caretPos.
    */
   public String contentText;
   /**
    * Meaning depends on the mode. It can be the prefilled receiver name, the nicknameTable key,
    * the title suffix and receiver in mode 41, the prefilled content in mode -48, or the first
    * string sent in mode -71.
    */
   private String pendingText;
   public String titleText;
   /**
    * Starts at 1 and is refreshed from channelChoice at the top of modes 40 and 45 for every
    * command. The value 0 means the first channel row is chosen, and only then does mode 40
    * require a non-empty target name that is not the player's own nick.
    */
   private byte choiceIndex;
   /**
    * Caret position in contentField, captured whenever a command fires in modes 40, 41, 44 and
    * -48. The tag commands and insertTag split contentText at this index, so it must not exceed
    * contentText's length.
    */
   public int caretPos;
   public byte pendingMode;
   public byte selectedType;
   /**
    * savedName, savedTitle and savedContent are trimmed snapshots taken while building modes -37
    * and -42. Mode -102 uses them as initial text, but only for a field that is currently null.
    */
   private String savedName;
   private String savedTitle;
   private String savedContent;
   /**
    * Uneditable text shown in mode -102. It holds the selected event item's job text plus a
    * quantity, or a quantity alone. It is not reset per build, so it keeps its earlier value when
    * neither source is present.
    */
   private String attachmentInfo;
   /**
    * One field per GameData.avatarData entry in mode 21. Field i is read back by index in
    * commandAction, so the array order must match avatarData order.
    */
   private TextField dynamicFields[];
   /**
    * Selects which fields mode 22 builds and which validation its OK runs. The same value must
    * still be in place when the command arrives, because buildScreen and commandAction both switch
    * on it.
    */
   private byte subMode;
   private TextField accountField;
   private TextField passwordField;
   private TextField passwordConfirmField;
   private TextField phoneField;
   private TextField phoneConfirmField;
   private TextField newPasswordField;
   private TextField newPasswordConfirmField;
   /**
    * Indexed by GameData.winByte to title mode 40. A winByte of 10 maps to entry 5, while 0 to 4
    * index directly.
    */
   private String channelNames[];
   /**
    * The four fixed channel rows of mode 40, shown in this order. Modes 40 and 45 map a chosen row
    * back to a channel code by comparing its text with these entries, so editing a string here
    * changes both the display and the mapping.
    */
   private final String channelHints[];
   /**
    * Label for the friend-list command used in modes -42, -100 and -102. It is set by cinitclone
    * during static initialisation and set to null by clears.
    */
   public static String friendLabel;
   
   
   /**
    * Lazy singleton accessor. There is no synchronisation, so it relies on being called from the
    * UI thread.
    */
   public static ComposeForm getInstance() {
      if (instance == null) {
         instance = new ComposeForm();
      }
      return instance;
   }
   
   /**
    * super(null) passes no title to lib.Form, because every mode sets its own title in
    * buildScreen. choiceIndex starts at 1, so before any channel is chosen the target-name checks
    * tied to row 0 do not apply.
    */
   public ComposeForm() {
      super( null );
      choiceIndex = 1;
      channelNames = new String[]{
    		  		"M\u1eadt", "T.Gi\u1edbi", "Khu",
    		  		"\u0110\u1ed9i", "Bang", "t\u1ed9c"   		  
      };
      channelHints = new String[]{
    		  "M\u1eadt-Ch\u1ec9 2 ng\u01b0\u1eddi tr\u00f2 chuy\u1ec7n th\u1ea5y",
    		  "T\u1ed9c-T\u1ea5t c\u1ea3 ng\u01b0\u1eddi trong t\u1ed9c \u0111\u1ec1u th\u1ea5y",   		  
    		  "Th\u1ebf gi\u1edbi-T\u1ea5t c\u1ea3 ng\u01b0\u1eddi ch\u01a1i \u0111\u1ec1u th\u1ea5y",
    		  "Khu-Ch\u1ec9 nh\u1eedng ng\u01b0\u1eddi \u1edf map n\u00e0y th\u1ea5y"      		  
      };
   }
   
   /**
    * Makes this form current again without rebuilding it, so its fields and commands stay as they
    * are. setContent uses this after an external picker has changed contentField.
    */
   public final void show() {
      ScreenManager.getInstance();
      ScreenManager.setCurrent( this );
   }
   
   /**
    * Opens mode -37 with the receiver s and title s2 prefilled and the content empty. Its OK sends
    * the three texts as a plain mail.
    */
   public final void openNewMail(final String s, final String s2) {
      pendingText = s;
      titleText = s2;
      this.buildScreen( (byte)-37 );
   }
   
   /**
    * Opens mode 41. pendingText serves as both the title suffix and the receiver passed to the
    * send on OK.
    */
   public final void openContent(final String pendingText) {
      this.pendingText = pendingText;
      buildScreen((byte)41);
   }
   
   /**
    * Uses mode -102 while MenuScreen is waiting for an item to send, which means a mail with an
    * attachment, and mode -100 otherwise. Both prefill the name field from pendingText.
    */
   public final void openNameInput(final String pendingText) {
      this.pendingText = pendingText;
      if (MenuScreen.getInstance().awaitingSend) {
         this.buildScreen( (byte)-102 );
      }
      else {
         this.buildScreen( (byte)-100 );
      }
   }
   
   /**
    * Opens mode -42, the mail compose screen with a send-item command, prefilling receiver s and
    * title s2.
    */
   public final void openCompose(final String s, final String s2) {
      pendingText = s;
      titleText = s2;
      this.buildScreen( (byte)-42 );
   }
   
   /**
    * Opens mode -48. titleText prefills the name and is appended to the title, and pendingText
    * prefills the content.
    */
   public final void openLetter(final String titleText, final String pendingText) {
      this.titleText = titleText;
      this.pendingText = pendingText;
      this.buildScreen( (byte)-48 );
   }
   
   /**
    * pendingText is set after buildScreen here. That is harmless because building mode -71 does
    * not read it, and the value is only used when OK sends it along with the typed content.
    */
   public final void openHelpText(final String pendingText) {
      this.buildScreen( (byte)-71 );
      this.pendingText = pendingText;
   }
   
   /**
    * loadAccount runs first because subModes 0, 2 and 4 prefill from AccountScreen's username and
    * password. subMode must be stored before buildScreen, since mode 22 switches on it while
    * building.
    */
   public final void openChannel(final String titleText, final byte subMode) {
      AccountScreen.getInstance().loadAccount();
      this.titleText = titleText;
      this.subMode = subMode;
      buildScreen((byte)22);
   }
   
   /**
    * The remark for a listed player, kept on this client in GameData.nicknameTable under the
    * player's name.
    */
   public final void setNickname(final String name) {
      // The name doubles as the lookup key and the form title. A name with no stored remark gives
      // null from the table, which the TextField takes as empty.
      pendingText = name;
      this.buildScreen( (byte)-21 );
   }
   
   /**
    * The order matters. screenMode is set first, clearForm strips old content, and the form
    * becomes current before any items are appended. setCommandListener runs last for every mode. A
    * mode with no case below leaves the form empty, with no commands, but still current.
    */
   public final void buildScreen(final byte screenMode) {
      this.screenMode = screenMode;
      this.clearForm();
      ScreenManager.getInstance();
      ScreenManager.setCurrent( this );
      switch (screenMode) {
         case 19: {
            // Command type 4 is Command.OK and type 2 is Command.BACK, with lower priority numbers
            // ranked higher. Constraint 0 on the TextField is TextField.ANY, and 30 caps the name
            // length. OK in mode 19 stores the result back into AccountScreen.newName.
            nameField = new TextField( "T\u00ean\uff1a", AccountScreen.getInstance().newName, 30, 0 );
            okCommand = new Command( "X\u00e1c nh\u1eadn", 4, 0 );
            backCommand = new Command( "Tr\u1edd v\u1ec1", 2, 1 );
            this.setTitle( "T\u00ean" );
            this.append( nameField );
            this.append( "Nh\u1eadp bi\u1ec7t hi\u1ec7u c\u1ee7a b\u1ea1n, ch\u1ec9 bao g\u1ed3m ch\u1eef v\u00e0 s\u1ed1" );
            this.addCommand( backCommand );
            this.addCommand( okCommand );
            break;
         }
         case 20: {
            // Same layout as mode 19 but starting empty. On OK this mode sends the name to the
            // server instead of storing it in AccountScreen.
            nameField = new TextField( "T\u00ean\uff1a", "", 30, 0 );
            okCommand = new Command( "X\u00e1c nh\u1eadn", 4, 0 );
            backCommand = new Command( "Tr\u1edd v\u1ec1", 2, 1 );
            this.setTitle( "T\u00ean" );
            this.append( nameField );
            this.append( "Nh\u1eadp bi\u1ec7t hi\u1ec7u c\u1ee7a b\u1ea1n, ch\u1ec9 bao g\u1ed3m ch\u1eef v\u00e0 s\u1ed1" );
            this.addCommand( backCommand );
            this.addCommand( okCommand );
            break;
         }
         case 21: {
            // The title comes from GameData.password. Field i is labelled serverNames[i] and
            // capped at avatarData[i] characters, so serverNames must have at least as many
            // entries as avatarData. If avatarData is null or empty, only the prompt and commands
            // appear.
            this.setTitle( GameData.getInstance().password );
            if (GameData.getInstance().avatarData != null && GameData.getInstance().avatarData.length > 0) {
               dynamicFields = new TextField[GameData.getInstance().avatarData.length];
               for (int i = 0; i < GameData.getInstance().avatarData.length; ++i) {
                  dynamicFields[i] = new TextField( GameData.getInstance().serverNames[i], "", GameData.getInstance().avatarData[i], 0 );
                  this.append( dynamicFields[i] );
               }
            }
            okCommand = new Command( "X\u00e1c nh\u1eadn", 4, 0 );
            backCommand = new Command( "Tr\u1edd v\u1ec1", 2, 1 );
            this.append( "Vui l\u00f2ng nh\u1eadp...." );
            this.addCommand( backCommand );
            this.addCommand( okCommand );
            break;
         }
         case 22: {
            // Each subMode appends its own fields. A subMode outside 0 to 4 gets no fields but
            // still gets OK and back.
            this.setTitle( this.titleText );
            switch (subMode) {
               case 0: {
                  String hintText;
                  String labelText;
                  // Prefers the hintText and labelText that an earlier subMode 0 OK saved in
                  // GameData. It falls back to AccountScreen's username and password only when
                  // either one is missing. The cap of 11 matches the 6-to-11 length check on OK.
                  if (GameData.getInstance().hintText != null && GameData.getInstance().labelText != null) {
                     hintText = GameData.getInstance().hintText;
                     labelText = GameData.getInstance().labelText;
                  }
                  else {
                     hintText = AccountScreen.getInstance().username;
                     labelText = AccountScreen.getInstance().password;
                  }
                  accountField = new TextField( "Nh\u1eadp t\u00e0i kho\u1ea3n: ", hintText, 11, 0 );
                  passwordField = new TextField( "Nh\u1eadp m\u1eadt kh\u1ea9u: ", labelText, 11, 0 );
                  this.append( accountField );
                  this.append( passwordField );
                  break;
               }
               case 1: {
                  // All three fields start empty. On OK the two password fields must match exactly
                  // before anything is stored or sent.
                  accountField = new TextField( "Nh\u1eadp t\u00e0i kho\u1ea3n: ", "", 11, 0 );
                  passwordField = new TextField( "Nh\u1eadp m\u1eadt kh\u1ea9u: ", "", 11, 0 );
                  passwordConfirmField = new TextField( "X\u00e1c nh\u1eadn m\u1eadt kh\u1ea9u: ", "", 11, 0 );
                  this.append( accountField );
                  this.append( passwordField );
                  this.append( passwordConfirmField );
                  this.append( "B\u1ea1n n\u00ean s\u1eed d\u1ee5ng s\u1ed1 \u0111i\u1ec7n tho\u1ea1i di \u0111\u1ed9ng c\u1ee7a m\u00ecnh \u0111\u1ec3 \u0111\u0103ng k\u00fd m\u1eadt kh\u1ea9u t\u00e0i kho\u1ea3n v\u00e0 r\u00e0ng bu\u1ed9c \u0111i\u1ec7n tho\u1ea1i di \u0111\u1ed9ng k\u1ecbp th\u1eddi \u0111\u1ec3 \u0111\u1ea3m b\u1ea3o an to\u00e0n cho t\u00e0i kho\u1ea3n" );
                  break;
               }
               case 2: {
                  accountField = new TextField( "Nh\u1eadp t\u00e0i kho\u1ea3n: ", AccountScreen.getInstance().username, 11, 0 );
                  passwordField = new TextField( "Nh\u1eadp m\u1eadt kh\u1ea9u: ", "", 11, 0 );
                  // Constraint 3 is TextField.PHONENUMBER. OK requires both numbers to be exactly
                  // 11 characters and equal.
                  phoneField = new TextField( "Nh\u1eadp S\u0110T\uff1a", "", 11, 3 );
                  phoneConfirmField = new TextField( "X\u00e1c nh\u1eadn S\u0110T\uff1a", "", 11, 3 );
                  this.append( accountField );
                  this.append( passwordField );
                  this.append( phoneField );
                  this.append( phoneConfirmField );
                  break;
               }
               case 3: {
                  // Only the account field is read on OK. The appended string is a static note
                  // with no effect on the logic.
                  accountField = new TextField( "Nh\u1eadp t\u00e0i kho\u1ea3n: ", "", 11, 0 );
                  this.append( accountField );
                  this.append( "\u0110i\u1ec7n tho\u1ea1i di \u0111\u1ed9ng ph\u1ea3i \u0111\u01b0\u1ee3c r\u00e0ng bu\u1ed9c tr\u01b0\u1edbc khi l\u1ea5y l\u1ea1i m\u1eadt kh\u1ea9u. Ch\u00fang t\u00f4i s\u1ebd g\u1eedi m\u1eadt kh\u1ea9u t\u00e0i kho\u1ea3n \u0111\u1ebfn \u0111i\u1ec7n tho\u1ea1i di \u0111\u1ed9ng b\u1ecb r\u00e0ng bu\u1ed9c c\u1ee7a b\u1ea1n d\u01b0\u1edbi d\u1ea1ng SMS. Ch\u00fac c\u00e1c b\u1ea1n ch\u01a1i game vui v\u1ebb!" );
                  break;
               }
               case 4: {
                  // The account field is prefilled, and on OK the old password must equal
                  // AccountScreen.password before the change is sent.
                  accountField = new TextField( "Nh\u1eadp t\u00e0i kho\u1ea3n: ", AccountScreen.getInstance().username, 11, 0 );
                  passwordField = new TextField( "Nh\u1eadp m\u1eadt kh\u1ea9u c\u0169\uff1a", "", 11, 0 );
                  newPasswordField = new TextField( "Nh\u1eadp m\u1eadt kh\u1ea9u m\u1edbi\uff1a", "", 11, 0 );
                  newPasswordConfirmField = new TextField( "Nh\u1eadp l\u1ea1i m\u1eadt kh\u1ea9u m\u1edbi\uff1a", "", 11, 0 );
                  this.append( accountField );
                  this.append( passwordField );
                  this.append( newPasswordField );
                  this.append( newPasswordConfirmField );
                  break;
               }
            }
            // These commands are shared by every subMode, so back and OK exist even when the
            // subMode appended nothing.
            okCommand = new Command( "X\u00e1c nh\u1eadn", 4, 0 );
            backCommand = new Command( "Tr\u1edd v\u1ec1", 2, 1 );
            this.addCommand( backCommand );
            this.addCommand( okCommand );
            break;
         }
         case -23: {
            this.setTitle( "N\u1ea1p cho ng\u01b0\u1eddi kh\u00e1c(Server n\u00e0y)" );
            // Prefilled from GameData.passwordText, which this mode's OK overwrites with the
            // trimmed entry. Reopening the screen therefore shows the last accepted value.
            nameField = new TextField( "T\u00ean \u0111\u1ed1i ph\u01b0\u01a1ng", GameData.getInstance().passwordText, 30, 0 );
            okCommand = new Command( "X\u00e1c nh\u1eadn", 4, 0 );
            backCommand = new Command( "Tr\u1edd v\u1ec1", 2, 1 );
            this.append( nameField );
            this.addCommand( backCommand );
            this.addCommand( okCommand );
            break;
         }
         case -21: {
            // Prefilled with any remark already stored for this player, and pendingText becomes
            // the title. OK writes the edited value back under the same key.
            nameField = new TextField( "Bi\u1ec7t danh\uff1a", (String)GameData.getInstance().nicknameTable.get( pendingText ), 30, 0 );
            okCommand = new Command( "X\u00e1c nh\u1eadn", 4, 0 );
            backCommand = new Command( "Tr\u1edd v\u1ec1", 2, 1 );
            this.setTitle( pendingText );
            this.append( nameField );
            this.addCommand( backCommand );
            this.addCommand( okCommand );
            break;
         }
         case -19: {
            this.setTitle( "T\u00ean" );
            // Both fields are capped at 24 characters and prefilled from GameData.searchText and
            // inputText. OK writes the trimmed values back to those fields, so a rejected or
            // repeated entry starts from the last accepted pair.
            serialField = new TextField( "S\u1ed1 ID", GameData.getInstance().searchText, 24, 0 );
            cardPasswordField = new TextField( "M\u1eadt kh\u1ea9u", GameData.getInstance().inputText, 24, 0 );
            okCommand = new Command( "X\u00e1c nh\u1eadn", 4, 0 );
            backCommand = new Command( "Tr\u1edd v\u1ec1", 2, 1 );
            this.append( serialField );
            this.append( cardPasswordField );
            this.addCommand( backCommand );
            this.addCommand( okCommand );
            break;
         }
         case -37: {
            // The receiver and title are prefilled from the open call's arguments and the content
            // starts empty. The snapshots below are taken right after construction, so
            // savedContent is always empty here.
            nameField = new TextField( "T\u00ean Ng.Nh\u1eadn: ", pendingText, 30, 0 );
            titleField = new TextField( "Ti\u00eau \u0111\u1ec1\uff1a", titleText, 30, 0 );
            contentField = new TextField( "N\u1ed9i dung\uff1a", "", 75, 0 );
            if (nameField.getString() == null) {
               savedName = "";
            }
            else {
               savedName = nameField.getString().trim();
            }
            if (titleField.getString() == null) {
               savedTitle = "";
            }
            else {
               savedTitle = titleField.getString().trim();
            }
            if (contentField.getString() == null) {
               savedContent = "";
            }
            else {
               savedContent = contentField.getString().trim();
            }
            // Only OK and back are added here. In this mode OK sends three strings without any
            // attachment.
            okCommand = new Command( "G\u1eedi", 4, 0 );
            backCommand = new Command( "Tr\u1edd v\u1ec1", 2, 1 );
            this.setTitle( "Ti\u00eau \u0111\u1ec1 th\u01b0" );
            this.append( nameField );
            this.append( titleField );
            this.append( contentField );
            this.addCommand( okCommand );
            this.addCommand( backCommand );
            break;
         }
         case -42: {
            // Same fields and snapshots as mode -37, with a send-item command added. Choosing that
            // command leaves through showMainScreen, which keeps this instance and the text in
            // these fields for mode -102 to reuse.
            nameField = new TextField( "T\u00ean Ng.Nh\u1eadn: ", pendingText, 30, 0 );
            titleField = new TextField( "Ti\u00eau \u0111\u1ec1\uff1a", titleText, 30, 0 );
            contentField = new TextField( "N\u1ed9i dung\uff1a", "", 75, 0 );
            if (nameField.getString() == null) {
               savedName = "";
            }
            else {
               savedName = nameField.getString().trim();
            }
            if (titleField.getString() == null) {
               savedTitle = "";
            }
            else {
               savedTitle = titleField.getString().trim();
            }
            if (contentField.getString() == null) {
               savedContent = "";
            }
            else {
               savedContent = contentField.getString().trim();
            }
            okCommand = new Command( "G\u1eedi", 4, 0 );
            // Same Command type and priority as okCommand. commandAction tells them apart only by
            // reference.
            sendItemCommand = new Command( "G\u1eedi V.Ph\u1ea9m", 4, 0 );
            backCommand = new Command( "Tr\u1edd v\u1ec1", 2, 1 );
            this.setTitle( "Ti\u00eau \u0111\u1ec1 th\u01b0" );
            this.append( nameField );
            this.append( titleField );
            this.append( contentField );
            this.addCommand( okCommand );
            this.addCommand( sendItemCommand );
            this.addCommand( backCommand );
            friendCommand = new Command( friendLabel, 4, 1 );
            break;
         }
         case -48: {
            // The content field's cap of 24 limits the saved phrase. The name field allows 30, and
            // only its minimum of 2 is checked on OK.
            this.setTitle( new StringBuffer().append( "C\u00e2u th\u00f4ng d\u1ee5ng\uff1a" ).append( titleText ).toString() );
            nameField = new TextField( "T\u00ean(2-4 k\u00fd t\u1ef1)\uff1a", titleText, 30, 0 );
            contentField = new TextField( "N\u1ed9i dung(T\u1ed1i \u0111a 24 k\u00fd t\u1ef1)\uff1a", pendingText, 24, 0 );
            this.append( nameField );
            this.append( contentField );
            okCommand = new Command( "X\u00e1c nh\u1eadn", 4, 0 );
            // Unlike most modes, back here is an OK-type command with priority 2, so the device
            // may place it among the positive actions. commandAction still matches it by identity.
            backCommand = new Command( "Tr\u1edd v\u1ec1", 4, 2 );
            friendCommand = new Command( "Th\u00eam icon", 4, 1 );
            this.addCommand( okCommand );
            this.addCommand( backCommand );
            this.addCommand( friendCommand );
            break;
         }
         case -66: {
            // Every command other than back sends this field's trimmed text with
            // DuelEntry.selectedItemId, even when the text is empty.
            contentField = new TextField( "Nh\u1eadp t\u00ean pet (\u0110\u1ed1i \u0111a 30 k\u00fd t\u1ef1)\uff01\uff01", "", 30, 0 );
            okCommand = new Command( "X\u00e1c nh\u1eadn", 4, 0 );
            backCommand = new Command( "Tr\u1edd v\u1ec1", 2, 10 );
            this.append( contentField );
            this.addCommand( okCommand );
            this.addCommand( backCommand );
            break;
         }
         case -70: {
            // Type 4 is ChoiceGroup.POPUP over GameConfig.reportCategories. On OK the selected
            // index plus one is sent as the category, so the first entry goes out as 1.
            channelChoice = new ChoiceGroup( "V\u1ea5n \u0111\u1ec1", 4, GameConfig.reportCategories, null );
            contentField = new TextField( "", "", 75, 0 );
            okCommand = new Command( "G\u1eedi", 4, 0 );
            backCommand = new Command( "Tr\u1edd v\u1ec1", 2, 1 );
            this.setTitle( "GM tr\u1ee3 gi\u00fap" );
            this.append( channelChoice );
            this.append( contentField );
            this.addCommand( okCommand );
            this.addCommand( backCommand );
            break;
         }
         case -71: {
            // The field has no label. pendingText, supplied by openHelpText, is sent in front of
            // this content on OK.
            contentField = new TextField( "", "", 75, 0 );
            okCommand = new Command( "G\u1eedi", 4, 0 );
            backCommand = new Command( "Tr\u1edd v\u1ec1", 2, 1 );
            this.setTitle( "GM gi\u00fap \u0111\u1ee1" );
            this.append( contentField );
            this.addCommand( okCommand );
            this.addCommand( backCommand );
            break;
         }
         case -100: {
            // When the title text in GameData.password contains one marker string, this mode
            // builds a variant with its own label, title and note; otherwise it uses the generic
            // layout further down. Both cap the name at GameData.classByte characters.
            if (GameData.getInstance().password.indexOf( "T\u00ean bang" ) != -1) {
               nameField = new TextField( "Vui l\u00f2ng nh\u1eadp t\u00ean bang", pendingText, GameData.getInstance().classByte, 0 );
               okCommand = new Command( "X\u00e1c nh\u1eadn", 4, 0 );
               backCommand = new Command( "Tr\u1edd v\u1ec1", 2, 1 );
               this.setTitle( "T\u1ea1o bang m\u1edbi" );
               this.append( nameField );
               this.append( new StringBuffer().append( "T\u00ean bang d\u00e0i nh\u1ea5t " ).append( GameData.getInstance().classByte ).append( " k\u00fd t\u1ef1, c\u1ea7n 30 v\u1ea1n kim t\u1ec7 c\u00f9ng \u0111\u1ea1o c\u1ee5, x\u00e1c nh\u1eadn th\u00e0nh l\u1eadp bang h\u1ed9i?" ).toString() );
               this.addCommand( backCommand );
               this.addCommand( okCommand );
               break;
            }
            // In the generic layout the note shows sexByte and classByte, the same bounds OK
            // enforces. A trimmed length below sexByte is rejected, and one above classByte is
            // ignored without a message.
            nameField = new TextField( "", pendingText, GameData.getInstance().classByte, 0 );
            okCommand = new Command( "X\u00e1c nh\u1eadn", 4, 0 );
            backCommand = new Command( "Tr\u1edd v\u1ec1", 2, 1 );
            this.setTitle( GameData.getInstance().password );
            this.append( nameField );
            this.append( new StringBuffer().append( "Vui l\u00f2ng nh\u1eadp " ).append( GameData.getInstance().sexByte ).append( "\u0110\u1ebfn" ).append( GameData.getInstance().classByte ).append( "Tr\u1ea3 v\u1ec1" ).toString() );
            this.addCommand( backCommand );
            this.addCommand( okCommand );
            // The friend-list command is added only when the title contains one of two marker
            // strings.
            if (GameData.getInstance().password.indexOf( "Ng\u01b0\u1eddi ch\u01a1i" ) != -1 || GameData.getInstance().password.indexOf( "T\u00ean nick" ) != -1) {
               friendCommand = new Command( friendLabel, 4, 1 );
               this.addCommand( friendCommand );
               break;
            }
            break;
         }
         case -101: {
            nameField = new TextField( "T\u00ean c\u1eeda h\u00e0ng\uff1a", MenuScreen.getInstance().description, 30, 0 );
            okCommand = new Command( "X\u00e1c nh\u1eadn", 4, 0 );
            backCommand = new Command( "Tr\u1edd v\u1ec1", 2, 1 );
            this.setTitle( "M\u1eddi nh\u1eadp t\u00ean ti\u1ec7m" );
            this.append( nameField );
            this.append( "T\u00ean c\u1eeda h\u00e0ng s\u1ebd hi\u1ec5n th\u1ecb tr\u00ean \u0111\u1ea7u b\u1ea1n" );
            this.addCommand( backCommand );
            this.addCommand( okCommand );
            break;
         }
         case -102: {
            // The attachment line uses the eventTable entry at the animator's selected index: its
            // job text, a quantity of userId (or 1 when userId is 0), and a suffix. For example,
            // job "Sword" with userId 0 gives "Sword1" followed by the suffix. Without an
            // eventTable, a non-zero userId alone is shown with a suffix.
            if (GameData.getInstance().eventTable != null) {
               final SaveData saveData = (SaveData)GameData.getInstance().eventTable.get( new Integer( GameData.getInstance().animator.getSelectedItemIndex() ) );
               attachmentInfo = new StringBuffer().append( saveData.job ).append( GameData.getInstance().userId == 0 ? 1 : GameData.getInstance().userId ).append( "\u4ef6" ).toString();
            }
            else if (GameData.getInstance().userId != 0) {
               attachmentInfo = new StringBuffer().append( GameData.getInstance().userId ).append( " s\u00f2" ).toString();
            }
            // These fields are rebuilt only when null. After mode -42 left through the send-item
            // command the same instance comes back here, and the receiver, title and content the
            // player typed are kept rather than replaced by the snapshots.
            if (nameField == null) {
               nameField = new TextField( "T\u00ean Ng.Nh\u1eadn: ", savedName, 30, 0 );
            }
            if (titleField == null) {
               titleField = new TextField( "Ti\u00eau \u0111\u1ec1\uff1a", savedTitle, 30, 0 );
            }
            if (contentField == null) {
               contentField = new TextField( "N\u1ed9i dung\uff1a", savedContent, 75, 0 );
            }
            // Constraint 262144 is TextField.UNEDITABLE, so the attachment description can be seen
            // but not changed.
            attachField = new TextField( "\u0110\u00ednh k\u00e8m\uff1a", attachmentInfo, 75, 262144 );
            okCommand = new Command( "X\u00e1c nh\u1eadn", 4, 0 );
            backCommand = new Command( "Tr\u1edd v\u1ec1", 2, 1 );
            sendItemCommand = new Command( "G\u1eedi V.Ph\u1ea9m", 4, 0 );
            this.setTitle( GameData.getInstance().password );
            // The title is the same GameData.password text used in mode -100, and the same two
            // markers decide whether a friend-list command object is created.
            if (GameData.getInstance().password.indexOf( "Ng\u01b0\u1eddi ch\u01a1i" ) != -1 || GameData.getInstance().password.indexOf( "T\u00ean nick" ) != -1) {
               friendCommand = new Command( friendLabel, 4, 1 );
            }
            this.append( nameField );
            this.append( titleField );
            this.append( contentField );
            this.append( attachField );
            this.addCommand( okCommand );
            this.addCommand( sendItemCommand );
            this.addCommand( backCommand );
            break;
         }
         case 40: {
            // The receiver is capped at 6 characters and the content at 100. The content starts
            // from contentText, so text saved before visiting a picker reappears.
            nameField = new TextField( "T\u00ean\uff1a", pendingText, 6, 0 );
            contentField = new TextField( "N\u1ed9i dung\uff1a", contentText, 100, 0 );
            okCommand = new Command( "X\u00e1c nh\u1eadn", 4, 0 );
            backCommand = new Command( "Tr\u1edd v\u1ec1", 2, 10 );
            // Counts the optional channel rows: one if the hero has a non-empty guild and one if
            // isInParty is non-zero. These rows follow the four fixed hints.
            byte n = 0;
            if (!Hero.instance.guild.equals( "" )) {
               n = (byte)(n + 1);
            }
            if (Hero.instance.isInParty != 0) {
               ++n;
            }
            // The guild row, when present, always sits at index 4. The party row sits at 4 +
            // offset. Example: a hero with a guild and a party gets 6 rows, with guild at 4 and
            // party at 5. With only a party, the party row is at 4.
            final String[] elements = new String[channelHints.length + n];
            for (byte b = 0; b < channelHints.length; ++b) {
               elements[b] = channelHints[b];
            }
            byte offset = 0;
            if (!Hero.instance.guild.equals( "" )) {
               elements[channelHints.length] = "Bang-Ch\u1ec9 c\u00f3 ng\u01b0\u1eddi chung bang th\u1ea5y";
               offset = (byte)(offset + 1);
            }
            if (Hero.instance.isInParty != 0) {
               elements[channelHints.length + offset] = "\u0110\u1ed9i-Ch\u1ec9 c\u00f3 th\u00e0nh vi\u00ean trong \u0111\u1ed9i th\u1ea5y";
            }
            // Type 1 is ChoiceGroup.EXCLUSIVE, so exactly one channel is selected at a time.
            channelChoice = new ChoiceGroup( "Ch\u1ecdn k\u00eanh\uff1a", 1, elements, null );
            // Preselection inverts the channel-code mapping used on OK. With tierByte 5, a hero in
            // a party selects the party row (4 without a guild, 5 with one); otherwise row 1 is
            // selected. With tierByte 4 and a guild, row 4 (the guild row) is selected.
            if (GameData.getInstance().tierByte == 5) {
               if (Hero.instance.isInParty != 0) {
                  if (Hero.instance.guild.length() <= 0) {
                     channelChoice.setSelectedIndex( 4, true );
                  }
                  else {
                     channelChoice.setSelectedIndex( 5, true );
                  }
               }
               else {
                  channelChoice.setSelectedIndex( 1, true );
               }
            }
            else if (GameData.getInstance().tierByte == 4 && Hero.instance.guild.length() > 0) {
               channelChoice.setSelectedIndex( 4, true );
            }
            else {
               // With no tier override, the last channel in GameData.winByte is reselected. Codes
               // 0, 1 and 2 map to rows 0, 2 and 3. Code 3 maps to the party row, or to row 1 when
               // not in a party. Code 4 maps to the guild row, or to row 1 without a guild. Code
               // 10 maps to row 1.
               switch (GameData.getInstance().winByte) {
                  case 0: {
                     channelChoice.setSelectedIndex( 0, true );
                     break;
                  }
                  case 1: {
                     channelChoice.setSelectedIndex( 2, true );
                     break;
                  }
                  case 2: {
                     channelChoice.setSelectedIndex( 3, true );
                     break;
                  }
                  case 3: {
                     if (Hero.instance.isInParty != 0) {
                        if (Hero.instance.guild.length() <= 0) {
                           channelChoice.setSelectedIndex( 4, true );
                        }
                        else {
                           channelChoice.setSelectedIndex( 5, true );
                        }
                     }
                     else {
                        channelChoice.setSelectedIndex( 1, true );
                     }
                     break;
                  }
                  case 4: {
                     if (Hero.instance.guild.length() <= 0) {
                        channelChoice.setSelectedIndex( 1, true );
                        break;
                     }
                     channelChoice.setSelectedIndex( 4, true );
                     break;
                  }
                  case 10: {
                     channelChoice.setSelectedIndex( 1, true );
                     break;
                  }
               }
            }
            // The title shows the remembered channel's short name. Code 10 is mapped to entry 5
            // because winByte otherwise indexes channelNames directly.
            if (GameData.getInstance().winByte == 10) {
               this.setTitle( new StringBuffer().append( "N\u1ed9i dung- - " ).append( channelNames[5] ).toString() );
            }
            else {
               this.setTitle( new StringBuffer().append( "N\u1ed9i dung- - " ).append( channelNames[GameData.getInstance().winByte] ).toString() );
            }
            // Items are appended as content, receiver, channel, giving exactly three items. The OK
            // handler's size checks rely on this count.
            this.append( contentField );
            this.append( nameField );
            this.append( channelChoice );
            sendItemCommand = new Command( "Th\u00eam V.Ph\u1ea9m", 4, 2 );
            this.addCommand( sendItemCommand );
            this.addCommand( backCommand );
            this.addCommand( okCommand );
            friendCommand = new Command( "Th\u00eam icon", 4, 1 );
            this.addCommand( friendCommand );
            // tagTexts holds pairs: entry 2k is the label shown as "[label]" and entry 2k+1 is the
            // text inserted. Example: six entries make three commands at priorities 3, 4 and 5.
            // Pairs after the fifth get no command.
            if (AccountStore.tagTexts != null) {
               for (byte tagCount = (byte)(AccountStore.tagTexts.length / 2), tag = 0; tag < tagCount; ++tag) {
                  switch (tag) {
                     case 0: {
                        tagCommand0 = new Command( new StringBuffer().append( "[" ).append( AccountStore.tagTexts[tag << 1] ).append( "]" ).toString(), 4, 3 );
                        this.addCommand( tagCommand0 );
                        break;
                     }
                     case 1: {
                        tagCommand1 = new Command( new StringBuffer().append( "[" ).append( AccountStore.tagTexts[tag << 1] ).append( "]" ).toString(), 4, 4 );
                        this.addCommand( tagCommand1 );
                        break;
                     }
                     case 2: {
                        tagCommand2 = new Command( new StringBuffer().append( "[" ).append( AccountStore.tagTexts[tag << 1] ).append( "]" ).toString(), 4, 5 );
                        this.addCommand( tagCommand2 );
                        break;
                     }
                     case 3: {
                        tagCommand3 = new Command( new StringBuffer().append( "[" ).append( AccountStore.tagTexts[tag << 1] ).append( "]" ).toString(), 4, 6 );
                        this.addCommand( tagCommand3 );
                        break;
                     }
                     case 4: {
                        tagCommand4 = new Command( new StringBuffer().append( "[" ).append( AccountStore.tagTexts[tag << 1] ).append( "]" ).toString(), 4, 7 );
                        this.addCommand( tagCommand4 );
                        break;
                     }
                  }
               }
               break;
            }
            break;
         }
         case 41: {
            // The content starts from contentText and is capped at 60. The title appends
            // pendingText, the receiver that OK sends to on channel 0.
            contentField = new TextField( "N\u1ed9i dung\uff1a", contentText, 60, 0 );
            okCommand = new Command( "X\u00e1c nh\u1eadn", 4, 0 );
            // Back here is an OK-type command with priority 10, so it sorts after the other
            // actions. commandAction matches it by reference like any other.
            backCommand = new Command( "Tr\u1edd v\u1ec1", 4, 10 );
            sendItemCommand = new Command( "Th\u00eam V.Ph\u1ea9m", 4, 2 );
            friendCommand = new Command( "Th\u00eam icon", 4, 1 );
            this.setTitle( new StringBuffer().append( "N\u1ed9i dung- - " ).append( pendingText ).toString() );
            this.append( contentField );
            this.addCommand( okCommand );
            this.addCommand( backCommand );
            this.addCommand( friendCommand );
            this.addCommand( sendItemCommand );
            break;
         }
         case 44: {
            this.setTitle( "Chat th\u1ebf gi\u1edbi" );
            // A single unlabeled content field capped at 60, prefilled from contentText. OK sends
            // it through sendStringCls.
            contentField = new TextField( "", contentText, 60, 0 );
            this.append( contentField );
            this.append( "K\u00eanh\uff1aTh\u1ebf gi\u1edbi\nChat th\u1ebf gi\u1edbi c\u00e1ch nhau 5s" );
            okCommand = new Command( "G\u1eedi", 4, 0 );
            backCommand = new Command( "Tr\u1edd v\u1ec1", 2, 2 );
            this.addCommand( okCommand );
            this.addCommand( backCommand );
            friendCommand = new Command( "Th\u00eam icon", 4, 1 );
            this.addCommand( friendCommand );
            break;
         }
      }
      this.setCommandListener( this );
   }
   
   /**
    * Items are deleted from last to first so the remaining indices stay valid while deleting. Each
    * block has its own catch, so a failure deleting items does not stop the commands from being
    * removed. Commands that were never created are passed as null.
    */
   private void clearForm() {
      try {
         for (byte size = (byte)(this.size() - 1), b = size; b >= 0; --b) {
            this.delete( b );
         }
      }
      catch (Exception ex) {
         ex.printStackTrace();
      }
      try {
         this.removeCommand( okCommand );
         this.removeCommand( backCommand );
         this.removeCommand( friendCommand );
         this.removeCommand( null );
         this.removeCommand( sendItemCommand );
         this.removeCommand( tagCommand0 );
         this.removeCommand( tagCommand1 );
         this.removeCommand( tagCommand2 );
         this.removeCommand( tagCommand3 );
         this.removeCommand( tagCommand4 );
      }
      catch (Exception ex2) {
         ex2.printStackTrace();
      }
   }
   
   @Override
   public final void commandAction(final Command command, final Displayable displayable) {
      this.setTicker( null );
      try {
         switch (screenMode) {
            case 19: {
               // Validation order is: reject ASCII spaces and the ideographic space U+3000, reject
               // a trimmed length of 0 or 1, then reject the hero's own nick when
               // GameConfig.sideByte is 1. Only a trimmed length of 2 to 6 is stored. Example:
               // "ab" is accepted, and a 7-character name is ignored without a message.
               if (command == backCommand) {
                  closeAndReturn();
                  return;
               }
               if (command == okCommand) {
                  if (nameField.getString().indexOf( " " ) != -1 || nameField.getString().indexOf( "\u3000" ) != -1) {
                     showError( "Bi\u1ec7t danh kh\u00f4ng ch\u1ee9 kho\u1ea3ng tr\u1eafng" );
                     return;
                  }
                  byte length = (byte)nameField.getString().trim().length();
                  if (length <= 1) {
                     nameField.setString( "" );
                     showError( "Bi\u1ec7t danh ph\u1ea3i h\u01a1n 2 k\u00fd t\u1ef1" );
                     return;
                  }
                  if (GameConfig.sideByte == 1 && nameField.getString().equals( Hero.instance.nick )) {
                     nameField.setString( "" );
                     showError( "Bi\u1ec7t danh kh\u00f4ng th\u1ec3 l\u00e0 ch\u00ednh m\u00ecnh" );
                     return;
                  }
                  if (length <= 6) {
                     final String name = nameField.getString().trim();
                     // The accepted name goes back to AccountScreen with focusField 1.
                     // refreshCreateInfo runs after closeAndReturn, by which point the canvas is
                     // current again.
                     AccountScreen.getInstance().newName = name;
                     AccountScreen.getInstance().focusField = 1;
                     closeAndReturn();
                     AccountScreen.getInstance().refreshCreateInfo();
                     return;
                  }
                  return;
               }
               else {
                  break;
               }
            }
            case 20: {
               if (command == backCommand) {
                  closeAndReturn();
                  return;
               }
               if (command == okCommand) {
                  // The checks are the same as mode 19. A name of 2 to 6 characters is sent only
                  // when GameCanvas.layer3 is non-null, and the form closes either way.
                  if (nameField.getString().indexOf( " " ) != -1 || nameField.getString().indexOf( "\u3000" ) != -1) {
                     showError( "Bi\u1ec7t danh kh\u00f4ng ch\u1ee9 kho\u1ea3ng tr\u1eafng" );
                     return;
                  }
                  byte length = (byte)nameField.getString().trim().length();
                  if (length <= 1) {
                     nameField.setString( "" );
                     showError( "Bi\u1ec7t danh ph\u1ea3i h\u01a1n 2 k\u00fd t\u1ef1" );
                     return;
                  }
                  if (GameConfig.sideByte == 1 && nameField.getString().equals( Hero.instance.nick )) {
                     nameField.setString( "" );
                     showError( "Bi\u1ec7t danh kh\u00f4ng th\u1ec3 l\u00e0 ch\u00ednh m\u00ecnh" );
                     return;
                  }
                  if (length > 6) {
                     return;
                  }
                  final String name = nameField.getString().trim();
                  if (GameCanvas.getInstance().layer3 != null) {
                     // The request depends on MenuScreen's panel type. -50 uses sendByteStr with
                     // 1. -31, -32 and -33 use sendByteByteString with 2 and a second byte of 1, 2
                     // and 3 respectively. 34 and 35 use their own senders. Any other panel type
                     // sends nothing.
                     switch (MenuScreen.getInstance().getPanelType()) {
                        case -50: {
                           PacketSender.getInstance();
                           PacketSender.sendByteStr( (byte)1, name );
                           break;
                        }
                        case -33: {
                           PacketSender.getInstance();
                           PacketSender.sendByteByteString( (byte)2, (byte)3, name );
                           break;
                        }
                        case -32: {
                           PacketSender.getInstance();
                           PacketSender.sendByteByteString( (byte)2, (byte)2, name );
                           break;
                        }
                        case -31: {
                           PacketSender.getInstance();
                           PacketSender.sendByteByteString( (byte)2, (byte)1, name );
                           break;
                        }
                        case 34: {
                           PacketSender.getInstance();
                           PacketSender.sendStringCode2( name );
                           break;
                        }
                        case 35: {
                           PacketSender.getInstance();
                           PacketSender.sendStringOne( name );
                           break;
                        }
                     }
                  }
                  closeAndReturn();
                  return;
               }
               else {
                  break;
               }
            }
            case 21: {
               if (command == backCommand) {
                  // Back removes the last bulletList entry before closing, so the list must not be
                  // empty. OK removes that same entry after sending.
                  final int size = GameData.getInstance().bulletList.size();
                  GameData.getInstance().bulletList.removeElementAt( size - 1 );
                  closeAndReturn();
                  return;
               }
               if (command != okCommand) {
                  break;
               }
               boolean valid = true;
               if (GameData.getInstance().avatarData != null && GameData.getInstance().avatarData.length > 0) {
                  final int length = GameData.getInstance().avatarData.length;
                  if (length > 0) {
                     // serverNames is replaced with a new array before the check loop. If field i
                     // fails (trimmed length 0 or over avatarData[i]), the loop stops with an
                     // error and the array keeps the entries 0 to i-1 already copied. Example:
                     // caps {4, 8}, entries "abc" then "" fill slot 0 only.
                     GameData.getInstance().serverNames = new String[length];
                     for (int i = 0; i < length; ++i) {
                        byte fieldLength = (byte)dynamicFields[i].getString().trim().length();
                        if (fieldLength <= 0 || fieldLength > GameData.getInstance().avatarData[i]) {
                           valid = false;
                           showError( "N\u1ed9i dung kh\u00f4ng th\u1ec3 \u0111\u1ec3 tr\u1ed1ng" );
                           break;
                        }
                        GameData.getInstance().serverNames[i] = dynamicFields[i].getString().trim();
                     }
                  }
                  if (valid) {
                     // The send uses GameData.scheduleIndex, the last bulletList script's flagC
                     // and count, and the accepted strings. It runs only when every field passed.
                     final short scheduleIndex = (short)GameData.getInstance().scheduleIndex;
                     final int count = GameData.getInstance().bulletList.size();
                     final ScriptData scriptData = (ScriptData)GameData.getInstance().bulletList.elementAt( count - 1 );
                     PacketSender.getInstance();
                     PacketSender.sendItemActionArray( scheduleIndex, scriptData.flagC, scriptData.count, GameData.getInstance().serverNames );
                     GameData.getInstance().bulletList.removeElementAt( count - 1 );
                     closeAndReturn();
                     return;
                  }
                  break;
               }
               else {
                  break;
               }
            }
            case 22: {
               // After closing, if GameData.isEditing is set and AccountStore holds a saved
               // username, that name and password are resent with flag 2. isEditing is then
               // cleared whether or not a username was saved.
               if (command == backCommand) {
                  closeAndReturn();
                  if (GameData.getInstance().isEditing) {
                     if (AccountStore.savedUsername != null) {
                        GameCanvas.getInstance().setPanelOpen( true );
                        PacketSender.getInstance().sendNameAndFlag( AccountStore.savedUsername, AccountStore.savedPassword, (byte)2 );
                        PacketSender.getInstance();
                        final String[][] table = ImageIndex.imageTable;
                     }
                     GameData.getInstance().isEditing = false;
                  }
                  // Back and OK in subMode 0 both leave AccountScreen.focusIndex at 3. Other
                  // subModes leave it as it was.
                  if (subMode == 0) {
                     AccountScreen.getInstance().focusIndex = 3;
                     return;
                  }
                  return;
               }
               else if (command == okCommand) {
                  switch (subMode) {
                     case 2: {
                        // All subModes share one first check: if any checked field contains an
                        // ASCII or ideographic space after trimming, a single shared error is
                        // shown and nothing else is validated.
                        if (accountField.getString().trim().indexOf( " " ) == -1 && accountField.getString().trim().indexOf( "\u3000" ) == -1 && passwordField.getString().trim().indexOf( " " ) == -1 && passwordField.getString().trim().indexOf( "\u3000" ) == -1) {
                           final byte accountLength = (byte)accountField.getString().trim().length();
                           final byte passwordLength = (byte)passwordField.getString().trim().length();
                           final byte phoneLength = (byte)phoneField.getString().trim().length();
                           final byte phoneConfirmLength = (byte)phoneConfirmField.getString().trim().length();
                           final String account = accountField.getString().trim();
                           final String pwd = passwordField.getString().trim();
                           final String phone = phoneField.getString().trim();
                           final String phoneConfirm = phoneConfirmField.getString().trim();
                           // Checks run in order: lengths 6 to 11, account characters, password
                           // characters, password equal to AccountScreen.password, both phone
                           // numbers exactly 11 characters, phone characters, and phone equal to
                           // its confirmation. Example: account "player01" (8 characters) passes
                           // the first check, and phone "0912345678" (10 characters) fails the
                           // length check.
                           if (accountLength < 6 || 11 < accountLength || passwordLength < 6 || 11 < passwordLength) {
                              showError( "T\u00e0i kho\u1ea3n, m\u1eadt kh\u1ea9u ch\u1ec9 t\u1eeb 6-11 k\u00fd t\u1ef1" );
                              return;
                           }
                           if (ArrayUtil.hasInvalidChars( account )) {
                              showError( "T\u00e0i kho\u1ea3n ch\u1ec9 ch\u1ee9a ch\u1eef v\u00e0 s\u1ed1" );
                              return;
                           }
                           if (ArrayUtil.hasInvalidChars( pwd )) {
                              showError( "M\u1eadt kh\u1ea9u ch\u1ec9 ch\u1ee9a ch\u1eef v\u00e0 s\u1ed1" );
                              return;
                           }
                           if (!pwd.equals( AccountScreen.getInstance().password )) {
                              showError( "Sai m\u1eadt kh\u1ea9u" );
                              return;
                           }
                           if (phoneLength != 11 || phoneConfirmLength != 11) {
                              showError( "Sai S\u0110T" );
                              return;
                           }
                           if (ArrayUtil.hasInvalidChars( phone ) || ArrayUtil.hasInvalidChars( phoneConfirm )) {
                              showError( "Sai S\u0110T" );
                              return;
                           }
                           if (phoneLength != phoneConfirmLength || !phone.equals( phoneConfirm )) {
                              showError( "S\u0110T kh\u00f4ng gi\u1ed1ng nhau" );
                              return;
                           }
                           // The form closes before the request is sent. The bind request carries
                           // the account, the password and the confirmed phone number. The
                           // isEditing resend then works as it does for back.
                           closeAndReturn();
                           GameCanvas.getInstance().setPanelOpen( true );
                           PacketSender.getInstance();
                           PacketSender.sendStrings665( account, pwd, phoneConfirm );
                           if (GameData.getInstance().isEditing) {
                              if (AccountStore.savedUsername != null) {
                                 GameCanvas.getInstance().setPanelOpen( true );
                                 PacketSender.getInstance().sendNameAndFlag( AccountStore.savedUsername, AccountStore.savedPassword, (byte)2 );
                                 PacketSender.getInstance();
                                 final String[][] table = ImageIndex.imageTable;
                              }
                              GameData.getInstance().isEditing = false;
                              return;
                           }
                           return;
                        }
                        else {
                           showError( "T\u00e0i kho\u1ea3n, m\u1eadt kh\u1ea9u kh\u00f4ng th\u1ec3 \u0111\u1ec3 tr\u1ed1ng" );
                           return;
                        }
                     }
                     case 1: {
                        if (accountField.getString().trim().indexOf( " " ) == -1 && accountField.getString().trim().indexOf( "\u3000" ) == -1 && passwordField.getString().trim().indexOf( " " ) == -1 && passwordField.getString().trim().indexOf( "\u3000" ) == -1) {
                           final byte accountLength = (byte)accountField.getString().trim().length();
                           final byte passwordLength = (byte)passwordField.getString().trim().length();
                           final byte confirmLength = (byte)passwordConfirmField.getString().trim().length();
                           final String account = accountField.getString().trim();
                           final String pwd = passwordField.getString().trim();
                           final String confirm = passwordConfirmField.getString().trim();
                           // Account and password must be 6 to 11 characters with only the
                           // characters ArrayUtil allows. The confirmation must pass the same
                           // character check and equal the password.
                           if (accountLength < 6 || 11 < accountLength || passwordLength < 6 || 11 < passwordLength) {
                              showError( "T\u00e0i kho\u1ea3n, m\u1eadt kh\u1ea9u ch\u1ec9 t\u1eeb 6-11 k\u00fd t\u1ef1" );
                              return;
                           }
                           if (ArrayUtil.hasInvalidChars( account )) {
                              showError( "T\u00e0i kho\u1ea3n ch\u1ec9 ch\u1ee9a ch\u1eef v\u00e0 s\u1ed1" );
                              return;
                           }
                           if (ArrayUtil.hasInvalidChars( pwd ) || ArrayUtil.hasInvalidChars( confirm )) {
                              showError( "M\u1eadt kh\u1ea9u ch\u1ec9 ch\u1ee9a ch\u1eef v\u00e0 s\u1ed1" );
                              return;
                           }
                           if (passwordLength != confirmLength || !pwd.equals( confirm )) {
                              showError( "M\u1eadt kh\u1ea9u kh\u00f4ng gi\u1ed1ng nhau!" );
                              return;
                           }
                           // The new credentials go into AccountScreen before sending, because
                           // sendTripleText reads them back from there. The third argument is the
                           // literal text "null".
                           AccountScreen.getInstance().username = account;
                           AccountScreen.getInstance().password = pwd;
                           closeAndReturn();
                           GameCanvas.getInstance().setPanelOpen( true );
                           PacketSender.getInstance().sendChatByte( (byte)2 );
                           PacketSender.getInstance().sendTripleText( AccountScreen.getInstance().username, AccountScreen.getInstance().password, "null" );
                           return;
                        }
                        else {
                           showError( "T\u00e0i kho\u1ea3n, m\u1eadt kh\u1ea9u kh\u00f4ng th\u1ec3 \u0111\u1ec3 tr\u1ed1ng" );
                           return;
                        }
                     }
                     case 0: {
                        if (accountField.getString().trim().indexOf( " " ) == -1 && accountField.getString().trim().indexOf( "\u3000" ) == -1 && passwordField.getString().trim().indexOf( " " ) == -1 && passwordField.getString().trim().indexOf( "\u3000" ) == -1) {
                           final byte accountLength = (byte)accountField.getString().trim().length();
                           final byte passwordLength = (byte)passwordField.getString().trim().length();
                           final String account = accountField.getString().trim();
                           final String pwd = passwordField.getString().trim();
                           if (accountLength < 6 || 11 < accountLength || passwordLength < 6 || 11 < passwordLength) {
                              showError( "T\u00e0i kho\u1ea3n, m\u1eadt kh\u1ea9u ch\u1ec9 t\u1eeb 6-11 k\u00fd t\u1ef1" );
                              return;
                           }
                           if (ArrayUtil.hasInvalidChars( account )) {
                              showError( "T\u00e0i kho\u1ea3n ch\u1ec9 ch\u1ee9a ch\u1eef v\u00e0 s\u1ed1" );
                              return;
                           }
                           if (ArrayUtil.hasInvalidChars( pwd )) {
                              showError( "M\u1eadt kh\u1ea9u ch\u1ec9 ch\u1ee9a ch\u1eef v\u00e0 s\u1ed1" );
                              return;
                           }
                           // subMode 0 sends nothing. It stores the credentials both in
                           // GameData.hintText and labelText, which later subMode 0 screens
                           // prefill from, and in AccountScreen.
                           GameData.getInstance().hintText = account;
                           GameData.getInstance().labelText = pwd;
                           AccountScreen.getInstance().username = account;
                           AccountScreen.getInstance().password = pwd;
                           closeAndReturn();
                           AccountScreen.getInstance().focusIndex = 3;
                           return;
                        }
                        else {
                           showError( "T\u00e0i kho\u1ea3n, m\u1eadt kh\u1ea9u kh\u00f4ng th\u1ec3 \u0111\u1ec3 tr\u1ed1ng" );
                           return;
                        }
                     }
                     case 3: {
                        if (accountField.getString().trim().indexOf( " " ) == -1 && accountField.getString().trim().indexOf( "\u3000" ) == -1) {
                           final byte accountLength = (byte)accountField.getString().trim().length();
                           final String account = accountField.getString().trim();
                           // Only the account is checked: 6 to 11 characters and allowed
                           // characters only. It is then sent through sendString666 after the form
                           // has closed.
                           if (accountLength < 6 || accountLength > 11) {
                              showError( "T\u00e0i kho\u1ea3n t\u1eeb 6-11 k\u00fd t\u1ef1" );
                              return;
                           }
                           if (ArrayUtil.hasInvalidChars( account )) {
                              showError( "T\u00e0i kho\u1ea3n ch\u1ec9 ch\u1ee9a ch\u1eef v\u00e0 s\u1ed1" );
                              return;
                           }
                           closeAndReturn();
                           GameCanvas.getInstance().setPanelOpen( true );
                           PacketSender.getInstance();
                           PacketSender.sendString666( account );
                           return;
                        }
                        else {
                           showError( "T\u00e0i kho\u1ea3n, m\u1eadt kh\u1ea9u kh\u00f4ng th\u1ec3 \u0111\u1ec3 tr\u1ed1ng" );
                           return;
                        }
                     }
                     case 4: {
                        if (accountField.getString().trim().indexOf( " " ) == -1 && accountField.getString().trim().indexOf( "\u3000" ) == -1 && passwordField.getString().trim().indexOf( " " ) == -1 && passwordField.getString().trim().indexOf( "\u3000" ) == -1 && newPasswordField.getString().trim().indexOf( " " ) == -1 && newPasswordField.getString().trim().indexOf( "\u3000" ) == -1 && newPasswordConfirmField.getString().trim().indexOf( " " ) == -1 && newPasswordConfirmField.getString().trim().indexOf( "\u3000" ) == -1) {
                           final byte accountLength = (byte)accountField.getString().trim().length();
                           final byte passwordLength = (byte)passwordField.getString().trim().length();
                           final byte newPasswordLength = (byte)newPasswordField.getString().trim().length();
                           final byte confirmLength = (byte)newPasswordConfirmField.getString().trim().length();
                           final String account = accountField.getString().trim();
                           final String pwd = passwordField.getString().trim();
                           final String newPwd = newPasswordField.getString().trim();
                           final String confirm = newPasswordConfirmField.getString().trim();
                           // Each of the four entries must be 6 to 11 characters. The old password
                           // must pass the character check and equal AccountScreen.password. The
                           // new password and its confirmation must pass the character check and
                           // be equal. The account, old password and confirmation are then sent.
                           if (accountLength < 6 || 11 < accountLength || passwordLength < 6 || 11 < passwordLength || newPasswordLength < 6 || 11 < newPasswordLength || confirmLength < 6 || 11 < confirmLength) {
                              showError( "T\u00e0i kho\u1ea3n, m\u1eadt kh\u1ea9u ch\u1ec9 t\u1eeb 6-11 k\u00fd t\u1ef1" );
                              return;
                           }
                           if (ArrayUtil.hasInvalidChars( account )) {
                              showError( "T\u00e0i kho\u1ea3n ch\u1ec9 ch\u1ee9a ch\u1eef v\u00e0 s\u1ed1" );
                              return;
                           }
                           if (ArrayUtil.hasInvalidChars( pwd )) {
                              showError( "M\u1eadt kh\u1ea9u ch\u1ec9 ch\u1ee9a ch\u1eef v\u00e0 s\u1ed1" );
                              return;
                           }
                           if (!pwd.equals( AccountScreen.getInstance().password )) {
                              showError( "Sai m\u1eadt kh\u1ea9u" );
                              return;
                           }
                           if (ArrayUtil.hasInvalidChars( newPwd ) || ArrayUtil.hasInvalidChars( confirm )) {
                              showError( "M\u1eadt kh\u1ea9u ch\u1ec9 ch\u1ee9a ch\u1eef v\u00e0 s\u1ed1" );
                              return;
                           }
                           if (newPasswordLength != confirmLength || !newPwd.equals( confirm )) {
                              showError( "M\u1eadt kh\u1ea9u kh\u00f4ng gi\u1ed1ng nhau!" );
                              return;
                           }
                           closeAndReturn();
                           GameCanvas.getInstance().setPanelOpen( true );
                           PacketSender.getInstance().sendStringTriple( account, pwd, confirm );
                           return;
                        }
                        else {
                           showError( "T\u00e0i kho\u1ea3n, m\u1eadt kh\u1ea9u kh\u00f4ng th\u1ec3 \u0111\u1ec3 tr\u1ed1ng" );
                           return;
                        }
                     }
                     // For a subMode outside 0 to 4, OK does nothing and the form stays open.
                     default: {
                        return;
                     }
                  }
               }
               else {
                  break;
               }
            }
            case 40: {
               // The channel row and caret are captured for every command before dispatch. They
               // must already be stored if this form is left for the item or icon picker and later
               // returns.
               choiceIndex = (byte)channelChoice.getSelectedIndex();
               caretPos = contentField.getCaretPosition();
               if (command == sendItemCommand) {
                  // Before leaving for the item screen, the content is saved to contentText and
                  // GameData.loseByte is set to 2. The canvas then opens screen 3 and prompt 10.
                  // The same equip request (1, 0, 0) is sent twice, each time after
                  // setPanelOpen(true).
                  contentText = contentField.getString();
                  GameData.getInstance().loseByte = 2;
                  ScreenManager.getInstance();
                  ScreenManager.setCurrent( GameCanvas.getInstance() );
                  ScreenManager.getInstance().openScreen( (byte)3 );
                  GameScreen.getInstance();
                  GameScreen.openPrompt( (byte)10, "Trang b\u1ecb" );
                  GameCanvas.getInstance().setPanelOpen( true );
                  PacketSender.getInstance();
                  PacketSender.sendEquipAction( (byte)1, (byte)0, 0 );
                  GameCanvas.getInstance().setPanelOpen( true );
                  PacketSender.getInstance();
                  PacketSender.sendEquipAction( (byte)1, (byte)0, 0 );
                  return;
               }
               if (command == backCommand) {
                  closeAndReturn();
                  return;
               }
               if (command == friendCommand) {
                  // The content is saved and the icon picker (screen 11) opens with this instance
                  // kept alive. The picker later calls insertTag or insertColorTag, which write
                  // into this contentField.
                  contentText = contentField.getString();
                  ScreenManager.getInstance();
                  ScreenManager.setCurrent( GameCanvas.getInstance() );
                  ScreenManager.getInstance().openScreen( (byte)11 );
                  PuzzleBoard.getInstance().reset4();
                  return;
               }
               if (command == okCommand) {
                  final String target = nameField.getString();
                  // An empty receiver is rejected only when channel row 0 is selected. The size
                  // check removes a fourth item if one was ever appended, because mode 40 itself
                  // builds exactly three.
                  if (target != null && target.length() <= 0 && choiceIndex == 0) {
                     showError( "Bi\u1ec7t danh ph\u1ea3i h\u01a1n 2 k\u00fd t\u1ef1" );
                     if (this.size() != 3) {
                        this.delete( 3 );
                     }
                     return;
                  }
                  // Also tied to row 0: the receiver cannot be the hero's own nick. The comparison
                  // is on the untrimmed text.
                  if (target != null && choiceIndex == 0 && target.equals( Hero.instance.nick )) {
                     showError( "Bi\u1ec7t danh kh\u00f4ng th\u1ec3 l\u00e0 ch\u00ednh m\u00ecnh" );
                     return;
                  }
                  final String content = contentField.getString();
                  if (content == null) {
                     showError( "N\u1ed9i dung kh\u00f4ng th\u1ec3 \u0111\u1ec3 tr\u1ed1ng" );
                     if (this.size() == 3) {
                        return;
                     }
                     this.delete( 3 );
                     break;
                  }
                  else {
                     int channelCode = 0;
                     // The chosen row's text is mapped to a channel code: hint 0 to 0, hint 2 to
                     // 1, hint 3 to 2, the guild row to 4, the party row to 3, and hint 1 to 10.
                     // Text matching none of these keeps code 0.
                     final String channel = channelChoice.getString( choiceIndex );
                     if (channel.equals( channelHints[0] )) {
                        channelCode = 0;
                     }
                     else if (channel.equals( channelHints[2] )) {
                        channelCode = 1;
                     }
                     else if (channel.equals( channelHints[3] )) {
                        channelCode = 2;
                     }
                     else if (channel.equals( "Bang-Ch\u1ec9 c\u00f3 ng\u01b0\u1eddi chung bang th\u1ea5y" )) {
                        channelCode = 4;
                     }
                     else if (channel.equals( "\u0110\u1ed9i-Ch\u1ec9 c\u00f3 th\u00e0nh vi\u00ean trong \u0111\u1ed9i th\u1ea5y" )) {
                        channelCode = 3;
                     }
                     else if (channel.equals( channelHints[1] )) {
                        channelCode = 10;
                     }
                     // sanitizeContent removes line breaks and other markup before sending. If
                     // nothing is left, the field is cleared and an error is shown instead of
                     // sending.
                     final String cleaned = sanitizeContent( content );
                     if (cleaned.length() <= 0) {
                        showError( "N\u1ed9i dung kh\u00f4ng h\u1ee3p l\u1ec7" );
                        contentField.setString( "" );
                        return;
                     }
                     // The code is stored as GameData.winByte before sending, so the next mode 40
                     // screen preselects this channel and shows its name in the title.
                     GameData.getInstance().winByte = (byte)channelCode;
                     PacketSender.getInstance();
                     PacketSender.sendStringByteString( cleaned, (byte)channelCode, target );
                     closeAndReturn();
                     return;
                  }
               }
               else {
                  contentText = contentField.getString();
                  // Any other command is treated as a tag command. The current text is split at
                  // caretPos, the odd tagTexts entry of the matching pair is inserted, and the
                  // result is cut to 24 characters. Example: "hello" with caret 2 and tag "XY"
                  // gives "heXYllo".
                  final String before = contentText.substring( 0, caretPos );
                  final String after = contentText.substring( caretPos );
                  if (tagCommand0 != null && command == tagCommand0) {
                     String merged = new StringBuffer().append( before ).append( AccountStore.tagTexts[1] ).append( after ).toString();
                     if (merged.length() > 24) {
                        merged = merged.substring( 0, 24 );
                     }
                     contentField.setString( merged );
                     return;
                  }
                  if (tagCommand1 != null && command == tagCommand1) {
                     String merged = new StringBuffer().append( before ).append( AccountStore.tagTexts[3] ).append( after ).toString();
                     if (merged.length() > 24) {
                        merged = merged.substring( 0, 24 );
                     }
                     contentField.setString( merged );
                     return;
                  }
                  if (tagCommand2 != null && command == tagCommand2) {
                     String merged = new StringBuffer().append( before ).append( AccountStore.tagTexts[5] ).append( after ).toString();
                     if (merged.length() > 24) {
                        merged = merged.substring( 0, 24 );
                     }
                     contentField.setString( merged );
                     return;
                  }
                  if (tagCommand3 != null && command == tagCommand3) {
                     String merged = new StringBuffer().append( before ).append( AccountStore.tagTexts[7] ).append( after ).toString();
                     if (merged.length() > 24) {
                        merged = merged.substring( 0, 24 );
                     }
                     contentField.setString( merged );
                     return;
                  }
                  if (tagCommand4 != null && command == tagCommand4) {
                     String merged = new StringBuffer().append( before ).append( AccountStore.tagTexts[9] ).append( after ).toString();
                     if (merged.length() > 24) {
                        merged = merged.substring( 0, 24 );
                     }
                     contentField.setString( merged );
                     return;
                  }
                  return;
               }
            }
            case 41: {
               // Unlike mode 40, send-item here opens the item screen through
               // MenuScreen.enterState and has no return. It falls through the later checks, which
               // cannot match it, and ends at the final break.
               caretPos = contentField.getCaretPosition();
               if (command == sendItemCommand) {
                  contentText = contentField.getString();
                  GameData.getInstance().loseByte = 2;
                  ScreenManager.getInstance();
                  ScreenManager.setCurrent( GameCanvas.getInstance() );
                  ScreenManager.getInstance().openScreen( (byte)3 );
                  MenuScreen.getInstance().enterState( (byte)10, "Trang b\u1ecb" );
               }
               if (command == backCommand) {
                  closeAndReturn();
                  return;
               }
               if (command == friendCommand) {
                  contentText = contentField.getString();
                  ScreenManager.getInstance();
                  ScreenManager.setCurrent( GameCanvas.getInstance() );
                  ScreenManager.getInstance().openScreen( (byte)11 );
                  PuzzleBoard.getInstance().reset4();
                  return;
               }
               if (command == okCommand) {
                  // The content is trimmed, must be non-empty, and must still be non-empty after
                  // sanitizeContent. It is sent on channel 0 to pendingText, the receiver given to
                  // openContent.
                  final String content = contentField.getString().trim();
                  if (content.length() <= 0) {
                     showError( "N\u1ed9i dung kh\u00f4ng th\u1ec3 \u0111\u1ec3 tr\u1ed1ng" );
                     return;
                  }
                  final String cleaned = sanitizeContent( content );
                  if (cleaned.length() <= 0) {
                     showError( "N\u1ed9i dung kh\u00f4ng h\u1ee3p l\u1ec7" );
                     contentField.setString( "" );
                     return;
                  }
                  PacketSender.getInstance();
                  PacketSender.sendStringByteString( cleaned, (byte)0, pendingText );
                  closeAndReturn();
                  return;
               }
               else {
                  break;
               }
            }
            case -21: {
               // Only OK writes the trimmed remark; an empty entry is stored as an empty string.
               // Back and any other command just close.
               if (command == okCommand) {
                  GameData.getInstance().nicknameTable.put( pendingText, nameField.getString().trim() );
               }
               closeAndReturn();
               return;
            }
            case -19: {
               if (command == backCommand) {
                  closeAndReturn();
                  return;
               }
               if (command == okCommand) {
                  // Both trimmed entries must be non-empty. They are stored in GameData, screen 3
                  // opens if GameCanvas.layer3 is null, and MenuScreen enters state -20 to show
                  // them before this form closes. On failure both fields are cleared.
                  final byte serialLength = (byte)serialField.getString().trim().length();
                  final byte passwordLength = (byte)cardPasswordField.getString().trim().length();
                  if (serialLength > 0 && passwordLength > 0) {
                     GameData.getInstance().searchText = serialField.getString().trim();
                     GameData.getInstance().inputText = cardPasswordField.getString().trim();
                     if (null == GameCanvas.getInstance().layer3) {
                        ScreenManager.getInstance().openScreen( (byte)3 );
                     }
                     MenuScreen.getInstance().enterState( (byte)-20, "X.Nh\u1eadn th\u1ebb n\u1ea1p" );
                     closeAndReturn();
                     return;
                  }
                  serialField.setString( "" );
                  cardPasswordField.setString( "" );
                  showError( "Seri, m\u00e3 kh\u00f4ng th\u1ec3 tr\u1ed1ng" );
                  return;
               }
               else {
                  break;
               }
            }
            case -23: {
               if (command == backCommand) {
                  closeAndReturn();
                  return;
               }
               if (command == okCommand) {
                  // The trimmed name must be non-empty and is stored as GameData.passwordText. If
                  // no layer3 exists, screens 4 and 3 are prepared first, and then MenuScreen
                  // enters state -24.
                  byte nameLength = (byte)nameField.getString().trim().length();
                  if (nameLength <= 0) {
                     nameField.setString( "" );
                     showError( "Bi\u1ec7t danh kh\u00f4ng th\u1ec3 \u0111\u1ec3 tr\u1ed1ng" );
                     return;
                  }
                  GameData.getInstance().passwordText = nameField.getString().trim();
                  if (null == GameCanvas.getInstance().layer3) {
                     ScreenManager.getInstance().loadScreen( 4 );
                     ScreenManager.getInstance().openScreen( (byte)3 );
                  }
                  MenuScreen.getInstance().enterState( (byte)-24, "N\u1ea1p ti\u1ec1n cho ng\u01b0\u1eddi kh\u00e1c" );
                  closeAndReturn();
                  return;
               }
               else {
                  break;
               }
            }
            case -37: {
               if (command == backCommand) {
                  closeAndReturn();
                  return;
               }
               if (command == okCommand) {
                  // The trimmed receiver must be at least 2 characters, and the title and content
                  // must be non-empty after trimming. The untrimmed strings are what gets sent.
                  if (nameField.getString().trim().length() <= 1) {
                     nameField.setString( "" );
                     showError( "Bi\u1ec7t danh ph\u1ea3i h\u01a1n 2 k\u00fd t\u1ef1" );
                     return;
                  }
                  if (titleField.getString().trim().length() <= 0) {
                     showError( "Ch\u1ee7 \u0111\u1ec1 kh\u00f4ng th\u1ec3 \u0111\u1ec3 tr\u1ed1ng" );
                     return;
                  }
                  if (contentField.getString().trim().length() <= 0) {
                     showError( "N\u1ed9i dung kh\u00f4ng th\u1ec3 \u0111\u1ec3 tr\u1ed1ng" );
                     return;
                  }
                  PacketSender.getInstance();
                  PacketSender.sendThreeStrings( nameField.getString(), titleField.getString(), contentField.getString() );
                  GameData.getInstance().mailAttachMode = 0;
                  MenuScreen.getInstance().restoreScreens();
                  closeAndReturn();
                  return;
               }
               else {
                  break;
               }
            }
            case -42: {
               if (command == backCommand) {
                  // Back drops the pending bulletList and eventTable. After closing it reopens the
                  // mail view: it shows the dialog with the httpClient's names, sends sendIntZero
                  // with its roleId, enters MenuScreen state 1, and clears awaitingSend.
                  GameData.getInstance().bulletList = null;
                  GameData.getInstance().eventTable = null;
                  closeAndReturn();
                  final String url = GameData.getInstance().httpClient.getDisplayName();
                  MenuScreen.getInstance().showDialog( url, GameData.getInstance().httpClient.fullName );
                  PacketSender.getInstance();
                  PacketSender.sendIntZero( GameData.getInstance().httpClient.roleId );
                  MenuScreen.getInstance().enterState( (byte)1, "Qu\u1ea3n l\u00fd th\u01b0" );
                  MenuScreen.getInstance().awaitingSend = false;
                  return;
               }
               if (command == okCommand) {
                  // Each check is guarded against null. A receiver with a trimmed length of 0 or 1
                  // is cleared and rejected, and an empty title or content is rejected without
                  // clearing.
                  if (nameField.getString() == null) {
                     showError( "Bi\u1ec7t danh kh\u00f4ng th\u1ec3 \u0111\u1ec3 tr\u1ed1ng" );
                     return;
                  }
                  if (nameField.getString() != null && nameField.getString().trim().length() <= 1) {
                     nameField.setString( "" );
                     showError( "Bi\u1ec7t danh ph\u1ea3i h\u01a1n 2 k\u00fd t\u1ef1" );
                     return;
                  }
                  if (titleField.getString() != null && titleField.getString().trim().length() <= 0) {
                     showError( "Ch\u1ee7 \u0111\u1ec1 kh\u00f4ng th\u1ec3 \u0111\u1ec3 tr\u1ed1ng" );
                     return;
                  }
                  if (contentField.getString() != null && contentField.getString().trim().length() <= 0) {
                     showError( "N\u1ed9i dung kh\u00f4ng th\u1ec3 \u0111\u1ec3 tr\u1ed1ng" );
                     return;
                  }
                  // The last bulletList entry drives the send and the list must be non-empty. With
                  // exactly one entry the target is values[index], otherwise script.count.
                  // Example: count 1, type 10, cursor 2 gives values[2].
                  final byte count = (byte)GameData.getInstance().bulletList.size();
                  final ScriptData script = (ScriptData)GameData.getInstance().bulletList.elementAt( count - 1 );
                  final short index = (short)((script.type == 10 || script.type == 11) ? MenuScreen.getInstance().getCursorIndex() : GameData.getInstance().zOrderByte);
                  final int target = count == 1 ? script.values[index] : script.count;
                  final int mailId = GameData.getInstance().httpClient.roleId;
                  PacketSender.getInstance();
                  // The request carries the httpClient roleId, the fixed option 20, the target
                  // from the script, the fixed value 5, and the untrimmed receiver, title and
                  // content.
                  PacketSender.sendItemActionTexts20( mailId, (byte)20, target, (byte)5, nameField.getString(), titleField.getString(), contentField.getString() );
                  GameData.getInstance().mailAttachMode = 0;
                  MenuScreen.getInstance().restoreScreens();
                  closeAndReturn();
                  MenuScreen.getInstance().awaitingSend = false;
                  return;
               }
               if (command == sendItemCommand) {
                  // MenuScreen's depth and cursor selection are reset to 0, and the item list is
                  // requested with the roleId. awaitingSend is then set so that openNameInput
                  // later opens mode -102. showMainScreen keeps this instance, so the typed text
                  // survives. mailAttachMode is 0 here and 1 on mode -102's send-item.
                  GameData.getInstance().mailAttachMode = 0;
                  MenuScreen.getInstance().cursor.setSelected( MenuScreen.getInstance().depth = 0 );
                  final int mailId = GameData.getInstance().httpClient.roleId;
                  PacketSender.getInstance().sendItemAction( mailId, (byte)1, 800001 );
                  MenuScreen.getInstance().awaitingSend = true;
                  showMainScreen();
                  return;
               }
               else {
                  break;
               }
            }
            case -102: {
               if (command == backCommand) {
                  // While an attachment is awaited, back pops MenuScreen's screen, drops
                  // bulletList, closes, and reopens the mail view the same way as mode -42's back.
                  // Otherwise it only restores MenuScreen's screens and leaves the form as it is.
                  if (MenuScreen.getInstance().awaitingSend) {
                     MenuScreen.getInstance().popScreen();
                     GameData.getInstance().bulletList = null;
                     closeAndReturn();
                     final String url = GameData.getInstance().httpClient.getDisplayName();
                     MenuScreen.getInstance().showDialog( url, GameData.getInstance().httpClient.fullName );
                     GameCanvas.getInstance().setPanelOpen( true );
                     PacketSender.getInstance();
                     PacketSender.sendIntZero( GameData.getInstance().httpClient.roleId );
                     MenuScreen.getInstance().enterState( (byte)1, "Qu\u1ea3n l\u00fd th\u01b0" );
                     MenuScreen.getInstance().awaitingSend = false;
                     return;
                  }
                  MenuScreen.getInstance().restoreScreens();
                  return;
               }
               else if (command == okCommand) {
                  // The receiver must have no spaces after trimming. Its trimmed length must be at
                  // least sexByte, or it is cleared with an error, and at most classByte, or
                  // nothing happens. Example: with sexByte 2 and classByte 6, "a" is rejected,
                  // "abc" is accepted, and "abcdefg" is silently ignored.
                  if (nameField.getString() == null) {
                     showError( "Bi\u1ec7t danh kh\u00f4ng th\u1ec3 \u0111\u1ec3 tr\u1ed1ng" );
                     return;
                  }
                  if (nameField.getString().trim().indexOf( " " ) != -1 || nameField.getString().trim().indexOf( "\u3000" ) != -1) {
                     showError( "N\u1ed9i dung kh\u00f4ng \u0111\u01b0\u1ee3c ch\u1ee9a kho\u1ea3ng tr\u1eafng" );
                     return;
                  }
                  final byte nameLength = (byte)nameField.getString().trim().length();
                  if (nameLength <= GameData.getInstance().sexByte - 1) {
                     nameField.setString( "" );
                     showError( new StringBuffer().append( "\u0110\u00e3 th\u00eam t\u1ed1i \u0111a" ).append( GameData.getInstance().sexByte ).append( "Tr\u1ea3 v\u1ec1" ).toString() );
                     return;
                  }
                  if (nameField.getString().equals( Hero.instance.nick )) {
                     nameField.setString( "" );
                     showError( "Bi\u1ec7t danh kh\u00f4ng th\u1ec3 l\u00e0 ch\u00ednh m\u00ecnh" );
                     return;
                  }
                  if (nameLength <= GameData.getInstance().classByte) {
                     final String receiver = nameField.getString().trim();
                     String s = "";
                     if (titleField.getString() != null) {
                        s = titleField.getString().trim();
                     }
                     String s2 = "";
                     if (contentField.getString() != null) {
                        s2 = contentField.getString().trim();
                     }
                     // Nothing is sent without an httpClient, but the attachment wait still ends
                     // and the form closes. bulletList must be non-empty, because its last script
                     // supplies the target and options.
                     if (GameData.getInstance().httpClient != null) {
                        final byte count = (byte)GameData.getInstance().bulletList.size();
                        final ScriptData script = (ScriptData)GameData.getInstance().bulletList.elementAt( count - 1 );
                        final short index = (short)((script.type == 10 || script.type == 11) ? MenuScreen.getInstance().getCursorIndex() : GameData.getInstance().zOrderByte);
                        // When the script has follow-up children for this index and more than one
                        // step remains, the receiver is parked in GameData.notice. MenuScreen then
                        // shows step serverType as a popup and serverType advances. Example: three
                        // children and serverType 0 show child 0 and set serverType to 1. At
                        // serverType 2, 3 ≥ 3 sends.
                        if (script == null || script.children == null || script.children[index] == null || GameData.getInstance().serverType + 1 >= script.children[index].length) {
                           final int target = count == 1 ? script.values[index] : script.count;
                           final byte option = script.flagC;
                           final int mailId = GameData.getInstance().httpClient.roleId;
                           // Four ways to send. With an eventTable, the selected item's index,
                           // seed and quantity go with the receiver, title and content; the title
                           // falls back to the item's job text only when titleField gives null.
                           // For script type 10, only the receiver is sent. A non-zero userId
                           // sends that quantity with a fixed value of 3. Otherwise the cursor
                           // index is sent.
                           if (GameData.getInstance().eventTable != null) {
                              final SaveData saveData = (SaveData)GameData.getInstance().eventTable.get( new Integer( GameData.getInstance().animator.getSelectedItemIndex() ) );
                              if (titleField.getString() == null) {
                                 s = saveData.job;
                              }
                              PacketSender.getInstance();
                              PacketSender.sendItemActionDetailed( mailId, option, target, (byte)0, GameData.getInstance().animator.getSelectedItemIndex(), saveData.seed, GameData.getInstance().userId == 0 ? 1 : GameData.getInstance().userId, receiver, s, s2 );
                           }
                           else if (script.type == 10) {
                              PacketSender.getInstance();
                              PacketSender.sendItemActionUtf( mailId, option, target, receiver );
                           }
                           else if (GameData.getInstance().userId != 0) {
                              if (titleField.getString() == null) {
                                 s = "S\u00f2";
                              }
                              PacketSender.getInstance();
                              PacketSender.sendItemActionTexts( mailId, option, target, (byte)3, GameData.getInstance().userId, receiver, s, s2 );
                           }
                           else {
                              final byte cursorIndex = (byte)MenuScreen.getInstance().getCursorIndex();
                              PacketSender.getInstance();
                              PacketSender.sendItemActionString( mailId, option, target, cursorIndex, receiver );
                           }
                           GameCanvas.getInstance().setPanelOpen( true );
                        }
                        else {
                           GameData.getInstance().notice = receiver;
                           final String text = script.children[index][GameData.getInstance().serverType].text;
                           final byte kind = script.children[index][GameData.getInstance().serverType].type;
                           MenuScreen.getInstance().showPopup( text, 0, index, kind, 0 );
                           final byte step = GameData.getInstance().serverType;
                           GameData.getInstance().serverType = (byte)(step + 1);
                        }
                     }
                     MenuScreen.getInstance().awaitingSend = false;
                     MenuScreen.getInstance().restoreScreens();
                     closeAndReturn();
                     return;
                  }
                  return;
               }
               else if (command == sendItemCommand) {
                  GameData.getInstance().mailAttachMode = 1;
                  MenuScreen.getInstance().cursor.setSelected( (byte)0 );
                  final int mailId = GameData.getInstance().httpClient.roleId;
                  PacketSender.getInstance().sendItemAction( mailId, (byte)1, 800001 );
                  MenuScreen.getInstance().awaitingSend = true;
                  showMainScreen();
                  return;
               }
               else {
                  break;
               }
            }
            case -100: {
               if (command == backCommand) {
                  closeAndReturn();
                  return;
               }
               if (command == okCommand) {
                  if (nameField.getString().indexOf( " " ) != -1 || nameField.getString().indexOf( "\u3000" ) != -1) {
                     showError( "N\u1ed9i dung kh\u00f4ng \u0111\u01b0\u1ee3c ch\u1ee9a kho\u1ea3ng tr\u1eafng" );
                     return;
                  }
                  // The length bounds are the same as mode -102: at least sexByte, and at most
                  // classByte to proceed. This mode sends no title or content; those slots go out
                  // empty.
                  final byte nameLength = (byte)nameField.getString().trim().length();
                  if (nameLength <= GameData.getInstance().sexByte - 1) {
                     nameField.setString( "" );
                     showError( new StringBuffer().append( "\u0110\u00e3 th\u00eam t\u1ed1i \u0111a" ).append( GameData.getInstance().sexByte ).append( "Tr\u1ea3 v\u1ec1" ).toString() );
                     return;
                  }
                  if (nameField.getString().equals( Hero.instance.nick )) {
                     nameField.setString( "" );
                     showError( "Bi\u1ec7t danh kh\u00f4ng th\u1ec3 l\u00e0 ch\u00ednh m\u00ecnh" );
                     return;
                  }
                  if (nameLength <= GameData.getInstance().classByte) {
                     final String receiver = nameField.getString().trim();
                     if (GameData.getInstance().httpClient != null) {
                        // This mirrors mode -102's send with three differences. The eventTable key
                        // and item index come from MenuScreen.getItemOffset instead of the
                        // animator. The userId branch sends the cursor index instead of 3.
                        // awaitingSend and MenuScreen's screens are left unchanged.
                        final byte count = (byte)GameData.getInstance().bulletList.size();
                        final ScriptData script = (ScriptData)GameData.getInstance().bulletList.elementAt( count - 1 );
                        final short index = (short)((script.type == 10 || script.type == 11) ? MenuScreen.getInstance().getCursorIndex() : GameData.getInstance().zOrderByte);
                        if (script == null || script.children == null || script.children[index] == null || GameData.getInstance().serverType + 1 >= script.children[index].length) {
                           final int target;
                           if (count == 1) {
                              target = script.values[index];
                           }
                           else {
                              target = script.count;
                           }
                           final byte option = script.flagC;
                           final int mailId = GameData.getInstance().httpClient.roleId;
                           if (GameData.getInstance().eventTable != null) {
                              final SaveData saveData = (SaveData)GameData.getInstance().eventTable.get( new Integer( MenuScreen.getInstance().getItemOffset() ) );
                              PacketSender.getInstance();
                              PacketSender.sendItemActionDetailed( mailId, option, target, (byte)0, MenuScreen.getInstance().getItemOffset(), saveData.seed, GameData.getInstance().userId == 0 ? 1 : GameData.getInstance().userId, receiver, "", "" );
                           }
                           else if (script.type == 10) {
                              PacketSender.getInstance();
                              PacketSender.sendItemActionUtf( mailId, option, target, receiver );
                           }
                           else if (GameData.getInstance().userId != 0) {
                              final byte cursorIndex = (byte)MenuScreen.getInstance().getCursorIndex();
                              final int userId = GameData.getInstance().userId;
                              PacketSender.getInstance();
                              PacketSender.sendItemActionTexts( mailId, option, target, cursorIndex, userId, receiver, "", "" );
                           }
                           else {
                              final byte cursorIndex = (byte)MenuScreen.getInstance().getCursorIndex();
                              PacketSender.getInstance();
                              PacketSender.sendItemActionString( mailId, option, target, cursorIndex, receiver );
                           }
                           GameCanvas.getInstance().setPanelOpen( true );
                        }
                        else {
                           GameData.getInstance().notice = receiver;
                           final String text = script.children[index][GameData.getInstance().serverType].text;
                           final byte kind = script.children[index][GameData.getInstance().serverType].type;
                           MenuScreen.getInstance().showPopup( text, 0, index, kind, 0 );
                           final byte step = GameData.getInstance().serverType;
                           GameData.getInstance().serverType = (byte)(step + 1);
                        }
                     }
                     closeAndReturn();
                     return;
                  }
                  return;
               }
               else {
                  break;
               }
            }
            case -101: {
               if (command == backCommand) {
                  closeAndReturn();
                  return;
               }
               if (command == okCommand) {
                  // The trimmed shop name must be non-empty and replaces MenuScreen.description,
                  // which also prefills this screen next time. Nothing is sent from here.
                  final byte nameLength = (byte)nameField.getString().trim().length();
                  if (nameLength <= 0) {
                     nameField.setString( "" );
                     showError( "T\u00ean c\u1eeda h\u00e0ng kh\u00f4ng \u0111\u01b0\u1ee3c \u0111\u1ec3 tr\u1ed1ng" );
                     return;
                  }
                  MenuScreen.getInstance().description = nameField.getString().trim();
                  closeAndReturn();
                  return;
               }
               else {
                  break;
               }
            }
            case -70: {
               if (command == backCommand) {
                  closeAndReturn();
                  return;
               }
               if (command == okCommand) {
                  if (contentField.getString().trim().length() <= 0) {
                     showError( "N\u1ed9i dung kh\u00f4ng th\u1ec3 \u0111\u1ec3 tr\u1ed1ng" );
                     return;
                  }
                  // The popup index is shifted by one, so the first category goes out as 1. The
                  // content is checked non-empty after trimming but sent untrimmed.
                  final byte category = (byte)(channelChoice.getSelectedIndex() + 1);
                  final String content = contentField.getString();
                  PacketSender.getInstance();
                  PacketSender.sendByteString15364( category, content );
                  closeAndReturn();
                  return;
               }
               else {
                  break;
               }
            }
            case -66: {
               if (command == backCommand) {
                  closeAndReturn();
                  return;
               }
               // Every command other than back sends the trimmed pet name with the pet OptionMenu chose.
               final int petId = DuelEntry.selectedItemId;
               final String petName = contentField.getString().trim();
               PacketSender.getInstance();
               PacketSender.sendIntString( petId, petName );
               closeAndReturn();
               return;
            }
            case -71: {
               if (command == backCommand) {
                  closeAndReturn();
                  return;
               }
               if (command == okCommand) {
                  if (contentField.getString().trim().length() <= 0) {
                     showError( "N\u1ed9i dung kh\u00f4ng th\u1ec3 \u0111\u1ec3 tr\u1ed1ng" );
                     return;
                  }
                  PacketSender.getInstance();
                  // The help topic given to openHelpText is sent first, followed by the trimmed
                  // content. The content must be non-empty.
                  PacketSender.sendTwoStrings( pendingText, contentField.getString().trim() );
                  closeAndReturn();
                  return;
               }
               else {
                  break;
               }
            }
            case -48: {
               caretPos = contentField.getCaretPosition();
               if (command == backCommand) {
                  closeAndReturn();
                  return;
               }
               if (command == friendCommand) {
                  contentText = contentField.getString();
                  ScreenManager.getInstance();
                  ScreenManager.setCurrent( GameCanvas.getInstance() );
                  ScreenManager.getInstance().openScreen( (byte)11 );
                  PuzzleBoard.getInstance().reset4();
                  return;
               }
               if (command == okCommand) {
                  // An empty name records a placeholder row with empty content and closes.
                  // Otherwise the name needs at least 2 characters and the content must be
                  // non-empty before MenuScreen.addRow stores the pair.
                  final String name = nameField.getString().trim();
                  final String content = contentField.getString().trim();
                  if (name.length() <= 0) {
                     MenuScreen.getInstance().addRow( "C\u00e2u n\u00f3i th\u01b0\u1eddng d\u00f9ng(Ch\u01b0a s\u1eed d\u1ee5ng)", "" );
                     closeAndReturn();
                     return;
                  }
                  if (name.length() < 2) {
                     showError( "T\u00ean t\u1eeb 2 - 4 k\u00fd t\u1ef1" );
                     return;
                  }
                  if (content.length() <= 0) {
                     showError( "N\u1ed9i dung kh\u00f4ng th\u1ec3 \u0111\u1ec3 tr\u1ed1ng" );
                     return;
                  }
                  MenuScreen.getInstance().addRow( name, content );
                  closeAndReturn();
                  return;
               }
               else {
                  break;
               }
            }
            case 44: {
               caretPos = contentField.getCaretPosition();
               if (command == backCommand) {
                  closeAndReturn();
                  return;
               }
               if (command == friendCommand) {
                  contentText = contentField.getString();
                  ScreenManager.getInstance();
                  ScreenManager.setCurrent( GameCanvas.getInstance() );
                  ScreenManager.getInstance().openScreen( (byte)11 );
                  PuzzleBoard.getInstance().reset4();
                  return;
               }
               if (command == okCommand) {
                  // The trimmed length is checked, and the trimmed text is what sendStringCls
                  // receives. The pause between sends described in the note on screen is not
                  // enforced here.
                  final byte length = (byte)contentField.getString().trim().length();
                  if (length <= 0) {
                     showError( "N\u1ed9i dung kh\u00f4ng th\u1ec3 \u0111\u1ec3 tr\u1ed1ng" );
                     return;
                  }
                  final String content = contentField.getString();
                  PacketSender.getInstance();
                  PacketSender.sendStringCls( content.trim() );
                  closeAndReturn();
                  return;
               }
               else {
                  break;
               }
            }
            case 45: {
               // This mode only changes the remembered channel. Back rebuilds mode 40 unchanged.
               // OK maps the chosen row to a code with the same table as mode 40, stores it in
               // winByte, and rebuilds mode 40 so its title and preselection follow.
               choiceIndex = (byte)channelChoice.getSelectedIndex();
               caretPos = contentField.getCaretPosition();
               if (command == backCommand) {
                  buildScreen( (byte)40 );
                  return;
               }
               if (command == okCommand) {
                  int winByte = 0;
                  final String channel = channelChoice.getString( choiceIndex );
                  if (channel.equals( channelHints[0] )) {
                     winByte = 0;
                  }
                  else if (channel.equals( channelHints[2] )) {
                     winByte = 1;
                  }
                  else if (channel.equals( channelHints[3] )) {
                     winByte = 2;
                  }
                  else if (channel.equals( "Bang-Ch\u1ec9 c\u00f3 ng\u01b0\u1eddi chung bang th\u1ea5y" )) {
                     winByte = 4;
                  }
                  else if (channel.equals( "\u0110\u1ed9i-Ch\u1ec9 c\u00f3 th\u00e0nh vi\u00ean trong \u0111\u1ed9i th\u1ea5y" )) {
                     winByte = 3;
                  }
                  else if (channel.equals( channelHints[1] )) {
                     winByte = 10;
                  }
                  GameData.getInstance().winByte = (byte)winByte;
                  buildScreen( (byte)40 );
                  return;
               }
               else {
                  break;
               }
            }
         }
      }
      catch (Exception ex2) {
         // Any exception from any mode ends the same way: it is printed and the form is closed,
         // discarding what was typed.
         ex2.printStackTrace();
         closeAndReturn();
      }
   }
   
   /**
    * The error appears in a Ticker with a fixed prefix rather than as a form item, so the form's
    * item count stays unchanged.
    */
   private void showError(final String s) {
      errorTicker = new Ticker( new StringBuffer().append( "L\u1ed7i\uff1a" ).append( s ).toString() );
      this.setTicker( errorTicker );
   }
   
   /**
    * Switches to the canvas without resetFields. The instance, its fields and screenMode stay
    * alive for a later return to this form.
    */
   private static void showMainScreen() {
      ScreenManager.getInstance();
      ScreenManager.setCurrent( GameCanvas.getInstance() );
   }
   
   /**
    * Switches back to the game canvas and drops the singleton through resetFields. Any later
    * getInstance gets a new empty form.
    */
   public final void closeAndReturn() {
      ScreenManager.getInstance();
      ScreenManager.setCurrent( GameCanvas.getInstance() );
      this.resetFields();
   }
   
   /**
    * Only some references are cleared, but instance is set to null too, so the whole object
    * becomes unreachable once callers stop holding it.
    */
   public final void resetFields() {
      okCommand = null;
      friendCommand = null;
      backCommand = null;
      nameField = null;
      contentField = null;
      channelChoice = null;
      ComposeForm.instance = null;
      extraCommand = null;
   }
   
   // Strips line breaks and "#S" codes and rewrites a "#F26" code as "#F25" (dropping the rest).
   private static String sanitizeContent(String s) {
      // Each pass removes the first newline it finds. The counter is reset to 1 on every pass, so
      // the loop runs only while indexOf finds one and the string is non-empty. Example: "a\nb\nc"
      // becomes "ab\nc" and then "abc".
      for (byte b = 0; b < s.length(); b = 1) {
         final int index = s.indexOf( "\n" );
         if (index == -1) {
            break;
         }
         final String head = s.substring( 0, index );
         final String tail = s.substring( index + 1 );
         s = new StringBuffer().append( head ).append( tail ).toString();
      }
      // Removes each two-character "#S" sequence the same way, one per pass. Example: "x#Sy#S"
      // becomes "xy#S" and then "xy".
      for (byte b2 = 0; b2 < s.length(); b2 = 1) {
         final int index = s.indexOf( "#S" );
         if (index == -1) {
            break;
         }
         final String head = s.substring( 0, index );
         final String tail = s.substring( index + 2 );
         s = new StringBuffer().append( head ).append( tail ).toString();
      }
      // Keeps the text up to and including "#F2" and appends "5". Example: "hi#F26ok" becomes
      // "hi#F25", and the next pass finds no "#F26".
      for (byte b3 = 0; b3 < s.length(); b3 = 1) {
         final int index = s.indexOf( "#F26" );
         if (index == -1) {
            break;
         }
         final String head = s.substring( 0, index + 3 );
         s = new StringBuffer().append( head ).append( "5" ).toString();
      }
      return s;
   }
   
   /**
    * Overwrites the content and shows this form again without rebuilding. contentField must
    * already exist, which means a mode that builds it must be current.
    */
   public final void setContent(final String s) {
      contentField.setString( s );
      this.show();
   }
   
   /**
    * Builds "[w" plus b2 plus "]" when b is 0, and "[z" plus b2 plus "]" otherwise. The tag is
    * spliced into contentText at caretPos and the caret moves past it. Example: "ab", caret 1, b
    * 0, b2 7 gives "a[w7]b" with caretPos 4. With no saved contentText, the field gets only the
    * tag, and caretPos and contentText stay unchanged.
    */
   public final void insertTag(final byte b, final byte b2) {
      try {
         final StringBuffer sb = new StringBuffer();
         sb.append( "[" );
         if (b == 0) {
            sb.append( "w" );
         }
         else {
            sb.append( "z" );
         }
         sb.append( b2 );
         sb.append( "]" );
         if (contentText != null) {
            final String before = contentText.substring( 0, caretPos );
            final String after = contentText.substring( caretPos );
            final String s = new StringBuffer().append( before ).append( sb.toString() ).toString();
            caretPos = s.length();
            contentText = new StringBuffer().append( before ).append( sb.toString() ).append( after ).toString();
            contentField.setString( contentText );
            // rightStyle is set to 1 and then to 0 before MenuScreen.processAction runs.
            GameCanvas.getInstance().rightStyle = 1;
            GameCanvas.getInstance().rightStyle = 0;
            MenuScreen.getInstance().processAction();
         }
         else {
            contentField.setString( sb.toString() );
            GameCanvas.getInstance().rightStyle = 1;
            GameCanvas.getInstance().rightStyle = 0;
            MenuScreen.getInstance().processAction();
         }
      }
      catch (Exception ex) {
         // An exception, such as TextField.setString rejecting text longer than the field's
         // maximum size, shows a toast instead of changing anything further.
         GameCanvas.getInstance().showToast( "H\u1ed9p nh\u1eadp li\u1ec7u \u0111\u00e3 \u0111\u1ea7y!" );
      }
   }
   
   /**
    * Codes 36 to 39 add the letters y, c, r and t. Any other code adds no letter and yields "["
    * plus b2 plus "]". Splicing and caret movement match insertTag, and this method also shows a
    * success toast.
    */
   public final void insertColorTag(final byte b, final byte b2) {
      try {
         final StringBuffer sb = new StringBuffer();
         sb.append( "[" );
         switch (b) {
            case 36: {
               sb.append( "y" );
               break;
            }
            case 37: {
               sb.append( "c" );
               break;
            }
            case 38: {
               sb.append( "r" );
               break;
            }
            case 39: {
               sb.append( "t" );
               break;
            }
         }
         sb.append( b2 );
         sb.append( "]" );
         if (contentText != null) {
            final String before = contentText.substring( 0, caretPos );
            final String after = contentText.substring( caretPos );
            final String s = new StringBuffer().append( before ).append( sb.toString() ).toString();
            caretPos = s.length();
            contentText = new StringBuffer().append( before ).append( sb.toString() ).append( after ).toString();
            contentField.setString( contentText );
            GameCanvas.getInstance().showToast( "Th\u00eam th\u00e0nh c\u00f4ng!" );
            GameCanvas.getInstance().rightStyle = 1;
            GameCanvas.getInstance().rightStyle = 0;
            MenuScreen.getInstance().processAction();
         }
         else {
            contentField.setString( sb.toString() );
            GameCanvas.getInstance().showToast( "Th\u00eam th\u00e0nh c\u00f4ng!" );
            GameCanvas.getInstance().rightStyle = 1;
            GameCanvas.getInstance().rightStyle = 0;
            MenuScreen.getInstance().processAction();
         }
      }
      catch (Exception ex) {
         GameCanvas.getInstance().showToast( "H\u1ed9p nh\u1eadp li\u1ec7u \u0111\u00e3 \u0111\u1ea7y!" );
      }
   }
   
   /**
    * Sets the friend-list label. The static initialiser calls it, and it can be called again after
    * clears has set the label to null.
    */
   public static void cinitclone()
   {
	   friendLabel = "D.S b\u1ea1n b\u00e8";
   }
   
   /**
    * Drops the singleton and the label together. Until cinitclone runs again, friend-list commands
    * are created with a null label.
    */
   public static void clears()
   {
      instance = null;
      friendLabel = null;
   }
   
   static
   {
      // Runs once when the class loads: first the registration call with Static, then the label
      // setup.
      Static.regClass(30);
      
      cinitclone();
   }
}
