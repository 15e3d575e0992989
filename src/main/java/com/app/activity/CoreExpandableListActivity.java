package com.app.activity;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * CoreActivity hosting an expandable list: the ExpandableListView with id android.R.id.list in
 * its layout.
 */
public abstract class CoreExpandableListActivity extends CoreActivity {

    public ExpandableListView getExpandableListView() {
        return (ExpandableListView) findViewById(android.R.id.list);
    }

    public void setListAdapter(ExpandableListAdapter adapter) {
        getExpandableListView().setAdapter(adapter);
    }
}
