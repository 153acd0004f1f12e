package com.ralsavan.interfaces;

/**
 * Receives the outcome of custom face transfers; both results echo the user and version of the
 * request.
 */
public interface IUserCustomFace
{
    /**
     * 上传自定义头像的结果
     * @param bSuccess 是否成功.
     * @param userId 哪个用户的头像
     * @param versionID 版本
     */
    void onUploadCustomFaceResult(boolean bSuccess, long userId, int versionID, String strMessage);

    /**
     * 下载自定义头像的结果
     * @param bSuccess 是否成功.
     * @param userId 哪个用户的头像
     * @param versionID 版本
     */
    void onDownloadCustomFaceResult(boolean bSuccess, long userId, int versionID);
}
