/*
 * Renders the weather map's info bubble for a selected spot in either a content state or an error
 * state, and sends taps to a detail or list screen. Each set...BubbleInfo method first runs
 * clearBubbleState and then fills the shared fields (bubbleId, areaInfo and, for skiing, sakura
 * and oilseed rape, the last pois object). The click listener and showCurrentTypeInfo read these
 * fields later. The map mode is read from the WeatherMapManager singleton on every call, so text
 * colour, member icon and tap target follow the mode at that moment. Taps and closes are reported
 * through AnalyticsTracker.
 */
package com.zalrevio.module.weather.map.view.bubble;

import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;
import app.core.config.utils.ColorParser;
import app.core.common.utils.CollectionUtils;
import app.base.common.utils.NumberUtils;
import app.core.common.utils.StringUtils;
import app.weather.map.WeatherMapManager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melvinex.core.framework.BaseFrameLayout;
import com.melvinex.core.framework.DTOBaseModel;
import com.zalrevio.R;
import com.zalrevio.data.remote.model.weather.DTOPrecipitation;
import com.zalrevio.module.user.member.MemberFuncManager;
import com.zalrevio.module.weather.flowers.detail.FlowersDetailActivity;
import com.zalrevio.module.weather.flowers.list.FlowersListActivity;
import com.zalrevio.module.weather.map.bean.DTOAreaInfo;
import com.zalrevio.module.weather.map.bean.DTOBubbleInfo;
import com.zalrevio.module.weather.map.bean.DTOOilseedFlowerNearbyPois;
import com.zalrevio.module.weather.map.bean.DTORedLeafNearbyPois;
import com.zalrevio.module.weather.map.bean.DTOSakuraNearbyPois;
import com.zalrevio.module.weather.map.bean.DTOSkiingNearbyPois;
import com.zalrevio.module.weather.map.bean.WeatherMapTypeEnum;
import com.zalrevio.module.weather.redleaf.detail.RedLeafDetailActivity;
import com.zalrevio.module.weather.redleaf.list.RedLeafListActivity;
import com.zalrevio.module.weather.skiing.detail.SkiingDetailActivity;
import com.zalrevio.module.weather.skiing.list.SkiingListActivity;

/**
 * <p/>
 * 气象地图周边区域气泡view
 **/
public class WeatherMapBubbleInfoView extends BaseFrameLayout {

    /**
     * Views bound from the inflated layout; every set...BubbleInfo method shows either the info
     * container or the error view and hides the other.
     */
    @BindView(R.id.tv_weather_map_bubble_area_name)
    public TextView mTvAreaName;
    @BindView(R.id.tv_weather_map_bubble_summary)
    public TextView mTvSummary;
    @BindView(R.id.tv_weather_map_bubble_point_content)
    public TextView mTvPointContent;
    @BindView(R.id.ic_weather_map_bubble_member_icon)
    public ImageView mIvMemberIcon;
    @BindView(R.id.weather_map_bubble_minute_rain)
    public WeatherMapTrendView mWeatherMapTrendView;
    @BindView(R.id.weather_map_bubble_info_container)
    public View mWeatherMapBubbleInfoContainer;
    @BindView(R.id.weather_map_bubble_error)
    public View mWeatherMapBubbleError;
    @BindView(R.id.iv_weather_map_bubble_error)
    public ImageView mIvBubbleErrorIcon;
    @BindView(R.id.tv_weather_map_bubble_error_title)
    public TextView mTvBubbleErrorTitle;
    @BindView(R.id.tv_weather_map_bubble_error_subtitle)
    public TextView mTvBubbleErrorSubtitle;

    /**
     * Id of the spot the container tap opens; while it is empty, or areaInfo is invalid, the tap
     * opens the mode's list screen instead.
     */
    private String bubbleId = "";
    /**
     * Area whose name, and for red leaf also lat/lon, is passed to the detail screen on tap.
     */
    private DTOAreaInfo areaInfo;
    /**
     * Last pois objects handed to the matching setter, kept even when invalid, so
     * showCurrentTypeInfo can render them again later.
     */
    private DTOSkiingNearbyPois skiingPois;
    private DTOOilseedFlowerNearbyPois oilseedFlowerPois;
    private DTOSakuraNearbyPois sakuraPois;

    /**
     * Text colour for point content by mode: red leaf #FF5E00, sakura #E6359C, skiing #FF5C28; any
     * other mode, oilseed rape included, keeps the default #0D75FF.
     */
    private static String getContextTextColor() {
        String color = "#0D75FF";
        if (WeatherMapManager.getInstance().isRedLeaf()) {
            color = "#FF5E00";
        } else if (WeatherMapManager.getInstance().isSakura()) {
            color = "#E6359C";
        } else if (WeatherMapManager.getInstance().isSkiing()) {
            color = "#FF5C28";
        }
        return color;
    }

    public WeatherMapBubbleInfoView(Context context) {
        super(context);
    }

    public WeatherMapBubbleInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeatherMapBubbleInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Resets the tap target and stored pois so a previous call's data cannot carry into a new one;
     * for example, setBubbleInfo never sets bubbleId again, so a tap after it opens the list
     * screen.
     */
    private void clearBubbleState() {
        bubbleId = "";
        areaInfo = null;
        skiingPois = null;
        sakuraPois = null;
        oilseedFlowerPois = null;
    }

    @Override
    public int getInflatedLayout() {
        // Layout inflated by the base frame layout; it must contain every id bound above.
        return R.layout.layout_weather_map_bubble_info_view;
    }

    @Override
    public void onInitializeCompleted(View view) {
        // The mode is checked when the tap happens, not when the data was set; each branch opens
        // the detail screen only when bubbleId is non-empty and areaInfo validates.
        mWeatherMapBubbleInfoContainer.setOnClickListener(v -> {
            // Returning here also skips reportClickEvent.
            if (getContext() == null) {
                return;
            }
            if (WeatherMapManager.getInstance().isRedLeaf()) {
                if (StringUtils.isNotEmpty(bubbleId) && DTOBaseModel.isValidate(areaInfo)) {
                    // The red leaf detail screen takes a numeric id, so bubbleId is parsed; the
                    // other modes pass the string through.
                    RedLeafDetailActivity.start(getContext(), NumberUtils.parseInt(bubbleId),
                            areaInfo.getLat(), areaInfo.getLon(), areaInfo.getName());
                } else {
                    RedLeafListActivity.start(getContext());
                }
            } else if (WeatherMapManager.getInstance().isSkiing()) {
                if (StringUtils.isNotEmpty(bubbleId) && DTOBaseModel.isValidate(areaInfo)) {
                    // Skiing mode opens the skiing detail screen with the held id.
                    SkiingDetailActivity.start(getContext(), bubbleId, areaInfo.getName());
                } else {
                    SkiingListActivity.start(getContext());
                }
            } else if (WeatherMapManager.getInstance().isSakura()) {
                if (StringUtils.isNotEmpty(bubbleId) && DTOBaseModel.isValidate(areaInfo)) {
                    FlowersDetailActivity
                            .launch(getContext(), bubbleId, areaInfo.getName(), WeatherMapTypeEnum.Sakura.getType());
                } else {
                    FlowersListActivity
                            .launch(getContext(), WeatherMapTypeEnum.Sakura.getType(), true);
                }
            } else if (WeatherMapManager.getInstance().isOilseedRape()) {
                // Oilseed-rape mode opens the flower pages with the oilseed-rape type.
                if (StringUtils.isNotEmpty(bubbleId) && DTOBaseModel.isValidate(areaInfo)) {
                    FlowersDetailActivity.launch(getContext(), bubbleId, areaInfo.getName(),
                            WeatherMapTypeEnum.OilseedRapeFlower.getType());
                } else {
                    FlowersListActivity.launch(getContext(),
                            WeatherMapTypeEnum.OilseedRapeFlower.getType(), true);
                }
            }
            // Runs for every tap that has a context, even when no mode branch matched.
            reportClickEvent();
        });
    }

    /**
     * Only skiing, sakura and oilseed rape are redrawn, and only when the stored pois validates;
     * the setter's own clearBubbleState runs first and then stores the same object back.
     */
    public void showCurrentTypeInfo() {
        WeatherMapTypeEnum type = WeatherMapManager.getInstance().getMapType();
        if (type == WeatherMapTypeEnum.Skiing && DTOBaseModel.isValidate(skiingPois)) {
            setSkiingBubbleInfo(skiingPois);
        } else if (type == WeatherMapTypeEnum.Sakura && DTOBaseModel.isValidate(sakuraPois)) {
            setSakuraBubbleInfo(sakuraPois);
        } else if (type == WeatherMapTypeEnum.OilseedRapeFlower && DTOBaseModel.isValidate(oilseedFlowerPois)) {
            setOilseedFlowerBubbleInfo(oilseedFlowerPois);
        }
    }

    /**
     * 设置周边区域信息
     */
    public void setBubbleInfo(DTOBubbleInfo bubbleInfo, int weatherMapBubbleWidth) {
        // This general bubble never sets bubbleId, so a tap after it leads to the current mode's
        // list screen.
        clearBubbleState();
        if (DTOBaseModel.isValidate(bubbleInfo)) {
            mWeatherMapBubbleError.setVisibility(GONE);
            mWeatherMapBubbleInfoContainer.setVisibility(VISIBLE);
            // Area info can be null even when bubbleInfo validates, so an empty name is shown
            // instead.
            mTvAreaName.setText(bubbleInfo.getAreaInfo() != null
                    ? bubbleInfo.getAreaInfo().getShowName() : "");
            mTvSummary.setText(bubbleInfo.getSummary());

            // Only the first point entry is shown; when the list is empty or its first element is
            // null, mTvPointContent keeps whatever text it had before.
            if (CollectionUtils.isNotEmpty(bubbleInfo.getPointContent())
                    && bubbleInfo.getPointContent().get(0) != null) {
                setPointContent(bubbleInfo.getPointContent().get(0).getContent());
            }

            //获取降水信息成功
            DTOPrecipitation precipitation = bubbleInfo.getMinuteRain();
            // The trend chart needs a valid precipitation object, valid rainfall values and actual
            // rain, and it receives the bubble width; in any other case it is hidden.
            if (DTOBaseModel.isValidate(precipitation)
                    && precipitation.rainFallIsValidate() && precipitation.isRain()) {
                mWeatherMapTrendView.setPrecipitationData(precipitation, weatherMapBubbleWidth);
                mWeatherMapTrendView.setVisibility(VISIBLE);
            } else {
                mWeatherMapTrendView.setVisibility(GONE);
            }
        } else {
            // Generic error state: "cannot get weather data for this spot for now" and "please
            // choose a valid area".
            mWeatherMapBubbleError.setVisibility(VISIBLE);
            mIvBubbleErrorIcon.setImageResource(R.drawable.a_null);
            mTvBubbleErrorTitle.setText("暂时无法获取该处气象数据");
            mTvBubbleErrorSubtitle.setText("请选择有效区域获取气象数据");
            mWeatherMapBubbleInfoContainer.setVisibility(GONE);
        }
    }

    /**
     * The area name comes from the manager's selected time area when it validates, otherwise null.
     */
    public void reportCloseEvent() {
        AnalyticsTracker.track(
                new EventBuilder().setAction("close")
                        .setTag("weatherTag")
                        .setPage("weatherMapPage")
                        .setMapType(WeatherMapManager.getInstance().getMapType().getName())
                        .setAreaName(DTOBaseModel
                                .isValidate(WeatherMapManager.getInstance().getSelectedTimeArea())
                                ? WeatherMapManager.getInstance().getSelectedTimeArea()
                                .getName() : null)
        );
    }

    /**
     * The map type name is sent as null when no mode is set.
     */
    public void reportClickEvent() {
        AnalyticsTracker.track(
                new EventBuilder().setAction("click")
                        .setTag("introducePop")
                        .setPage("weatherMapPage")
                        .setMapType(WeatherMapManager.getInstance().getMapType() != null
                                ? WeatherMapManager.getInstance().getMapType().getName() : null)
        );
    }

    /**
     * Empty text leaves both the text view and the member icon untouched. For sakura and oilseed
     * rape, a disabled member function shows the member icon and cuts the text after its first
     * full-width colon; for example, "花期：三月下旬" becomes "花期：".
     */
    public void setPointContent(String countentSummary) {
        if (StringUtils.isNotEmpty(countentSummary)) {
            WeatherMapTypeEnum type = WeatherMapManager.getInstance().getMapType();
            if (type == WeatherMapTypeEnum.Sakura
                    || type == WeatherMapTypeEnum.OilseedRapeFlower) {
                boolean status = MemberFuncManager.getInstance().getFuncStatus(type.getType()).isEnable();
                mIvMemberIcon.setVisibility(status ?
                        View.GONE : View.VISIBLE);
                // split keeps the part before the first "："; text that starts with the colon
                // therefore ends up as just "：".
                if (!status && countentSummary.contains("："))
                    countentSummary = countentSummary.split("：")[0] + "：";
                mTvPointContent.setText(countentSummary);

            } else {
                mIvMemberIcon.setVisibility(View.GONE);
                mTvPointContent.setText(countentSummary);
            }
            // Applied in both branches, so skiing text is orange-red while oilseed rape uses the
            // default blue.
            mTvPointContent.setTextColor(ColorParser.parseColor(getContextTextColor()));
        }
    }

    @OnClick(R.id.weather_map_bubble_close_container)
    public void bubbleClose() {
        // INVISIBLE keeps the bubble's layout space, and the stored state stays for a later
        // showCurrentTypeInfo.
        setVisibility(INVISIBLE);
        reportCloseEvent();
    }

    /**
     * The pois is stored before validation. Content shows only when the pois, its area info and
     * its pop all validate; the name comes from showName, the summary from pop content and the
     * point text from bestInfoDesc.
     */
    public void setOilseedFlowerBubbleInfo(DTOOilseedFlowerNearbyPois allNearbyOilseedFlower) {
        clearBubbleState();
        oilseedFlowerPois = allNearbyOilseedFlower;
        if (DTOBaseModel.isValidate(allNearbyOilseedFlower) && DTOBaseModel
                .isValidate(allNearbyOilseedFlower.getAreaInfo())
                && DTOBaseModel.isValidate(allNearbyOilseedFlower.getPop())) {
            // 显示区域泡泡
            bubbleId = allNearbyOilseedFlower.getOilseedFlowerId();
            areaInfo = allNearbyOilseedFlower.getAreaInfo();
            mWeatherMapBubbleError.setVisibility(GONE);
            mWeatherMapBubbleInfoContainer.setVisibility(VISIBLE);
            mTvAreaName.setText(allNearbyOilseedFlower.getAreaInfo().getShowName());
            mTvSummary.setText(allNearbyOilseedFlower.getPop().getContent());
            setPointContent(allNearbyOilseedFlower.getPop().getBestInfoDesc());
            // 无降水趋势
            mWeatherMapTrendView.setVisibility(GONE);
        } else {
            // Oilseed rape error state: "no oilseed rape found nearby" and "try exploring other
            // areas".
            mWeatherMapBubbleError.setVisibility(VISIBLE);
            mIvBubbleErrorIcon.setImageResource(R.drawable.ic_weather_map_oilseed_flower_error);
            mTvBubbleErrorTitle.setText("附近暂未发现油菜花");
            mTvBubbleErrorSubtitle.setText("可以试试探索其他区域哦~");
            mWeatherMapBubbleInfoContainer.setVisibility(GONE);
        }
    }

    /**
     * Red leaf data is not kept in a pois field; only bubbleId and areaInfo survive for the click
     * handler.
     */
    public void setRedLeafBubbleInfo(DTORedLeafNearbyPois allNearbyPois) {
        clearBubbleState();
        if (DTOBaseModel.isValidate(allNearbyPois) && DTOBaseModel
                .isValidate(allNearbyPois.getAreaInfo())
                && DTOBaseModel.isValidate(allNearbyPois.getPop())) {
            // 显示区域泡泡
            bubbleId = allNearbyPois.getRedLeafId();
            areaInfo = allNearbyPois.getAreaInfo();
            mWeatherMapBubbleError.setVisibility(GONE);
            mWeatherMapBubbleInfoContainer.setVisibility(VISIBLE);
            mTvAreaName.setText(allNearbyPois.getAreaInfo().getShowName());
            mTvSummary.setText(allNearbyPois.getPop().getContent());
            setPointContent(allNearbyPois.getPop().getBestInfoDesc());
            // 无降水趋势
            mWeatherMapTrendView.setVisibility(GONE);
        } else {
            // Red leaf error state with its own icon: "no red leaf scenic spot found nearby".
            mWeatherMapBubbleError.setVisibility(VISIBLE);
            mIvBubbleErrorIcon.setImageResource(R.drawable.ic_weather_map_red_leaf_error);
            mTvBubbleErrorTitle.setText("附近暂未发现红叶景区");
            mTvBubbleErrorSubtitle.setText("可以试试探索其他区域哦~");
            mWeatherMapBubbleInfoContainer.setVisibility(GONE);
        }
    }

    /**
     * Works like the oilseed rape setter, but takes the id from getSakuraId.
     */
    public void setSakuraBubbleInfo(DTOSakuraNearbyPois allNearbySakura) {
        clearBubbleState();
        sakuraPois = allNearbySakura;
        if (DTOBaseModel.isValidate(allNearbySakura) && DTOBaseModel
                .isValidate(allNearbySakura.getAreaInfo())
                && DTOBaseModel.isValidate(allNearbySakura.getPop())) {
            // 显示区域泡泡
            bubbleId = allNearbySakura.getSakuraId();
            areaInfo = allNearbySakura.getAreaInfo();
            mWeatherMapBubbleError.setVisibility(GONE);
            mWeatherMapBubbleInfoContainer.setVisibility(VISIBLE);
            mTvAreaName.setText(allNearbySakura.getAreaInfo().getShowName());
            mTvSummary.setText(allNearbySakura.getPop().getContent());
            setPointContent(allNearbySakura.getPop().getBestInfoDesc());
            // 无降水趋势
            mWeatherMapTrendView.setVisibility(GONE);
        } else {
            // Sakura error state with its own icon: "no cherry blossoms found nearby".
            mWeatherMapBubbleError.setVisibility(VISIBLE);
            mIvBubbleErrorIcon.setImageResource(R.drawable.ic_weather_map_sakura_error);
            mTvBubbleErrorTitle.setText("附近暂未发现樱花");
            mTvBubbleErrorSubtitle.setText("可以试试探索其他区域哦~");
            mWeatherMapBubbleInfoContainer.setVisibility(GONE);
        }
    }

    /**
     * Unlike the other setters, the name comes from the pop title rather than the area's showName,
     * and the point text comes from content2.
     */
    public void setSkiingBubbleInfo(DTOSkiingNearbyPois allNearbyPois) {
        clearBubbleState();
        skiingPois = allNearbyPois;
        if (DTOBaseModel.isValidate(allNearbyPois)
                && DTOBaseModel.isValidate(allNearbyPois.getAreaInfo())
                && DTOBaseModel.isValidate(allNearbyPois.getPop())) {
            // 显示区域泡泡
            bubbleId = allNearbyPois.getSkiId();
            areaInfo = allNearbyPois.getAreaInfo();
            mWeatherMapBubbleError.setVisibility(GONE);
            mWeatherMapBubbleInfoContainer.setVisibility(VISIBLE);
            mTvAreaName.setText(allNearbyPois.getPop().getTitle());
            // With the "mapSkiing" member function enabled the summary is content1; otherwise the
            // normalized trial content is used when present, and content1 when it is empty.
            if(MemberFuncManager.getInstance().getFuncStatus("mapSkiing").isEnable()){
                mTvSummary.setText(allNearbyPois.getPop().getContent1());
            } else {
                if (StringUtils.isNotEmpty(allNearbyPois.getPop().getContentTrial())) {
                    mTvSummary.setText(
                            StringUtils.normalize(allNearbyPois.getPop().getContentTrial()));
                } else {
                    mTvSummary.setText(allNearbyPois.getPop().getContent1());
                }
            }
            // Skiing is not sakura or oilseed rape, so setPointContent hides the member icon and
            // shows the full text in #FF5C28.
            setPointContent(allNearbyPois.getPop().getContent2());
            mWeatherMapTrendView.setVisibility(GONE);
        } else {
            // Skiing error state with its own icon: "no ski resort found nearby".
            mWeatherMapBubbleError.setVisibility(VISIBLE);
            mIvBubbleErrorIcon.setImageResource(R.drawable.ic_weather_map_skiing_error);
            mTvBubbleErrorTitle.setText("附近暂未发现滑雪场");
            mTvBubbleErrorSubtitle.setText("可以试试探索其他区域哦~");
            mWeatherMapBubbleInfoContainer.setVisibility(GONE);
        }
    }
}
