package net;

/**
 * A connection to a server, as ServerConnection drives it: take the address, connect, close,
 * and the running flag.
 */
public interface Channel {
    void showMessage(String url);

    void hide();

    void refresh();

    boolean isActive();

    void setActive(boolean active);

}
