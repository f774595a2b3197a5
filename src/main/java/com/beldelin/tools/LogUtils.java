/*
 * Central logging switch. init stores the activity and turns support on if either manifest debug
 * key is "true". OpenLog also turns it on when log_flag.txt exists in the external files
 * directory, and then starts LogcatHelper capture. log and i print only while support is on;
 * logNoHide and logError always print. The dialog helpers run on the stored activity's UI thread
 * and can pass LogcatHelper.log_file_path to FeiShuUtils.SendFile.
 */
package com.beldelin.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.beldelin.flower.AppUtils;
import com.beldelin.flower.LogcatHelper;

import java.io.File;

public class LogUtils {
    public static String tag_name ="kunlunflower";
    //调试模式开关
    public static boolean support=false;
    /**
     * Set by init; OpenLog and the dialog helpers all depend on it.
     */
    public static Activity context;
    public static void init(Activity activity){
        context= activity;

        String debugSupport1 = JavaUtil.getMetadata(context,"flower.debugMode");
        String debugSupport2 = JavaUtil.getMetadata(context,"Beldelin.debugMode");
        // Either key set to exactly "true" enables debug mode; any other text, or a missing key,
        // leaves support false.
        if((debugSupport1!=null&& debugSupport1.equals("true")) || (debugSupport2!=null&&debugSupport2.equals("true")))
        {
            support = true;
            Log.i(tag_name, "flower.debugMode = true");
        }
        else {
            Log.i(tag_name, "flower.debugMode = false");
        }
        // Runs after the metadata check, so the marker file can enable logging even when both keys
        // are false.
        OpenLog();

    }

    public static void OpenLog(){
        try {


            String filename = AppUtils.ExternalFilesDir(context)+ File.separator+"log_flag.txt";
            File file = new File(filename);
            if(file.exists())
            {
                support=true;
                LogUtils.log("local debug mode");
            }

        }catch (Exception ignored){}
        if(support)
        {
            LogUtils.log("开启缓存日志");
            // Capture starts only after support is on, whether enabled by metadata or by the
            // marker file.
            LogcatHelper.getInstance(context).start();
        }
    }

    public static void log(String str){
        if(!support)
            return;
        try {
            Log.i(tag_name,str);
        }catch (Exception e){
        }
    }
    public static void logNoHide(String str){
        try {
            Log.i(tag_name,str);
        }catch (Exception e){
        }
    }
    public static void logError(String str){
        try {
            Log.e(tag_name,str);
        }catch (Exception e){
        }
    }

    public static void i(String str){
        if(!support)
            return;
        try {
            Log.i(tag_name,str);
        }catch (Exception e){
        }
    }

    public static void ShowDialog(String message)
    {
        // Nothing is logged or shown unless debug mode is on, and nothing is shown without a
        // stored activity.
        if(!support)
            return;
        log(message);
        final Activity ctx = context;
        if(ctx==null) {
            return;
        }
        ctx.runOnUiThread(()->{
            DialogInterface.OnClickListener dialogButton = (dialog, which) -> dialog.dismiss();
            AlertDialog.Builder builder = new AlertDialog.Builder(LogUtils.context);
            // Not cancelable, so the dialog closes only through its buttons.
            builder.setCancelable(false);
            builder.setMessage(message).setPositiveButton("ok",dialogButton);
            builder.setTitle("仅debug包显示");
            if(support)
            {
                builder.setNeutralButton("UploadLog",(dialog,which)->{
                    SendLogFileToGroup();
                });
            }
            builder.create().show();
        });
    }

    public static void SendLogFileToGroup(){
        // Uploading is allowed only in debug mode, the same gate as the dialogs that trigger it.
        if(!support)
            return;

        FeiShuUtils.SendFile(LogcatHelper.log_file_path);
    }

    public static void ShowSendLogDialog(){
        if(!support)
            return;

        // Cancelable, so tapping outside or pressing back closes it without uploading.
        context.runOnUiThread(()->{
            new AlertDialog.Builder(context)
                    .setCancelable(true)
                    .setMessage("是否上传日志")
                    .setPositiveButton("上传",(dialog, which) -> {
                        dialog.dismiss();
                        SendLogFileToGroup();
                    })
                    .setNegativeButton("取消",(dialog, which) -> {
                        dialog.dismiss();
                    })
                    .create().show();
        });

    }

}
