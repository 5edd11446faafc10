/*
 * Runs the app's self-update flow: checkVersionCode compares a server version with the installed
 * one, and updateAPK leads through optional confirmation and a network check to the download. The
 * download runs in an AsyncTask through DownloadUtils into external storage, while a
 * NotificationUtils instance shows progress and, at 100, offers to open the saved APK. SDPATH and
 * fileName are set in DownloadApk before the task starts and are read by the background thread, so
 * that order must hold.
 */
package com.velbenia.android.utils.update;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;

import com.velbenia.android.ui.dialog.CancleOrderDialog;
import com.velbenia.android.utils.CustomToast;
import com.velbenia.android.utils.HelpUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 版本升级更新
 * 
 */
public class UpdateApk {

    public interface DialogCallback {
        void onPositiveClick();
    }
	String downloadUrl;
    private DowloadAsyncTask tasks;
    private String fileName;
    /**
     * Static, so the folder set by the latest instance is seen by all; the constructor sets one
     * folder and DownloadApk later replaces it with the folder the download actually uses.
     */
    private static String SDPATH="";
    NotificationUtils utils;
	Activity mActivity;
	
	public UpdateApk(Activity mActivity) {
		this.mActivity = mActivity;
		SDPATH= Environment.getExternalStorageDirectory()+"/cjh/";
	}

	/**
	 * 检查app版本号是否需要更新升级
	 * 
	 * @param newVersionCode
	 */
	public boolean checkVersionCode(float newVersionCode) {
        // The installed version code is an int while the server value is a float, so 12.5 against
        // 12 counts as newer but 12.0 does not.
        int versionCode = HelpUtils.getVersionCode(mActivity);
        System.out.println(versionCode+"");
        if (newVersionCode<=versionCode){
            return false;
        }
	return true;
	}

	/**
	 * 版本升级更新
	 * 
	 * @param downloadUrl
	 * @param type
	 */
	public void updateAPK(String downloadUrl,int type) {
		// Kept in a field because the download may start later, from a dialog callback.
		this.downloadUrl=downloadUrl;
        showUpdateDialog(type);
	}

    private void showUpdateDialog(int code) {
        //0时先弹窗确认，其他直接检查网络后下载。
        if (code==0){
            // Cancelling this dialog does nothing, so the update is skipped for this run.
            CancleOrderDialog dialog=new CancleOrderDialog(mActivity);
            dialog.showDialog("版本更新","发现新版本，是否更新?");
            dialog.setOnPositiveClickListener(new CancleOrderDialog.OnPositiveClickListener() {
                @Override
                public void onPositiveClick() {
                    checkNetWork();
                }

                @Override
                public void onCancleClick() {

                }
            });
        }else {
            checkNetWork();
        }
    }

    private void checkNetWork() {
        // The type code comes from HelpUtils; this switch treats 0 as no connection, 4 as Wi-Fi
        // and every other code as metered.
        int netWorkType = HelpUtils.getNetWorkType(mActivity);
        switch (netWorkType) {
            case 0:
                CustomToast.showToast(mActivity, "当前网络未连接，无法下载！");

                break;
            case 4:
                CustomToast.showToast(mActivity, "当前网络为Wi-Fi环境，请放心下载！");
                // 开始下载
                DownloadApk();
                break;

            // Any other code asks for a second confirmation about mobile data before downloading;
            // cancelling again does nothing.
            default:
                CancleOrderDialog dialog=new CancleOrderDialog(mActivity);
                dialog.showDialog("版本更新","当前网络非Wi-Fi环境，下载将产生部分流量费用，确认下载?");
                dialog.setOnPositiveClickListener(new CancleOrderDialog.OnPositiveClickListener() {
                    @Override
                    public void onPositiveClick() {
                        DownloadApk();
                    }

                    @Override
                    public void onCancleClick() {

                    }
                });
                break;
        }
    }

    private void DownloadApk() {
        // Reassigns the static path on each download; the task passes this same SDPATH to
        // DownloadUtils, so it must be set before execute.
        SDPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/kindlion/";// 定义保存路径
        File dir=new File(SDPATH);
        if (!dir.exists()){
            dir.mkdirs();
        }
        // Takes everything after the last slash, e.g. "files/app-2.apk" becomes "app-2.apk"; with
        // no slash lastIndexOf gives -1 and the whole string is used.
        fileName=downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1,downloadUrl.length());
        String filePath=SDPATH+fileName;
        System.out.println("下载文件的名称："+fileName);
        // A new NotificationUtils is created per download and stored in the field onProgressUpdate
        // uses, so it exists before the task can publish progress.
        utils=new NotificationUtils(mActivity);
        utils.setFilePath(filePath);
        utils.showProgressNotify();
        // 开启AsyncTask 进行下载。
        tasks = new DowloadAsyncTask();
        tasks.execute(downloadUrl);
    }

    /**
     * 主要工作去开线程跟下载apk存放本地
     * 
     *
     */
    private class DowloadAsyncTask extends
            AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Only the first parameter is read; execute is called with the single download URL.
            String neturl = params[0];
            DownloadUtils utils = DownloadUtils.getInstance(mActivity);
            String filePath = utils.download(neturl, fileName, SDPATH,
                    new DownloadUtils.DownloadCallBack() {

                        @Override
                        public void downCallBack(int progress) {
                            // DownloadUtils reports progress through this callback on the
                            // background thread; publishProgress hands each value to
                            // onProgressUpdate on the UI thread.
                            publishProgress(progress);
                        }
                    });
            // The returned path goes to onPostExecute, which only calls the superclass.
            return filePath;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            System.out.println("进度:" + values[0]);
            int size = values[0];
            // Zero and negative values are ignored, so the notification keeps its initial "等待下载"
            // state until real progress arrives.
            if (size>0){
                utils.setNotify(size);
                if (size==100){
                    SharedPreferences preferences = mActivity
                            .getSharedPreferences("versionInfo", Context.MODE_PRIVATE);
                    // At 100 percent the whole "versionInfo" preferences file, separate from the
                    // main settings file, is cleared.
                    preferences.edit().clear().commit();
                }
            }

            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }

    }

	/**
	 * 将字节数组写入文件
	 * 
	 * @param b
	 * @param outputFile
	 * @return
	 */

    public static File getFileFromBytes(byte[] b, String outputFile) {
        // Writes the whole array through a buffered stream; the File is returned only when both
        // the write and the close succeed, otherwise null.
        BufferedOutputStream stream = null;
        File file = null;
        try {
            file = new File(outputFile);
            FileOutputStream fstream = new FileOutputStream(file);
            stream = new BufferedOutputStream(fstream);
            stream.write(b);
        } catch (Exception e) {
            e.printStackTrace();
            file = null;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                    file = null;
                }
            }
        }
        return file;
    }
}
