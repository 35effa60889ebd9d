/*
 * Plain list screen that shows two fixed sample names, Flow Layout and Grid View, in the
 * platform's single-line row layout; tapping a row does nothing.
 */
package com.zalsavel.mangarock.android.screens.samples;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class SamplesActivity extends ListActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        List<String> listItems = new ArrayList<>();
        listItems.add("Flow Layout");
        listItems.add("Grid View");

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, listItems);

        setListAdapter(adapter);
    }

    /**
     * Empty body, so clicks on either row are ignored.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {

    }
}
