/*
 * Supplies the pages for a looping bulletin-board banner. Each call to getView inflates a fresh
 * item layout and fills its icon and title from the item at that position. It then styles the text
 * for the current platform variant.
 */
package ad.tracking.bulletin;

import common.core.base.utils.DensityUtils;
import app.core.config.image.ImageLoadRequest;
import app.core.config.image.RoundedTransform;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvinex.core.cache.ImageService;
import com.melvinex.core.platform.TQPlatform;
import com.zalrevio.R;
import com.zalrevio.midware.advertise.bulletiboard.DTOBulletBoardItem;
import com.zalrevio.view.banner.LooperView;

/** 公告板适配器 */
public class BulletinBoardAdapter extends LooperView.BaseAdapter<DTOBulletBoardItem>
{
    /**
     * Inflates with attachToRoot false, so the caller adds the returned view; a new view is built
     * on every call rather than reused.
     */
    @Override
    public View getView(ViewGroup parent, int position)
    {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_bulletboard_item, parent, false);
        ImageView imageView = view.findViewById(R.id.img_icon);
        TextView content = view.findViewById(R.id.tv_content);
        DTOBulletBoardItem data = getItem(position);
        // With a null item, the icon keeps its inflated visibility and the text stays empty, but
        // the text styling below still applies.
        if (data != null)
        {
            // An empty image URL hides the icon with GONE, so the title takes its space.
            if (!TextUtils.isEmpty(data.img))
            {
                if (TQPlatform.isRoundedStylePlatform())
                {
                    ImageLoadRequest imageLoadRequest = new ImageLoadRequest();
                    // Rounded-style platforms load through a request with an 8dp corner transform;
                    // other platforms load the URL as is.
                    imageLoadRequest.imageView(imageView)
                             .url(data.img)
                             .transform(new RoundedTransform(DensityUtils.dp(8.0F)));
                    ImageService.dispatchLoad(imageLoadRequest);
                }
                else
                {
                    ImageService.loadUrl(imageView, data.img);
                }
                imageView.setVisibility(View.VISIBLE);
            }
            else
            {
                imageView.setVisibility(View.GONE);
            }
            content.setText(data.title);
        }
        // Large-text platforms get dark gray 14dip text, rounded-style platforms get near-black
        // text, and all others get white.
        if (TQPlatform.isLargeTextPlatform())
        {
            content.setTextColor(Color.rgb(63, 63, 63));
            content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }
        else if (TQPlatform.isRoundedStylePlatform())
        {
            content.setTextColor(Color.rgb(34, 34, 34));
        }
        else
        {
            content.setTextColor(view.getResources().getColor(com.kwad.sdk.R.color.white));
        }

        return view;
    }


}
