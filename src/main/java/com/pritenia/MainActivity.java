/*
 * Hosts the React Native root component and sets up push and location services when created.
 * onCreate shows the splash screen, initializes JPush, then reads location.json from assets
 * through getJson and initializes the location SDK from its enterpriseSenderCode, appSecurity and
 * optional environment fields. The pause and resume hooks report the lifecycle to JPush.
 * Permission and activity results go to the PermissionsResultUtil singleton after the default
 * handling.
 */
package com.pritenia;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.example.yingyanlirary.utils.PermissiontUtils;
import com.facebook.react.ReactActivity;
import com.hdgq.locationlib.LocationOpenApi;
import com.hdgq.locationlib.listener.OnResultListener;
import com.pritenia.util.PermissionsResultUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.devio.rn.splashscreen.SplashScreen;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends ReactActivity {
  private final String IS_FIRST = "is_first";
  PermissiontUtils permissiontUtils = null;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Called ahead of super.onCreate, so the splash is up before the React view starts loading.
    SplashScreen.show(this);
    super.onCreate(savedInstanceState);
    JPushInterface.init(this);
    permissiontUtils = new PermissiontUtils(this);
    //鹰眼定位Sdk初始化接口
    String str = getJson("location.json",getApplicationContext());
    // A missing asset yields an empty string, and new JSONObject("") then throws; a missing key
    // makes getString throw. Both cases land in the catch below and leave the location SDK
    // uninitialized.
    try {
      //解析json数据
      JSONObject jsonObj = new JSONObject(str);
      // 应用code
      String enterpriseSenderCode = jsonObj.getString("enterpriseSenderCode");
      // 应用的appsecurity值
      String appSecurity = jsonObj.getString("appSecurity");

      // Init is skipped without any log when either credential is empty; environment falls back to
      // "debug" when the key is absent.
      if(enterpriseSenderCode != null && enterpriseSenderCode.length() > 0 && appSecurity != null && appSecurity.length() > 0){
        LocationOpenApi.init(this, "com.taofeifei.sddriver", appSecurity, enterpriseSenderCode, jsonObj.optString("environment", "debug"),
                new OnResultListener() {
                  @Override
                  public void onSuccess() {
                    //初始化成功
                    Log.d("MainActivity.this", "定位SDK初始化成功");
                  }

                  @Override
                  public void onFailure(String s, String s1) {
                    //初始化失败
                    Log.d("MainActivity.this", "定位SDK初始化失败"+s+s1);
                  }
                });
      }
    } catch (JSONException e) {
      Log.d("MainActivity", "JSONException:" + e.getMessage());
      e.printStackTrace();
    }

  }
  /**
   * Returns the asset's lines joined with no separator, which keeps JSON intact. On an IOException
   * the trace is printed and whatever was read so far, possibly an empty string, is returned.
   */
  public String getJson(String fileName, Context context) {
    //将json数据变成字符串
    StringBuilder stringBuilder = new StringBuilder();
    try {
      //获取assets资源管理器
      AssetManager assetManager = context.getAssets();
      //通过管理器打开文件并读取
      try (BufferedReader bf = new BufferedReader(new InputStreamReader(
              assetManager.open(fileName)))) {
        String line;
        while ((line = bf.readLine()) != null) {
          stringBuilder.append(line);
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return stringBuilder.toString();
  }
  @Override
  protected void onPause() {
    super.onPause();
    JPushInterface.onPause(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    JPushInterface.onResume(this);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                         int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    PermissionsResultUtil.getInstance().setPermissionsResult(requestCode,
            permissions, grantResults);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Activity results take the same route as permission results: default handling first, then the
    // PermissionsResultUtil singleton.
    PermissionsResultUtil.getInstance().setActivityResult(requestCode,
            resultCode, data);
  }

  @Override
  protected String getMainComponentName() {
    // Must match the name under which the JavaScript side registers its root component.
    return "AppRoot";
  }
}
