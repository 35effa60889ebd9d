// Stand-in for the SurveyMonkey SDK's error (not served; the app names it zalsavel.SurveyError).
package zalsavel;

public class SurveyError {
    /** The survey could not be loaded. */
    public static final int SURVEY_NOT_LOADED = 1;

    private final int errorCode;
    private final String description;

    public SurveyError(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getDescription() {
        return description;
    }
}
