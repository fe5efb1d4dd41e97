/*
 * Shows the update described by WuLian.updateVersion and compares it with the installed version.
 * It downloads the APK to external storage on a worker thread and then opens the system installer.
 * The worker and the UI share mProgress and isCancel and report to the main-thread handler with
 * codes 2 (progress), 3 (done) and 4 (error). One button cycles through download, cancel and
 * install, depending on isCancel and isOK.
 */
package com.vallavel.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.vallavel.WuLian;
import com.vallavel.wulian.tools.BuildTools;
import com.vallavel.wulian.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class VersionUpdate extends BaseActivity implements View.OnClickListener{

	private ProgressBar progressBar;
	private TextView tvBar;
	private Button btn_update;
	
	/**
	 * Percentage 0–100 written by the download thread and read by the handler.
	 */
	private int mProgress; //下载进度

	private File apkFile;
	private String mpath;
	
	/**
	 * True when no download is running; the download loop runs only while it is false, so setting
	 * it from onClick stops the loop after the current read.
	 */
	private boolean isCancel = true;
	/**
	 * True once a complete file is known to exist; after that the button installs instead of
	 * downloading.
	 */
	private boolean isOK = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_update);
		
		initView();
		
		mpath = Environment.getExternalStorageDirectory() + "/WuLian/Download/"; // 文件路径
		apkFile = new File(mpath, "wulian_" + WuLian.updateVersion.getVersionName() + ".apk");
		
		// A file left by an earlier run counts as finished; only its existence is checked, not its
		// size.
		if(apkFile.exists()){
			((LinearLayout)findViewById(R.id.progress_Frame)).setVisibility(View.VISIBLE);
			progressBar.setProgress(100);
			tvBar.setText("下载完成！");
			btn_update.setText("立即安装");
			isOK = true;
		}
	}
	
	@Override
    protected void onPostResume() {
        super.onPostResume();
        // Restores the install button on return, e.g. from the installer after the dialog disabled
        // it.
        if(isOK){
        	btn_update.setText("立即安装");
			btn_update.setEnabled(true);
        }
    }
	
	private void initView() {
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		tvBar = (TextView) findViewById(R.id.tvbar);
		btn_update = (Button) findViewById(R.id.btn_update);
		
		// Offers the download only when the server versionCode is at least the installed one and
		// the version name is strictly newer. Example: server 1.10.0 (code 12) against installed
		// 1.9.3 (code 11) enables it.
		if(WuLian.updateVersion.getVersionCode() >= BuildTools.getAppVersionCode(this) && isNewerVersion(WuLian.updateVersion.getVersionName(), BuildTools.getAppVersion(this))){
			btn_update.setText("下载更新");
			btn_update.setEnabled(true);
		}else{
			btn_update.setText("最新版本");
			btn_update.setEnabled(false);
		}
		
		btn_update.setOnClickListener(this);
		((TextView)findViewById(R.id.tv_back)).setOnClickListener(this);
		((TextView)findViewById(R.id.tv_title)).setText("软件更新");
		((TextView)findViewById(R.id.app_name)).setText(WuLian.updateVersion.getAppName());
		((TextView)findViewById(R.id.version_id)).setText("V "+ WuLian.updateVersion.getVersionName());
		((TextView)findViewById(R.id.text_versionNote)).setText("V "+WuLian.updateVersion.getVersionName()+":\n\n"+WuLian.updateVersion.getDescription().replace("\\n", "\n"));
	}
	
	/**
	 * 逐段比较版本名（如 2.0.0 新于 1.10.0），newName 较新时返回 true
	 */
	public static boolean isNewerVersion(String newName, String oldName) {
		// Parts compare numerically, and missing parts count as 0: "2.0" vs "2.0.0" is equal, so
		// false; "1.10.0" vs "1.9.3" decides at 10 > 9, so true. A non-numeric part makes parseInt
		// throw NumberFormatException.
		String[] newParts = newName.trim().split("\\.");
		String[] oldParts = oldName.trim().split("\\.");
		for (int i = 0; i < Math.max(newParts.length, oldParts.length); i++) {
			int n = i < newParts.length ? Integer.parseInt(newParts[i].trim()) : 0;
			int o = i < oldParts.length ? Integer.parseInt(oldParts[i].trim()) : 0;
			if (n != o) {
				return n > o;
			}
		}
		return false;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_update:
				// Once the file is complete, the button always installs and never toggles the
				// download.
				if(isOK){
					installApk();
					btn_update.setText("正在安装");
					break;
				}
				if(isCancel){
					isCancel =false;
					((LinearLayout)findViewById(R.id.progress_Frame)).setVisibility(View.VISIBLE);
					downloadApk();
					btn_update.setText("取消下载");
				}else{
					isCancel =true;
					((LinearLayout)findViewById(R.id.progress_Frame)).setVisibility(View.GONE);
					btn_update.setText("下载更新");
				}
				break;
			case R.id.tv_back:
				finish();
				break;
		}
	}
	
	/**
	 * 下载APK文件
	 */
	private void downloadApk() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// If storage is not mounted, the thread ends without sending any message, so
					// the UI is not told.
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						Log.i("文件路径", "" + mpath);
						File dir = new File(mpath); // 创建文件夹

						if (!dir.exists()){
							Log.i("文件路径", "创建");
							dir.mkdirs();
						}

						URL url = new URL(WuLian.updateVersion.getUrl());
						// 创建连接
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						InputStream iStream = conn.getInputStream();

						FileOutputStream fos = new FileOutputStream(apkFile);

						byte buffer[] = new byte[1024];
						conn.connect();
						if (conn.getResponseCode() >= 400) {
							Toast.makeText(VersionUpdate.this, "连接超时", Toast.LENGTH_SHORT).show();
						}
						int count = 0;
						int numread;
						// Progress is count/length*100, e.g. 512000 of 1024000 bytes gives 50;
						// getContentLength returns -1 when the size is unknown.
						int lenght = conn.getContentLength(); // 获取文件大小
						while (!isCancel) {
							numread = iStream.read(buffer);
							count += numread;
							// 计算进度条的当前位置
							mProgress = (int) (((float) count / lenght) * 100);
							// 更新进度条
							handler.sendEmptyMessage(2);
							// read returns -1 at end of stream, which triggers the completion
							// message instead of a write.
							if (numread <= 0) {
								// 下载完成通知
								handler.sendEmptyMessage(3);
								break;
							}
							// 写入文件
							fos.write(buffer, 0, numread);
						}
                        fos.close();
                        iStream.close();
                        // 取消下载时删除不完整的安装包
                        if (isCancel) {
                            apkFile.delete();
                        }
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // Any failure, including a missing target path, reports code 4, which deletes
                    // the file and resets the button.
                    handler.sendEmptyMessage(4);
                } catch (Exception err) {
					err.printStackTrace();
					handler.sendEmptyMessage(4);
				}
			}
		}).start();

	}

	/**
	 * Created during construction, so it runs on the main thread and is the only place where the
	 * thread's results touch views.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == 2){
				// Shows one more than mProgress, e.g. 99 displays "100%".
				progressBar.setProgress(mProgress + 1);
				tvBar.setText("正在下载： "+ (mProgress +1)+"%");
			}
			if (msg.what == 4) {
				// 下载出错：删除不完整的安装包，恢复到可重新下载的状态
				apkFile.delete();
				isCancel = true;
				((LinearLayout)findViewById(R.id.progress_Frame)).setVisibility(View.GONE);
				btn_update.setText("下载更新");
				Toast.makeText(VersionUpdate.this, R.string.version_toast4, Toast.LENGTH_SHORT).show();
			}
			if (msg.what ==3){
				// Waits 1200 ms, then marks the download done and offers to install now or later.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						tvBar.setText("下载完成！");
						btn_update.setText("立即安装");
						isOK = true;
						new AlertDialog.Builder(VersionUpdate.this).setTitle(R.string.toast_8).setMessage(R.string.toast_9).setPositiveButton("立即安装", new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								btn_update.setText("正在安装");
								btn_update.setEnabled(false);
								installApk();
							}
						}).setNegativeButton("稍后安装", null).show();
					};  
				}, 1200); // 1.2秒后提示安装
				
			}
		}
	};
	
	private void installApk() {

		// Rechecks the file on disk, so a deleted download returns the button to the download
		// state.
		File apkFile = new File(mpath, "wulian_" + WuLian.updateVersion.getVersionName() + ".apk");
		if (!apkFile.exists()) {
			Toast.makeText(VersionUpdate.this, "安装文件不存在，请尝试重新下载！", Toast.LENGTH_SHORT).show();
			btn_update.setText("下载更新");
			isOK = false;
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
//		把apk转化为uri
		Uri uri = Uri.parse("file://" + apkFile.toString());

//		让系统自动转化apk,并且指定apk的mime type
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		
		startActivity(intent);
	}

}
