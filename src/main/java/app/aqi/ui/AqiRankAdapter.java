/*
 * Binds a list of AQI rank entries to list rows, one row per entry, showing rank number, city,
 * province, AQI value and a colored level label. Each row view is inflated once and then reused
 * through a view holder kept in the view's tag, so every bind must reset any state an earlier bind
 * may have set. The row whose 1-based rank equals the highlight rank gets its own background and a
 * colored marker. setData swaps the list, context and highlight rank, then asks the attached view
 * to redraw.
 */
package app.aqi.ui;

import core.config.util.AqiUtils;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrevio.R;
import com.zalrevio.data.remote.model.DTOAqiRank;

import java.util.List;

public class AqiRankAdapter extends BaseAdapter {

    private List<DTOAqiRank>  ranks;
    private Context           context;
    /**
     * 1-based rank of the row to highlight, compared with position + 1; firstPos 3 highlights the
     * row at position 2.
     */
    private int               highlightRank;

    public AqiRankAdapter(List<DTOAqiRank> ranks, int firstPos, Context context) {
        this.ranks = ranks;
        this.context = context;
        this.highlightRank = firstPos;
    }

    public void setData(List<DTOAqiRank> ranks, int firstPos, Context context) {
        this.ranks = ranks;
        this.context = context;
        this.highlightRank = firstPos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list instead of failing.
        if (ranks == null) return 0;
        return ranks.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position index itself, not the rank entry; the entry is reached only through
        // the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        AqiRankViewHolder holder = null;
        // A null view means nothing can be reused: inflate the row, look up its children once and
        // store them in the tag for later binds.
        if (view == null) {
            holder = new AqiRankViewHolder();
            view = LayoutInflater.from(this.context).inflate(R.layout.aqi_rank_item, null);

            holder.rankText = (TextView) view.findViewById(R.id.tv_rank);
            holder.cityNameText = (TextView) view.findViewById(R.id.tv_city_name);
            holder.provinceText = (TextView) view.findViewById(R.id.tv_province_name);
            holder.valueText = (TextView) view.findViewById(R.id.tv_value);
            holder.levelText = (TextView) view.findViewById(R.id.tv_level);
            holder.cornerIcon = (ImageView) view.findViewById(R.id.corner);
            holder.defaultCityHint = view.findViewById(R.id.default_city_hint);

            view.setTag(holder);
        } else {
            holder = (AqiRankViewHolder) view.getTag();
        }
        // A null entry skips binding entirely, so the row keeps whatever the reused view showed
        // last.
        DTOAqiRank rank = ranks.get(position);
        if (rank != null) {
            int aqiValue = AqiUtils.parseAqi(rank.getAqi());
            // Addition runs left to right, so position 4 first becomes 5 and then "5", not "41".
            holder.rankText.setText(position + 1 + "");
            holder.cityNameText.setText(rank.getCityName());
            holder.provinceText.setText(rank.getProv());
            holder.valueText.setText(rank.getAqi());

            holder.levelText.setText(AqiDisplayUtils.getLevelText(aqiValue));
            holder.levelText.setBackgroundDrawable(AqiDisplayUtils.createLevelBackground(aqiValue, 3.0f));

            // Both branches set the row background and the hint visibility because a reused view
            // may come from a highlighted row.
            if (position + 1 == highlightRank) {
                int color = AqiDisplayUtils.getAqiColor(this.context, rank.getAqi());
                view.setBackgroundColor(Color.parseColor("#14000000"));
                holder.defaultCityHint.setBackgroundColor(color);
                holder.defaultCityHint.setVisibility(View.VISIBLE);
            } else {
                view.setBackgroundColor(Color.parseColor("#00000000"));
                holder.cornerIcon.setVisibility(View.GONE);
                holder.defaultCityHint.setVisibility(View.INVISIBLE);
            }
        }
        return view;
    }

    /**
     * Keeps a row's child views so reused rows skip the findViewById lookups.
     */
    public static class AqiRankViewHolder {
        public TextView  rankText;
        public TextView  cityNameText;
        public TextView  provinceText;
        public TextView  valueText;
        public TextView  levelText;
        public ImageView cornerIcon;
        public View      defaultCityHint;

    }
}
