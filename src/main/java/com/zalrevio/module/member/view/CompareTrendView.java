/*
 * Draws a two-area weather comparison as a pair of horizontally scrolling trend curves, with a
 * five-label value axis and a bubble that shows details for the selected day. setCompareData
 * stores the DTO and the area names, then setCompareType rebuilds everything for the chosen
 * metric. computeValueRange fixes or scans the value range, and buildAxisLabels and buildPoints
 * turn each day's two weather entries into curve coordinates, info strings and icon ids. These
 * results go to the TrendHorScrollView along with the title and axis texts. The per-day arrays are
 * shared state indexed by day, and the scroll view's day-selection callback reads them back to
 * fill the bubble.
 */
package com.zalrevio.module.member.view;

import common.core.base.utils.DensityUtils;
import app.base.common.utils.NumberUtils;
import app.weather.member.compare.util.CompareWeatherHelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.melvinex.core.framework.BaseFrameLayout;
import com.zalrevio.R;
import com.zalrevio.homepage.model.WeatherIconHelper;
import com.zalrevio.module.member.bean.CompareWeatherArea;
import com.zalrevio.module.member.bean.DTOCompareWeather;
import com.zalrevio.module.member.bean.WeatherCompareType;
import com.zalrevio.view.ObservableScrollView;

import java.util.Arrays;
import java.util.List;

public class CompareTrendView extends BaseFrameLayout {

    private static final int DEFAULT_DAY_SPAN = 16;

    @BindView(R.id.trend_scroll_view)
    public TrendHorScrollView trendHorScrollView;

    @BindView(R.id.bubble_view)
    public ViewGroup bubbleView;

    @BindView(R.id.tv_bubble_date)
    public TextView tvBubbleDate;

    @BindView(R.id.tv_bubble_area1_name)
    public TextView tvBubbleArea1Name;

    @BindView(R.id.tv_bubble_area1_info)
    public TextView tvBubbleArea1Info;

    @BindView(R.id.iv_bubble_area1_icon)
    public ImageView ivBubbleArea1Icon;

    @BindView(R.id.tv_bubble_area2_name)
    public TextView tvBubbleArea2Name;

    @BindView(R.id.tv_bubble_area2_info)
    public TextView tvBubbleArea2Info;

    @BindView(R.id.iv_bubble_area2_icon)
    public ImageView ivBubbleArea2Icon;

    @BindView(R.id.dash_line)
    public View dashLine;

    @BindView(R.id.iv_dot1)
    public ImageView ivDot1;

    @BindView(R.id.iv_dot2)
    public ImageView ivDot2;

    @BindView(R.id.tv_title)
    public TextView tvTitle;

    @BindView(R.id.tv_axis0)
    public TextView tvAxis0;

    @BindView(R.id.tv_axis1)
    public TextView tvAxis1;

    @BindView(R.id.tv_axis2)
    public TextView tvAxis2;

    @BindView(R.id.tv_axis3)
    public TextView tvAxis3;

    @BindView(R.id.tv_axis4)
    public TextView tvAxis4;

    private DTOCompareWeather compareWeather;

    private WeatherCompareType compareType;

    /**
     * The range starts inverted so that the first sample becomes both min and max. While minValue
     * > maxValue the range counts as empty: no axis labels or points are built, and refreshData
     * clears the derived arrays.
     */
    private int minValue = Integer.MAX_VALUE;

    private int maxValue = Integer.MIN_VALUE;

    /**
     * Number of days plotted, taken from CompareWeatherHelper for the current type. It sizes every
     * per-day array and caps both scanning loops. It keeps its previous value when setCompareType
     * runs with no data.
     */
    private int dayCount;

    private String[] dateLabels;

    private String[] axisLabels;

    /**
     * One [x, y] pair per day. x is the day index times TrendCurveView.ITEM_WIDTH, and y is the
     * value scaled to between 0 and four SEGMENT_HEIGHT bands, or a little beyond for out-of-range
     * readings.
     */
    private int[][] area1Points;

    private int[][] area2Points;

    /**
     * Per-day bubble texts and icon ids are filled by buildPoints next to the points and read back
     * by setBubbleViewData. Each has dayCount slots, or is null after clearData.
     */
    private String[] bubbleDateTexts;

    private String[] area1Infos;

    private String[] area2Infos;

    private int[] area1IconIds;

    private int[] area2IconIds;

    public CompareTrendView(Context context) {
        super(context);
    }

    public CompareTrendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getInflatedLayout() {
        return R.layout.compare_trend_view;
    }

    @Override
    public void onInitializeCompleted(View view) {
        // A new curve view is created on every call but attached only while the scroll view has no
        // children. The setter below runs in either case.
        TrendCurveView trendCurveView = new TrendCurveView(getContext());
        if (trendHorScrollView.getChildCount() == 0) {
            trendHorScrollView.addView(trendCurveView);
        }
        trendHorScrollView.setTrendCurveView(trendCurveView);
        // Day selection feeds the bubble, and scroll-state changes toggle touchScrolling.
        // bindBubbleViews hands over the bubble, the two dots and the dashed line so the scroll
        // view can position them.
        trendHorScrollView.setOnSelectDayListener(this::onDaySelected);
        trendHorScrollView.setScrollViewListener(this::onScrollStateChanged);
        trendHorScrollView.bindBubbleViews(bubbleView, ivDot1, ivDot2, dashLine);

    }

    /**
     * Each area name falls back to "--" when its area is null. buildPoints fills the area1 arrays
     * from index 0 of each day's weather list and the area2 arrays from index 1.
     */
    public void setCompareData(DTOCompareWeather compareWeather, WeatherCompareType compareType, CompareWeatherArea compareWeatherArea1, CompareWeatherArea compareWeatherArea2) {
        this.compareWeather = compareWeather;
        tvBubbleArea1Name.setText(compareWeatherArea1 != null ? compareWeatherArea1.getAreaName() : "--");
        tvBubbleArea2Name.setText(compareWeatherArea2 != null ? compareWeatherArea2.getAreaName() : "--");
        setCompareType(compareType);
        // Day index 1 is selected only after setCompareType has rebuilt the per-day arrays, so any
        // bubble refresh reads data for the new DTO and type.
        trendHorScrollView.selectDay(1);
    }

    /**
     * The order matters. refreshData must run first because setTrendData and updateAxisLabels
     * consume the arrays it builds. With no DTO those arrays are null, so the scroll view gets
     * null points and every axis label shows "--". This method can also be called alone to switch
     * metric on the same DTO.
     */
    public void setCompareType(WeatherCompareType compareType) {
        this.compareType = compareType;
        if (compareWeather != null) {
            // The day count depends on the type as well as the data, so it is recomputed on every
            // type switch before the arrays are sized.
            dayCount = CompareWeatherHelper.getDayCount(compareType, compareWeather.getDailyWeatherList());
        }
        refreshData();
        trendHorScrollView.setTrendData(area1Points, area2Points, dateLabels);
        updateTitle();
        updateAxisLabels();
        trendHorScrollView.setDayCount(dayCount);
    }

    /**
     * Works in one of two ways. Four types get a fixed range, and only after the day list is
     * confirmed non-empty. The temperature types get a range scanned from the data.
     */
    private void computeValueRange() {
        minValue = Integer.MAX_VALUE;
        maxValue = Integer.MIN_VALUE;
        if (compareWeather == null) {
            return;
        }
        DTOCompareWeather.DailyWeatherList[] dailyWeatherLists = compareWeather.getDailyWeatherList();
        if (dailyWeatherLists == null || dailyWeatherLists.length == 0) {
            return;
        }

        // These fixed ranges match the hard-coded axis labels in buildAxisLabels. For example,
        // HUMIDITY 0..100 puts 25% on each of the four bands.
        if (compareType == WeatherCompareType.WIND_DIRECTION) {
            minValue = 0; maxValue = 12; return;
        } else if (compareType == WeatherCompareType.HUMIDITY) {
            minValue = 0; maxValue = 100; return;
        } else if (compareType == WeatherCompareType.VISIBILITY) {
            minValue = 0; maxValue = 60; return;
        } else if (compareType == WeatherCompareType.AIR_QUALITY) {
            minValue = 0; maxValue = 500; return;
        }

        // Only the first dayCount days are scanned, and null days, lists, entries or weather
        // objects are skipped. Both areas' entries feed one shared min/max, so both curves use the
        // same scale. Example: area1 temperatures 12 and 18 with area2 15 and 21 give min 12 and
        // max 21.
        for (int i = 0; i < dailyWeatherLists.length; i++) {
            if (i == dayCount) {
                break;
            }
            DTOCompareWeather.DailyWeatherList dailyWeatherList = dailyWeatherLists[i];
            if (dailyWeatherList == null) {
                continue;
            }
            DTOCompareWeather.WeatherList[] weatherLists = dailyWeatherList.getWeatherList();
            if (weatherLists == null) {
                continue;
            }
            for (DTOCompareWeather.WeatherList weatherList : weatherLists) {
                DTOCompareWeather.Weather weather = weatherList == null ? null : weatherList.getWeather();
                if (weather == null) {
                    continue;
                }
                // The cast truncates toward zero, so 23.8 becomes 23 and -0.5 becomes 0.
                // buildPoints applies the same cast, so plotted values stay inside this range.
                int compareValue = 0;
                if (compareType == WeatherCompareType.WEATHER_ALL) {
                    compareValue = (int) weather.getDayTemperature();
                } else if (compareType == WeatherCompareType.TEMPERATURE_FEEL) {
                    compareValue = (int) weather.getDayFeelingTemperature();
                } else if (compareType == WeatherCompareType.DAY_WEATHER) {
                    compareValue = (int) weather.getDayTemperature();
                } else if (compareType == WeatherCompareType.NIGHT_WEATHER) {
                    compareValue = (int) weather.getNightTemperature();
                } else if (compareType == WeatherCompareType.DAY_TEMPERATURE_FEEL) {
                    compareValue = (int) weather.getDayFeelingTemperature();
                } else if (compareType == WeatherCompareType.NIGHT_TEMPERATURE_FEEL) {
                    compareValue = (int) weather.getNightFeelingTemperature();
                } else if (compareType == WeatherCompareType.TEMPERATURE_DIFFERENCE) {
                    // The absolute day–night spread keeps this range non-negative.
                    compareValue = (int) Math.abs(weather.getDayTemperature() - weather.getNightTemperature());
                } else {
                    // A type with no branch here leaves the range empty, and refreshData then
                    // clears every derived array.
                    continue;
                }

                minValue = Math.min(minValue, compareValue);
                maxValue = Math.max(maxValue, compareValue);
            }
        }
    }

    /**
     * buildAxisLabels and buildPoints both return early on an empty range without touching the
     * existing arrays. The clearData call afterwards is therefore what removes arrays left over
     * from a previous type or DTO.
     */
    private void refreshData() {
        if (compareWeather == null) {
            clearData();
            return;
        }
        computeValueRange();
        buildAxisLabels();
        buildPoints();
        if (minValue > maxValue) {
            clearData();
        }
    }

    /**
     * Consumers read null as no data: updateAxisLabels prints "--", and setBubbleViewData falls
     * back to "--" and the a_null icon.
     */
    private void clearData() {
        area1Points = null;
        area2Points = null;
        dateLabels = null;
        axisLabels = null;
        bubbleDateTexts = null;
        area1Infos = null;
        area2Infos = null;
        area1IconIds = null;
        area2IconIds = null;
    }

    /**
     * Builds exactly five labels, one per axis line from bottom to top. This matches the four-band
     * height scale used in buildPoints.
     */
    private void buildAxisLabels() {
        if (minValue > maxValue) {
            return;
        }
        if (compareType == WeatherCompareType.WIND_DIRECTION) {
            axisLabels = new String[]{"0级", "3级", "6级", "9级", "12级"};
        } else if (compareType == WeatherCompareType.HUMIDITY) {
            axisLabels = new String[]{"0%", "25%", "50%", "75%", "100%"};
        } else if (compareType == WeatherCompareType.VISIBILITY) {
            axisLabels = new String[]{"0km", "15km", "30km", "45km", "60km"};
        } else if (compareType == WeatherCompareType.AIR_QUALITY) {
            // The AQI labels are not evenly spaced. buildPoints uses a matching piecewise scale so
            // that each value lines up with its band.
            axisLabels = new String[]{"0", "75", "150", "225", "500"};
        } else if (compareType == WeatherCompareType.WEATHER_ALL
                || compareType == WeatherCompareType.TEMPERATURE_FEEL
                || compareType == WeatherCompareType.DAY_WEATHER
                || compareType == WeatherCompareType.NIGHT_WEATHER
                || compareType == WeatherCompareType.DAY_TEMPERATURE_FEEL
                || compareType == WeatherCompareType.NIGHT_TEMPERATURE_FEEL
                || compareType == WeatherCompareType.TEMPERATURE_DIFFERENCE) {
            // When min equals max, only the bottom label carries a value. buildPoints then places
            // every temperature point at height 0 on that line.
            if (minValue == maxValue) {
                axisLabels = new String[]{minValue + "°", " ", " ", " ", " "};
            } else {
                // The midpoint uses integer division, which truncates toward zero. Min 11 and max
                // 20 give "15°"; min -3 and max 4 give "0°".
                axisLabels = new String[]{minValue + "°", " ", (maxValue + minValue) / 2 + "°", " ", maxValue + "°"};
            }
        }
    }

    /**
     * Runs only on a non-empty range. If the day list is shorter than dayCount, the trailing slots
     * keep their defaults: x and y are 0, texts are null and icon ids are 0.
     */
    private void buildPoints() {
        if (minValue > maxValue) {
            return;
        }
        // This list is non-null and non-empty here, because computeValueRange leaves the range
        // empty otherwise, and the guard above then returns early.
        DTOCompareWeather.DailyWeatherList[] dailyWeatherLists = compareWeather.getDailyWeatherList();

        area1Points = new int[dayCount][2];
        area2Points = new int[dayCount][2];
        dateLabels = new String[dayCount];
        bubbleDateTexts = new String[dayCount];
        area1Infos = new String[dayCount];
        area2Infos = new String[dayCount];
        area1IconIds = new int[dayCount];
        area2IconIds = new int[dayCount];

        // Becomes true as soon as any day has different heights for the two areas. It decides
        // whether the second curve is nudged at the end.
        boolean deviation = false;

        for (int i = 0; i < dailyWeatherLists.length; i++) {
            if (i == dayCount) {
                break;
            }

            DTOCompareWeather.DailyWeatherList dailyWeatherList = dailyWeatherLists[i];
            // x is assigned before any null check, so every visited day keeps its column even when
            // it has no data.
            area1Points[i][0] = i * TrendCurveView.ITEM_WIDTH;
            area2Points[i][0] = i * TrendCurveView.ITEM_WIDTH;
            if (dailyWeatherList == null) {
                setArea1PointNoData(i);
                setArea2PointNoData(i);
                continue;
            }

            String date = dailyWeatherList.getDate();
            // Days that the helper names with one of these two relative names keep that name on
            // the x axis. Every other date is shown as MM/dd.
            List<String> list = Arrays.asList("昨天", "今天");
            if (list.contains(CompareWeatherHelper.getRelativeDayName(CompareWeatherHelper.DATE_PATTERN, date))) {
                dateLabels[i] = CompareWeatherHelper.getRelativeDayName(CompareWeatherHelper.DATE_PATTERN, date);
            } else {
                dateLabels[i] = CompareWeatherHelper.formatDate(date, "yyyy-MM-dd", "MM/dd");
            }
            // The bubble date always uses the full month-and-day pattern, even on days labelled
            // with a relative name.
            bubbleDateTexts[i] = CompareWeatherHelper.formatDate(date, "yyyy-MM-dd", "M月d号");

            DTOCompareWeather.WeatherList[] weatherLists = dailyWeatherList.getWeatherList();
            // Each day must have exactly two entries. Anything else marks both areas as no data
            // for that day, although its date labels are already set.
            if (weatherLists == null || weatherLists.length != 2) {
                setArea1PointNoData(i);
                setArea2PointNoData(i);
                continue;
            }
            DTOCompareWeather.WeatherList weatherList1 = weatherLists[0];
            if (weatherList1 != null) {
                DTOCompareWeather.Weather weather = weatherList1.getWeather();
                if (weather != null) {
                    if (compareType == WeatherCompareType.WEATHER_ALL) {
                        int compareValue = (int) weather.getDayTemperature();
                        if (maxValue == minValue) {
                            area1Points[i][1] = 0;
                        } else {
                            // Scaling is (value - min) / (max - min) times four bands, cast to
                            // float to avoid integer division. With min 10 and max 20, a value of
                            // 15 gives 0.5 × 4 = 2 × SEGMENT_HEIGHT. The minimum lands at 0 and
                            // the maximum at 4 × SEGMENT_HEIGHT.
                            area1Points[i][1] = (int) (((float) (compareValue - minValue) / (maxValue - minValue)) * 4 * TrendCurveView.SEGMENT_HEIGHT);
                        }
                        int weatherCode = (int) weather.getDayWeatherCode();
                        area1IconIds[i] = WeatherIconHelper.get15DaysDetailWeatherIcon(weatherCode, false, false);
                        // The bubble here shows the whole-temperature string from the DTO, not the
                        // plotted day value.
                        area1Infos[i] = weather.getWholeTemp() + "°";
                    } else if (compareType == WeatherCompareType.DAY_WEATHER) {
                        int compareValue = (int) weather.getDayTemperature();
                        if (maxValue == minValue) {
                            area1Points[i][1] = 0;
                        } else {
                            area1Points[i][1] = (int) (((float) (compareValue - minValue) / (maxValue - minValue)) * 4 * TrendCurveView.SEGMENT_HEIGHT);
                        }
                        int weatherCode = (int) weather.getDayWeatherCode();
                        area1IconIds[i] = WeatherIconHelper.get15DaysDetailWeatherIcon(weatherCode, false, false);
                        area1Infos[i] = "最高" + compareValue + "°";
                    } else if (compareType == WeatherCompareType.NIGHT_WEATHER) {
                        int compareValue = (int) weather.getNightTemperature();
                        if (maxValue == minValue) {
                            area1Points[i][1] = 0;
                        } else {
                            area1Points[i][1] = (int) (((float) (compareValue - minValue) / (maxValue - minValue)) * 4 * TrendCurveView.SEGMENT_HEIGHT);
                        }
                        int weatherCode = (int) weather.getNightWeatherCode();
                        // Night icons pass true for both flags, while the day branches above pass
                        // false.
                        area1IconIds[i] = WeatherIconHelper.get15DaysDetailWeatherIcon(weatherCode, true, true);
                        area1Infos[i] = "最低" + compareValue + "°";
                    } else if (compareType == WeatherCompareType.TEMPERATURE_FEEL) {
                        int compareValue = (int) weather.getDayFeelingTemperature();
                        if (maxValue == minValue) {
                            area1Points[i][1] = 0;
                        } else {
                            area1Points[i][1] = (int) (((float) (compareValue - minValue) / (maxValue - minValue)) * 4 * TrendCurveView.SEGMENT_HEIGHT);
                        }
                        area1IconIds[i] = CompareWeatherHelper.getFeelTempIconResId((int) weather.getDayFeelingTemperature());
                        // The curve follows the daytime feels-like value, but the bubble shows a
                        // night~day feels-like range.
                        area1Infos[i] = weather.getNightFeelingTemperature() + "~" + weather.getDayFeelingTemperature() + "°";
                    } else if (compareType == WeatherCompareType.DAY_TEMPERATURE_FEEL) {
                        int compareValue = (int) weather.getDayFeelingTemperature();
                        if (maxValue == minValue) {
                            area1Points[i][1] = 0;
                        } else {
                            area1Points[i][1] = (int) (((float) (compareValue - minValue) / (maxValue - minValue)) * 4 * TrendCurveView.SEGMENT_HEIGHT);
                        }
                        area1IconIds[i] = CompareWeatherHelper.getFeelTempIconResId((int) weather.getDayFeelingTemperature());
                        area1Infos[i] = compareValue + "°";
                    } else if (compareType == WeatherCompareType.NIGHT_TEMPERATURE_FEEL) {
                        int compareValue = (int) weather.getNightFeelingTemperature();
                        if (maxValue == minValue) {
                            area1Points[i][1] = 0;
                        } else {
                            area1Points[i][1] = (int) (((float) (compareValue - minValue) / (maxValue - minValue)) * 4 * TrendCurveView.SEGMENT_HEIGHT);
                        }
                        area1IconIds[i] = CompareWeatherHelper.getFeelTempIconResId((int) weather.getNightFeelingTemperature());
                        area1Infos[i] = compareValue + "°";
                    } else if (compareType == WeatherCompareType.TEMPERATURE_DIFFERENCE) {
                        int compareValue1 = (int) weather.getDayTemperature();
                        int compareValue2 = (int) weather.getNightTemperature();
                        if (maxValue == minValue) {
                            area1Points[i][1] = 0;
                        } else {
                            // The plotted and displayed value is day minus night with its sign
                            // kept. The icon is chosen from the absolute difference.
                            area1Points[i][1] = (int) (((float) ((compareValue1 - compareValue2) - minValue) / (maxValue - minValue)) * 4 * TrendCurveView.SEGMENT_HEIGHT);
                        }
                        area1IconIds[i] = CompareWeatherHelper.getTempDiffIconResId((int) Math.abs(weather.getDayTemperature() - weather.getNightTemperature()));
                        area1Infos[i] = (compareValue1 - compareValue2) + "°";
                    } else if (compareType == WeatherCompareType.WIND_DIRECTION) {
                        int compareValue = (int) weather.getDayWindLevel();
                        String windDirection = weather.getDayWindDirection();
                        if (maxValue == minValue) {
                            area1Points[i][1] = minValue;
                        } else {
                            // Levels up to 12 scale linearly, so level 6 gives 2 bands, on the
                            // "6级" label. Higher levels are drawn as if they were 14, which is
                            // 14/12 × 4 ≈ 4.67 bands, above the top line.
                            if (compareValue <= 12) {
                                area1Points[i][1] = (int) (((float) (compareValue - minValue) / (maxValue - minValue)) * 4 * TrendCurveView.SEGMENT_HEIGHT);
                            } else {
                                area1Points[i][1] = (int) (((float) (14 - minValue) / (maxValue - minValue)) * 4 * TrendCurveView.SEGMENT_HEIGHT);
                            }
                            // The icon comes from the area-specific wind helper. The area2 block
                            // calls getArea2WindIconResId instead.
                            area1IconIds[i] = CompareWeatherHelper.getArea1WindIconResId(weather.getDayWindDirection());
                            area1Infos[i] = windDirection + compareValue + "级";
                        }
                    } else if (compareType == WeatherCompareType.HUMIDITY) {
                        int compareValue = (int) weather.getHumidity();
                        if (maxValue == minValue) {
                            area1Points[i][1] = minValue;
                        } else {
                            // With the fixed 0..100 range, 60% maps to 60/100 × 4 = 2.4 bands.
                            area1Points[i][1] = (int) (((float) (compareValue - minValue) / (maxValue - minValue)) * 4 * TrendCurveView.SEGMENT_HEIGHT);
                            area1IconIds[i] = CompareWeatherHelper.getHumidityIconResId((int) weather.getHumidity());
                            area1Infos[i] = compareValue + "%";
                        }
                    } else if (compareType == WeatherCompareType.VISIBILITY) {
                        // Visibility arrives as a string and is parsed to a float, so fractional
                        // kilometres keep their exact position: 7.5 km gives 7.5/60 × 4 = 0.5
                        // bands. Concatenation prints the float, so 10 km shows as "10.0km".
                        float compareValue = NumberUtils.parseFloat(weather.getVisibility());
                        if (maxValue == minValue) {
                            area1Points[i][1] = minValue;
                        } else {
                            if (compareValue <= 60) {
                                area1Points[i][1] = (int) ((compareValue - minValue) / (maxValue - minValue) * 4 * TrendCurveView.SEGMENT_HEIGHT);
                            } else {
                                // Readings above 60 km are drawn as if they were 70, which is
                                // 70/60 × 4 ≈ 4.67 bands, above the top label.
                                area1Points[i][1] = (int) (((float) (70 - minValue) / (maxValue - minValue)) * 4 * TrendCurveView.SEGMENT_HEIGHT);
                            }
                            area1IconIds[i] = CompareWeatherHelper.getVisibilityIconResId(weather.getVisibility());
                            area1Infos[i] = compareValue + "km";
                        }
                    } else if (compareType == WeatherCompareType.AIR_QUALITY) {
                        int compareValue = (int) weather.getAqiValue();
                        if (maxValue == minValue) {
                            area1Points[i][1] = minValue;
                        } else {
                            // With minValue fixed at 0, the first three branches all reduce to
                            // compareValue/75 bands: 60 gives 0.8 and 200 gives about 2.67. The
                            // top band stretches over 225..500, so 300 gives 3 + 75/275 ≈ 3.27.
                            // Anything above 500 is drawn at 600/500 × 4 = 4.8 bands.
                            if (compareValue <= 75) {
                                area1Points[i][1] = (int) ((float) (compareValue - minValue) / (75 - minValue) * TrendCurveView.SEGMENT_HEIGHT);
                            } else if (compareValue <= 150) {
                                area1Points[i][1] = (int) ((float) (compareValue - minValue) / (150 - minValue) * 2 * TrendCurveView.SEGMENT_HEIGHT);
                            } else if (compareValue <= 225) {
                                area1Points[i][1] = (int) ((float) (compareValue - minValue) / (225 - minValue) * 3 * TrendCurveView.SEGMENT_HEIGHT);
                            } else if (compareValue <= 500) {
                                area1Points[i][1] = (int) ((3 + (float) (compareValue - 225) / (500 - 225)) * TrendCurveView.SEGMENT_HEIGHT);
                            } else {
                                area1Points[i][1] = (int) ((float) (600 - minValue) / (500 - minValue) * 4 * TrendCurveView.SEGMENT_HEIGHT);
                            }
                            area1IconIds[i] = CompareWeatherHelper.getAqiIconResId((int) weather.getAqiValue());
                            // An AQI of 0 is shown as "--". Any other value shows the DTO's AQI
                            // text followed by the number.
                            area1Infos[i] = compareValue == 0 ? "--" : weather.getAqi() + " " + compareValue;
                        }
                    }
                } else {
                    // A missing weather object marks only this area as no data, and the other area
                    // is still processed.
                    setArea1PointNoData(i);
                }
            } else {
                setArea1PointNoData(i);
            }

            // Mirrors the area1 block using entry index 1 and the area2 arrays, so a change to one
            // block needs the same change here.
            DTOCompareWeather.WeatherList weatherList2 = weatherLists[1];
            if (weatherList2 != null) {
                DTOCompareWeather.Weather weather = weatherList2.getWeather();
                if (weather != null) {
                    if (compareType == WeatherCompareType.WEATHER_ALL) {
                        int compareValue = (int) weather.getDayTemperature();
                        if (maxValue == minValue) {
                            area2Points[i][1] = 0;
                        } else {
                            area2Points[i][1] = (int) (((float) (compareValue - minValue) / (maxValue - minValue)) * 4 * TrendCurveView.SEGMENT_HEIGHT);
                        }
                        int weatherCode = (int) weather.getDayWeatherCode();
                        area2IconIds[i] = WeatherIconHelper.get15DaysDetailWeatherIcon(weatherCode, false, false);
                        area2Infos[i] = weather.getWholeTemp() + "°";
                    } else if (compareType == WeatherCompareType.DAY_WEATHER) {
                        int compareValue = (int) weather.getDayTemperature();
                        if (maxValue == minValue) {
                            area2Points[i][1] = 0;
                        } else {
                            area2Points[i][1] = (int) (((float) (compareValue - minValue) / (maxValue - minValue)) * 4 * TrendCurveView.SEGMENT_HEIGHT);
                        }
                        int weatherCode = (int) weather.getDayWeatherCode();
                        area2IconIds[i] = WeatherIconHelper.get15DaysDetailWeatherIcon(weatherCode, false, false);
                        area2Infos[i] = "最高" + compareValue + "°";
                    } else if (compareType == WeatherCompareType.NIGHT_WEATHER) {
                        int compareValue = (int) weather.getNightTemperature();
                        if (maxValue == minValue) {
                            area2Points[i][1] = 0;
                        } else {
                            area2Points[i][1] = (int) (((float) (compareValue - minValue) / (maxValue - minValue)) * 4 * TrendCurveView.SEGMENT_HEIGHT);
                        }
                        int weatherCode = (int) weather.getNightWeatherCode();
                        area2IconIds[i] = WeatherIconHelper.get15DaysDetailWeatherIcon(weatherCode, true, true);
                        area2Infos[i] = "最低" + compareValue + "°";
                    } else if (compareType == WeatherCompareType.TEMPERATURE_FEEL) {
                        int compareValue = (int) weather.getDayFeelingTemperature();
                        if (maxValue == minValue) {
                            area2Points[i][1] = 0;
                        } else {
                            area2Points[i][1] = (int) (((float) (compareValue - minValue) / (maxValue - minValue)) * 4 * TrendCurveView.SEGMENT_HEIGHT);
                        }
                        area2IconIds[i] = CompareWeatherHelper.getFeelTempIconResId((int) weather.getDayFeelingTemperature());
                        area2Infos[i] = weather.getNightFeelingTemperature() + "~" + weather.getDayFeelingTemperature() + "°";
                    } else if (compareType == WeatherCompareType.DAY_TEMPERATURE_FEEL) {
                        int compareValue = (int) weather.getDayFeelingTemperature();
                        if (maxValue == minValue) {
                            area2Points[i][1] = 0;
                        } else {
                            area2Points[i][1] = (int) (((float) (compareValue - minValue) / (maxValue - minValue)) * 4 * TrendCurveView.SEGMENT_HEIGHT);
                        }
                        area2IconIds[i] = CompareWeatherHelper.getFeelTempIconResId((int) weather.getDayFeelingTemperature());
                        area2Infos[i] = compareValue + "°";
                    } else if (compareType == WeatherCompareType.NIGHT_TEMPERATURE_FEEL) {
                        int compareValue = (int) weather.getNightFeelingTemperature();
                        if (maxValue == minValue) {
                            area2Points[i][1] = 0;
                        } else {
                            area2Points[i][1] = (int) (((float) (compareValue - minValue) / (maxValue - minValue)) * 4 * TrendCurveView.SEGMENT_HEIGHT);
                        }
                        area2IconIds[i] = CompareWeatherHelper.getFeelTempIconResId((int) weather.getNightFeelingTemperature());
                        area2Infos[i] = compareValue + "°";
                    } else if (compareType == WeatherCompareType.TEMPERATURE_DIFFERENCE) {
                        int compareValue1 = (int) weather.getDayTemperature();
                        int compareValue2 = (int) weather.getNightTemperature();
                        if (maxValue == minValue) {
                            area2Points[i][1] = 0;
                        } else {
                            area2Points[i][1] = (int) (((float) ((compareValue1 - compareValue2) - minValue) / (maxValue - minValue)) * 4 * TrendCurveView.SEGMENT_HEIGHT);
                        }
                        area2IconIds[i] = CompareWeatherHelper.getTempDiffIconResId((int) Math.abs(weather.getDayTemperature() - weather.getNightTemperature()));
                        area2Infos[i] = (compareValue1 - compareValue2) + "°";
                    } else if (compareType == WeatherCompareType.WIND_DIRECTION) {
                        int compareValue = (int) weather.getDayWindLevel();
                        String windDirection = weather.getDayWindDirection();
                        if (maxValue == minValue) {
                            area2Points[i][1] = minValue;
                        } else {
                            if (compareValue <= 12) {
                                area2Points[i][1] = (int) (((float) (compareValue - minValue) / (maxValue - minValue)) * 4 * TrendCurveView.SEGMENT_HEIGHT);
                            } else {
                                area2Points[i][1] = (int) (((float) (14 - minValue) / (maxValue - minValue)) * 4 * TrendCurveView.SEGMENT_HEIGHT);
                            }
                            area2IconIds[i] = CompareWeatherHelper.getArea2WindIconResId(weather.getDayWindDirection());
                            area2Infos[i] = windDirection + compareValue + "级";
                        }
                    } else if (compareType == WeatherCompareType.HUMIDITY) {
                        int compareValue = (int) weather.getHumidity();
                        if (maxValue == minValue) {
                            area2Points[i][1] = minValue;
                        } else {
                            area2Points[i][1] = (int) (((float) (compareValue - minValue) / (maxValue - minValue)) * 4 * TrendCurveView.SEGMENT_HEIGHT);
                            area2IconIds[i] = CompareWeatherHelper.getHumidityIconResId((int) weather.getHumidity());
                            area2Infos[i] = compareValue + "%";
                        }
                    } else if (compareType == WeatherCompareType.VISIBILITY) {
                        float compareValue = NumberUtils.parseFloat(weather.getVisibility());
                        if (maxValue == minValue) {
                            area2Points[i][1] = minValue;
                        } else {
                            if (compareValue <= 60) {
                                area2Points[i][1] = (int) ((compareValue - minValue) / (maxValue - minValue) * 4 * TrendCurveView.SEGMENT_HEIGHT);
                            } else {
                                area2Points[i][1] = (int) (((float) (70 - minValue) / (maxValue - minValue)) * 4 * TrendCurveView.SEGMENT_HEIGHT);
                            }
                            area2IconIds[i] = CompareWeatherHelper.getVisibilityIconResId(weather.getVisibility());
                            area2Infos[i] = compareValue + "km";
                        }
                    } else if (compareType == WeatherCompareType.AIR_QUALITY) {
                        int compareValue = (int) weather.getAqiValue();
                        if (maxValue == minValue) {
                            area2Points[i][1] = minValue;
                        } else {
                            if (compareValue <= 75) {
                                area2Points[i][1] = (int) ((float) (compareValue - minValue) / (75 - minValue) * TrendCurveView.SEGMENT_HEIGHT);
                            } else if (compareValue <= 150) {
                                area2Points[i][1] = (int) ((float) (compareValue - minValue) / (150 - minValue) * 2 * TrendCurveView.SEGMENT_HEIGHT);
                            } else if (compareValue <= 225) {
                                area2Points[i][1] = (int) ((float) (compareValue - minValue) / (225 - minValue) * 3 * TrendCurveView.SEGMENT_HEIGHT);
                            } else if (compareValue <= 500) {
                                area2Points[i][1] = (int) ((3 + (float) (compareValue - 225) / (500 - 225)) * TrendCurveView.SEGMENT_HEIGHT);
                            } else {
                                area2Points[i][1] = (int) ((float) (600 - minValue) / (500 - minValue) * 4 * TrendCurveView.SEGMENT_HEIGHT);
                            }

                            area2IconIds[i] = CompareWeatherHelper.getAqiIconResId((int) weather.getAqiValue());
                            area2Infos[i] = compareValue == 0 ? "--" : weather.getAqi() + " " + compareValue;
                        }
                    }
                } else {
                    setArea2PointNoData(i);
                }
            } else {
                setArea2PointNoData(i);
            }

            // Both heights are compared only after both areas are set for the day. Identical
            // heights on every day would draw one curve exactly on top of the other.
            if (area1Points[i][1] != area2Points[i][1]) {
                // 两点不重合
                deviation = true;
            }
        }

        // 所有点都重合时，将第二条曲线错开一点
        if (!deviation) {
            // This loop covers all dayCount slots, including any the main loop never reached. It
            // subtracts 2dp, converted to pixels, from every area2 height so that the second curve
            // is drawn offset from the first.
            for (int i = 0; i < area2Points.length; i++) {
                area2Points[i][1] = area2Points[i][1] - DensityUtils.dpToPx(2.0F);
            }
        }
    }

    /**
     * A no-data day sits at height 0 with the placeholder icon and "--" text. Through the
     * deviation check it still counts as a real height.
     */
    private void setArea1PointNoData(int i) {
        area1Points[i][1] = 0;
        area1IconIds[i] = R.drawable.a_null;
        area1Infos[i] = "--";
    }

    private void setArea2PointNoData(int i) {
        area2Points[i][1] = 0;
        area2IconIds[i] = R.drawable.a_null;
        area2Infos[i] = "--";
    }

    /**
     * A type without its own title, including null, shows "--".
     */
    private void updateTitle() {
        if (compareType == WeatherCompareType.WEATHER_ALL) {
            tvTitle.setText("温度趋势");
        } else if (compareType == WeatherCompareType.TEMPERATURE_FEEL) {
            tvTitle.setText("体感温度范围");
        } else if (compareType == WeatherCompareType.WIND_DIRECTION) {
            tvTitle.setText("风力趋势");
        } else if (compareType == WeatherCompareType.AIR_QUALITY) {
            tvTitle.setText("空气质量");
        } else if (compareType == WeatherCompareType.HUMIDITY) {
            tvTitle.setText("湿度趋势");
        } else if (compareType == WeatherCompareType.VISIBILITY) {
            tvTitle.setText("能见度趋势");
        } else if (compareType == WeatherCompareType.DAY_WEATHER) {
            tvTitle.setText("白天温度趋势");
        } else if (compareType == WeatherCompareType.NIGHT_WEATHER) {
            tvTitle.setText("夜间温度趋势");
        } else if (compareType == WeatherCompareType.DAY_TEMPERATURE_FEEL) {
            tvTitle.setText("白天体感温度趋势");
        } else if (compareType == WeatherCompareType.NIGHT_TEMPERATURE_FEEL) {
            tvTitle.setText("夜间体感温度趋势");
        } else if (compareType == WeatherCompareType.TEMPERATURE_DIFFERENCE) {
            tvTitle.setText("昼夜温差趋势");
        } else {
            tvTitle.setText("--");
        }
    }

    /**
     * Exactly five labels are needed, one per axis TextView. Null arrays, which clearData produces
     * when there is no DTO or the range is empty, show "--" on every line.
     */
    private void updateAxisLabels() {
        if (axisLabels == null || axisLabels.length != 5) {
            tvAxis0.setText("--");
            tvAxis1.setText("--");
            tvAxis2.setText("--");
            tvAxis3.setText("--");
            tvAxis4.setText("--");
        } else {
            tvAxis0.setText(axisLabels[0]);
            tvAxis1.setText(axisLabels[1]);
            tvAxis2.setText(axisLabels[2]);
            tvAxis3.setText(axisLabels[3]);
            tvAxis4.setText(axisLabels[4]);
        }
    }

    /**
     * The index comes from the scroll view's selection callback and is used directly as the index
     * into every per-day array.
     */
    private void onDaySelected(int day) {
        setBubbleViewData(day);
    }

    /**
     * Each array is checked on its own for null, for length and, for text arrays, for a null
     * entry. An index beyond dayCount, or one read after clearData, then shows placeholders
     * instead of throwing. The int icon arrays can have no null entries, so slots the main loop
     * skipped keep id 0.
     */
    private void setBubbleViewData(int day) {
        if (bubbleDateTexts == null || day >= bubbleDateTexts.length || bubbleDateTexts[day] == null) {
            tvBubbleDate.setText("--");
        } else {
            tvBubbleDate.setText(bubbleDateTexts[day]);
        }
        if (area1Infos == null || day >= area1Infos.length || area1Infos[day] == null) {
            tvBubbleArea1Info.setText("--");
        } else {
            tvBubbleArea1Info.setText(area1Infos[day]);
        }
        if (area2Infos == null || day >= area2Infos.length || area2Infos[day] == null) {
            tvBubbleArea2Info.setText("--");
        } else {
            tvBubbleArea2Info.setText(area2Infos[day]);
        }
        if (area1IconIds == null || day >= area1IconIds.length) {
            ivBubbleArea1Icon.setImageResource(R.drawable.a_null);
        } else {
            ivBubbleArea1Icon.setImageResource(area1IconIds[day]);
        }
        if (area2IconIds == null || day >= area2IconIds.length) {
            ivBubbleArea2Icon.setImageResource(R.drawable.a_null);
        } else {
            ivBubbleArea2Icon.setImageResource(area2IconIds[day]);
        }
    }

    /**
     * A touch scroll sets the flag on the scroll view and reports the current compare type to the
     * helper. IDLE clears the flag, and any other state leaves it as it was.
     */
    private void onScrollStateChanged(ObservableScrollView.ScrollType scrollState) {
        if (scrollState == ObservableScrollView.ScrollType.TOUCH_SCROLL) {
            trendHorScrollView.touchScrolling = true;
            CompareWeatherHelper.onTrendTouchScroll(compareType);
        } else if (scrollState == ObservableScrollView.ScrollType.IDLE) {
            trendHorScrollView.touchScrolling = false;
        }
    }

}
