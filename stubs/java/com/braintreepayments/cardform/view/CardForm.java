// Stand-in for Braintree card-form's CardForm (the served versions do not fit the app's calls): a
// form of card number, expiry (MM/YY), CVV, postal code and e-mail fields. Only the required
// fields are shown; validity really checks them: card number by length and Luhn checksum, expiry
// month and year not past, CVV of 3 or 4 digits, e-mail by pattern, postal code not empty.
package com.braintreepayments.cardform.view;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import zalsavel.CardFormSubmitListener;

public class CardForm extends LinearLayout {
    private static final int MIN_CARD_LENGTH = 12;
    private static final int MAX_CARD_LENGTH = 19;
    /** How many years ahead an expiry date may lie. */
    private static final int MAX_YEARS_AHEAD = 20;

    private final EditText cardNumber;
    private final EditText expiration;
    private final EditText cvv;
    private final EditText postalCode;
    private final EditText email;

    private boolean cardNumberRequired;
    private boolean expirationRequired;
    private boolean cvvRequired;
    private boolean postalCodeRequired;
    private boolean emailRequired;
    private CardFormSubmitListener submitListener;

    public CardForm(Context context) {
        this(context, null);
    }

    public CardForm(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        cardNumber = addField(context, "Card number", InputType.TYPE_CLASS_NUMBER, MAX_CARD_LENGTH + 4);
        expiration = addField(context, "Expiration (MM/YY)", InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE, 7);
        cvv = addField(context, "CVV", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD, 4);
        postalCode = addField(context, "Postal code", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS, 16);
        email = addField(context, "E-mail", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, 254);
    }

    private EditText addField(Context context, String hint, int inputType, int maxLength) {
        EditText field = new EditText(context);
        field.setHint(hint);
        field.setInputType(inputType);
        field.setSingleLine(true);
        field.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        field.setVisibility(GONE);
        addView(field, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return field;
    }

    /**
     * Shows the required fields only. The last one shown gets the keyboard action, labelled
     * actionLabel, which submits the form when it is valid.
     */
    public void setRequiredFields(Activity activity, boolean cardNumberRequired, boolean expirationRequired,
            boolean cvvRequired, boolean postalCodeRequired, boolean emailRequired, String actionLabel) {
        this.cardNumberRequired = cardNumberRequired;
        this.expirationRequired = expirationRequired;
        this.cvvRequired = cvvRequired;
        this.postalCodeRequired = postalCodeRequired;
        this.emailRequired = emailRequired;
        EditText last = null;
        EditText[] fields = {cardNumber, expiration, cvv, postalCode, email};
        boolean[] required = {cardNumberRequired, expirationRequired, cvvRequired, postalCodeRequired, emailRequired};
        for (int i = 0; i < fields.length; i++) {
            fields[i].setVisibility(required[i] ? VISIBLE : GONE);
            fields[i].setImeOptions(EditorInfo.IME_ACTION_NEXT);
            fields[i].setOnEditorActionListener(null);
            if (required[i]) {
                last = fields[i];
            }
        }
        if (last != null) {
            last.setImeOptions(EditorInfo.IME_ACTION_GO);
            last.setImeActionLabel(actionLabel, EditorInfo.IME_ACTION_GO);
            last.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                    if (actionId != EditorInfo.IME_ACTION_GO) {
                        return false;
                    }
                    ˊ();
                    if (ॱ() && submitListener != null) {
                        submitListener.onCardFormSubmit();
                    }
                    return true;
                }
            });
        }
    }

    public void setOnCardFormSubmitListener(CardFormSubmitListener listener) {
        this.submitListener = listener;
    }

    /** Validates the required fields and marks the invalid ones with an error. */
    public void ˊ() {
        cardNumber.setError(cardNumberRequired && !isCardNumberValid() ? "Card number is invalid" : null);
        expiration.setError(expirationRequired && !isExpirationValid() ? "Expiration date is invalid" : null);
        cvv.setError(cvvRequired && !isCvvValid() ? "CVV is invalid" : null);
        postalCode.setError(postalCodeRequired && !isPostalCodeValid() ? "Postal code is required" : null);
        email.setError(emailRequired && !isEmailValid() ? "E-mail is invalid" : null);
    }

    /** Whether every required field is valid. */
    public boolean ॱ() {
        return (!cardNumberRequired || isCardNumberValid())
                && (!expirationRequired || isExpirationValid())
                && (!cvvRequired || isCvvValid())
                && (!postalCodeRequired || isPostalCodeValid())
                && (!emailRequired || isEmailValid());
    }

    /** The card number, digits only. */
    public String ˏ() {
        return digits(cardNumber);
    }

    /** The expiry month, two digits, or "" when none was entered. */
    public String ˋ() {
        String digits = digits(expiration);
        return digits.length() >= 2 ? digits.substring(0, 2) : "";
    }

    /** The expiry year, four digits, or "" when none was entered. */
    public String ˎ() {
        String year = digits(expiration);
        year = year.length() > 2 ? year.substring(2) : "";
        if (year.length() == 2) {
            year = (Calendar.getInstance().get(Calendar.YEAR) / 100) + year;
        }
        return year.length() == 4 ? year : "";
    }

    /** The CVV. */
    public String ʼ() {
        return digits(cvv);
    }

    /** The e-mail address. */
    public String ᐝ() {
        return email.getText().toString().trim();
    }

    private static String digits(EditText field) {
        return field.getText().toString().replaceAll("[^0-9]", "");
    }

    private boolean isCardNumberValid() {
        String number = ˏ();
        // Only the length and the Luhn sum are checked here; Braintree's form also detects the
        // card type and checks that type's lengths and prefixes.
        if (number.length() < MIN_CARD_LENGTH || number.length() > MAX_CARD_LENGTH) {
            return false;
        }
        int sum = 0;
        boolean doubled = false;
        for (int i = number.length() - 1; i >= 0; i--) {
            int digit = number.charAt(i) - '0';
            if (doubled) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
            doubled = !doubled;
        }
        return sum % 10 == 0;
    }

    private boolean isExpirationValid() {
        String month = ˋ();
        String year = ˎ();
        if (month.isEmpty() || year.isEmpty() || digits(expiration).length() > 6) {
            return false;
        }
        int m = Integer.parseInt(month);
        int y = Integer.parseInt(year);
        if (m < 1 || m > 12) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        int currentYear = now.get(Calendar.YEAR);
        int currentMonth = now.get(Calendar.MONTH) + 1;
        if (y < currentYear || (y == currentYear && m < currentMonth)) {
            return false;
        }
        return y <= currentYear + MAX_YEARS_AHEAD;
    }

    private boolean isCvvValid() {
        String value = cvv.getText().toString();
        // Any 3 or 4 digits pass here; Braintree's form requires the length that the detected card
        // type sets, such as 4 for American Express.
        return value.matches("[0-9]{3,4}");
    }

    private boolean isPostalCodeValid() {
        return !TextUtils.isEmpty(postalCode.getText().toString().trim());
    }

    private boolean isEmailValid() {
        String value = ᐝ();
        return !value.isEmpty() && Patterns.EMAIL_ADDRESS.matcher(value).matches();
    }
}
