/*
 * Downloads a file over HTTP or HTTPS into a download folder on the SD card on a background
 * thread, and shows its progress in a horizontal ProgressDialog driven by a Handler. doDownload
 * takes the file name from the URL, init prepares the folder and deletes any earlier copy, then a
 * DownloadThread runs downloadFile. downloadFile streams the body into the file and posts
 * SHOW_PROGRESS, UPDATE_PROGRESS and one final message: DOWNLOAD_DONE, DOWNLOAD_FAIL or
 * FILE_NOT_FOUND. The download thread writes the byte counters and file name, and the handler
 * reads them. When an .apk finishes, the handler opens the package installer on it and finishes
 * the calling activity.
 */
package com.fenbeno.rx.tool;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Toast;

import com.fenbeno.rx.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateDownload 
{
	private static final String TAG = "Download";
	/**
	 * Default name, kept when doDownload receives a null URL.
	 */
	private String filename = "update.apk";
	private String downloadPath;
	/**
	 * Written by the download thread and read by the handler to size the dialog; set to a fixed
	 * default when the server reports no length.
	 */
	private int totalFileSize;
	/**
	 * Grows by each chunk read and is never reset here, so a second download on the same instance
	 * starts from the previous total.
	 */
	private int downloadSize;
	private boolean isFinish = false;
	private boolean isUserLocal = true;
	private Activity instance;
	private Handler mHandler;
	private ProgressDialog mdownloadPD;
	/**
	 * Divisor that turns byte counts into dialog units, so 2,500,000 bytes gives a maximum of
	 * 2500.
	 */
	private final int BYTE_MOD_K = 1000;
	
	private final int SHOW_PROGRESS = 5;
	private final int UPDATE_PROGRESS = 6;
	private final int DOWNLOAD_DONE = 7;
	private final int DOWNLOAD_FAIL = 8;
	private final int FILE_NOT_FOUND = 9;
	/**
	 * The Activity is kept for dialogs, toasts and starting the installer, and must stay valid
	 * until a final message arrives.
	 */
	public void doDownload(String fileurl, Activity ac) {
		this.instance = ac;
		
		//取网址最后一段（不含查询参数）作为文件名
		String[] ss = fileurl == null ? null : fileurl.split("\\?")[0].split("/");
		if(ss != null && ss.length > 0)
			filename = ss[ss.length - 1];
		
		// Runs after the name is chosen, because init deletes an existing file of that name.
		init();
		DownloadThread download = new DownloadThread(fileurl);
		new Thread(download).start();
	}
	
	//初始化下载地址
	private void init() {
		// Files always land in "<sdcard>/download/<filename>", the same path getFilePath returns.
		downloadPath = FileUtil.getSDCardPath() + "/download";
		WhtLog.d(TAG, "downloadPath:" + downloadPath);
		if(downloadPath != null && downloadPath.length() != 0) {
			try {
				File dpath = new File(downloadPath);
				if(!dpath.exists())
					dpath.mkdirs();
				
				File dfile = new File(downloadPath + "/" + filename);
				WhtLog.d(TAG, "filepath:" + dfile.getAbsolutePath() + ",filename:" + filename);
				// Removes a stale copy so the new download is written to a fresh file.
				if(dfile.exists())
					dfile.delete();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	class DownloadThread implements Runnable {
		private String path = null;
		public DownloadThread(String path) {
			this.path = path;
		}
		public void run() {
			downloadFile(path);
		}
	};
	
	/**
	 * Splits the URL by hand into scheme, host and path and rebuilds it; any scheme other than
	 * https is sent as http.
	 */
	private void downloadFile(String fileurl) {
		String hostname = "";
		String filepath = "";
		String scheme = "http";
		
		if(fileurl != null) {
			int _index = fileurl.indexOf("://");
			//拆分主机名和路径
			if(_index != -1) {
				if("https".equalsIgnoreCase(fileurl.substring(0, _index)))
					scheme = "https";
				fileurl = fileurl.substring(_index + 3);
				_index = fileurl.indexOf("/");
				if(_index != -1) {
					hostname = fileurl.substring(0, _index);
					filepath = fileurl.substring(_index + 1);
				} else {
					hostname = fileurl;
				}
			}

			if(hostname != null) {
				HttpURLConnection httpconn = null;
				
				InputStream is = null;
				FileOutputStream fos = null;

				try 
				{
					URL url = new URL(scheme + "://" + hostname + "/" + filepath);
					//打开连接
					httpconn = (HttpURLConnection) url.openConnection();
					if(httpconn == null) {
						mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
						return;
					}
					
					httpconn.setDoInput(true);
					// Times are in milliseconds: 15 s to connect and 30 s between reads.
					httpconn.setConnectTimeout(15000);
					httpconn.setReadTimeout(30000);
					
					//输入流
					int responseCode = httpconn.getResponseCode();
					// Any status other than 200, redirects included, is reported as FILE_NOT_FOUND
					// and nothing is written.
					if(responseCode != HttpURLConnection.HTTP_OK) {
						mHandler.sendEmptyMessage(FILE_NOT_FOUND);
						return;
					}
					is = httpconn.getInputStream();
					totalFileSize = httpconn.getContentLength();
					//未知长度时使用默认大小
					if(totalFileSize <= 0) 
						totalFileSize = 2700000;
						
						// Sent whether or not the length was known, so the dialog always opens
						// before the first chunk arrives.
						mHandler.sendEmptyMessage(SHOW_PROGRESS);
					
					fos = new FileOutputStream(new File(downloadPath + "/" + filename));
					byte buf[] = new byte[10240];
					int len = -1;
					while((len = is.read(buf)) != -1) {
						fos.write(buf, 0, len);
						downloadSize += len;
						// One message per chunk of up to 10240 bytes; the handler divides by 1000
						// to get the progress value.
						mHandler.sendEmptyMessage(UPDATE_PROGRESS);
						WhtLog.i("CCC", "downloadFile len=" + len);
					}
					// Snaps the counter to the total so it reads as complete, even when the
					// default size was only a guess.
					downloadSize = totalFileSize;
					//刷新输出流
					fos.flush();
					mHandler.sendEmptyMessage(DOWNLOAD_DONE);
				} 
				catch (MalformedURLException e) {
					WhtLog.i("CCC", "downloadFile error" + e.getMessage());
					e.printStackTrace();
					mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
				} 
				catch (IOException e) {
					WhtLog.i("CCC", "downloadFile error" + e.getMessage());
					e.printStackTrace();
					mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
				}
				catch (Exception e) {
					WhtLog.i("CCC", "downloadFile error" + e.getMessage());
					e.printStackTrace();
					mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
				}
				finally {
					// The output stream is opened only after the input stream, so it is closed
					// only inside this branch.
					if(is != null) {
						try 
						{
							is.close();
						}catch(IOException e) {
							e.printStackTrace();
						}
						finally {
							if(fos != null) {
								try {
									fos.close();
								} catch(IOException e) {
									e.printStackTrace();
								}
							}
						}
					}
					if(httpconn != null)
						httpconn.disconnect();
				}
			}
		}
		else {
			// This branch runs on the download thread, which needs a Looper before it can show a
			// Toast.
			Looper.prepare();
			Toast.makeText(instance.getApplication(), instance.getString(R.string.update_error), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * new Handler() binds to the constructing thread's Looper, so the object must be built on the
	 * UI thread for the dialog code to run there.
	 */
	public UpdateDownload() {
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				
				switch(msg.what) {
				//点击更新，首先显示窗口
				case SHOW_PROGRESS:
					if(mdownloadPD == null)
						mdownloadPD = new ProgressDialog(instance);
					mdownloadPD.setTitle(R.string.tips);
					mdownloadPD.setMessage(instance.getString(R.string.app_name));
					mdownloadPD.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);	//进度条样式
					// The maximum is fixed from the total at this point; later progress values are
					// downloadSize/1000 on the same scale.
					int persize = totalFileSize/BYTE_MOD_K;
					mdownloadPD.setMax(persize);
					mdownloadPD.setProgress(0);
					mdownloadPD.setCancelable(false);
					// Together with setCancelable(false), this keeps the Search key from
					// interrupting the dialog during the download.
					mdownloadPD.setOnKeyListener(new DialogInterface.OnKeyListener() {

						@Override
						public boolean onKey(DialogInterface dialog, int keyCode,
								KeyEvent event) {
							if(keyCode == KeyEvent.KEYCODE_SEARCH) {
								return true;
							} else {
								return false;
							}
						}
						
					});
					mdownloadPD.show();
				
					break;
				case UPDATE_PROGRESS:
					if(mdownloadPD != null) {
						persize = downloadSize/BYTE_MOD_K;
						mdownloadPD.setProgress(persize);
					}
					break;
				case DOWNLOAD_DONE:
					WhtLog.d(TAG, "DOWNLOAD_DONE filename:" + filename);
					if(mdownloadPD != null) 
						mdownloadPD.dismiss();
					
					if(filename.endsWith(".apk")) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						Uri mUri = Uri.parse("file://" +downloadPath +"/" + filename);
						intent.setDataAndType(mUri, "application/vnd.android.package-archive");
						instance.startActivity(intent);
						instance.finish();
					}
					break;
				//无法建立连接或下载中断
				case DOWNLOAD_FAIL:
					
					if(mdownloadPD != null)
						mdownloadPD.dismiss();
					
					Toast.makeText(instance, R.string.download_fail, Toast.LENGTH_SHORT).show();
					
					break;
				case FILE_NOT_FOUND:
					if(mdownloadPD != null)
						mdownloadPD.dismiss();
					
					Toast.makeText(instance, R.string.download_nofile, Toast.LENGTH_SHORT).show();
					break;
				}
				super.handleMessage(msg);
			}
		};
	}
	
	/**
	 * Meaningful only after doDownload, since downloadPath is set in init.
	 */
	public String getFilePath() {
		return downloadPath + "/" + filename;
	}
}
