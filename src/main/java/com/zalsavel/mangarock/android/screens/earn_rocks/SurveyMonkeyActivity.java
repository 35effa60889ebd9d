/*
 * Hosts a SurveyMonkey feedback fragment and closes once the survey ends. onCreate reads the
 * "hash" extra, builds the fragment with SurveyFactory and puts it in the activity's content area.
 * The activity is the SurveyCallback, so both completion and error come back here, and both call
 * finish.
 */
package com.zalsavel.mangarock.android.screens.earn_rocks;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.parse.ParseUser;
import com.surveymonkey.surveymonkeyandroidsdk.SMFeedbackFragment;

import zalsavel.TagLogger;
import zalsavel.SurveyCallback;
import zalsavel.SurveyError;
import zalsavel.SurveyFactory;

import org.json.JSONObject;

public class SurveyMonkeyActivity extends BaseActivity implements SurveyCallback {
    private static final TagLogger logger =
            TagLogger.builder().tag("SURVEY").build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String hash = getIntent().getStringExtra("hash");
        final SMFeedbackFragment surveyFragment = SurveyFactory.create(hash);

        final String fragmentTag = SMFeedbackFragment.ˎ;

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        // replace puts the survey fragment over the whole content area, tagged with the value of
        // SMFeedbackFragment.ˎ.
        transaction.replace(android.R.id.content, surveyFragment, fragmentTag);
        transaction.commit();
    }

    @Override
    public final void onSurveyComplete(final JSONObject surveyAnswer) {
        // Answers are logged only when a Parse user is signed in: the user's object id at info
        // level and the full answer JSON at debug level. The activity finishes either way.
        if (ParseUser.getCurrentUser() != null) {
            logger.info("User %s took survey",
                    ParseUser.getCurrentUser().getObjectId());
            logger.debug(surveyAnswer.toString());
        }
        finish();
    }

    @Override
    public final void onSurveyError(final SurveyError surveyError) {
        // The error is neither logged nor shown; the screen just closes.
        finish();
    }
}
