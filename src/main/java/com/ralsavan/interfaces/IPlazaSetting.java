/*
 * Callbacks for changing the plaza background and moving a user's custom face.
 */
package com.ralsavan.interfaces;

/**
 * 大厅设置
 */
public interface IPlazaSetting
{
    void onChangePlazaBg();
    void onDownloadCustomFace(long userId, int versionID);
    void onUploadCustomFace(long userId, int versionID);
}
