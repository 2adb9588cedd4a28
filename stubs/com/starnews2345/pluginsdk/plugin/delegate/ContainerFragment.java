// Stand-in for the maker's news SDK com.starnews2345 (not served): the news page; without the news service it shows a placeholder line with its media id, in the colours the host set.
package com.starnews2345.pluginsdk.plugin.delegate;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.starnews2345.shell.StarNewsShell;

public class ContainerFragment extends Fragment {

    private static final String ARG_MEDIA_ID = "media_id";

    private TextView placeholder;

    public static ContainerFragment newInstance(String mediaId) {
        ContainerFragment fragment = new ContainerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MEDIA_ID, mediaId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        placeholder = new TextView(inflater.getContext());
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextColor(Color.parseColor("#999999"));
        placeholder.setBackgroundColor(StarNewsShell.pageBackgroundColor());
        String mediaId = getArguments() == null ? "" : getArguments().getString(ARG_MEDIA_ID, "");
        placeholder.setText("资讯暂不可用（" + mediaId + "）");
        return placeholder;
    }

    /** The placeholder has no inner pages, so back and other keys go to the host. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /** Shows the reading-progress hint over the list; the placeholder has no list, so the hint is its text. */
    public void showReadGuideView() {
        if (placeholder != null) {
            placeholder.append("\n下拉刷新阅读更多资讯");
        }
    }
}
