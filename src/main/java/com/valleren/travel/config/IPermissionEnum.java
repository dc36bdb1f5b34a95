package com.valleren.travel.config;

import android.Manifest;

/**
 * The dangerous permissions the app asks for. Each has its own bit as request code, so several
 * can be merged into one code and told apart again.
 */
public interface IPermissionEnum {

    enum PERMISSION {
        ACCESS_FINE_LOCATION(Manifest.permission.ACCESS_FINE_LOCATION, 1, "定位权限用于确定您所在的城市。"),
        ACCESS_COARSE_LOCATION(Manifest.permission.ACCESS_COARSE_LOCATION, 2, "定位权限用于查找附近的地点。"),
        WRITE_EXTERNAL_STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE, 4, "存储权限用于保存离线地图和图片。"),
        READ_EXTERNAL_STORAGE(Manifest.permission.READ_EXTERNAL_STORAGE, 8, "存储权限用于读取离线地图和图片。"),
        CAMERA(Manifest.permission.CAMERA, 16, "相机权限用于拍摄头像和发现的照片。"),
        READ_PHONE_STATE(Manifest.permission.READ_PHONE_STATE, 32, "电话权限用于地图和定位服务。");

        /**
         * The permission's name in the manifest.
         */
        public final String menifestStr;

        public final int requestCode;

        /**
         * Shown in the dialog that sends the user to the settings after a lasting denial.
         */
        public final String tipsWhenUserDeny;

        PERMISSION(String menifestStr, int requestCode, String tipsWhenUserDeny) {
            this.menifestStr = menifestStr;
            this.requestCode = requestCode;
            this.tipsWhenUserDeny = tipsWhenUserDeny;
        }

        public String getMenifestStr() {
            return menifestStr;
        }

        public int getRequestCode() {
            return requestCode;
        }

        /**
         * The PERMISSION of each manifest string, in the same order; null when one of them is not
         * listed here.
         */
        public static PERMISSION[] findTargetPermissions(String[] menifestStrs) {
            PERMISSION[] permissions = new PERMISSION[menifestStrs.length];
            for (int i = 0; i < menifestStrs.length; i++) {
                for (PERMISSION permission : values()) {
                    if (permission.menifestStr.equals(menifestStrs[i])) {
                        permissions[i] = permission;
                        break;
                    }
                }
                if (permissions[i] == null) {
                    return null;
                }
            }
            return permissions;
        }
    }
}
