package com.zalsavel.mangarock.android.screens;

public abstract class BaseFullWindowDialogFragment extends BaseDialogFragment {
}
