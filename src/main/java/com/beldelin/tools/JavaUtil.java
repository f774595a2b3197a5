/*
 * Static helpers for the SDK layer: reflective method calls and static-field writes, manifest
 * metadata lookup, asset reading, JSON conversion to a map or Bundle, MD5 hex hashing, toasts and
 * integer parsing. The Android ID and the uuid derived from it by MD5 are cached in static fields.
 * GetUUID builds on GetAndroidID, which also writes a marker file under the external files
 * directory the first time it succeeds. Failures are logged through LogUtils and returned as empty
 * strings, zero or null rather than thrown.
 */
package com.beldelin.tools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.beldelin.flower.AppUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JavaUtil {

    /**
     * Cache for GetAndroidID; an empty value means either not fetched yet or the last attempt
     * failed.
     */
    static String androidId ="";
    static String uuid="";
    /**
     * Passes a null target, so the class is looked up by name and the method is invoked with no
     * receiver, which suits static methods.
     */
    public static Object InvokeJavaStaticMethod(String className, String methodName, Object... args)
    {
        return InvokeJavaMethod(null,className,methodName,args);
    }
    public static Object InvokeJavaMethod(Object o, String methodName, Object... args)
    {
        // A null target returns null without logging anything.
        if(o==null)
            return null;
        return InvokeJavaMethod(o, o.getClass().getName(), methodName,args);
    }
    /**
     * Resolves the class, then takes the first public method whose name and parameter count match;
     * argument types are never compared, so between overloads with the same count the one
     * getMethods lists first is called.
     */
    static Object InvokeJavaMethod(Object o,String className, String methodName, Object... args)
    {
        Class clss = null;
        try {
            if(o==null) {
                clss = Class.forName(className);
            }
            else
            {
                clss = o.getClass();
            }
        } catch (ClassNotFoundException e) {
            LogUtils.log(String.format("%s 反射没找到：%s",className,e.getMessage()));
        }
        if(clss==null) {
            return null;
        }
        Method invokeMethod = null;
        // A null varargs array counts as zero arguments.
        int argLength = args!=null?args.length:0;
        // getMethods covers public methods only, inherited ones included; private or protected
        // methods are never found.
        Method[] methods = clss.getMethods();
        for(Method method:methods) {
            if (method.getName().equals(methodName)) {
                Type[] genericParameterTypes = method.getGenericParameterTypes();
                if(genericParameterTypes==null || genericParameterTypes.length!=argLength)
                    continue;
                else {
                    invokeMethod = method;
                    break;
                }
            }
        }
        if(invokeMethod==null){
            LogUtils.log(String.format("%s 反射没找到：%s",className,methodName));
        }
        if (invokeMethod != null) {
            try {
                // Returns null both for void methods and after a failure, so callers cannot tell
                // the two apart.
                return invokeMethod.invoke(o, args);
            } catch (Exception e) {
                LogUtils.log(String.format("反射调用%s.%s 失败：%s", className, methodName, e.toString()));
                return null;
            }
        }
        return null;
    }

    /**
     * 获取metadata
     * @param key key
     * @return value
     */
    public static String getMetadata(Context context, String key){
        // Yields "" when the key is missing or the package lookup fails. String.valueOf turns
        // non-string metadata into text, so a boolean true becomes "true".
        String msg = "";
        ApplicationInfo appInfo;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if(appInfo.metaData !=null && appInfo.metaData.containsKey(key)) {
                msg = String.valueOf(appInfo.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return msg;
    }


    public static String GetAssetsFileContent(Activity context, String path) {
        AssetManager assetManager = context.getAssets();
        try (InputStream input = assetManager.open(path)) {
            // The buffer is sized from available() and filled by a single read call.
            int size = input.available();
            byte[] buffer = new byte[size];

            input.read(buffer);
            // Decoded as UTF-8; any IOException gives "".
            return new String(buffer, "utf8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static HashMap<String,Object> JsonToHashMap(String json)
    {
        HashMap<String,Object> map = new HashMap<>();
        try {
            // Invalid JSON throws here, before any key is added, so the caller gets an empty map.
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                LogUtils.log("key:" +key + " value:" + jsonObject.get(key));
                // Only top-level keys are copied; nested objects and arrays stay as their org.json
                // values.
                map.put(key, jsonObject.get(key));
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return map;
    }

    public static Bundle JsonToBundle(String json)
    {
        Bundle bundle = new Bundle();
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                LogUtils.log("key:" +key + " value:" + jsonObject.get(key));
                // Every value is stored as a string, so {"level":5} becomes
                // putString("level","5").
                bundle.putString(key, jsonObject.get(key).toString());
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return bundle;
    }

    public static void SetStaticField(String classPath,String fieldName,Object param){
        Class clss = null;
        try {
            clss = Class.forName(classPath);
        } catch (ClassNotFoundException e) {
            LogUtils.log("没有找到该类："+classPath);
        }
        if(clss==null)
        return;

        Field field;
        try {
            // getField finds public fields only, and set(null, ...) works because the field is
            // static.
            field = clss.getField(fieldName);
        } catch (NoSuchFieldException e) {
            LogUtils.log(classPath+"没有该字段："+fieldName+" 不设置");
            return;
        }
        try {
            field.set(null,param);
            if(LogUtils.support) {
                LogUtils.log(classPath + "." + fieldName + " = " + param);
            }
        } catch (IllegalAccessException e) {
            LogUtils.log(classPath+"设置该字段失败："+fieldName+" 错误信息："+e.getMessage());
        }
    }

    public static String GetMD5(String text) {
        // Null or empty input yields "" without hashing.
        if(text == null || text.length()==0)
            return "";

        String hashString = "";
        try {
            MessageDigest  messageDigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the digest depends on that encoding
            // for non-ASCII text.
            messageDigest.update(text.getBytes());
            byte[] digest = messageDigest.digest();

            StringBuilder stringBuilder = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes two lowercase hex digits with negatives taken as unsigned, so
                // -1 gives "ff" and the 16-byte digest gives 32 characters.
                stringBuilder.append(String.format("%02x", b));
            }
            hashString = stringBuilder.toString();
        } catch (NoSuchAlgorithmException e) {
            LogUtils.log("获取md5失败："+e.getMessage());
        }
        return hashString;
    }

    public static void ShowTipsLong(Context context, String tipsStr) {
        try {
            LogUtils.log(String.format("Toast:%s",tipsStr));
            // The toast is made and shown on the main thread, so the caller returns at once.
            new Handler(Looper.getMainLooper()).post(() -> {
                Toast toast = Toast.makeText(context, tipsStr, Toast.LENGTH_LONG);
                toast.show();
            });
        }catch (Exception e){
        }
    }

    public static void ShowTipsShort(Context context, String tipsStr) {
        try {
            LogUtils.log(String.format("Toast:%s",tipsStr));
            new Handler(Looper.getMainLooper()).post(() -> {
                Toast toast = Toast.makeText(context, tipsStr, Toast.LENGTH_SHORT);
                toast.show();
            });
        }catch (Exception e){
        }
    }

    public static String GetAndroidID(Context context) {
        // A cached value is returned at once; a null context returns the current cache, which may
        // be "".
        if(!TextUtils.isEmpty(androidId) || context == null)
            return androidId;

        try {
            androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            LogUtils.logNoHide("androidId:"+androidId);

            // The file is written only if it does not exist yet, as
            // area_id@androidId@md5(androidId); later calls leave it unchanged.
            String filename = AppUtils.ExternalFilesDir(context)+ File.separator+"aid_file.txt";
            File file = new File(filename);
            if(!file.exists()) {
                file.createNewFile();
                FileWriter fw =new FileWriter(filename);
                try (BufferedWriter writer = new BufferedWriter(fw)) {
                    writer.write(AppUtils.area_id+"@"+androidId+"@"+JavaUtil.GetMD5(androidId));
                }
            }

        }catch (Exception e) {
            LogUtils.log("获取androidId失败：" + e.toString());
            // A failed read leaves the cache "", so the next call tries again; an id already read
            // stays when only the marker file fails.
            if (androidId == null)
                androidId = "";
        }
        return androidId;
    }

    public static String GetUUID(Context context){
        if(!TextUtils.isEmpty(uuid))
            return uuid;

        // uuid is the MD5 of the Android ID; while that ID is empty, uuid stays empty and each
        // call retries.
        String aid = GetAndroidID(context);
        if(!TextUtils.isEmpty(aid)) {
            uuid = GetMD5(aid);
            LogUtils.logNoHide("uuid:" + uuid);
        }
        return uuid;
    }

    public static int ParseInt(String text){
        // Null or empty text gives 0 without logging.
        if(TextUtils.isEmpty(text))
            return 0;
        int nRet = 0;
        try {
            // Non-numeric or out-of-range text falls back to 0, so "12a" and "3000000000" both
            // return 0.
            nRet = Integer.parseInt(text);
        }catch (Exception e){
            LogUtils.log("convert int failed:"+e.toString());
        }
        return nRet;
    }
}
