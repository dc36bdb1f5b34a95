package com.valleren.travel.config;

/**
 * Implemented by an Activity or Fragment that asks PermissionManager for permissions. results[i]
 * tells whether permissions[i] is granted; requestCode is the one the caller passed.
 */
public interface IPermissionCallback {

    void dealPermissionsRequest(int requestCode, IPermissionEnum.PERMISSION[] permissions, boolean[] results);
}
