/*
 * Keeps the client's A/B test task list: it loads the list lazily from the SPUtil string stored
 * under "wm_ab_test_data", reports the cached task ids and group versions to the server, and
 * replaces both the in-memory list and the stored string with the server's answer. AbTestParseUtil
 * does the parsing and serialising, and AbTestNetUtil sends the POST; its success callback runs
 * later on its Handler's thread. mAbTestData is the shared state: getAbTestInfo and
 * requestAbTestData read it and fill it from storage when it is null, and only the success
 * callback overwrites it.
 */
package com.wm.netpoweranalysis.abTest;

import android.text.TextUtils;

import com.wm.netpoweranalysis.NetPowerAnalysisConstants;
import com.wm.netpoweranalysis.bean.abtest.AbTestTaskBean;
import com.wm.netpoweranalysis.utils.Utils;

import com.velrania.pay.base.util.SPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * AB 测试管理工具类
 */
public class AbTestManager {

    private static AbTestManager abTestManager;

    /**
     * In-memory task list. It is null until the first read from storage or a successful request,
     * and it becomes null again when a response fails to parse.
     */
    private List<AbTestTaskBean> mAbTestData;
    
    /**
     * Reads and parses the stored string on every call; it neither reads nor fills mAbTestData.
     */
    public List<AbTestTaskBean> getAbTestData() {
        return getAbTestData(null, false);
    }

    /**
     * Reads the stored string like getAbTestData, then filters it through checkUsefulAbTestData,
     * so the result is never null.
     */
    public List<AbTestTaskBean> getUsefulAbTestData() {
        return getUsefulAbTestData(null, false);
    }

    /**
     * Each versionInfos entry holds the taskId, plus a versionName when clientAbInfoVOs exists, or
     * "" when the task is not in a group. For example, t1 (in group, versionName "B") and t2 (not
     * in group) give [{"taskId":"t1","versionName":"B"},{"taskId":"t2","versionName":""}]. With no
     * cached tasks, versionInfo stays null and the request carries only appId.
     */
    public void requestAbTestData(String appId) {
        if (mAbTestData == null) mAbTestData = getAbTestData();
        JSONArray versionInfo = null;
        if (mAbTestData != null && mAbTestData.size() > 0) {
            try {
                versionInfo = new JSONArray();
                for (int i = 0; i < mAbTestData.size(); i++) {
                    JSONObject object = new JSONObject();
                    AbTestTaskBean task = mAbTestData.get(i);
                    object.put("taskId", task.getTaskId());
                    if (task.getClientAbInfoVOs() != null)
                        object.put("versionName", task.getClientAbInfoVOs().isInGroup()? task.getClientAbInfoVOs().getVersionName() : "");
                    versionInfo.put(object);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        requestAbTestData(appId, versionInfo);
    }
    
    /**
     * An empty data argument falls back to the stored string, and any parse error returns null
     * instead of a list.
     */
    private List<AbTestTaskBean> getAbTestData(String data, boolean fromNetwork) {
        List<AbTestTaskBean> result = null;
        try {
            String string = data;
            if (TextUtils.isEmpty(string)) string = SPUtil.getString("wm_ab_test_data");
            result = AbTestParseUtil.parseAbTestTaskInfoBeans(string, fromNetwork);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    private List<AbTestTaskBean> getUsefulAbTestData(String data, boolean fromNetwork) {
        List<AbTestTaskBean> result = null;
        String string = data;
        if (TextUtils.isEmpty(string)) string = SPUtil.getString("wm_ab_test_data");
        try {
            result = AbTestParseUtil.parseAbTestTaskInfoBeans(string, fromNetwork);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A parse error leaves result null, which checkUsefulAbTestData turns into an empty list.
        return checkUsefulAbTestData(result);
    }
    
    /**
     * Each request gets a fresh UUID as request_id, and request_token is Utils.md5Encrypt of that
     * id between fixed characters, so the two headers always belong together. Failures while
     * putting params are only logged, and the body then lacks those fields.
     */
    private void requestAbTestData(String appId, JSONArray versionInfo) {
        JSONObject params = new JSONObject();
        try {
            params.put("appId", appId);
            if (versionInfo != null) params.put("versionInfos", versionInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> header = new HashMap<>();
        String requestId = UUID.randomUUID().toString();
        header.put("request_id", requestId);
        header.put("request_token", Utils.md5Encrypt("n" + requestId + "p"));
        AbTestNetUtil.getInstance().postNet(NetPowerAnalysisConstants.getDomain() + "ab/ab/client/info", header, params.toString(), new AbTestNetUtil.Callback() {
            
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String data) {
                // If data is empty, getAbTestData re-reads the stored string instead. If parsing
                // throws, mAbTestData becomes null and "{}" is stored, which later reads parse as
                // an empty list.
                mAbTestData = getAbTestData(data, true);
                SPUtil.putString("wm_ab_test_data", AbTestParseUtil.parseAbTestTaskBeanToJson(mAbTestData).toString());
            }

            // Errors leave both mAbTestData and the stored string unchanged.
            @Override
            public void onError(String message) {

            }
        });
    }

    private AbTestManager() {
        
    }
    
    
    /**
     * Lazily creates the single instance, checking again under the class lock so that concurrent
     * first calls build only one.
     */
    public static AbTestManager getInstance() {
        if (abTestManager == null) {
            synchronized (AbTestManager.class) {
                if (abTestManager == null) abTestManager = new AbTestManager();
            }
        }
        return  abTestManager;
    }


    /**
     * 检测有效的 ab 测试相关数据
     * @param abTestData 数据源
     */
    public void checkUsefulAbTestBean(List<AbTestTaskBean> abTestData) {
        // Edits the given list in place. A task stays only when clientAbInfoVOs is present, in
        // group, not expired and endTimeMillis >= now, so a task ending exactly now is kept here
        // but dropped by checkUsefulAbTestData.
        if (abTestData == null || abTestData.size() == 0) return;
        long currentTime  = System.currentTimeMillis();
        List<Integer> deleteList = new ArrayList<>();
        for (int i = abTestData.size() - 1; i >= 0; i--) {
            AbTestTaskBean abTestTaskBean = abTestData.get(i);
            if (abTestTaskBean.getClientAbInfoVOs() != null
                    && abTestTaskBean.getClientAbInfoVOs().isInGroup()
                    && !abTestTaskBean.getClientAbInfoVOs().isTaskExpire()
                    && abTestTaskBean.getClientAbInfoVOs().getEndTimeMillis() >= currentTime) continue;
            deleteList.add(i);
        }
        // Indices were collected from the end, so each removal happens above every index still
        // waiting. For example, drops at 3 and 1 remove 3 first, and position 1 is unchanged.
        if (deleteList.size() > 0) {
            for (Integer position : deleteList) {
                if (position == null || position < 0 || abTestData.size() - 1 < position) continue;
                abTestData.remove((int)position);
            }
        }
    }

    /**
     * 检测有效的 ab 测试相关数据
     * @param abTestData 数据源
     */
    public List<AbTestTaskBean> checkUsefulAbTestData(List<AbTestTaskBean> abTestData) {
        // Builds a new list and leaves the input untouched; the end time must be strictly later
        // than now.
        List<AbTestTaskBean> abTestTaskBeans = new ArrayList<>();
        if (abTestData == null || abTestData.size() == 0) return abTestTaskBeans;
        try {
            long currentTime  = System.currentTimeMillis();
            for (AbTestTaskBean abTestTaskBean: abTestData) {
                if (abTestTaskBean.getClientAbInfoVOs() != null &&  abTestTaskBean.getClientAbInfoVOs().isInGroup()
                        && !abTestTaskBean.getClientAbInfoVOs().isTaskExpire()
                        && abTestTaskBean.getClientAbInfoVOs().getEndTimeMillis() > currentTime) abTestTaskBeans.add(abTestTaskBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return abTestTaskBeans;
    }
    

    
    /**
     * Matches ids case-insensitively against mAbTestData, loading it from storage if needed, and
     * keeps only tasks in a group; expiry and end time are not checked. Results follow
     * mAbTestData's order, an id passed twice adds its task twice, and empty ids are skipped.
     */
    public List<AbTestTaskBean> getAbTestInfo(String... tasks) {
        List<AbTestTaskBean> abTestInfo = new ArrayList<>();
        if (tasks.length == 0) return abTestInfo;
        if (mAbTestData == null) mAbTestData = getAbTestData();

        if ( mAbTestData == null)  return abTestInfo;
        
        for (AbTestTaskBean abTestTaskBean : mAbTestData) {
            for (String task : tasks) {
                if (!TextUtils.isEmpty(task)
                        && task.equalsIgnoreCase(abTestTaskBean.getTaskId())
                        && abTestTaskBean.getClientAbInfoVOs() != null && abTestTaskBean.getClientAbInfoVOs().isInGroup()) abTestInfo.add(abTestTaskBean);
            }
        }
        return abTestInfo;
    }
    
}
