/*
 * Lists the build platforms. Each names its own API config asset, and all share config/app.json.
 * init starts the auth module in test mode for every platform except DEMO and RELEASE.
 */
package com.nd.hy.android.book.base;

import android.content.Context;

import com.nd.hy.android.auth.HyAuthModule;

public enum  Platform {
    TEST("config/api_test.json", "config/app.json"),
    DEMO("config/api_demo.json", "config/app.json"),
    DEVELOP("config/api_dev.json", "config/app.json"),
    RELEASE("config/api_rel.json", "config/app.json");



    private String apiConfig;
    private String appConfig;

    Platform(String api_config, String app_config) {
        this.apiConfig = api_config;
        this.appConfig = app_config;
    }

    public String getApiConfig() {
        return apiConfig;
    }

    public String getAppConfig() {
        return appConfig;
    }


    public boolean isTest() {
        // TEST and DEVELOP give true; DEMO and RELEASE give false.
        return !(this == DEMO || this == RELEASE);
    }

    /**
     * Config.init calls this before it loads any config file.
     */
    public void init(Context ctx) {
        HyAuthModule.INSTANCE.init(ctx, isTest());
    }
}
