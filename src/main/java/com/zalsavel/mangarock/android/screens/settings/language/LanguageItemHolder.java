/*
 * A list row holder that shows one language option as a radio button. The constructor binds the
 * button. bind turns the option's code into a Locale, labels the button with that language's name
 * written in the language itself with the first letter capitalized, and checks the button when the
 * option is selected.
 */
package com.zalsavel.mangarock.android.screens.settings.language;

import android.view.View;
import android.widget.RadioButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.R;

import java.util.Locale;

import zalsavel.ViewHolder;

public class LanguageItemHolder extends ViewHolder {
    @Bind(R.id.radio)
    RadioButton mRadioButton;

    public LanguageItemHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public final void bind(Object item) {
        LanguageOption option = (LanguageOption) item;

        // A null item returns early and leaves the button showing whatever it displayed before.
        if ((option == null)) {
            return;
        }

        String languageCode = option.code;
        Locale locale;
        if ((languageCode.equals(""))) {
            locale = new Locale("");
        } else if ((languageCode.equals(""))) {
            locale = new Locale("");
        } else {
            locale = new Locale(languageCode);
        }
        // The display name is taken in the locale itself, so a code of "fr" gives "français",
        // which the next line shows as "Français".
        String displayName = locale.getDisplayLanguage(locale);
        mRadioButton.setText(displayName.substring(0, 1).toUpperCase(locale) + displayName.substring(1));
        mRadioButton.setChecked(option.selected);
    }

    public static final class LanguageOption {
        String code;

        public boolean selected;

        public LanguageOption(boolean selected, String code) {
            this.selected = selected;
            this.code = code;
        }
    }
}
