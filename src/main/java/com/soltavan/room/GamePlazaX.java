/*
 * Runs a single shared logon session against the plaza server and reports the results to a
 * GameActivity. onLogOn stores the credentials and connects, onSocketConnect sends the logon with
 * the MD5 of the password, and onSocketRead decodes each reply by main and sub command. A
 * successful logon fills userInfo. Server-list records of the configured game kind become rows in
 * listRoomGame. The list-finish message opens the activity the GameActivity names and closes the
 * socket. Logon success and failure reach the activity as messages posted to msgHandle.
 */
package com.soltavan.room;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.soltavan.R;
import com.soltavan.common.constants.CTNT_DeviceType;
import com.soltavan.common.func.SystemFunc;
import com.soltavan.common.struct.User;
import com.soltavan.common.utils.MD5;
import com.soltavan.network.ClientSocket;
import com.soltavan.network.IClientSocket;
import com.soltavan.network.IClientSocketCloseSink;
import com.soltavan.network.IClientSocketConnectSink;
import com.soltavan.network.IClientSocketReadSink;
import com.soltavan.plaza.cmd.CMD_GP;
import com.soltavan.plaza.cmd.CMD_GP_ExpressRegister;
import com.soltavan.plaza.cmd.CMD_GP_LogonByAccounts;
import com.soltavan.plaza.cmd.CMD_GP_LogonError;
import com.soltavan.plaza.cmd.CMD_GP_LogonSuccess;
import com.soltavan.plaza.cmd.CMD_GP_RegisterAccounts;
import com.soltavan.plaza.cmd.CMD_GP_Version;
import com.soltavan.plaza.cmd.TAG_GP_GameKind;
import com.soltavan.plaza.cmd.TAG_GP_GameServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class GamePlazaX implements Runnable, IClientSocketConnectSink,
		IClientSocketReadSink, IClientSocketCloseSink {

	private GameActivity mHzGame = null;

	// 大厅套接字
	private ClientSocket m_PlazaSocket;

	public static Vector roommenulist = new Vector();
	public static Vector gamemenulist = new Vector();
	public String m_strStationPage;
	/**
	 * Single shared instance: create fills it once, realse clears it, and getGamePlaza returns it
	 * or null.
	 */
	private static GamePlazaX gameplaza;

	/**
	 * Does nothing if an instance already exists, so a second call with a different activity or
	 * kindID keeps the first instance's values.
	 */
	public static void create(GameActivity c, int kindID) {
		if (gameplaza == null) {
			gameplaza = new GamePlazaX(c, kindID);
		}
	}

	/**
	 * Closes the plaza socket before dropping the instance, so the next create builds a new object
	 * with a new socket.
	 */
	public static void realse() {
		if (gameplaza != null) {
			if (gameplaza.m_PlazaSocket != null)
				gameplaza.m_PlazaSocket.close();
			gameplaza = null;
		}
	}

	public static GamePlazaX getGamePlaza() {
		return gameplaza;
	}

	private GamePlazaX(GameActivity c, int kindID) {
		mHzGame = c;
		this.kindid = kindID;
	}

	public static final int HANDLEMSG_SHOW_DIALOG = 0;
	public static final int HANDLEMSG_LOGON_SUCCESS = 3;
	public static final int HANDLEMSG_LOGON_FAILED = 4;

	// 用户信息
	public User userInfo = null;

	public String message;

	private String account;
	private String password;
	private boolean male;

	private boolean isMatch = false;

	public boolean isMatch() {
		return isMatch;
	}

	public void setMatch(boolean isMatch) {
		this.isMatch = isMatch;
	}

	/**
	 * new Handler() binds to the Looper of the thread that constructs this object, so every
	 * activity call in handleMessage runs on that thread, whatever thread posted the message.
	 */
	public Handler msgHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// This fires from doLoginSuccess once the server has accepted the login with 110.
			case HANDLEMSG_LOGON_SUCCESS:
				mHzGame.onLogonSuccess();
				break;
			// The public message field keeps this text after the handler returns; it is set before
			// dialog 0 is requested.
			case HANDLEMSG_SHOW_DIALOG:
				message = (String) msg.obj;
				mHzGame.showDialog(0);
				break;
			case HANDLEMSG_LOGON_FAILED:
				mHzGame.onLogonFailed();
				break;
			default:
				break;
			}
		}
	};

	// 游戏房间的list
	public ArrayList<HashMap<String, Object>> listRoomGame = new ArrayList<HashMap<String, Object>>();
	/**
	 * Rows for the room lists: addGameInfo fills listRoomGame, and doLoginSuccess empties both
	 * lists at each logon success.
	 */
	public ArrayList<HashMap<String, Object>> listRoomRace = new ArrayList<HashMap<String, Object>>();

	public User getUserInfo() {
		return this.userInfo;
	}

	public String getUserPassword() {
		return this.password;
	}

	public ClientSocket getM_PlazaSocket() {
		return m_PlazaSocket;
	}

	/**
	 * Game kind this instance serves; addGameInfo keeps only servers whose wKindID equals it.
	 */
	private int kindid;

	public void init() {
	}

	/**
	 * The socket object is reused across logons: an existing one is closed and reconnected, and
	 * the sinks are registered only when it is first created. userInfo is cleared so
	 * doLoginSuccess builds a new User for this logon.
	 */
	public void onLogOn(String account, String password) {

		userInfo = null;
		if (m_PlazaSocket != null)
			m_PlazaSocket.close();
		if (m_PlazaSocket == null) {
			m_PlazaSocket = new ClientSocket();
			m_PlazaSocket.addReadSink(this);
			m_PlazaSocket.setCloseSink(this);
			m_PlazaSocket.setConnectSink(this);
		}
		// Stored before connect is called because onSocketConnect reads them to build the logon
		// packet.
		this.account = account;
		this.password = password;

		// The port comes from a string resource and is parsed as a decimal integer.
		this.m_PlazaSocket.connect(
				mHzGame.getString(R.string.logonserver_ip),
				Integer.parseInt(mHzGame.getString(R.string.logonserver_port)));

		cleanRoom();
	}

	public void CancelLogOn() {
	}

	@Override
	public void run() {
		this.init();
	}

	private void cleanRoom() {
	}

	public void enterRoom() {

	}

	/**
	 * Fills the account-logon command with the plaza version and the phone IMEI as computer ID.
	 * strPassword is sent as given, and onSocketConnect passes its MD5 hash. An IOException while
	 * serialising or sending is only printed, so the activity gets no failure message.
	 */
	private void sendLoginPacket(String strAccount, String strPassword) {
		try {
			CMD_GP_LogonByAccounts Cmd = new CMD_GP_LogonByAccounts();
			// 大厅版本
			Cmd.dwPlazaVersion = CMD_GP.VER_PLAZA_FRAME;
			Cmd.strAccounts = strAccount;
			Cmd.strPassWord = strPassword;
			Cmd.strComputerID = SystemFunc.GetPhoneIMEI(mHzGame
					.getApplicationContext());

			m_PlazaSocket.sendData(CMD_GP.MDM_GP_LOGON, CMD_GP.SUB_GP_LOGON_ACCOUNTS, Cmd.getByteArray());

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends an express-register request carrying only the plaza version; an IOException is printed
	 * and swallowed.
	 */
	private void sendRapidExp() {

		CMD_GP_ExpressRegister Cmd = new CMD_GP_ExpressRegister();
		Cmd.dwPlazaVersion = CMD_GP.VER_PLAZA_FRAME;
		try {
			m_PlazaSocket.sendData(CMD_GP.MDM_GP_LOGON, CMD_GP.SUB_GP_EXPRESS_REGISTER, Cmd.getByteArray());

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A zero error code means the connection is up, so the logon goes out with the hashed
	 * password. Any other code closes the socket and posts the error text and a logon failure.
	 * Returns true in both cases.
	 */
	@Override
	public boolean onSocketConnect(IClientSocket ClientSocket, int nErrorCode,
			String strErrorDesc) {
		if (nErrorCode == 0) {
			sendLoginPacket(account, MD5.StrToHash(password));
		} else
			onErrorLogON("连接服务器失败！[" + strErrorDesc + "]");
		return true;
	}

	@Override
	public boolean onSocketRead(IClientSocket ClientSocket, int nMainCmdID,
			int nSubCmdID, byte[] Buffer, int nDataSize) throws Exception {

		// Logon and version replies are parsed from the first nDataSize bytes and passed to their
		// do methods. A parse IOException reports a logon failure and clears userInfo. A
		// NullPointerException is printed and false returned without notifying the activity.
		switch (nMainCmdID) {
		case CMD_GP.MDM_GP_LOGON:
			switch (nSubCmdID) {
			// 登录成功
			case CMD_GP.SUB_GP_LOGON_SUCCESS:
				try {
					CMD_GP_LogonSuccess ls = new CMD_GP_LogonSuccess();

					ls.readData(new ByteArrayInputStream(Buffer, 0, nDataSize));

					return doLoginSuccess(ls);
				} catch (IOException e) {
					onErrorLogON("读取信息失败!");
					userInfo = null;
					e.printStackTrace();
					return false;
				} catch (NullPointerException ex)
				{
					ex.printStackTrace();
					return false;
				}
			// 登录失败
			case CMD_GP.SUB_GP_LOGON_ERROR:

				try {
					CMD_GP_LogonError le = new CMD_GP_LogonError();
					le.readData(new ByteArrayInputStream(Buffer, 0, nDataSize));
					return doLoginError(le);
				} catch (IOException e) {
					onErrorLogON("读取信息失败!");
					userInfo = null;
					e.printStackTrace();
					return false;
				} catch (NullPointerException ex)
				{
					ex.printStackTrace();
					return false;
				}
			default:
				return false;
			}
		// Leaves the switch so that OnSocketMainServerList, after it, handles the payload.
		case CMD_GP.MDM_GP_SERVER_LIST:
			break;
		case CMD_GP.MDM_GP_SYSTEM:

			switch (nSubCmdID) {
			// 版本信息
			case CMD_GP.SUB_GP_VERSION:
				try {
					CMD_GP_Version ver = new CMD_GP_Version();
					ver.readData(new ByteArrayInputStream(Buffer, 0, nDataSize));
					return doVersion(ver);
				} catch (IOException e) {
					onErrorLogON("读取信息失败!");
					userInfo = null;
					e.printStackTrace();
					return false;
				} catch (NullPointerException ex)
				{
					ex.printStackTrace();
					return false;
				}
			default:

				break;
			}
			break;
		// Unknown main commands return false and do not reach the server-list handler.
		default:
			return false;
		}

		try {
			return OnSocketMainServerList(nSubCmdID, Buffer, nDataSize);

		} catch (NullPointerException ex)
		{
			ex.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean onSocketClose(IClientSocket ClientSocket,
			boolean bCloseByServer, String Desc) {
		return true;
	}

	/**
	 * Resets both room lists, copies the server's profile fields into userInfo, stores a password
	 * hash, then posts the success message.
	 */
	private boolean doLoginSuccess(CMD_GP_LogonSuccess cmd) throws IOException {

		listRoomGame.clear();
		listRoomRace.clear();
		// 如果个人信息还没有
		if (userInfo == null) {
			userInfo = new User();
		}

		userInfo.wFaceID = cmd.wFaceID;
		userInfo.cbGender = cmd.cbGender;
		userInfo.cbMemberOrder = cmd.cbMember;

		userInfo.dwUserID = cmd.dwUserID;

		userInfo.dwGameID = cmd.dwGameID;
		userInfo.lExperience = cmd.dwExperience;

		userInfo.szName = cmd.strUserAccounts;
		userInfo.nUserClassLevel = cmd.nUserClassLevel;
		// With a stored password, its MD5 equals the hash sent in the logon packet. When none was
		// stored, the password returned by the server is hashed instead.
		if (password == null)
			userInfo.strMd5Password = MD5.StrToHash(cmd.strUserPass);
		else
			userInfo.strMd5Password = MD5.StrToHash(password);

		msgHandle.sendEmptyMessage(HANDLEMSG_LOGON_SUCCESS);
		return true;
	}

	private boolean doLoginError(CMD_GP_LogonError cmd) {
		onErrorLogON(cmd.strErrorDescribe);
		return true;
	}

	private boolean doVersion(CMD_GP_Version cmd) {

		return true;
	}

	/**
	 * Kind and server payloads hold records back to back; each loop pass reads one record until
	 * the stream is empty. Every sub command, known or not, returns true.
	 */
	private boolean OnSocketMainServerList(int nSubCmdID, byte[] Buffer,
			int nDataSize) {
		switch (nSubCmdID) {
		// 游戏种类
		case CMD_GP.SUB_GP_LIST_KIND: {
			TAG_GP_GameKind ls;
			ByteArrayInputStream is = new ByteArrayInputStream(Buffer, 0,
					nDataSize);
			while (is.available() != 0) {
				ls = new TAG_GP_GameKind();
				try {
					ls.readData(is);
					addGameKind(ls);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			break;
		}
		// 游戏房间
		case CMD_GP.SUB_GP_LIST_SERVER: {
			TAG_GP_GameServer ls;
			ByteArrayInputStream is = new ByteArrayInputStream(Buffer, 0,
					nDataSize);
			while (is.available() != 0) {
				ls = new TAG_GP_GameServer();
				try {
					ls.readData(is);
					addGameInfo(ls);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			break;
		}
		// 列表发送完成
		case CMD_GP.SUB_GP_LIST_FINISH: {
			this.onSubListFinish();
			break;
		}
		default:
			break;
		}
		return true;
	}

	/**
	 * Builds the target from the GameActivity's list package and class names. The plaza socket is
	 * then closed, ending the logon session.
	 */
	public void onSubListFinish() {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(mHzGame.getListPackageName(),
				mHzGame.getListClassName()));
		mHzGame.startActivity(intent);
		if (m_PlazaSocket != null)
			m_PlazaSocket.close();
	}

	private void addGameKind(TAG_GP_GameKind gk) {
	}

	/**
	 * Servers of other kinds are dropped. Each kept server becomes a row map: ItemImage is the
	 * drawable ID looked up by name, e.g. kind 12 looks up icon12, and Resources.getIdentifier
	 * gives 0 when there is no such drawable. ItemTitle is the server name, ItemText the online
	 * count, and data the record itself.
	 */
	public void addGameInfo(TAG_GP_GameServer gs) {
		if (gs.wKindID == kindid) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", mHzGame.getResources().getIdentifier(
					"icon" + gs.wKindID, "drawable",
					mHzGame.getPackageName()));
			map.put("ItemTitle", gs.szServerName);
			map.put("ItemText", "在线:" + gs.dwOnLineCount);

			map.put("data", gs);
			listRoomGame.add(map);
		}
	}

	/**
	 * Closes the socket first, then posts the dialog message ahead of the failure message. The
	 * handler queue keeps that order, so the text is stored before onLogonFailed runs.
	 */
	private void onErrorLogON(String errMessage) {
		m_PlazaSocket.close();
		Message msg = new Message();
		msg.what = HANDLEMSG_SHOW_DIALOG;
		msg.obj = errMessage;
		this.msgHandle.sendMessage(msg);
		msgHandle.sendEmptyMessage(HANDLEMSG_LOGON_FAILED);
	}

	/**
	 * Builds a registration request with the MD5 of the password, the face and gender, the Android
	 * device type and an empty spreader, sent under the logon main command. An IOException is
	 * printed and swallowed.
	 */
	private void sendRegister(String strAccount, String strPassword,
			int wFaceID, int cbGender) {
		try {
			CMD_GP_RegisterAccounts Cmd = new CMD_GP_RegisterAccounts();
			Cmd.dwPlazaVersion = CMD_GP.VER_PLAZA_FRAME;
			Cmd.strAccounts = strAccount;
			Cmd.strPassWord = MD5.StrToHash(strPassword);
			Cmd.wFaceID = wFaceID;
			Cmd.cbGender = cbGender;
			Cmd.dwDeviceType = CTNT_DeviceType.DT_ANDROID;
			Cmd.strSpreader = "";

			m_PlazaSocket.sendData(CMD_GP.MDM_GP_LOGON, CMD_GP.SUB_GP_REGISTER_ACCOUNTS, Cmd.getByteArray());

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
