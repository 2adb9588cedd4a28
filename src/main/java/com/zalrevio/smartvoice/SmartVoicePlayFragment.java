/*
 * Plays the spoken weather report for one area inside the smart voice panel. When the view is
 * created it requests the report for the areaId argument, downloads the audio through
 * VoiceFileManager, and hands the file and any scene list to WeatherVoicePlayPresenter. The
 * presenter's callbacks then update the status text and the animated view. VoiceReportDialogs
 * shows loading and error dialogs across this sequence, and onDestroyView cancels the request,
 * downloads and playback together.
 */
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

import app.core.base.http.ApiSubscriber;
import app.request.api.RequestApiFactory;
import app.voice.download.VoiceFileManager;
import app.voice.report.VoiceReportDialogs;
import app.weather.voice.presenter.WeatherVoicePlayPresenter;

import com.melvinex.core.framework.DTOBaseModel;
import com.zalrevio.R;
import com.zalrevio.midware.voiceplay.WeatherVoicePlayListener;
import com.zalrevio.midware.voiceplay.bean.DTOBaseVoicePlayEntity;
import com.zalrevio.midware.voiceplay.bean.DTOWeatherVoice;
import com.zalrevio.module.downloadvoice.VoiceFile;
import com.zalrevio.module.pigg.SmartVoicePiggView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.LinkedList;

/**
 * 智能语音播报 Tab 页（本地天气 / 周边天气）：取城市的语音播报，下载音频后播放
 */
public class SmartVoicePlayFragment extends Fragment {

    /**
     * This key and type value are compared with the literals SmartVoicePresenter writes into the
     * arguments, so both sides must change together.
     */
    private static final String KEY_PLAY_TYPE = "smart_voice_play_type";
    private static final String TYPE_AROUND = "around_smart_voice_play";

    private final VoiceFileManager voiceFileManager = new VoiceFileManager();
    private final WeatherVoicePlayPresenter<DTOBaseVoicePlayEntity> playPresenter = new WeatherVoicePlayPresenter<>();
    /**
     * Captured in onSubscribe so onDestroyView can cancel a request that is still running.
     */
    private Disposable requestDisposable;
    private TextView stateTv;
    private SmartVoicePiggView piggView;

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
        // With no arguments, or any type other than the around value, the local-weather title is
        // shown.
        String type = getArguments() != null ? getArguments().getString(KEY_PLAY_TYPE) : null;
        titleTv.setText(TextUtils.equals(type, TYPE_AROUND)
                ? R.string.smart_voice_around_title : R.string.smart_voice_title);
        stateTv = view.findViewById(R.id.tv_smart_voice_state);
        piggView = view.findViewById(R.id.smart_voice_pigg);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read with the literal key "areaId", the same key SmartVoicePresenter writes; a missing
        // value is passed on as null.
        String areaId = getArguments() != null ? getArguments().getString("areaId") : null;
        // The loading dialog stays up until download completion dismisses it; error paths call
        // showError instead.
        VoiceReportDialogs.showLoading(getActivity());
        RequestApiFactory.createRequestApi().getWeatherVoice(areaId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<DTOWeatherVoice>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        requestDisposable = d;
                    }

                    @Override
                    public void onNext(DTOWeatherVoice voice) {
                        // A response that fails DTOBaseModel validation shows an error with an
                        // empty message, and nothing is downloaded.
                        if (!DTOBaseModel.isValidate(voice)) {
                            VoiceReportDialogs.showError(getActivity(), "");
                            return;
                        }
                        download(voice);
                    }

                    @Override
                    public void onError(long code, String msg) {
                        VoiceReportDialogs.showError(getActivity(), msg);
                    }
                });
    }

    /**
     * 音频已在本地且 md5 校验通过后关闭加载框并播放
     */
    private void download(DTOWeatherVoice voice) {
        // The listener is set before the download starts, so it is in place when completion is
        // reported.
        voiceFileManager.setListener(voiceFile -> {
            VoiceReportDialogs.dismiss();
            play(voiceFile, voice);
        });
        // The file is identified by its URL and expected md5.
        voiceFileManager.downloadVoiceFile(new VoiceFile(voice.getVoiceUrl(), voice.getVoiceMd5(), true));
    }

    private void play(VoiceFile voiceFile, DTOWeatherVoice voice) {
        // Download completion can arrive after the fragment has been removed; this check stops
        // playback from starting with no attached UI.
        if (!isAdded()) {
            return;
        }
        playPresenter.setVoiceFilePath(voiceFile.getFilePath());
        // Scene switching is turned on only for a non-empty list. The list is copied into a
        // LinkedList, and a null list is passed as null.
        playPresenter.setNeedSceneSwitch(voice.getScenes() != null && !voice.getScenes().isEmpty());
        playPresenter.setScenesList(voice.getScenes() == null ? null : new LinkedList<>(voice.getScenes()));
        playPresenter.setPlayListener(new WeatherVoicePlayListener<DTOBaseVoicePlayEntity>() {
            @Override
            public void onDataError() {
                VoiceReportDialogs.showError(getActivity(), "");
            }

            @Override
            public void onStartPlay() {
                // Only start, stop, completion and the error callbacks touch the UI; pause, resume
                // and scene switch do nothing here.
                stateTv.setText(R.string.smart_voice_playing);
                piggView.speak();
            }

            @Override
            public void onPausePlay() {
            }

            @Override
            public void onResumePlay() {
            }

            @Override
            public void onStopPlay() {
                stateTv.setText(R.string.smart_voice_finished);
            }

            @Override
            public void onCompletePlay() {
                stateTv.setText(R.string.smart_voice_finished);
            }

            @Override
            public void onPlayError(String msg) {
                VoiceReportDialogs.showError(getActivity(), msg);
            }

            @Override
            public void onSwitchScene(DTOBaseVoicePlayEntity previous, DTOBaseVoicePlayEntity current) {
            }
        });
        playPresenter.startPlay();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Teardown stops the network request, then pending downloads, then the player, and finally
        // closes any dialog still on screen.
        if (requestDisposable != null) {
            requestDisposable.dispose();
        }
        voiceFileManager.cancelAllDownloads();
        playPresenter.releasePlay();
        VoiceReportDialogs.dismiss();
    }
}
