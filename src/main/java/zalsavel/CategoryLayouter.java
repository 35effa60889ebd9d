/*
 * Measures category labels with a text paint and greedily packs them into display rows, then
 * copies saved selection states onto the packed items. Both methods return an Observable that does
 * its work only when subscribed, emits one value and completes. The row lists from the first
 * method are the input of the second, which changes the items in place instead of building new
 * lists.
 */
package zalsavel;

import android.graphics.Rect;
import android.text.TextPaint;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;

import com.zalsavel.mangarock.android.lib.controller.impl.SourceCategoryMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import rx.Observable;

public final class CategoryLayouter {
    private static final StyleSpan BOLD_SPAN = new StyleSpan(1);
    private static final TypefaceSpan MONOSPACE_SPAN = new TypefaceSpan("monospace");

    // Packs the categories into rows no wider than maxRowWidth; an item too wide for any row gets a row of its own.
    public static Observable<List<List<CategoryItem>>> splitIntoRows(TextPaint textPaint, int maxRowWidth, int padding, int spacing, List<SourceCategoryMap> categories) {
        // The unsubscribed check runs once before any work, and the loop below then runs to the
        // end.
        return Observable.create(subscriber -> {
            if (!subscriber.isUnsubscribed()) {
                Rect bounds = new Rect();
                List<List<CategoryItem>> rows = new ArrayList<>();
                List<CategoryItem> currentRow = new ArrayList<>();
                // The first row is added up front so the first item always has a row to join, and
                // it is removed at the end if it stays empty.
                rows.add(currentRow);
                int rowWidth = 0;
                int size = categories.size();
                for (int i2 = 0; i2 < size; i2++) {
                    SourceCategoryMap account;
                    CategoryItem item = new CategoryItem(account = categories.get(i2));
                    String categoryName = account.getCategoryName();
                    // Names longer than 20 characters are cut to their first 17 plus three dots,
                    // which gives exactly 20; a 25-character name becomes 17 characters and "...".
                    if (categoryName.length() > 20) {
                        categoryName = categoryName.substring(0, 17) + "...";
                    }
                    // The shortened name is written back into the category object itself, so every
                    // later user of that object sees the truncated name, not just this layout.
                    account.setCategoryName(categoryName);
                    // The measured string is the name with three extra characters appended, so
                    // each measured width is larger than the bare name's width.
                    String str = categoryName + "++.";
                    textPaint.getTextBounds(str, 0, str.length(), bounds);
                    // For example, a 100 px text with padding 8 and spacing 4 takes 100 + 16 + 4 =
                    // 120 px.
                    int width = (bounds.width() + (padding * 2)) + spacing;
                    // A zero rowWidth marks an empty current row. An oversize item is placed alone
                    // and a fresh row is opened at once, which leaves rowWidth at 0 for the next
                    // item.
                    if (rowWidth == 0) {
                        if (width > maxRowWidth) {
                            currentRow.add(item);
                            currentRow = new ArrayList<>();
                            rows.add(currentRow);
                        } else {
                            rowWidth += width;
                            currentRow.add(item);
                        }
                    } else if (rowWidth + width > maxRowWidth) {
                        currentRow = new ArrayList<>();
                        rows.add(currentRow);
                        currentRow.add(item);
                        rowWidth = width;
                    } else {
                        rowWidth += width;
                        currentRow.add(item);
                    }
                }
                // The trailing row is empty when the input was empty or the last item was
                // oversize, so an empty input emits an empty list.
                if (currentRow.isEmpty()) {
                    rows.remove(rows.size() - 1);
                }
                subscriber.onNext(rows);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Each saved category is matched by id against every item in every row. Saved ids that match
     * no item have no effect, and items with no saved entry keep their current state. A null state
     * map still leads to emitting null and completing.
     */
    public static Observable<Void> applySavedCategoryStates(List<List<CategoryItem>> list) {
        return Observable.create(subscriber -> {
            Map<SourceCategoryMap, Integer> categoryStates = MangaListPreferences.getCategoryStates();
            if (categoryStates != null) {
                for (SourceCategoryMap catMap : categoryStates.keySet()) {
                    // intValue() unboxes the map value, so a null value stored for a key throws
                    // here.
                    int intValue = categoryStates.get(catMap).intValue();
                    int id = catMap.getCategoryId();
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        List<CategoryItem> row = list.get(i);
                        int size2 = row.size();
                        for (int i2 = 0; i2 < size2; i2++) {
                            CategoryItem item;
                            if ((item = row.get(i2)).categoryMap.getCategoryId() == id) {
                                // Saved states -1 and 1 become item states 2 and 1; anything else clears the item.
                                item.selectedState = intValue == -1 ? 2 : intValue == 1 ? 1 : 0;
                            }
                        }
                    }
                }
            }
            // The emitted null only signals that the step finished, because the result is the
            // input list changed in place.
            subscriber.onNext(null);
            subscriber.onCompleted();
        });
    }
}
