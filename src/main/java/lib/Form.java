/*
 * Passes its title to the javak Form, which adds the null-command and first-field focus handling.
 */
package lib;

public class Form extends javak.microedition.lcdui.Form {

    public Form(String title) {
        super(title);
    }
}
