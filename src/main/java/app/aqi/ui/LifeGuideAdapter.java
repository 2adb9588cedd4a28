/*
 * Fills grid cells with life advice for one AQI reading: mask, exercise, going out and window.
 * Each cell shows an icon picked by its position and a text chosen by comparing the AQI with
 * thresholds that differ per category. The guide list only decides how many cells appear, since
 * getView reads nothing from its entries. setData replaces the list and the AQI string and
 * redraws.
 */
package app.aqi.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrevio.R;
import com.zalrevio.data.remote.model.weather.compat.LifeGuide;

import java.util.List;

public class LifeGuideAdapter extends BaseAdapter {

    private List<LifeGuide> guides;
    private String aqi;
    private Context context;

    /**
     * One icon per position, in the same order as the cases in setGuideText; getView indexes it
     * directly, so only positions 0 to 3 have an icon.
     */
    public int[] iconResIds = new int[]{R.drawable.reminder_icon_mask, R.drawable.reminder_icon_exercise, R.drawable.reminder_icon_older, R.drawable.reminder_icon_window};

    public LifeGuideAdapter(Context context, List<LifeGuide> guides, String aqi) {
        this.context = context;
        this.guides = guides;
        this.aqi = aqi;
    }

    /**
     * Leaves guides and aqi null, so the grid stays empty until setData is called.
     */
    public LifeGuideAdapter(Context context) {
        this.context = context;

    }

    /**
     * Parses result as an integer, so non-numeric text throws NumberFormatException; null or empty
     * text returns early and leaves the view unchanged.
     */
    private void setGuideText(int position, String result, TextView resultText) {
        if (TextUtils.isEmpty(result)){
            return;
        }
        int a = Integer.valueOf(result);
        String str = "";
        // Every bound is inclusive. Example for AQI "120": each category picks its second text
        // (mask and window at <= 150, exercise at <= 150, going out at <= 200). For "250": mask
        // and window pick the third text at <= 300, exercise and going out their last. A position
        // outside 0 to 3 matches no case and sets an empty text.
        switch (position) {
            case 0: {
                if (a <= 100) {
                    str = "无需戴口罩";
                } else if (a <= 150) {
                    str = "建议戴口罩";
                } else if (a <= 300) {
                    str = "需戴口罩";
                } else {
                    str = "必须戴口罩";
                }
            } break;
            case 1: {
                if (a <= 100) {
                    str = "适宜运动";
                } else if (a <= 150) {
                    str = "不建议运动";
                } else {
                    str = "不宜运动";
                }
            } break;
            case 2: {
                if (a <= 100) {
                    str = "适宜外出";
                } else if (a <= 200) {
                    str = "减少外出";
                } else {
                    str = "请勿外出";
                }
            } break;
            case 3:{
                if (a <= 100) {
                    str = "适宜开窗";
                } else if (a <= 150) {
                    str = "减少开窗";
                } else if (a <= 300) {
                    str = "不宜开窗";
                } else {
                    str = "切勿开窗";
                }
            }break;
        }
        if ( resultText != null) {
            resultText.setText(str);
        }
    }

    public void setData(List<LifeGuide> guides, String aqi) {
        this.guides = guides;
        this.aqi = aqi;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (this.guides == null) return 0;
        return guides.size();
    }

    @Override
    public Object getItem(int position) {
        return guides.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // For a reused view this fresh holder is replaced by the one stored in the tag.
        GuideViewHolder holder = new GuideViewHolder();
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.grid_guide_item, null);
            GuideViewHolder.setResult(holder, (TextView) view.findViewById(R.id.result));
            GuideViewHolder.setIcon(holder, (ImageView) view.findViewById(com.lihang.R.id.icon));
            view.setTag(holder);
        } else {
            holder = (GuideViewHolder) view.getTag();
        }

        // A null aqi also passes this check but then returns early inside setGuideText; in both
        // skipped cases the reused cell keeps its earlier text.
        if (!TextUtils.equals("", aqi)) {
            setGuideText(position, aqi, GuideViewHolder.getResult(holder));
        }
        GuideViewHolder.getIcon(holder).setImageResource(iconResIds[position]);

        return view;
    }

    /**
     * Holds a cell's icon and result views, reached through static accessors that take the holder
     * as an argument; each setter returns the view it stored.
     */
    public class GuideViewHolder {
        private ImageView icon;

        public static TextView getResult(GuideViewHolder guideViewHolder) {
            return guideViewHolder.result;
        }

        public static TextView setResult(GuideViewHolder guideViewHolder, TextView textView) {
            guideViewHolder.result = textView;
            return textView;
        }

        public static ImageView getIcon(GuideViewHolder guideViewHolder) {
            return guideViewHolder.icon;
        }

        public static ImageView setIcon(GuideViewHolder guideViewHolder, ImageView imageView) {
            guideViewHolder.icon = imageView;
            return imageView;
        }

        private TextView result;


    }
}
