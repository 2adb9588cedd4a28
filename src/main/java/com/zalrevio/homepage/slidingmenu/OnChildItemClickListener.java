/*
 * Taps inside a side-menu city row or the location header; every callback except onStartLocation
 * carries the row position, and the header always sends 0.
 */
package com.zalrevio.homepage.slidingmenu;

/**
 * 侧边栏城市行（含定位城市头部）内各控件的点击回调。
 */
public interface OnChildItemClickListener {

    void onContentClicked(int position);

    void onContentLongClicked(int position);

    void onDeleteClicked(int position);

    void onSetDefaultClicked(int position);

    void onStartLocation();
}
