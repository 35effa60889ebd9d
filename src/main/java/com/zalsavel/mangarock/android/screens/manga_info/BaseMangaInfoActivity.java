package com.zalsavel.mangarock.android.screens.manga_info;

import com.zalsavel.mangarock.android.screens.BaseActivity;

public abstract class BaseMangaInfoActivity extends BaseActivity {
}
