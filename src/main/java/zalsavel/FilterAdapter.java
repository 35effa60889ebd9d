/*
 * Backs the filter screen's list: position 0 is a header showing source, status and sort choices
 * from the shared FilterState in sourceData, and each later position is a row of genre buttons
 * built from items. Every button is tagged with its CategoryItem and shares one
 * GenreStateListener, which writes state changes back to that item so rebinding restores them.
 * items may be null, which leaves only the header.
 */
package zalsavel;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalsavel.genrebtn.BaseGenreButton;
import com.zalsavel.genrebtn.GenreTextButton;
import com.zalsavel.mangarock.android.lib.model.MangaSource;
import com.zalsavel.mangarock.android.lib.model.MangaSourceStatus;
import com.zalsavel.mangarock.android.screens.filter.AllMangaFilterFragment;
import com.zalsavel.mangarock.android.screens.filter.adapter.NormalHolder;

import java.util.Iterator;
import java.util.List;

public final class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	public FilterAdapter(Context context, int sourceFilterMode, NormalHolder.FilterState sourceData, AllMangaFilterFragment fragment)
	{
		this.context = context;
		// filterMode is set to 1 here, so onCreateViewHolder builds the single-layout header.
		filterMode = 1;
		inflater = LayoutInflater.from(context);
		
		this.sourceData = sourceData;
		
		// One listener is shared by every genre button this adapter creates.
		genreListener = new GenreStateListener(this);
		callback = fragment;
	}

	private Context context;
	private LayoutInflater inflater;

	/**
	 * Each inner list is one row of genre buttons; row i is displayed at position i + 1.
	 */
	public List<List<CategoryItem>> items;

	public NormalHolder.FilterState sourceData;
	private BaseGenreButton.OnStateChangeListener genreListener;
	private NormalHolder.FilterCallback callback;

	@Override
	public int getItemViewType(int position)
	{
		if (position == 0)
			return 1;
		else
			return 2;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
	{
		if (viewType == 1)
		{
			if (filterMode == 1)
				return new NormalHolderSingle(context, inflater.inflate(R.layout.filter_header_single, viewGroup, false), callback);
			else if (filterMode == 2)
				return new NormalHolderDual(context, inflater.inflate(R.layout.filter_header_dual, viewGroup, false), callback);
		}
		else
			return new GenreRowHolder(context, inflater.inflate(R.layout.filter_genre_row, viewGroup, false));

		// Reached only for the header view type when filterMode is neither 1 nor 2.
		return null;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		int viewType = holder.getItemViewType();
		
		if (viewType == 1)
		{
			NormalHolder normalHolder = (NormalHolder) holder;
			NormalHolder.FilterState options = sourceData;
			normalHolder.filterState = options;
			List<MangaSource> sources = options.sources;
			int selectedSourceId = options.sourceId;
			normalHolder.mSourcesGroup.removeAllViews();
			if (sources != null)
			{
				// only enabled sources are shown, at most six of them
				Iterator<MangaSource> iterator = sources.iterator();
				while (iterator.hasNext())
				{
					// This removes disabled sources from options.sources itself, so the list held
					// by sourceData stays filtered after binding.
					if (!iterator.next().getStatus().equals(MangaSourceStatus.ENABLED))
						iterator.remove();
				}
				// Example: eight enabled sources give radio buttons for the first six only, and
				// the one whose id equals sourceId is checked.
				for (MangaSource source : sources.subList(0, Math.min(6, sources.size())))
					normalHolder.mSourcesGroup.addRadioButton(source.getSourceName(), source.getId(), source, source.getId() == selectedSourceId);
			}
			if (normalHolder.filterState != null)
			{
				int status = normalHolder.filterState.status;
				// Status and sort values outside the handled cases leave their button group
				// unchanged.
				if (status == 0)
					normalHolder.mStatusGroup.setCheckedButton(R.id.filter_status_all, false);
				else if (status == 1)
					normalHolder.mStatusGroup.setCheckedButton(R.id.readed_checkbox, false);
				else if (status == 2)
					normalHolder.mStatusGroup.setCheckedButton(R.id.unread_checkbox, false);
			}
			if (normalHolder.filterState != null)
			{
				int sortOption = normalHolder.filterState.sortOption;

				if (sortOption == 1)
					normalHolder.mSortOptionGroup.setCheckedButton(R.id.sort_option_a_to_z, false);
				else if (sortOption == 0)
					normalHolder.mSortOptionGroup.setCheckedButton(R.id.sort_option_z_to_a, false);
				else if (sortOption == 2)
					normalHolder.mSortOptionGroup.setCheckedButton(R.id.sort_option_rank, false);
			}
			return;
		}

		// genre row
		List<CategoryItem> categories = items.get(position - 1);
		GenreRowHolder rowHolder = (GenreRowHolder) holder;
		BaseGenreButton.OnStateChangeListener listener = genreListener;
		// Old buttons are removed first because a recycled holder still contains the buttons of
		// the row it last showed.
		rowHolder.layout.removeAllViews();
		int size = categories.size();
		for (int i = 0; i < size; i++)
		{
			LinearLayout layout = rowHolder.layout;
			CategoryItem category = categories.get(i);
			Resources resources = rowHolder.context.getResources();
			GenreTextButton button = new GenreTextButton(new ContextThemeWrapper(rowHolder.context, R.style.FilterGenreButtonStyle));
			// 14sp
			button.setTextSize(2, 14.0F);
			// -2 is WRAP_CONTENT for both width and height; only a left margin separates the
			// buttons.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
			params.setMargins(resources.getDimensionPixelSize(R.dimen.filter_genre_horizontal_padding), 0, 0, 0);
			button.setLayoutParams(params);
			button.setBaseText(category.toString());
			button.setTag(category);
			button.setOnStateChangeListener(listener);
			button.setState(category.selectedState, false);
			layout.addView(button);
		}
	}
	
	private int filterMode;
	
	@Override
	public int getItemCount()
	{
		// A null items still yields a count of 1, the header alone; five rows give 6.
		int genres = items == null ? 0 : items.size();
		return genres + 1;
	}
}
