/*
 * Keeps at most one pending action in a static slot, identified by a random UUID together with a
 * request code.
 */
package zalsavel;

import android.content.Intent;

import java.util.UUID;

public final class PendingAction {
    private static PendingAction current;
    public Intent intent;
    public UUID uuid;
    int requestCode;

    private PendingAction(int requestCode, UUID uuid) {
        this.uuid = uuid;
        this.requestCode = requestCode;
    }

    public static synchronized PendingAction take(UUID uuid, int requestCode) {
        PendingAction pendingAction = null;
        synchronized (PendingAction.class) {
            // Both the UUID and the request code must match; on a match the slot is cleared, so a
            // given action can be taken only once.
            if (current != null && current.uuid.equals(uuid) && current.requestCode == requestCode) {
                pendingAction = current;
                exchange(null);
            }
        }
        return pendingAction;
    }

    static synchronized boolean exchange(PendingAction pendingAction) {
        boolean hadPrevious;
        synchronized (PendingAction.class) {
            // The return value tells the caller whether an earlier action was replaced and so
            // lost.
            hadPrevious = current != null;
            current = pendingAction;
        }
        return hadPrevious;
    }

    public PendingAction(int requestCode) {
        this(requestCode, UUID.randomUUID());
    }
}
