/*
 * Declares the contract for a menu screen: painting, timed updates, visibility, activation,
 * lifecycle callbacks and a title.
 */
package app.menu;

import javax.microedition.lcdui.Graphics;

public interface MenuView {
    void paint(Graphics g);
    void update(int dt);
    void setActive(boolean active);
    void setVisible(boolean visible);
    boolean isFinished();
    void onOpen();
    void onClose();
    void onEnter();
    void onExit();
    void setTitle(String title);
}
