/*
 * A FrameLayout that inflates a fixed layout and binds its children with ButterKnife. It fills the
 * title, button text, icon and link text from XML styled attributes. It then shows one of two
 * containers: one for when an account is linked (with the account name) and one for when it is
 * not. Callers switch between them with setHasLinkedAccount, set the name with setAccountName, and
 * can store a Runnable for the button.
 */
package com.zalsavel.mangarock.android.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.ads.R;


public class LinkedAccountView extends FrameLayout {

    @Bind(R.id.title)
    TextView mTitle;
    @Bind(R.id.no_account_button)
    TextView mNoAccountBtn;
    @Bind(R.id.icon)
    ImageView mIcon;
    @Bind(R.id.account_to_link)
    TextView mLinkedAccount;
    @Bind(R.id.account_name)
    TextView mAccountName;
    @Bind(R.id.has_linked_account_layout)
    View mLinkedContainer;
    @Bind(R.id.no_linked_account_layout)
    View mNoLinkedContainer;

    Runnable buttonClickAction;

    public LinkedAccountView(Context context) {
        this(context, null);
    }

    public LinkedAccountView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinkedAccountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this as the root attaches the inflated layout to this view. The bind call must
        // come next, because the styled-attribute code below uses the bound fields.
        View layout = inflate(context, R.layout.linked_account_view, this);
        ButterKnife.bind(this, layout);

        // The styleable indexes are used directly: 1 is the title, 0 is the button text, 3 is the
        // icon resource (0 when absent) and 2 is the link text.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LinkedAccountView);
        mTitle.setText(array.getString(1));
        mNoAccountBtn.setText(array.getString(0));
        mIcon.setImageResource(array.getResourceId(3, 0));
        mLinkedAccount
                .setText(array.getString(2));
        // Every new instance starts in the no-linked-account state until a caller says otherwise.
        setHasLinkedAccount(false);
    }

    /**
     * The two containers always get opposite visibilities, so exactly one of them is shown. For
     * example, true gives the linked container VISIBLE and the other GONE.
     */
    public void setHasLinkedAccount(boolean hasLinkedAccount) {
        mNoLinkedContainer.setVisibility(hasLinkedAccount ? GONE : VISIBLE);
        mLinkedContainer.setVisibility(hasLinkedAccount ? VISIBLE : GONE);

    }

    public void setAccountName(String accountName) {
        mAccountName.setText(accountName);
    }

    public void setOnButtonClickedRunnable(Runnable onButtonClickedRunnable) {
        this.buttonClickAction = onButtonClickedRunnable;
    }

}
