package net;

import app.ui.Static;

/**
 * Channel whose methods do nothing and which always reports itself inactive.
 */
public final class NullGameLayer implements Channel {
   public static NullGameLayer instance;

   @Override
   public final void showMessage(String message) {
   }

   @Override
   public final void refresh() {
   }

   @Override
   public final void hide() {
   }

   @Override
   public final boolean isActive() {
      return false;
   }

   @Override
   public final void setActive(boolean active) {
   }

   static {
      Static.regClass(12);
      cinitclone();
   }

    public static void cinitclone() {
    }

    /**
     * Drops the static instance, which ServerConnection.connect creates for channel 3.
     */
    public static void clears() {
        instance = null;
    }
}
