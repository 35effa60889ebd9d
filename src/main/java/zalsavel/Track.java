/*
 * Immutable description of one track: id, type code, timescale, duration, format, sample entries
 * and length size, all stored as passed.
 */
package zalsavel;

public final class Track {
    /**
     * Each type code is computed once, at class load, from a four-character name by the package's
     * Util.getIntegerCodeForString.
     */
    public static final int TYPE_VIDEO = Util.getIntegerCodeForString("vide");
    public static final int TYPE_AUDIO = Util.getIntegerCodeForString("soun");
    public static final int TYPE_TEXT = Util.getIntegerCodeForString("text");
    public static final int TYPE_SUBTITLE = Util.getIntegerCodeForString("sbtl");

    public final int id;
    public final int type;
    public final Format format;
    public final long timescale;
    public final long durationUs;
    public final Sample[] entries;
    public final int lengthSize;

    public Track(int id, int type, long timescale, long durationUs, Format format,
                 Sample[] entries, int lengthSize) {
        this.id = id;
        this.type = type;
        this.timescale = timescale;
        this.durationUs = durationUs;
        this.format = format;
        this.entries = entries;
        this.lengthSize = lengthSize;
    }

}
