/*
 * Static cache from referral code to a map of channel name to Branch URL. generate looks the code
 * up and, when it is missing, builds one link per InviteChannel with a BranchLinkBuilder, stores
 * the map and hands it to the callback; clearInviteLinks empties the cache. All cache access locks
 * LINKS.
 */
package zalsavel;

import com.parse.ParseUser;
import com.zalsavel.mangarock.android.app.App;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The invitation links of a referral code, one Branch link per share channel. Each link carries
 * the code and the inviter's name ("referredCode", "referredFullname"), which the invited user's
 * app reads at start-up (BootstrapActivity). Links are kept per code until sign-out.
 */
public final class InviteLinks {
    /** The share channels; the map handed to the callback is keyed by their names. */
    public enum InviteChannel {
        SMS, FACEBOOK_MESSENGER, FACEBOOK, TWITTER, GOOGLE_PLUS, EMAIL, OTHERS
    }

    public interface InviteLinksCallback {
        void onLinksReady(Map map);
    }

    private static final Map<String, Map<String, String>> LINKS = new HashMap<>();

    private InviteLinks() {
    }

    /**
     * Builds (or takes from the cache) the links for the code and hands them to the callback. A
     * channel whose link could not be built is left out of the map.
     */
    public static void generate(String referralCode, ParseUser inviter, InviteLinksCallback callback) {
        Map<String, String> links;
        synchronized (LINKS) {
            links = LINKS.get(referralCode);
        }
        if (links == null) {
            // With no inviter, or no fullName on it, the links carry only the code.
            String fullName = inviter == null ? null : inviter.getString("fullName");
            final Map<String, String> built = new HashMap<>();
            for (final InviteChannel channel : InviteChannel.values()) {
                // Branch gets the channel in lower case, so FACEBOOK_MESSENGER is sent as
                // facebook_messenger, while the result map keeps the enum name as its key.
                BranchLinkBuilder builder = new BranchLinkBuilder(App.getInstance().component.getContext())
                        .setChannel(channel.name().toLowerCase())
                        .setFeature("invite")
                        .setCampaign("friend_referral")
                        .putStringParam("referredCode", referralCode);
                if (fullName != null) {
                    builder.putStringParam("referredFullname", fullName);
                }
                builder.share(new BranchSession.BranchCallback() {
                    @Override
                    public void onResult(String url, BranchServerError error) {
                        // A failed or empty result leaves that channel out rather than storing
                        // null.
                        if (error == null && url != null) {
                            built.put(channel.name(), url);
                        }
                    }
                });
            }
            // unmodifiableMap wraps built without copying, so a URL the share callback adds after
            // this point still shows in the cached and handed-out map, while callers cannot change
            // the map.
            links = Collections.unmodifiableMap(built);
            synchronized (LINKS) {
                LINKS.put(referralCode, links);
            }
        }
        // A null callback only fills the cache.
        if (callback != null) {
            callback.onLinksReady(links);
        }
    }

    /** Forgets every link built so far (on sign-out). */
    public static void clearInviteLinks() {
        synchronized (LINKS) {
            LINKS.clear();
        }
    }
}
