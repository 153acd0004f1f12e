/*
 * Base view for one game table, hosted by the RoomView it casts from its Context, that subclasses
 * extend with layout, resources and game rules. Outgoing game commands go through the room's
 * socket. Incoming system and chat packets are decoded into HTML-rendered ChatMessage objects and
 * handed to the subclass's updateMessage. Two timer mechanisms run side by side: a single
 * per-chair countdown on its own thread, and any number of ID-keyed repeating TimerTasks on a
 * shared java.util.Timer. Both post ticks to one Handler, so onTimerMessage runs on that handler's
 * looper thread. DoSomethingExit stops both timer mechanisms.
 */
package com.soltavan.room;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.content.res.Resources;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.soltavan.common.constants.CTNT_GameFrameType;
import com.soltavan.common.constants.CTNT_UserStatus;
import com.soltavan.common.struct.ChatMessage;
import com.soltavan.common.struct.User;
import com.soltavan.common.utils.TimerClock;
import com.soltavan.frame.cmd.CMD_GF;
import com.soltavan.frame.cmd.CMD_GF_Message;
import com.soltavan.frame.cmd.CMD_GF_UserChat;
import com.soltavan.network.CMD;
import com.soltavan.network.ClientSocket;
import com.soltavan.room.cmd.CMD_GR;

import java.io.ByteArrayInputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

abstract public class GameFrame extends AbsoluteLayout implements Runnable,IGameFrameHelper {
	protected User users[];
	protected int usercount;                //玩家数量
	protected int [][] m_ptFace;			//桌子用户头像坐标
	/**
	 * Indexed by view chair, the value returned by switchChairID; each entry is the [x, y]
	 * position that setGameTimer gives the clock widget.
	 */
	protected int [][] m_ptTimer = new int[CMD.MAX_CHAIR][2];			//定时器
	protected int [][] m_ptName;			//桌子用户名字坐标
	protected int [][] m_ptReady;			//桌子用户准备
	protected boolean m_bAutoPlay = false;			//托管标识
	/**
	 * Marks that no chair owns the countdown, and is also sent as arg1 by setTimer tasks so the
	 * handler leaves the clock widget alone.
	 */
	protected final int INVALID_CHAIR = 0xFFFF;
	/**
	 * The thread that currently owns the per-chair countdown; run compares itself with this field
	 * and stops once it has been replaced or cleared.
	 */
	private Thread curThread;	
	/**
	 * Seconds left on the per-chair countdown, read and written under this object's monitor by
	 * setGameTimer and run.
	 */
	private int nTickCount = 0;
	public  int	  m_wCurrentUser = INVALID_CHAIR;			//当前玩家
	protected int	      m_wTimerUser = INVALID_CHAIR;		//计时器用户
	private int           currentTimerID = 0;	//当前定时器标识
	protected int m_fontHeight;				//字体高度
	public  ClientSocket m_RoomSocket = null;  //网络模块指针
	public BitmapDrawable[] mVipDrawable = new BitmapDrawable[10];
	private Timer      timer=null;			//循环器
	/**
	 * Maps each Integer timer ID to its TimerTask; setTimer creates it together with timer on
	 * first use.
	 */
	private Hashtable  timerContainer = null;
	/**
	 * Set once readyStartInfo has started timer 9999, so later calls do not restart it.
	 */
	private boolean    isStartTimer = false;
	public boolean     isGameEnd = false;
	protected RoomView roomView;		//房间视图
	protected TimerClock  tc;  //时钟控件
	
	private final int SEND_MESSAGE = 1; 
	private final int PLAYER_INFO = 2;
	private final int TUO_GUAN = 3;
	private final int HELP_INFO = 4;
	private final int LEAVE_GAME = 5;
	
	private String strChatInput;
	
	
	public GameFrame(Context context)
	{
		super(context);
		
		// The constructor requires the Context to be a RoomView; any other Context throws
		// ClassCastException here.
		roomView = (RoomView) context;
	}
	
	@Override
	public View GetGameFrame()
	{
		return this;
	}
	
	@Override
	public void InitGameFrame()
	{
	}
	
	@Override
	public boolean IsGameClientReady()
	{
		return true;
	}
	
	@Override
	public void DoSomethingExit()
	{
		// The countdown thread and every task are cancelled before the Timer itself; nulling timer
		// makes the next setTimer build a fresh Timer and container.
		killAllTimer();
		if (timerContainer != null)
			timerContainer.clear();
		if (timer != null)
			timer.cancel();
		timer = null;
	}
	
	@Override
	public void OnActivityResume()
	{
	}
	
	@Override
	public void OnActivityPause()
	{
	}
	
	@Override
	public int GetGameFrameType()
	{
		return CTNT_GameFrameType.TYPE_ANDROID;
	}
	
	/**
	 * 设置游戏定时器控件
	 * @param tc
	 */
	public void setTimerClock(TimerClock tc)
	{
		this.tc = tc;
	}
	
	/**
	 * 窗口显示前处理准备
	 * @param nRequestCode,子窗口ID
	 * @return 是否完成
	 */
	public boolean onPreparDialog(int nRequestCode,Dialog dialog)
	{
		return false;
	}
	
	/**
	 * 窗口显示
	 * @param nRequestCode,子窗口ID
	 * @return 是否完成
	 */
	public boolean startActivityForResult(int nRequestCode,Class<?>cls)
	{
		if(roomView == null)
			return false;
		if(cls == null)
			return false;
		
		// The activity start is posted to RoomView's handler rather than done here, with the
		// request code in arg1 and the target class in obj.
		Message sendmsg = new Message();
		sendmsg.what = RoomView.HANDLE_START_ACTIVITY_FORRESULT;
		sendmsg.arg1 = nRequestCode;
		sendmsg.obj  = cls;
		roomView.msgHandle.sendMessage(sendmsg);
		
		return true;
	}
	
	/**
	 * Replaces each emotion's display text with an img tag whose src is its resource ID, which
	 * mImageGetter parses back into a drawable; the replacement pass runs only when the text
	 * contains "/:".
	 */
	public String StringToImg(String content){
		if(content == null) return null;
		String ss = new String(content);
		int starts=0;
		if(content.indexOf("/:",starts)!=-1){	
			for(int i=RoomMessageActivity.mEmotions.length-1;i>=0;i--){	
				ss=ss.replaceAll(RoomMessageActivity.mEmotions[i].strDisplayText,"<img src=\""+RoomMessageActivity.mEmotions[i].nResID+"\"/>");
			}
		}
		
		return ss;
	}
	
	/**
	 * Resolves img sources written by StringToImg: the src must parse as an int resource ID, and
	 * non-numeric or unknown IDs return null. Bounds are set to the intrinsic size so the drawable
	 * has a size to draw at.
	 */
	public Html.ImageGetter mImageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
        	int resID;
        	Drawable drawable;
        	try {
        		resID = Integer.parseInt(source);
				drawable = getResources().getDrawable(resID);
        	} catch (NumberFormatException e) {
        		return null;
        	} catch (Resources.NotFoundException e) {
        		return null;
        	}
        	if (drawable == null) return null;
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            return drawable;
        }
    };
    
    /**
     * Every sendData overload uses main command MDM_GF_GAME and silently drops the data when the
     * room socket is null.
     */
    protected void sendData(int nSubCmdID) {
		if(roomView.m_RoomSocket != null)
			roomView.m_RoomSocket.sendCmd(CMD_GF.MDM_GF_GAME, nSubCmdID);
	}
	
	protected void sendData(int nSubCmdID,byte[] buffer) {
		if(roomView.m_RoomSocket != null)
			roomView.m_RoomSocket.sendData(CMD_GF.MDM_GF_GAME, nSubCmdID, buffer);
	}
	
	protected void sendData(int nSubCmdID,byte[] buffer,int nSize) {
		if(roomView.m_RoomSocket != null)
			roomView.m_RoomSocket.sendData(CMD_GF.MDM_GF_GAME, nSubCmdID, buffer, nSize);
	}

	/**
	 * Without a room socket the ready request cannot be sent, so timers are torn down, the game is
	 * left and the user is told to log in again.
	 */
	protected void sendUserReady() {
		if(roomView.m_RoomSocket != null)
			roomView.m_RoomSocket.sendCmd(CMD_GF.MDM_GF_FRAME, CMD_GF.SUB_GF_USER_READY);
		else 
		{
			DoSomethingExit();
			roomView.leaveGame();
			alert("网络连接错误,请重新登录!");
		}
	}
	protected void sendSwitchTable(byte[] szBuffer,int nDataSize) {
		if(roomView.m_RoomSocket != null)
			roomView.sendSwitchTable(szBuffer,nDataSize);
		else 
		{
			DoSomethingExit();
			roomView.leaveGame();
			alert("网络连接错误,请重新登录!");
		}
	}

	public void setRoomView(RoomView roomView)
	{
		this.roomView = roomView;
	}
	
	/**
	 * Converts a server chair to a view chair through the owner table; it returns -1 when there is
	 * no room view or table, which setGameTimer treats as out of range.
	 */
	protected int switchChairID(int nChairID) {
		return (roomView != null && roomView.m_OwnerTable != null) ? roomView.m_OwnerTable.switchViewChair(nChairID) : -1;
	}
	
	public int getMeChairID() {
		return (roomView!= null && roomView.m_OwnerTable != null) ? roomView.m_OwnerTable.getMeChair() : -1;
	}
	
	public User getUserData(int nChairID) {
		return ((roomView != null && roomView.m_OwnerTable != null) ?
			roomView.m_OwnerTable.getChairUser(nChairID) : null);
	}

	/**
	 * The chair is reduced modulo 4, and gender 1 shifts the index by 4: chair 6 becomes 2, and 6
	 * again for gender 1.
	 */
	protected void drawUserFace(Canvas canvas, int nChairID, int x, int y) {
		nChairID %= 4;

		int index = (getUserData(nChairID).cbGender == 1) ? nChairID + 4 : nChairID;
	}
	
	protected void drawTimer(int x, int y) {
		if (m_wTimerUser == INVALID_CHAIR) return ;

	}
	
	/**
	 * 设置定时器
	 * @param wChairID    椅子ID
	 * @param nTimerID    定时器ID
	 * @param tickcount   最多秒数
	 */
	protected void setGameTimer(int wChairID, int nTimerID, int tickcount) {
		Log.v("游戏视图", "setGameTimer: wchairID=" + wChairID + ",nTimerID=" + nTimerID);
		
		// The clock is moved and shown only for a view chair in [0, MAX_CHAIR); otherwise it keeps
		// its old position, but the countdown below still starts.
		int nSwitchChairID = switchChairID(wChairID);
		if(nSwitchChairID > -1 && nSwitchChairID < CMD.MAX_CHAIR){
			AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams
			(tc.getLayoutParams().width,tc.getLayoutParams().height,m_ptTimer[nSwitchChairID][0],m_ptTimer[nSwitchChairID][1]);
			tc.setLayoutParams(params);
			tc.setVisibility(View.VISIBLE);
		}
		
		
		// Fields are swapped under the monitor while the old thread sits in wait, so each message
		// it posts carries one consistent set of values. For example, setGameTimer(2, 5, 30) posts
		// ticks 30 down to 0 for chair 2, about a second apart.
		synchronized(this) {
			nTickCount = tickcount;
			currentTimerID = nTimerID;
			m_wTimerUser = wChairID;

			if (null != curThread) {
				curThread.interrupt();	
				curThread = null;
			}
			curThread = new java.lang.Thread(this);
			curThread.start();
		}
	}
	
	/**
	 * Clearing curThread also stops a countdown thread that wakes normally, through its identity
	 * check; INVALID_CHAIR makes drawTimer return early.
	 */
	protected void killGameTimer() {
		m_wTimerUser = INVALID_CHAIR;
		nTickCount = 0;
		if (null != curThread) {
			curThread.interrupt();	
		}
		curThread = null;
	}
	
	/**
	 * onSize runs after every layout pass, so subclasses can reposition their children with the
	 * new bounds.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		onSize();
	}
	
	protected void updateGameView() {
	}
	
	/**
	 * The countdown runs entirely inside this monitor, so wait(1000) releases the lock each
	 * second; setGameTimer can then swap the tick count, timer ID and chair, and interrupting the
	 * old thread ends its loop through InterruptedException, or, when its wait had already timed
	 * out, through the curThread check.
	 */
	@Override
	public void run() {
		synchronized(this) {
			try {
				// A tick count N posts N+1 messages, N down to 0; a negative count posts none.
				while (nTickCount >= 0) {
					Message msg = new Message();
					msg.what     = currentTimerID;
					msg.arg1     = m_wTimerUser;
					msg.arg2     = nTickCount;
					handler.sendMessage(msg);
					
					wait(1000);
					if (curThread != Thread.currentThread())
						break;
					nTickCount--;
				}
			} catch (InterruptedException e) {
			}
		}
	}
	
	/**
	 * 定时器相应函数
	 * @param wChairID    椅子ID
	 * @param nTickCount  剩余计数
	 * @param nTimerID    定时器ID
	 * @return
	 */
	abstract public boolean onTimerMessage(int wChairID,int nTickCount,int nTimerID);
	
	/**
	 * 设置定时器
	 * @param timerID     定时器ID
	 * @param lElapse     间隔ms
	 * @param tickCount   最多次数
	 */
	protected void setTimer(final int timerID,long lElapse,final int tickCount) {
		if (timer == null) {
			timerContainer = new Hashtable();
			timer = new Timer();
		}
		
		// Scheduled from now with a fixed delay of lElapse ms, so the first tick fires at once.
		TimerTask tt1 = new TimerTask() {
			private int  nTickCount = 0;

			@Override
			public void run() {	
				Message msg = new Message();
				msg.what     = timerID;
				msg.arg1     = INVALID_CHAIR;
				msg.arg2     = tickCount - nTickCount;
				handler.sendMessage(msg);
				
				nTickCount++;
				if (tickCount > 0 && nTickCount >= tickCount) {
					// Runs on the Timer's thread; the Hashtable's own locking covers this access.
					killTimer(timerID);
				}
			}
		};

		// Reusing an ID cancels the old task and stores the new one under the same key.
		Enumeration enu = timerContainer.keys();
		while (enu.hasMoreElements()) {
			Integer in = (Integer) enu.nextElement();
			if (in.intValue() == timerID) {
				final TimerTask tt = (TimerTask) timerContainer.get(in);
				tt.cancel();

				timerContainer.put(in, tt1);
				timer.schedule(tt1, new Date(), lElapse);
				return ;
			}
		}
		
		timerContainer.put(new Integer(timerID), tt1);
		timer.schedule(tt1, new Date(), lElapse);
	}

	/**
	 * 删除定时器
	 * @param timerID    定时器ID
	 */
	protected void killTimer(int timerID) {
        if (timerContainer == null) return;
		Enumeration enu = timerContainer.keys();

		Integer in;
		TimerTask tt;
		while (enu.hasMoreElements()) {
			in = (Integer) enu.nextElement();
			if (in.intValue() == timerID) {
				tt = (TimerTask) timerContainer.get(in);
				tt.cancel();
				return ;
			}
		}
	}

	/**
	 * 删除定时器
	 */
	protected void killAllTimer() {
		killGameTimer();

        if (timerContainer == null) return;
		Enumeration enu = timerContainer.keys();
		Integer in;
		TimerTask tt;
		while (enu.hasMoreElements()) {
			try{
				in = (Integer) enu.nextElement();
				tt = (TimerTask) timerContainer.get(in);
				tt.cancel();
			} catch (ClassCastException e) {
				break;
			}
		}
	}

	/**
	 * Every tick reaches the subclass as (chair, remaining, timer ID); only chair-bound countdown
	 * ticks also update and redraw the clock widget.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {  
			onTimerMessage(msg.arg1, msg.arg2, msg.what);
			if (msg.arg1 != INVALID_CHAIR) {
				tc.onTimerMessage(msg.arg2, msg.what);
				tc.invalidate();
			}
		}
	};

	
	/**
	 * Once the local player is ready, the start timers 9997, 9998 and 9999 are cancelled.
	 * Otherwise it counts the seated players in the first tablePlayerCount chairs.
	 */
	private void readyStartInfo() {  //方便快速开始游戏
		if (roomView.m_GameInfo == null) return;

		User meUser = getUserData(getMeChairID());
		if (meUser != null && meUser.cbUserStatus >= CTNT_UserStatus.US_READY) {
			killTimer(9998);
			killTimer(9997);
			killTimer(9999);
			return ;
		}

		int nCount = 0, supportfindsit = 0;
		int tablePlayerCount = roomView.m_GameInfo.getMinPlayers();
		// Kind 20901 scans five chairs instead of the minimum player count.
		if (roomView.m_GameInfo.getKindID() == 20901) tablePlayerCount = 5;
		for (int i = 0; i < tablePlayerCount; i++) {
			User pUser = getUserData(i);
			if (pUser != null) {
				nCount++;
				
				if (pUser.cbUserStatus == CTNT_UserStatus.US_READY) {
					supportfindsit += 1;
				}
			}
		}
		if (nCount < roomView.m_GameInfo.getMinPlayers()) {
			return ;
		}
		
		if (isStartTimer) return ;

		// Starts the 30-tick, one-second timer 9999 when find-sit is unsupported or all but one
		// seated player are ready; with 4 seated and 3 ready, it starts.
		if (!roomView.m_GameInfo.supportFindSit || (supportfindsit == nCount - 1)) {
			killTimer(9998);
			killTimer(9997);
			setTimer(9999, 1000, 30);
			isStartTimer = true;
		}
	}
	
	/**
	 * system message
	 * @param pBuffer
	 */
	@Override
	public boolean OnSystemMessage(int wSubCmdID, byte[] pBuffer, int wDataSize) throws Exception
	{
		// Only the first wDataSize bytes of pBuffer are decoded.
		CMD_GF_Message pSystemMessage = new CMD_GF_Message();
		pSystemMessage.readData(new ByteArrayInputStream(pBuffer,0,wDataSize));
		
		System.out.println("【类型：0x" + Integer.toHexString(pSystemMessage.wMessageType) + "】【系统消息】：" + pSystemMessage.szContent);
		
		// The close-room or intermit-line flag ends the game with a close box; any other system
		// message goes to the chat as red text with emotions rendered.
		if ((pSystemMessage.wMessageType & CMD_GR.SMT_CLOSE_ROOM) != 0 ||
			(pSystemMessage.wMessageType & CMD_GR.SMT_INTERMIT_LINE) != 0) {
			roomView.ShowCloseBox("[系统消息]" + pSystemMessage.szContent);
			roomView.leaveGame();
		} else {
			String strMsg = "<br><font color=\"#ff0000\">【系统消息】 " + pSystemMessage.szContent + "</font>";
			
			strMsg = StringToImg(strMsg);
			 ChatMessage chatMessage = new ChatMessage();
			 
			 chatMessage.strMsg = Html.fromHtml(strMsg,mImageGetter, null);
			 chatMessage.nMsgType = pSystemMessage.wMessageType;
			 chatMessage.nColor   = Color.RED;
			 
			 updateMessage(chatMessage);
		}

				
		return true;
	}
	
	/**
	 * 聊天消息信息
	 * @param pBuffer
	 */
	@Override
	public boolean OnUserChatMessage(int wSubCmdID, byte[] pBuffer, int wDataSize) throws Exception
	{
		// Scans every chair for the sender and target by user ID and stops early once both are
		// found; a sender who is not at this table drops the message.
		CMD_GF_UserChat pChatMessage = new CMD_GF_UserChat();
		pChatMessage.readData(new ByteArrayInputStream(pBuffer,0,wDataSize));
		
		User sendUser = null;
		User targetUser = null;
		User user;
		for (int i = 0; i < CMD.MAX_CHAIR; i++)
		{
			user = getUserData(i);
			
			if (user != null && user.dwUserID == pChatMessage.dwSendUserID)
			{
				sendUser = getUserData(i);
			}
			
			if (user != null && user.dwUserID == pChatMessage.dwTargetUserID)
			{
				targetUser = getUserData(i);
			}
			
			if (sendUser != null && targetUser != null)
			{
				break;
			}
		}
		
		if (sendUser != null)
		{
			// Color.red, green and blue are read in reversed order, so a crFontColor of 0x0000FF
			// becomes "ff0000" and shows as red.
			String strRGB = String.format("%02x%02x%02x", Color.blue((int)pChatMessage.crFontColor),Color.green((int)pChatMessage.crFontColor),Color.red((int)pChatMessage.crFontColor));
			String strBegin = "";
			String strEnd  = "";
			String strTarget = "";
			Log.v("游戏视图", "文本颜色："+strRGB + "," + "原始颜色 ：" + Integer.toHexString((int)pChatMessage.crFontColor));
			if(targetUser != null){
				 // Names and chat text are HTML-encoded, so markup in them shows as text; emotion
				 // codes survive encoding and are turned into images afterwards by StringToImg.
				 strTarget = "对 (" + TextUtils.htmlEncode(String.valueOf(targetUser.szName)) + ")";
			}
			strBegin = "<font color=\"#ffff00\"> (" + TextUtils.htmlEncode(String.valueOf(sendUser.szName)) + ")" + strTarget + "说:</font>"; 
			strEnd = "<font color=\"#" + strRGB + "\">" + TextUtils.htmlEncode(String.valueOf(pChatMessage.szChatMessage)) + "</font>"; 
			String strMsg = StringToImg("<br>" + strBegin + strEnd);
			ChatMessage chatMessage = new ChatMessage();
			
			chatMessage.strMsg = Html.fromHtml(strMsg,mImageGetter, null);
			// Type -1 and color 0 mark user chat, whereas system messages carry their server type
			// and red.
			chatMessage.nMsgType = -1; 
			chatMessage.nColor = 0;
			chatMessage.dwSendUserID = pChatMessage.dwSendUserID;
			chatMessage.dwTargetUserID = pChatMessage.dwTargetUserID;        
			
			updateMessage(chatMessage);
		}
		return true;
	
	}
	
	private void alert(String msgstr)
	{
		roomView.ShowAlertBox(msgstr);
	}
	
	@Override
	abstract public void LoadResource();
	@Override
	abstract public void UpdateUserInfo();
	@Override
	abstract public void DoSomethingFree();
	abstract public GameFrame startGameView(Context context);
	abstract public void onAutoOutCard();
	abstract public void onAutoPlay();
	abstract public void onSize();
	
	@Override
	abstract public boolean OnGameMessage(int wSubCmdID, byte[] pBuffer, int wDataSize) throws Exception;
	@Override
	abstract public boolean OnGameSceneMessage(int cbGameStatus, boolean bLookonUser, byte[] pBuffer, int wDataSize) throws Exception;
	@Override
	abstract public void onActivityResult(int requestCode, int resultCode, Intent data);
	@Override
	abstract public Dialog onCreateDialog(int id);
	
	/**
	 * 发送消息
	 */
	abstract public void updateMessage(ChatMessage chatmsg);
	
	/**
	 * 更新用户得宝信息
	 */
	abstract public void updateUserScore(String strScore);
	
}
