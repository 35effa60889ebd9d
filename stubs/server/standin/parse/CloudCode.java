// Stand-in for the app's Parse backend (test code): the cloud functions the app calls
// (POST functions/<name>, jobs.md 5.2), computed from the data ParseServer stores. Rock amounts come
// from the client config's currencySettings.rock and the wheel from the wheel settings, as the API
// stand-in hands them to the app. Purchase verification always fails here.
package standin.parse;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.parse.ParseServer.EMAIL_MISSING;
import static standin.parse.ParseServer.OBJECT_NOT_FOUND;
import static standin.parse.ParseServer.ROCK_TRANSACTION;
import static standin.parse.ParseServer.SCRIPT_ERROR;
import static standin.parse.ParseServer.USER;
import static standin.parse.ParseServer.WHEEL_TRANSACTION;
import static standin.parse.ParseServer.cloudObject;
import static standin.parse.ParseServer.copy;
import static standin.parse.ParseServer.fail;
import static standin.parse.ParseServer.iso;
import static standin.parse.ParseServer.list;
import static standin.api.Json.longOf;
import static standin.parse.ParseServer.pointer;
import static standin.parse.ParseServer.str;

final class CloudCode {
    /** Wheel config used when the app sends none (AppPreferences' default "wheel-config"). */
    static final String DEFAULT_WHEEL = "rofmr_wheel_default";
    /** Error code the app reads as "invitation code not valid" (UpdateProfileTask). */
    static final int INVALID_INVITATION = 1003;

    private final ParseServer s;

    CloudCode(ParseServer server) {
        this.s = server;
    }

    Object call(String name, Map<String, Object> params, ParseServer.Call c) {
        switch (name) {
            case "createRockTransaction":
                return createRockTransaction(params, requireUser(c));
            case "getRockTransactions":
                return getRockTransactions(params, requireUser(c));
            case "getReferredCode":
                return getReferredCode(requireUser(c));
            case "getUser":
                return getUser(params, c);
            case "getUsers":
                return getUsers(params, c);
            case "getUserInfo":
                return cloudObject(USER, s.selfView(requireUser(c)));
            case "getFirebaseToken":
                return firebaseToken(requireUser(c));
            case "resendVerificationEmail":
                return resendVerificationEmail(requireUser(c));
            case "spinWheel":
                return spinWheel(params, requireUser(c));
            case "confirmWheelTransaction":
                return confirmWheelTransaction(params, requireUser(c));
            case "updateSpin":
                return updateSpin(params, requireUser(c));
            case "verifyPurchase":
            case "verifyPaypal":
            case "verifyAmazonIAP":
            case "verifyStripe":
            case "setAndroidPremium12":
                // no store, payment service or signing key stands behind this server
                throw fail(SCRIPT_ERROR, "Purchase verification is not available on this server");
            default:
                throw fail(SCRIPT_ERROR, "Invalid function: \"" + name + "\"");
        }
    }

    private static Map<String, Object> requireUser(ParseServer.Call c) {
        if (c.user == null) {
            throw fail(SCRIPT_ERROR, "Login required");
        }
        return c.user;
    }

    private static String id(Map<String, Object> object) {
        return (String) object.get("objectId");
    }

    private Map<String, Object> cloudUser(Map<String, Object> user) {
        return cloudObject(USER, s.selfView(user));
    }

    // ------------------------------------------------------------------ rocks

    /**
     * type "debit" earns, "credit" spends (as the app's TransactionType is used). The server decides
     * the amount of every earning from the rock settings; a spend is the download cost for
     * "download", else the amount the app sends (params.amount or extra.amount). Returns
     * {user, transaction}.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> createRockTransaction(Map<String, Object> params, Map<String, Object> user) {
        String type = str(params.get("type"));
        Map<String, Object> extra = params.get("extra") instanceof Map
                ? copy((Map<String, Object>) params.get("extra")) : new LinkedHashMap<>();
        String subType = str(extra.get("subType"));
        if (!"debit".equals(type) && !"credit".equals(type)) {
            throw fail(SCRIPT_ERROR, "type must be \"debit\" or \"credit\"");
        }
        if (subType == null || subType.isEmpty()) {
            throw fail(SCRIPT_ERROR, "extra.subType is required");
        }
        boolean spend = "credit".equals(type);
        long amount;
        Runnable effect;
        switch (type + "/" + subType) {
            case "debit/signupReward": {
                if (Boolean.TRUE.equals(user.get("receivedSignupReward"))) {
                    throw fail(SCRIPT_ERROR, "Sign-up reward already received");
                }
                amount = s.rockSetting("signupReward", 50);
                effect = () -> user.put("receivedSignupReward", Boolean.TRUE);
                break;
            }
            case "debit/receiveFriendInvite":
                amount = s.rockSetting("receiveFriendInviteReward", s.rockSetting("inviteFriendReward", 100));
                effect = checkFriendInvite(user, extra);
                break;
            case "debit/video":
                amount = s.rockSetting("rewardedVideoReward", 5);
                effect = null;
                break;
            case "credit/download": {
                long mid = requireMid(extra);
                if (ParseServer.containsJson(list(user.get("rocksPurchasedMangaList")), mid)) {
                    throw fail(SCRIPT_ERROR, "Manga already purchased");
                }
                amount = s.rockSetting("downloadCost", 20);
                effect = () -> {
                    List<Object> purchased = new ArrayList<>(list(user.get("rocksPurchasedMangaList")));
                    purchased.add(mid);
                    user.put("rocksPurchasedMangaList", purchased);
                };
                break;
            }
            case "debit/refundDownload": {
                long mid = requireMid(extra);
                if (!ParseServer.containsJson(list(user.get("rocksPurchasedMangaList")), mid)) {
                    throw fail(SCRIPT_ERROR, "Manga was not purchased with rocks");
                }
                Map<String, Object> purchase = null;
                for (Map<String, Object> t : s.transactionsOf(id(user))) {
                    Map<String, Object> e = (Map<String, Object>) t.get("extra");
                    if ("credit".equals(t.get("type")) && e != null && "download".equals(e.get("subType"))
                            && longOf(e.get("mid"), -1) == mid && !Boolean.TRUE.equals(t.get("refunded"))) {
                        purchase = t;
                        break;
                    }
                }
                Map<String, Object> refunded = purchase;
                amount = purchase != null ? longOf(purchase.get("amount"), 0) : s.rockSetting("downloadCost", 20);
                effect = () -> {
                    List<Object> purchased = new ArrayList<>(list(user.get("rocksPurchasedMangaList")));
                    purchased.removeIf(o -> ParseServer.sameJson(o, mid));
                    user.put("rocksPurchasedMangaList", purchased);
                    if (refunded != null) {
                        refunded.put("refunded", Boolean.TRUE);
                        s.touch(refunded);
                    }
                };
                break;
            }
            default: {
                long sent = longOf(params.containsKey("amount") ? params.get("amount") : extra.get("amount"), -1);
                if (!spend || sent <= 0) {
                    throw fail(SCRIPT_ERROR, "Unsupported transaction " + type + "/" + subType);
                }
                amount = sent;
                effect = null;
            }
        }
        long balance = longOf(user.get("rockAmount"), 0);
        if (spend && balance < amount) {
            throw fail(SCRIPT_ERROR, "Not enough rocks");
        }
        if (effect != null) {
            effect.run();
        }
        balance += spend ? -amount : amount;
        user.put("rockAmount", balance);
        s.touch(user);
        Map<String, Object> transaction = addTransaction(user, type, amount, extra);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("user", cloudUser(user));
        out.put("transaction", cloudObject(ROCK_TRANSACTION, copy(transaction)));
        return out;
    }

    private static long requireMid(Map<String, Object> extra) {
        long mid = longOf(extra.get("mid"), -1);
        if (mid < 0) {
            throw fail(SCRIPT_ERROR, "extra.mid is required");
        }
        extra.put("mid", mid);
        return mid;
    }

    /**
     * Checks a received invitation (extra.referredCode of another user, once per user and per
     * installation) and returns what granting it does: the invited user is marked, the inviter
     * earns inviteFriendReward with a debit "inviteFriend" transaction naming the invited user.
     */
    @SuppressWarnings("unchecked")
    private Runnable checkFriendInvite(Map<String, Object> user, Map<String, Object> extra) {
        String code = str(extra.get("referredCode"));
        if (code == null || code.isEmpty()) {
            throw fail(INVALID_INVITATION, "Invitation code is missing");
        }
        Map<String, Object> inviter = s.findUserBy("referredCode", code);
        if (inviter == null) {
            throw fail(INVALID_INVITATION, "Invalid invitation code");
        }
        if (id(inviter).equals(id(user))) {
            throw fail(INVALID_INVITATION, "You cannot use your own invitation code");
        }
        if (Boolean.TRUE.equals(user.get("receivedFriendInvite"))) {
            throw fail(SCRIPT_ERROR, "Invitation reward already received");
        }
        String installId = str(extra.get("installId"));
        if (installId != null) {
            for (Map<String, Object> t : s.table(ROCK_TRANSACTION).values()) {
                Object e = t.get("extra");
                if (e instanceof Map && "receiveFriendInvite".equals(((Map<String, Object>) e).get("subType"))
                        && installId.equals(((Map<String, Object>) e).get("installId"))) {
                    throw fail(INVALID_INVITATION, "This device has already received an invitation reward");
                }
            }
        }
        extra.put("referredCode", code.toUpperCase());
        extra.put("friend_id", id(inviter));
        return () -> {
            user.put("receivedFriendInvite", Boolean.TRUE);
            long reward = s.rockSetting("inviteFriendReward", 100);
            inviter.put("rockAmount", longOf(inviter.get("rockAmount"), 0) + reward);
            s.touch(inviter);
            Map<String, Object> inviterExtra = new LinkedHashMap<>();
            inviterExtra.put("subType", "inviteFriend");
            inviterExtra.put("friend_id", id(user));
            inviterExtra.put("userId", id(user));
            inviterExtra.put("referredCode", code.toUpperCase());
            addTransaction(inviter, "debit", reward, inviterExtra);
        };
    }

    /** Stores a RockTransaction {user, type, amount, extra, balance} readable by its user only. */
    private Map<String, Object> addTransaction(Map<String, Object> user, String type, long amount, Map<String, Object> extra) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("user", pointer(USER, id(user)));
        t.put("type", type);
        t.put("amount", amount);
        t.put("extra", extra);
        t.put("balance", longOf(user.get("rockAmount"), 0));
        Map<String, Object> acl = new LinkedHashMap<>();
        acl.put(id(user), ParseServer.aclEntry(true, false));
        t.put("ACL", acl);
        return s.insert(ROCK_TRANSACTION, t);
    }

    /** The user's transactions, newest first, optionally only those of the given types and subTypes. */
    @SuppressWarnings("unchecked")
    private List<Object> getRockTransactions(Map<String, Object> params, Map<String, Object> user) {
        List<Object> types = params.get("types") instanceof List ? list(params.get("types")) : null;
        List<Object> subTypes = params.get("subTypes") instanceof List ? list(params.get("subTypes")) : null;
        long limit = longOf(params.get("limit"), Long.MAX_VALUE);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> t : s.transactionsOf(id(user))) {
            Object subType = t.get("extra") instanceof Map ? ((Map<String, Object>) t.get("extra")).get("subType") : null;
            if ((types == null || types.contains(t.get("type"))) && (subTypes == null || subTypes.contains(subType))
                    && out.size() < limit) {
                out.add(cloudObject(ROCK_TRANSACTION, copy(t)));
            }
        }
        return out;
    }

    private Map<String, Object> getReferredCode(Map<String, Object> user) {
        if (!(user.get("referredCode") instanceof String)) {
            user.put("referredCode", s.newReferralCode());
            s.touch(user);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("referred_code", user.get("referredCode"));
        return out;
    }

    // ------------------------------------------------------------------ users

    /** query_dict {objectId | username | nameTag | fullName | referredCode ...}: the one user matching all (case ignored). */
    @SuppressWarnings("unchecked")
    private Map<String, Object> getUser(Map<String, Object> params, ParseServer.Call c) {
        if (!(params.get("query_dict") instanceof Map) || ((Map<String, Object>) params.get("query_dict")).isEmpty()) {
            throw fail(SCRIPT_ERROR, "query_dict is required");
        }
        Map<String, Object> query = (Map<String, Object>) params.get("query_dict");
        for (String key : query.keySet()) {
            if (!"objectId".equals(key) && !ParseServer.PUBLIC_USER_FIELDS.contains(key)) {
                throw fail(SCRIPT_ERROR, "Cannot look users up by " + key);
            }
        }
        for (Map<String, Object> user : s.table(USER).values()) {
            boolean all = true;
            for (Map.Entry<String, Object> e : query.entrySet()) {
                Object v = user.get(e.getKey());
                boolean same = v instanceof String && e.getValue() != null
                        && ("objectId".equals(e.getKey()) ? v.equals(e.getValue())
                        : ((String) v).equalsIgnoreCase(String.valueOf(e.getValue())));
                all &= same;
            }
            if (all) {
                return cloudObject(USER, s.userView(user, c.userId()));
            }
        }
        throw fail(OBJECT_NOT_FOUND, "User not found");
    }

    /** query_dict {ids: [...]}: those users that exist, in the order asked. */
    @SuppressWarnings("unchecked")
    private List<Object> getUsers(Map<String, Object> params, ParseServer.Call c) {
        Object query = params.get("query_dict");
        if (!(query instanceof Map) || !(((Map<String, Object>) query).get("ids") instanceof List)) {
            throw fail(SCRIPT_ERROR, "query_dict.ids is required");
        }
        List<Object> out = new ArrayList<>();
        for (Object id : list(((Map<String, Object>) query).get("ids"))) {
            Map<String, Object> user = id == null ? null : s.table(USER).get(String.valueOf(id));
            if (user != null) {
                out.add(cloudObject(USER, s.userView(user, c.userId())));
            }
        }
        return out;
    }

    /** A custom-token-shaped string naming the user (unsigned: there is no Firebase project behind it). */
    private String firebaseToken(Map<String, Object> user) {
        long now = s.nowMillis() / 1000L;
        String header = "{\"alg\":\"none\",\"typ\":\"JWT\"}";
        String payload = "{\"uid\":\"" + id(user) + "\",\"iss\":\"parse-stand-in\",\"iat\":" + now
                + ",\"exp\":" + (now + 3600) + "}";
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        return b64.encodeToString(header.getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(payload.getBytes(StandardCharsets.UTF_8)) + ".";
    }

    private String resendVerificationEmail(Map<String, Object> user) {
        if (!(user.get("email") instanceof String)) {
            throw fail(EMAIL_MISSING, "The user has no email address");
        }
        if (Boolean.TRUE.equals(user.get("emailVerified"))) {
            throw fail(SCRIPT_ERROR, "Email already verified");
        }
        sendVerificationMail(user);
        return "Verification email sent";
    }

    void sendVerificationMail(Map<String, Object> user) {
        s.recordMail("verify", user);
    }

    // ------------------------------------------------------------------ lucky wheel

    @SuppressWarnings("unchecked")
    private Map<String, Object> wheel(Map<String, Object> params, Map<String, Object> user) {
        String name = str(params.get("wheelConfig"));
        if (name == null || name.isEmpty()) {
            name = user.get("rofmrWheelConfig") instanceof String ? (String) user.get("rofmrWheelConfig") : DEFAULT_WHEEL;
        }
        Map<String, Object> settings = s.wheelSettings(name);
        if (settings == null) {
            throw fail(SCRIPT_ERROR, "Unknown wheel config " + name);
        }
        return settings;
    }

    @SuppressWarnings("unchecked")
    private static long userSetting(Map<String, Object> settings, String key, long fallback) {
        Object u = settings.get("userSettings");
        return u instanceof Map ? longOf(((Map<String, Object>) u).get(key), fallback) : fallback;
    }

    /**
     * Brings the user's spins up to date: one spin is added every timeTillNextSpin seconds while
     * below maxSpin; rofmrNextSpinAddTime (seconds) is when the next one comes, absent when full.
     */
    private void refillSpins(Map<String, Object> user, Map<String, Object> settings) {
        long max = userSetting(settings, "maxSpin", 3);
        long interval = Math.max(1, userSetting(settings, "timeTillNextSpin", 28800));
        long now = s.nowMillis() / 1000L;
        long spins = user.get("rofmrNoOfSpin") instanceof Number ? longOf(user.get("rofmrNoOfSpin"), 0) : max;
        Long next = user.get("rofmrNextSpinAddTime") instanceof Number ? longOf(user.get("rofmrNextSpinAddTime"), 0) : null;
        if (spins >= max) {
            next = null;
        } else if (next == null) {
            next = now + interval;
        } else if (now >= next) {
            long added = (now - next) / interval + 1;
            spins = Math.min(max, spins + added);
            next = spins >= max ? null : next + added * interval;
        }
        setSpins(user, spins, next);
    }

    private void setSpins(Map<String, Object> user, long spins, Long next) {
        Object oldSpins = user.get("rofmrNoOfSpin");
        Object oldNext = user.get("rofmrNextSpinAddTime");
        user.put("rofmrNoOfSpin", spins);
        if (next == null) {
            user.remove("rofmrNextSpinAddTime");
        } else {
            user.put("rofmrNextSpinAddTime", next);
        }
        if (!ParseServer.sameJson(oldSpins, spins) || !ParseServer.sameJson(oldNext, next)) {
            s.touch(user);
        }
    }

    /** Uses one spin and picks a slot by the slots' rates; the prize is given by confirmWheelTransaction. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> spinWheel(Map<String, Object> params, Map<String, Object> user) {
        Map<String, Object> settings = wheel(params, user);
        if (Boolean.FALSE.equals(settings.get("enable"))) {
            throw fail(SCRIPT_ERROR, "The lucky wheel is disabled");
        }
        List<Object> slots = list(settings.get("wheelSlots"));
        if (slots.isEmpty()) {
            throw fail(SCRIPT_ERROR, "The wheel has no slots");
        }
        refillSpins(user, settings);
        long spins = longOf(user.get("rofmrNoOfSpin"), 0);
        Map<String, Object> out = new LinkedHashMap<>();
        if (spins <= 0) {
            out.put("approved", Boolean.FALSE);
            out.put("user", cloudUser(user));
            return out;
        }
        double total = 0;
        for (Object o : slots) {
            total += Math.max(0, rate(o));
        }
        int picked = slots.size() - 1;
        if (total <= 0) {
            picked = s.random().nextInt(slots.size());
        } else {
            double r = s.random().nextDouble() * total;
            for (int i = 0; i < slots.size(); i++) {
                r -= Math.max(0, rate(slots.get(i)));
                if (r < 0) {
                    picked = i;
                    break;
                }
            }
        }
        Map<String, Object> slot = copy((Map<String, Object>) slots.get(picked));
        long max = userSetting(settings, "maxSpin", 3);
        Long next = user.get("rofmrNextSpinAddTime") instanceof Number ? longOf(user.get("rofmrNextSpinAddTime"), 0) : null;
        if (spins - 1 < max && next == null) {
            next = s.nowMillis() / 1000L + Math.max(1, userSetting(settings, "timeTillNextSpin", 28800));
        }
        setSpins(user, spins - 1, next);
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("user", pointer(USER, id(user)));
        t.put("wheelConfig", str(params.get("wheelConfig")));
        t.put("slotIndex", (long) picked);
        t.put("slot", slot);
        t.put("confirmed", Boolean.FALSE);
        t.put("ACL", new LinkedHashMap<String, Object>());
        Map<String, Object> stored = s.insert(WHEEL_TRANSACTION, t);
        out.put("approved", Boolean.TRUE);
        out.put("transactionId", id(stored));
        out.put("slotIndex", (long) picked);
        out.put("slot", slotJson(slot));
        return out;
    }

    @SuppressWarnings("unchecked")
    private static double rate(Object slot) {
        Object r = slot instanceof Map ? ((Map<String, Object>) slot).get("rate") : null;
        return r instanceof Number ? ((Number) r).doubleValue() : 0;
    }

    /** {type, rate, value}; rate always written with a decimal point (the app casts it to Double). */
    private static Map<String, Object> slotJson(Map<String, Object> slot) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("type", slot.get("type"));
        out.put("rate", BigDecimal.valueOf(rate(slot)));
        out.put("value", longOf(slot.get("value"), 0));
        return out;
    }

    /** Gives the prize of a spin once: rocks for freeRocks/ads (with a debit "wheel" transaction), spins for extraSpin, or download slots. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> confirmWheelTransaction(Map<String, Object> params, Map<String, Object> user) {
        String transactionId = str(params.get("transactionId"));
        Map<String, Object> t = transactionId == null ? null : s.table(WHEEL_TRANSACTION).get(transactionId);
        if (t == null || !ParseServer.sameJson(t.get("user"), pointer(USER, id(user)))) {
            throw fail(OBJECT_NOT_FOUND, "Wheel transaction not found");
        }
        if (Boolean.TRUE.equals(t.get("confirmed"))) {
            throw fail(SCRIPT_ERROR, "Wheel transaction already confirmed");
        }
        Map<String, Object> slot = (Map<String, Object>) t.get("slot");
        String type = str(slot.get("type"));
        long value = longOf(slot.get("value"), 0);
        if (("freeRocks".equals(type) || "ads".equals(type)) && value > 0) {
            user.put("rockAmount", longOf(user.get("rockAmount"), 0) + value);
            Map<String, Object> extra = new LinkedHashMap<>();
            extra.put("subType", "wheel");
            extra.put("transactionId", transactionId);
            addTransaction(user, "debit", value, extra);
        } else if ("extraSpin".equals(type) && value > 0) {
            Map<String, Object> settings = wheel(params, user);
            long spins = longOf(user.get("rofmrNoOfSpin"), 0) + value;
            Long next = user.get("rofmrNextSpinAddTime") instanceof Number
                    ? longOf(user.get("rofmrNextSpinAddTime"), 0) : null;
            setSpins(user, spins, spins >= userSetting(settings, "maxSpin", 3) ? null : next);
        } else if ("slot".equals(type) && value > 0) {
            user.put("androidDownloadedSlots", longOf(user.get("androidDownloadedSlots"), 0) + value);
        }
        s.touch(user);
        t.put("confirmed", Boolean.TRUE);
        t.put("confirmedAt", iso(s.nowMillis()));
        s.touch(t);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("approved", Boolean.TRUE);
        out.put("transactionId", transactionId);
        out.put("slot", slotJson(slot));
        out.put("user", cloudUser(user));
        return out;
    }

    /** Brings the spins up to date (see refillSpins); returns {user}. */
    private Map<String, Object> updateSpin(Map<String, Object> params, Map<String, Object> user) {
        refillSpins(user, wheel(params, user));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("user", cloudUser(user));
        return out;
    }
}
