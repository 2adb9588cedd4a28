/*
 * Wires the four TextView fields of FortyDetailCalendarView. The constructors look up each view by
 * id in the source view and remember the target. unbind nulls those fields and the remembered
 * target, and a second unbind throws.
 */
package com.zalrevio.module.weather.fortydays.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrevio.R;

public class FortyDetailCalendarView_ViewBinding implements Unbinder {
    private FortyDetailCalendarView boundView;

    @UiThread
    public FortyDetailCalendarView_ViewBinding(FortyDetailCalendarView target) {
        // The one-argument form searches the target view itself for the child ids.
        this(target, target);
    }

    @UiThread
    public FortyDetailCalendarView_ViewBinding(FortyDetailCalendarView target, View source) {
        this.boundView = target;
        // findRequiredViewAsType throws if the id is missing or has the wrong type. The quoted
        // field name is used in that error message.
        target.mFortyDetailCalendarData1 = Utils.findRequiredViewAsType(source, R.id.forty_detail_calendar_data1, "field 'mFortyDetailCalendarData1'", TextView.class);
        target.mFortyDetailCalendarData2 = Utils.findRequiredViewAsType(source, R.id.forty_detail_calendar_data2, "field 'mFortyDetailCalendarData2'", TextView.class);
        target.mFortyDetailCalendarFestival = Utils.findRequiredViewAsType(source, R.id.forty_detail_calendar_festival, "field 'mFortyDetailCalendarFestival'", TextView.class);
        target.mFortyDetailCalendarSolar = Utils.findRequiredViewAsType(source, R.id.forty_detail_calendar_solar, "field 'mFortyDetailCalendarSolar'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FortyDetailCalendarView target = this.boundView;
        if (target != null) {
            // Clearing boundView first means a repeated call finds null and reaches the
            // IllegalStateException below.
            this.boundView = null;
            target.mFortyDetailCalendarData1 = null;
            target.mFortyDetailCalendarData2 = null;
            target.mFortyDetailCalendarFestival = null;
            target.mFortyDetailCalendarSolar = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
