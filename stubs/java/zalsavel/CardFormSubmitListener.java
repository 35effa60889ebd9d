// Stand-in for Braintree card-form's OnCardFormSubmitListener (the served versions do not fit the
// app's CardForm calls; the app names it zalsavel.CardFormSubmitListener): told when the user
// submits a valid card from the keyboard.
package zalsavel;

public interface CardFormSubmitListener {
    void onCardFormSubmit();
}
