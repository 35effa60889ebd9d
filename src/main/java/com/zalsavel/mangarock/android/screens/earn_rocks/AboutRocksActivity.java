/*
 * Shows a screen explaining rocks, filling four text views from formatted string resources, some
 * of them parsed as HTML, and offers a button that opens EarnMoreRocksActivity. The
 * rocks-per-chapter figure comes from four stored preference values and is used only if they form
 * a doubling series; otherwise a fixed 50 is shown. onCreate must set the content view before
 * binding, because the generated binder looks the views up in the inflated layout.
 */
package com.zalsavel.mangarock.android.screens.earn_rocks;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalsavel.mangarock.android.R;
import com.zalsavel.mangarock.android.screens.BaseActivity;

import java.io.Serializable;

import com.zalsavel.mangarock.android.app.App;
import zalsavel.AppUtils;
import zalsavel.PageSizeConfig;

public class AboutRocksActivity extends BaseActivity {
    @Bind(R.id.what_is_rock_des)
    TextView mWhatIsRockDesTextView;
    @Bind(R.id.what_is_rock_des_2)
    TextView mWhatIsRockDesTextView2;
    @Bind(R.id.how_to_get_more_rocks_des)
    TextView mHowToGetMoreRocksDesTextView;
    @Bind(R.id.text_number_rocks_for_read_one)
    TextView mNumberRockPerManga;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.about_rocks);
        setContentView(R.layout.activity_about_rocks);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Binding must follow setContentView; before it the required views do not exist and the
        // binder fails.
        ButterKnife.bind(this);

        mNumberRockPerManga.setText(getString(R.string.one_chapcter_text, PageSizeConfig.getGridPageSize()));
        // The string is formatted with the grid page size and the literal 3, then parsed as HTML
        // so markup in the resource renders as styled text.
        Spanned des1Span = Html.fromHtml(getString(R.string.text_get_rocks_when_read_manga, PageSizeConfig.getGridPageSize(), 3));
        mWhatIsRockDesTextView.setText(des1Span);
        Spanned des2Span = Html.fromHtml(getString(R.string.text_about_rocks_2));
        mWhatIsRockDesTextView2.setText(des2Span);
        // Each read falls back to its default (50, 100, 200, 400) when the key is absent, which by
        // itself passes the doubling check below.
        int rocksPerChapter = App.getInstance().component.getPreferences().getInt("fgdkthe47y57tdbxnbmjrgti8t", 50);
        int rocksPerChapter2 = App.getInstance().component.getPreferences().getInt("45df45iyjhmjsdfjgsir6t4i8rto", 100);
        int rocksPerChapter3 = App.getInstance().component.getPreferences().getInt("si748txgjxhgistfo8tferjsdf", 200);
        int rocksPerChapter4 = App.getInstance().component.getPreferences().getInt("4u53igdbsdvfjwhfrwetrfigfzdjs", 400);
        // fall back to the default unless the stored values double at each level
        if (rocksPerChapter > 0) {
            // The stored values are kept only if the second, third and fourth are exactly 2, 4 and
            // 8 times the first. For example, 60, 120, 240, 480 keeps 60, while 60, 120, 250, 480
            // shows 50.
            if (rocksPerChapter * 2 != rocksPerChapter2 || rocksPerChapter * 4 != rocksPerChapter3 || rocksPerChapter * 8 != rocksPerChapter4) {
                rocksPerChapter = 50;
            }
        } else {
            // A zero or negative first value is replaced by 50 without checking the others.
            rocksPerChapter = 50;
        }
        // Only the first level is shown; the other three serve only to validate it.
        Spanned des3Span = Html.fromHtml(getString(R.string.text_about_rocks_3, rocksPerChapter));
        mHowToGetMoreRocksDesTextView.setText(des3Span);
    }

    @OnClick(R.id.button_get_more_rocks)
    public void onButtonGetMoreRocksClick() {
        // The next screen gets a bundle built from an empty argument array.
        Intent getMoreRocks = new Intent(this, EarnMoreRocksActivity.class);
        getMoreRocks.putExtras(
                AppUtils.createBundle(new Serializable[0])
        );
        startActivity(getMoreRocks);
    }
}
