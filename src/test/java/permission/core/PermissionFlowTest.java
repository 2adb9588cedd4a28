/*
 * Drives the permission library from a plain FragmentActivity host. A location request opens a
 * PermissionActivity, the system's answer is fed in by hand, and the callback's counts are logged.
 * A denial opens the settings dialog, whose positive button leads to system settings, and granting
 * there before the result returns ends in a grant. The second test checks that refusing the
 * privacy dialog passes through a warning dialog, and that agreeing is stored so the dialog is no
 * longer due.
 */
package permission.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import app.core.config.util.AppContext;
import app.permission.model.PermissionRequest;
import app.permission.util.PermissionPrefs;

import com.galdetix.epermission.EPermission;
import com.galdetix.epermission.PermissionActivity;
import com.galdetix.permissionsdk.bean.PrivacyConfig;
import com.galdetix.permissionsdk.listener.OnPrivacyCallback;
import com.galdetix.permissionsdk.ui.dialog.AbstractPmsDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionFlowTest {

    private Application app;
    private FragmentActivity host;
    /**
     * Callback outcomes in call order; JUnit builds a new instance for each test, so each test
     * starts with an empty log.
     */
    private final List<String> log = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * Takes the intent the host started last, checks that it targets PermissionActivity and runs
     * that page through setup, since Robolectric only records started activities.
     */
    private PermissionActivity nextPermissionPage() {
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(PermissionActivity.class, next).setup().get();
    }

    private AbstractPmsDialog dialog(String tag) {
        // Fragment transactions commit on the main looper, so it is idled before the dialog is
        // looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        return (AbstractPmsDialog) host.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private void request() {
        PermissionRequest item = new PermissionRequest();
        item.showRationale = true;
        item.permissions = PermissionNames.PermissionGroups.LOCATION;
        // The callback logs only the sizes of the granted and denied arrays and ignores its third
        // argument.
        EPermission.requestPermission(host, (granted, denied, done) ->
                log.add("granted=" + granted.length + " denied=" + denied.length), item);
    }

    @Test
    public void aRequestAsksAndroidAndADenialForeverGoesThroughTheSettingsDialog() {
        request();
        PermissionActivity page = nextPermissionPage();
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        // Granted on the shadow app first, so checks made after the result see the permission.
        shadowOf(app).grantPermissions(PermissionNames.PermissionGroups.LOCATION);
        // 0 is PackageManager.PERMISSION_GRANTED, one entry per requested permission.
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0});
        assertEquals("[granted=1 denied=0]", log.toString());
        assertTrue(EPermission.checkPermission(host, PermissionNames.PermissionGroups.LOCATION));

        // Revokes the earlier grant so the second request starts from a denied state.
        shadowOf(app).denyPermissions(PermissionNames.PermissionGroups.LOCATION);
        log.clear();
        request();
        page = nextPermissionPage();
        asked = shadowOf(page).getLastRequestedPermission();
        // -1 is PERMISSION_DENIED; the log later holds a single entry, so this denial makes no
        // callback and the settings dialog is shown instead.
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1, -1});
        AbstractPmsDialog settingsDialog = dialog("PmsSettingDialog");
        assertTrue(settingsDialog.isShowing());
        // The positive button starts another PermissionActivity, which opens settings for a
        // result.
        settingsDialog.getPositiveBtn().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PermissionActivity settingsPage = nextPermissionPage();
        Intent settings = shadowOf(settingsPage).getNextStartedActivityForResult().intent;
        shadowOf(app).grantPermissions(PermissionNames.PermissionGroups.LOCATION);
        // Result code 0 is Activity.RESULT_CANCELED, so the granted outcome comes from the
        // permissions granted just before, not from the code.
        shadowOf(settingsPage).receiveResult(settings, 0, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[granted=1 denied=0]", log.toString());
        // what the user turned on in the settings is stored as granted
        assertTrue(PermissionPrefs.readBoolean("permission_granted_" + PermissionNames.ACCESS_FINE_LOCATION, false));
    }

    @Test
    public void thePrivacyDialogReturnsAgreementAndItsWarningReturnsRefusal() {
        // Only the agree, agreed, disagree and error callbacks log; the link callbacks are left
        // empty.
        OnPrivacyCallback callback = new OnPrivacyCallback() {
            public void onPrivacyPolicyClick() { }
            public void onUserProtocolClick() { }
            public void onPrivacySummaryClick() { }
            public void onTeenagerProtocolClick() { }
            public void onPrivacyAndProtocolAgreed() { log.add("agreed"); }
            public void onAgreeClick() { log.add("agree"); }
            public void onDisagreeClick() { log.add("disagree"); }
            public void onError() { log.add("error"); }
        };
        PermissionFlow.showPrivacyDialog(host, new PrivacyConfig(), callback);
        // The privacy dialog's negative button leads to the warning dialog checked next.
        dialog("PmsPrivacyDialog").getNegativeBtn().performClick();
        AbstractPmsDialog warning = dialog("PmsPrivacyWarningDialog");
        assertTrue(warning.isShowing());
        warning.getNegativeBtn().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[disagree]", log.toString());

        log.clear();
        PermissionFlow.showPrivacyDialog(host, new PrivacyConfig(), callback);
        // Agreeing logs agree before agreed and stores the consent, since shouldShowPrivacy then
        // returns false even for a fresh config.
        dialog("PmsPrivacyDialog").getPositiveBtn().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[agree, agreed]", log.toString());
        assertFalse(PermissionFlow.shouldShowPrivacy(host, new PrivacyConfig()));
    }
}
