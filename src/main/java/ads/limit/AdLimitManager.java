/*
 * Tracks daily caps on ad requests, shows and clicks for each "platform-type" key, held in nine
 * JSON maps and stored as strings through SPUtil. init() must run first: it resets the maps when
 * the stored init time is before the start of today or nothing is stored, otherwise it reloads
 * them, and in both cases saveLimits matches them to AppConfig's product list and writes all nine
 * back. canClick then combines a minimum-interval check on frequencyClick with canShow's check of
 * surplusNumClick. While enabled is false, init does nothing and both checks pass.
 */
package ads.limit;

import com.velrania.pay.base.util.LogUtil;
import com.velrania.pay.base.util.SPUtil;

import app.settings.AppConfig;

import android.text.TextUtils;

import com.wm.common.bean.AdBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public final class AdLimitManager {
    private static final String TAG = "a";

    /**
     * Public switch read by init, canShow and canClick; setting it false makes every click check
     * return true.
     */
    public boolean enabled = true;
    /**
     * Each map below is keyed "platform-type". A limit map holds the configured cap, a surplus map
     * the count still left, and a frequency map a millisecond timestamp in which 0 means never.
     * Until init fills them these fields are null, so the checks depend on init having run.
     */
    private JSONObject limitNumRequest;//平台限制次数json
    private JSONObject surplusNumRequest;//平台剩余请求数json
    private JSONObject frequencyRequest;//平台最后请求的时间戳
    private JSONObject limitNumShow;//平台限制次数json,针对展示
    private JSONObject surplusNumShow;//平台剩余请求数json,针对展示
    private JSONObject frequencyShow;//平台最后请求的时间戳,针对展示

    private JSONObject limitNumClick;//平台限制次数json,针对点击
    private JSONObject surplusNumClick;//平台剩余请求数json,针对点击
    private JSONObject frequencyClick;//平台最后请求的时间戳,针对点击

    /**
     * Swaps in empty maps so that saveLimits finds no key and seeds every product with fresh caps.
     */
    private void resetLimits() {
            limitNumRequest = new JSONObject();
            surplusNumRequest = new JSONObject();
            frequencyRequest = new JSONObject();
            limitNumShow = new JSONObject();
            surplusNumShow = new JSONObject();
            frequencyShow = new JSONObject();
            limitNumClick = new JSONObject();
            surplusNumClick = new JSONObject();
            frequencyClick = new JSONObject();
    }

    /**
     * The holder idiom creates the instance on the first call, and the JVM's class initialization
     * makes that creation thread-safe.
     */
    public static AdLimitManager getInstance() {
        return Holder.instance;
    }

    private static abstract class Holder {
        private static final AdLimitManager instance = new AdLimitManager();
    }

    /**
     * All nine parses share one try block, so a failure stops the remaining assignments and leaves
     * those fields at their previous values, which are null on a first run. init calls this only
     * when the stored request string is non-empty.
     */
    private void loadLimits() {
        try {
            String limitNumRequestStr = SPUtil.getString("ad_limit_num_request");
            limitNumRequest = new JSONObject(limitNumRequestStr);
            String surplusNumRequestStr = SPUtil.getString("ad_limit_surplus_num_request");
            surplusNumRequest = new JSONObject(surplusNumRequestStr);
            String frequencyRequestStr = SPUtil.getString("ad_limit_frequency_request");
            frequencyRequest = new JSONObject(frequencyRequestStr);

            String limitNumStr = SPUtil.getString("ad_limit_num_show");
            limitNumShow = new JSONObject(limitNumStr);
            String surplusNumStr = SPUtil.getString("ad_limit_surplus_num_show");
            surplusNumShow = new JSONObject(surplusNumStr);
            String frequencyStr = SPUtil.getString("ad_limit_frequency_show");
            frequencyShow = new JSONObject(frequencyStr);

            String limiClicktNumStr = SPUtil.getString("ad_limit_num_click");
            limitNumClick = new JSONObject(limiClicktNumStr);
            String surplusClicktNumStr = SPUtil.getString("ad_limit_surplus_num_click");
            surplusNumClick = new JSONObject(surplusClicktNumStr);
            String frequencyClickStr = SPUtil.getString("ad_limit_frequency_click");
            frequencyClick = new JSONObject(frequencyClickStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据平台类型，广告类型获取广告的展示间隔时间
     */
    public float getIntervalSeconds(String key) {
        if (key.contains("launch")) {
            return 10f;
        } else if (key.contains("banner")) {
            return 3f;
        }else if (key.contains("native")) {
            return 3f;
        } else if (key.contains("reward")) {
            return 10f;
        } else if (key.contains("interstitial")) {
            return 5f;
        }
        return 5f;
    }

    /**
     * Ignores the key; saveLimits uses it as the click cap for new products that configure none.
     */
    public int getDefaultSurplus(String key) {
        return 10;//默认是10次
    }

    /**
     * Ignores the key; it is the request cap for new products whose request number is not
     * positive.
     */
    public int getDefaultLimit(String key) {
        return 50;
    }

    /**
     * 根据平台类型和广告类型获取广告每日的最大展示次数
     */
    public int getShowLimit(String key) {
        if (key.contains("tencent")) {
            if (key.contains("launch")) {
                return 10;
            } else if (key.contains("banner")) {
                return 20;
            }else if (key.contains("native")) {
                return 20;
            } else if (key.contains("reward")) {
                return 10;
            } else if (key.contains("interstitial")) {
                return 10;
            }
        } else if (key.contains("toutiao")) {
            if (key.contains("launch")) {
                return 10;
            } else if (key.contains("banner")) {
                return 20;
            }else if (key.contains("native")) {
                return 20;
            } else if (key.contains("reward")) {
                return 10;
            } else if (key.contains("interstitial")) {
                return 10;
            }
        } else if (key.contains("kuaishouLM")) {
            if (key.contains("launch")) {
                return 10;
            } else if (key.contains("banner")) {
                return 20;
            }else if (key.contains("native")) {
                return 20;
            } else if (key.contains("reward")) {
                return 10;
            } else if (key.contains("interstitial")) {
                return 10;
            }
        }
        return 10;
    }


    public void init() {
        // 广告只在隐私弹框确认后展示
        if (!SPUtil.getBoolean("isPrivacyPolicyAgree",false))
            return;
        if (!enabled)
            return;
        // Builds local midnight of today. An init stored at 23:00 yesterday is less than this
        // value and triggers a reset.
        long ad_limit_last_init_time = SPUtil.getLong("ad_limit_last_init_time", 0L);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0); //get the start of today.
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long millis = calendar.getTimeInMillis();
        // The empty-string test also forces a reset on first run, when nothing has been stored
        // yet.
        if (ad_limit_last_init_time < millis || TextUtils.isEmpty(SPUtil.getString("ad_limit_num_request"))) {
            // 重置
            resetLimits();
            // Midnight is stored rather than the current time, so later inits on the same day
            // compare equal, not less, and reload instead of resetting.
            SPUtil.putLong("ad_limit_last_init_time", millis);
        } else {
            // 读取数据
            loadLimits();
        }
        // Runs in both branches, so changed product settings take effect on every init.
        saveLimits();
    }

    /**
     * 保存限制数据
     */
    private void saveLimits() {
        List<AdBean> products = AppConfig.getInstance().getProducts();  //得到相关数据
        if (products != null && products.size() > 0) {
            for (AdBean product : products) {
                // Forms the same "platform-type" key that canClick and the maps use.
                String platform = product.getPlatform() + "-" + product.getType();
                try {
                    // Only limitNumShow is tested. If another map lacks the key, getInt throws,
                    // and the catch below skips just this product.
                    if (limitNumShow.has(platform)) {
                        // 缓存有数据，需要保存
                        if (product.getRequestNum() > 0) {
                            // Keeps the used count fixed while the cap changes. With an old cap of
                            // 50 and 10 left (40 used), a new cap of 60 gives 60-50+10=20 left,
                            // and a new cap of 30 gives max(-10,0)=0. A configured number of 0 or
                            // less leaves the old cap and surplus as they are.
                            int canRequestNum = Math.max(product.getRequestNum() - limitNumRequest.getInt(platform) + surplusNumRequest.getInt(platform), 0);
                            surplusNumRequest.put(platform, canRequestNum);
                            limitNumRequest.put(platform, product.getRequestNum());
                        }
                        if (product.getShowNum() > 0) {
                            int canShowNum = Math.max(product.getShowNum() - limitNumShow.getInt(platform) + surplusNumShow.getInt(platform), 0);
                            surplusNumShow.put(platform, canShowNum);
                            limitNumShow.put(platform, product.getShowNum());
                        }
                        if (product.getClickNum() > 0) {
                            int canClickNum = Math.max(product.getClickNum() - limitNumClick.getInt(platform) + surplusNumClick.getInt(platform), 0);
                            surplusNumClick.put(platform, canClickNum);
                            limitNumClick.put(platform, product.getClickNum());
                        }
                    } else {
                        // 没有数据
                        limitNumRequest.put(platform, product.getRequestNum() > 0 ? product.getRequestNum() : getDefaultLimit(platform));
                        surplusNumRequest.put(platform, product.getRequestNum() > 0 ? product.getRequestNum() : getDefaultLimit(platform));
                        frequencyRequest.put(platform, 0l);

                        limitNumShow.put(platform, product.getShowNum() > 0 ? product.getShowNum() : getShowLimit(platform));
                        surplusNumShow.put(platform, product.getShowNum() > 0 ? product.getShowNum() : getShowLimit(platform));
                        frequencyShow.put(platform, 0l);

                        limitNumClick.put(platform, product.getClickNum() > 0 ? product.getClickNum() : getDefaultSurplus(platform));
                        surplusNumClick.put(platform, product.getClickNum() > 0 ? product.getClickNum() : getDefaultSurplus(platform));
                        frequencyClick.put(platform, 0l);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // 删除过期的数据
            Iterator<String> iterator = limitNumShow.keys();
            List<String> removeKey = new ArrayList<>();
            while (iterator.hasNext()) {
                String key = iterator.next();
                boolean exsit = false;
                for (AdBean product : products) {
                    String checkKey = product.getPlatform() + "-" + product.getType();
                    if (checkKey.equals(key)) {
                        exsit = true;
                        break;
                    }
                }
                if (!exsit) {
                    removeKey.add(key);
                }
            }
            // Removes a stale key from all nine maps so that they keep the same key set.
            for (String key : removeKey) {
                limitNumRequest.remove(key);
                surplusNumRequest.remove(key);
                frequencyRequest.remove(key);

                limitNumShow.remove(key);
                surplusNumShow.remove(key);
                frequencyShow.remove(key);

                limitNumClick.remove(key);
                surplusNumClick.remove(key);
                frequencyClick.remove(key);
            }
        }

        // Writes all nine maps even when the product list is null or empty, in which case nothing
        // above changed them.
        SPUtil.putString("ad_limit_num_request", limitNumRequest.toString()); //类型，总请求次数
        SPUtil.putString("ad_limit_surplus_num_request", surplusNumRequest.toString());
        SPUtil.putString("ad_limit_frequency_request", frequencyRequest.toString());

        SPUtil.putString("ad_limit_num_show", limitNumShow.toString());
        SPUtil.putString("ad_limit_surplus_num_show", surplusNumShow.toString());
        SPUtil.putString("ad_limit_frequency_show", frequencyShow.toString());

        SPUtil.putString("ad_limit_num_click", limitNumClick.toString());
        SPUtil.putString("ad_limit_surplus_num_click", surplusNumClick.toString());
        SPUtil.putString("ad_limit_frequency_click", frequencyClick.toString());

        LogUtil.debug(TAG, limitNumRequest.toString());
        LogUtil.debug(TAG, surplusNumRequest.toString());
        LogUtil.debug(TAG, frequencyRequest.toString());

        LogUtil.debug(TAG, limitNumShow.toString());
        LogUtil.debug(TAG, surplusNumShow.toString());
        LogUtil.debug(TAG, frequencyShow.toString());

        LogUtil.debug(TAG, limitNumClick.toString());
        LogUtil.debug(TAG, surplusNumClick.toString());
        LogUtil.debug(TAG, frequencyClick.toString());
    }

    /**
     * 检查剩余点击次数
     *
     * @param key 平台-类型
     */
    private boolean canShow(String key) {
        if (!this.enabled) {
            return true;
        }
        if (surplusNumClick.has(key)) {
            try {
                int value = surplusNumClick.getInt(key);
                if (value <= 0)
                    return false;
                else
                    return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Ignores the key and returns the global flag, so the check in canClick matches the one just
     * before it.
     */
    public boolean isEnabledFor(String key) {
        return enabled;
    }

    public boolean canClick(String key, double intervalSeconds) {
        if (!enabled)
            return true;
        if (!this.isEnabledFor(key))
            return true;




        // A non-positive interval falls back to the per-type default. For example, 0 passed for a
        // banner key becomes 3 seconds.
        if (intervalSeconds <= 0)
            intervalSeconds = getIntervalSeconds(key);
        boolean isTime = false;
        if (frequencyClick.has(key)) {
            try {
                long lastTime = frequencyClick.getLong(key);
                // A timestamp of 0 passes at once. Otherwise, with a 3-second interval and a last
                // click 2500 ms ago, 2500 > 3000 is false and the click is refused.
                if (lastTime == 0 || (Calendar.getInstance().getTimeInMillis() - lastTime) > intervalSeconds * 1000) {
                    isTime = true;
                } else {
                    isTime = false;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        boolean isShow = canShow(key); //个数统计
        LogUtil.debug(TAG, key + " is can click:" + (isShow && isTime));
        // A key absent from frequencyClick, or one whose read fails, leaves isTime false, so the
        // click is refused whatever the count.
        return isShow && isTime;
    }

    /**
     * Reachable only through Holder. It loads nothing, so init must still run.
     */
    private AdLimitManager() {

    }
}
