/*
 * Runs one game-room session as an Android activity: it connects to a room server, logs the user
 * in, tracks users and tables from server packets, and shows a table grid, a match lobby or a
 * match registration page, while the game itself goes to a game-frame helper built by reflection.
 * Control starts in startGameServer, which stores the room address and launches the activity.
 * onCreate loads resources on a background thread, and the completion message runs init, which
 * opens the socket; onSocketConnect then sends the login. onSocketRead dispatches packets by main
 * and sub command to the do* handlers, which update the shared m_UserList, m_TableList, m_Owner
 * and m_OwnerTable, and anything that touches views goes through msgHandle so it runs on the main
 * thread. exitRoom, usually reached through leaveGame, closes the socket, clears that shared state
 * and finishes the activity.
 */
package com.soltavan.room;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.soltavan.R;
import com.soltavan.androidnative.NativeCaller;
import com.soltavan.common.constants.CTNT_GameFrameType;
import com.soltavan.common.constants.CTNT_TableState;
import com.soltavan.common.constants.CTNT_UserStatus;
import com.soltavan.common.func.SystemFunc;
import com.soltavan.common.struct.GameInfo;
import com.soltavan.common.struct.GameRoomInfo;
import com.soltavan.common.struct.TimerData;
import com.soltavan.common.struct.User;
import com.soltavan.common.utils.MD5;
import com.soltavan.common.utils.Memory;
import com.soltavan.common.utils.StringUtils;
import com.soltavan.frame.cmd.CMD_GF;
import com.soltavan.frame.cmd.CMD_GF_Info;
import com.soltavan.frame.cmd.CMD_GF_MatchArrange;
import com.soltavan.frame.cmd.CMD_GF_Message;
import com.soltavan.frame.cmd.CMD_GF_Option;
import com.soltavan.frame.cmd.CMD_GF_UserChat;
import com.soltavan.network.CMD;
import com.soltavan.network.ClientSocket;
import com.soltavan.network.IClientSocket;
import com.soltavan.network.IClientSocketCloseSink;
import com.soltavan.network.IClientSocketConnectSink;
import com.soltavan.network.IClientSocketReadSink;
import com.soltavan.plaza.cmd.TAG_GP_GameServer;
import com.soltavan.room.cmd.CMD_GR;
import com.soltavan.room.cmd.CMD_GR_LogonByUserID;
import com.soltavan.room.cmd.CMD_GR_LogonError;
import com.soltavan.room.cmd.CMD_GR_MatchUserScore;
import com.soltavan.room.cmd.CMD_GR_Message;
import com.soltavan.room.cmd.CMD_GR_QueueFailed;
import com.soltavan.room.cmd.CMD_GR_QueueNotify;
import com.soltavan.room.cmd.CMD_GR_ServerInfo;
import com.soltavan.room.cmd.CMD_GR_SitFailed;
import com.soltavan.room.cmd.CMD_GR_TableInfo;
import com.soltavan.room.cmd.CMD_GR_TableNote;
import com.soltavan.room.cmd.CMD_GR_TableStatus;
import com.soltavan.room.cmd.CMD_GR_UserCome;
import com.soltavan.room.cmd.CMD_GR_UserScore;
import com.soltavan.room.cmd.CMD_GR_UserSitDown;
import com.soltavan.room.cmd.CMD_GR_UserSitReq;
import com.soltavan.room.cmd.CMD_GR_UserStatus;
import com.soltavan.room.cmd.tagTableStatus;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxHelper;

public class RoomView extends Activity implements
		IClientSocketReadSink,
		IClientSocketConnectSink,
		IClientSocketCloseSink{

	/**
	 * Set in onCreate to the newest instance, so GetRoomView returns the last created room
	 * activity, or null before any has been created.
	 */
	private static RoomView 		m_RoomView;
	public static RoomView GetRoomView()
	{
		return m_RoomView;
	}

	private static final int 		CWJ_HEAP_SIZE = 15728640;
	private static final float		TARGET_HEAP_UTILIZATION = 0.75f;
	/**
	 * Game-specific logic created by reflection in onCreate from the class name in the launch
	 * intent; it stays null if that class cannot be loaded or constructed, which is why many
	 * methods check it first.
	 */
	private IGameFrameHelper 		m_IGameFrameHelper;
	public IGameFrameHelper GetGameFrameHelper()
	{
		return m_IGameFrameHelper;
	}

	private GridView				m_TableGridView;
	private TableItemAdapter		m_TableItemAdapter;
	
	public class TableItemAttr
	{
		int wTableID;
		int wChairID;
	}
	public class TableItemHolder
	{
		ImageView ivPlayer;
		TextView tvTableNotes;
		TextView tvTableState;
	}
	/**
	 * Feeds m_TableList to the grid; count and items are read live from the list, so the grid
	 * reflects table changes after each notifyDataSetChanged issued by m_UpdateTableRunnable.
	 */
	public class TableItemAdapter extends BaseAdapter
	{
		private LayoutInflater mLayoutInflater;
		RoomView mMainActivity;
		
		TableItemAdapter(RoomView context)
		{
			mMainActivity = context;
	        mLayoutInflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return mMainActivity.m_TableList.getTableCount();
		}

		@Override
		public Object getItem(int position) {
			return mMainActivity.m_TableList.getTable(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Uses the view-holder pattern: a new row inflates tableitem and keeps its three views in
		 * a TableItemHolder stored as the tag, and a recycled row reuses them, so each bind only
		 * changes the badge and the two texts.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			{
				View view = null;
				Table item = mMainActivity.m_TableList.getTable(position);
				if (item != null)
				{
					TableItemHolder holder;
					if (convertView == null)
					{
						convertView = mLayoutInflater.inflate(R.layout.tableitem, null);
						holder = new TableItemHolder();
						holder.ivPlayer = (ImageView) convertView.findViewById(R.id.IV_PLAYER);
						holder.tvTableNotes = (TextView) convertView.findViewById(R.id.TV_TABLEINFO);
						holder.tvTableState = (TextView) convertView.findViewById(R.id.TV_TABLESTATE);
						
						convertView.setTag(holder);
					}
					else
					{
						holder = (TableItemHolder) convertView.getTag();
					}
					
					// The badge reads seated chairs over total chairs, for example "3/4", drawn
					// from the 11-cell digit strip whose cell 10 holds the slash.
					holder.ivPlayer.setBackgroundDrawable(
							NumStringToDrawable(item.GetSitChairCount() + "/" + item.getChairCount(), R.drawable.table_usercount, 11));
					// A table without notes shows its 1-based number instead, so table id 0 is
					// labelled "- 1 -".
					if (!item.GetTableNotes().equals(""))
						holder.tvTableNotes.setText(item.GetTableNotes());
					else
						holder.tvTableNotes.setText("- " + String.valueOf(item.GetTableId()+1) + " -");
					
					// Only TS_UNPLAYING reads as idle ("空闲"); any other state is shown as in game.
					holder.tvTableState.setText((item.GetTableState() == CTNT_TableState.TS_UNPLAYING) ? "空闲":"游戏中...");
					
					view = convertView;
				}
				
				return view;
			}
		}
	}
	
	private TableList				m_TableList = null;
	private UserList				m_UserList = null;
	public OwnerTable 				m_OwnerTable = null;
	/**
	 * 65535 in both fields means no sit-down request is waiting for a reply. SitDown and AutoSit
	 * refuse to send another request while either field holds a real id. doSitFailed and the
	 * owner's successful sit reset both fields.
	 */
	private int 					m_nReqTableID = CMD.INVALID_TABLE;		//发送坐下请求到收到结果过程中请求的桌子号
	private int 					m_nReqChairID = CMD.INVALID_CHAIR;		//发送坐下请求到收到结果过程中请求的椅子号

	/**
	 * Game status from the last SUB_GF_OPTION packet; it is handed to the helper when a scene
	 * packet is processed.
	 */
	private int						m_cbGameStatus;
	
	/**
	 * Room genre; gold until onCreate reads cbServerType from the intent. It selects the match or
	 * normal room layout and the score label text.
	 */
	private int						m_nServerType = CMD.GAME_GENRE_GOLD;
	public final int				GetServerType()			{ return m_nServerType; }
	
	/**
	 * Loading animation of the entering layout; started one second after onCreate, stopped when
	 * the game view appears and restarted when the game view is hidden.
	 */
	private AnimationDrawable		m_aniEnterRoom;
	
	/**
	 * Sends a game-level command with no payload. Without a socket the close box is shown instead,
	 * and its OK or cancel leaves the game.
	 */
	public void SendGameEmptyData(int nSubCmdID)
	{
		if (m_RoomSocket == null)
		{
			ShowCloseBox(getString(R.string.msg_network_senderror));
			return;
		}
		m_RoomSocket.sendCmd(CMD_GF.MDM_GF_GAME, nSubCmdID);
	}
	
	/**
	 * Same as SendGameEmptyData, but sends the first nDataSize bytes of cbData as the payload.
	 */
	public void SendGameData(int nSubCmdID, byte[] cbData, int nDataSize)
	{
		if (m_RoomSocket == null)
		{
			ShowCloseBox(getString(R.string.msg_network_senderror));
			return;
		}
		m_RoomSocket.sendData(CMD_GF.MDM_GF_GAME, nSubCmdID, cbData, nDataSize);
	}
	
	public final static int TIME_CLIENT_READY = 500;
	public final static int TIME_GAME_TIMER = 1000; 			//游戏逻辑定时器
	public final static int TIME_UPDATE_TABLE_GRIDVIEW = 1500;	//定时更新房间桌子GridView视图
	/**
	 * Main-thread handler behind SetTimer and KillTimer; the countdown, the client-ready poll and
	 * the table refresh all post here, and onDestroy clears it.
	 */
	public final Handler		m_TimerHandler = new Handler();
	/**
	 * Static, so a single countdown is shared by all instances; it holds the chair, timer id and
	 * seconds left of the one running game timer.
	 */
	private static TimerData		m_TimerData = new TimerData();
	/**
	 * Background java.util.Timer used by SetTimerTask; its tasks run on the timer's own thread,
	 * not the main thread. onDestroy cancels it.
	 */
	Timer				m_Timer = new Timer();
	
	private void SetTimer(Runnable runnable, int nTime)
	{
		if (m_TimerHandler != null)
			m_TimerHandler.postDelayed(runnable, nTime);
	}
	private void KillTimer(Runnable runnable)
	{
		if (m_TimerHandler != null)
			m_TimerHandler.removeCallbacks(runnable);
	}

	/**
	 * Starts or replaces the single game countdown. The first tick comes after one second, or at
	 * once when nElapse is 0. With nElapse 3, ticks report 2, 1 and 0 to native code one second
	 * apart, and the tick that reaches 0 clears the timer.
	 */
	public void SetGameTimer(int wChairID, int nTimerID, int nElapse)
	{
		KillTimer(m_GameTimerRunnable);
		m_TimerData.wChairID = wChairID;
		m_TimerData.nTimerID = nTimerID;
		m_TimerData.nElapse = nElapse;
		if (nElapse == 0)
			SetTimer(m_GameTimerRunnable, 0);
		else
			SetTimer(m_GameTimerRunnable, TIME_GAME_TIMER);
	}
	
	/**
	 * Stops the countdown and resets its data so GetUserTimer reports 0 for every chair
	 * afterwards.
	 */
	public void KillGameTimer(int nTimerID)
	{
		KillTimer(m_GameTimerRunnable);
		m_TimerData.wChairID = CMD.INVALID_CHAIR;
		m_TimerData.nElapse = 0;
		m_TimerData.nTimerID = 0;
	}
	
	/**
	 * Seconds left for a chair, but only when the running countdown belongs to that chair; the
	 * invalid chair and every other chair get 0.
	 */
	public int GetUserTimer(int wChairID)
	{
		return wChairID != CMD.INVALID_CHAIR && wChairID == m_TimerData.wChairID ? m_TimerData.nElapse : 0;
	}
	
	class TimerTaskRunner extends TimerTask
	{
		int m_nIDEvent;
		public TimerTaskRunner(int nIDEvent)
		{
			m_nIDEvent = nIDEvent;
		}
		public void run()
		{
			OnTimer(m_nIDEvent);
		}
	}
	/**
	 * Live TimerTasks by event id, so SetTimerTask can cancel an earlier task with the same id
	 * before scheduling its replacement.
	 */
	HashMap<Integer,TimerTask> m_TimerTaskMap = new HashMap<Integer,TimerTask>();
	
	/**
	 * Schedules a repeating task whose first run and period both equal nElapse milliseconds;
	 * java.util.Timer rejects a period of zero or less, so nElapse must be positive. Calling again
	 * with the same id replaces the old task.
	 */
	public void SetTimerTask(int nIDEvent, int nElapse)
	{
		KillTimerTask(nIDEvent);
		m_TimerTaskMap.put(nIDEvent, new TimerTaskRunner(nIDEvent));
		m_Timer.schedule(m_TimerTaskMap.get(nIDEvent), nElapse, nElapse);
	}
	
	public void KillTimerTask(int nIDEvent)
	{
		if (m_TimerTaskMap.containsKey(nIDEvent))
		{
			TimerTask task = m_TimerTaskMap.get(nIDEvent);
			task.cancel();
			m_TimerTaskMap.remove(nIDEvent);
		}
	}
	
	/**
	 * Called on the Timer thread for each repeating task and forwarded to native code with the
	 * same event id.
	 */
	public void OnTimer(int nIDEvent)
	{
		NativeCaller.OnTimer(nIDEvent);
	}
	
	/**
	 * Polls every 500 ms until the helper reports its client ready, then sends SUB_GF_INFO once
	 * with look-on off, the owner's MD5 password and the phone IMEI. _showGameView starts this
	 * poll when the game view first appears.
	 */
	public final Runnable	m_ClientReadyRunnable = new Runnable()
	{
		public void run() {
			if (m_IGameFrameHelper != null && m_IGameFrameHelper.IsGameClientReady())
			{
				try
				{
					CMD_GF_Info Info = new CMD_GF_Info();
					Info.cbAllowLookon = 0;
					Info.strPass = m_Owner.strMd5Password;
					Info.strComputerID = SystemFunc.GetPhoneIMEI(RoomView.this);
					m_RoomSocket.sendData(CMD_GF.MDM_GF_FRAME, CMD_GF.SUB_GF_INFO, Info.getByteArray());
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				
				// Removing any pending copy of this runnable keeps the info packet from being sent
				// a second time.
				KillTimer(m_ClientReadyRunnable);
			}
			else
				SetTimer(m_ClientReadyRunnable, TIME_CLIENT_READY);
		}
	};
	
	public Handler 				m_GameTimerHandler = new Handler();
	/**
	 * One countdown tick: decrements the seconds left, reports the new value to native code, and
	 * re-posts itself every second until the value reaches 0 or below.
	 */
	public Runnable 			m_GameTimerRunnable = new Runnable()
	{
		public void run() 
		{
			--m_TimerData.nElapse;
			NativeCaller.OnGameTimer(m_TimerData.wChairID, m_TimerData.nTimerID, m_TimerData.nElapse);
			
			//时间用完则停止定时器
			if (m_TimerData.nElapse <= 0)
				KillGameTimer(m_TimerData.wChairID);
			else
				SetTimer(m_GameTimerRunnable, RoomView.TIME_GAME_TIMER);
		}
	};
	
	private String					m_strAppName = "";
	/**
	 * Cleared in onDestroy so close and alert messages that arrive after the activity is gone do
	 * not try to show dialogs.
	 */
	private boolean					m_bShowDialog = true;
	/**
	 * Text for the next dialog; written by the show-box handler cases and read by onCreateDialog
	 * and onPrepareDialog.
	 */
	private String					m_strMessage;
	/**
	 * Dialog ids are offsets from 100: quit is 98, close box 99, alert 88, bank alert 87 and
	 * progress 89.
	 */
	public static final int DIALOG_ID_BASE = 100;
	public static final int DIALOG_ID_QUIT = DIALOG_ID_BASE - 2;
	public static final int DIALOG_ID_CLOSEBOX = DIALOG_ID_BASE - 1;
	public static final int DIALOG_ID_ALERTBOX = DIALOG_ID_BASE - 12;
	public static final int DIALOG_ID_BANK_ALERTBOX = DIALOG_ID_BASE - 13;
	public static final int DIALOG_ID_PROGRESS = DIALOG_ID_BASE - 11;		//进度条
	
	/**
	 * msg.what codes understood by msgHandle; each selects one main-thread action in
	 * handleMessage.
	 */
	public static final int HANDLE_MESSAGE = 100;
	public static final int HANDLE_SHOW_CLOSEBOX = 101;
	public static final int HANDLE_SHOWGAMEVIEW = 102;
	public static final int HANDLE_SHOW_ALERTBOX = 111;
	public static final int HANDLE_SHOW_BANK_ALERTBOX = 112;
	public static final int HANDLE_SHOW_PROGRESS_DIALOG = 108;
	public static final int HANDLE_SHOW_ROOM = 106;
	public static final int HANDLE_SHOW_MATCH_REGISTER_ROOM = 107;
	public static final int HANDLE_LOADRESOURCE_COMPLETE = 109;
	public static final int HANDLE_GAMESENCE = 201;
	public static final int HANDLE_GAMEMESSAGE = 202;
	public static final int HANDLE_UPDATE_BANKMSG = 203;
	public static final int HANDLE_START_ACTIVITY_FORRESULT = 110;
	
	int m_nBatteryPercent = 0;
	public final int GetBatteryPercent()			{ return m_nBatteryPercent; }
	/**
	 * Battery percent from level and scale, clamped to 0..100. Level 45 of scale 100 gives 45;
	 * level 300 of scale 200 gives 150, clamped to 100; a scale of 0 is replaced by -1, so a
	 * positive level gives a negative result that clamps to 0.
	 */
	private final BroadcastReceiver m_BatteryBroad = new BroadcastReceiver()
	{
		public void onReceive(Context context, Intent intent)
		{
			int nLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			int nScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
			m_nBatteryPercent = nLevel * 100 / (nScale==0? -1 : nScale);
			
			if (m_nBatteryPercent < 0)
				m_nBatteryPercent = 0;
			else if (m_nBatteryPercent > 100)
				m_nBatteryPercent = 100;
		}
	};
	
	/**
	 * Shared output array of GetSystemTime; each call overwrites it and returns the same array, so
	 * callers must copy values they want to keep.
	 */
	int[] m_nSystemTime = new int[8];
	/**
	 * Fills year, month, day, day of week, hour, minute, second and millisecond from the current
	 * local time. Calendar months start at 0, hence the +1, so March is stored as 3; day of week
	 * keeps Calendar's numbering, where Sunday is 1.
	 */
	public final int[] GetSystemTime()
	{
		Calendar c = Calendar.getInstance();
		
		m_nSystemTime[0] = c.get(Calendar.YEAR);
		m_nSystemTime[1] = c.get(Calendar.MONTH)+1;
		m_nSystemTime[2] = c.get(Calendar.DATE);
		m_nSystemTime[3] = c.get(Calendar.DAY_OF_WEEK);
		m_nSystemTime[4] = c.get(Calendar.HOUR_OF_DAY);
		m_nSystemTime[5] = c.get(Calendar.MINUTE);
		m_nSystemTime[6] = c.get(Calendar.SECOND);
		m_nSystemTime[7] = c.get(Calendar.MILLISECOND);
		
		return m_nSystemTime;
	}
	
	
	/**
	 * Created with the default Handler constructor while the activity is built on the main thread,
	 * so every case below runs there; socket callbacks and the loading thread send messages here
	 * instead of touching views themselves.
	 */
	public Handler msgHandle = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what)
			{
			// Sent by doLogonFinish when the owner is not already playing; the match room offers
			// only auto-sit and exit, the normal room a full table grid.
			case HANDLE_SHOW_ROOM:
				if (m_nServerType == CMD.GAME_GENRE_MATCH)		//比赛房间
					ShowMatchRoom();
				else
					ShowNormalRoom();
				break;
			case HANDLE_SHOW_MATCH_REGISTER_ROOM:
				ShowMatchRegisterRoom();
				break;
			case HANDLE_MESSAGE:
				{
					TextView tvShowText_ = (TextView)findViewById(R.id.showtext);
				    if (tvShowText_ != null)
				    	tvShowText_.setText((String)msg.obj);
				}
				break;
			case HANDLE_SHOW_CLOSEBOX:
				m_strMessage = (String)msg.obj;
				if (m_bShowDialog)
					showDialog(DIALOG_ID_CLOSEBOX);
				break;
			case HANDLE_SHOW_ALERTBOX:
				m_strMessage = (String)msg.obj;
				if (m_bShowDialog)
					showDialog(DIALOG_ID_ALERTBOX);
				break;
			case HANDLE_SHOW_BANK_ALERTBOX:
				m_strMessage = (String)msg.obj;
				if (m_bShowDialog)
					showDialog(DIALOG_ID_BANK_ALERTBOX);
				break;
			// cbArrangeStatus 0 means a seat is being arranged and opens the progress dialog; any
			// other value closes it.
			case HANDLE_SHOW_PROGRESS_DIALOG:
				{
					CMD_GF_MatchArrange	MatchArrange = (CMD_GF_MatchArrange)msg.obj;
					if (MatchArrange.cbArrangeStatus == 0)
					{
						m_strMessage = "正在为您分配座位，请稍候...";
						showDialog(DIALOG_ID_PROGRESS);
					}
					else
						dismissDialog(DIALOG_ID_PROGRESS);
				}
				break;
			// Posted by GameLoadResourceThread after LoadResource, so the socket is created only
			// once resources are loaded.
			case HANDLE_LOADRESOURCE_COMPLETE:
				init();
				break;
			case HANDLE_START_ACTIVITY_FORRESULT:
				{
					// msg.obj must hold the activity class and arg1 the request code; the result
					// returns through onActivityResult to the helper.
					Intent intent_ = new Intent(RoomView.this, (Class<?>)msg.obj);
					startActivityForResult(intent_, msg.arg1);
				}
				break;
			case HANDLE_SHOWGAMEVIEW:
				_showGameView(msg.arg1 == 0 ? false : true);
				break;
			// The helper receives m_cbGameStatus as it stands when the message is handled; a false
			// result from the helper leaves the room.
			case HANDLE_GAMESENCE:
				{
					byte[] buffer = (byte[])(msg.obj);
					int nLen = msg.arg2;
					
					try
					{
						if (!m_IGameFrameHelper.OnGameSceneMessage(m_cbGameStatus, true, buffer, nLen))
							leaveGame();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				break;
			// arg1 carries the sub command and arg2 the payload size of a copied MDM_GF_GAME
			// packet; a false result from the helper leaves the room.
			case HANDLE_GAMEMESSAGE:
				{
					byte[] Buffer = (byte[])(msg.obj);
					int nSubCmdID = msg.arg1;
					int nDataSize = msg.arg2;
					
					try
					{
						if (!m_IGameFrameHelper.OnGameMessage(nSubCmdID, Buffer, nDataSize))
							leaveGame();
					}
					catch (Exception e) 
					{
						e.printStackTrace();
					}
				}
				break;
			case HANDLE_UPDATE_BANKMSG:
				GameBank.UpdateView();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Runs before every showing of a managed dialog, so the reused progress and alert dialogs pick
	 * up the latest m_strMessage rather than the text they were created with.
	 */
	protected void onPrepareDialog(int id,Dialog dialog)
	{
		switch (id)
		{
		case DIALOG_ID_PROGRESS:
			if (dialog != null)
				((ProgressDialog)dialog).setMessage(m_strMessage);
			break;
		case DIALOG_ID_ALERTBOX:
			if (dialog != null)
				((AlertDialog)dialog).setMessage(m_strMessage);
			break;
		case DIALOG_ID_BANK_ALERTBOX:
			if (dialog != null)
				((AlertDialog)dialog).setMessage(m_strMessage);
			break;
		default:
			break;
		}
	}

	/**
	 * The helper gets first chance to build a dialog for any id; only when it returns null are the
	 * room's own dialogs built. Android caches the created dialog per id, and onPrepareDialog
	 * refreshes the text on later showings.
	 */
	protected Dialog onCreateDialog(int id)
	{
		Dialog result = null;
		if (m_IGameFrameHelper != null)
		{
			result = m_IGameFrameHelper.onCreateDialog(id);
			if (result != null)
				return result;
		}
		// Both OK and cancelling the close box call leaveGame, so showing a close box ends the
		// room session once the user dismisses it.
		if (id == DIALOG_ID_CLOSEBOX)
		{
			AlertDialog alertDialog = new AlertDialog.Builder(this).
					setTitle(m_strAppName).
					setMessage(m_strMessage).
					setPositiveButton("确定", 
							new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int whichButton)
								{
									leaveGame();
								}
							}
					).create();
			result = alertDialog;
			
			alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				public void onCancel(DialogInterface dialog)
				{
					leaveGame();
				}
			});
		} else if (id == DIALOG_ID_ALERTBOX)
		{
			result = new AlertDialog.Builder(this).setTitle(m_strAppName).setMessage(m_strMessage).
					setPositiveButton("确定", 
							new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int whichButton)
								{
								}
							}
							).create();
		} else if (id == DIALOG_ID_BANK_ALERTBOX)
		{
			// The bank screen shows this alert itself, so result stays null for this id.
			GameBank.GetInstance().ShowAlertDialog(m_strAppName, m_strMessage);

		} else if (id == DIALOG_ID_QUIT)
		{
			// Quit confirmation: OK leaves the game and finishes the activity, cancel only closes
			// the dialog.
			result = new AlertDialog.Builder(this).setTitle(m_strAppName).setMessage("确定退出游戏？").
					setPositiveButton("确定", 
							new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int whichButton)
								{
									leaveGame();
									finish();
								}
							}
							).setNegativeButton("取消", 
									new DialogInterface.OnClickListener()
									{
										@Override
										public void onClick(DialogInterface arg0, int arg1) {
										}
									}).create();
		} else if (id == DIALOG_ID_PROGRESS)
		{
			// Indeterminate and cancellable; the button cancels the dialog, and any cancel, by
			// button or back key, leaves the game.
			ProgressDialog progressDialog = new ProgressDialog(this);
			result = progressDialog;
			progressDialog.setMessage(m_strMessage);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			progressDialog.setButton("取消",
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{
							dialog.cancel();
						}
					}
					);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				public void onCancel(DialogInterface dialog)
				{
					leaveGame();
				}
			});
		}
		return result;
	}
	
	/**
	 * Marks the bank as showing so eject messages are routed to the bank alert, gives GameBank a
	 * reference to this room, then opens it.
	 */
	public void OnClickBank()
	{
		SetShowingBank(true);
		GameBank.mRoomView = this;
		Intent intent = new Intent(this, GameBank.class);
		startActivity(intent);
	}
	
	private boolean					m_bShowingBank = false;
	public boolean IsShowingBank()
	{
		return m_bShowingBank;
	}
	public void SetShowingBank(boolean bShowingBank)
	{
		m_bShowingBank = bShowingBank;
	}
	
	/**
	 * Requests a specific chair. A toast refuses while an earlier request is unanswered or while
	 * the owner is playing; otherwise the ids are recorded as the pending request and sent with no
	 * table password.
	 */
	public void SitDown(int wTableID, int wChairID)
	{
		if (m_nReqTableID == CMD.INVALID_TABLE && m_nReqChairID == CMD.INVALID_CHAIR)
		{
			if (m_Owner.cbUserStatus == CTNT_UserStatus.US_PLAY)
				Toast.makeText(getApplicationContext(), R.string.toast_sitdown_gameing, Toast.LENGTH_SHORT).show();
			else if (m_TableList != null)
			{
				m_nReqTableID = wTableID;
				m_nReqChairID = wChairID;
				sendUserSitDown(m_nReqTableID, m_nReqChairID, null);
			}
		} else
		{
			Toast.makeText(getApplicationContext(), R.string.toast_sitdown_unresponse, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Same guards as SitDown, then scans tables from index 0, skipping missing and locked ones,
	 * and requests the first free chair found, using the list index as the table id. When no table
	 * has a free chair a toast says so.
	 */
	public void AutoSit()
	{
		if (m_nReqTableID == CMD.INVALID_TABLE && m_nReqChairID == CMD.INVALID_CHAIR)
		{
			if (m_Owner.cbUserStatus == CTNT_UserStatus.US_PLAY)
				Toast.makeText(getApplicationContext(), R.string.toast_sitdown_gameing, Toast.LENGTH_SHORT).show();
			else if (m_TableList != null)
			{
				//从第一个桌子开始搜索空位置（空桌子或不完全空桌子)
				for (int i=0; i<m_TableList.getTableCount(); ++i)
				{
					Table table = m_TableList.getTable(i);
					if (table == null)
						continue;
					
					if (!table.IsTableLocked())
					{
						int nFreeChairID = table.findFreeChair();
						if (nFreeChairID != -1)
						{
							m_nReqTableID = i;
							m_nReqChairID = nFreeChairID;
							sendUserSitDown(m_nReqTableID, m_nReqChairID, null);
							return;
						}
					}
				}
				
				//没找到合适的坐下位置
				Toast.makeText(getApplicationContext(), R.string.toast_sitdown_nofittable, Toast.LENGTH_SHORT).show();
			}
		} else
		{
			Toast.makeText(getApplicationContext(), R.string.toast_sitdown_unresponse, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Same guards and scan as AutoSit, but the request carries the invalid table and chair ids,
	 * leaving the seat to the server; the scan only checks that a free chair exists somewhere.
	 */
	public void MatchAutoSit()
	{
		if (m_nReqTableID == CMD.INVALID_TABLE && m_nReqChairID == CMD.INVALID_CHAIR)
		{
			if (m_Owner.cbUserStatus == CTNT_UserStatus.US_PLAY)
				Toast.makeText(getApplicationContext(), R.string.toast_sitdown_gameing, Toast.LENGTH_SHORT).show();
			else if (m_TableList != null)
			{
				//从第一个桌子开始搜索空位置（空桌子或不完全空桌子)
				for (int i=0; i<m_TableList.getTableCount(); ++i)
				{
					Table table = m_TableList.getTable(i);
					if (table == null)
						continue;
					
					if (!table.IsTableLocked())
					{
						int nFreeChairID = table.findFreeChair();
						if (nFreeChairID != -1)
						{
							m_nReqTableID = CMD.INVALID_TABLE;
							m_nReqChairID = CMD.INVALID_CHAIR;
							sendUserSitDown(m_nReqTableID, m_nReqChairID, null);
							return;
						}
					}
				}
				
				//没找到合适的坐下位置
				Toast.makeText(getApplicationContext(), R.string.toast_sitdown_nofittable, Toast.LENGTH_SHORT).show();
			}
		} else
		{
			Toast.makeText(getApplicationContext(), R.string.toast_sitdown_unresponse, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Cleared while the grid flings or is dragged and set again when it is idle, so the periodic
	 * refresh does not rebuild rows mid-scroll.
	 */
	public boolean					m_bUpdateTableGridView = true;
	/**
	 * Re-posts itself every 1.5 s while the grid exists and notifies the adapter only when
	 * refreshing is allowed; exitRoom removes it.
	 */
	public Runnable				m_UpdateTableRunnable = new Runnable()
	{
		public void run() {
			if (m_TableGridView != null)
			{
				if (m_bUpdateTableGridView)
					m_TableItemAdapter.notifyDataSetChanged();
				SetTimer(m_UpdateTableRunnable, TIME_UPDATE_TABLE_GRIDVIEW);
			}
		}
	};
	
	/**
	 * Builds the table-grid room: scroll listener, item click handler, adapter, periodic refresh,
	 * owner name and score, genre score label, room name, and the auto-sit, bank and exit buttons.
	 */
	public void ShowNormalRoom()
	{
		setContentView(R.layout.roomview_entered);
		
		m_TableGridView = (GridView)findViewById(R.id.GV_TABLE);
		m_TableGridView.setAlwaysDrawnWithCacheEnabled(true);
		m_TableGridView.setDrawingCacheEnabled(true);
		m_TableGridView.setScrollingCacheEnabled(true);
		m_TableGridView.setOnScrollListener(new OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view,
					int nScrollState)
			{
				switch (nScrollState)
				{
				case OnScrollListener.SCROLL_STATE_FLING:
					m_bUpdateTableGridView = false;
					break;
				case OnScrollListener.SCROLL_STATE_IDLE:
					m_bUpdateTableGridView = true;
					break;
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					m_bUpdateTableGridView = false;
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount)
			{
			}
			
		});
		m_TableGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(android.widget.AdapterView<?> parent,
					View view, int position, long id)
			{
				// A click on a table in play or a locked table only shows a toast; otherwise its
				// first free chair goes to SitDown, which still applies its own pending-request
				// and playing checks.
				Table table = m_TableList.getTable(position);
				if (table.GetTableState() == CTNT_TableState.TS_PLAYING)				//游戏中
					Toast.makeText(getApplicationContext(), R.string.toast_sitdown_playing, Toast.LENGTH_SHORT).show();
				else if (table.IsTableLocked())
					Toast.makeText(getApplicationContext(), R.string.toast_sitdown_tableislocked, Toast.LENGTH_SHORT).show();
				else
				{
					int nChairID = table.findFreeChair();
					if (nChairID != -1)
					{
						//表示有空位置
						SitDown(table.GetTableId(), nChairID);
					} else
					{
						//已经满了
						Toast.makeText(getApplicationContext(), R.string.toast_sitdown_nofreechair, Toast.LENGTH_SHORT).show();
					}
				}				
			}
			
		});
		m_TableItemAdapter = new TableItemAdapter(this);
		m_TableGridView.setAdapter(m_TableItemAdapter);
		m_TableItemAdapter.notifyDataSetChanged();
		SetTimer(m_UpdateTableRunnable, TIME_UPDATE_TABLE_GRIDVIEW);
		
		if (m_Owner != null)
		{
			TextView tvAccounts = (TextView)findViewById(R.id.TV_NICKNAME);
			tvAccounts.setText(m_Owner.szName);	
			tvAccounts.requestFocus();
			TextView tvGold = (TextView)findViewById(R.id.TV_GOLD);
			tvGold.setText(m_Owner.lScore+"");
		}
		TextView title = (TextView)findViewById(R.id.TV_ROOMNAME);
		// Score label by room genre; a genre outside these four gets null from the SparseArray.
		SparseArray<String> aryScoreTag = new SparseArray<String>(4);
		aryScoreTag.put(CMD.GAME_GENRE_EDUCATE, "练习积分：");
		aryScoreTag.put(CMD.GAME_GENRE_GOLD, "金币：");
		aryScoreTag.put(CMD.GAME_GENRE_MATCH, "赛币：");
		aryScoreTag.put(CMD.GAME_GENRE_SCORE, "积分：");
		TextView tvScoreTag = (TextView)findViewById(R.id.TV_SCORETAG);
		tvScoreTag.setText(aryScoreTag.get(m_nServerType));

		Button	enter = (Button)findViewById(R.id.BT_AUTOSIT);
		Button 	btnBank = (Button)findViewById(R.id.BT_BANK);
		Button 	btnExitRoom = (Button)findViewById(R.id.BT_EXITROOM);
		
		title.setText(m_GameRoomInfo.roomName);

		btnBank.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				OnClickBank();
			}
		});
		
		enter.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				AutoSit();
			}
		});
		
		btnExitRoom.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				leaveGame();
			}
		});
	}
	
	/**
	 * Match lobby: owner name and score, genre label, room name, and buttons that call
	 * MatchAutoSit or leave.
	 */
	public void ShowMatchRoom()
	{
		setContentView(R.layout.roomview_match);
		if (m_Owner != null)
		{
			TextView tvAccounts = (TextView)findViewById(R.id.TV_MATCH_NICKNAME);
			tvAccounts.setText(m_Owner.szName);	
			tvAccounts.requestFocus();
			TextView tvGold = (TextView)findViewById(R.id.TV_MATCH_GOLD);
			tvGold.setText(m_Owner.lScore+"");
		}
		TextView title = (TextView)findViewById(R.id.TV_MATCH_ROOMNAME);
		SparseArray<String> aryScoreTag = new SparseArray<String>(4);
		aryScoreTag.put(CMD.GAME_GENRE_EDUCATE, "练习积分：");
		aryScoreTag.put(CMD.GAME_GENRE_GOLD, "金币：");
		aryScoreTag.put(CMD.GAME_GENRE_MATCH, "赛币：");
		aryScoreTag.put(CMD.GAME_GENRE_SCORE, "积分：");
		TextView tvScoreTag = (TextView)findViewById(R.id.TV_MATCH_SCORETAG);
		tvScoreTag.setText(aryScoreTag.get(m_nServerType));

		title.setText(m_GameRoomInfo.roomName);

		Button	enter = (Button)findViewById(R.id.BT_MATCH_AUTOSIT);
		Button 	btnExitRoom = (Button)findViewById(R.id.BT_MATCH_EXITROOM);
		
		enter.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				MatchAutoSit();
			}
		});
		
		btnExitRoom.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				leaveGame();
			}
		});
	}
	
	/**
	 * Registration page shown when the server sends a match request. The WebView runs JavaScript
	 * and loads a URL formatted from the user id, an MD5 of the key string plus user id plus
	 * password hash, the kind id and the server id. The enter button sends the login again over
	 * the open socket.
	 */
	public void ShowMatchRegisterRoom()
	{
		setContentView(R.layout.roomview_matchregister);
		WebView wvMatchRegister = (WebView)findViewById(R.id.WV_MATCHREGISTER_REGISTER);
		if (wvMatchRegister != null)
		{
			wvMatchRegister.getSettings().setJavaScriptEnabled(true);
			String strUrl = getString(R.string.url_match_register, m_Owner.dwUserID, 
					MD5.StrToHash(getString(R.string.key_url) + m_Owner.dwUserID + m_Owner.strMd5Password), m_nKindID, m_nServerID);
			wvMatchRegister.loadUrl(strUrl);
		}
		Button btnEnterRoom = (Button)findViewById(R.id.BT_MATCHREGISTER_ENTERROOM);
		if (btnEnterRoom != null)
		{
			btnEnterRoom.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (m_RoomSocket != null)
					{
						User user = GamePlazaX.getGamePlaza().getUserInfo();
						if (user != null)
						{
							sendLogin(user.dwUserID, user.strMd5Password);
							setStrWaiting("发送验证信息...");
						}
					}
				}
			});
		}
		Button btnBack = (Button)findViewById(R.id.BT_MATCHREGISTER_EXITROOM);
		if (btnBack != null)
		{
			btnBack.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					leaveGame();
				}
			});
		}
		TextView tvRoomName = (TextView)findViewById(R.id.TV_MATCHREGISTER_ROOMNAME);
		if (tvRoomName != null)
			tvRoomName.setText(m_GameRoomInfo.roomName);
	}

	/**
	 * Renders a string of digits and slashes from a sprite strip cut into nSpilitCount equal
	 * cells: digit n comes from cell n and the slash from cell 10, while other characters leave a
	 * blank cell. With a 220-pixel strip and 11 cells each cell is 20 wide, so "3/4" becomes a
	 * 60-pixel image built from cells 3, 10 and 4.
	 */
	public Drawable NumStringToDrawable(String strNum, int nResID, int nSpilitCount)
	{
		Bitmap bmpSrc = BitmapFactory.decodeResource(this.getResources(), nResID);
		int nItemWidth = bmpSrc.getWidth() / nSpilitCount;
		int nItemHeight = bmpSrc.getHeight();
		
		int imgWidth = strNum.length() * nItemWidth ;
	    Bitmap bmp = Bitmap.createBitmap(imgWidth, bmpSrc.getHeight(), Bitmap.Config.ARGB_8888);  
	    Canvas canvas = new Canvas(bmp);  
	    int xpos = 0;
	    for (int i=0; i<strNum.length(); ++i) 
	    {
	    	String s = strNum.substring(i, i+1);
	    	if (Character.isDigit(strNum.charAt(i)))
	    	{
	    		int nIndex = Integer.valueOf(s);
	    	    canvas.drawBitmap(bmpSrc, new Rect(nIndex*nItemWidth,0,(nIndex+1)*nItemWidth,nItemHeight), new Rect(xpos,0,nItemWidth+xpos,nItemHeight), null);
		    } else if (s.equals("/"))
		    {
		    	canvas.drawBitmap(bmpSrc, new Rect(10*nItemWidth,0,11*nItemWidth,nItemHeight), new Rect(xpos,0,nItemWidth+xpos,nItemHeight), null);
		    }
	    	
	    	xpos += nItemWidth;
		}
		return new BitmapDrawable(bmp);
	}
	       
	/**
	 * Tells the server the owner is ready through the frame command; does nothing without a
	 * socket.
	 */
	public void SendUserReady()
	{
		if (m_RoomSocket != null)
		{
			m_RoomSocket.sendCmd(CMD_GF.MDM_GF_FRAME, CMD_GF.SUB_GF_USER_READY);
		}
	}

	/**
	 * The show-box methods and setStrWaiting only post to msgHandle, so they can be called from
	 * any thread.
	 */
	public void ShowCloseBox(String msgstr)
	{
		Message msg = new Message();
		msg.what = HANDLE_SHOW_CLOSEBOX;
		msg.obj = msgstr;
		msgHandle.sendMessage(msg);
	}
	
	public void ShowAlertBox(String msgstr)
	{
		Message msg = new Message();
		msg.what = HANDLE_SHOW_ALERTBOX;
		msg.obj = msgstr;
		msgHandle.sendMessage(msg);
	}
	
	public void ShowBankAlertBox(String msgstr)
	{
		Message msg = new Message();
		msg.what = HANDLE_SHOW_BANK_ALERTBOX;
		msg.obj = msgstr;
		msgHandle.sendMessage(msg);
	}
	
	/**
	 * Updates the waiting text of the entering layout; the handler skips it when that text view is
	 * not on screen.
	 */
	public void setStrWaiting(String strWaiting)
	{
		Message msg = new Message();
		msg.what = HANDLE_MESSAGE;
		msg.obj = strWaiting;
		msgHandle.sendMessage(msg);
	}

	public ClientSocket 			m_RoomSocket = null;

	public User 					m_Owner = null;
	public User GetOwner()
	{
		return m_Owner;
	}

	public GameInfo 				m_GameInfo = null;
	public long						m_nKindID;
	public long						m_nServerID;
	public int						m_nGamePlayer;
	
	/**
	 * Static room address and name, set by startGameServer before the activity starts and read by
	 * init and by the room layouts.
	 */
	private static GameRoomInfo m_GameRoomInfo;
	/**
	 * Entry point: copies the server entry into m_GameRoomInfo, then starts RoomView with the game
	 * class name, server type, kind id and server id as intent extras.
	 */
	public static void startGameServer(Context context, TAG_GP_GameServer gameServer, String gameviewclass)
	{
		m_GameRoomInfo = new GameRoomInfo();
		m_GameRoomInfo.dwMaxCount = gameServer.wLimtCount;
		m_GameRoomInfo.dwOnLineCount = gameServer.dwOnLineCount;
		m_GameRoomInfo.roomName = gameServer.szServerName;
		m_GameRoomInfo.serverAddr = gameServer.dwServerAddr;
		m_GameRoomInfo.wServerID = gameServer.wServerID;
		m_GameRoomInfo.wServerPort = gameServer.wServerPort;
		
		Intent intent = new Intent(context, RoomView.class);
		intent.putExtra("classname", gameviewclass);
		intent.putExtra("isMatch", gameServer.wServerType == CMD.GAME_GENRE_MATCH);
		intent.putExtra("cbServerType", gameServer.wServerType);
		intent.putExtra("KindID", gameServer.wKindID);
		intent.putExtra("ServerID", gameServer.wServerID);
		context.startActivity(intent);
	}

	public int GetGameGenre()
	{
		return m_nServerType;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Startup order: static instance, window flags and intent extras, battery receiver, helper
		// by reflection, entering layout, delayed animation, then resource loading on a new thread
		// whose completion triggers init.
		m_RoomView = this;
		m_bShowDialog = true;

		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature must come before the first setContentView, which happens further
		// down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		m_nServerType = getIntent().getIntExtra("cbServerType", CMD.GAME_GENRE_GOLD);
		m_nKindID = getIntent().getIntExtra("KindID", 0);
		m_nServerID = getIntent().getIntExtra("ServerID", 0);
		
		m_strAppName = getString(R.string.app_name);

		registerReceiver(m_BatteryBroad, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		
		//保持屏幕不灭锁
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		{
			try
			{
				String gameviewclass = getIntent().getStringExtra("classname");
				Class<?> clazz = Class.forName(gameviewclass);
				Constructor<?>[] constructors = clazz.getConstructors();
				try
				{
					// The first constructor that getConstructors returns must take this activity;
					// any failure is only printed and leaves m_IGameFrameHelper null.
					m_IGameFrameHelper = (IGameFrameHelper)constructors[0].newInstance(this);
				}
				catch (IllegalArgumentException e)
				{
					e.printStackTrace();
				}
				catch (InvocationTargetException e)
				{
					e.printStackTrace();
				}
			}
			catch (IllegalAccessException e)
			{
				e.printStackTrace();
			}
			catch (InstantiationException e)
			{
				e.printStackTrace();
			}
			catch (ClassNotFoundException e)
			{
				e.printStackTrace();
			}
		}
		
		// Without a helper the close box appears, and leaving follows when the user dismisses it.
		if (m_IGameFrameHelper == null)
			ShowCloseBox("m_gameFrame == null");
		
		setContentView(R.layout.roomview_entering);
		(new Handler()).postDelayed(new Runnable(){
			public void run()
			{
				ImageView iv = (ImageView)findViewById(R.id.loadingimg);
				if (iv != null)
				{
					m_aniEnterRoom = (AnimationDrawable)iv.getBackground();
					if (m_aniEnterRoom != null)
						m_aniEnterRoom.start();
				}
			}
		}, 1000);
	
		setStrWaiting("加载资源...");

		{
			GameLoadResourceThread loadResourceThread = new GameLoadResourceThread();
			loadResourceThread.roomView = this;
			new Thread(loadResourceThread).start();
		}
	}
	
	/**
	 * Runs the helper's LoadResource off the main thread, then hands control back through
	 * msgHandle.
	 */
	class GameLoadResourceThread implements Runnable
	{
		public RoomView roomView = null;
		public void run()
		{
			if (roomView != null && roomView.m_IGameFrameHelper != null)
				roomView.m_IGameFrameHelper.LoadResource();
			// The completion message is sent even when roomView or its frame is null, so init still runs.
			msgHandle.sendEmptyMessage(HANDLE_LOADRESOURCE_COMPLETE);
		}
	}

	@Override
	protected void onDestroy()
	{
		m_bShowDialog = false;
		// Cancelling m_Timer stops every repeating task for good; java.util.Timer cannot schedule
		// again after cancel.
		unregisterReceiver(m_BatteryBroad);
		m_Timer.cancel();
		m_TimerHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Runs once per activity because of the null-socket check: creates the socket with this
	 * activity as connect, read and close sink, fresh user and table lists, takes the owner from
	 * the plaza, and connects to the stored address and port, after which onSocketConnect
	 * continues the flow.
	 */
	public void init()
	{
		if (m_RoomSocket == null)
		{
			m_RoomSocket = new ClientSocket();
			m_RoomSocket.setConnectSink(this);
			m_RoomSocket.addReadSink(this);
			m_RoomSocket.setCloseSink(this);

			m_UserList = new UserList();
			m_Owner = GamePlazaX.getGamePlaza().getUserInfo();
			m_TableList = new TableList();
			m_OwnerTable = new OwnerTable();

			m_RoomSocket.connect(StringUtils.longToIpStr(m_GameRoomInfo.serverAddr), m_GameRoomInfo.wServerPort);
			setStrWaiting("正在连接服务器...");
		}
	}

	public void draw(Canvas g)
	{
	}

	//处理网络数据包
	public boolean onSocketRead(IClientSocket clientSocket, int nMainCmdID, int nSubCmdID, byte[] buffer, int nDataSize)
	{

		// Dispatches each packet by main command, then by sub command. Parse errors are printed
		// and return false; commands not handled here return true. Handlers that change views do
		// so through msgHandle.
		switch (nMainCmdID)
		{
		case CMD_GR.MDM_GR_LOGON:
			switch (nSubCmdID)
			{
			case CMD_GR.SUB_GR_LOGON_ERROR:	//登录失败
				try
				{
					return OnSocketLogonError(buffer, nDataSize);
				} catch (Exception e)
				{
					e.printStackTrace();
					return false;
				}
			case CMD_GR.SUB_GR_LOGON_FINISH:	//登录完成
				try
				{
					return doLogonFinish();
				} catch (Exception e)
				{
					e.printStackTrace();
					return false;
				}
			default:
				return true;
			}
		case CMD_GR.MDM_GR_USER:
			try
			{
				switch (nSubCmdID)
				{
				case CMD_GR.SUB_GR_USER_COME:	// 用户进入
					{
						CMD_GR_UserCome uc = new CMD_GR_UserCome();
						uc.readData(new ByteArrayInputStream(buffer, 0, nDataSize));
						return doUserCome(uc);
					}
				case CMD_GR.SUB_GR_USER_STATUS:	// 用户状态
					{
						CMD_GR_UserStatus us = new CMD_GR_UserStatus();
						us.readData(new ByteArrayInputStream(buffer, 0, nDataSize));
						return doUserStatus(us);
					}
				case CMD_GR.SUB_GR_USER_SCORE:
					{
						// Score updates before the owner exists are ignored. For the owner the
						// cached scores change and the bank view refreshes on the main thread; the
						// list's copy of that user is updated separately below.
						if (m_Owner == null)
							return true;
						
						CMD_GR_UserScore uscore = new CMD_GR_UserScore();
						uscore.readData(new ByteArrayInputStream(buffer, 0, nDataSize));
						
						if (uscore.dwUserID == m_Owner.dwUserID)
						{
							m_Owner.lLoveliness = uscore.lLoveliness;
							m_Owner.lGameGold = uscore.UserScore.lGameGold;
							m_Owner.lInsureScore = uscore.UserScore.lInsureScore;
							m_Owner.lScore = uscore.UserScore.lScore;
							Message msg = new Message();
							msg.what = HANDLE_UPDATE_BANKMSG;
							msgHandle.sendMessage(msg);
						}
						
						User user = m_UserList.findUser(uscore.dwUserID);
						if (user != null)
						{
							user.lLoveliness = uscore.lLoveliness;
							user.lGameGold = uscore.UserScore.lGameGold;
							user.lInsureScore = uscore.UserScore.lInsureScore;
							user.lScore = uscore.UserScore.lScore;
						}
						
						return true;
					}
				case CMD_GR.SUB_GR_SIT_FAILED:		// 坐下失败
					{
						CMD_GR_SitFailed sf = new CMD_GR_SitFailed();
						sf.readData(new ByteArrayInputStream(buffer, 0, nDataSize));
						return doSitFailed(sf);
					}
				case CMD_GR.SUB_GR_USER_QUEUE_NOTIFY:
					{
						CMD_GR_QueueNotify qn = new CMD_GR_QueueNotify();
						qn.readData(new ByteArrayInputStream(buffer, 0, nDataSize));
						return doQueueNotify(qn);
					}
				case CMD_GR.SUB_GR_QUEUE_FAILED:	// 排队失败
					{
						CMD_GR_QueueFailed qf = new CMD_GR_QueueFailed();
						qf.readData(new ByteArrayInputStream(buffer, 0, nDataSize));
						return doQueueFailed(qf);
					}
				case CMD_GR.SUB_GR_USER_MATCH_SCORE:
					{
						CMD_GR_MatchUserScore mus = new CMD_GR_MatchUserScore();
						mus.readData(new ByteArrayInputStream(buffer, 0, nDataSize));
						return doUserMatchScore(mus);
					}
				default:
					return true;
				}
			} catch (Exception e)
			{
				e.printStackTrace();
				return false;
			}
		case CMD_GR.MDM_GR_INFO:
			try
			{
				switch (nSubCmdID)
				{
				case CMD_GR.SUB_GR_SERVER_INFO:		// 房间信息
					{
						CMD_GR_ServerInfo si = new CMD_GR_ServerInfo();
						si.readData(new ByteArrayInputStream(buffer, 0, nDataSize));
						return doServerInfo(si);
					}
				default:
					return true;
				}
			} catch (Exception e)
			{
				e.printStackTrace();
				return false;
			}
		case CMD_GR.MDM_GR_STATUS:
			try
			{
				switch (nSubCmdID)
				{
				case CMD_GR.SUB_GR_TABLE_INFO:		// 桌子信息
					{
						CMD_GR_TableInfo ti = new CMD_GR_TableInfo();
						ti.readData(new ByteArrayInputStream(buffer, 0, nDataSize));
						return doTableInfo(ti);
					}
				case CMD_GR.SUB_GR_TABLE_STATUS:		// 桌子状态
					{
						CMD_GR_TableStatus ts = new CMD_GR_TableStatus();
						ts.readData(new ByteArrayInputStream(buffer, 0, nDataSize));
						return doTableStatus(ts);
					}
				case CMD_GR.SUB_GR_TABLE_NOTE:	//桌子备注
					return OnSocketTableNote(buffer, nDataSize);
				default:
					return true;
				}
			} catch (Exception e)
			{
				e.printStackTrace();
				return false;
			}
		case CMD_GR.MDM_GR_SYSTEM:
			try
			{
				switch (nSubCmdID)
				{
				case CMD_GR.SUB_GR_MESSAGE:	// 系统消息
					{
						CMD_GR_Message msg = new CMD_GR_Message();
						msg.readData(new ByteArrayInputStream(buffer, 0, nDataSize));
						return doMessage(msg);
					}
				default:
					return true;
				}
			} catch (Exception e)
			{
				e.printStackTrace();
				return false;
			}
		case CMD_GR.MDM_GR_MATCH:
			try 
			{
				switch (nSubCmdID)
				{
				case CMD_GR.SUB_GR_MATCH_REQUEST:
					return OnMatchRequestRegister();
				default:
					return true;
				}
			} catch (Exception e)
			{
				e.printStackTrace();
				return false;
			}
		case CMD_GF.MDM_GF_GAME:
			try
			{
				// Game packets are passed on only when a helper exists; the buffer is copied so
				// the handler, which runs later on the main thread, does not read the caller's
				// array.
				if (m_IGameFrameHelper != null)
				{
					Message msg = new Message();
					msg.what = HANDLE_GAMEMESSAGE;
					byte[] copy = new byte[buffer.length];
					Memory.copyMemory(buffer, 0, copy, 0, buffer.length);
					msg.obj = copy;
					msg.arg1 = nSubCmdID;
					msg.arg2 = nDataSize;
					msgHandle.sendMessage(msg);
				}
				return true;
			} catch (Exception e)
			{
				e.printStackTrace();
				return false;
			}
		case CMD_GF.MDM_GF_FRAME:
			try
			{
				switch (nSubCmdID)
				{
				case CMD_GF.SUB_GF_READY:
					{
						// Answers the server's ready query with a user-ready command carrying a
						// one-byte zero payload.
						byte[] emptyBuffer = new byte[1];
						m_RoomSocket.sendData(CMD_GF.MDM_GF_FRAME, CMD_GF.SUB_GF_USER_READY, emptyBuffer, 1);
					}
					return true;
				case CMD_GF.SUB_GF_OPTION:	// 游戏状态
					{
						CMD_GF_Option go = new CMD_GF_Option();
						go.readData(new ByteArrayInputStream(buffer, 0, nDataSize));
						m_cbGameStatus = go.cbGameStatus;
					}
					return true;
				case CMD_GF.SUB_GF_SCENE:
					{
						Message msg = new Message();
						msg.what = HANDLE_GAMESENCE;
						byte[] copy = new byte[buffer.length];
						Memory.copyMemory(buffer, 0, copy, 0, buffer.length);
						msg.obj = copy;
						msg.arg1 = m_cbGameStatus;
						msg.arg2 = nDataSize;
						msgHandle.sendMessage(msg);
					}
					return true;
				case CMD_GF.SUB_GF_USER_CHAT:
					// Chat goes to the helper directly on the calling thread, not through
					// msgHandle.
					return m_IGameFrameHelper.OnUserChatMessage(nSubCmdID, buffer, nDataSize);
				case CMD_GF.SUB_GF_MESSAGE:
					// With no helper, only close-room or line-break system messages are shown, as
					// a close box; the rest are dropped.
					if (m_IGameFrameHelper == null)
					{
						CMD_GF_Message msg = new CMD_GF_Message();
						msg.readData(new ByteArrayInputStream(buffer, 0, nDataSize));
						if ((msg.wMessageType & CMD_GR.SMT_CLOSE_ROOM) != 0 ||
								(msg.wMessageType & CMD_GR.SMT_INTERMIT_LINE) != 0)
							ShowCloseBox(msg.szContent);
						return true;
					}
					return m_IGameFrameHelper.OnSystemMessage(nSubCmdID, buffer, nDataSize);
				case CMD_GF.SUB_GF_MATCH_ARRANGE:
					{
						CMD_GF_MatchArrange MatchArrange = new CMD_GF_MatchArrange();
						MatchArrange.readData(new ByteArrayInputStream(buffer, 0, nDataSize));
						Message msg = new Message();
						msg.what = HANDLE_SHOW_PROGRESS_DIALOG;
						msg.obj = MatchArrange;
						msgHandle.sendMessage(msg);
					}
					return true;
				default:
					return true;
				}
			} catch (Exception e)
			{
				e.printStackTrace();
				return false;
			}
		case CMD_GF.MDM_GF_PRESENT:
			return true;
		default:
			return true;
		}
	}

	/**
	 * Copies every field of a user-come packet onto the User; dwPropResidualTime must hold at
	 * least PROPERTY_COUNT entries on both sides.
	 */
	public void copyUserInfo(CMD_GR_UserCome cmd, User user)
	{
		user.wFaceID = cmd.wFaceID;
		user.wTableID = cmd.wTableID;
		user.wChairID = cmd.wChairID;
		user.dwCustomFaceVer = cmd.dwCustomFaceVer;
		user.dwUserID = cmd.dwUserID;
		user.dwGroupID = cmd.dwGroupID;
		user.dwGameID = cmd.dwGameID;
		user.dwUserRight = cmd.dwUserRight;
		for (int i = 0; i < CMD.PROPERTY_COUNT; ++i)
			user.dwPropResidualTime[i] = cmd.dwPropResidualTime[i];
		user.dwMasterRight = cmd.dwMasterRight;

		user.lInsureScore = cmd.UserScoreInfo.lInsureScore;
		user.lGameGold = cmd.UserScoreInfo.lGameGold;
		user.lScore = cmd.UserScoreInfo.lScore;
		user.lWinCount = cmd.UserScoreInfo.lWinCount;
		user.lLostCount = cmd.UserScoreInfo.lLostCount;
		user.lDrawCount = cmd.UserScoreInfo.lDrawCount;
		user.lFleeCount = cmd.UserScoreInfo.lFleeCount;
		user.lExperience = cmd.UserScoreInfo.lExperience;

		user.lLoveliness = cmd.lLoveliness;

		user.szName = cmd.strName;
		user.szGroupName = cmd.strGroupName;
		user.szUnderWrite = cmd.strUnderWrite;

		user.cbUserStatus = cmd.cbUserStatus;
		user.cbGender = cmd.cbGender;
		user.cbMemberOrder = cmd.cbMemberOrder;
		user.cbMasterOrder = cmd.cbMasterOrder;
	}

	/**
	 * Applies a user's new status. An unseen user becomes a nameless placeholder without touching
	 * table counts. For a known user, going free lowers the old table's look-on or play count by
	 * the previous status, while sitting or looking on raises the new table's count. Position and
	 * status are then stored, and non-look-on updates set the table's play state.
	 */
	private boolean doUserStatus(CMD_GR_UserStatus cmd) throws IOException
	{
		if (m_UserList == null)
			return false;

		User user = m_UserList.findUser(cmd.dwUserID);
		if (user == null )
		{
			user = new User();
			user.dwUserID = cmd.dwUserID;
			user.szName = "";
			m_UserList.addUser(user);
		} else if ( (cmd.cbUserStatus == CTNT_UserStatus.US_LOOKON) || (cmd.cbUserStatus == CTNT_UserStatus.US_SIT) || (cmd.cbUserStatus == CTNT_UserStatus.US_FREE))
		{
			//从当前桌子离开
			if ( cmd.cbUserStatus == CTNT_UserStatus.US_FREE)
			{
				Table table = m_TableList.getTable(user.wTableID);
				if ( table != null )
				{
					if ( user.cbUserStatus == CTNT_UserStatus.US_LOOKON )
					{
						table.cbLookonCount--;
					} else
					{
						table.cbPlayCount--;
					}
				}
			} else
			{
				//从此桌子进入
				Table table = m_TableList.getTable(cmd.wTableID);
				if ( table != null )
				{
					if ( cmd.cbUserStatus == CTNT_UserStatus.US_LOOKON )
					{
						table.cbLookonCount++;
					} else
					{
						table.cbPlayCount++;
					}
				}
			}

		}
		// The old table is kept so the frame refresh below also fires when a user leaves the
		// owner's table.
		int wOldTableID = user.wTableID;
		user.wTableID = cmd.wTableID;
		user.wChairID = cmd.wChairID;
		user.cbUserStatus = cmd.cbUserStatus;
        
		if (cmd.cbUserStatus == CTNT_UserStatus.US_LOOKON) // Lookon
			return true;
        
		//桌子状态
		Table table = m_TableList.getTable(cmd.wTableID);
		if ( table != null )
		{
			if( cmd.cbUserStatus == CTNT_UserStatus.US_PLAY)
			{
				table.cbTableState = CTNT_TableState.TS_PLAYING;
			} else
			{
				table.cbTableState = CTNT_TableState.TS_UNPLAYING;
			}
		}
		
		// For the owner, a sit answers the pending request and opens the game view; a free status
		// with no table clears m_bShowGame and returns false before sitTable runs.
		if (m_Owner.dwUserID == user.dwUserID)
		{
			m_Owner.cbUserStatus = cmd.cbUserStatus;
			m_Owner.wTableID = cmd.wTableID;
			m_Owner.wChairID = cmd.wChairID;
			m_OwnerTable.setOwnerInfo(user.wChairID, m_TableList.getTable(user.wTableID));
			if (cmd.cbUserStatus == CTNT_UserStatus.US_SIT)
			{
				m_nReqTableID = CMD.INVALID_TABLE;
				m_nReqChairID = CMD.INVALID_CHAIR;
				if (m_IGameFrameHelper != null)
				{
					if (m_nServerType == CMD.GAME_GENRE_MATCH)
						dismissDialog(DIALOG_ID_PROGRESS);
					if (!m_bShowGame)
						showGameView(true);
				}
			} else if (cmd.cbUserStatus == CTNT_UserStatus.US_PLAY)
			{
				System.out.println("game start");
			} else if (cmd.cbUserStatus == CTNT_UserStatus.US_FREE && user.wTableID == CMD.INVALID_TABLE)
			{
				m_bShowGame = false;
				return false;
			}
		}
		
		if (m_TableList != null)
			m_TableList.sitTable(user, cmd.wTableID, cmd.wChairID);

		// Refreshes the game frame when the changed user is at, or has just left, the owner's
		// table.
		if ((m_Owner.wTableID == cmd.wTableID || m_Owner.wTableID == wOldTableID) && m_IGameFrameHelper != null)
			m_IGameFrameHelper.UpdateUserInfo();

		return true;
	}

	private boolean OnMatchRequestRegister()
	{
		msgHandle.sendEmptyMessage(HANDLE_SHOW_MATCH_REGISTER_ROOM);
		return true;
	}
	
	/**
	 * Adds or refreshes a user from a user-come packet; for the owner the separate m_Owner object
	 * is updated too and, if seated, bound to its table in m_OwnerTable. The user is then placed
	 * at its table and chair.
	 */
	private boolean doUserCome(CMD_GR_UserCome cmd) throws IOException
	{
		if (m_UserList == null)
			return false;
		
		User user = m_UserList.findUser(cmd.dwUserID);
		if (user == null)
		{
			user = new User();
			copyUserInfo(cmd, user);
			m_UserList.addUser(user);
		} else
		{
			copyUserInfo(cmd, user);
		}

		if (cmd.dwUserID == m_Owner.dwUserID)
		{
			copyUserInfo(cmd, m_Owner);
			if (user.wTableID != CMD.INVALID_TABLE)
				m_OwnerTable.setOwnerInfo(user.wChairID, m_TableList.getTable(user.wTableID));
		}

		m_TableList.sitTable(user, cmd.wTableID, cmd.wChairID);

		return true;
	}

	/**
	 * Sends a sit request; an IO error while building the packet leaves the room.
	 */
	private void sendUserSitDown(int nTableId, int nChairId, String strPassword)
	{
		try
		{
			CMD_GR_UserSitDown SitDown = new CMD_GR_UserSitDown();
			SitDown.wTableID = nTableId;
			SitDown.wChairID = nChairId;
			SitDown.strTablePass = strPassword;
			m_RoomSocket.sendData(CMD_GR.MDM_GR_USER, CMD_GR.SUB_GR_USER_SIT_REQ, SitDown.getByteArray());
		} catch (IOException e)
		{
			leaveGame();
		}		
	}

	/**
	 * Takes the kind id from the server, replacing the intent value, and sizes the table list by
	 * table and chair count; table info that arrives before this finds no tables to fill.
	 */
	private boolean doServerInfo(CMD_GR_ServerInfo cmd)
	{
		System.out.println("ServerInfo");
		m_nKindID = cmd.wKindID;
		if (m_TableList == null)
			return false;

		m_TableList.initTable(cmd.wTableCount, cmd.wChairCount);

		m_nGamePlayer = cmd.wChairCount;
		return true;
	}

	/**
	 * If the owner is already playing at logon, binds its table and opens the game view at once;
	 * otherwise the room screen is shown.
	 */
	private boolean doLogonFinish() throws IOException
	{
		if (m_Owner != null)
		{
			if (m_Owner.cbUserStatus == CTNT_UserStatus.US_PLAY)
			{
				m_OwnerTable.setOwnerInfo(m_Owner.wChairID, m_TableList.getTable(m_Owner.wTableID));
				if (!m_bShowGame)
					showGameView(true);
			} else
			{
				Message msg = new Message();
				msg.what = HANDLE_SHOW_ROOM;
				msgHandle.sendMessage(msg);
			}
		}

		return true;
	}

	/**
	 * Copies play state, lock and notes for the first wTableCount tables by index; indexes the
	 * list does not hold are skipped.
	 */
	private boolean doTableInfo(CMD_GR_TableInfo cmd)
	{

		for (int i = 0; i < cmd.wTableCount; ++i)
		{
			Table table = m_TableList.getTable(i);
			if (table != null)
			{
				tagTableStatus item = cmd.TableStatus[i];
				table.cbTableState = item.bPlayStatus;
				table.cbTableLock = item.bTableLock;
				table.SetTableNotes(item.strTableNote);
			}
		}

		return true;
	}

	private boolean doTableStatus(CMD_GR_TableStatus cmd)
	{
		if (m_TableList == null)
			return false;

		Table table = m_TableList.getTable(cmd.wTableID);
		if (table != null)
		{
			table.cbTableLock = cmd.bTableLock;
			table.cbTableState = cmd.bPlayStatus;
		}
		
		return true;
	}

	/**
	 * Only error code 5 shows a close box; any other code shows nothing and returns true.
	 */
	private boolean OnSocketLogonError(byte[] buffer, int nDataSize) throws IOException
	{
		CMD_GR_LogonError err = new CMD_GR_LogonError();
		err.readData(new ByteArrayInputStream(buffer, 0, nDataSize));

		if (err.dwErrorCode == 5)
			ShowCloseBox(getString(R.string.msg_login_lockerinroom));

		return true;
	}

	/**
	 * Close-room or line-break flags show the close box, which leads to leaving; an eject flag
	 * shows an alert, routed to the bank screen while it is open; other types are ignored.
	 */
	private boolean doMessage(CMD_GR_Message cmd)
	{
		if (cmd != null)
		{
			if ( (cmd.wMessageType & CMD_GR.SMT_CLOSE_ROOM) != 0 || (cmd.wMessageType & CMD_GR.SMT_INTERMIT_LINE) != 0)
			{
				ShowCloseBox(cmd.strContent);
			} else if ((cmd.wMessageType & CMD_GR.SMT_EJECT) != 0)
			{
				if (IsShowingBank())
					ShowBankAlertBox(cmd.strContent);
				else
					ShowAlertBox(cmd.strContent);
			}
		}

		return true;
	}
	
	private boolean OnSocketTableNote(byte[] buffer, int nDataSize) throws IOException
	{
		CMD_GR_TableNote TableNote = new CMD_GR_TableNote();
		TableNote.readData(new ByteArrayInputStream(buffer, 0, nDataSize));
		
		Table table = m_TableList.getTable(TableNote.wTableID);
		table.SetTableNotes(TableNote.szTableNote);
		
		return true;
	}

	/**
	 * Sends chat from the owner with target 0 and colour 0; nothing is sent without an owner.
	 */
	public void sendChatMessage(String chatMsg) throws IOException
	{
		if (m_Owner != null)
		{
			CMD_GF_UserChat cct = new CMD_GF_UserChat();
			cct.crFontColor = 0;
			cct.dwSendUserID = m_Owner.dwUserID;
			cct.szChatMessage = chatMsg;
			cct.dwTargetUserID = 0;
			m_RoomSocket.sendData(CMD_GF.MDM_GF_FRAME, CMD_GF.SUB_GF_USER_CHAT, cct.getByteArray());
		}
	}

	/**
	 * Requests a seat with invalid table and chair ids and an empty password, leaving the choice
	 * to the server; an IO error leaves the room.
	 */
	public void sendSwitchTable(byte[] szBuffer, int nDataSize)
	{
		try
		{
			CMD_GR_UserSitReq UserSitReq = new CMD_GR_UserSitReq();
			UserSitReq.wTableID = CMD.INVALID_TABLE;
			UserSitReq.wChairID = CMD.INVALID_CHAIR;
			UserSitReq.szTablePass = "";
			UserSitReq.cbPassLen = 0;
			m_RoomSocket.sendData(CMD_GR.MDM_GR_USER, CMD_GR.SUB_GR_USER_SIT_REQ, UserSitReq.getByteArray());
		} catch (IOException e)
		{
			leaveGame();
		}
	}
	
	public void SendBankMsg(int nMainCmd, int nSubCmd, byte[] data)
	{
		m_RoomSocket.sendData(nMainCmd, nSubCmd, data);
	}

	/**
	 * 用户排位分
	 */
	private boolean doUserMatchScore(CMD_GR_MatchUserScore mus)
	{
		// Updates rank, wins, losses and match score for users already in the list, skips unknown
		// ids, then refreshes the frame.
		if (mus != null)
		{
			for (int i=0; i<mus.wCount; ++i)
			{
				User user = m_UserList.findUser(mus.UserScore[i].dwUserID);
				if (user != null)
				{
					user.iNumber = mus.UserScore[i].iNumber;
					user.lWinCount = mus.UserScore[i].lWin;
					user.lLostCount = mus.UserScore[i].lLose;
					user.lMatchScore = mus.UserScore[i].lMatchScore;
				}
			}
			
			if (m_IGameFrameHelper != null)
				m_IGameFrameHelper.UpdateUserInfo();
		}
		
		return true;
	}
	
	/**
	 * 处理坐下失败
	 */
	private boolean doSitFailed(CMD_GR_SitFailed cmd) throws IOException
	{
		// Clearing the pending ids lets SitDown and AutoSit send again; the server's reason then
		// appears in an alert.
		m_nReqTableID = CMD.INVALID_TABLE;
		m_nReqChairID = CMD.INVALID_CHAIR;
		
		ShowAlertBox(cmd.strFailedDescribe);
		return true;
	}
	
	/**
	 * 处理排队失败
	 */
	private boolean doQueueFailed(CMD_GR_QueueFailed cmd) throws IOException
	{
		// The failure is shown only while the owner is neither playing nor offline.
		if ((m_Owner != null) && (m_Owner.cbUserStatus != CTNT_UserStatus.US_PLAY) && m_Owner.cbUserStatus != CTNT_UserStatus.US_OFFLINE)
			ShowAlertBox(cmd.strFailedDescribe);
		
		return true;
	}
	
	/**
	 * 处理排队通知
	 */
	private boolean doQueueNotify(CMD_GR_QueueNotify cmd) throws IOException
	{
		return true;
	}

	/**
	 * Tears down the session: detaches and closes the socket, lets the helper free and exit, hides
	 * the game view, drops users, tables and owner, stops the table refresh, ends the process for
	 * a cocos2d-x frame, and finishes the activity.
	 */
	public void exitRoom(boolean bExitToRoomList)
	{
		Thread.dumpStack();

		if (m_RoomSocket != null)
		{
			// Removing the read sink first stops packet dispatch into this activity once teardown
			// has begun.
			m_RoomSocket.removeReadSink(this);
			m_RoomSocket.close();
			m_RoomSocket = null;
		}

		//主动调用DoSomethingExit释放资源
		if (m_IGameFrameHelper != null)
		{
			m_IGameFrameHelper.DoSomethingFree();
			m_IGameFrameHelper.DoSomethingExit();
			showGameView(false);
		}

		m_UserList = null;
		m_Owner = null;
		m_TableList = null;
		m_OwnerTable = null;

		//停止定时器
		KillTimer(m_UpdateTableRunnable);
		
		if (m_IGameFrameHelper != null && m_IGameFrameHelper.GetGameFrameType() == CTNT_GameFrameType.TYPE_COCOS2DX)
			Cocos2dxHelper.terminateProcess();
		finish();
	}
	
	private boolean				m_bShowGame = false;
	private boolean				m_bSetGameView = false;
	/**
	 * Runs on the main thread through showGameView. Showing initialises the frame each time but
	 * sets it as content view only once, stops the loading animation, and starts the client-ready
	 * poll only when the game was hidden before. Hiding returns to the entering layout and
	 * animation.
	 */
	private void _showGameView(boolean showGame)
	{
		if (showGame)
		{
			m_IGameFrameHelper.InitGameFrame();
			if (!m_bSetGameView)
			{
				setContentView(m_IGameFrameHelper.GetGameFrame());
				m_bSetGameView = true;
			}
			if (m_aniEnterRoom != null)
				m_aniEnterRoom.stop();
			if (!m_bShowGame)
			{
				SetTimer(m_ClientReadyRunnable, TIME_CLIENT_READY);
			}
		} else
		{
			setStrWaiting("进入游戏...");
			setContentView(R.layout.roomview_entering);
			if (m_aniEnterRoom != null)
				m_aniEnterRoom.start();
		}
		m_bShowGame = showGame;
	}
	
	/**
	 * Posts the view switch to msgHandle so callers on any thread can use it.
	 */
	private void showGameView(boolean showGame)
	{
		Message msg = new Message();
		msg.what = HANDLE_SHOWGAMEVIEW;
		msg.arg1 = showGame ? 1 : 0;
		msgHandle.sendMessage(msg);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		m_IGameFrameHelper.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The helper handles keys first; back during play asks to confirm, back otherwise leaves,
		// and other keys go to Activity.
		if (m_IGameFrameHelper != null && m_IGameFrameHelper.onKeyDown(keyCode, event) )
		{
			
		} else if ((keyCode == KeyEvent.KEYCODE_BACK) && m_Owner != null && m_Owner.cbUserStatus == CTNT_UserStatus.US_PLAY)
		{
			showDialog(DIALOG_ID_QUIT);
		} else if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			leaveGame();
		} else 
			return super.onKeyDown(keyCode, event);

		return true;
	}
	
	public void RequestQuit()
	{
		showDialog(DIALOG_ID_QUIT);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		if (m_IGameFrameHelper != null)
			m_IGameFrameHelper.OnActivityResume();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		if (m_IGameFrameHelper != null)
			m_IGameFrameHelper.OnActivityPause();
	}

	public boolean onSocketConnect(IClientSocket clientSocket, int nErrorCode, String strErrorDesc)
	{
		// Error code 0 means connected: the plaza's user logs in, or the room exits when there is
		// none. Any other code shows the close box with the error description.
		if (nErrorCode == 0)
		{
			System.out.println("success login room");
			setStrWaiting("发送验证信息...");
			User user = GamePlazaX.getGamePlaza().getUserInfo();
			if (user != null)
			{
				sendLogin(user.dwUserID, user.strMd5Password);
			} else
				exitRoom(true);
		} else
		{
			ShowCloseBox("[网络连接失败]" + strErrorDesc);
		}
		return true;
	}

	public boolean onSocketClose(IClientSocket clientSocket, boolean bCloseByServer, String desc)
	{
		System.out.println("RoomView::onSocketClose()");
		// Any close shows the close box; a null or empty description is replaced by a generic
		// text.
		ShowCloseBox("[网络连接中断]" + ((desc == null || desc.equals("")) ? "网络连接关闭" : desc));
		return true;
	}

	/**
	 * Logs in by user id with the MD5 password and the phone IMEI; a missing socket shows a close
	 * box instead.
	 */
	private void sendLogin(long dwUserID, String strMd5Password)
	{
		try
		{
			CMD_GR_LogonByUserID Cmd = new CMD_GR_LogonByUserID();
			Cmd.dwUserID = dwUserID;
			Cmd.strPassWord = strMd5Password;
			Cmd.strComputerID = SystemFunc.GetPhoneIMEI(this);
			if (m_RoomSocket == null)
				ShowCloseBox("房间连接失败!");
			else
				m_RoomSocket.sendData(CMD_GR.MDM_GR_LOGON, CMD_GR.SUB_GR_LOGON_USERID, Cmd.getByteArray());
		} catch (IOException e)
		{
			e.printStackTrace();
		} catch (NullPointerException e)
		{
			e.printStackTrace();
		}
	}
	
	public void leaveGame()
	{
		// While the owner is playing, tells the server it leaves the game and stands up before
		// exitRoom closes the socket.
		if (m_RoomSocket != null && m_Owner != null && m_Owner.cbUserStatus == CTNT_UserStatus.US_PLAY)
		{
			m_RoomSocket.sendCmd(CMD_GR.MDM_GR_USER, CMD_GR.SUB_GR_USER_LEFT_GAME_REQ);
			m_RoomSocket.sendCmd(CMD_GR.MDM_GR_USER, CMD_GR.SUB_GR_USER_STANDUP_REQ);
		}
		exitRoom(true);
	}

	public OwnerTable GetOwnerTable()
	{
		return this.m_OwnerTable;
	}
}
