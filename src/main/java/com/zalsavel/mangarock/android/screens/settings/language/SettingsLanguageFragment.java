/*
 * Shows the language choices as a list. onCreateView reads the current language from
 * AppPreferences, builds one option per configured code with loadLanguages, and shows them through
 * an ItemAdapter backed by a shared LanguageAdapter. A LanguageItemClickListener built with this
 * fragment is attached to the list's item holder. The hosting activity later reads currentLang and
 * selectedItem to decide whether a restart is needed.
 */
package com.zalsavel.mangarock.android.screens.settings.language;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.R;
import com.zalsavel.mangarock.android.screens.BaseFragment;

import java.util.ArrayList;

import zalsavel.AppPreferences;
import zalsavel.ItemAdapter;
import zalsavel.LanguageAdapter;
import zalsavel.LanguageItemClickListener;
import zalsavel.TagLogger;
import zalsavel.RecyclerItemHolder;

public class SettingsLanguageFragment extends BaseFragment {
    private static final TagLogger Logger = TagLogger.builder().tag("LANGUAGE").build();

    /**
     * Set by loadLanguages to the option whose code equals currentLang; it stays null until such a
     * code is found.
     */
    public LanguageItemHolder.LanguageOption selectedItem;

    String currentLang;

    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;

    public ItemAdapter<LanguageItemHolder.LanguageOption> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_language, container, false);
        ButterKnife.bind(this, view);

        // currentLang has to be read before loadLanguages runs, because each code is compared
        // against it.
        currentLang = AppPreferences.getAppLanguage();
        Logger.log("currentLang = %s", currentLang);

        // One LanguageAdapter is created on first use and then shared through its static field by
        // every later view.
        if (LanguageAdapter.instance == null) {
            LanguageAdapter.instance = new LanguageAdapter();
        }
        LanguageAdapter adapter = LanguageAdapter.instance;
        this.adapter = new ItemAdapter<>(adapter, loadLanguages());
        mRecyclerView.setAdapter(this.adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        Logger.log("Number items = %s", this.adapter.getItemCount());

        // An item holder already stored as a tag on the list is reused, otherwise a new one is
        // made; either way its click listener is replaced with one tied to this fragment.
        RecyclerItemHolder itemViewHolder = (RecyclerItemHolder) mRecyclerView.getTag(R.id.recycle_view_component_holder);
        if ((itemViewHolder == null)) {
            itemViewHolder = new RecyclerItemHolder(mRecyclerView);
        }
        itemViewHolder.itemClickListener = new LanguageItemClickListener(this);
        return view;
    }

    private ArrayList loadLanguages() {
        String[] strings = getResources().getStringArray(R.array.settings_language_codes);
        ArrayList languages = new ArrayList<>();
        for (String lang : strings) {
            // Each code becomes an option that is selected only when it equals currentLang; if
            // several codes match, selectedItem ends up as the last of them.
            LanguageItemHolder.LanguageOption item = new LanguageItemHolder.LanguageOption(currentLang.equals(lang), lang);
            languages.add(item);

            if ((item.selected)) {
                selectedItem = item;
            }
        }
        Logger.log("languages: %s - %s", strings.length, languages.size());
        return languages;
    }
}
