/*
 * Shows the release information held in WuLian.updateVersion, compares its version code with the
 * installed app's, and lets the user download the new APK and open the system installer for it.
 * The download runs on a worker thread that streams the file into a ".tmp" file under the external
 * storage folder, renames it when the stream ends, and reports progress (2), completion (3) or
 * failure (4) to the handler, which updates the views on the main thread. What a click on the
 * update button does depends on two flags. isOK sends the click to installation, and otherwise
 * isCancel toggles between starting and stopping the download loop.
 */
package com.vallavel.wulian.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.vallavel.wulian.R;
import com.vallavel.wulian.WuLian;
import com.vallavel.wulian.bean.UpdateVersion;
import com.vallavel.wulian.tools.BuildTools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新
 */
public class VersionUpdate extends BaseActivity implements View.OnClickListener {
	/** 控件：更新进度 */
	private ProgressBar progressBar;
	/**
	 * Shows the download percentage next to the progress bar.
	 */
	private TextView tvBar;

	private Button btn_update;

	/**
	 * Supplies the APK URL, the version name used in the file name, and the labels; read in
	 * onCreate before any view or path is built.
	 */
	private UpdateVersion.DataBean versionInfo;
	/** 下载进度 */
	private int mProgress;
	/**
	 * True whenever no download is running. The worker loop runs only while it is false, so
	 * setting it back to true (by a second click or a failure) ends the loop after the current
	 * read.
	 */
	private boolean isCancel = true;
	/**
	 * Final file name is wulian_<versionName>.apk; the worker writes to a ".tmp" sibling and
	 * renames it only when the stream ends, so this file never holds a partial download.
	 */
	private File apkFile;/* 保存文件 */
	private String mpath;/* 保存文件夹 */
	/**
	 * Set once a complete APK is on disk; from then on the update button installs instead of
	 * downloading.
	 */
	private boolean isOK = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update);
		// Must run before initView and the file path below, since both read versionInfo.
		versionInfo = WuLian.updateVersion.getData();

		initView();

		mpath = Environment.getExternalStorageDirectory() + "/WuLian/Download/";
		apkFile = new File(mpath, "wulian_" + versionInfo.getVersionName() + ".apk");

		// An APK left by an earlier finished download puts the screen straight into the install
		// state, skipping the download.
		if (apkFile.exists()) {
			((LinearLayout) findViewById(R.id.progress_Frame)).setVisibility(View.VISIBLE);
			progressBar.setProgress(100);
			tvBar.setText("下载完成！");
			btn_update.setText("立即安装");
			isOK = true;
		}

	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		// Restores the install label and re-enables the button, for example after the install
		// dialog disabled it and the user returns from the installer.
		if (isOK) {
			btn_update.setText("立即安装");
			btn_update.setEnabled(true);
		}

	}

	private void initView() {
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		tvBar = (TextView) findViewById(R.id.tvbar);

		btn_update = (Button) findViewById(R.id.btn_update);

		// Example: server code 12 against installed code 11 enables downloading; an equal or lower
		// code disables the button as already up to date.
		if (versionInfo.getVersionCode() > BuildTools.getAppVersionCode(this)) {
			btn_update.setText("下载更新");
			btn_update.setEnabled(true);
		} else {
			btn_update.setText("最新版本");
			btn_update.setEnabled(false);
		}

		btn_update.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_back)).setOnClickListener(this);

		((TextView) findViewById(R.id.tv_title)).setText("软件更新");

		((TextView) findViewById(R.id.app_name)).setText(versionInfo.getAppName());
		((TextView) findViewById(R.id.version_id)).setText("V " + versionInfo.getVersionName());
		((TextView) findViewById(R.id.text_versionNote)).setText(
				"V " + versionInfo.getVersionName() + ":\n\n" + versionInfo.getDescription().replace("\\n", "\n"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_update:
			// isOK is checked first so a finished file is installed rather than downloaded again.
			if (isOK) {
				installApk();
				btn_update.setText(R.string.version_toast1);
			} else {
				// Second click while downloading sets isCancel, which stops the worker loop; the
				// ".tmp" file stays and the final APK is not created.
				if (isCancel) {
					isCancel = false;
					((LinearLayout) findViewById(R.id.progress_Frame)).setVisibility(View.VISIBLE);
					downloadApk();
					btn_update.setText(R.string.version_toast2);
				} else {
					isCancel = true;
					((LinearLayout) findViewById(R.id.progress_Frame)).setVisibility(View.GONE);
					btn_update.setText(R.string.version_toast3);
				}
			}
			break;
		case R.id.tv_back:
			ActivityCompat.finishAfterTransition(this);
			break;
		}
	}

	/**
	 * 下载新版本
	 */
	private void downloadApk() {
		// Network and file I/O run off the main thread; progress and the result reach the views
		// through handler messages 2, 3 and 4.
		new Thread(new Runnable() {
			public void run() {
				try {
					// When external storage is not mounted, nothing is downloaded and no message
					// is sent.
					if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
						Log.i("文件路径", "" + mpath);

						File dir = new File(mpath);
						if (!dir.exists()) {// 判断文件目录是否存在
							Log.i("文件路径", "创建");
							dir.mkdirs();
						}

						HttpURLConnection con;
						URL url = new URL(versionInfo.getUrl());
						con = (HttpURLConnection) url.openConnection();

						InputStream is = con.getInputStream();
						// 先写到临时文件，下载完成才改成安装包的名字
						File tmpFile = new File(mpath, apkFile.getName() + ".tmp");
						FileOutputStream fos = new FileOutputStream(tmpFile);
						byte[] buffer = new byte[1024];
						con.connect();
						if (con.getResponseCode() >= 400) {
							Toast.makeText(VersionUpdate.this, R.string.version_toast4, Toast.LENGTH_SHORT).show();
						}
						int count = 0;
						int numread;
						int lenght = con.getContentLength();
						while (!isCancel) {
							numread = is.read(buffer);// 读取流
							count += numread;
							// 计算进度条位置
							mProgress = (int) (((float) count / lenght) * 100);
							// 更新进度
							handler.sendEmptyMessage(2);

							// read returns -1 at the end of the stream; only then is the temp file
							// closed, renamed to the APK name and message 3 sent.
							if (numread <= 0) {
								// 下载完成
								fos.close();
								tmpFile.renameTo(apkFile);
								handler.sendEmptyMessage(3);
								break;
							}
							fos.write(buffer, 0, numread);
						}
						fos.close();
						is.close();// 关闭连接

					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(4);
				} catch (Exception err) {
					err.printStackTrace();
					handler.sendEmptyMessage(4);
				}
			}

		}).start();

	}

	/**
	 * Created as a field while the activity is constructed on the main thread, so handleMessage
	 * runs there and may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				// Shows one more than the computed value, so a last step computed as 99 still
				// reads 100%.
				progressBar.setProgress(mProgress + 1);
				tvBar.setText("正在下载： " + (mProgress + 1) + "%");
			}
			if (msg.what == 3) {
				// Waits 1200 ms before marking the download finished and offering installation in
				// a dialog.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						tvBar.setText("下载完成！");
						btn_update.setText("立即安装");
						isOK = true;
						new AlertDialog.Builder(VersionUpdate.this).setTitle(R.string.toast_8)
								.setMessage(R.string.toast_9)
								.setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										btn_update.setText("正在安装");
										btn_update.setEnabled(false);
										installApk();
									}
								}).setNegativeButton("稍后安装", null).show();
					}
				}, 1200);

			}
			if (msg.what == 4) {
				// 下载失败：还原成可以重新下载
				isCancel = true;
				((LinearLayout) findViewById(R.id.progress_Frame)).setVisibility(View.GONE);
				btn_update.setText(R.string.version_toast3);
				Toast.makeText(VersionUpdate.this, R.string.version_toast4, Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * 安装版本
	 */
	private void installApk() {
		// Rebuilds the same path as the apkFile field; if the file is gone, the flags revert so
		// the next click downloads again.
		File apkFile = new File(mpath, "wulian_" + versionInfo.getVersionName() + ".apk");
		if (!apkFile.exists()) {
			Toast.makeText(this, R.string.version_toast5, Toast.LENGTH_SHORT).show();
			btn_update.setText(R.string.version_toast3);
			isOK = false;
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// A file URI with the APK MIME type opens the system package installer in a new task.
			Uri uri = Uri.parse("file://" + apkFile.toString());
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			startActivity(intent);
		}
	}

}
