/*
 * Shows a list in a RecyclerView inflated from a layout and laid out by a LinearLayoutManager, fed
 * through a DataAdapter built from the current data source and cell renderer. The renderer must be
 * set before the data source, because the adapter takes the renderer only when it is created.
 */
package com.zalsavel.mangarock.android.views.mr_collection_view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import zalsavel.CellRenderer;
import zalsavel.DataAdapter;
import zalsavel.DataSource;
import zalsavel.R;

public class MRCollectionView extends FrameLayout {


    DataSource dataSource;
    CellRenderer renderer;
    RecyclerView recyclerView;
    DataAdapter adapter;
    RecyclerView.LayoutManager layoutManager;

    public MRCollectionView(Context context) {
        super(context);
        initView(context);
    }

    public MRCollectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MRCollectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        View view = inflate(context, R.layout.collection_view, this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setDataSource(DataSource dataSource){
        // Compares by reference, so passing the same source again keeps the existing adapter
        // instead of rebuilding it.
        if (this.dataSource != dataSource){
            this.dataSource = dataSource;
            // A renderer set later through setRenderer does not reach this adapter until a
            // different data source is set.
            adapter = new DataAdapter<>(dataSource, renderer);
            recyclerView.setAdapter(adapter);
        }
    }

    public void setRenderer(CellRenderer renderer){
        this.renderer = renderer;
    }
}
