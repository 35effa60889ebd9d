// Stand-in for the SurveyMonkey SDK (not served): the survey screen. There is no survey service
// behind it, so it tells its host (a zalsavel.SurveyCallback) that the survey could not be loaded.
package com.surveymonkey.surveymonkeyandroidsdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import zalsavel.SurveyCallback;
import zalsavel.SurveyError;

public class SMFeedbackFragment extends Fragment {
    /** The fragment tag. */
    public static final String ˎ = "SMFeedbackFragment";

    static final String ARG_SURVEY_HASH = "survey_hash";

    private boolean reported;

    public static SMFeedbackFragment newInstance(String surveyHash) {
        Bundle args = new Bundle();
        args.putString(ARG_SURVEY_HASH, surveyHash);
        SMFeedbackFragment fragment = new SMFeedbackFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An empty layout here; the SDK's fragment shows the survey in a web view.
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (reported) {
            return;
        }
        reported = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() instanceof SurveyCallback) {
                    ((SurveyCallback) getActivity()).onSurveyError(new SurveyError(SurveyError.SURVEY_NOT_LOADED,
                            "The survey " + getArguments().getString(ARG_SURVEY_HASH) + " could not be loaded"));
                }
            }
        });
    }
}
