/*
 * Keeps one TCP client connection to a server, and frames, encrypts and writes command packets on
 * it. A SocketHandlerThread is built once for this object; connect starts it and every close stops
 * it. Outgoing packets go from sendCmd or sendData through EncryptBuffer to DoSendData, which
 * writes only while the state is SS_Connected. EncryptBuffer and CrevasseBuffer share
 * per-connection state: the byte-map rounds and the chained 32-bit XOR keys. Packets must
 * therefore pass through them one at a time, in stream order. The first packet sent after connect
 * creates the key, which seeds both directions and travels inside that packet.
 */
package com.soltavan.network;

import com.soltavan.common.utils.Memory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.UUID;
import java.util.Vector;

public class ClientSocket implements IClientSocket {

	/**
	 * XORed into the first key created and into every key derived while encrypting and decrypting.
	 */
	static final long 			m_lPacketKey = 0x99ABC321;					//解密密钥
	
	protected String 			m_strServerIP;						//服务器地址
	protected int 				m_nPort;							//服务器端口

	protected Socket 			m_SocketConn = null;				//连接对象
	protected InputStream 		m_SocketInputStream = null;			//输入流
	protected OutputStream 		m_SocketOutputStream = null;		//输出流
	protected int 				m_nSocketState = SS_NoConnect;		//网络状态(2为已连接)
	/**
	 * close() and connect pass false through innerClose, while send failures pass true. connect
	 * then sets it back to true for the new connection.
	 */
	protected boolean 			m_bCloseByServer = true; 			//网络中断原因,是否由服务器断开
	
	protected SocketHandlerThread m_SocketHandlerThread  = null;	//Socket控制线程
	
	protected int 				m_nRecvPacketCount = 0;				//接收包数
	protected int 				m_nSendPacketCount = 0;				//发送包数
	protected int 				m_nRecvSize = 0;					//接收字节数
	protected int 				m_nSendSize = 0;					//发送字节数
	protected long 				m_nLastRecvTick = 0;				//上一次收包时间
	protected long 				m_nLastSendTick = 0;				//上一次发包时间
	/**
	 * The receive map subtracts this offset after lookup, and it advances by 3 modulo 256 per
	 * mapped byte.
	 */
	protected short				wRecvRound = 0;						//接受Key
	/**
	 * The send map adds this offset to the lookup index, and it advances by 3 modulo 256 per
	 * mapped byte.
	 */
	protected short				wSendRound = 0;						//发送Key
	
	/**
	 * Set equal to m_nRecvXorKey when the first packet is built; afterwards it rolls forward with
	 * every 4-byte word encrypted.
	 */
	protected long				m_nSendXorKey = 0;					//加密密钥
	protected long				m_nRecvXorKey = 0;					//解密密钥

	protected IClientSocketConnectSink 	m_SocketConnectSink = null;  	//连接回调对象
	protected IClientSocketCloseSink 	m_SocketCloseSink = null; 		//关闭回调对象
	protected Vector<IClientSocketReadSink> m_SocketReadSinkList = null;	//接收数据回调对象列表

	public ClientSocket() {
		// The same thread object is reused, with Start and Stop called on it, across every connect
		// and close cycle.
		m_SocketHandlerThread = new SocketHandlerThread(this);
		m_SocketReadSinkList = new Vector<IClientSocketReadSink>();
	}

	@Override
	public IClientSocketConnectSink getConnectSink() { return m_SocketConnectSink; }
	
	@Override
	public void setConnectSink(IClientSocketConnectSink connectSink){ m_SocketConnectSink = connectSink; }

	@Override
	public IClientSocketCloseSink getCloseSink() { return m_SocketCloseSink; }

	@Override
	public void setCloseSink(IClientSocketCloseSink CloseSink){ m_SocketCloseSink = CloseSink; }

	@Override
	public void addReadSink(IClientSocketReadSink readSink) { m_SocketReadSinkList.addElement(readSink);	}

	@Override
	public void removeReadSink(IClientSocketReadSink readSink) { m_SocketReadSinkList.removeElement(readSink); }

	@Override
	public int getConnectState() { return m_nSocketState; }

	@Override
	public long getLastRecvTick() { return m_nLastRecvTick;	}

	@Override
	public long getLastSendTick() { return m_nLastSendTick; }

	@Override
	public int getRecvPacketCount() { return m_nRecvPacketCount; }

	@Override
	public int getSendPacketCount() { return m_nSendPacketCount; }

	@Override
	public int getRecvSize() { return m_nRecvSize; }

	@Override
	public int getSendSize() { return m_nSendSize; }

	@Override
	public void close() { innerClose(false); }
	
	//关闭连接
	private void innerClose(boolean bCloseByServer){
		m_bCloseByServer = bCloseByServer;
		
		// Stops the handler thread, then closes input, output and socket in that order, nulling
		// each so a repeated close skips it. One try block covers all three, so an IOException
		// from one close is printed and the remaining closes are skipped.
		m_SocketHandlerThread.Stop();
		try{
			if (m_SocketInputStream != null){
				m_SocketInputStream.close();
				m_SocketInputStream = null;
			}
			if (m_SocketOutputStream != null){
				m_SocketOutputStream.close();
				m_SocketOutputStream = null;
			}			
			if (m_SocketConn != null){
				m_SocketConn.close();
				m_SocketConn = null;
			}
		}
		catch (IOException e){
			e.printStackTrace();
		}
	}

	@Override
	public void connect(String strServerIP, int nPort) {
		// Any open connection is closed first; a fresh call on an idle object just finds null
		// streams.
		innerClose(false);

		// Zeroing the send count makes the next EncryptBuffer call treat its packet as the first
		// and create a fresh key for both directions.
		m_nRecvPacketCount = 0;
		m_nSendPacketCount = 0;
		m_nRecvSize = 0;
		m_nSendSize = 0;
		m_nLastRecvTick = 0;
		m_nLastSendTick = 0;
		wRecvRound = 0;
		wSendRound = 0;
		m_bCloseByServer = true;

		m_strServerIP = strServerIP;
		m_nPort = nPort;

		m_SocketHandlerThread.Start();
	}
	
	@Override
	public void sendCmd(int nMainCmdID, int nSubCmdID) {
		// A header-only packet; its body after CMD_Info is empty, so no bytes are mapped or XORed.
		CMD_Header Header = new CMD_Header();
		Header.CmdCmd.nMainCmdID = nMainCmdID;
		Header.CmdCmd.nSubCmdID = nSubCmdID;
		
		try {
			byte[] Buffer = Header.getByteArray();
			byte[] SendBuffer = EncryptBuffer(Buffer, Buffer.length);
			DoSendData(SendBuffer, SendBuffer.length);
		} catch (IOException e) {
			// An encryption failure is treated like a dropped link and closes with the server-side
			// flag.
			innerClose(true);
			e.printStackTrace();
		}
	}
	
	@Override
	public void sendData(int nMainCmdID, int nSubCmdID, byte[] Data) { sendData(nMainCmdID, nSubCmdID, Data, Data.length); }

	@Override
	public void sendData(int nMainCmdID, int nSubCmdID, byte[] cbData, int nDataSize) {
		CMD_Buffer CmdBuffer = new CMD_Buffer();
		CmdBuffer.Header.CmdCmd.nMainCmdID = nMainCmdID;
		CmdBuffer.Header.CmdCmd.nSubCmdID = nSubCmdID;
		CmdBuffer.Buffer = cbData;
		CmdBuffer.nBufferSize = nDataSize;
	
		try {
			byte[] Buffer = CmdBuffer.getByteArray();
			byte[] SendBuffer = EncryptBuffer(Buffer, Buffer.length);
			DoSendData(SendBuffer, SendBuffer.length);
		} catch (IOException e) {
			innerClose(true);
			e.printStackTrace();
		}
	}

	//发送数据
	private void DoSendData(byte[] cbData, int nDataSize){
		// When not connected, the packet is dropped without error and no counter or tick changes.
		if(m_nSocketState == SS_Connected && m_SocketOutputStream != null){		
			try {
				m_SocketOutputStream.write(cbData, 0, nDataSize);
				m_SocketOutputStream.flush();
				m_nLastSendTick = System.currentTimeMillis( );
				m_nSendSize += nDataSize;
				// The count rises only after write and flush succeed. A packet encrypted while
				// disconnected therefore leaves the next one still counted as the first.
				m_nSendPacketCount++;
			} catch (IOException e) {
				innerClose(true);
				e.printStackTrace();
			}
		}
	}

	//数据加密
	protected int SeedRandMap(int wSeed){
	    // Multiplies the seed by 241103, adds 2533101 and keeps bits 16 to 31, giving 0 to 65535.
	    // Seed 0 gives 2533101 >> 16 = 38.
	    long dwHold=wSeed;
	    return(int)((dwHold = dwHold * 241103L + 2533101L) >> 16 & 0xffffL);
	}

	/**
	 * Little-endian: 0x12345678 becomes {0x78, 0x56, 0x34, 0x12}.
	 */
	private byte[] get4BytesFromInt(int length) { 
	    byte[] b = new byte[4]; 
	    b[3] = (byte) ((length >> 24)&0xFF); 
	    b[2] = (byte) ((length >> 16)&0xFF); 
	    b[1] = (byte) ((length >> 8)&0xFF); 
	    b[0] = (byte) ((length >> 0)&0xFF); 
	    return b; 
	}
	
	/**
	 * Only the low 32 bits of the long are kept, stored low byte first.
	 */
	private byte[] get4BytesFromLong(long length) { 
	    byte[] b = new byte[4]; 
	    b[3] = (byte) ((length >> 24)&0xFF); 
	    b[2] = (byte) ((length >> 16)&0xFF); 
	    b[1] = (byte) ((length >> 8)&0xFF); 
	    b[0] = (byte) ((length >> 0)&0xFF); 
	    return b; 
	}

	/**
	 * Assembles four little-endian bytes in int arithmetic, so a top byte of 0x80 or more yields a
	 * negative long, e.g. {0,0,0,0x80} gives -2147483648.
	 */
	public long getINTFromByte(byte[] buffer, int pos) {
	       return (( (buffer[pos+3]<<24) & 0xff000000 ) | 
	    		   ( (buffer[pos+2]<<16) & 0x00ff0000 ) | 
	    		   ( (buffer[pos+1]<<8 ) & 0x0000ff00 ) | 
	    		   ( (buffer[pos+0]<<0 ) & 0x000000ff ));
	 }
	
	/**
	 * Reads two little-endian bytes as an unsigned value from 0 to 65535.
	 */
	public int getSHORTFromByte(byte[] buffer, int pos) {
	       return (( (buffer[pos+1]<<8 ) & 0xff00 ) | 
	    		   ( (buffer[pos+0]<<0 ) & 0x00ff ));
	}
	

	//加密数据,并且在第一个包中将加密密钥插入数据包
	protected byte[] EncryptBuffer(byte[] Buffer, int nDataSize) throws IOException{
		//填补空白字节
		int wSnapCount=0;
		// The body after CMD_Info is padded to whole 4-byte words: a 10-byte body gets 2 zero
		// bytes, making 12 bytes, or 3 words.
		int wEncrypSize = nDataSize-CMD_Info.sizeof_CMD_Info;
		if ((wEncrypSize%4)!=0)	wSnapCount=4-wEncrypSize%4;
				
		//构造加密数据
		byte[] ResultBuffer;
		int nBufferLenth = nDataSize + wSnapCount;
		
		// The first packet gets 4 extra bytes so the key can be inserted later.
		if(getSendPacketCount() == 0){
			ResultBuffer = new byte[nBufferLenth + 4];
			Memory.copyMemory(Buffer, 0, ResultBuffer, 0, Buffer.length);
		}else{
			ResultBuffer = new byte[nBufferLenth];
			Memory.copyMemory(Buffer, 0, ResultBuffer, 0, Buffer.length);
		}
		
		//创建校验码
	    byte cbCheckCode=0;
	    int i;
	    // Sums each body byte before mapping it; the header bytes are left unmapped.
	    for ( i=CMD_Info.sizeof_CMD_Info;i<nDataSize;i++){
	    	cbCheckCode=(byte) ((ResultBuffer[i] & 0xFF) + cbCheckCode);
	        ResultBuffer[i]=(byte) GetSendMapValue(ResultBuffer[i] & 0xFF);
	    }		
		
		//包头处理
	    CMD_Info CmdInfo = new CMD_Info();
	    CmdInfo.nDataSize = nDataSize;
	    // Two's-complement negation of the byte sum: a sum of 5 gives -5. The receiver adds the
	    // bytes back modulo 256 and expects 0.
	    CmdInfo.wCheckCode = (short) ((short) (~cbCheckCode)+1);
	    CmdInfo.wMessageVer = CMD.VER_SOCKET;
	    
	    //命令加密
	    long dwXorKey = m_nSendXorKey;
	    if (getSendPacketCount() == 0){
	    	UUID uuid = UUID.randomUUID();
	    	// Mixes the squared clock with three 4-hex-digit fields of a random UUID (characters
	    	// 0-3, 9-12 and 14-17).
	    	dwXorKey = (int) (System.currentTimeMillis() * System.currentTimeMillis());

	    	dwXorKey ^= Integer.parseInt(uuid.toString().subSequence(0, 4).toString(),16);	    	
	    	dwXorKey ^= Integer.parseInt(uuid.toString().subSequence(9, 13).toString(),16);
	    	dwXorKey = Integer.parseInt(uuid.toString().subSequence(14, 18).toString(),16) ^ dwXorKey;
	    	dwXorKey = SeedRandMap((short)(dwXorKey)); 
	
	    	// After the previous step dwXorKey holds at most 16 bits, so dwXorKey >> 16 is 0 and
	    	// the upper half becomes SeedRandMap(0) = 38, before the XOR and 32-bit mask.
	    	dwXorKey = ((dwXorKey | SeedRandMap((short)(dwXorKey>>16))<<16)^m_lPacketKey)&0xFFFFFFFFl;
	    	m_nSendXorKey = dwXorKey;
	    	// Both directions start from this same key, and the copy in m_nSendXorKey is what gets
	    	// inserted into the packet.
	    	m_nRecvXorKey = dwXorKey;
	    }
	    //数据加密
		int wEncrypCount=(short)((wEncrypSize+wSnapCount)/4);
	    short wBasePos = (short) CMD_Info.sizeof_CMD_Info;	    

	    for (i=0;i<wEncrypCount;i++){
	    	// XORs each word with the current key. The next key is then derived from the resulting
	    	// ciphertext word, its two 16-bit halves each passed through SeedRandMap, so every
	    	// word depends on all the ones before it.
	    	Memory.copyMemory(get4BytesFromInt( (int) ((getINTFromByte(ResultBuffer, i*4+wBasePos) ^ dwXorKey)&0xFFFFFFFF) ), 0, ResultBuffer, i*4+wBasePos, 4);
	    	dwXorKey = SeedRandMap(getSHORTFromByte(ResultBuffer, i*4+wBasePos));
	    	dwXorKey = ((dwXorKey | SeedRandMap(getSHORTFromByte(ResultBuffer, i*4+wBasePos+2))<<16)&0xffffffffl ^ m_lPacketKey)&0xffffffffl;
 	    }
	    
	    if(getSendPacketCount() == 0){
	    	// Shifts everything after CMD_Head 4 bytes to the right, working from a copy so source
	    	// and destination do not overlap.
	    	byte[] TempArray = new byte[ResultBuffer.length];
			Memory.copyMemory(ResultBuffer, 0, TempArray, 0, TempArray.length);
			Memory.copyMemory(TempArray, CMD_Header.sizeof_CMD_Head, ResultBuffer, CMD_Header.sizeof_CMD_Head + 4, nDataSize - CMD_Header.sizeof_CMD_Head);		
			
			// The unrolled initial key is written little-endian into the gap, and the sizes grow
			// by 4 to cover it.
			byte[] xorResult = get4BytesFromLong(m_nSendXorKey & 0xffffffffl);
			Memory.copyMemory(xorResult, 0, ResultBuffer, CMD_Header.sizeof_CMD_Head, 4);
			CmdInfo.nDataSize += 4;
			nDataSize += 4;
	    }
	    //保存发送密钥
	    m_nSendXorKey = dwXorKey;
	    // The header is written last because the first packet's size changed, and the check code
	    // covers only the body.
	    Memory.copyMemory(CmdInfo.getByteArray(), 0, ResultBuffer, 0, CMD_Info.sizeof_CMD_Info);
	
		// Trimming to nDataSize drops the padding bytes, so only the real data, plus the inserted
		// key on the first packet, is returned.
		byte[] result = new byte[nDataSize];	    
		Memory.copyMemory(ResultBuffer, 0, result, 0, nDataSize);
	    return result;
	}
	
	public static String bytesToHexString(byte[] src){   
        StringBuilder stringBuilder = new StringBuilder("");   
        // Null or empty input returns null rather than an empty string.
        if (src == null || src.length <= 0) {   
            return null;   
        }   
        // Each byte becomes two lowercase hex digits and a space: {0x0A, 0xFF} gives "0a ff ".
        for (int i = 0; i < src.length; i++) {   
            int v = src[i] & 0xFF;   
            String hv = Integer.toHexString(v);   
            if (hv.length() < 2) {   
                stringBuilder.append(0);   
            }   
            stringBuilder.append(hv+" ");   
        }   
        return stringBuilder.toString();   
    }  
	

	//解密数据
	protected byte[] CrevasseBuffer( byte[] Buffer, int nDataSize) throws IOException{
		//效验大小	
	    int nSnapCount =0;
	    int wEncryptSize= nDataSize- CMD_Info.sizeof_CMD_Info;
	    if ((wEncryptSize%4)!=0)	nSnapCount=4-wEncryptSize%4;

	    byte[] ResultBuffer = new byte[nDataSize+nSnapCount];
	    // Expects Buffer to hold at least nDataSize + nSnapCount bytes for this copy.
	    Memory.copyMemory(Buffer, 0, ResultBuffer, 0, nDataSize+nSnapCount);
	    //解密数据
	    short wBasePos = (short) CMD_Info.sizeof_CMD_Info;
	    int nEncrypCount=(nDataSize+nSnapCount-CMD_Info.sizeof_CMD_Info)/4;	    
	    
	    for (int i=0;i<nEncrypCount;i++){
	    	// On a padded last word, the padding bytes past nDataSize are filled with the top
	    	// nSnapCount little-endian bytes of the current key. After the XOR below these bytes
	    	// become zero, and the next key is derived from a full word.
	    	if ((i== nEncrypCount-1) && (nSnapCount > 0)){
		         //取得密钥
		         byte[] cbKey = new byte[nSnapCount];
		         byte[] cbTemp=get4BytesFromLong(this.m_nRecvXorKey);
		         for (int j=0;j<nSnapCount;j++){
		             cbKey[j]=cbTemp[4-nSnapCount+j];
		             Memory.copyMemory(cbKey, 0, ResultBuffer, nDataSize, nSnapCount);
		         }
	    	}

	        //效验码与字节映射
	    	long lXorKey = SeedRandMap(getSHORTFromByte(ResultBuffer, i*4+wBasePos));	
	    	lXorKey = ((lXorKey | SeedRandMap(getSHORTFromByte(ResultBuffer, i*4+wBasePos+2))<<16)&0xffffffffl) ^ m_lPacketKey;
	    	
	    	Memory.copyMemory(get4BytesFromInt( (int)(getINTFromByte(ResultBuffer, i*4+wBasePos) ^ this.m_nRecvXorKey)), 0, ResultBuffer, i*4+wBasePos, 4);
	
	    	// Keeps 32 bits so the chained key carries over to the next received packet.
	    	this.m_nRecvXorKey = 0xFFFFFFFFl & lXorKey;
	    }
		
		//还原数据
	    ByteArrayInputStream bais = new ByteArrayInputStream(Buffer);
	    CMD_Info CmdInfo = new CMD_Info();
	    CmdInfo.readData(bais);
	    short wCheckCode = CmdInfo.wCheckCode;	    
	    // Unmaps each body byte and adds it to the header's check code modulo 256; matching data
	    // leaves 0.
	    for (int i=CMD_Info.sizeof_CMD_Info;i<nDataSize;i++){
	    	ResultBuffer[i] = (byte) GetRecvMapValue(ResultBuffer[i] & 0xFF);
	    	wCheckCode = (short) ((ResultBuffer[i] & 0xFF) + wCheckCode);
	    	wCheckCode &= 0xFF;
	    }
		
		//判断效验码
	    if ( wCheckCode != 0 ){
	        System.out.println("CrevasseBuffer: datapackge check error " + wCheckCode);
	    }

	    // The result keeps the padding bytes, so its length is nDataSize + nSnapCount.
	    return ResultBuffer;
	}

	//加密字节映射
	private int GetSendMapValue(int nIndex){
		// Example: with wSendRound 0 a byte 0x41 reads index 0x41, and the next 0x41 reads index
		// 0x44.
		int nNewIndex = (wSendRound + nIndex)&0xff; 		
	    int nResult = m_nSendByteMap[nNewIndex];
	    wSendRound += 3;
	    wSendRound &= 0xFF;
	    return nResult;
	}

	//解密字节映射
	private int GetRecvMapValue(int nIndex){
		// The inverse step: look up first, then subtract the round, so each round must match the
		// send side's for the same byte position.
		int nResult = (m_nRecvByteMap[nIndex]-wRecvRound)&0xff;
	    wRecvRound += 3;
	    wRecvRound &= 0xff;
	    return nResult;
	}
	
	//数据映射表
	int[] m_nSendByteMap =
	{
		  0x1A,0x3E,0xEC,0x3A,0x18,0x65,0xC6,0x7C,0xA6,0xA0,0xD2,0x63,0x96,0xBD,0xB2,0xEB,
		  0x5D,0x4D,0xE0,0x9B,0x29,0xB6,0x3D,0xFD,0x8C,0x1F,0x37,0x4E,0x23,0x66,0x21,0x49,
		  0xE1,0x22,0xDA,0xFA,0xED,0xFB,0xCC,0xBB,0x11,0x2F,0x88,0xC7,0x58,0x61,0x17,0x50,
		  0x13,0xF8,0x71,0x73,0xF4,0x89,0x78,0x97,0x5A,0x74,0x81,0x2A,0x4F,0x85,0x93,0x1D,
		  0x5F,0x46,0x3B,0xB7,0x5E,0xF3,0xFF,0x52,0xEE,0xB1,0x48,0x38,0xC0,0xC4,0x6D,0xA2,
		  0x34,0x24,0xE2,0xCF,0xB0,0xDE,0xB9,0xC1,0x56,0xE3,0xDC,0x7E,0xFC,0xC5,0x6B,0x2B,
		  0x9C,0x62,0x7B,0x84,0x77,0x4C,0x41,0x45,0x0A,0xC2,0x75,0xB3,0x1B,0x07,0x92,0xF6,
		  0x27,0x8E,0x30,0x4B,0x08,0xFE,0xD5,0x42,0x0F,0xA1,0x1E,0x2D,0xA8,0x95,0x82,0xBF,
		  0xDF,0xA5,0x99,0x10,0xA4,0x4A,0x7D,0x43,0x8B,0x25,0x06,0xE8,0x2C,0x64,0xF9,0x19,
		  0xBE,0xCD,0x9D,0x6F,0xAD,0x9F,0x31,0xF0,0x72,0x39,0x33,0xCE,0x68,0x69,0x8A,0x6E,
		  0x14,0x80,0x60,0xD0,0x26,0x83,0x90,0xE6,0x28,0xAC,0x15,0x3F,0x0B,0xC9,0xE9,0x20,
		  0xB5,0xC8,0xEF,0x55,0x79,0xD1,0x57,0x01,0x91,0x94,0xF7,0x0C,0x02,0x7F,0xAB,0xC3,
		  0xBA,0xA3,0x6C,0x16,0xBC,0x98,0xF5,0x2E,0x00,0x9E,0xCB,0xEA,0x04,0x76,0x86,0xE5,
		  0x32,0x0E,0x09,0x12,0xA7,0x44,0x67,0x5B,0x8F,0xDB,0xD4,0x9A,0x51,0x36,0x3C,0x6A,
		  0xF2,0xD6,0xAA,0x35,0x0D,0xCA,0x54,0x1C,0xD7,0x8D,0xAF,0xAE,0xD9,0x5C,0xD3,0xF1,
		  0xD8,0xE7,0x05,0x03,0xB4,0x53,0xA9,0x59,0x87,0xDD,0x47,0xE4,0xB8,0x70,0x40,0x7A,
	};
	
	//数据映射表
	int[] m_nRecvByteMap = 
	{
		0xC8,0xB7,0xBC,0xF3,0xCC,0xF2,0x8A,0x6D,0x74,0xD2,0x68,0xAC,0xBB,0xE4,0xD1,0x78,
		0x83,0x28,0xD3,0x30,0xA0,0xAA,0xC3,0x2E,0x04,0x8F,0x00,0x6C,0xE7,0x3F,0x7A,0x19,
		0xAF,0x1E,0x21,0x1C,0x51,0x89,0xA4,0x70,0xA8,0x14,0x3B,0x5F,0x8C,0x7B,0xC7,0x29,
	    0x72,0x96,0xD0,0x9A,0x50,0xE3,0xDD,0x1A,0x4B,0x99,0x03,0x42,0xDE,0x16,0x01,0xAB,
	    0xFE,0x66,0x77,0x87,0xD5,0x67,0x41,0xFA,0x4A,0x1F,0x85,0x73,0x65,0x11,0x1B,0x3C,
	    0x2F,0xDC,0x47,0xF5,0xE6,0xB3,0x58,0xB6,0x2C,0xF7,0x38,0xD7,0xED,0x10,0x44,0x40,
	    0xA2,0x2D,0x61,0x0B,0x8D,0x05,0x1D,0xD6,0x9C,0x9D,0xDF,0x5E,0xC2,0x4E,0x9F,0x93,
	    0xFD,0x32,0x98,0x33,0x39,0x6A,0xCD,0x64,0x36,0xB4,0xFF,0x62,0x07,0x86,0x5B,0xBD,
	    0xA1,0x3A,0x7E,0xA5,0x63,0x3D,0xCE,0xF8,0x2A,0x35,0x9E,0x88,0x18,0xE9,0x71,0xD8,
	    0xA6,0xB8,0x6E,0x3E,0xB9,0x7D,0x0C,0x37,0xC5,0x82,0xDB,0x13,0x60,0x92,0xC9,0x95,
	    0x09,0x79,0x4F,0xC1,0x84,0x81,0x08,0xD4,0x7C,0xF6,0xE2,0xBE,0xA9,0x94,0xEB,0xEA,
	    0x54,0x49,0x0E,0x6B,0xF4,0xB0,0x15,0x43,0xFC,0x56,0xC0,0x27,0xC4,0x0D,0x90,0x7F,
	    0x4C,0x57,0x69,0xBF,0x4D,0x5D,0x06,0x2B,0xB1,0xAD,0xE5,0xCA,0x26,0x91,0x9B,0x53,
	    0xA3,0xB5,0x0A,0xEE,0xDA,0x76,0xE1,0xE8,0xF0,0xEC,0x22,0xD9,0x5A,0xF9,0x55,0x80,
	    0x12,0x20,0x52,0x59,0xFB,0xCF,0xA7,0xF1,0x8B,0xAE,0xCB,0x0F,0x02,0x24,0x48,0xB2,
	    0x97,0xEF,0xE0,0x45,0x34,0xC6,0x6F,0xBA,0x31,0x8E,0x23,0x25,0x5C,0x17,0x75,0x46
	};
}
