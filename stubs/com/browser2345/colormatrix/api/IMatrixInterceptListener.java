// Stand-in for the maker's colour-matrix (grey screen) SDK, com.browser2345.colormatrix; it does the plain job only.
package com.browser2345.colormatrix.api;

import android.view.View;

/**
 * Asked before the grey colour matrix is applied to a page's view; true keeps the view's colours.
 */
public interface IMatrixInterceptListener {

    boolean intercept(View view);
}
