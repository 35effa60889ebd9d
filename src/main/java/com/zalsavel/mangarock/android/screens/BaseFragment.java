package com.zalsavel.mangarock.android.screens;

import com.trello.rxlifecycle.components.support.RxFragment;

public abstract class BaseFragment extends RxFragment {
}
