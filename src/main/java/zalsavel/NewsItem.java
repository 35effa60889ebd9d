package zalsavel;

/**
 * A row of the news list (NewsAdapter): a section header (NewsHeaderItem) or an announcement or
 * news message (ItemHolder).
 */
public abstract class NewsItem {
}
