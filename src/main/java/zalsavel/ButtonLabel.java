package zalsavel;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Labels of the buttons of the SDK's push popup, in Korean and in English.
 */
public enum ButtonLabel {
    OPEN("열기", "Open"),
    CLOSE("닫기", "Close");

    public final String koreanText;
    public final String englishText;

    ButtonLabel(String koreanText, String englishText) {
        this.koreanText = koreanText;
        this.englishText = englishText;
    }

    /**
     * Whether the context's configuration (else the default locale) is Korean.
     */
    public static boolean isKoreanLocale(Context context) {
        Locale locale = null;
        if (context != null) {
            Configuration configuration = context.getResources().getConfiguration();
            locale = configuration.locale;
        }
        if (locale == null) {
            locale = Locale.getDefault();
        }
        return Locale.KOREAN.getLanguage().equals(locale.getLanguage());
    }
}
