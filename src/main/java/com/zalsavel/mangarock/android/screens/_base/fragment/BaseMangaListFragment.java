package com.zalsavel.mangarock.android.screens._base.fragment;

import com.zalsavel.mangarock.android.screens.BaseFragment;

public abstract class BaseMangaListFragment extends BaseFragment {
}
