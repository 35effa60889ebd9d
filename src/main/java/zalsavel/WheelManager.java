/*
 * Keeps the reward-wheel settings in preferences and turns a chosen prize into the wheel angle
 * where it should stop. Slots are read as JSON from "wheel-slots", with a built-in list of ten
 * used when that entry is missing or empty. A static map from slot key to slot positions is built
 * from them. The map is built lazily on the first pickSlotAngle call and rebuilt after every
 * saveSlots, so slots saved through saveSlots are what the angle lookup sees.
 */
package zalsavel;

import com.zalsavel.mangarock.android.app.App;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public final class WheelManager {

    private static final TagLogger log = TagLogger.builder().tag("WHEELSETTINGS").build();

    /**
     * Maps each slot key to every position that key holds, in wheel order. With the built-in
     * slots, "ads" maps to [1, 6, 9].
     */
    private static final Map<String, List<Integer>> slotIndexByKey = new HashMap<>();

    public static boolean isWheelEnabled() {
        // Returns false when the flag has never been stored.
        return App.getInstance().component.getPreferences().getBoolean("wheel-enabled", false);
    }

    public static void setWheelEnabled(boolean v) {
        Prefs.put("wheel-enabled", v);
    }

    private static List<SlotOffer> loadSlots() {
        String str = App.getInstance().component.getPreferences().getString("wheel-slots", null);
        // Null and the empty string both fall back to the built-in list. Any other text must parse
        // as a JSON array of SlotOffer, or Gson throws.
        if (str != null && !"".equals(str)) {
            return App.getInstance().component.gson().fromJson(new StringReader(str), new TypeToken<List<SlotOffer>>() {
            }.getType());
        } else {
            // Ten entries that each carry rate 0.1, so ten slots of 36 degrees fill 360 degrees in
            // pickSlotAngle.
            return App.getInstance().component.gson().fromJson(new StringReader("[{\"type\":\"freeRocks\",\"rate\":0.1,\"value\":50},{\"type\":\"ads\",\"rate\":0.1,\"value\":5},{\"type\":\"freeRocks\",\"rate\":0.1,\"value\":5},{\"type\":\"freeRocks\",\"rate\":0.1,\"value\":10},{\"type\":\"extraSpin\",\"rate\":0.1,\"value\":1},{\"type\":\"freeRocks\",\"rate\":0.1,\"value\":15},{\"type\":\"ads\",\"rate\":0.1,\"value\":5},{\"type\":\"freeRocks\",\"rate\":0.1,\"value\":20},{\"type\":\"freeRocks\",\"rate\":0.1,\"value\":30},{\"type\":\"ads\",\"rate\":0.1,\"value\":5}]"), new TypeToken<List<SlotOffer>>() {
            }.getType());
        }
    }

    public static void saveSlots(List<SlotOffer> slots) {
        Gson gson = App.getInstance().component.gson();
        Prefs.put("wheel-slots", gson.toJson(slots));
        // Forces a rebuild so that the index matches the slots just saved, rather than the ones
        // loaded before.
        rebuildSlotIndex(true);
    }

    public static int getMaxSpin() {
        // Defaults to 6 when unset.
        return App.getInstance().component.getPreferences().getInt("wheel-max-spin", 6);
    }

    public static void setMaxSpin(int val) {
        Prefs.put("wheel-max-spin", val);
    }

    public static int getTimeNextSpin() {
        // Defaults to 28800 when unset.
        return App.getInstance().component.getPreferences().getInt("wheel-time-next-spin", 28800);
    }

    public static void setTimeNextSpin(int val) {
        Prefs.put("wheel-time-next-spin", val);
    }

    public static boolean isSpinAvailable() {
        // Returns false in every case, whatever these two endpoint checks report.
        ApiEndpoints.isStaging();
        ApiEndpoints.isSandbox();
        return false;
    }

    private static void rebuildSlotIndex(boolean force) {
        // Without force, a filled map is reused. A null slot list returns early and leaves the old
        // map in place.
        if (slotIndexByKey.isEmpty() || force) {
            List<SlotOffer> slots = loadSlots();
            if (slots == null) return;
            slotIndexByKey.clear();
            for (int n = 0; n < slots.size(); n++) {
                String key = slotKey(slots.get(n));
                if (!slotIndexByKey.containsKey(key)) {
                    slotIndexByKey.put(key, new ArrayList<>());
                }
                // Positions are added in ascending order, and each key keeps all of its repeats.
                slotIndexByKey.get(key).add(n);
            }
        }
    }

    public static String slotKey(SlotOffer slot) {
        // All "ads" slots share one key whatever their value. Any other slot's key is its type, a
        // dash, and then its value.
        if (slot.type.equals("ads")) return slot.type;
        return slot.type + "-" + slot.value;
    }

    public static float pickSlotAngle(SlotOffer selected) {
        // The selected slot's key must be in the index. The map's lookup returns null for an
        // unknown key.
        rebuildSlotIndex(false);
        String key = slotKey(selected);
        List<Integer> indexes = slotIndexByKey.get(key);
        // A position is picked at random among the slots that share the key. With "ads", indexes
        // [1, 6, 9] give randomN 0, 1 or 2.
        int randomN = (int) (Math.random() * 5654) % indexes.size();
        int index = indexes.get(randomN);
        log.debug("Slot index = %s, type = %s, value = %s", index, selected.type, selected.value);
        // Each slot spans 36 degrees; add up to 15 degrees of jitter either way
        float angle = (float) ((index * 36) + ((Math.random() - 0.5) * 30));
        return angle;
    }

}
