/*
 * Hosts NewsFragment and opens one news entry when the intent carries a "pid" extra, both at
 * launch and when a new intent reaches the running activity.
 */
package com.zalsavel.mangarock.android.screens.news;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalsavel.mangarock.android.screens.BaseActivity;
import zalsavel.R;

public class NewsActivity extends BaseActivity {
  private NewsFragment newsFragment;

  @Override protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_news);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    // Looking up the tagged fragment first reuses the one restored after recreation instead of
    // adding a second copy.
    newsFragment = (NewsFragment) getSupportFragmentManager().findFragmentByTag("NewsFragment");
    if (newsFragment == null) {
      newsFragment = new NewsFragment();
      getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.fragment_container, newsFragment, "NewsFragment")
        .commit();
    }

    final Intent intent = getIntent();
    if (intent != null) {
      final String pid = intent.getStringExtra("pid");
      if (!TextUtils.isEmpty(pid) && newsFragment != null) {
        // If the fragment's adapter is not ready yet, openNewsById only stores the id as pending.
        newsFragment.openNewsById(pid);
      }
    }
  }

  @Override protected void onNewIntent(final Intent intent) {
    super.onNewIntent(intent);
    if (intent != null) {
      final String pid = intent.getStringExtra("pid");
      if (!TextUtils.isEmpty(pid)) {
        if (newsFragment != null) {
          // Reloads with new data, then tries the id; the load finishes asynchronously, so the id
          // may be stored as pending rather than opened at once.
          newsFragment.loadNews(true);
          newsFragment.openNewsById(pid);
        }
      }
    }
  }
}
