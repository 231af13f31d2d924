/*
 * Holds one A/B test assignment: expiry and group flags, a version name, a time-to-live with the
 * absolute end time derived from it, and a list of parameter beans. setTtl is the one place that
 * ties ttl to endTimeMillis. The string helpers render nested lists by joining each element's
 * toString with commas.
 */
package com.wm.netpoweranalysis.bean.abtest;

import java.util.ArrayList;
import java.util.List;

public class AbTestInfoBean {

    private boolean taskExpire;
    private boolean inGroup;
    private String versionName;
    private long ttl;
    /**
     * Stays 0 unless it is set directly or through setTtl with calculateTimeMillis true; the
     * five-argument constructor does not set it.
     */
    private long endTimeMillis;
    private List<AbTestParamBean> params;

    public AbTestInfoBean() {
    }

    public AbTestInfoBean(boolean taskExpire, boolean inGroup, String versionName, long ttl, List<AbTestParamBean> params) {
        this.taskExpire = taskExpire;
        this.inGroup = inGroup;
        this.versionName = versionName;
        this.ttl = ttl;
        this.params = params;
    }

    /**
     * Non-empty lists come out with commas between elements and no surrounding brackets, unlike
     * the "[]" returned for null or empty input; two beans A and B give "A,B".
     */
    public static String infoBeansToString(List<AbTestInfoBean> infoBeanList) {
        if (infoBeanList == null || infoBeanList.size() == 0) {
            return "[]";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < infoBeanList.size(); i++) {
            AbTestInfoBean bean = infoBeanList.get(i);
            if (infoBeanList.size() - 1 == i) {
                stringBuilder.append(bean.toString());
            } else {
                stringBuilder.append(bean.toString());
                stringBuilder.append(",");
            }
        }
        return stringBuilder.toString();
    }

    private String paramsToString() {
        if (params == null || params.size() == 0) {
            return "[]";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            AbTestParamBean bean = params.get(i);
            if (params.size() - 1 == i) {
                stringBuilder.append(bean.toString());
            } else {
                stringBuilder.append(bean.toString());
                stringBuilder.append(",");
            }
        }
        return stringBuilder.toString();
    }

    public long getEndTimeMillis() {
        return endTimeMillis;
    }

    /**
     * A null list yields a fresh empty list that is not stored, so items added to it are lost.
     */
    public List<AbTestParamBean> getParams() {
        if (params == null) {
            return new ArrayList<>();
        }
        return params;
    }

    public long getTtl() {
        return ttl;
    }

    public String getVersionName() {
        return versionName;
    }

    public boolean isInGroup() {
        return inGroup;
    }

    public boolean isTaskExpire() {
        return taskExpire;
    }

    public void setEndTimeMillis(long endTimeMillis) {
        this.endTimeMillis = endTimeMillis;
    }

    public void setInGroup(boolean inGroup) {
        this.inGroup = inGroup;
    }

    public void setParams(List<AbTestParamBean> params) {
        this.params = params;
    }

    public void setTaskExpire(boolean taskExpire) {
        this.taskExpire = taskExpire;
    }

    /**
     * ttl is treated as seconds: with ttl 60 and the flag set, the end time is now plus 60000 ms.
     * With the flag false, endTimeMillis keeps its old value.
     */
    public void setTtl(long ttl, boolean calculateTimeMillis) {
        this.ttl = ttl;
        if (calculateTimeMillis) {
            setEndTimeMillis(System.currentTimeMillis() + ttl * 1000L);
        }
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    @Override
    public String toString() {
        return "AbTestInfoBean{" +
                "taskExpire=" + taskExpire +
                ", inGroup=" + inGroup +
                ", versionName='" + versionName + '\'' +
                ", ttl=" + ttl +
                ", endTimeMillis=" + endTimeMillis +
                ", params=" + paramsToString() +
                '}';
    }
}
