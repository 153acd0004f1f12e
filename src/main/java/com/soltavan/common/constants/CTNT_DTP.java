/*
 * Numbers the data packet type codes for account, password, signature, bank password, group name
 * and station page fields.
 */
package com.soltavan.common.constants;

public final class CTNT_DTP
{
    //数据包类型
    public final static int	DTP_USER_ACCOUNTS	=3;      //用户帐户
    public final static int	DTP_USER_PASS		=4;       //用户密码
    public final static int	DTP_UNDER_WRITE		=9;      //个性签名
    public final static int	DTP_INSURE_PASS		=11;     //银行密码
    public final static int DTP_USER_GROUP_NAME		=301;     //所在社团

    public final static int DTP_STATION_PAGE	=1001;           //站点网址
}
