/*
 * Pairs a data reference with a node and renders both as readable text for debugging.
 */
package zalsavel;

import com.google.android.gms.internal.zzake;

public final class DataSnapshot {
    public final DataReference path;
    public final zzake node;

    public DataSnapshot(DataReference reference, zzake indexedNode) {
        this.node = indexedNode;
        this.path = reference;
    }

    @Override
    public String toString() {
        // An empty path gives the key text "null"; otherwise the key is the text of the path's
        // zzcrc() result.
        String key = String.valueOf(this.path.getPath().isEmpty() ? null : this.path.getPath().zzcrc().asString());
        String value = String.valueOf(this.node.zzcmq().getValue(true));
        // The 33 added is the exact length of the fixed literal text around key and value, so the
        // builder is sized exactly.
        return new StringBuilder(((String.valueOf(key).length() + 33) + String.valueOf(value).length()))
                .append("DataSnapshot { key = ").append(key).append(", value = ").append(value).append(" }")
                .toString();
    }
}
