/*
 * Shows the related-manga list for the manga id given in the launching intent. With no id it
 * finishes at once as cancelled; otherwise it enables up navigation and puts a
 * RelatedMangaFragment for that id into the content layout.
 */
package com.zalsavel.mangarock.android.screens.manga_info.related;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import com.mikepenz.materialize.R;
import com.zalsavel.mangarock.android.screens.BaseActivity;

import java.io.Serializable;

import zalsavel.TagLogger;

public class RelatedMangaActivity extends BaseActivity {
  private static final TagLogger logger = TagLogger.builder().tag("MANGAINFO").build();
  private RelatedMangaFragment fragment;

  @Override protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_related_manga);

    // Manga id must be passed in.
    if (!getIntent().hasExtra("manga_id")) {
      // Finishes with RESULT_CANCELED and no extra values, and the return stops the action bar and
      // fragment setup from running on an activity that is finishing.
      finishWithResult(Activity.RESULT_CANCELED, new Serializable[0]);
      return;
    }

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    final int mangaId = getIntent().getIntExtra("manga_id", -1);
    fragment = RelatedMangaFragment.newInstance(mangaId);

    getSupportFragmentManager()
      .beginTransaction()
      .replace(R.id.content_layout, fragment, "RelatedMangaFragment")
      .commit();
  }

  @Override protected final boolean isUpEnabled() {
    return true;
  }

  @Override public boolean onOptionsItemSelected(final MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      // The home arrow runs the back action, and the item is still passed on to the superclass
      // afterwards.
      onBackPressed();
    }
    return super.onOptionsItemSelected(item);
  }
}
