package com.zalrevio.smartvoice;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zalrevio.R;

/**
 * 智能语音播报 Tab 页（本地天气 / 周边天气）
 */
public class SmartVoicePlayFragment extends Fragment {

    private static final String KEY_PLAY_TYPE = "smart_voice_play_type";
    private static final String TYPE_AROUND = "around_smart_voice_play";

    public static SmartVoicePlayFragment newInstance(Bundle bundle) {
        SmartVoicePlayFragment fragment = new SmartVoicePlayFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_smart_voice_play, container, false);
        TextView titleTv = view.findViewById(R.id.tv_smart_voice_title);
        String type = getArguments() != null ? getArguments().getString(KEY_PLAY_TYPE) : null;
        titleTv.setText(TextUtils.equals(type, TYPE_AROUND)
                ? R.string.smart_voice_around_title : R.string.smart_voice_title);
        return view;
    }
}
