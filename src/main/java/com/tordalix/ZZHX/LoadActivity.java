/*
 * Runs the startup sequence. When no mobile or Wi-Fi connection is reported it shows a dialog that
 * ends the process; otherwise it stores the app version name and starts MyAsync. The task copies a
 * bundled config database and unpacks a zipped GPS database into the app's databases directory on
 * first run, and fetches weather for a fixed city into the weatherMap field. Its string result
 * picks the outcome on the UI thread: "1" or "2" open MainActivity with the weather map, and "0"
 * shows an init-failure dialog that exits. onDestroy cancels the task.
 */
package com.tordalix.ZZHX;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tordalix.ZZHX.cache.FileService;
import com.tordalix.ZZHX.utils.Utils;
import com.tordalix.ZZHX.webservice.WebServiceUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class LoadActivity extends Activity {

    /**
     * Filled by the worker thread in doInBackground and read in onPostExecute. It is assigned only
     * after the reply parses as JSON, so a field missing later leaves it partly filled; that case
     * returns "2", and onPostExecute then replaces it.
     */
    private HashMap<String, String> weatherMap;
    Context context;
    SysApplication sysApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load);
        sysApplication = (SysApplication) getApplication();
        context = LoadActivity.this;
        Utils.getFileDir();
        FileService.loadFileToMap();
        // Without a connection the task is never started, and dialog 1 is the only way forward.
        if (!Utils.has3GOrWifi(context)) {
            showDialog(1);
        } else {
            getVersionName();
            if (myAsync != null) {
                myAsync.cancel(true);
            }
            myAsync = new MyAsync();
            myAsync.execute("");
        }
    }

    private void getVersionName() {
        // Used as the fallback when the package lookup throws NameNotFoundException.
        String versionname = "1.0";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(
                    context.getApplicationContext().getPackageName(), 0);
            versionname = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        sysApplication.setVersionName(versionname);
    }

    public class MyAsync extends AsyncTask<String, String, String> {

        @Override
        protected void onPostExecute(String result) {
            // result is never null here, since doInBackground only returns "0", "1" or "2".
            Log.e("result", result);
            // "2" means the weather reply could not be read. The user is told, the map is replaced
            // by an empty one so MainActivity still receives a weatherMap, and result is rewritten
            // so the "1" branch below runs.
            if (result.trim().equals("2")) {
                Toast.makeText(context, "未取得天气信息", Toast.LENGTH_SHORT).show();
                weatherMap = new HashMap<String, String>();
                result = "1";
            }
            if (result.trim().equals("1")) {
                Bundle bundle = new Bundle();
                if (weatherMap != null) {
                    bundle.putSerializable("weatherMap", weatherMap);
                }
                // finish removes the loading screen, so going back from MainActivity does not
                // return to it.
                Utils.startActivity(context, bundle, MainActivity.class);
                finish();
            } else {
                new AlertDialog.Builder(context)
                        .setTitle("系统消息")
                        .setMessage("程序初始化失败")
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        finish();
                                        // System.exit(0) ends the whole process after this
                                        // activity finishes, so there is no retry from this
                                        // dialog.
                                        System.exit(0);
                                    }
                                }).show();
            }

            super.onPostExecute(result);
        }

        @Override
        protected String doInBackground(String... params) {
            // "0" is returned only when the weather request throws IOException or
            // XmlPullParserException.
            String strResult = "0";
            String fileName = "config.db";
            String DBPATH = "/data/data/"
                    + context.getApplicationContext().getPackageName()
                    + "/databases";
            File dcim = new File(DBPATH);
            // The directory must exist before FileOutputStream can create config.db inside it;
            // mkdirs also creates any missing parents.
            if (!dcim.exists()) {
                dcim.mkdirs();
            }
            // Copy the bundled config database on first run
            File configDbFile = new File(DBPATH + File.separator + fileName);
            if (!configDbFile.exists()) {
                try {
                    AssetManager am = context.getAssets();
                    InputStream iStream = am.open("myconfig.db");
                    OutputStream oStream = new FileOutputStream(configDbFile);
                    int length;
                    byte[] buffer = new byte[1024];
                    // Copies in 1 KB chunks until read returns -1 at end of stream.
                    while ((length = iStream.read(buffer)) > 0) {
                        oStream.write(buffer, 0, length);
                    }
                    iStream.close();
                    oStream.close();
                    Log.e("configDbFile", configDbFile + "");
                } catch (Exception e) {
                    e.printStackTrace();
                    // A partial copy is removed, so the next start copies the database again.
                    configDbFile.delete();
                }
            }
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            String cityName = "漳州";
            paramsMap.put("city", cityName);
            String str = "";
            String weatherResult = "1";
            try {
                str = WebServiceUtil.webServiceRequestTemplate(context,
                        "getWeatherByCityName", paramsMap);
                // A failed request returns early, so a "0" run skips the gps.db step below. An
                // unreadable reply still goes on to it and ends as "2".
                JSONObject jsonWeatherObject = new JSONObject(str);
                weatherMap = new HashMap<String, String>();
                weatherMap
                        .put("province", jsonWeatherObject.getString("省份"));
                weatherMap.put("city", jsonWeatherObject.getString("市区"));
                weatherMap.put("date", jsonWeatherObject.getString("日期"));
                weatherMap.put("weather",
                        jsonWeatherObject.getString("天气状况"));
                weatherMap.put("temper", jsonWeatherObject.getString("温度"));
                weatherMap.put("wind", jsonWeatherObject.getString("风向"));
                String pic1 = "";
                // Trace: "img/a/1.gif" splits into img, a and 1.gif. The loop rebuilds "img/a/"
                // from all but the last part, and the next step appends "/b_1.gif", giving
                // "img/a//b_1.gif". A value with no slash skips the loop and becomes "/b_"
                // followed by the whole value.
                String[] pic1s = jsonWeatherObject.getString("图片1").split(
                        "/");
                for (int i = 0; i < pic1s.length - 1; i++) {
                    pic1 += pic1s[i] + "/";
                }
                pic1 += "/b_" + pic1s[pic1s.length - 1];
                Log.i("pic1", pic1);
                weatherMap.put("pic1", pic1);
                String pic2 = "";
                // Rebuilt the same way as pic1: every part but the last is rejoined with "/", then
                // "/b_" and the last part are appended.
                String[] pic2s = jsonWeatherObject.getString("图片2").split(
                        "/");
                for (int i = 0; i < pic2s.length - 1; i++) {
                    pic2 += pic2s[i] + "/";
                }
                pic2 += "/b_" + pic2s[pic2s.length - 1];
                weatherMap.put("pic2", pic2);
                weatherMap.put("suggest",
                        jsonWeatherObject.getString("穿衣指数"));

            } catch (IOException e) {
                e.printStackTrace();
                return strResult;
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                return strResult;
            } catch (JSONException e) {
                // A reply that is not JSON or lacks one of the keys lands here. The method still
                // goes on to the gps.db step and returns "2".
                e.printStackTrace();
                weatherResult = "2";
            }
            Log.i("str", str);

            String path = "/data/data/"
                    + getApplicationContext().getPackageName() + "/databases";
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Unpack the zipped GPS database from raw resources on first run
            File toFile = new File(path + "/gps.db");
            if (!toFile.exists()) {
                try {
                    // The empty file is created before extraction. If unzipping fails, it is
                    // removed again below.
                    toFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    ZipInputStream zipInputStream = new ZipInputStream(
                            getResources().openRawResource(R.raw.gps));
                    // Only the first entry of the archive is written into gps.db; any further
                    // entries are not read.
                    ZipEntry zipEntry = zipInputStream.getNextEntry();
                    if (zipEntry != null) {
                        FileOutputStream fos = new FileOutputStream(toFile);
                        byte[] data = new byte[1024];
                        int num;
                        while ((num = zipInputStream.read(data)) != -1) {
                            fos.write(data, 0, num);
                        }
                        fos.flush();
                        zipInputStream.close();
                        fos.close();
                    }
                } catch (Exception e) {
                    Log.e("operation", e.getMessage());
                    // A partial gps.db is removed, so the next start unpacks it again.
                    toFile.delete();
                }
            }
            // "1" (or "2" for an unreadable weather reply) is returned even if the database copies
            // failed, because those errors are only logged.
            return weatherResult;
        }
    }

    /**
     * Writes the bytes to outputFile, creating the file if needed, and returns the File. Errors
     * are only printed, so the file may be empty or partly written, and a null path makes new File
     * throw, so null is returned.
     */
    public static File getFileFromBytes(byte[] b, String outputFile) {
        BufferedOutputStream stream = null;
        File file = null;
        try {
            file = new File(outputFile);
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fstream = new FileOutputStream(file);
            stream = new BufferedOutputStream(fstream);
            stream.write(b);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return file;
    }

    /**
     * Kept in a field so onCreate and onDestroy can cancel a running instance.
     */
    private MyAsync myAsync;

    @Override
    protected void onDestroy() {
        if (myAsync != null) {
            myAsync.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        AlertDialog.Builder b = null;
        // Only id 1 is built; any other id returns null, so showDialog shows nothing for it.
        switch (id) {

            case 1:
                b = new AlertDialog.Builder(this).setTitle("提示");
                b.setMessage("网络出现异常，请检查您手机是否开启网络");
                b.setNeutralButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        System.exit(0);
                    }
                });
                dialog = b.show();
                break;
            default:
                dialog = null;
        }
        return dialog;

    }
}
