/*
 * Plain model of one news-list row: public fields and no logic, extending NewsItem.
 */
package zalsavel;

/**
 * One announcement or news message row of the news list (built by NewsListBuilder).
 */
public final class ItemHolder extends NewsItem {
    /**
     * The announcement's or message's id (pid), used to mark it read.
     */
    public String id;
    public String title;
    public String body;
    /**
     * The URL opened on a tap (see AdUrlLauncher).
     */
    public String action;
    public boolean read;
    /**
     * True for an announcement, false for a news message.
     */
    public boolean announcement;
    /**
     * True for the last row of its section, which then shows the section divider.
     */
    public boolean lastInSection;
}
