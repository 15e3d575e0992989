package com.app.activity;

/**
 * Expandable-list counterpart of SimpleCoreActivity, base of BaseExpandableListActivity.
 */
public abstract class SimpleCoreExpandableListActivity extends CoreExpandableListActivity {
}
