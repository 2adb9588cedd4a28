/*
 * Holds the icon, title and optional divider of one tool item and forwards item clicks to a
 * listener that can be replaced after construction.
 */
package app.tabtools;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvinex.core.platform.TQPlatform;
import com.zalrevio.R;

public class FuncViewHolder extends RecyclerView.ViewHolder {

    public ImageView icon;
    public TextView title;
    public View divider;
    private View.OnClickListener clickListener;

    public FuncViewHolder(@NonNull View itemView) {
        super(itemView);
        icon = itemView.findViewById(R.id.iv_func_icon);
        title = itemView.findViewById(R.id.tv_func_title);
        // The divider is looked up only on the main platform; elsewhere the field stays null, so
        // binding code must null-check it.
        if (TQPlatform.isMainPlatform()){
            divider = itemView.findViewById(R.id.v_divider);
        }
        // Installed once; it reads the field at click time, so setClickListener can swap listeners
        // on rebind, and clicks before any is set are ignored.
        itemView.setOnClickListener(view -> dispatchClick(view));
    }

    private void dispatchClick(View view) {
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
