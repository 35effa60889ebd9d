/*
 * A plain holder for one earn-rocks offer. Its type code decides what a tap on the offer does, and
 * its sort order is used when the list is ordered. The nested RewardType class lists the seven
 * type codes.
 */
package zalsavel;

public final class RewardItem {
    int id;
    String imageUrl;
    String description;
    public int sortOrder;
    int state;
    int type;
    String title;

    public static final class RewardType {
        public static final int INVITE_FRIENDS = 1;
        public static final int WHEEL = 2;
        public static final int SUPERSONIC = 3;
        public static final int TAPJOY = 4;
        public static final int NATIVEX = 5;
        public static final int ADSCEND = 6;
        public static final int WATCH_VIDEO = 7;
        /**
         * The getter returns a clone, so callers cannot change this shared array.
         */
        private static final int[] ALL_TYPES = {INVITE_FRIENDS, WHEEL, SUPERSONIC, TAPJOY, NATIVEX, ADSCEND, WATCH_VIDEO};

        public static int[] getAllTypes() {
            return (int[]) ALL_TYPES.clone();
        }

        protected RewardType() {
        }
    }

    /**
     * This constructor leaves sortOrder at its default of 0, and both constructors start state at
     * 0.
     */
    public RewardItem(int id, String title, String description, String url, int type) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.imageUrl = url;
        this.type = type;
        this.state = 0;
    }

    public RewardItem(int id, String title, String description, String url, int type, int sortOrder) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.imageUrl = url;
        this.type = type;
        this.sortOrder = sortOrder;
        this.state = 0;
    }
}
