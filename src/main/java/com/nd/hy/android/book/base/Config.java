/*
 * Holds the app's configuration in static fields. init first starts the auth module for the chosen
 * platform and stores the cache path. It then fills the public statics by having Gson read two
 * JSON assets into this class: the platform's API file first and the shared app file second. A key
 * present in both files ends with the app file's value. API_URL is then pointed at RAW_API. Load
 * failures are printed and swallowed, leaving fields at their defaults or null.
 */
package com.nd.hy.android.book.base;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nd.hy.android.hermes.frame.base.AppContextUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Config {

    /**
     * Fixed at RELEASE; it picks which API asset loadConfigs reads and whether the auth module
     * starts in test mode.
     */
    private static Platform platform = Platform.RELEASE;// 当前平台，决定载入哪一份api配置文件

    // 专为Monkey Runner测试脚本使用
    public static boolean IS_MONKEY_RUNNER = false;

    /**
     * Filled from JSON by field name; a key missing from both files leaves the field null, 0 or
     * false.
     */
    public static String WEB_API;
    public static String RAW_API;
    public static String API_VERSION;
    public static String API_URL; // 读取配置文件
    public static String APP_ID;
    /**
     * app平台名称
     */
    public static String PLAT_CODE;
    /**
     * A folder name, not a path; BookApp passes it to SdCardUtil.
     */
    public static final String CACHE_DIR = ".MrBook";
    /**
     * 缓存路径
     */
    public static String CACHE_PATH;

    /**
     * video质量，显示为低中高, 其值为0，1，2
     */
    public static int VIDEO_QUALITY = 0;
    /**
     * video播放类型，1.线上播放 2.线下下载播放
     */
    public static int VIDEO_TYPE = 1;
    /**
     * document文档类型, 0.线上播放 1.线下下载播放
     */
    public static int DOCUMENT_TYPE = 1;

    // About page 相关参数
    public static String ABOUT_CONTENT;
    public static String ABOUT_CUSTOMER_SERVICE;
    public static String ABOUT_CUSTOMER_GROUP;
    public static String ABOUT_BOTTOM_TITLE;
    public static String ABOUT_BOTTOM_TIP;
    // /////////////////////////////////////////////////////
    public static String INDEX_BOTTOM_TIP;
    public static String INDEX_BOTTOM_TITLE;
    // /////////////////////////////////////////////////////
    public static boolean HIDE_ABOUT_TITLE;//是否隐藏关于界面标题
    public static boolean NO_DIGITS;
    /*** 是否开启本地日志（仅供调试使用） **/
    public static boolean LOCAL_LOG;
    // auth
    public static int CLIENT_ID;
    public static String APP_CLIENT;

    public static String ACCOUNT_TYPE = "您的身份证号";

    private static String SOLUTION;// 用于获取第三方token使用

    /** 初始化应用基础配置 */
    public static void init(Context ctx, String cachePath) {
        // 平台初始化
        platform.init(ctx);

        // Set before loading, so it holds even when loading fails.
        CACHE_PATH = cachePath;

        try {
            // If this throws, the API_URL assignment below is skipped.
            loadConfigs();
            /** 把API_URL指向加载进来的URL **/
            API_URL = RAW_API;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the assets through AppContextUtil's context, not the one passed to init.
     */
    private static void loadConfigs() throws IOException {
        // 载入config/api_XXX.json
        initApiConfig(AppContextUtil.getContext().getAssets().open(platform.getApiConfig()), Config.class);
        // 载入config/app.json
        initApiConfig(AppContextUtil.getContext().getAssets().open(platform.getAppConfig()), Config.class);
    }

    private static void initApiConfig(InputStream is, Class clazz) {
        InputStreamReader isr = new InputStreamReader(is);
        // Calling excludeFieldsWithModifiers with no modifiers lifts Gson's default skipping of
        // static and transient fields, which lets it write JSON values into the static fields
        // above.
        Gson gson = new GsonBuilder().excludeFieldsWithModifiers().create();
        // The returned instance is discarded; what matters is the static fields that Gson sets by
        // reflection while building it.
        gson.fromJson(isr, clazz);
        try {
            // Closing the reader also closes the underlying asset stream.
            isr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否使用旧版协议
     *
     * @return
     */
    public static boolean isOldProtocol() {
        return false;
    }

    public static String getSolution() {
        // Maps an empty value to null, so "" and null both come back as null and callers see a
        // single "no solution" value.
        return TextUtils.isEmpty(SOLUTION) ? null : SOLUTION;
    }

    public static void setSolution(String solution) {
        SOLUTION = solution;
    }

    public static void setClientId(int client_id) {
        Config.CLIENT_ID = client_id;
    }

    public static void setAppClient(String app_client) {
        Config.APP_CLIENT = app_client;
    }
}
