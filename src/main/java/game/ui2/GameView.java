package game.ui2;

import javax.microedition.lcdui.Graphics;

/**
 * Visibility, activity, message, painting and update calls every game view must provide.
 */
public interface GameView {
    void reset();

    void setVisible(boolean visible);

    void paint(Graphics g);

    void update(int dt);

    void show();

    void hide();

    void showMessage(String message);

    void refresh();

    boolean isActive();

    void setActive(boolean active);

}
