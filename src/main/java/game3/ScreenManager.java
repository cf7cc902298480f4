package game3;

import data.TileMap;

import game.CMidlet;
import game.ui2.AccountScreen;
import game.ui2.ActionMenu;
import game.ui2.GameScreen;
import game.ui2.GameView;
import game.ui2.LoadingScreen;
import game.ui2.MenuScreen;
import game.ui2.OptionMenu;
import game.ui2.PuzzleBoard;
import game.ui2.TradeWindow;

import javax.microedition.lcdui.Displayable;

import net.GameWorld;
import net.PacketSender;

import app.ui.Static;

/**
 * Opens and closes the screens the canvas draws. A byte code opens, an int code closes. Codes and
 * their canvas layers: 1 login and 2 world (layer1), 3 and 9 menu (layer3), 4 action menu
 * (layer4), 5, 8 and 10 option menu (layer5), 6 loading (layer6), 7 trade/message window
 * (layer7), 11 emoticons (layer11). layerOrder holds the open codes in ascending order, which is
 * the drawing order, so a higher code sits above a lower one; the top one has the focus.
 */
public final class ScreenManager {
    private static ScreenManager instance;
    public static boolean running;
    /**
     * True while a Displayable other than the canvas is current.
     */
    public static boolean active;
    /**
     * Open codes, ascending. The canvas re-reads it while it updates, so it is replaced, never
     * edited in place.
     */
    public byte[] layerOrder = new byte[0];
    public boolean ready;
    private GameView focused;

    static {
        Static.regClass(17);
        cinitclone();
    }

    public static ScreenManager getInstance() {
        if (instance == null) {
            instance = new ScreenManager();
        }
        return instance;
    }

    /**
     * Builds the packet sender and the shared game data, which nothing else builds, then creates
     * the canvas, gives it the device's key codes, makes it current, opens the login screen in its
     * first state and starts the canvas thread.
     */
    public void init() {
        new PacketSender();
        new GameData();
        GameCanvas canvas = new GameCanvas();
        bindKeys(canvas);
        setCurrent(canvas);
        this.openLogin();
        running = true;
        new Thread(canvas).start();
    }

    /**
     * The key codes kept in the record store "KEY", or on a first start those the device names,
     * kept there for the next start; the canvas reads its soft, select and arrow keys from them.
     */
    private static void bindKeys(GameCanvas canvas) {
        KeyBindings keys = new KeyBindings(canvas);
        if (!keys.load()) {
            keys.autoBind();
            keys.save();
        }
        canvas.keySoftLeft = keys.keyCodes[0];
        canvas.keySoftRight = keys.keyCodes[1];
        canvas.keyFire = keys.keyCodes[2];
        canvas.keyUp = keys.keyCodes[3];
        canvas.keyDown = keys.keyCodes[4];
        canvas.keyLeft = keys.keyCodes[5];
        canvas.keyRight = keys.keyCodes[6];
    }

    private void openLogin() {
        this.showScreen((byte) 1);
        AccountScreen.getInstance().setState((byte) 0);
    }

    /**
     * Puts the last current Displayable back, or the canvas.
     */
    public void resume() {
        Displayable current = CMidlet.display.getCurrent();
        setCurrent(current != null ? current : GameCanvas.getInstance());
    }

    public static void setCurrent(Displayable displayable) {
        active = displayable != GameCanvas.getInstance();
        CMidlet.display.setCurrent(displayable);
    }

    /**
     * Opens a screen. An open code is left alone; a sibling code on the same layer is closed
     * first.
     */
    public void showScreen(byte code) {
        if (this.indexOf(code) >= 0) {
            return;
        }
        for (int i = 0; i < this.layerOrder.length; ++i) {
            if (layerIndex(this.layerOrder[i]) == layerIndex(code)) {
                this.showScreen((int) this.layerOrder[i]);
                break;
            }
        }
        GameView view;
        switch (code) {
            case 1:
                view = new AccountScreen();
                break;
            case 2:
                view = new GameScreen();
                break;
            case 3:
            case 9:
                view = MenuScreen.getInstance();
                break;
            case 4:
                view = new ActionMenu();
                break;
            case 5:
            case 8:
            case 10:
                view = OptionMenu.getInstance();
                break;
            case 6:
                view = null;
                break;
            case 7:
                view = new TradeWindow();
                break;
            case 11:
                view = new PuzzleBoard();
                break;
            default:
                return;
        }
        if (code == 2) {
            // 1 while the world is open: the hero exists, the world's dialogs act on Back (see
            // DialogView.goBack) and a lost connection is told as the world's (1003).
            GameConfig.sideByte = 1;
        }
        if (view == null) {
            // The loading screen sets itself up in its constructor.
            view = new LoadingScreen();
            setLayer(code, view);
        } else {
            setLayer(code, view);
            view.reset();
        }
        int below = 0;
        while (below < this.layerOrder.length && this.layerOrder[below] < code) {
            ++below;
        }
        byte[] order = new byte[this.layerOrder.length + 1];
        System.arraycopy(this.layerOrder, 0, order, 0, below);
        order[below] = code;
        System.arraycopy(this.layerOrder, below, order, below + 1, this.layerOrder.length - below);
        this.layerOrder = order;
        this.refocus();
    }

    /**
     * Closes and disposes a screen; a code that is not open is left alone.
     */
    public void showScreen(int code) {
        int index = this.indexOf(code);
        if (index < 0) {
            return;
        }
        byte[] order = new byte[this.layerOrder.length - 1];
        System.arraycopy(this.layerOrder, 0, order, 0, index);
        System.arraycopy(this.layerOrder, index + 1, order, index, order.length - index);
        this.layerOrder = order;
        if (code == 2) {
            GameConfig.sideByte = 0;
        }
        GameView view = getLayer(code);
        setLayer(code, null);
        if (view != null) {
            view.setVisible(false);
            view.show();
        }
        // The menu (3/9) and the loading screen (6) hide the world; it shows again once neither
        // is open.
        GameCanvas canvas = GameCanvas.getInstance();
        canvas.setLayer1Hidden(canvas.layer3 != null || canvas.layer6 != null);
        this.refocus();
    }

    public void pushScreen(byte code) {
        this.showScreen(code);
    }

    public void openLayer(byte code) {
        this.showScreen(code);
    }

    public void openScreen(byte code) {
        this.showScreen(code);
    }

    public void setScreen(byte code) {
        this.showScreen(code);
    }

    public void switchTo(byte code) {
        this.showScreen(code);
    }

    public void changeScreen(byte code) {
        this.showScreen(code);
    }

    public void setMode(byte code) {
        this.showScreen(code);
    }

    public void setSubState(byte code) {
        this.showScreen(code);
    }

    public void setState(byte code) {
        this.showScreen(code);
    }

    public void show(byte code) {
        this.showScreen(code);
    }

    public void closeLayer(int code) {
        this.showScreen(code);
    }

    public void switchTo(int code) {
        this.showScreen(code);
    }

    public void setScreen(int code) {
        this.showScreen(code);
    }

    public void setState(int code) {
        this.showScreen(code);
    }

    public void close(int code) {
        this.showScreen(code);
    }

    public void removeLayer(int code) {
        this.showScreen(code);
    }

    public void loadScreen(int code) {
        this.showScreen(code);
    }

    /**
     * Closes every screen above the world (codes 3 and up).
     */
    public void closeAll() {
        byte[] order = this.layerOrder;
        for (int i = order.length - 1; i >= 0; --i) {
            if (order[i] >= 3) {
                this.showScreen((int) order[i]);
            }
        }
    }

    /**
     * Closes every screen, the world too, and opens the login screen again.
     */
    public void back() {
        byte[] order = this.layerOrder;
        for (int i = order.length - 1; i >= 0; --i) {
            this.showScreen((int) order[i]);
        }
        this.openLogin();
    }

    /**
     * Frees memory before a big load and refocuses the top screen.
     */
    public static void refresh() {
        System.gc();
        if (instance != null) {
            instance.refocus();
        }
    }

    public static void clearStack() {
        System.gc();
    }

    public static void resetScreens() {
        System.gc();
    }

    /**
     * A map change (GameScreen.resetBattle, on 10754 while on the map): the old map's players,
     * monsters, NPCs, bags and objects go; the new map's entry frames fill the world again.
     */
    public static void restore() {
        GameWorld.getInstance().clearWorld();
        System.gc();
    }

    /**
     * Adds n rows to the map's blocked cells and returns the index of the first new row.
     */
    public static short reserve(short n) {
        byte[][] cells = TileMap.getInstance().blockedCells;
        short offset = (short) (cells == null ? 0 : cells.length);
        byte[][] grown = new byte[offset + n][];
        if (cells != null) {
            System.arraycopy(cells, 0, grown, 0, offset);
        }
        for (int i = offset; i < grown.length; ++i) {
            grown[i] = new byte[2];
        }
        TileMap.getInstance().blockedCells = grown;
        return offset;
    }

    public short allocateId(short n) {
        return reserve(n);
    }

    /**
     * A server prompt that waits for the player's answer: the message window with the action.
     */
    public static void showConfirm(String title, String text, byte action, byte[] args) {
        getInstance().showScreen((byte) 7);
        TradeWindow.getInstance().show(action, text, (byte) 2);
    }

    /**
     * Colours of the level numbers on hotbar slots: items and skills, and kind-1 slots.
     */
    public static int getTextColor() {
        return 16777215;
    }

    public static int getAltTextColor() {
        return 16762434;
    }

    /**
     * Resource folders and names: item icons, skill icons, the title menu sprites, the in-game
     * touch and skill bar sheets.
     */
    public static String getFontId() {
        return "prop";
    }

    public static String getDisplayType() {
        return "prop";
    }

    public static String getSmallFontId() {
        return "skill";
    }

    public static String currentName() {
        return "menu";
    }

    public static String touchPack() {
        return "ingame";
    }

    public static String skillbarPack() {
        return "ingame";
    }

    private int indexOf(int code) {
        for (int i = 0; i < this.layerOrder.length; ++i) {
            if (this.layerOrder[i] == code) {
                return i;
            }
        }
        return -1;
    }

    // Codes that share a canvas layer give the same index.
    private static int layerIndex(int code) {
        switch (code) {
            case 2:
                return 1;
            case 9:
                return 3;
            case 8:
            case 10:
                return 5;
            default:
                return code;
        }
    }

    private static GameView getLayer(int code) {
        GameCanvas canvas = GameCanvas.getInstance();
        switch (layerIndex(code)) {
            case 1:
                return canvas.layer1;
            case 3:
                return canvas.layer3;
            case 4:
                return canvas.layer4;
            case 5:
                return canvas.layer5;
            case 6:
                return canvas.layer6;
            case 7:
                return canvas.layer7;
            case 11:
                return canvas.layer11;
            default:
                return null;
        }
    }

    private static void setLayer(int code, GameView view) {
        GameCanvas canvas = GameCanvas.getInstance();
        switch (layerIndex(code)) {
            case 1:
                canvas.layer1 = view;
                break;
            case 3:
                canvas.layer3 = view;
                break;
            case 4:
                canvas.layer4 = view;
                break;
            case 5:
                canvas.layer5 = view;
                break;
            case 6:
                canvas.layer6 = view;
                break;
            case 7:
                canvas.layer7 = view;
                break;
            case 11:
                canvas.layer11 = view;
                break;
            default:
                break;
        }
    }

    // The top screen takes the focus, every other one loses it. When the focus moves, the keys
    // the canvas has latched are dropped, so the key that opened or closed a screen acts on that
    // screen alone and not on the one that is on top next in the same tick.
    private void refocus() {
        byte[] order = this.layerOrder;
        GameView top = null;
        for (int i = 0; i < order.length; ++i) {
            GameView view = getLayer(order[i]);
            if (view != null) {
                view.setVisible(i == order.length - 1);
                if (i == order.length - 1) {
                    top = view;
                }
            }
        }
        if (top != this.focused) {
            this.focused = top;
            GameCanvas.getInstance().clearKeys();
        }
    }

    public static void cinitclone() {
    }

    public static void clears() {
        instance = null;
        running = false;
        active = false;
    }
}
