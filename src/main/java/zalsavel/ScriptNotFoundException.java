/*
 * Checked exception with the fixed message "Script not found" and no cause.
 */
package zalsavel;

public final class ScriptNotFoundException extends Exception {
    public ScriptNotFoundException() {
        super("Script not found");
    }
}
