/*
 * Checks a server for a newer build and drives the whole update flow. check(url) starts a fresh
 * MyLoad, whose background task calls doInBackground here to fetch the response text. doInUI then
 * parses that text as JSON and either calls noUpdate or shows a dialog. Accepting the dialog
 * downloads the APK in a second AsyncTask, saves it to external storage, opens the installer and
 * closes the app. doInUI sets the fields updateUrl and force_upgrade, and the dialog and download
 * callbacks read them later, so those callbacks depend on parsing having run first.
 */
package com.my.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.my.http.MyUrlConnection;
import com.my.listener.MyLoadListener;
import com.my.util.MyLoad;
import com.my.util.MyTools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * Subclasses must supply noUpdate, which is called whenever the app should carry on, and doReset,
 * which this class leaves unimplemented.
 */
public abstract class CheckUpdate implements MyLoadListener
{
    private String updateUrl;
    /**
     * Decides every failure path: true closes the app and false falls back to noUpdate. It keeps
     * its last value if the parse throws before it is reassigned.
     */
    private boolean force_upgrade = false;
    private boolean upgrade;
    private Activity mactivity;
    private ProgressDialog progressDialog;
    
    public CheckUpdate(Activity activity)
    {
        mactivity = activity;
    }
    
    public void check(String url)
    {
    	// A separate MyLoad instance is used, so other callers of the shared instance cannot swap
    	// this listener out.
    	MyLoad.getAloneInstance(this).load(url);
    }
    
    @Override
    public void doInUI(int asyncTag, Bundle data)
    {
        try
        {
            String result = data.getString("responseData");
            // A malformed response throws here and lands in the catch block below.
            JSONObject json = new JSONObject(result);// 自己写的json给我们
            updateUrl = json.optString("upgrade_url");
            String ver = json.optString("version");
            // parseBoolean gives true only for the text true, in any letter case, so a missing key
            // means false.
            force_upgrade = Boolean.parseBoolean(json.optString("force_upgrade"));
            upgrade = Boolean.parseBoolean(json.optString("upgrade"));
            // An update is offered when either flag is set; for example, upgrade=true with
            // force_upgrade=false gives a dialog whose cancel button still calls noUpdate.
            if (!force_upgrade && !upgrade)
            {
                noUpdate();
            }
            else
            {
                String str = "发现新版本" + ver + "，请更新！" + (force_upgrade ? "\n若不更新将无法继续使用" : "");
                new AlertDialog.Builder(mactivity).setTitle("系统更新").setMessage(str)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                dialog.dismiss();
                                // The progress dialog is kept in a field so that onPostExecute,
                                // which runs later, can dismiss it on both branches.
                                progressDialog = ProgressDialog.show(mactivity, "提示", "正在下载请稍后...");
                                new AsyncTask<String, Integer, InputStream>()
                                {
                                    @Override
                                    protected InputStream doInBackground(String... params)
                                    {
                                        InputStream is = null;
                                        try
                                        {
                                            // read here, off the UI thread; onPostExecute writes the bytes
                                            ByteArrayOutputStream apk = new ByteArrayOutputStream();
                                            // The whole APK is buffered in memory and then wrapped
                                            // as a stream; any failure is logged and null is
                                            // returned, which onPostExecute treats as a failed
                                            // download.
                                            MyTools.inputStreamToOutput(MyUrlConnection.getInputStream(mactivity, updateUrl, "GET"), apk);
                                            is = new ByteArrayInputStream(apk.toByteArray());
                                        }
                                        catch (Exception e)
                                        {
                                            MyTools.writeLog(e);
                                        }
                                        return is;
                                    }
                                    
                                    protected void onPostExecute(InputStream result)
                                    {
                                        // Writing needs mounted external storage and a downloaded
                                        // stream, and if either is missing control goes to the
                                        // failure branch.
                                        if (Environment.getExternalStorageState().equals(
                                                Environment.MEDIA_MOUNTED)
                                                && result != null)
                                        {
                                            // The APK is saved at the external storage root under
                                            // MyTools.product plus .apk.
                                            String fileName = Environment.getExternalStorageDirectory() + "/"
                                                    + MyTools.product + ".apk";
                                            MyTools.writeFile(fileName, result);
                                            if (progressDialog != null)
                                            {
                                                progressDialog.dismiss();
                                            }
                                            // ACTION_VIEW with the package-archive MIME type asks
                                            // the system to open the installer for the saved file.
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            try
                                            {
                                                intent.setDataAndType(Uri.fromFile(new File(fileName)),
                                                        "application/vnd.android.package-archive");
                                            }
                                            catch (Exception e)
                                            {
                                                e.printStackTrace();
                                            }
                                            mactivity.startActivity(intent);
                                        }
                                        else
                                        {
                                            Toast.makeText(mactivity, "下载失败,请检查SD卡状态或网络连接！", Toast.LENGTH_LONG)
                                                    .show();
                                            if (progressDialog != null)
                                            {
                                                progressDialog.dismiss();
                                            }
                                            if (!force_upgrade)
                                            {
                                                // an optional update goes on as when it is declined
                                                noUpdate();
                                                return;
                                            }
                                        }
                                        // Reached after starting the installer, or after a failed
                                        // forced update: the activity is finished and the process
                                        // is killed.
                                        mactivity.finish();
                                        android.os.Process.killProcess(android.os.Process.myPid());
                                    }
                                }.execute(updateUrl);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        dialog.dismiss();
                        // Declining a forced update ends the app, while declining an optional one
                        // continues through noUpdate.
                        if (force_upgrade)
                        {
                            mactivity.finish();
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                        else
                        {
                            noUpdate();
                        }
                    }
                }).show();
            }
        }
        catch (Exception e)
        {
            Toast.makeText(mactivity, "检查更新失败,请稍后再试!", Toast.LENGTH_LONG).show();
            // Unlike the dialog paths, this branch finishes the activity without killing the
            // process.
            if (force_upgrade)
            {
                mactivity.finish();
            }
            else
            {
                noUpdate();
            }
            MyTools.writeLog(e);
        }
    }
    
    @Override
    public Bundle doInBackground(int asyncTag, Bundle data)
    {
        // A null bundle is replaced, so doInUI always receives a bundle.
        if (data == null)
        {
            data = new Bundle();
        }
        String path = data.getString("my_path");
        if (path != null)
        {
            try
            {
                // Always fetches from the network and ignores cacheMode; on failure the error is
                // logged and responseData stays absent, which makes the parse in doInUI fail.
                String responseData = MyUrlConnection.getConnectionStr(mactivity, path);
                data.putString("responseData", responseData);
            }
            catch (Exception e)
            {
                MyTools.writeLog(e);
            }
        }
        return data;
    }
    
    /**不需要更新*/
    public abstract void noUpdate();
}
