// Stand-in for the SurveyMonkey SDK's fragment listener (not served; the app names it
// zalsavel.SurveyCallback): told how the survey ended.
package zalsavel;

import org.json.JSONObject;

public interface SurveyCallback {
    void onSurveyComplete(JSONObject surveyAnswer);

    void onSurveyError(SurveyError surveyError);
}
