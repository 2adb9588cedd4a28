/*
 * A one-method callback that hands the tapped forty-day item to its listener.
 */
package com.zalrevio.module.weather.fortydays.ui;

import com.zalrevio.module.weather.fortydays.dto.DTOFortyDayItem;

/**
 * 40日日历中点选了某一天
 */
public interface OnItemSelectListener {

    void onSelect(DTOFortyDayItem day);
}
