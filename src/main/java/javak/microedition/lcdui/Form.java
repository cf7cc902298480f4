package javak.microedition.lcdui;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;

import app.ui.Static;

/**
 * The program's form, over lcdui's.
 */
public class Form extends javax.microedition.lcdui.Form {

    static {
        Static.regClass(50);
        cinitclone();
    }

    public Form(String title) {
        super(title);
    }

    /**
     * MIDP asks a null command to be ignored; the emulator throws instead.
     */
    public void removeCommand(Command cmd) {
        if(cmd != null) {
            super.removeCommand(cmd);
        }
    }

    /**
     * MIDP gives a shown form's first field the focus. The emulator looks for it only among the
     * items present when the form is shown (its Form.showNotify, which may run before or after the
     * program's appends), and the program shows its form before appending the fields
     * (ComposeForm.buildScreen): so the first field appended is given the focus here unless the
     * emulator's showNotify is still to come (focusItemIndex -2).
     */
    public int append(Item item) {
        int index = super.append(item);
        if (!(item instanceof TextField || item instanceof ChoiceGroup)) {
            return index;
        }
        for (int i = 0; i < index; i++) {
            if (get(i) instanceof TextField || get(i) instanceof ChoiceGroup) {
                return index;
            }
        }
        try {
            Field focused = javax.microedition.lcdui.Form.class.getDeclaredField("focusItemIndex");
            focused.setAccessible(true);
            if (focused.getInt(this) != -2) {
                Method setFocus = Item.class.getDeclaredMethod("setFocus", new Class[]{boolean.class});
                setFocus.setAccessible(true);
                setFocus.invoke(item, new Object[]{Boolean.TRUE});
                focused.setInt(this, index);
            }
        } catch (Exception e) {
            // Another host: its own Form focuses the field.
        }
        return index;
    }

    public static void cinitclone() {
    }

    public static void clears() {
    }
}
