/*
 * Drives an in-app APK update. autoUpdate records the base URL and version in static fields, packs
 * its arguments into an AppInfo and shows a confirmation dialog. Confirming calls downloadApk,
 * which shows a progress dialog and fetches the APK with FileDownloader into the cache directory.
 * On completion the file's MD5 is compared with the expected sum, and on a match the package
 * installer is opened on it. On a download error the dialog reappears with a retry button that
 * starts the download again.
 */
package com.pritenia.autoupdate;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pritenia.R;
import com.pritenia.autoupdate.model.bean.AppInfo;
import com.pritenia.autoupdate.utils.MD5Util;
import com.pritenia.autoupdate.widget.AutoUpdateDialog;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class AutoUpdateManager {
    /**
     * Target of the current download. Each downloadApk call reassigns it, and the completion
     * callback reads this shared field rather than a copy of its own.
     */
    private static File file;

    public static String API_BASE_URL;
    public static String APP_ID;
    public static String APP_VERSION;

    public static void autoUpdate(Activity activity,String baseUrl, String downloadUrl, String updateInfo, String md5Sum, String appVersion, Boolean forceUpdate){

        // These statics keep the values from the latest autoUpdate call; APP_ID is not touched
        // here.
        APP_VERSION=appVersion;
        API_BASE_URL=baseUrl;

        AppInfo appInfo = new AppInfo();
        appInfo.setAndroidVersion(appVersion);
        appInfo.setAppVersion(appVersion);
        appInfo.setDownloadUrl(downloadUrl);
        appInfo.setForceUpdate(forceUpdate);

        // The single updateInfo string becomes a one-item list, so the dialog shows it as one
        // block after the version line.
        ArrayList<String> updateInfos = new ArrayList<>();

        updateInfos.add(updateInfo);
        appInfo.setUpdateInfo(updateInfos);
        appInfo.setMd5Sum(md5Sum);

        showUpdateDialog(activity, appInfo);
    }

    private static void showUpdateDialog(Activity context, final AppInfo info) {

        // Content is the formatted new_version line, an empty line, then each update entry
        // followed by a newline.
        StringBuilder builder = new StringBuilder();
        builder.append(context.getString(R.string.new_version, info.getAndroidVersion()));
        builder.append("\n");
        builder.append("\n");
        for (String updateTips : info.getUpdateInfo()) {
            builder.append(updateTips);
            builder.append("\n");
        }

        final AutoUpdateDialog dialog = new AutoUpdateDialog(context);
        // Not cancelable, so the dialog is left only through its buttons; the listener acts on OK
        // alone and ignores the cancel choice.
        dialog.setCancelable(false);
        dialog.setTitle(R.string.update_title);
        dialog.setOkText(R.string.update);
        dialog.setCancelText(R.string.update_later);
        dialog.setContent(builder.toString());
        dialog.setOnClickListener(new AutoUpdateDialog.OnDialogClickListener() {
            @Override
            public void onClick(boolean isOkClicked) {
                if (isOkClicked) {
                    //开始下载
                    downloadApk(context, info);
                }
            }
        });

        // A forced update shows only the OK button, so the user cannot postpone.
        if (info.isForceUpdate()) {
            dialog.showOnlyOk();
        } else {
            dialog.show();
        }
    }

    private static void downloadApk(final Activity context, final AppInfo info) {
        // Every call builds a fresh dialog, including retries started from an earlier dialog's OK
        // button.
        final AutoUpdateDialog downloadDialog = new AutoUpdateDialog(context);
        downloadDialog.setOkText(R.string.retry);
        downloadDialog.setOkTextColor(Color.RED);
        downloadDialog.setCancelable(false);
        downloadDialog.setTitle(R.string.downloading);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_download_progress, null);
        final ProgressBar progressBar = view.findViewById(R.id.progress_bar);
        final TextView textPercent = view.findViewById(R.id.progress_percent);
        final TextView textRealSize = view.findViewById(R.id.progress_real_size);
        downloadDialog.addContentView(view);

        // Here OK means retry. It is offered only after error() shows this dialog with its
        // buttons, since the download runs under showNoButton.
        downloadDialog.setOnClickListener(new AutoUpdateDialog.OnDialogClickListener() {
            @Override
            public void onClick(boolean isOkClicked) {
                if (isOkClicked) {
                    downloadApk(context, info);
                }
            }
        });
        downloadDialog.showNoButton();
        // initialise the downloader before FileDownloader.getImpl()
        FileDownloader.setup(context);
        // The name comes from the MD5 of the download URL, so the same URL always maps to the same
        // file, cacheDir/update<md5>.apk.
        file = new File(context.getCacheDir() + File.separator + "update"+ MD5Util.getMD5(info.getDownloadUrl()) + ".apk");
        FileDownloader.getImpl()
                .create(info.getDownloadUrl())
                .setPath(file.getAbsolutePath())
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // Float math gives a whole percent: 512000 of 2048000 bytes is 25. The
                        // size line uses integer division into kilobytes, showing 500 and 2000.
                        int curPercent = (int) (100.0f * soFarBytes / totalBytes);
                        progressBar.setProgress(curPercent);
                        textPercent.setText(context.getString(R.string.progress_percent, curPercent));
                        textRealSize.setText(context.getString(R.string.progress_real_size, soFarBytes / 1024, totalBytes / 1024));
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        Log.e("TAG", MD5Util.getFileMD5(file.getAbsolutePath()));
                        // The comparison ignores case, so the expected sum may differ in letter
                        // case from getFileMD5's result. On a mismatch the file is deleted and
                        // nothing is installed.
                        if (!info.getMd5Sum().equalsIgnoreCase(MD5Util.getFileMD5(file.getAbsolutePath()))) {
                            Toast.makeText(context, context.getString(R.string.file_damaged), Toast.LENGTH_SHORT).show();
                            file.delete();
                            return;
                        }
                        // Stops before touching dialogs or starting an activity once the host
                        // activity is finishing.
                        if (context.isFinishing()) {
                            return;
                        }
                        if (downloadDialog.isShowing()) {
                            downloadDialog.dismiss();
                        }

                        // install apk
                        Intent install = new Intent();
                        install.setAction(Intent.ACTION_VIEW);
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
                            install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);//在AndroidManifest中的android:authorities值
                            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
                        } else {
                            try {
                                //修改文件权限
                                String cmd = "chmod 775 "+file.getAbsolutePath();
                                Runtime.getRuntime().exec(cmd);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }

                        context.startActivity(install);
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        // On failure the same dialog is retitled and shown with its buttons, so OK
                        // restarts downloadApk.
                        if (context.isFinishing()) {
                            return;
                        }
                        downloadDialog.setTitle(context.getString(R.string.download_failed));
                        downloadDialog.show();
                        Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }

                    @Override
                    protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {

                    }

                    @Override
                    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void blockComplete(BaseDownloadTask task) {

                    }

                })
                .start();
    }

}
