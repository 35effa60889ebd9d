package com.zalsavel.mangarock.android.screens;

import com.trello.rxlifecycle.components.support.RxDialogFragment;

public abstract class BaseDialogFragment extends RxDialogFragment {
}
