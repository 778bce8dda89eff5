// Stand-in for Baidu Frontia com.baidu.frontia.FrontiaApplication (the app's Application extends it).
package com.baidu.frontia;

import android.app.Application;

/**
 * 百度 Frontia 的 Application 基类。推送在本机绑定（见 com.baidu.android.pushservice.PushManager），
 * 这里没有别的初始化。
 */
public class FrontiaApplication extends Application {
}
