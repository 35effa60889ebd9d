// Stand-in for the SurveyMonkey SDK's entry point (not served; the app names it
// zalsavel.SurveyFactory): creates the survey screen of a survey hash.
package zalsavel;

import com.surveymonkey.surveymonkeyandroidsdk.SMFeedbackFragment;

public final class SurveyFactory {
    private SurveyFactory() {
    }

    public static SMFeedbackFragment create(String surveyHash) {
        return SMFeedbackFragment.newInstance(surveyHash);
    }
}
