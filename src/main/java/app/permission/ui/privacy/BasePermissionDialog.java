package app.permission.ui.privacy;

import com.galdetix.permissionsdk.ui.dialog.AbstractPmsDialog;

/**
 * 权限对话框基类
 */
public abstract class BasePermissionDialog extends AbstractPmsDialog {
}
