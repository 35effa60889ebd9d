/*
 * Screen showing one source's details. It reads the source id and name from the launching intent,
 * uses the name as the title, binds the description view, and subscribes to the repository lookup
 * for that id. The stream passes through the lifecycle and scheduler transformers. Results go to
 * SourceDescriptionHandler and failures to SourceLoadErrorHandler, and both are given this
 * activity.
 */
package com.zalsavel.mangarock.android.screens._shared.select_source;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.BaseActivity;

import zalsavel.TagLogger;
import rx.Observable;
import zalsavel.SchedulerTransformers;
import zalsavel.SourceDescriptionHandler;
import zalsavel.SourceLoadErrorHandler;
import zalsavel.R;

public class SourceInfoActivity
        extends BaseActivity {

    public static final TagLogger logger = TagLogger.builder().tag("SourceInfoFragment").build();

    @Bind(R.id.description)
    public TextView mDescriptionTextView;

    public int sourceId;
    private String sourceName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (getIntent() != null) {
            // A missing extra gives -1 for the id and null for the name. With no intent at all,
            // the fields keep their defaults of 0 and null.
            sourceId = getIntent().getIntExtra("source-id", -1);
            sourceName = getIntent().getStringExtra("source-name");
        }

        setTitle(sourceName);

        setContentView(R.layout.activity_source_info);
        // Must follow setContentView so the description view exists before any handler writes to
        // it.
        ButterKnife.bind(this);

        Observable observable = RepositoryManager.getInstance().getSourceRepository().getSource(sourceId);
        observable = (Observable) bindToLifecycle().call(observable);
        observable = (Observable) SchedulerTransformers.applySchedulers().call(observable);
        observable.subscribe(new SourceDescriptionHandler(this), new SourceLoadErrorHandler(this));
    }


}
