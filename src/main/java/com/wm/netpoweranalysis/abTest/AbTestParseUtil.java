/*
 * Converts A/B test data between JSON and AbTestTaskBean lists in both directions. Reading expects
 * an envelope with code 200 and a data array of tasks; each task holds a taskId and a
 * clientAbInfoVOs object with group flags, times and a paramValues array. Writing produces the
 * same envelope and field names, so stored output goes back through the same reader. Absent keys
 * are skipped and leave the beans' own defaults, and the fromNetwork flag is passed from the
 * top-level parse down to AbTestInfoBean.setTtl.
 */
package com.wm.netpoweranalysis.abTest;

import android.text.TextUtils;

import com.wm.netpoweranalysis.bean.abtest.AbTestInfoBean;
import com.wm.netpoweranalysis.bean.abtest.AbTestParamBean;
import com.wm.netpoweranalysis.bean.abtest.AbTestTaskBean;

import com.velrania.pay.base.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AbTestParseUtil {
    
    /**
     * Every key is optional, but a value of the wrong type makes getBoolean or getLong throw
     * JSONException, which aborts the whole list parse.
     */
    private static AbTestInfoBean parseAbTestInfoBean(JSONObject object, boolean fromNetwork) throws JSONException {
        if (object == null) return null;
        AbTestInfoBean abTestInfoBean = new AbTestInfoBean();

        if (object.has("taskExpire")) abTestInfoBean.setTaskExpire(object.getBoolean("taskExpire"));

        if (object.has("inGroup")) abTestInfoBean.setInGroup(object.getBoolean("inGroup"));

        if (object.has("versionName")) abTestInfoBean.setVersionName(object.getString("versionName"));

        if (object.has("endTimeMillis")) abTestInfoBean.setEndTimeMillis(object.getLong("endTimeMillis"));

        if (object.has("ttl")) abTestInfoBean.setTtl(object.getLong("ttl"), fromNetwork);

        // inGroup is read above, before this check, so parameters are kept only for tasks in a
        // group. For example, inGroup false with two paramValues entries leaves params unset.
        if (object.has("paramValues") && abTestInfoBean.isInGroup()) {
            JSONArray jsonArray = object.getJSONArray("paramValues");
            if (jsonArray != null && jsonArray.length() > 0) {
                List<AbTestParamBean> params = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    AbTestParamBean abTestParamBean = parseAbTestParamBean(jsonArray.getJSONObject(i));
                    if (abTestParamBean != null) params.add(abTestParamBean);
                }
                abTestInfoBean.setParams(params);
            }
        }

        return abTestInfoBean;
    }

    /**
     * Maps parameterName, parameterType and parameterValue onto key, type and value; getString
     * returns numbers and booleans as their text.
     */
    private static AbTestParamBean parseAbTestParamBean(JSONObject object) throws JSONException {
        if (object == null) return null;
        AbTestParamBean abTestParamBean = new AbTestParamBean();
        if (object.has("parameterName")) abTestParamBean.setParamKey(object.getString("parameterName"));
        if (object.has("parameterType")) abTestParamBean.setParamType(object.getString("parameterType"));
        if (object.has("parameterValue")) abTestParamBean.setParamValue(object.getString("parameterValue"));

        return abTestParamBean;
    }
    
    /**
     * A null or empty list gives {} with neither code nor data, which parseAbTestTaskInfoBeans
     * reads back as an empty list.
     */
    public static JSONObject parseAbTestTaskBeanToJson(List<AbTestTaskBean> abTestTaskBeans) {
        JSONObject object = new JSONObject();
        if (abTestTaskBeans == null || abTestTaskBeans.size() == 0) return object;
        try {
            JSONArray abTestTaskArray = new JSONArray();
            for (int i = 0; i < abTestTaskBeans.size(); i++) {
                AbTestTaskBean abTestTaskBean = abTestTaskBeans.get(i);
                JSONObject taskObject = new JSONObject();
                taskObject.put("taskId", abTestTaskBean.getTaskId());
                // A task without clientAbInfoVOs is written with its taskId alone, as it was read.
                AbTestInfoBean abTestInfoBean = abTestTaskBean.getClientAbInfoVOs();
                if (abTestInfoBean == null) {
                    abTestTaskArray.put(taskObject);
                    continue;
                }
                JSONObject abTestInfoObject = new JSONObject();
                abTestInfoObject.put("taskExpire", abTestInfoBean.isTaskExpire());
                abTestInfoObject.put("inGroup", abTestInfoBean.isInGroup());
                // org.json drops a key whose value is null, so a null versionName is simply left
                // out.
                abTestInfoObject.put("versionName", abTestInfoBean.getVersionName());
                // The stored ttl is read back through setTtl with whatever fromNetwork flag that
                // later parse passes.
                abTestInfoObject.put("ttl", abTestInfoBean.getTtl());
                abTestInfoObject.put("endTimeMillis", abTestInfoBean.getEndTimeMillis());
                List<AbTestParamBean> paramBeans = abTestInfoBean.getParams();

                if (paramBeans != null && paramBeans.size() > 0) {
                    JSONArray abTestParamArray = new JSONArray();
                    for (int k = 0 ; k < paramBeans.size(); k++) {
                        AbTestParamBean paramBean = paramBeans.get(k);
                        JSONObject paramObject = new JSONObject();
                        paramObject.put("parameterName", paramBean.getParamKey());
                        paramObject.put("parameterType", paramBean.getParamType());
                        paramObject.put("parameterValue", paramBean.getParamValue());
                        abTestParamArray.put(paramObject);
                    }
                    abTestInfoObject.put("paramValues", abTestParamArray);
                }
                taskObject.put("clientAbInfoVOs", abTestInfoObject);
                abTestTaskArray.put(taskObject);
            }

            // Writing code 200 lets the stored string pass the envelope checks in
            // parseAbTestTaskInfoBeans.
            object.put("data", abTestTaskArray);
            object.put("code", 200);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        
        LogUtil.log("AbTest", "List<AbTestInfoBean> ==> JSONObject:" + object.toString());
        return object;
    }

    /**
     * 解析 AB 测试相关 JSON 到 AbTestTaskInfoBean
     * @param object JSON
     * @return  AbTestTaskInfoBean
     * @throws JSONException 解析出错
     */
    public static AbTestTaskBean parseAbTestTaskInfoBean(JSONObject object, boolean fromNetwork) throws JSONException {
        // A missing taskId leaves the id null. A clientAbInfoVOs key whose value is not an object
        // makes getJSONObject throw.
        if (object == null) return null;

        AbTestTaskBean abTestTaskBean = new AbTestTaskBean();
        if (object.has("taskId")) abTestTaskBean.setTaskId(object.getString("taskId"));
        if (object.has("clientAbInfoVOs")) abTestTaskBean.setClientAbInfoVOs(parseAbTestInfoBean(object.getJSONObject("clientAbInfoVOs"), fromNetwork));

        return abTestTaskBean;
    }

    /**
     * 解析 AB 测试相关 JSON 到 AbTestTaskInfoBeans
     * @param data JSON
     * @return  AbTestTaskInfoBeans
     * @throws JSONException 解析出错
     */
    public static List<AbTestTaskBean> parseAbTestTaskInfoBeans(String data, boolean fromNetwork) throws JSONException {
        // Returns an empty list rather than null when the text is empty, when code or data is
        // missing, when code is not 200, or when the array is empty; malformed JSON throws to the
        // caller. For example, {"code":500,"data":[...]} yields [], while
        // {"code":200,"data":[null,{"taskId":"t1"}]} yields one task with no clientAbInfoVOs.
        List<AbTestTaskBean> result = new ArrayList<>();
        if (TextUtils.isEmpty(data)) return result;
        JSONObject jsonObject = new JSONObject(data);
        if (!jsonObject.has("code")) return result;

        if (!jsonObject.has("data") || jsonObject.getInt("code") != 200) return result;

        JSONArray jsonArray = jsonObject.getJSONArray("data");
        if (jsonArray.length() == 0) return result;

        for (int i = 0; i < jsonArray.length(); i++) {
            // JSON nulls in the array are skipped, but an element that is not an object makes
            // getJSONObject throw.
            if (jsonArray.isNull(i)) continue;
            JSONObject object = jsonArray.getJSONObject(i);
            AbTestTaskBean abTestTaskInfoBean = parseAbTestTaskInfoBean(object, fromNetwork);
            if (abTestTaskInfoBean != null) result.add(abTestTaskInfoBean);
        }
        LogUtil.log("AbTest", "JSONObject ==> List<AbTestInfoBean> :" + AbTestTaskBean.infoBeansToString(result));
        return result;
    }
}
