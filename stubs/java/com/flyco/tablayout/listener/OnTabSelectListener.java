// Stand-in for OnTabSelectListener of FlycoTabLayout (com.flyco.tablayout), which no registry
// serves. Only the members the app calls, written from its calls.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
