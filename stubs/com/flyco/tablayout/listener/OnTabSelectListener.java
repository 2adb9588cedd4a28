// Stand-in for FlycoTabLayout (not served): callback for a tab being selected or tapped again.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
