/*
 * Two deployment stages; toString returns the lowercase label instead of the constant name.
 */
package zalsavel;

public enum DeployStage {

    DEV("dev"),
    LIVE("live");

    private String label;

    DeployStage(String label) {
        this.label = label;
    }

    @Override final public String toString() { return this.label; }

}
