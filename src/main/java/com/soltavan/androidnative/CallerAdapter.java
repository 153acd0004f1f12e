/*
 * Static bridge through which the game side reads table and user data and asks the room to send,
 * time and close, with every method going through the RoomView.GetRoomView() singleton and holding
 * no state of its own. The seven user getters take a view chair id, ask the owner table for that
 * chair's User and return a fixed default when the chair is empty, so callers get "", 0, 0L or
 * US_NULL rather than null. GetViewChairID turns a server chair id into the view id those getters
 * expect. Sending, timers and closing pass straight to RoomView.
 */
package com.soltavan.androidnative;

import com.soltavan.common.constants.CTNT_UserStatus;
import com.soltavan.common.struct.User;
import com.soltavan.room.RoomView;

/*
游戏使用画面,公用表,桌椅管理省略
 */
public final class CallerAdapter
{
    //用户检测
    public static boolean IsUserExists(int wViewChairID) {
        // getChairUser yields null for an empty chair, so this is true only when a User occupies
        // that view chair.
        User pUserData = RoomView.GetRoomView().GetOwnerTable().getChairUser(wViewChairID);
        return pUserData != null;
    }

    //用户名字
    public static String GetUserAccounts(int wViewChairID) {
        User pUserData = RoomView.GetRoomView().GetOwnerTable().getChairUser(wViewChairID);
        // An empty chair gives an empty string, never null, so callers can use the name without a
        // check.
        return pUserData != null ? pUserData.szName:"";
    }

    //用户头像
    public static int GetUserFaceID(int wViewChairID) {
        User pUserData = RoomView.GetRoomView().GetOwnerTable().getChairUser(wViewChairID);
        return pUserData != null ? pUserData.wFaceID : 0;
    }

    //用户会员等级
    public static int GetUserLevel(int wViewChairID) {
        User pUserData = RoomView.GetRoomView().GetOwnerTable().getChairUser(wViewChairID);
        return pUserData != null ? pUserData.nUserClassLevel:0;
    }

    //用户状态
    public static int GetUserStatus(int wViewChairID) {
        User pUserData = RoomView.GetRoomView().GetOwnerTable().getChairUser(wViewChairID);
        // Empty chairs report US_NULL, which is 0x00, the same as a user with no status.
        return pUserData != null ? pUserData.cbUserStatus:CTNT_UserStatus.US_NULL;
    }

    //用户游戏币
    public static long GetUserScore(int wViewChairID) {
        User pUserData = RoomView.GetRoomView().GetOwnerTable().getChairUser(wViewChairID);
        return pUserData != null ? pUserData.lScore:0L;
    }

    //用户性别
    public static int GetUserGender(int wViewChairID) {
        User pUserData = RoomView.GetRoomView().GetOwnerTable().getChairUser(wViewChairID);
        return pUserData != null ? pUserData.cbGender:0;
    }

    //房间类型，赢金or比赛
    public static int GetServerType() {
        return RoomView.GetRoomView().GetServerType();
    }

    public static void SendUserReady() {
        RoomView.GetRoomView().SendUserReady();
    }

    /**
     * Converts a server chair id into a view chair id, the numbering that the user getters above
     * take.
     */
    public static int GetViewChairID(int wChairID) {
        return RoomView.GetRoomView().GetOwnerTable().switchViewChair(wChairID);
    }

    public static int GetMeChairID() {
        return RoomView.GetRoomView().GetOwnerTable().getMeChair();
    }

    public static int GetBatteryPercent() {
        return RoomView.GetRoomView().GetBatteryPercent();
    }

    //系统时间
    public static int[] GetSystemTime() {
        return RoomView.GetRoomView().GetSystemTime();
    }

    //设置定时
    public static void SetGameTimer(int dwChairID, int nID, int nElapse) {
        RoomView.GetRoomView().SetGameTimer(dwChairID, nID, nElapse);
    }

    //删除定时
    public static void KillGameTimer(int nID) {
        RoomView.GetRoomView().KillGameTimer(nID);
    }

    public static int GetUserTimer(int wChairID) {
        return RoomView.GetRoomView().GetUserTimer(wChairID);
    }

    /**
     * Delegates to SetTimerTask, not to SetGameTimer, and takes no chair id.
     */
    public static void SetTimer(int nIDEvent, int nElapse) {
        RoomView.GetRoomView().SetTimerTask(nIDEvent, nElapse);
    }

    public static void KillTimer(int nIDEvent) {
        RoomView.GetRoomView().KillTimerTask(nIDEvent);
    }

    //关闭游戏
    public static void CloseGame() {
        RoomView.GetRoomView().leaveGame();
    }

    /**
     * 发送换桌请求
     * @param data
     * @param nDataSize
     */
    public static void SendSwitchTable(byte[] data , int nDataSize){
        // With no room socket the request is dropped with no error and no return value, so callers
        // cannot tell it was not sent.
        if (RoomView.GetRoomView().m_RoomSocket != null) {
            RoomView.GetRoomView().sendSwitchTable(data, nDataSize);
        }
    }

    //发空消息
    public static void SendEmptyData(int  nSubCmdID){
        RoomView.GetRoomView().SendGameEmptyData(nSubCmdID);
    }

    //发游戏消息
    public static void SendData(int nSubCmdID,byte[]data,int nSize){
        RoomView.GetRoomView().SendGameData(nSubCmdID, data, nSize);
    }
}
