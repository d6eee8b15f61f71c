package permission;

import java.util.List;

/** 权限请求结果回调：全部授予时 onGranted，否则 onDenied 带被拒绝的权限 */
public interface PermissionCallback {
    void onGranted();

    void onDenied(List<String> deniedPermissions);
}
