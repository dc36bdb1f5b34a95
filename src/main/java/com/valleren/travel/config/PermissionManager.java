/*
 * Wraps Android runtime permission requests for PERMISSION enum values and hands each outcome to
 * IPermissionCallback implementers. On API 23 and above, requestPermission asks the system only
 * for the permissions not yet held. It sends them under a code made by OR-ing the caller's code
 * with each missing permission's bit, and stores a mission in the static missionList. The host
 * must pass its result to onRequestPermissionsResult, which removes that mission and rebuilds
 * results for the caller's original code and full list. showPermissionDialog may then show a
 * settings tip, adds denied permissions to a SharedPreferences bit mask, and dispatches to the
 * fragment and activity.
 */
package com.valleren.travel.config;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Description: 权限管理器<br>
 */
public class PermissionManager implements IPermissionEnum {

    /**
     * Key of the int bit mask of recorded denials inside the SP_NAME preferences file; an absent
     * key reads as 0, meaning none recorded.
     */
    private static final String KEY = "permissions";
    private static final String SP_NAME = "link5_permission_manager_sp";

    /**
     * 任务列表，收到回执时用于判断是否为代理发起的权限申请的回执，如果是则还原为原始申请时定义的回执码和权限列表
     */
    private static ArrayList<PermissionRequestMission> missionList = new ArrayList<>();

    /**
     * 直接启动权限申请流程，此函数需要配合 onRequestPermissionsResult 函数使用
     * 未获得的权限会合并为一个新的回执码发起申请，并记录原始申请，以便收到回执时还原为原始回执码
     */
    public static void requestPermission(
            @NonNull Activity activity,
            Fragment fragment,
            int requestCode,
            final PERMISSION... PERMISSIONS) {
        // One slot per requested permission, true when already held; it is only handed on when
        // nothing is missing.
        boolean[] result = new boolean[PERMISSIONS.length];
        String[] perms = new String[PERMISSIONS.length];
        for (int i = 0; i < PERMISSIONS.length; i++) {
            perms[i] = PERMISSIONS[i].getMenifestStr();
        }
        // Below API 23 the whole list goes to the system under the caller's code and no mission is
        // stored, so the later result is dispatched under that same code.
        if(!needCheckDangerousPermissionForAPI23()){
            if (fragment == null) {
                ActivityCompat.requestPermissions(activity, perms, requestCode);
            } else {
                fragment.requestPermissions(perms, requestCode);
            }
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 创建一个mReuquestCode,包含所有没有权限的请求
            int mReuquestCode = requestCode;
            // Indices of missing permissions, comma-terminated: with the second and fourth missing
            // it becomes "1,3,", which split(",") turns into ["1","3"] because Java drops trailing
            // empty strings.
            String exceptionCodeInArr = "";
            boolean hasException = false;
            for (int i = 0; i < PERMISSIONS.length; i++) {
                int grantResult = activity.checkSelfPermission(PERMISSIONS[i].menifestStr);
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    // Combined code: caller code 1 with missing permissions of codes 4 and 8 gives
                    // 1|4|8 = 13, which the system result carries back and which
                    // findAndKillMission matches on.
                    mReuquestCode |= PERMISSIONS[i].requestCode;
                    exceptionCodeInArr += i + ",";
                    hasException = true;
                }
                result[i] = grantResult == PackageManager.PERMISSION_GRANTED;
            }

            // At least one permission is missing, so only those are requested, while the mission
            // keeps what is needed to expand the result back.
            if (hasException) {
                if (!TextUtils.isEmpty(exceptionCodeInArr)) {
                    String[] exceptionCodeStrArr = exceptionCodeInArr.split(",");
                    perms = new String[exceptionCodeStrArr.length];
                    for (int i = 0; i < exceptionCodeStrArr.length; i++) {
                        perms[i] = PERMISSIONS[Integer.parseInt(exceptionCodeStrArr[i])].menifestStr;
                    }
                    PermissionRequestMission pm = new PermissionRequestMission();
                    pm.requestCode = mReuquestCode;
                    pm.oriRequestCode = requestCode;
                    // The full list, not only the missing ones, is kept; reverseOriPermission
                    // fills in the held ones by checking them again.
                    pm.oriPermissionArr = PERMISSIONS;
                    PermissionManager.appendMission(pm);

                }
                if (fragment == null) {
                    ActivityCompat.requestPermissions(activity, perms, mReuquestCode);
                } else {
                    fragment.requestPermissions(perms, mReuquestCode);
                }
            } else {
                // Everything is already held, so no system request is made; with no bits added
                // mReuquestCode still equals requestCode, and showPermissionDialog dispatches the
                // all-true result at once.
                showPermissionDialog(activity, fragment, mReuquestCode, PERMISSIONS, result);
            }
        }
    }

    /**
     * 当收到权限申请的回执时，需要调用此函数将回执结果交由此方法处理，此方法中若有权限被选择拒绝则会弹出弹框让用户去设置中开启此权限，此方法会还原代理申请的回执码
     */
    public static void onRequestPermissionsResult(@NonNull Activity activity, Fragment fragment, int requestCode, String[] PERMISSIONS, int[] grantResults) {

        // Maps the returned manifest strings back to enum values; a null result drops the reply
        // and no callback runs. grantResults is read by the same index, so the mapped array must
        // line up with it.
        PERMISSION[] permissions = PERMISSION.findTargetPermissions(PERMISSIONS);
        if (permissions == null) {
            return;
        }
        boolean[] isAllowed = new boolean[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                isAllowed[i] = true;
            } else {
                isAllowed[i] = false;
            }
        }

        // A matching mission means this reply answers a reduced request and has already been
        // dispatched under the original code, so the plain handling below must not also run.
        if (reverseOriPermission(activity, fragment, requestCode, permissions, isAllowed)) {
            return;
        }

        // No mission matched, so the received code and permissions are passed on as they are, as
        // for a reply to the pre-API-23 path.
        showPermissionDialog(activity, fragment, requestCode, permissions, isAllowed);

    }

    /**
     * 返回true表示反转回执成功且继续操作，返回false表示匹配失败
     */
    private static boolean reverseOriPermission(@NonNull Activity activity, Fragment fragment, int requestCode, PERMISSION[] permissions, boolean[] isAllowed) {
        // The mission is removed as it is found, so a second reply with the same code falls
        // through to plain handling.
        PermissionRequestMission pm = findAndKillMission(requestCode);
        if (pm == null) {
            return false;
        }

        PERMISSION[] oriPermissionArr = pm.oriPermissionArr;
        int oriRequestCode = pm.oriRequestCode;
        // Permissions absent from this result are reported as the app holds them: only missing
        // ones were requested, and a cancelled request (empty result) grants none. Matching is by
        // request code, so two permissions sharing a code are not told apart.
        boolean[] oriResultArr = new boolean[oriPermissionArr.length];
        for (int i = 0; i < oriPermissionArr.length; i++) {
            PERMISSION permission = oriPermissionArr[i];
            oriResultArr[i] = hasPermission(activity, permission);
            for (int j = 0; j < permissions.length; j++) {
                PERMISSION nowPermission = permissions[j];
                if (permission.getRequestCode() == nowPermission.getRequestCode()) {
                    oriResultArr[i] = isAllowed[j];
                    break;
                }
            }
        }


        // Dispatch continues with the caller's original code and list, so callbacks never see the
        // combined code.
        showPermissionDialog(activity, fragment, oriRequestCode, oriPermissionArr, oriResultArr);
        return true;
    }

    private static void appendMission(PermissionRequestMission pm) {
        // missionList is static and shared by every caller; both adding and searching lock on it.
        synchronized (missionList) {
            missionList.add(pm);
        }
    }

    private static PermissionRequestMission findAndKillMission(int requestCode) {
        synchronized (missionList) {
            // Linear search from the oldest entry; if two pending missions share a combined code,
            // the earlier one is taken.
            for (int i = 0; i < missionList.size(); i++) {
                PermissionRequestMission permissionRequestMission = missionList.get(i);
                if (permissionRequestMission.requestCode == requestCode) {
                    return missionList.remove(i);
                }
            }
            return null;
        }
    }


    /**
     * When the dialog is shown, the result is dispatched to dealPermissionsRequest once it is
     * dismissed; the all-granted and no-dialog paths dispatch it at once.
     */
    private static void showPermissionDialog(Activity activity, Fragment fragment, int requestCode, PERMISSION[] permissions, boolean[] isAllowed) {

        // Any false entry sends the result through the never-ask check; an empty array counts as
        // all allowed and is dispatched directly.
        boolean allowAll = true;
        for (int i = 0; i < isAllowed.length; i++) {
            if (!isAllowed[i]) {
                allowAll = false;
                break;
            }
        }

        if (allowAll) {
            dealPermissionsRequest(activity, fragment, requestCode, permissions, isAllowed);
            return;
        }


        /***************************选择不再询问后处理******************************/
        int neverAskMeAgainCode = getNeverAskMeAgainCode(activity);
        // Stays true, meaning dispatch without a dialog, unless some denied permission is both
        // outside the stored mask and has no rationale to show, as the platform reports after the
        // user chose not to be asked again.
        boolean neverAskMeAgain = true;
        String tips = "";
        for (int i = 0; i < permissions.length; i++) {
            if (!isAllowed[i]) {
                // Bit subset test: code 4 against stored mask 12 gives 4 & 12 = 4, so the denial
                // was already recorded and adds no dialog; a code of 0 always passes.
                if ((permissions[i].getRequestCode() & neverAskMeAgainCode) == permissions[i].getRequestCode()) {//包含于选择不再询问
                    continue;
                }
            }
            // A denial that still has a rationale to show does not bring up the dialog; it is
            // simply dispatched as denied.
            if (!isAllowed[i] && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i].menifestStr)) {//选择不再询问
                // Tips from several qualifying permissions are concatenated in list order.
                if (!TextUtils.isEmpty(permissions[i].tipsWhenUserDeny)) {
                    tips += permissions[i].tipsWhenUserDeny;
                }
                neverAskMeAgain = false;

            }
        }
        if (neverAskMeAgain) {
            dealPermissionsRequest(activity, fragment, requestCode, permissions, isAllowed);
            return;
        }
        // A generic sentence is used when no counted permission carries its own tip; the settings
        // prompt is appended in both cases.
        if (TextUtils.isEmpty(tips)) {
            tips = "相关权限需要开启。";
        }
        tips += "请在设置中开启权限。";

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).setNegativeButton("不再询问", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).setMessage(tips);
        Dialog dialog = builder.create();
        // Both buttons do nothing. Any dismissal records every denied permission in the stored
        // mask, so later denials of them skip the dialog, and hands the result to the callbacks.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Recording comes before dispatch, so a callback that requests again at once
                // already finds these denials in the mask and gets no second dialog for them.
                PermissionManager.neverAskMeAgain(activity, permissions, isAllowed);
                dealPermissionsRequest(activity, fragment, requestCode, permissions, isAllowed);
            }
        });
        dialog.show();


    }

    /**
     * 获取用户选择永不询问的权限的合集
     */
    private static int getNeverAskMeAgainCode(@NonNull Activity activity) {
        SharedPreferences spr = activity.getSharedPreferences(SP_NAME, Activity.MODE_PRIVATE);
        // 0 when nothing has been recorded, so every denied permission counts as new.
        return spr.getInt(KEY, 0);
    }

    /**
     * 对话框关闭时调用，将被拒绝的权限记入永不询问的合集
     */
    private static void neverAskMeAgain(@NonNull Activity activity, PERMISSION[] permissions, boolean[] isAllowed) {
        SharedPreferences sp = activity.getSharedPreferences(SP_NAME, Activity.MODE_PRIVATE);
        // Bits only accumulate, and nothing in this class clears them: stored 4 plus a denied
        // permission with code 8 gives 12.
        int neverAskMeAgainCode = sp.getInt(KEY, 0);
        for (int i = 0; i < permissions.length; i++) {
            PERMISSION permission = permissions[i];
            if (!isAllowed[i]) {
                neverAskMeAgainCode |= permission.getRequestCode();
            }
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(KEY, neverAskMeAgainCode);
        // commit writes synchronously, so the next getNeverAskMeAgainCode sees the new mask.
        editor.commit();
    }

    /**
     * 分发事件到具体的权限接受者处
     */
    private static void dealPermissionsRequest(Activity activity, Fragment fragment, int requestCode, IPermissionEnum.PERMISSION[] PERMISSIONS, boolean[] results) {
        // Fragment first, then activity; when both implement IPermissionCallback, both receive the
        // same result.
        if (fragment != null && fragment instanceof IPermissionCallback) {
            ((IPermissionCallback) fragment).dealPermissionsRequest(requestCode, PERMISSIONS, results);
        }
        if (activity != null && activity instanceof IPermissionCallback) {
            ((IPermissionCallback) activity).dealPermissionsRequest(requestCode, PERMISSIONS, results);
        }
    }

    /**
     * 判断是否所有的权限都被赋予
     */
    public static boolean isAllPermissionGranted(boolean[] results) {
        // An empty array yields true.
        for (int i = 0; i < results.length; i++) {
            if (!results[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * 检查是否已经拥有某权限
     * @return true-已拥有权限。false-没有对应权限
     */
    public static boolean hasPermission(Activity activity, PERMISSION permission) {
        // Below API 23 permissions are granted at install time, so every one counts as held.
        if(!needCheckDangerousPermissionForAPI23()){
            return true;
        }
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || activity.checkSelfPermission(permission.menifestStr) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Runtime permission checks exist from API 23 (M) onward; requestPermission and hasPermission
     * both branch on this.
     */
    public static boolean needCheckDangerousPermissionForAPI23(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }


    /**
     * 权限申请任务
     */
    private static class PermissionRequestMission {
        /**
         * The caller's full list, in the order it was passed.
         */
        PERMISSION[] oriPermissionArr;
        /**
         * Combined code sent to the system and compared with the reply's code.
         */
        int requestCode;
        /**
         * The caller's own code, restored before dispatch.
         */
        int oriRequestCode;
    }

}
