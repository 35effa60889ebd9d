/*
 * Used as from(context).add(...).createChooser(title). Targets are kept in the order they were
 * added, and that order decides which intent becomes the base and how the rest are listed.
 */
package zalsavel;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the invitation share chooser: the generic target is the chooser's base, and every other
 * target whose app is installed is offered first as an initial intent.
 */
public final class ShareIntentBuilder {
    private final Context context;
    private final List<ShareTarget> targets = new ArrayList<>();

    private ShareIntentBuilder(Context context) {
        this.context = context;
    }

    public static ShareIntentBuilder from(Context context) {
        return new ShareIntentBuilder(context);
    }

    public ShareIntentBuilder add(ShareTarget target) {
        targets.add(target);
        return this;
    }

    public Intent createChooser(String title) {
        Intent base = null;
        List<Intent> initial = new ArrayList<>();
        for (ShareTarget target : targets) {
            Intent intent = target.createIntent(context);
            // Targets that return null are dropped without notice.
            if (intent == null) {
                continue;
            }
            // Only the first OtherShareTarget becomes the base. A later one falls through to the
            // resolve check and is offered like any other target.
            if (target instanceof OtherShareTarget && base == null) {
                base = intent;
            } else if (intent.resolveActivity(context.getPackageManager()) != null) {
                initial.add(intent);
            }
        }
        if (base == null) {
            // Without an OtherShareTarget, the first resolvable intent becomes the base and leaves
            // the extra list. With no intent at all, an empty-text send intent is used, so
            // createChooser always gets one.
            base = initial.isEmpty() ? ShareTarget.sendText("", null) : initial.remove(0);
        }
        Intent chooser = Intent.createChooser(base, title);
        if (!initial.isEmpty()) {
            // EXTRA_INITIAL_INTENTS takes a Parcelable array, so the list is converted, and the
            // extra is skipped when the list is empty.
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, initial.toArray(new Parcelable[0]));
        }
        return chooser;
    }
}
