/*
 * Settings screen with two switches saved in preferences: a program entrance notification switch
 * that defaults to on, and a clear personal setting switch. Each switch first shows the stored
 * value without firing its listener; later user toggles save the new value and post an
 * EntranceChangedEvent on the app event bus. The screen also offers back navigation and opens a
 * web page about personalized recommendations.
 */
package com.zalrevio.module.settings;

import app.core.common.base.EventBus;
import app.base.common.storage.prefs.PreferenceStore;
import common.core.base.utils.StatusBarUtil;
import app.ads.settings.NewsHelper;
import app.routing.PageRouter;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.melvinex.core.framework.BaseActivity;
import com.zalrevio.R;
import com.zalrevio.event.EventHub;
import com.zalrevio.view.SwitchButton;

public class PersonalSettingActivity extends BaseActivity {

    @BindView(R.id.individuation_switch)
    public SwitchButton mIndividuationSwitch;
    @BindView(R.id.sb_clear_personal_setting)
    public SwitchButton mClearPersonalSettingSwitch;
    @BindView(R.id.rlTitle)
    public RelativeLayout rlTitle;

    private void initSwitches() {
        // Defaults to true, so a user who never toggled the switch sees it on.
        boolean isProgramOn = PreferenceStore.getInstance().getBoolean("program_entrance_notification", Boolean.TRUE);
        // Setting the value without an event keeps this initial load from running the listener
        // below, so nothing is saved or posted on open.
        mIndividuationSwitch.setCheckedImmediatelyNoEvent(isProgramOn);
        mIndividuationSwitch.setOnCheckedChangeListener((compoundButton, programSwitchChecked) -> {
            // The shared flag in NewsHelper is 0 when the switch is on and 1 when off, and is set
            // before the preference is saved.
            if (programSwitchChecked) {
                NewsHelper.entranceNotificationState = 0;
            } else {
                NewsHelper.entranceNotificationState = 1;
            }
            PreferenceStore.getInstance().saveBoolean("program_entrance_notification", programSwitchChecked);
            //发送event
            EventBus.getInstance().post(new EventHub.EntranceChangedEvent());
        });

        boolean clearSwitchOpen = PreferenceStore.getInstance().getBoolean("clear_personal_setting");
        mClearPersonalSettingSwitch.setCheckedImmediatelyNoEvent(clearSwitchOpen);
        // This switch posts the same EntranceChangedEvent as the notification switch, so
        // subscribers cannot tell which of the two changed.
        mClearPersonalSettingSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            PreferenceStore.getInstance().saveBoolean("clear_personal_setting", isChecked);
            //发送event
            EventBus.getInstance().post(new EventHub.EntranceChangedEvent());
        });
    }

    @OnClick({R.id.iv_setting_back, R.id.rl_personal_recommend})
    public void onClick(View view) {
        // One handler serves both bound views and branches on the clicked view's id.
        switch (view.getId()) {
            case R.id.iv_setting_back:
                finish();
                break;
            case R.id.rl_personal_recommend:
                PageRouter.openWebPage(this, "https://cdn.weather.example/agreement/p_12/agree_311.html");
                break;
        }
    }

    @Override
    public void onViewInitialized() {
        initSwitches();
        StatusBarUtil.setTitlePadding(rlTitle);
    }

    @Override
    public void performDataRequest() {

    }

    @Override
    public int provideContentView() {
        return R.layout.activity_personal_setting;
    }
}
