/*
 * Saves a persistent true flag in PreferenceStore when a legacy-version upgrade is detected;
 * nothing here ever clears it.
 */
package app.routing.upgrade;

import app.base.common.storage.prefs.PreferenceStore;

/**
 * 从老版本升级上来的用户：记下标记，供按老用户处理的逻辑读取
 */
public class LegacyUpgradeHelper {

    private static final String KEY_LEGACY_UPGRADE = "share_pref_legacy_upgrade_user";

    public static void onLegacyUpgrade() {
        PreferenceStore.getInstance().saveBoolean(KEY_LEGACY_UPGRADE, true);
    }
}
