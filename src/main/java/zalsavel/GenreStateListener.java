/*
 * Copies a genre button's new state into the CategoryItem stored as the view's tag, so the
 * selection survives rebinding; views with any other tag are ignored.
 */
package zalsavel;

import android.view.View;

import com.zalsavel.genrebtn.BaseGenreButton;

final class GenreStateListener implements BaseGenreButton.OnStateChangeListener
{
	private final FilterAdapter adapter;
	
	@Override
    public final void onStateChanged(View view, int previousState, int newState)
    {
        Object tag = view.getTag();
        if (tag instanceof CategoryItem)
            ((CategoryItem) tag).selectedState = newState;
    }
	
	GenreStateListener(FilterAdapter adapter)
	{
		this.adapter = adapter;
	}
}
