/*
 * Contract for UI screens: a per-frame update with elapsed milliseconds, paint onto a Graphics,
 * plus visibility, focus, message and enter/exit hooks.
 */
package app.ui4;

import javax.microedition.lcdui.Graphics;

public interface Screen {
    public void setVisible(boolean v);
    public boolean isActive();
    public void update(int msDt);
    public void paint(Graphics g);
    public void hide();
    public void show();
    public void showMessage(String text);
    public void onEnter();
    public void onExit();
    public void setFocused(boolean val);
}
