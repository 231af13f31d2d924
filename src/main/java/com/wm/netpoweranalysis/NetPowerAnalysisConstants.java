package com.wm.netpoweranalysis;

import P1.AppCore;

public class NetPowerAnalysisConstants {

    private static boolean IS_USE_DEBUG_URL = false;

    /**
     * 用于标记需要取出的ab实验key
     */
    public interface AbTestKey {
        String WM_AB_TEST_DATA = "wm_ab_test_data";
    }

    public interface Url {
        String RELEASE_URL = "https://warehouse.analytics.example/";
        String RELEASE_URL_IPV6 = "https://warehouse-v6.analytics.example/";

        /**
         * ab 实验数据
         */
        String AB_TEST_INFO = "ab/client/info";

        /**
         * 日志接口，支持gzip压缩后埋点
         */
        String LOG_RECEIVE = "api/log/gzip/receive";
        /**
         * installSource
         */
        String INSTALL_SOURCE_ADDRESS = "attribute/att/np/callback";
        String INSTALL_SOURCE_ADDRESS_V2 = "attribute/att/np/callback/v2";
        /**
         * Path without the "attribute/" prefix, used for the debug host rather than the release
         * host.
         */
        String INSTALL_SOURCE_ADDRESS_DEBUG = "att/np/callback";
    }

    interface AnalysisKey {
        String SP_HEADER = "wm_sp_analysis_headers";

        /**
         * Integer codes for the track-data flow; they must stay distinct from each other, because
         * code elsewhere tells the cases apart by value.
         */
        int DELAY_SEND_TRACK_DATA = 1;
        int SEND_TRACK_DATA_SUCCESS = 2;
        int SEND_TRACK_DATA_FAILURE = 3;
        int COLLECTION_TRACK_DATA = 4;
        int RETRY_TRACK_DATA = 5;
        int SEND_TRACK_DATA = 6;
        int SEND_LAST_SEND_DATA = 7;
        /**
         * Upper bound on how many times track data is retried.
         */
        int RETRY_COUNT_LIMIT = 5;
    }

    public interface SourceKey {
        String SP__AD_DATA = "wm_sp_ad_data";
        String SP_CALLBACK_DATA = "wm_sp_callback_data";

        String SP_LAST_VERSION_CODE = "wm_sp_last_version_code";
        String SP_IS_INSTALL_SOURCE_INIT = "wm_sp_is_install_source_init";
        String SP_RETRY_COUNT = "wm_sp_retry_install_source";
        String SP_RETRY_URL = "wm_sp_retry_url";

        String SP__UPDATE_INSTALL_SOURCE = "wm_sp_update_install_source";
        String SP__INSTALL_SOURCE_CHANNEL = "wm_sp_install_source_channel";
        String SP__ACTIVE_FIRST = "wm_sp_active_first";
        String SP__RETRY_AD_PLATFORM = "wm_sp_retry_ad_platform";

        /**
         * Retry counters for the install-source callback; RETRY_TO_GET_OAID is the code init()
         * passes when the oaid is still empty.
         */
        int RETRY_COUNT = 5;
        int RETRY_TO_GET_OAID = 2;
        int REDUCE_RETRY_COUNT = 1;
        int INIT_REMOTE_IP = 3;

        /**
         * Result codes for the install-source callback: 200 is success, and the other two codes
         * are failures.
         */
        int INSTALL_SOURCE_SUCCESS = 200;
        int INSTALL_SOURCE_FAILURE = 201;
        int INSTALL_SOURCE_PARAM_ERROR = 202;

    }

    /**
     * Where the analytics go: system property netpower.domain, or a test's value. Unset, a closed
     * port on this machine, so every request fails through the callers' error paths; null restores
     * the hosts below.
     */
    public static String domain = System.getProperty("netpower.domain", "http://127.0.0.1:1/");

    /**
     * The oceanengine activation callback, pointed the same way (system property
     * netpower.oceanEngineUrl); null restores https://ad.oceanengine.com/track/activate/.
     */
    public static String oceanEngineUrl = System.getProperty("netpower.oceanEngineUrl", "http://127.0.0.1:1/track/activate/");

    /**
     * Chooses the IPv6 host when AppCore.isIPv6() is true, the same flag that is sent as "isIPv6" with
     * each event, so the host and the reported flag always agree.
     */
    public static String getDomain() {
        if (domain != null) {
            return domain;
        }
        if (AppCore.getInstance().isIPv6()) {
            return Url.RELEASE_URL_IPV6;
        } else {
            return Url.RELEASE_URL;
        }
    }

}
