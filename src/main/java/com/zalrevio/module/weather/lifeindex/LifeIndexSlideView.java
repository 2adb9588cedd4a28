package com.zalrevio.module.weather.lifeindex;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.weather.data.repository.WeatherInfoRepository;

import com.zalrevio.R;
import com.zalrevio.homepage.model.AreaModel;
import com.zalrevio.module.weather.lifeindex.dto.DTOLifeIndexItem;

import java.util.List;

/**
 * 横向滑动的生活指数：每项一张小卡片（等级、指数名），点击打开该指数
 */
public class LifeIndexSlideView extends HorizontalScrollView {

    private final LinearLayout container;

    public LifeIndexSlideView(Context context) {
        this(context, null);
    }

    public LifeIndexSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setData(List<DTOLifeIndexItem> items, boolean isHomePage, String date) {
        container.removeAllViews();
        if (items == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (DTOLifeIndexItem item : items) {
            if (item == null) {
                continue;
            }
            View card = inflater.inflate(R.layout.item_life_index_cell, container, false);
            ((TextView) card.findViewById(R.id.tv_life_index_level)).setText(item.getLevel());
            ((TextView) card.findViewById(R.id.tv_life_index_name)).setText(item.getName());
            card.setOnClickListener(v -> openIndex(item, isHomePage, date));
            container.addView(card);
        }
    }

    /**
     * 链接类指数（type 为 "2"）打开它自己的页面，其余打开当前城市的指数详情页
     */
    private void openIndex(DTOLifeIndexItem item, boolean isHomePage, String date) {
        if (TextUtils.equals("2", item.getType())) {
            item.onClick(getContext());
            return;
        }
        getContext().startActivity(LivingIndexDetailActivity.createIntent(getContext(), item, date, isHomePage,
                WeatherInfoRepository.getInstance().getCurrentWeatherInfo(),
                AreaModel.getInstance().getCurrentArea()));
    }
}
