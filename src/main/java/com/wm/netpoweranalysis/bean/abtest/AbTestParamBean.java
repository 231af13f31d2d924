/*
 * Plain mutable holder of one parameter's three strings; nothing here checks or converts paramType
 * or paramValue, so callers read the value as text and interpret it themselves.
 */
package com.wm.netpoweranalysis.bean.abtest;

/**
 * One parameter of an A/B test group.
 */
public class AbTestParamBean {
    private String paramKey;
    private String paramType;
    private String paramValue;

    public String getParamKey() {
        return paramKey;
    }

    public void setParamKey(String paramKey) {
        this.paramKey = paramKey;
    }

    public String getParamType() {
        return paramType;
    }

    public void setParamType(String paramType) {
        this.paramType = paramType;
    }

    public String getParamValue() {
        return paramValue;
    }

    public void setParamValue(String paramValue) {
        this.paramValue = paramValue;
    }

    @Override
    public String toString() {
        // Each field is printed inside single quotes, and an unset field shows as 'null'.
        return "AbTestParamBean{paramKey='" + paramKey + "', paramType='" + paramType + "', paramValue='" + paramValue + "'}";
    }
}
