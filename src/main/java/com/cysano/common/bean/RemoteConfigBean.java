/*
 * Models a nested remote configuration tree. The root holds one DataBean, which pairs the
 * privacy-policy settings with a list of ad configs keyed by app flavor. Each flavor lists ads by
 * type, each ad type lists config entries, and each entry lists platforms with their ids and two
 * show-chance integers. Only the privacy-policy getter substitutes a default when its field is
 * null; every other getter returns whatever was last set, which may be null.
 */
package com.cysano.common.bean;

import java.util.List;

public class RemoteConfigBean {

    /**
     * Stays null until setData is called, and getData adds no default, so callers must null-check
     * before reaching privacy or ad settings.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private PrivacyPolicyConfigBean privacyPolicyConfig;
        private List<AllAdConfigBean> allAdConfig;

        public PrivacyPolicyConfigBean getPrivacyPolicyConfig() {
            // A null field yields a new default instance on every call, reporting policyCode 1 and
            // exit flag true. That instance is not stored, so changes made to it are lost on the
            // next call.
            return privacyPolicyConfig == null ? new PrivacyPolicyConfigBean() : privacyPolicyConfig;
        }

        public void setPrivacyPolicyConfig(PrivacyPolicyConfigBean privacyPolicyConfig) {
            this.privacyPolicyConfig = privacyPolicyConfig;
        }

        /**
         * Unlike the privacy config, a missing list is returned as null rather than replaced with
         * an empty list.
         */
        public List<AllAdConfigBean> getAllAdConfig() {
            return allAdConfig;
        }

        public void setAllAdConfig(List<AllAdConfigBean> allAdConfig) {
            this.allAdConfig = allAdConfig;
        }

        /**
         * 隐私政策配相关配置
         */
        public static class PrivacyPolicyConfigBean {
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

            /**
             * The accessor pair uses the isIs and setIs prefixes, so the method names differ from
             * CommonConfigBean's for the same flag. Copying between the two beans has to pair
             * these methods by hand.
             */
            public boolean isIsExitWhenDisagreePrivacyPolicy() {
                return isExitWhenDisagreePrivacyPolicy;
            }

            public void setIsExitWhenDisagreePrivacyPolicy(boolean isExitWhenDisagreePrivacyPolicy) {
                this.isExitWhenDisagreePrivacyPolicy = isExitWhenDisagreePrivacyPolicy;
            }
        }

        /**
         * 每个包名的广告配置
         */
        public static class AllAdConfigBean {
            /**
             * 某个应用的包名标识
             */
            private String flavor;

            /**
             * 某个应用包名的所有广告配置
             */
            private List<AdsBean> ads;

            /**
             * Each entry in allAdConfig is told apart only by this string; nothing here stops two
             * entries sharing a flavor.
             */
            public String getFlavor() {
                return flavor;
            }

            public void setFlavor(String flavor) {
                this.flavor = flavor;
            }

            /**
             * Returns null when no ads were set for this flavor.
             */
            public List<AdsBean> getAds() {
                return ads;
            }

            public void setAds(List<AdsBean> ads) {
                this.ads = ads;
            }

            /**
             * 当前广告配置
             */
            public static class AdsBean {
                /**
                 * 广告类型
                 */
                private String adType;

                /**
                 * Each ad type can hold several config entries, and each entry carries its own
                 * platform list.
                 */
                private List<ThisAdConfigBean> thisAdConfig;

                public String getAdType() {
                    return adType;
                }

                public void setAdType(String adType) {
                    this.adType = adType;
                }

                /**
                 * Returns the stored list or null; callers iterating it need a null check.
                 */
                public List<ThisAdConfigBean> getThisAdConfig() {
                    return thisAdConfig;
                }

                public void setThisAdConfig(List<ThisAdConfigBean> thisAdConfig) {
                    this.thisAdConfig = thisAdConfig;
                }

                /**
                 * 每种广告类型支持配置多个平台广告
                 */
                public static class ThisAdConfigBean {

                    private List<PlatformsBean> platforms;

                    /**
                     * May be null when no platforms were configured for this entry.
                     */
                    public List<PlatformsBean> getPlatforms() {
                        return platforms;
                    }

                    public void setPlatforms(List<PlatformsBean> platforms) {
                        this.platforms = platforms;
                    }

                    /**
                     * 单个广告平台
                     */
                    public static class PlatformsBean {
                        /**
                         * 广告平台标识
                         */
                        private String platform;
                        /**
                         * 广告平台Id
                         */
                        private String platformAppId;
                        /**
                         * 广告位id
                         */
                        private String adId;
                        /**
                         * 第一次请求成功率
                         */
                        private int firstShowChance;
                        /**
                         * 第二次请求成功率
                         */
                        private int secondShowChance;

                        public String getPlatform() {
                            return platform;
                        }

                        public void setPlatform(String platform) {
                            this.platform = platform;
                        }

                        public String getPlatformAppId() {
                            return platformAppId;
                        }

                        public void setPlatformAppId(String platformAppId) {
                            this.platformAppId = platformAppId;
                        }

                        public String getAdId() {
                            return adId;
                        }

                        public void setAdId(String adId) {
                            this.adId = adId;
                        }

                        /**
                         * An unset value stays at the int default of 0, and no range is enforced
                         * on what a setter stores.
                         */
                        public int getFirstShowChance() {
                            return firstShowChance;
                        }

                        public void setFirstShowChance(int firstShowChance) {
                            this.firstShowChance = firstShowChance;
                        }

                        /**
                         * Same rules as the first chance: 0 when never set, and any int accepted.
                         */
                        public int getSecondShowChance() {
                            return secondShowChance;
                        }

                        public void setSecondShowChance(int secondShowChance) {
                            this.secondShowChance = secondShowChance;
                        }
                    }
                }
            }
        }
    }
}
