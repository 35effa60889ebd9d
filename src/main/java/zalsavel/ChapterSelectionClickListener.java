/*
 * View click listener that delegates every click to exitSelectionOrDismiss on the stored
 * chapter-list dialog fragment; the clicked view itself is ignored.
 */
package zalsavel;

import android.view.View;

import com.zalsavel.mangarock.android.screens._base.fragment.BaseSelectionChapterListDialogFragment;

public final class ChapterSelectionClickListener
        implements View.OnClickListener
{
    private final BaseSelectionChapterListDialogFragment fragment;

    private ChapterSelectionClickListener(BaseSelectionChapterListDialogFragment fragment)
    {
        this.fragment = fragment;
    }

    /**
     * The constructor is private, so this factory is the only way to get an instance.
     */
    public static ChapterSelectionClickListener create(BaseSelectionChapterListDialogFragment fragment)
    {
        return new ChapterSelectionClickListener(fragment);
    }

    @Override
    public final void onClick(View paramView)
    {
        this.fragment.exitSelectionOrDismiss();
    }
}
