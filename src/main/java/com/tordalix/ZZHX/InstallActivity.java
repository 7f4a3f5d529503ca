/*
 * Lets the user manage the offline map for one fixed city, the cached data and app updates from
 * one settings screen. Button taps in menuClick open numbered dialogs built in onCreateDialog, and
 * their handlers start or stop work. The offline map download runs through OfflineMapManager,
 * which reports back to onDownload; that method updates a status label and a single notification
 * and resets downmapStatus. The APK download runs in DownloadService, which reports through
 * broadcasts to UIDownloadReceiver; the receiver rewrites textDownload, whose text menuClick later
 * reads to choose between install, stop and download.
 */
package com.tordalix.ZZHX;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.tordalix.ZZHX.utils.DownloadService;
import com.tordalix.ZZHX.utils.Utils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Registers itself as the download listener of its own OfflineMapManager, so map progress arrives
 * in onDownload below.
 */
public class InstallActivity extends M1Activity implements OfflineMapManager.OfflineMapDownloadListener{

	private OfflineMapManager mOffline = null;
	private TextView textOffStatus,textRamSize;
	private NotificationManager updateNotificationManager = null;
	private Notification updateNotification = null;
	private Intent updateIntent = null;
	private PendingIntent updatePendingIntent = null;
	/**
	 * 0 means no map download was started from this screen and 1 means one was; menuClick reads it
	 * to offer start/redownload or stop.
	 */
	private Integer downmapStatus = 0;
	/**
	 * Kept so a new cache-clearing run, or the back key on the progress dialog, can cancel the
	 * previous task.
	 */
	private ClearBackupData clearAsync; 
	/**
	 * Its text also serves as APK download state: the receiver sets it from broadcasts, and
	 * menuClick compares it to the completion text or looks for the in-progress word.
	 */
	private TextView textDownload; 
    public static final String DOWNLOAD_ACTION = "ZZHX_DOWNLOAD_APK";

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The offline map directory is assigned only when an SD card is present, and before the
		// OfflineMapManager is constructed a few lines below.
		if(Utils.isHasSdcard()){
			MapsInitializer.sdcardDir=Utils.getOfflineMapDir();
		}
	    setContentView(R.layout.install_main);
	    ((TextView)findViewById(R.id.text_title)).setText("设置");
	    ((ImageView)findViewById(R.id.btn_title_favorite)).setVisibility(View.GONE);
		mOffline = new OfflineMapManager(context,this);
		
		
	    textOffStatus = (TextView)findViewById(R.id.text_off_stauts);
	    textRamSize =  (TextView)findViewById(R.id.text_size);
		// 首先得到NotificationManager对象
	    updateNotificationManager =(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// One Notification object is reused for every map-download message, and each is posted
		// under id 0, so each update replaces the last.
		updateNotification = new Notification();
	    updateIntent = new Intent();
	    
	    textDownload= (TextView)findViewById(R.id.textVersion);
	    //判断是否有新版本
	    if(!sysApplication.getVersionUrl().equals("")){
		    textDownload.setText("有新版本");
	    }else{
		    textDownload.setText("已经是最新版本");
	    }
	}
	
	@Override
	protected void onResume() {

	    // Runs on every return to the screen and is also called after cache clearing, so the map
	    // status and cache size are refreshed.
	    if(Utils.hasOfflineCity()){
	    	textOffStatus.setText("已下载");
	    }else{
	    	textOffStatus.setText("未下载");
	    }
	    DecimalFormat fmt = new DecimalFormat("#.##");
	    // Sizes under 0.1 are multiplied by 1024 and shown as whole Kb, for example 0.05 gives
	    // 51Kb; larger values keep at most two decimals, for example 12.3456 gives 12.35Mb.
	    if(Utils.getRamSize()<0.1){
	    	textRamSize.setText(((int)(Utils.getRamSize()*1024))+ "Kb");
	    }else{
	    	textRamSize.setText(fmt.format(Utils.getRamSize()) + "Mb");
	    }
		super.onResume();
	}

	public void menuClick(View view)
	{
		switch(view.getId()){
		  case R.id.downloadMap:
			  	// Status 0 shows the redownload dialog 1 if city data exists, otherwise the
			  	// first-download dialog 3; status 1 shows the stop dialog 2.
			  	if(downmapStatus==0){
				    if(Utils.hasOfflineCity()){
				    	showDialog(1);
				    }else{
				    	showDialog(3);
				    }
			  	}else if(downmapStatus==1){
			  		showDialog(2);
			  	}
		    	break;
		  case R.id.deleteRam:
			  showDialog(5);
		    	break;
		  case R.id.downLoadApk:
			  // The label holds this exact text only after the service broadcasts completion, so
			  // the APK is opened for install from the expected download path.
			  if("下载完成,点击安装".equals(textDownload.getText().toString().trim())){
			        String filename = "ZZHX_"+sysApplication.getNewVersionName()+".apk";
			    	File file =new File(Utils.getDownloadDir() + "/" + filename);
			    	Intent intent = new Intent();
			    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    	intent.setAction(android.content.Intent.ACTION_VIEW);
			    	String type = Utils.getMIMEType(file);
			    	intent.setDataAndType(Uri.fromFile(file), type);
			    	context.startActivity(intent);
			  }else if(textDownload.getText().toString().trim().indexOf("正在")!=-1){
				    showDialog(6);
			  }else{
					//判断是否有新版本
				    if(!sysApplication.getVersionUrl().equals("")){
					    showDialog(4);
				    }
			  }
		    	break;
		  case R.id.callFriend:
		  		Intent Intent = new Intent(android.content.Intent.ACTION_SEND);  
				Intent.setType("text/plain"); // 纯文本
				Intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "我要分享");
				Intent.putExtra(android.content.Intent.EXTRA_TEXT, "我正在使用漳州好行智能交通客户端，看看漳州的各类交通出行信息，出行时还是挺方便的，你也试试哈：http://mm.10086.cn/android/info/230136.html");
				startActivity(Intent.createChooser(Intent, "分享"));
			  	break;
		  case R.id.feedback:
			  	Utils.startActivity(context, InstallCommentActivity.class);
		  		break;
          case R.id.about:
				Utils.startActivity(context, InstallAboutActivity.class);
		  		break;
		}
	}

	public void toCallFriend(){
	      //获取手机SIM中的号码,TelephonyManager 负责管理手机sim卡的一些信息
		 TelephonyManager telephonyManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		 String line1number = telephonyManager.getLine1Number();
		 // getLine1Number can return null; it is replaced with an empty string so the message does
		 // not contain the word null.
		 if(line1number==null){
		       line1number="";
		 }
		 String msg ="您的好友"+line1number+"邀请您加入使用漳州好行，请直接打开连接"+sysApplication.getVersionUrl()+"下载";
		 Intent intent = new Intent(Intent.ACTION_SENDTO,Uri.parse("smsto:"));
		 intent.putExtra("sms_body", msg);
		 startActivity(intent);
	}


	@Override
	public void back(View view) {
		 //结束后删除所有的通知
		 updateNotificationManager.cancelAll();
		super.back(view);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		if (id == 0) {
			ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			progressDialog.setMessage("正在清理缓存..."); 
			progressDialog.setIndeterminate(true);
			// Not cancelable, so the back key is handled by the key listener below, which closes
			// the dialog and also cancels the clearing task.
			progressDialog.setCancelable(false);   
			progressDialog.setOnKeyListener(new Dialog.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							dialog.cancel();
							if(clearAsync!=null){
								 clearAsync.cancel(true);
							}
						}
						// Returns true for every key, so no key reaches the dialog's default
						// handling while clearing runs.
						return true;
					}
				});
			
		} else if (id == 3) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			dialog = builder
					.setTitle("系统提示")
					.setMessage("漳州离线地图包大小约为15.54M，是否下载?")
					.setNeutralButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									    // The progress baseline is reset so onDownload does not
									    // compare new percentages against a previous run.
									    downLoad=0;
										// Existing data for the city is removed before downloading
										// again.
										mOffline.remove("漳州");
										textOffStatus.setText("准备下载");
					    				updatePendingIntent = PendingIntent.getActivity(context, 0,
					    						updateIntent, 0);
					    				updateNotification.icon = android.R.drawable.arrow_down_float;
										boolean restatus = false;
											try{
												restatus = mOffline.downloadByCityName("漳州");
											}catch(AMapException ex){
												ex.printStackTrace();
											}
										if(restatus==false){
											Toast.makeText(context, "开启下载失败，请检查网络是否开启！", Toast.LENGTH_SHORT).show();
											updateNotification.setLatestEventInfo(context, "漳州好行-离线地图", "下载失败", updatePendingIntent);
										}else{
											updateNotification.setLatestEventInfo(context, "漳州好行-离线地图", "准备下载", updatePendingIntent);
										}
									    updateNotificationManager.notify(0, updateNotification);
									    // Stays 0 when starting failed, so the next tap offers
									    // starting again rather than stopping.
									    downmapStatus=restatus?1:0;
									}
							}).setNegativeButton("取消", null).show();
		} else if (id == 1) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			dialog = builder
					.setTitle("系统提示")
					.setMessage("是否重新下载离线地图")
					.setNeutralButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									    // Same steps as the first-download dialog; only the prompt
									    // differs.
									    downLoad=0;
										mOffline.remove("漳州");
										textOffStatus.setText("准备下载");
					    				updatePendingIntent = PendingIntent.getActivity(context, 0,
					    						updateIntent, 0);
					    				updateNotification.icon = android.R.drawable.arrow_down_float;
										boolean restatus = false;
											try{
												restatus = mOffline.downloadByCityName("漳州");
											}catch(AMapException ex){
												ex.printStackTrace();
											}
										if(restatus==false){
											Toast.makeText(context, "开启下载失败，请检查网络是否开启！", Toast.LENGTH_SHORT).show();
											updateNotification.setLatestEventInfo(context, "漳州好行-离线地图", "下载失败", updatePendingIntent);
										}else{
											updateNotification.setLatestEventInfo(context, "漳州好行-离线地图", "准备下载", updatePendingIntent);
										}
									    updateNotificationManager.notify(0, updateNotification);
									    downmapStatus=restatus?1:0;
								}
							}).setNegativeButton("取消", null).show();
		} else if (id == 2) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			dialog = builder.setTitle("系统提示").setMessage("是否停止下载").setNeutralButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							  downLoad=0;
							  // Stops the transfer, removes partial data and clears notifications,
							  // then lets the next tap start over.
							  mOffline.stop();
								mOffline.remove("漳州");
							  updateNotificationManager.cancelAll();
							  downmapStatus=0;
						}
					}).setNegativeButton("取消", null).show();
		}else if(id == 4){
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			dialog = builder.setTitle("系统提示").setMessage("是否下载新版本?").setNeutralButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
					        String filename = "ZZHX_"+sysApplication.getNewVersionName()+".apk";
					    	File file =new File(Utils.getDownloadDir() + "/" + filename);
					    	System.out.println(file.getPath());
					    	System.out.println(file.exists());
					    	// A non-empty file already at the target path is opened for install
					    	// instead of downloading again.
					    	if(file.exists()&&file.length()>0){
					    		Toast.makeText(context, "已经下载过", Toast.LENGTH_LONG).show();
						    	Intent intent = new Intent();
						    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						    	intent.setAction(android.content.Intent.ACTION_VIEW);
						    	String type = Utils.getMIMEType(file);
						    	intent.setDataAndType(Uri.fromFile(file), type);
						    	context.startActivity(intent);
					    	}else{
								Intent intent = new Intent(context,DownloadService.class);
								intent.putExtra("url", sysApplication.getVersionUrl());
								intent.putExtra("filename", filename);
								intent.putExtra("dir", Utils.getDownloadDir());
								// The receiver is registered before the service starts, so the
								// first status broadcast is not missed.
								registerBroadcastReceiver();
								startService(intent);
					    	}
						}
					}).setNegativeButton("取消", null).show();
		}else if(id == 5){
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			dialog = builder.setTitle("系统提示").setMessage("是否清楚缓存?").setNeutralButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
										  if(clearAsync!=null){
												 clearAsync.cancel(true);
										  }
										  clearAsync = new ClearBackupData(); 
										  // The string argument is not read by doInBackground.
										  clearAsync.execute("");
						}
					}).setNegativeButton("取消", null).show();
		}else if(id == 6){
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			dialog = builder.setTitle("系统提示").setMessage("是否停止下载").setNeutralButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						    // Only sets a flag in DownloadService; the label changes when the
						    // service broadcasts its next status.
						    DownloadService.setStop(true);
						}
					}).setNegativeButton("取消", null).show();
		}else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
	UIDownloadReceiver receiver; 
    private void registerBroadcastReceiver() {
        // Any previous receiver is unregistered first, so starting several downloads never leaves
        // two receivers registered.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        receiver = new UIDownloadReceiver();
        IntentFilter filter = new IntentFilter(DOWNLOAD_ACTION);
        registerReceiver(receiver, filter);
        
    }
    
	public class UIDownloadReceiver extends BroadcastReceiver{   
	    @Override  
	    public void onReceive(Context context, Intent intent) {   
	        String action = intent.getAction();   
	        if (DOWNLOAD_ACTION.equals(action)) {
	        	String status = intent.getStringExtra("status");
			    textDownload.setText(status);
				// After the APK finishes, the cache size label is refreshed because the download
				// adds to stored data.
				if(status.equals("下载完成,点击安装")){
					DecimalFormat fmt = new DecimalFormat("#.##");
					if(Utils.getRamSize()<0.1){
						textRamSize.setText(((int)(Utils.getRamSize()*1024))+ "K");
					}else{
						textRamSize.setText(fmt.format(Utils.getRamSize()) + "M");
				    }
				}
	        }   
	    }   
	}

	@Override
	protected void onDestroy() {
	    // Unregisters the receiver and stops DownloadService, so the APK download does not go on
	    // after the screen is destroyed.
	    if (receiver != null) {
	        unregisterReceiver(receiver);
	    }
	    Intent intent = new Intent();
	    intent.setClass(context, DownloadService.class);
		context.stopService(intent);
		super.onDestroy();
	}
	
	/**
	 * Last progress percentage seen in onDownload; compared with each new value.
	 */
	int downLoad=0;
	@Override
	public void onDownload(int status, int completeCode, String downName) {
		switch (status) {
		case -1:
				// An error resets downmapStatus so the next tap offers a new download, and the
				// notification shows the error.
				downmapStatus=0;
				textOffStatus.setText("下载错误");
				updateNotification.setLatestEventInfo(this, "漳州好行-离线地图", "下载出错", updatePendingIntent);
			    updateNotificationManager.notify(0, updateNotification);
			break;
		case 5:
			textOffStatus.setText("停止下载");
			updateNotificationManager.cancelAll();
			break;
		case 3:
			textOffStatus.setText("暂停下载");
			break;
		case 0:
			// 进度回退或到达100%时视为下载结束
			if (completeCode < downLoad||completeCode==100) {
				downmapStatus=0;
				textOffStatus.setText("已下载");
				
				updateNotification.setLatestEventInfo(this, "漳州好行-离线地图", "下载完成", updatePendingIntent);
				updateNotificationManager.notify(0, updateNotification);
				DecimalFormat fmt = new DecimalFormat("#.##");
			    if(Utils.getRamSize()<0.1){
					textRamSize.setText(((int)(Utils.getRamSize()*1024))+ "K");
				}else{
					textRamSize.setText(fmt.format(Utils.getRamSize()) + "M");
			    }
			} else {
				textOffStatus.setText("已完成" + completeCode + "%(点击停止)");
				updateNotification.setLatestEventInfo(this, "漳州好行-离线地图", completeCode+"%", updatePendingIntent);
				updateNotificationManager.notify(0, updateNotification);
				downLoad=completeCode;
			}
			break;
		case 2:
			textOffStatus.setText("正在等待");
			break;
		case 1:
			textOffStatus.setText("正在解压");
			break;
		case 4:
			// Handled like the finished branch of case 0: status reset, notification and cache
			// size updated.
			downmapStatus=0;
			textOffStatus.setText("下载成功");
			updateNotification.setLatestEventInfo(this, "漳州好行-离线地图", "下载完成", updatePendingIntent);
			updateNotificationManager.notify(0, updateNotification);
			DecimalFormat fmt = new DecimalFormat("#.##");
		    if(Utils.getRamSize()<0.1){
				textRamSize.setText(((int)(Utils.getRamSize()*1024))+ "K");
			}else{
				textRamSize.setText(fmt.format(Utils.getRamSize()) + "M");
		    }
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Runs cache deletion off the UI thread, with the progress dialog 0 shown around it.
	 */
	public class ClearBackupData extends AsyncTask<String, String, String> {
		

		protected void onPostExecute(String result) {
			  // removeDialog drops the cached dialog 0, so the next run builds a fresh one;
			  // onResume is then called to refresh the labels.
			  removeDialog(0);
			  onResume();
		}
		
		protected void onPreExecute() {
			showDialog(0);
			super.onPreExecute();
		}
		
		protected String doInBackground(String... params) {
			    // Nothing is deleted when there is no SD card; the task still finishes and closes
			    // the dialog.
			    if(Utils.isHasSdcard()){
			    	  Utils.deleteRam();
			    	  Utils.getFileDir();
			    }
			return null;
		}
		
	}


}
