/*
 * Runs the client side of the plaza (logon) server session: each request (register, log on, custom
 * face upload or download) records its kind in mConnectType, connects a ClientSocket, and
 * onSocketConnect sends the matching packet once the connection is up. Replies come back through
 * onSocketRead, which dispatches on main and sub command to handlers that fill the User record,
 * the game type, kind and room lists, or reassemble a downloaded face. Results reach the UI as
 * Messages posted to the activity's handler, and progress text goes through this class's own
 * msgHandle. The logon reply order matters: doLogonFinish reads the userInfo and mCustomFace that
 * doLoginSuccess fills in.
 */
package com.ralsavan.main;

import android.os.Handler;
import android.os.Message;
import android.widget.SimpleAdapter;

import com.soltavan.common.func.SystemFunc;
import com.soltavan.common.struct.User;
import com.soltavan.common.utils.MD5;
import com.soltavan.network.ClientSocket;
import com.soltavan.network.IClientSocket;
import com.soltavan.network.IClientSocketCloseSink;
import com.soltavan.network.IClientSocketConnectSink;
import com.soltavan.network.IClientSocketReadSink;
import com.soltavan.plaza.cmd.CMD_GP;
import com.soltavan.plaza.cmd.CMD_GP_DownloadFace;
import com.soltavan.plaza.cmd.CMD_GP_DownloadFaceSuccess;
import com.soltavan.plaza.cmd.CMD_GP_ExchangLottery;
import com.soltavan.plaza.cmd.CMD_GP_ExchangeLottery_Result;
import com.soltavan.plaza.cmd.CMD_GP_ExpressRegister;
import com.soltavan.plaza.cmd.CMD_GP_ListConfig;
import com.soltavan.plaza.cmd.CMD_GP_LogonByAccounts;
import com.soltavan.plaza.cmd.CMD_GP_LogonError;
import com.soltavan.plaza.cmd.CMD_GP_LogonSuccess;
import com.soltavan.plaza.cmd.CMD_GP_RegisterAccounts;
import com.soltavan.plaza.cmd.CMD_GP_UploadCustomFace;
import com.soltavan.plaza.cmd.CMD_GP_UploadFaceResult;
import com.soltavan.plaza.cmd.CMD_GP_Version;
import com.soltavan.plaza.cmd.TAG_GP_GameKind;
import com.soltavan.plaza.cmd.TAG_GP_GameServer;
import com.soltavan.plaza.cmd.TAG_GP_GameType;
import com.ralsavan.ui.GameMainActivity;
import com.ralsavan.ui.R;
import com.ralsavan.utils.ZipUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class GamePlaza implements Runnable, IClientSocketConnectSink, IClientSocketReadSink, IClientSocketCloseSink
{   
	//网络处理	
	private ClientSocket m_PlazaSocket                                     ;	// 平台网络	
	public String m_strStationPage;
	
	//用户信息
    private boolean male                                                    ;
    public String userid                                                   ;
    public String account                                                  ;
    /**
     * Held in plain text; getPassword and onSocketConnect hash it with MD5.StrToHash before it is
     * exposed or sent.
     */
    public String password                                                 ;
    private boolean isMatch                               = false;
    /**
     * Copied from the server's list configuration packet in OnSocketMainServerList.
     */
    private boolean bShowOnlineCount                      = false;
    
    /**
     * Server-side custom face version from the logon success packet, reset to -1 before each
     * login; doLogonFinish compares it with the stored version, and the face download saves the
     * file under it.
     */
    private int mCustomFace                               = -1;
    /**
     * The face and gender values below are held here from onRegisterAccount until the connect
     * callback can pass them to sendRegister.
     */
    private boolean mRegisterAccount                      = false;
    private int mRegisterFaceID                           = 1;
    private int mRegisterGender                           = 1;
    
    /**
     * Values of mConnectType; onSocketConnect switches on them to pick the request it sends after
     * connecting.
     */
    private final int CONNECT_UNKNOW				= 0				;
    private final int CONNECT_REGISTER				= CONNECT_UNKNOW	+ 1;	
   	private final int CONNECT_LOGON					= CONNECT_UNKNOW	+ 2;
   	private final int CONNECT_EXCHANGEGOLDTOLOTTERY = CONNECT_UNKNOW	+ 3;
   	private final int CONNECT_UPLOAD_CUSTOMFACE     = CONNECT_UNKNOW	+ 4;
   	private final int CONNECT_DOWNLOAD_CUSTOMFACE   = CONNECT_UNKNOW	+ 5;
   	
   	/**
   	 * Reset to CONNECT_UNKNOW after every successful connect, so a later connect that doesn't set
   	 * it first sends nothing.
   	 */
   	private int mConnectType = CONNECT_UNKNOW;

    public static Vector gamemenulist = new Vector();   
    public static Vector roommenulist = new Vector();   
    
    /**
     * One row per Android-capable game kind, keyed ItemImage, ItemTitle, ItemText, typeid,
     * gamepack, kindid, download and version; cleared on each logon success.
     */
    public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
    /**
     * Game kind id mapped to the servers of that kind; cleared when a register or logon connection
     * succeeds, and filled only for kinds already present in listItem.
     */
    public HashMap<Integer,ArrayList<TAG_GP_GameServer>> roomlist = new HashMap<Integer, ArrayList<TAG_GP_GameServer>>();	
    private GameMainActivity mHzGame;
    
    SimpleAdapter listItemAdapter;
    private User userInfo = null;
    
    private String SERVER_IP;
    private String SERVER_PORT;
    
    /**
     * Buffer that gathers a downloaded face across several packets until dwCurrentSize reaches
     * dwFaceSize.
     */
    class tagCustomFace 
	{
		public long dwCurrentSize ;				//当前大小
		public long dwFaceSize ;					//文件大小
		public long dwUserID ;						//用户ID
		public byte[] mFaceData ;	//头象数据
	}
    
    /**
     * Null between downloads; created by the first accepted chunk and cleared once the finished
     * file has been written.
     */
    private tagCustomFace mDownloadFaceData = null;
    
    // 0: 显示提示对话框, 1: 显示/隐藏进度文字
    public Handler msgHandle = new Handler()
    {
    	@Override
    	public void handleMessage(Message msg)
    	{
    		// The Handler is built without a looper argument, so it runs on the looper of the
    		// thread that constructed GamePlaza, and the dialog calls below run there.
    		switch (msg.what)
    		{
    			// Shows msg.obj in the message dialog and hides any progress dialog first.
    			case 0:
    			{
    				mHzGame.mMessage = (String) msg.obj;
    				if (mHzGame.mProgress != null)
    				{
    					mHzGame.mProgress.hide();
    				}
    				mHzGame.showDialog(GameMainActivity.DLG_ID_SHOW_MESSAGE);
    				break;
    			}
    			case 1:
    			{
    				// A null text is the hide signal; setStrShowText(null) uses it to clear the
    				// progress display.
    				if (msg.obj == null)
    				{
    					if (mHzGame.mProgress != null)
    					{
    						mHzGame.mProgress.hide();
    					}
    					break;
    				}
    				// If no progress dialog exists yet, the text is stored and the activity is
    				// asked to create one; the next check then updates and shows whatever progress
    				// dialog the activity now holds.
    				if (mHzGame.mProgress == null)
    				{
    					mHzGame.mMessage = (String) msg.obj;
    					mHzGame.showDialog(GameMainActivity.DLG_ID_SHOW_PROGRESS);
    				}
    				if (mHzGame.mProgress != null)
    				{
    					mHzGame.mProgress.setMessage((String) msg.obj);
    					mHzGame.mProgress.show();
    				}
    				break;
    			}
    			default:
    				break;
    		}
    	}
    };
    
    /**
     * The server address and port come from string resources; the port is parsed on each connect,
     * so a non-numeric value throws NumberFormatException there.
     */
    public GamePlaza(GameMainActivity mHzGame)
    {
    	this.mHzGame = mHzGame;
    	SERVER_IP = this.mHzGame.getString(R.string.logonserver_ip);
    	SERVER_PORT = this.mHzGame.getString(R.string.logonserver_port);
    }

    /**
     * Replaced as a whole by InsertTypeItem each time a game type list arrives.
     */
    public List<TAG_GP_GameType> mGameTypeList = new ArrayList<TAG_GP_GameType>();
    
    public boolean isMatch() {
		return isMatch;
	}

	public void setMatch(boolean isMatch) {
		this.isMatch = isMatch;
	}
	
    public User getUserInfo() {
		return userInfo;
	}

	public ClientSocket getM_PlazaSocket() {
		return m_PlazaSocket;
	}
	
    public void init()
    {
    	mGameTypeList.clear();
    }
    
    /**
     * The register packet can't be sent until the socket connects, so the account, password, face
     * and gender are stored and mConnectType is set before connect; onSocketConnect then calls
     * sendRegister. An existing socket is closed and reused, and a new one registers this object
     * as its read, close and connect sink.
     */
    public void onRegisterAccount( final String strAccount, final String strPassword, final int nFaceID, final int nGender ) 
	{
		mRegisterAccount = true;
		mRegisterFaceID = nFaceID;
		mRegisterGender = nGender;
		
		userInfo = null;
		//建立连接
		if (m_PlazaSocket != null ) 
		{
			m_PlazaSocket.close();
		}
		setStrShowText(mHzGame.getString(R.string.register_message1));
		if (m_PlazaSocket == null)
		{
			m_PlazaSocket = new ClientSocket();
			m_PlazaSocket.addReadSink(this);
			m_PlazaSocket.setCloseSink(this);
			m_PlazaSocket.setConnectSink(this);
		}	
		account=strAccount;
		password=strPassword;
		mConnectType = CONNECT_REGISTER;
	    // The outcome arrives asynchronously in onSocketConnect.
	    m_PlazaSocket.connect(SERVER_IP, Integer.parseInt(SERVER_PORT));
		
		cleanRoom();
	}
    
    /**
     * Same sequence as onRegisterAccount but with CONNECT_LOGON; the parameters shadow the fields,
     * so they are stored through this.account and this.password.
     */
    public void onLogOn(String account, String password)
    {
    	mRegisterAccount = false;
    	userInfo = null;
    	
    	if (m_PlazaSocket != null) 
		{
			m_PlazaSocket.close();
		}

		setStrShowText(mHzGame.getString(R.string.game_connecting));
		if (m_PlazaSocket == null) 
		{
			m_PlazaSocket = new ClientSocket();
			m_PlazaSocket.addReadSink(this);
			m_PlazaSocket.setCloseSink(this);
			m_PlazaSocket.setConnectSink(this);
		}			
	    this.account=account;
	    this.password=password;
	    mConnectType = CONNECT_LOGON;
	    m_PlazaSocket.connect(SERVER_IP, Integer.parseInt(SERVER_PORT));
	    cleanRoom();
    }
    
    /**
     * Posts message what=1 to msgHandle: a string shows or updates the progress text, null hides
     * it.
     */
    public void setStrShowText(String string) {
    	Message msg = new Message();
		msg.what = 1;
		msg.obj = string;
		msgHandle.sendMessage(msg);
	}
    public void run()
    {
    	init();
    }
    
    /**
     * Unlike logon, this always replaces the socket with a fresh ClientSocket;
     * sendUploadCustomface then runs from onSocketConnect and reads the user id from the userInfo
     * an earlier logon left behind.
     */
    public void onUploadCustomFace() 
	{
		if (m_PlazaSocket != null ) 
		{
			m_PlazaSocket.close();
		}
		m_PlazaSocket = null;
		if (m_PlazaSocket == null)
		{
			m_PlazaSocket = new ClientSocket();
			m_PlazaSocket.addReadSink(this);
			m_PlazaSocket.setCloseSink(this);
			m_PlazaSocket.setConnectSink(this);
		}
		
		mConnectType = CONNECT_UPLOAD_CUSTOMFACE;
		m_PlazaSocket.connect(SERVER_IP, Integer.parseInt(SERVER_PORT));
	}
	
	public void onDownloadCustomFace()
	{
		if (m_PlazaSocket != null ) 
		{
			m_PlazaSocket.close();
		}
		m_PlazaSocket = null;
		if (m_PlazaSocket == null)
		{
			m_PlazaSocket = new ClientSocket();
			m_PlazaSocket.addReadSink(this);
			m_PlazaSocket.setCloseSink(this);
			m_PlazaSocket.setConnectSink(this);
		}
		
		mConnectType = CONNECT_DOWNLOAD_CUSTOMFACE;
		m_PlazaSocket.connect(SERVER_IP, Integer.parseInt(SERVER_PORT));
	}
	
	
	/**
	 * Streams the zipped face file to the server in chunks of up to nCellFaceDataSize bytes, each
	 * tagged with the user id and first and last flags; nothing is sent if the file is absent.
	 */
	public void sendUploadCustomface() 
	{
		try 
		{
			File uploadFile = new File("/sdcard/QPTempUserface.zip");
			if ( uploadFile.exists() )
			{
				FileInputStream fileInputStream = new FileInputStream(uploadFile);
				//分包发送, 每包最多2048字节
				boolean bFirstPacket = true;
				int nCurrentPacketIndex = 0;
				while ( true ) 
				{
					CMD_GP_UploadCustomFace cmd = new CMD_GP_UploadCustomFace();
					cmd.dwUserID = getUserInfo().dwUserID;
					cmd.bFirstPacket = bFirstPacket;
					
					nCurrentPacketIndex ++;
					// A short read marks the last packet. With 2048-byte chunks, a 5000-byte file
					// goes out as 2048, 2048 and 904 bytes, and the third is flagged last. A
					// 4096-byte file sends a fourth packet with wCurrentSize 0, because read
					// returns -1 there.
					int nReadSize = fileInputStream.read(cmd.bFaceData, 0, CMD_GP_UploadCustomFace.nCellFaceDataSize);
					cmd.wCurrentSize = nReadSize == -1 ? 0: nReadSize;
					if ( nReadSize != CMD_GP_UploadCustomFace.nCellFaceDataSize )
					{
						cmd.bLastPacket = true;
					}
					else
					{
						cmd.bLastPacket = false;
					}
					int nPacketSize = cmd.wCurrentSize + 8;
					
					m_PlazaSocket.sendData(CMD_GP.MDM_GP_USER, CMD_GP.SUB_GP_UPLOAD_FACE, cmd.getByteArray());
					
					// Each packet is followed by a 500 ms sleep on the calling thread, so an
					// n-packet file blocks it for at least n × 0.5 s.
					Thread.sleep(500);
					bFirstPacket = false;
					
					if ( nReadSize != CMD_GP_UploadCustomFace.nCellFaceDataSize )
						break;
				}
				fileInputStream.close();
			}	
		}
		catch (FileNotFoundException e) {
			// Failures here are only printed; no result message reaches the UI.
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Asks for the logged-on user's face; the reply chunks are handled by onDownloadFace through
	 * onSocketRead.
	 */
	public void sendDownloadCustomface() {
		CMD_GP_DownloadFace cmd = new CMD_GP_DownloadFace();
		cmd.dwUserID = getUserInfo().dwUserID;
		
		try 
		{
			m_PlazaSocket.sendData(CMD_GP.MDM_GP_USER, CMD_GP.SUB_GP_USER_DOWNLOAD_FACE, cmd.getByteArray());
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
	


    /**
     * Sent on the current socket and needs a non-null userInfo; an IOException is reported through
     * onErrorLogON, which also closes the socket.
     */
    public void sendGoldtoLottery() 
    {
		try
		{
			CMD_GP_ExchangLottery Cmd = new CMD_GP_ExchangLottery();
			Cmd.dwGameId = userInfo.dwGameID;
			Cmd.dwUserID = userInfo.dwUserID;
			Cmd.szName = userInfo.szName;

			m_PlazaSocket.sendData(CMD_GP.MDM_GP_USER, CMD_GP.SUB_GP_EXCHANGELOTTERY, Cmd.getByteArray());
		} 
		catch (IOException e)
		{
			onErrorLogON(mHzGame.getString(R.string.system_connect_fail));
			e.printStackTrace();
		}
	}
    
    /**
     * Receives the password already hashed by onSocketConnect. mCustomFace is reset so that
     * doLogonFinish compares against the value from this logon's success packet.
     */
    private void sendLoginPacket(String account, String password)
    {
    	mCustomFace = -1;
    	setStrShowText(mHzGame.getString(R.string.game_checking_account_password));
		
		// 构造结构
		try 
		{
			CMD_GP_LogonByAccounts Cmd=new CMD_GP_LogonByAccounts();
			Cmd.dwPlazaVersion=CMD_GP.VER_PLAZA_FRAME;
			Cmd.strAccounts=account;
			Cmd.strPassWord=password;
			// The device id from SystemFunc.GetPhoneIMEI is sent as the computer id.
			Cmd.strComputerID = SystemFunc.GetPhoneIMEI(mHzGame.getApplicationContext());
			
			m_PlazaSocket.sendData(CMD_GP.MDM_GP_LOGON, CMD_GP.SUB_GP_LOGON_ACCOUNTS, Cmd.getByteArray());
		} 
		catch (IOException e)
		{
			onErrorLogON(mHzGame.getString(R.string.system_connect_fail));
			e.printStackTrace();
		}
    }
    
 // 登陆默认用户
    private void sendRapidExp() 
    {
    	CMD_GP_ExpressRegister Cmd = new CMD_GP_ExpressRegister();
    	Cmd.dwPlazaVersion = CMD_GP.VER_PLAZA_FRAME;
    	try 
    	{
			m_PlazaSocket.sendData(CMD_GP.MDM_GP_LOGON, CMD_GP.SUB_GP_EXPRESS_REGISTER, Cmd.getByteArray());
		}
    	catch (IOException e)
    	{
			onErrorLogON(mHzGame.getString(R.string.system_connect_fail));
			e.printStackTrace();
		}
	}

	public String getAccount()
    {
    	return account;
    }
    
    /**
     * Exposes only the MD5 hash of the stored password, or null when none is set.
     */
    public String getPassword()
    {
    	if(password==null)
    		return null;
    	else
    		return MD5.StrToHash(password);
    }
    
    //连接事件
    public boolean onSocketConnect(IClientSocket ClientSocket, int nErrorCode, String strErrorDesc) 
    {
    	// An error code of 0 means the connection succeeded, and the pending request is sent; any
    	// other code is reported as a logon failure.
    	if (nErrorCode == 0)
    	{
    		switch (mConnectType)
    		{
        		case CONNECT_REGISTER:
                {
                    roomlist.clear();
                    sendRegister(account, MD5.StrToHash(password), mRegisterFaceID, mRegisterGender);
                    break;
                }
        		case CONNECT_LOGON:
        		{
        			roomlist.clear();
        			sendLoginPacket(account, MD5.StrToHash(password));
        			break;
        		}
        		case CONNECT_UPLOAD_CUSTOMFACE:
        		{
        			sendUploadCustomface();
        			break;
        		}
        		case CONNECT_DOWNLOAD_CUSTOMFACE:
        		{
        			sendDownloadCustomface();
        			break;
        		}
    		}
    		
    		mConnectType = CONNECT_UNKNOW;
		} 
		else 
		{
			
			String strErr = mHzGame.getString(R.string.system_connect_fail);
			// The socket's description is appended in brackets after the localized failure text,
			// for example "…[timeout]".
			onErrorLogON(strErr + "[" + strErrorDesc + "]");
		}

        return true;
    }

    //关闭事件
    public boolean onSocketClose(IClientSocket ClientSocket, boolean bCloseByServer, String Desc)
    {	    	
        // Close events carry no handling; returning true only acknowledges them.
        return true;
    }
    
  //读取事件
    public boolean onSocketRead(IClientSocket ClientSocket, int nMainCmdID, int nSubCmdID, byte[] Buffer, int nDataSize) throws Exception 
    {
        // Each payload is parsed from Buffer[0, nDataSize). The method returns true for a handled
        // packet, and false for an unknown command or after a caught exception.
        try
        {
        	switch (nMainCmdID) 
	        {
	            case CMD_GP.MDM_GP_LOGON:// 登录消息
	            	switch (nSubCmdID) 
	            	{
	                    case CMD_GP.SUB_GP_LOGON_SUCCESS:// 登录成功
	                    {
	                    	CMD_GP_LogonSuccess ls = new CMD_GP_LogonSuccess();
	                    	ls.readData(new ByteArrayInputStream(Buffer, 0, nDataSize));
	                    	doLoginSuccess(ls);
	                    	return true;
	                    }
	                    case CMD_GP.SUB_GP_LOGON_ERROR:// 登录失败
	                    {
	                    	CMD_GP_LogonError le = new CMD_GP_LogonError();
	                    	le.readData(new ByteArrayInputStream(Buffer, 0, nDataSize));
	                    	doLoginError(le);
	                    	return true;
	                    }
	                    case CMD_GP.SUB_GP_LOGON_FINISH:// 登录完成
	                    	// Relies on the success packet having arrived first, since
	                    	// doLogonFinish dereferences userInfo.
	                    	doLogonFinish();
	                    	return true;
	                    	
	            	}
	            	break;
	            case CMD_GP.MDM_GP_USER:// 用户服务
	            	switch ( nSubCmdID )
	            	{
	            		case CMD_GP.SUB_GP_USER_DOWNLOAD_FACE:// 下载头像
	            		{
	            			CMD_GP_DownloadFaceSuccess result = new CMD_GP_DownloadFaceSuccess();
	            			result.readData(new ByteArrayInputStream(Buffer, 0, nDataSize));
	            			onDownloadFace(result, nDataSize);
	            			return true;
	            		}
	            		case CMD_GP.SUB_GP_UPLOAD_FACE_RESULT:// 上传头像结果
	            		{
	            			CMD_GP_UploadFaceResult result = new CMD_GP_UploadFaceResult();
	            			result.readData(new ByteArrayInputStream(Buffer, 0, nDataSize));
	            			// Forwards the server's verdict, face version and message to the
	            			// activity.
	            			mHzGame.onUploadCustomFaceResult(result.bOperateSuccess, getUserInfo().dwUserID, (int)result.dwFaceVer, result.szDescribeMsg);
	            			return true;
	            		}
	            	}
	            	break;
	            case CMD_GP.MDM_GP_SERVER_LIST:// 列表消息
	            	// Delegated as a whole; that handler returns true for every list sub-command.
	            	return OnSocketMainServerList(nSubCmdID, Buffer, nDataSize);
	            case CMD_GP.MDM_GP_SYSTEM:// 版本消息
	            	switch( nSubCmdID )
	            	{
	            		case CMD_GP.SUB_GP_VERSION:
	            		{
	            			CMD_GP_Version cmd = new CMD_GP_Version();
	            			cmd.readData(new ByteArrayInputStream(Buffer, 0, nDataSize));
	            			return doVersion(cmd);
	            		}
	            	}
	            	break;
	            default:
	            	break;
	        }
        }
        catch (IOException e)
        {
        	// A malformed reply closes the connection through onErrorLogON and drops the user
        	// record.
        	onErrorLogON(mHzGame.getString(R.string.read_info_fail));
        	userInfo = null;
        	e.printStackTrace();
		}
        catch (NullPointerException npe)
        {
        	// A null user record, for example when a face result arrives without a logon, only
        	// prints a trace.
        	npe.printStackTrace();
        }
        
        return false;
    }
    
    private void onDownloadFace( CMD_GP_DownloadFaceSuccess result, int nDataSize )
	{
		if ( result == null )
			return;
		
		// The expected packet size is the header plus the data actually carried: if the full
		// packet is 2056 bytes with a 2048-byte data area, a chunk carrying 500 bytes must arrive
		// as 508 bytes, and any other size is ignored.
		int nSendSize = (int)(CMD_GP_DownloadFaceSuccess.mPacketTotalSize - CMD_GP_DownloadFaceSuccess.mFaceDataMaxSize + result.dwCurrentSize);
		if ( nSendSize == nDataSize )
		{
			if ( mDownloadFaceData == null )
			{
				// Total size is taken from the first accepted chunk only.
				mDownloadFaceData = new tagCustomFace();
				mDownloadFaceData.dwUserID = getUserInfo().dwUserID;
				mDownloadFaceData.dwFaceSize = result.dwTotalSize;
			}
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			// Every chunk copies all bytes gathered so far plus the new ones into a fresh array.
			if ( mDownloadFaceData.dwCurrentSize > 0 )
			{
				outputStream.write(mDownloadFaceData.mFaceData, 0, (int)mDownloadFaceData.dwCurrentSize);
			}
			outputStream.write(result.bFaceData, 0, (int)result.dwCurrentSize);
			mDownloadFaceData.mFaceData = outputStream.toByteArray();
			mDownloadFaceData.dwCurrentSize += result.dwCurrentSize;
			
			try 
			{
				outputStream.flush();
				outputStream.close();
			} 
			catch (IOException e1) 
			{
				e1.printStackTrace();
			}
			// Completion is reached only when the gathered length equals the announced total
			// exactly.
			if ( mDownloadFaceData.dwCurrentSize == mDownloadFaceData.dwFaceSize )
			{
				GameMainActivity.loadUserInfoOption_FaceVer(mHzGame, getUserInfo().dwUserID);
				try 
				{
					final String saveBmpName = "/sdcard/MyFace.bmp";
					
					byte[] UnZip = null;
					
					// 依次尝试 GZip、Zip、ZLib 解压
					if ( UnZip == null )
					{
						try 
						{
							UnZip = ZipUtils.unGZip(mDownloadFaceData.mFaceData);
						}
						catch ( IOException e )
						{
							e.printStackTrace();
						}
					}
					if ( UnZip == null )
					{
						try 
						{
							UnZip = ZipUtils.unZip(mDownloadFaceData.mFaceData);
						}
						catch (IOException e) 
						{
							e.printStackTrace();
						}
					}
					if ( UnZip == null ) 
					{
						try 
						{
							UnZip = ZipUtils.unZLib(mDownloadFaceData.mFaceData);
						}
						catch (IOException e) 
						{
							e.printStackTrace();
						}
					}

					// The decoded image is written to a fixed path, then handed to saveCustomFace
					// under mCustomFace; on success the activity is notified, otherwise the file
					// is deleted.
					FileOutputStream out = new FileOutputStream(saveBmpName);
					out.write(UnZip);
					out.flush();
					out.close();
					
					boolean bSuccess = GameMainActivity.saveCustomFace(mHzGame, getUserInfo().dwUserID, mCustomFace, saveBmpName);
					if ( bSuccess )
					{
						mHzGame.onDownloadCustomFaceResult(true, getUserInfo().dwUserID, mCustomFace);
					}
					else
					{
						new File(saveBmpName).delete();
					}
					// Clearing the buffer lets the next download start from zero.
					mDownloadFaceData = null;
				}
				catch (FileNotFoundException e) 
				{
					e.printStackTrace();
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
				}
			}
		}
	}
    
    /**
     * Maps the result codes -3, -2, -1, 5 and 1 to localized strings and returns null for any
     * other code.
     */
    private String getExchangeLotteryResultMsg( CMD_GP_ExchangeLottery_Result result )
	{
		int nResID = 0;
		switch( result.nResult )
		{
			case -3:
			{
				nResID = R.string.exchangelottery_result_n3;
			}
			break;
			case -2:
			{
				nResID = R.string.exchangelottery_result_n2;
			}
			break;
			case -1:
			{
				nResID = R.string.exchangelottery_result_n1;
			}
			break;
			case 5:
			{
				nResID = R.string.exchangelottery_result_5;
			}
			break;
			case 1:
			{
				nResID = R.string.exchangelottery_result_1;
			}
			break;
		}
		
		return nResID==0 ? null : mHzGame.getString(nResID);
	}

  //登陆成功
    private boolean doLoginSuccess(CMD_GP_LogonSuccess cmd) throws IOException 
    {
    	setStrShowText(mHzGame.getString(R.string.logon_success_readlist));

    	// The kind list and its index counter restart here, because the list packets that follow
    	// rebuild them.
    	listItem.clear(); //列表清理
    	gameindex = 0;
        userid = String.valueOf(cmd.dwUserID);
        if(userInfo==null)
        	userInfo=new User();        
        userInfo.wFaceID= cmd.wFaceID;
        userInfo.cbGender = cmd.cbGender;
        userInfo.cbMemberOrder = cmd.cbMember;	        
        userInfo.dwUserID = cmd.dwUserID;
        userInfo.dwGameID = cmd.dwGameID;
        userInfo.lExperience = cmd.dwExperience;
        userInfo.szUnderWrite=cmd.strUserUnderWrite;
        userInfo.szGroupName=cmd.strGroupName;
        userInfo.szName=cmd.strUserAccounts;  
        
        Message msg = new Message();
    	msg.what = GameMainActivity.HANDLE_UPDATEACCOUNT;    	
    	msg.obj = userInfo;
    	// The activity receives the same User instance, not a copy; the password hash is filled in
    	// only after this post.
    	mHzGame.msgHandle.sendMessage(msg);
    	
    	// Without a locally stored password, the hash is taken of the password the server returns
    	// in the success packet.
    	if (password == null)
    	{
    		userInfo.strMd5Password=MD5.StrToHash(cmd.strUserPass);
    	}
    	else
    	{
    		 userInfo.strMd5Password=MD5.StrToHash(password);
    	}
        
        mCustomFace = (int)cmd.dwCustomFaceVer;
        return true;
    }
    
    private boolean doLoginError(CMD_GP_LogonError cmd) 
    {
		onErrorLogON(cmd.strErrorDescribe);
		
		return true;
    }
    
  //登陆完成
    private void doLogonFinish() 
    {
        // A download starts only when the locally stored face version differs from the one the
        // server reported; it closes the plaza socket and reconnects.
        if (GameMainActivity.loadUserInfoOption_FaceVer(mHzGame, getUserInfo().dwUserID) != mCustomFace)
        	onDownloadCustomFace();
    }
    
    //版本检测
    private boolean doVersion(CMD_GP_Version cmd) 
    {
    	boolean bNeedUpdateVersion = cmd.bNewVersion;
    	// Only a newer version acts: onErrorLogON(null) closes the socket and hides progress, then
    	// HANDLE_UPDATEPLAZA carries arg1 = 1 and arg2 = whether connecting is still allowed.
    	if ( bNeedUpdateVersion )
    	{
    		onErrorLogON(null);
    		
        	Message msg = new Message();
        	msg.what = GameMainActivity.HANDLE_UPDATEPLAZA;
        	msg.arg1 = cmd.bNewVersion ? 1:0;
        	msg.arg2 = cmd.bAllowConnect ? 1:0;
        	mHzGame.msgHandle.sendMessage(msg);
    	}
    	return true;
    }
    
    //列表主处理
    private boolean OnSocketMainServerList(int nSubCmdID, byte[] Buffer, int nDataSize)
    {
        switch (nSubCmdID) 
        {
            case CMD_GP.SUB_GP_LIST_TYPE:// 游戏类型
            	{
            	ByteArrayInputStream is = new ByteArrayInputStream(Buffer, 0, nDataSize);
            	// The record count is the payload size divided by the record size, so trailing
            	// bytes are never read: for example, 250 bytes with 80-byte records gives 3 types
            	// and leaves 10 bytes.
            	int wItemCount = nDataSize / TAG_GP_GameType.sizeof_TAG_GP_GameType;
            	TAG_GP_GameType gameType[] = new TAG_GP_GameType[wItemCount];
            	try 
            	{
            		for (int i = 0; i < 0 + wItemCount; i++) 
            		{
            			gameType[i] = new TAG_GP_GameType();
            			gameType[i].readData(is);
            		}
            		InsertTypeItem(gameType, wItemCount);
            	}
            	catch (IOException e) 
            	{
            		e.printStackTrace();
            	}
            	break;
            }
            case CMD_GP.SUB_GP_LIST_KIND:// 游戏种类
            	{
            		ByteArrayInputStream is = new ByteArrayInputStream(Buffer, 0, nDataSize);
            		// Kind records are read one after another until the stream is empty, with no
            		// count computed from the size.
            		while (is.available() != 0)
            		{
            			TAG_GP_GameKind ls = new TAG_GP_GameKind();
            			try
            			{
            				ls.readData(is);
            				addGameKind(ls);
            			}
            			catch (IOException e)
            			{
            				e.printStackTrace();
            			}
            		}
            		break;
            	}
            case CMD_GP.SUB_GP_LIST_SERVER:// 游戏房间
            {
                ByteArrayInputStream is = new ByteArrayInputStream(Buffer, 0, nDataSize);
                while (is.available() != 0)
                {
                	// All whole records are read in one pass, after which available() normally
                	// reaches 0 and the loop ends.
                	int nGameServerCount = nDataSize / TAG_GP_GameServer.sizeof_TAG_GP_GameServer;
                	TAG_GP_GameServer ls[] = new TAG_GP_GameServer[nGameServerCount];
                	try 
                	{
                		for ( int i = 0; i < 0 + nGameServerCount; i++ )
                		{
                			ls[i] = new TAG_GP_GameServer();
                			ls[i].readData(is);
                		}
                	}
                	catch (IOException e) 
                	{
                		e.printStackTrace();
                		continue;
                	}
                	// addGameInfo discards servers whose kind isn't in listItem, so the kind list
                	// must arrive before the server list.
                	for ( int i = 0; i < 0 + nGameServerCount; i++ )
                	{
                		addGameInfo(ls[i]);
                	}
                }
                break;
            }
            case CMD_GP.SUB_GP_LIST_FINISH:// 列表完成
            {
            	// Posts the listItemAdapter field to the activity, then hides the progress text.
            	Message msg = new Message();
            	msg.what = GameMainActivity.HANDLE_UPDATEGAMEKIND;
            	msg.obj = listItemAdapter;
            	mHzGame.msgHandle.sendMessage(msg);
            	
        		setStrShowText(null);
        		
                break;
            }
            case CMD_GP.SUB_GP_LIST_CONFIG: 	//列表配置
            {            	
            	ByteArrayInputStream is = new ByteArrayInputStream(Buffer, 0, nDataSize);
            	CMD_GP_ListConfig ls = new CMD_GP_ListConfig();
        		try 
        		{
        			ls.readData(is);
        			
        			bShowOnlineCount = ls.bShowOnLineCount;
				} 
        		catch (IOException e) 
        		{
					e.printStackTrace();
				}    
            	
            	break;
            }
            default:
            break;
        }
        return true;
    }
    
    /**
     * Copies the first wItemCount parsed types into mGameTypeList; the posted message carries no
     * payload, so the UI reads the list itself.
     */
    private void InsertTypeItem(TAG_GP_GameType[] gameType,int wItemCount)
    {
        mGameTypeList.clear();
        for(int i = 0;i<0+wItemCount;i++){
        	mGameTypeList.add(gameType[i]);
        }
        
    	Message msg = new Message();
    	msg.what = GameMainActivity.HANDLE_UPDATEGAMETYPE;
    	mHzGame.msgHandle.sendMessage(msg);
    	
    }

   
    
    private void addGameKind(TAG_GP_GameKind gk) 
    {
    	if (gk == null)
    	{
    		return;
    	}
    	
    	// 仅处理支持 Android 设备的游戏
    	if ((gk.dwSupportDevice & 2L) != 0)
    	{
    		int nRIndex = 0;
        	int nLIndex = 0;
        	
        	// 格式: [包名]...[最高版本]
        	String strAnalyse = gk.strAndroidInfo;
        	// Takes the first two bracketed groups: for "[com.a][7]", '[' is at 0 and ']' at 6,
        	// giving "com.a"; the next '[' is at 7 and ']' at 9, giving 7. A string without two
        	// bracket pairs, or a non-numeric second group, throws out of this method.
        	nLIndex = strAnalyse.indexOf('[', nLIndex);
        	nRIndex = strAnalyse.indexOf(']', nRIndex);
        	String strPack = strAnalyse.substring(++nLIndex, nRIndex);
        	nLIndex = strAnalyse.indexOf('[', ++nLIndex);
        	nRIndex = strAnalyse.indexOf(']', ++nRIndex);
        	long lMaxVersion = Long.parseLong(strAnalyse.substring(++nLIndex, nRIndex));
    		
        	HashMap<String, Object> map = new HashMap<String, Object>();
        	
            // The icon is looked up by the resource name "icon" plus the kind id; getIdentifier
            // returns 0 when no such drawable exists.
            map.put("ItemImage", mHzGame.getResources().getIdentifier("icon" + gk.wKindID, "drawable", mHzGame.getPackageName()));
            map.put("ItemTitle", gk.strKindName);
            map.put("ItemText", mHzGame.getString(R.string.game_online_count) + gk.dwOnLineCount);
            map.put("typeid", gk.wTypeID);
            map.put("gamepack", strPack);
            map.put("kindid", gk.wKindID);
            map.put("download", "");
            map.put("version", lMaxVersion);
            // Records each kind's row position in listItem; a repeated kind id adds another row
            // and overwrites the index entry.
            gameIndex.put( gk.wKindID, gameindex++ );
            listItem.add(map);
    	}
    }
    public List<HashMap<String, Object>> getGameKindList()
    {
    	return listItem;
    }
    
    /**
     * Linear search that returns the first row whose kindid matches, or null.
     */
    public HashMap<String, Object> getGameKindMapbyKindid( int kindID )
    {
    	HashMap<String, Object> map;
    	for( int i = 0; i < listItem.size(); i++ )
    	{
    		map = listItem.get(i);
    		int nKindID = (Integer)map.get("kindid");
    		if ( nKindID == kindID )
    		{
    			return map;
    		}
    	}
    	return null;
    }
    
    /**
     * Next row position for gameIndex; reset to 0 on each logon success.
     */
    private int gameindex = 0;
    public HashMap<Integer, Integer> gameIndex = new HashMap<Integer, Integer>();
    
    private void addGameInfo(TAG_GP_GameServer gs) 
    {
    	if( getGameKindMapbyKindid(gs.wKindID) == null )
    	{
    		return;
    	}
    	
    	HashMap<String, Object> map = new HashMap<String, Object>();

        map.put("ItemImage", mHzGame.getResources().getIdentifier("icon" + gs.wKindID, "drawable", mHzGame.getPackageName()));
        map.put("ItemTitle", gs.szServerName);
        map.put("ItemText", mHzGame.getString(R.string.game_online_count) + gs.dwOnLineCount);
        map.put("kindid", gs.wKindID);
        map.put("serverid", gs.wServerID);
        
        // The per-kind server list is created on first use.
        if (roomlist.get(gs.wKindID) == null) {
        	roomlist.put(gs.wKindID, new ArrayList<TAG_GP_GameServer>());
        }
        roomlist.get(gs.wKindID).add(gs);
    }
    
    public ArrayList<TAG_GP_GameServer> getRoomList(String strKindID) {
        // The kind id arrives as text and is parsed with Integer.valueOf, so non-numeric input
        // throws; a kind with no servers returns null.
        return roomlist.get(Integer.valueOf(strKindID));
      }
    
    /**
     * Same lookup as getRoomList, but it returns 0 instead of null for an unknown kind.
     */
    public int getRoomCount(String strKindID) {
        int result = 0;
        ArrayList kindRoomList = null;
        if (roomlist != null) {
          kindRoomList = roomlist.get(Integer.valueOf(strKindID));
          if (kindRoomList != null) {
            result = kindRoomList.size();
          }
        }

        return result;
      }
  //登陆错误处理
    private void onErrorLogON(String errMessage) 
    {
    	// Does nothing without an activity; otherwise it closes the socket, posts
    	// HANDLE_LOGON_FAILED with the message (null when a version update triggered it), and
    	// hides the progress text.
    	if(mHzGame==null)return;
        m_PlazaSocket.close();
      
    	Message msg = new Message();
    	msg.what = GameMainActivity.HANDLE_LOGON_FAILED;
    	msg.obj = errMessage;
    	mHzGame.msgHandle.sendMessage(msg);
    	
    	setStrShowText(null);
    }

    public void CancelLogOn()
    {
    	
    }
    
    //进入房间
  	public void enterRoom()
    {
    	
	}
    
    //清理房间
    private void cleanRoom()
    {

	}
    
    //发出注册包
	private void sendRegister(String account ,String password , int nFaceID, int nGender) 
	{
		// 构造结构
		try 
		{
			CMD_GP_RegisterAccounts Cmd=new CMD_GP_RegisterAccounts();
			Cmd.dwPlazaVersion=CMD_GP.VER_PLAZA_FRAME;
			Cmd.strAccounts = account;
			// The password arrives already MD5-hashed from onSocketConnect.
			Cmd.strPassWord = password;
			Cmd.wFaceID = nFaceID;
			Cmd.cbGender = nGender;
			Cmd.strSpreader = "";
			// The spreader is left empty and the device type is fixed at 2 for every registration.
			Cmd.dwDeviceType = 2;
			
			m_PlazaSocket.sendData(CMD_GP.MDM_GP_LOGON, CMD_GP.SUB_GP_REGISTER_ACCOUNTS, Cmd.getByteArray());
		} 
		catch (IOException e) 
		{
			onErrorLogON(mHzGame.getString(R.string.system_connect_fail));
			e.printStackTrace();
		}	
	}
}
