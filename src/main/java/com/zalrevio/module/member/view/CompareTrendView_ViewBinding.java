/*
 * Assigns CompareTrendView's eighteen view fields from views with matching ids in a source view,
 * and clears them again in unbind. These cover the trend scroll container, the title, a bubble
 * showing a date and each area's name, icon and info, five axis labels, two dots and a dash line.
 * Every lookup is required, so a layout missing any id makes the constructor throw. unbind may be
 * called once per binding.
 */
package com.zalrevio.module.member.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrevio.R;

public class CompareTrendView_ViewBinding implements Unbinder {
  private CompareTrendView boundView;

  @UiThread
  public CompareTrendView_ViewBinding(CompareTrendView target) {
    // Passing the target as the source looks up ids inside the view itself.
    this(target, target);
  }

  @UiThread
  public CompareTrendView_ViewBinding(CompareTrendView target, View source) {
    this.boundView = target;

    // The match must be a TrendHorScrollView, or the lookup throws.
    target.trendHorScrollView = Utils.findRequiredViewAsType(source, R.id.trend_scroll_view,
        "field 'trendHorScrollView'", TrendHorScrollView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // bubbleView is typed as ViewGroup, so any container class in the layout is accepted.
    target.bubbleView = Utils.findRequiredViewAsType(source, R.id.bubble_view, "field 'bubbleView'", ViewGroup.class);
    target.tvBubbleDate = Utils.findRequiredViewAsType(source, R.id.tv_bubble_date, "field 'tvBubbleDate'", TextView.class);
    target.tvBubbleArea1Name = Utils.findRequiredViewAsType(source, R.id.tv_bubble_area1_name, "field 'tvBubbleArea1Name'", TextView.class);
    target.tvBubbleArea2Name = Utils.findRequiredViewAsType(source, R.id.tv_bubble_area2_name, "field 'tvBubbleArea2Name'", TextView.class);
    target.ivBubbleArea1Icon = Utils.findRequiredViewAsType(source, R.id.iv_bubble_area1_icon, "field 'ivBubbleArea1Icon'", ImageView.class);
    target.ivBubbleArea2Icon = Utils.findRequiredViewAsType(source, R.id.iv_bubble_area2_icon, "field 'ivBubbleArea2Icon'", ImageView.class);
    target.tvBubbleArea1Info = Utils.findRequiredViewAsType(source, R.id.tv_bubble_area1_info, "field 'tvBubbleArea1Info'", TextView.class);
    target.tvBubbleArea2Info = Utils.findRequiredViewAsType(source, R.id.tv_bubble_area2_info, "field 'tvBubbleArea2Info'", TextView.class);
    // The axis labels are bound from index 4 down to 0. The order has no effect, because each
    // lookup is independent.
    target.tvAxis4 = Utils.findRequiredViewAsType(source, R.id.tv_axis4, "field 'tvAxis4'", TextView.class);
    target.tvAxis3 = Utils.findRequiredViewAsType(source, R.id.tv_axis3, "field 'tvAxis3'", TextView.class);
    target.tvAxis2 = Utils.findRequiredViewAsType(source, R.id.tv_axis2, "field 'tvAxis2'", TextView.class);
    target.tvAxis1 = Utils.findRequiredViewAsType(source, R.id.tv_axis1, "field 'tvAxis1'", TextView.class);
    target.tvAxis0 = Utils.findRequiredViewAsType(source, R.id.tv_axis0, "field 'tvAxis0'", TextView.class);
    target.ivDot1 = Utils.findRequiredViewAsType(source, R.id.iv_dot1, "field 'ivDot1'", ImageView.class);
    target.ivDot2 = Utils.findRequiredViewAsType(source, R.id.iv_dot2, "field 'ivDot2'", ImageView.class);
    // findRequiredView does no type check, so dashLine may be any View class in the layout.
    target.dashLine = Utils.findRequiredView(source, R.id.dash_line, "field 'dashLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CompareTrendView target = this.boundView;
    // This guard makes a repeated unbind fail loudly, because boundView was set to null by the
    // first call.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // boundView is cleared before the fields, so the guard above catches any later call even
    // though the local target still points at the view.
    this.boundView = null;

    target.trendHorScrollView = null;
    target.tvTitle = null;
    target.bubbleView = null;
    target.tvBubbleDate = null;
    target.tvBubbleArea1Name = null;
    target.tvBubbleArea2Name = null;
    target.ivBubbleArea1Icon = null;
    target.ivBubbleArea2Icon = null;
    target.tvBubbleArea1Info = null;
    target.tvBubbleArea2Info = null;
    target.tvAxis4 = null;
    target.tvAxis3 = null;
    target.tvAxis2 = null;
    target.tvAxis1 = null;
    target.tvAxis0 = null;
    target.ivDot1 = null;
    target.ivDot2 = null;
    target.dashLine = null;
  }
}
