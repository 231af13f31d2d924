/*
 * Holds the local privacy-policy settings as a plain mutable bean. The status code starts at 1 and
 * the exit-on-disagree flag starts true. The setters overwrite these without any validation.
 */
package com.cysano.common.bean;

public class CommonConfigBean {

    /**
     * 隐私政策状态码，默认1
     */
    private int policyCode = 1;

    /**
     * 不同意 隐私政策点击是否退出应用
     * true 直接退出
     * 默认true
     */
    private boolean isExitWhenDisagreePrivacyPolicy = true;

    public int getPolicyCode() {
        return policyCode;
    }

    public void setPolicyCode(int policyCode) {
        this.policyCode = policyCode;
    }

    public boolean isExitWhenDisagreePrivacyPolicy() {
        return isExitWhenDisagreePrivacyPolicy;
    }

    public void setExitWhenDisagreePrivacyPolicy(boolean exitWhenDisagreePrivacyPolicy) {
        isExitWhenDisagreePrivacyPolicy = exitWhenDisagreePrivacyPolicy;
    }

}
