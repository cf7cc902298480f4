package lib;

import javax.microedition.lcdui.Item;

public class Form extends javak.microedition.lcdui.Form {

    public Form(String title) {
        super(title);
    }

    public Form(String title, Item[] items) {
        super(title, items);
    }
}
