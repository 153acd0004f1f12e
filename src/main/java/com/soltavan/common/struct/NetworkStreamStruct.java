/*
 * Serves as a base for socket message classes: it holds an attached input and an attached output
 * stream and offers little-endian readers and writers for fixed width integers, booleans, byte
 * blocks, an eight-field time record and fixed length GB2312 strings. Subclasses must attach
 * streams before calling any reader or writer. Each call goes straight to the attached stream with
 * no buffering or framing of its own, so the order of calls alone defines the wire layout, and
 * reads must mirror writes field by field.
 */
package com.soltavan.common.struct;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/* 接收和发送数据标准
 */
public class NetworkStreamStruct {
    //Socket中的OutputStream对象
    protected OutputStream m_OutputBuffer = null;
    //Socket中的InputStream对象
    protected InputStream m_InputBuffer = null;

    /**
     * Closes any stream already attached before replacing it; a close failure is only printed, and
     * the new stream is attached anyway. Passing the stream that is already attached closes it
     * before it is kept.
     */
    protected void attachOutputStream(OutputStream outputStream) {
        try {
            if (m_OutputBuffer != null) {
                m_OutputBuffer.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        m_OutputBuffer = outputStream;
    }

    /**
     * Uses the same close-then-replace rule as attachOutputStream, for the input side.
     */
    protected void attachInputStream(InputStream inputStream) {
        try {
            if (m_InputBuffer != null) {
                m_InputBuffer.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        m_InputBuffer = inputStream;
    }

    /**
     * Writes all eight bytes of value, least significant first, so 0x0102 goes out as 02 01 00 00
     * 00 00 00 00.
     */
    protected void writeLonglong(long value) throws IOException {
        byte[] b = new byte[8];
        b[0] = (byte) (value & 0xFF);
        b[1] = (byte) ((value >> 8) & 0xFF);
        b[2] = (byte) ((value >> 16) & 0xFF);
        b[3] = (byte) ((value >> 24) & 0xFF);
        b[4] = (byte) ((value >> 32) & 0xFF);
        b[5] = (byte) ((value >> 40) & 0xFF);
        b[6] = (byte) ((value >> 48) & 0xFF);
        b[7] = (byte) ((value >> 56) & 0xFF);
        m_OutputBuffer.write(b);
    }
    /**
     * Emits exactly the same eight bytes as writeLonglong.
     */
    protected void writeLong(long value) throws IOException {
        byte[] b = new byte[8];
        b[0] = (byte) (value & 0xFF);
        b[1] = (byte) ((value >> 8) & 0xFF);
        b[2] = (byte) ((value >> 16) & 0xFF);
        b[3] = (byte) ((value >> 24) & 0xFF);
        b[4] = (byte) ((value >> 32) & 0xFF);
        b[5] = (byte) ((value >> 40) & 0xFF);
        b[6] = (byte) ((value >> 48) & 0xFF);
        b[7] = (byte) ((value >> 56) & 0xFF);
        m_OutputBuffer.write(b);
    }

    /**
     * Sends only the low 32 bits, little-endian, so 0x100000005L goes out as 05 00 00 00.
     */
    protected void writeUint(long value) throws IOException {
        byte[] b = new byte[4];
        b[0] = (byte) (value & 0xFF);
        b[1] = (byte) ((value >> 8) & 0xFF);
        b[2] = (byte) ((value >> 16) & 0xFF);
        b[3] = (byte) ((value >> 24) & 0xFF);
        m_OutputBuffer.write(b);
    }

    /**
     * Sends four little-endian bytes of a signed int, so -1 goes out as FF FF FF FF.
     */
    protected void writeInt(int value) throws IOException {
        byte[] b = new byte[4];
        b[0] = (byte) (value & 0xFF);
        b[1] = (byte) ((value >> 8) & 0xFF);
        b[2] = (byte) ((value >> 16) & 0xFF);
        b[3] = (byte) ((value >> 24) & 0xFF);
        m_OutputBuffer.write(b);
    }

    /**
     * Sends only the low 16 bits, so 0x12345 is written as 45 23.
     */
    protected void writeWord(int value) throws IOException {
        byte[] b = new byte[2];
        b[0] = (byte) (value & 0xFF);
        b[1] = (byte) ((value >> 8) & 0xFF);
        m_OutputBuffer.write(b);
    }
    //写入一个字节的布尔数据
    protected void writeBoolean(boolean value) throws IOException {
        m_OutputBuffer.write(value ? 1 : 0);
    }

    protected void writeByte(int value) throws IOException {
        // write(int) keeps only the low eight bits, so a negative value such as -1 is still sent
        // as FF.
        m_OutputBuffer.write((byte) (value & 0xFF));
    }

    protected void writeByte(byte buffer[]) throws IOException {
        m_OutputBuffer.write(buffer);
    }
    /**
     * Sends the first nCount bytes of buffer; an nCount larger than the buffer makes the stream
     * throw IndexOutOfBoundsException.
     */
    protected void writeByte(byte buffer[],int nCount) throws IOException {
        m_OutputBuffer.write(buffer,0, nCount);
    }

    /**
     * Encodes as GB2312 and falls back to the platform charset if that is unavailable. The field
     * is padded with zeros up to length bytes. If the encoded text is already length bytes or
     * longer, no padding is written and only its first length bytes are sent.
     */
    protected void writeString(String str, int length) throws IOException {
        byte[] StrByte;
        try {
            StrByte = str.getBytes("gb2312");
        } catch (UnsupportedEncodingException e) {
            StrByte = str.getBytes();
        }
        // Math.min caps the copy at length bytes, so the cut can fall inside a two-byte GB2312
        // character.
        m_OutputBuffer.write(StrByte, 0, Math.min(StrByte.length, length));
        // The padding count is zero or negative once the text fills the field; 3 encoded bytes in
        // a field of 32 get 29 zero bytes.
        for (int i = 0; i < length - StrByte.length; i++) {
            m_OutputBuffer.write(0);
        }
    }

    /**
     * Each byte is masked to 0..255 as a long before shifting, so shifts up to 56 keep their bits.
     * Operands are evaluated left to right, so the first byte read lands lowest. At end of stream,
     * read() gives -1, which the mask turns into 0xFF.
     */
    protected long readLonglong() throws IOException {
        return (m_InputBuffer.read() & 0xffL) | ((m_InputBuffer.read() & 0xffL) << 8) | ((m_InputBuffer.read() & 0xffL) << 16) | ((m_InputBuffer.read() & 0xffL) << 24)
                | ((m_InputBuffer.read() & 0xffL) << 32) | ((m_InputBuffer.read() & 0xffL) << 40) | ((m_InputBuffer.read() & 0xffL) << 48) | ((m_InputBuffer.read() & 0xffL) << 56);
    }

    /**
     * Reads only four bytes, least significant first, giving a non-negative long in 0..0xFFFFFFFF.
     */
    protected long readLong() throws IOException {
        return (m_InputBuffer.read() & 0xffL) | ((m_InputBuffer.read() & 0xffL) << 8) | ((m_InputBuffer.read() & 0xffL) << 16) | ((m_InputBuffer.read() & 0xffL) << 24);
    }

    /**
     * Reads eight 16-bit fields in the order year, month, day of week, day, hour, minute, second
     * and milliseconds; reordering these misassigns every later field.
     */
    protected SystemTime readSystemtime() throws IOException {
        SystemTime result = new SystemTime();
        result.wYear = readWord();
        result.wMonth = readWord();
        result.wDayOfWeek=readWord();
        result.wDay=readWord();
        result.wHour=readWord();
        result.wMinute=readWord();
        result.wSecond=readWord();
        result.wMilliseconds=readWord();
        return result;
    }

    /**
     * The bytes are not masked before the OR, so an end-of-stream -1 sets all bits; bytes 01 00 00
     * 80 form the int 0x80000001, which the final mask keeps as the positive long 0x80000001.
     */
    protected long readUint() throws IOException {
        // Bytes are combined least significant first, then kept to the low 32 bits, unsigned.
        return ((m_InputBuffer.read()) | ((m_InputBuffer.read()) << 8) | ((m_InputBuffer.read()) << 16) | ((m_InputBuffer.read()) << 24)) & 0xFFFFFFFFL;
    }

    /**
     * Gives a signed result, so a top byte of 0x80 or more makes it negative, and FF FF FF FF
     * reads as -1.
     */
    protected int readInt() throws IOException {
        return (m_InputBuffer.read()) | ((m_InputBuffer.read()) << 8) | ((m_InputBuffer.read()) << 16) | ((m_InputBuffer.read()) << 24);
    }

    /**
     * Two bytes, low first, give 0..65535, so 34 12 reads as 0x1234; a -1 from end of stream makes
     * the whole result -1.
     */
    protected int readWord() throws IOException {
        return (m_InputBuffer.read()) | ((m_InputBuffer.read()) << 8);
    }
    //从m_InputBuffer中读取一个字节，非0即为true
    protected boolean readBoolean() throws IOException {
        // An end-of-stream -1 is nonzero, so it reads as true.
        int cbValue = m_InputBuffer.read();
        if (cbValue == 0) {
            return false;
        } else {
            return true;
        }
    }
    //从Socket中读取一个字节的数据
    protected byte readByte() throws IOException {
        // Values from 128 to 255 come back negative after the cast, and 255 and end of stream both
        // give -1.
        return (byte) (m_InputBuffer.read());
    }

    protected byte[] readBytes(int Size) throws IOException {
        byte[] bytes = new byte[Size];
        // A single read call may fill fewer than Size bytes; any bytes it leaves stay zero in the
        // returned array.
        m_InputBuffer.read(bytes, 0, Size);
        return bytes;
    }
    //字符串以字节为单位读取，遇到0结束
    protected String readString(int Size) throws IOException {
        byte[] bytes = new byte[Size];
        // Any bytes this one read leaves unfilled stay zero and so end the text early.
        m_InputBuffer.read(bytes);

        // With no zero byte the whole field is text; otherwise the first zero ends it, so 41 42 00
        // 43 yields "AB".
        int realSize = Size;
        for (int i = 0; i < bytes.length; i++) {
            if (bytes[i] == 0) {
                realSize = i;
                break;
            }
        }

        String result;
        try {
            //将bytes中从索引0到realSize-1的内容按GB2312编码转化为String，并去掉前后空白字符
            result = new String(bytes, 0, realSize, "gb2312").trim();
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform default charset, still cut at the first zero and trimmed.
            result = new String(bytes, 0, realSize).trim();
        }
        return result;
    }
}
