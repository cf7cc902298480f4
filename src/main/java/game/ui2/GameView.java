package game.ui2;

import javax.microedition.lcdui.Graphics;

/**
 * What every screen provides to ScreenManager and the canvas: set up, take or lose the focus,
 * paint, update and dispose.
 */
public interface GameView {
    void reset();

    void setVisible(boolean visible);

    void paint(Graphics g);

    void update(int dt);

    void show();

}
