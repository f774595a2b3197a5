/*
 * Holds the report endpoint and the shared-preference file and keys for the activation flag and
 * register time.
 */
package com.pritatro.modulebase;

public class CommonConstans {

    /**
     * Mutable: it starts as the production endpoint and is reassigned by configDataUrl, which
     * initInApplication calls before any report is sent.
     */
    public static String DATA_BASE_URL = "https://sdklogs.example";
    private static final String DATA_KUNLUNSDK_URL = "https://sdklogs.example";
    private static final String DATA_SWIFTSDK_URL = "https://sdklogs-test.example";

    public static String SP_NAME_COMMON = "sp_name_common";
    public static String SP_KEY_ACTIVE = "sp_key_active";
    public static String SP_KEY_REGISTER_TIME = "sp_key_register_time";

    /**
     * 动态配置 数据上传的 url
     */
    public static void configDataUrl(boolean isTest) {
        if (isTest) {
            DATA_BASE_URL = DATA_SWIFTSDK_URL;
        } else {
            DATA_BASE_URL = DATA_KUNLUNSDK_URL;
        }
    }

}
