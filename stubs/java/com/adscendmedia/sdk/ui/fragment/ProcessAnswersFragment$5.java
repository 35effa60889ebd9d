// Stand-in for the AdscendMedia SDK (not served): the listener of the profile creation
// request made by its profile-survey screen; there is no such screen here, so it does nothing.
package com.adscendmedia.sdk.ui.fragment;

import zalsavel.AdscendResponseListener;

public class ProcessAnswersFragment$5 implements AdscendResponseListener {
    @Override
    public void onSuccess(int statusCode, Object data) {
    }

    @Override
    public void onFailure(int statusCode) {
    }
}
