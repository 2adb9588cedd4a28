/*
 * Shows one switch row each for location, camera, storage and overlay permissions, and lets the
 * user request each permission by tapping its row. The camera and float-window rows are made
 * visible only when their feature checks pass in onViewInitialized. The switches are refreshed in
 * onResume, so they show the current state after the user comes back from a permission dialog or
 * system settings. Requests are made with a null callback, so switch state comes only from that
 * refresh.
 */
package com.zalrevio.module.settings;

import common.core.base.utils.StatusBarUtil;
import permission.core.PermissionNames;
import base.app.module.service.helper.FloatWindowPermissionHelper;
import app.user.manager.UserManager;

import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.melvinex.core.framework.BaseActivity;
import com.galdetix.epermission.EPermission;
import com.zalrevio.R;
import com.zalrevio.utils.overlays.OverlaysUtils;
import com.zalrevio.view.SwitchButton;

/**
 * 功能描述:系统权限设置
 */
@Route(path = "/ar/activity/systemPermissionSetting")
public class SystemPermissionSettingActivity extends BaseActivity {
    /**
     * The fields are public and annotated because ButterKnife assigns them from the layout. They
     * can be used only after binding has run.
     */
    @BindView(R.id.rl_title)
    public View titleRv;
    @BindView(R.id.rl_float_window)
    public View floatWindowRv;
    @BindView(R.id.rl_camera)
    public View cameraRv;
    @BindView(R.id.v_line_below_camera)
    public View cameraLine;
    @BindView(R.id.v_line_below__float_window)
    public View floatWindowLine;
    @BindView(R.id.sb_locate)
    public SwitchButton locateSb;
    @BindView(R.id.sb_float_window)
    public SwitchButton floatWindowSb;
    @BindView(R.id.sb_camera)
    public SwitchButton cameraSb;
    @BindView(R.id.sb_storage)
    public SwitchButton storageSb;

    @Override
    public int provideContentView() {
        return R.layout.activity_system_permission_setting;
    }

    @Override
    public void onViewInitialized() {
        // Pads the title bar by the status-bar height so the title is not drawn under it.
        StatusBarUtil.setStatusBarPadding(titleRv);
        StatusBarUtil.setLightStatusBarMode(this, false);
        if (FloatWindowPermissionHelper.isFloatWindowEnabled()) {
            floatWindowRv.setVisibility(View.VISIBLE);
            floatWindowLine.setVisibility(View.VISIBLE);
        }
        // The camera row depends on the user center being available, and refreshPermissionStates
        // only checks the camera permission while this row is visible.
        if (UserManager.getInstance().isUserCenterAvailable()) {
            cameraRv.setVisibility(View.VISIBLE);
            cameraLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void performDataRequest() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The refresh runs on every resume, which is how a grant or denial made in a dialog or in
        // system settings reaches the switches.
        refreshPermissionStates();
    }

    @OnClick({R.id.rl_camera, R.id.iv_back, R.id.rl_locate, R.id.rl_storage, R.id.rl_float_window})
    public void onClick(View view) {
        // Guards against a null view, since view.getId() would otherwise throw.
        if (view == null)
            return;
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_camera:
                //相机权限开启状态
                EPermission.runtime(this, PermissionNames.PermissionGroups.CAMERA)
                        .request(null);
                break;
            case R.id.rl_locate:
                //定位权限开启状态
                EPermission.runtime(this, PermissionNames.PermissionGroups.LOCATION)
                        .request(null);
                break;
            case R.id.rl_storage:
                //存储权限开启状态
                EPermission.runtime(this, PermissionNames.PermissionGroups.STORAGE)
                        .request(null);
                break;
            case R.id.rl_float_window:
                // The overlay permission is requested through OverlaysUtils, and its switch is
                // read back in refreshPermissionStates through hasOverlaysPermission.
                OverlaysUtils.requestOverlaysPermission(this, null);
                break;
        }
    }

    private void updateLocateSwitch(String[] granted,String[] deny){
        // The switch is on when at least one permission in the group was granted, and deny is
        // ignored. For example, granted {"A"} with deny {"B"} turns it on, while an empty array or
        // null turns it off.
        locateSb.setCheckedImmediatelyNoEvent(granted != null && granted.length > 0);
    }

    private  void updateCameraSwitch(String[] granted,String[] deny){
        cameraSb.setCheckedImmediatelyNoEvent(granted != null && granted.length > 0);
    }

    private void updateStorageSwitch(String[] granted,String[] deny){
        storageSb.setCheckedImmediatelyNoEvent(granted != null && granted.length > 0);
    }

    /**
     * Each group is checked separately with its own callback, and each callback updates only its
     * own switch.
     */
    private void refreshPermissionStates(){
        EPermission.checkPermission(
                this,
                (granted, deny) -> {
                    updateLocateSwitch(granted,deny);
                },
                PermissionNames.PermissionGroups.LOCATION
        );

        // The visibility set in onViewInitialized gates this check, so a hidden camera row never
        // queries the camera permission.
        if(cameraRv.getVisibility()== View.VISIBLE){
            EPermission.checkPermission(
                    this,
                    (granted, deny) -> {
                        updateCameraSwitch(granted,deny);
                    },
                    PermissionNames.PermissionGroups.CAMERA
            );
        }

        EPermission.checkPermission(
                this,
                (granted, deny) -> {
                    updateStorageSwitch(granted,deny);
                },
                PermissionNames.PermissionGroups.STORAGE
        );

        // Unlike the runtime groups, the overlay state is read synchronously and applied straight
        // to the switch.
        if(floatWindowRv.getVisibility()==View.VISIBLE){
            floatWindowSb.setCheckedImmediatelyNoEvent(OverlaysUtils.hasOverlaysPermission(this));
        }


    }
}
