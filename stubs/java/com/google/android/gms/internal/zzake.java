// Stand-in for a Firebase Database internal (obfuscated, in no served artifact): an indexed node,
// wrapping the node it indexes.
package com.google.android.gms.internal;

public final class zzake {
    private final Node node;

    public zzake(Node node) {
        this.node = node;
    }

    public Node zzcmq() {
        return node;
    }

    /** A node of the database tree. */
    public interface Node {
        Object getValue(boolean useExportFormat);
    }
}
