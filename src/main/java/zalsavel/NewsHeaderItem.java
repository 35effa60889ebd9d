/*
 * Section header row in the news list; NewsAdapter shows title and the trash button only when
 * deletable is set.
 */
package zalsavel;

public final class NewsHeaderItem extends NewsItem {
    public boolean deletable;
    public String title;

    public NewsHeaderItem() {
    }
}
