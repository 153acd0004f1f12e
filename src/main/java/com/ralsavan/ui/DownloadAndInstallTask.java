/*
 * Downloads an APK on a background thread to a per-kind file at the external storage root. Each
 * progress step goes to the Handler as a message with what 0, arg1 the kind id and arg2 a
 * percentage. When the file is complete, onPostExecute opens the package installer on it and then
 * sends arg2 -5. A failed download sends -1 and installs nothing.
 */
package com.ralsavan.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadAndInstallTask extends AsyncTask<String, Integer, File> {
	private final String SD_PATH = Environment.getExternalStorageDirectory()
			+ "/";
	Activity mContext;
	Handler mHandler;
	public String down_fileName;
	int kindid;

	public DownloadAndInstallTask(Activity c, Handler handle, int kindid) {
		this.mContext = c;
		mHandler = handle;
		this.kindid = kindid;
	}

	protected File doInBackground(String... httpUrl) {
		int count;
		// The file name is keyed on kindid, so downloads of different kinds write separate files.
		String fileName = "hptmp" + kindid + ".apk";
		down_fileName = SD_PATH + fileName;
		File outFile = new File(down_fileName);
		if (outFile.exists())
			outFile.delete();
		try {
			URL url = new URL(httpUrl[0]);
			URLConnection conexion = url.openConnection();
			conexion.connect();

			int lenghtOfFile = conexion.getContentLength();
			InputStream input = new BufferedInputStream(url.openStream());
			OutputStream output = new FileOutputStream(SD_PATH + fileName);
			System.out.println(SD_PATH + fileName);
			byte data[] = new byte[1024];

			long total = 0;

			while ((count = input.read(data)) != -1) {
				total += count;
				// The percentage is bytes so far over Content-Length; e.g. 3072 of 10240 bytes
				// gives 30.
				publishProgress((int) ((total * 100) / lenghtOfFile));
				output.write(data, 0, count);
			}

			output.flush();
			output.close();
			input.close();

		} catch (Exception e) {
			// -1 tells the handler the download failed, and the null result makes onPostExecute
			// skip the install.
			publishProgress(-1);
			return null;
		}
		return new File(SD_PATH + fileName);
	}

	protected void onPostExecute(File downResult) {
		super.onPostExecute(downResult);
		if (null != downResult) {
			new Handler().post(new Runnable() {
				public void run() {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(new File(down_fileName)),
							"application/vnd.android.package-archive");
					mContext.startActivity(intent);
					// A kindid of -1 also closes the starting activity once the installer has been
					// opened.
					if (kindid == -1) {
						mContext.finish();
					}

					Message msg = new Message();
					msg.what = 0;
					msg.arg1 = kindid;
					// -5 marks the download finished; ExpandListAdapter.SetDownloadUpdate drops
					// its progress entry for this kind on that value.
					msg.arg2 = -5;
					mHandler.sendMessage(msg);
				}
			});
		}

	}

	protected void onProgressUpdate(Integer... progress) {
		super.onProgressUpdate(progress);

		Message msg = new Message();
		msg.what = 0;
		msg.arg1 = kindid;
		msg.arg2 = progress[0];
		mHandler.sendMessage(msg);
	}

}
