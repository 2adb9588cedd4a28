/*
 * Assigns CompareListView's four view fields from views with matching ids in a source view, and
 * clears them again in unbind. findRequiredViewAsType throws when an id is missing or the view has
 * another type, so the layout must contain all four.
 */
package com.zalrevio.module.member.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrevio.R;

public class CompareListView_ViewBinding implements Unbinder {
  private CompareListView boundView;

  @UiThread
  public CompareListView_ViewBinding(CompareListView target) {
    // The view searches its own hierarchy, so it acts as both target and source.
    this(target, target);
  }

  @UiThread
  public CompareListView_ViewBinding(CompareListView target, View source) {
    this.boundView = target;

    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvArea1 = Utils.findRequiredViewAsType(source, R.id.tv_area1, "field 'tvArea1'", TextView.class);
    target.tvArea2 = Utils.findRequiredViewAsType(source, R.id.tv_area2, "field 'tvArea2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CompareListView target = this.boundView;
    // boundView is null after the first unbind, so a second call throws IllegalStateException
    // instead of clearing the fields twice.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.boundView = null;

    // Nulling the fields drops the view's references to its child views.
    target.list = null;
    target.tvTitle = null;
    target.tvArea1 = null;
    target.tvArea2 = null;
  }
}
