package com.ralsavan.interfaces;

/**
 * 大厅点击
 */
public interface IGameMainUIClick
{
    /** 快速注册 */
    void onFastSignupClick();
    /** 游戏商城 */
    void onGameShopClick();
    /** 游客登录 */
    void onVisitorLoginClick();
    /** 详细登录 */
    void onLoginClick();
    /** 充值购卡 */
    void onPayClick();
    /** 切换账号 */
    void onSwitchAccount();
    /** 更多游戏 */
    void onOtherGames();
}
