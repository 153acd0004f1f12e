/*
 * Packs bytes into a zip holding one entry and unpacks gzip, zip and zlib data, all in memory. The
 * three readers wrap the bytes in the matching stream and share readAll, which drains that stream
 * into a new array and closes it.
 */
package com.ralsavan.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

	/**
	 * 压缩成只含一个文件的zip
	 */
	public static byte[] zip(byte[] data) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bos);
		// The entry name is fixed, so every archive made here holds a single entry named face.bmp.
		zip.putNextEntry(new ZipEntry("face.bmp"));
		zip.write(data);
		zip.closeEntry();
		// Closing the zip stream writes the archive's directory, so the buffer is read only after
		// close; reading it earlier would give an incomplete archive.
		zip.close();
		return bos.toByteArray();
	}

	public static byte[] unGZip(byte[] data) throws IOException {
		return readAll(new GZIPInputStream(new ByteArrayInputStream(data)));
	}

	/**
	 * 解压zip中的第一个文件, 没有文件时返回null
	 */
	public static byte[] unZip(byte[] data) throws IOException {
		ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data));
		// Only the first entry is read: readAll stops at the end of that entry, and any later
		// entries are ignored.
		if (zip.getNextEntry() == null)
			return null;
		return readAll(zip);
	}

	public static byte[] unZLib(byte[] data) throws IOException {
		return readAll(new InflaterInputStream(new ByteArrayInputStream(data)));
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int n;
		// Reads until read reports no more bytes, copying each chunk of up to 1024 bytes, so input
		// of any length is collected.
		while ((n = in.read(buf)) > 0)
			bos.write(buf, 0, n);
		in.close();
		return bos.toByteArray();
	}
}
