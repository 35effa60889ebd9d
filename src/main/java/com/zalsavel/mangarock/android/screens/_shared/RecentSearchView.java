/*
 * Overlay that lists recent search texts from AppPreferences above a clear button. The constructor
 * inflates its layout into itself and attaches the clear-button and item-click listeners, each
 * created with this view. updateHistory reloads the texts, enables the clear button only when
 * there are any, and makes the view visible. setSearchView stores a SearchView in a public field.
 */
package com.zalsavel.mangarock.android.screens._shared;

import android.content.Context;
import android.support.v7.widget.SearchView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.ads.R;

import java.util.List;

import zalsavel.AppPreferences;
import zalsavel.RecentSearchClearListener;
import zalsavel.RecentSearchItemListener;

public class RecentSearchView extends FrameLayout {
  public SearchView searchView;
  public View clearButton;
  public SearchHistoryAdapter adapter;
  ListView listView;

  public RecentSearchView(Context context) {
    this(context, null);
  }

  public RecentSearchView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RecentSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    // With attachToRoot set to true, inflate returns this view itself, so the lookups search its
    // own children and the layout params replace this view's own params.
    View view = LayoutInflater.from(context).inflate(R.layout.view_recent_search, this, true);
    listView = (ListView) view.findViewById(R.id.search_history_list);
    view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    clearButton = view.findViewById(R.id.clear_search_history);
    clearButton.setOnClickListener(RecentSearchClearListener.create(this));
    listView.setOnItemClickListener(RecentSearchItemListener.create(this));
  }

  public void setSearchView(SearchView searchView) {
    this.searchView = searchView;
  }

  /**
   * The adapter is created once and reused, but its items are replaced and it is set on the list
   * on every call.
   */
  public final void updateHistory() {
    if (adapter == null) {
      adapter = new SearchHistoryAdapter(getContext());
    }
    adapter.items = AppPreferences.getRecentSearchTexts();
    adapter.notifyDataSetChanged();
    // An empty history disables the clear button.
    clearButton.setEnabled(adapter.getCount() > 0);
    listView.setAdapter(adapter);
    setVisibility(VISIBLE);
  }

  @Override public void setVisibility(int visibility) {
    super.setVisibility(visibility);
  }

  /**
   * Adapter implementation for search query adapter.
   */
  public static final class SearchHistoryAdapter extends ArrayAdapter {
    /**
     * Null until the first updateHistory; getCount then reports 0, so the list shows no rows.
     */
    public List<String> items;
    private LayoutInflater inflater;

    @Override public final Object getItem(int position) {
      return items.get(position);
    }

    public SearchHistoryAdapter(Context context) {
      // Resource 0 is passed because getView inflates its own row layout, and getCount and getItem
      // read items rather than ArrayAdapter's own list.
      super(context, 0);
      inflater = LayoutInflater.from(context);
    }

    @Override public final int getCount() {
      if (items == null) return 0;
      return items.size();
    }

    @Override public final View getView(int position, View convertView, ViewGroup parent) {
      // The row's TextView is kept as the view tag, so recycled rows skip findViewById.
      if (convertView == null) {
        convertView = inflater.inflate(R.layout.item_search_history, parent, false);
        TextView textView = (TextView) convertView.findViewById(R.id.text);
        convertView.setTag(textView);
      }

      ((TextView) convertView.getTag()).setText(items.get(position));
      return convertView;
    }
  }
}
