/*
 * Holds the app's single payment state: the product list, the purchase orders and the VIP status
 * worked out from them. Store work is passed to whichever payment implementation
 * IAPCommonInitializer found. init must run first: it picks the implementation, keeps the activity
 * as the context that later saves use, loads stored orders through IAPOrderStorage and writes the
 * VIP flags to preferences. queryPurchaseHistory, which also runs after each successful purchase,
 * replaces orders per channel type, saves them and rewrites those flags. isVIP reads the stored
 * flag, while isVIP2, isPermanentVIP and queryVIPDuration compute from the in-memory orders.
 */
package com.velrania.pay.base.iap;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.velrania.pay.base.bean.PayConfig;
import com.velrania.pay.base.listener.IAPCommonInterface;
import com.velrania.pay.base.listener.IAPProductPurchaseResponseListener;
import com.velrania.pay.base.listener.IAPProductResultResponseListener;
import com.velrania.pay.base.listener.IAPQueryPurchaseResponseListener;
import com.velrania.pay.base.order.IAPMembershipCalculator;
import com.velrania.pay.base.order.IAPPurchaseOrder;
import com.velrania.pay.base.product.IAPProduct;
import com.velrania.pay.base.product.IAPProductResult;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import prefs.PrefsHelper;

/**
 * 支付管理类
 */
public class IAPCommon {
    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully built
     * object.
     */
    private static volatile IAPCommon instance;

    /**
     * Preferences key for a debug switch: when true, isVIP returns true and an empty order set is
     * treated as expiring at 2099-12-31 23:23:59.
     */
    public static final String UNLOCK_VIP = "unlock_vip";


    /**
     * The activity passed to init; updatePurchaseOrders saves through it, so orders cannot be
     * stored before init has run.
     */
    private Context context;
    private Application mApplication;
    /**
     * Products from the last init, used to copy duration type and free-trial days onto the orders
     * that queryPurchaseHistory returns.
     */
    private final List<IAPProduct> skuList = new ArrayList<>();
    /**
     * In-memory orders that every computed VIP check reads; filled from storage in init and
     * refreshed by queryPurchaseHistory.
     */
    private final List<IAPPurchaseOrder> purchaseOrders = new ArrayList<>();
    /**
     * Listener of the current purchase; a later purchase call replaces it, and it is cleared only
     * after a success is reported.
     */
    private IAPProductPurchaseResponseListener purchaseListener;
    private final PayConfig payConfig;

    private IAPCommon() {
        payConfig = new PayConfig();
    }

    /**
     * 添加订单
     *
     * @param orders 订单
     */
    private void addPurchaseOrders(List<IAPPurchaseOrder> orders) {
        // Replaces any held order that has the same orderId with the incoming one, so the latest
        // copy wins, and skips null entries; unlike updatePurchaseOrders it does not write to
        // storage.
        if (orders == null || orders.isEmpty()) return;

        // 过滤并去除重复数据（根据 orderId）
        orders.forEach(order -> {
            if (order != null) {
                // 找到重复项
                purchaseOrders.stream()
                        .filter(item -> item.getOrderId().equals(order.getOrderId()))
                        .findFirst()
                        .ifPresent(purchaseOrders::remove); // 如果找到重复项则删除

                // 添加新订单对象
                purchaseOrders.add(order);
            }
        });
    }

    /**
     * 获取单例对象
     *
     * @return 实例对象
     */
    public static IAPCommon getInstance() {
        // The first check avoids locking once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each building an object.
        if (instance == null) {
            synchronized (IAPCommon.class) {
                if (instance == null) {
                    instance = new IAPCommon();
                }
            }
        }
        return instance;
    }

    /**
     * 查询会员到期时间
     * 精确到毫秒
     *
     * @return 会员到期时间的毫秒值
     */
    private Long queryVIPDuration2() {
        // A single order that carries a vip value is read directly: its timeExpire string, in
        // yyyy-MM-dd HH:mm:ss form, gives the expiry, and a blank string means no expiry is known.
        if (purchaseOrders.size() == 1 && purchaseOrders.get(0).getVip() != null) {
            String timeExpire = purchaseOrders.get(0).getTimeExpire();
            if (TextUtils.isEmpty(timeExpire)) return null;
            return IAPUtils.convertString2Date(timeExpire).getTime();
        }

        Instant maxDuration = IAPMembershipCalculator.calculateMaxDuration(purchaseOrders);
        // Instant.MIN is taken to mean the calculator found no membership end; only then does the
        // debug unlock flag supply the far date, and otherwise the result is null.
        if (maxDuration == Instant.MIN) {
            boolean unlockVip = PrefsHelper.getInstance().getBoolean(UNLOCK_VIP, false);
            if (unlockVip) {
                return IAPUtils.convertString2Date("2099-12-31 23:23:59").getTime();
            } else {
                return null;
            }
        } else {
            return maxDuration.toEpochMilli();
        }
    }

    /**
     * 保存VIP信息
     */
    private void saveVipInfo() {
        // 保存是否永久VIP
        PrefsHelper.getInstance().putBoolean("payIsPermanentVIP", isPermanentVIP2());
        // 保存是否VIP
        PrefsHelper.getInstance().putBoolean("payIsVip", isVIP2());
        // 保存VIP到期时间
        Long payVipTime = queryVIPDuration2();
        // A null expiry leaves any earlier payVipTime in preferences as it was rather than
        // clearing it.
        if (payVipTime != null) {
            PrefsHelper.getInstance().putLong("payVipTime", payVipTime);
        }
    }

    /**
     * 更新订单列表并去除重复数据
     *
     * @param orders 订单
     */
    private void updatePurchaseOrders(List<IAPPurchaseOrder> orders) {
        // Null or empty input leaves both the orders and storage untouched.
        if (orders == null || orders.isEmpty()) return;

        // 移除已存在的同类型订单
        orders.forEach(order -> {
            if (order != null) {
                // Each incoming order removes every held order of its channel type, so one
                // channel's result replaces that channel's old orders while other channels keep
                // theirs; the incoming list is then added whole, duplicates included.
                purchaseOrders.removeIf(o -> o.getIAPChannelType().equals(order.getIAPChannelType()));
            }
        });

        // 添加新订单
        purchaseOrders.addAll(orders);

        // 将订单数据写入内部存储
        IAPOrderStorage.savePurchaseOrders(context, purchaseOrders);
    }

    public Application getApplication() {
        return mApplication;
    }

    public PayConfig getPayConfig() {
        return payConfig;
    }

    /**
     * 获取商品列表
     *
     * @return 商品列表
     */
    public List<IAPProduct> getSkuList() {
        // Returns a copy so callers cannot change the list that init filled.
        return new ArrayList<>(skuList);
    }

    /**
     * 初始化
     *
     * @param activity                    上下文对象
     * @param list                        商品SKU对象
     * @param responseListener            回调结果
     */
    public void init(Activity activity, List<IAPProduct> list, IAPProductResultResponseListener responseListener) {
        // Picks the payment implementation first; once one is found it is kept, so later init
        // calls reuse it.
        IAPCommonInitializer.init();
        context = activity;
        skuList.clear();
        skuList.addAll(list);

        // 从内部存储中加载订单信息
        List<IAPPurchaseOrder> orders = IAPOrderStorage.loadPurchaseOrders(activity);
        // A missing, unreadable or empty file leaves the in-memory orders as they were; only a
        // non-empty load replaces them.
        if (orders != null && !orders.isEmpty()) {
            Log.d("LZzz!PAY", "[支付]orders = " + orders.size());

            // 填充其它属性
            orders.forEach(purchaseOrder -> {
                // Stored orders are matched to products by productId to restore duration type and
                // free-trial days; an order with no matching product is kept unchanged.
                list.stream()
                        .filter(item -> item.getProductId().equals(purchaseOrder.getProductId()))
                        .findFirst()
                        .ifPresent(iapProduct -> {
                            purchaseOrder.setOrderDurationType(iapProduct.getIapDurationType());
                            purchaseOrder.setFreeTrialDays(iapProduct.getFreeTrialDays());
                        });
            });

            purchaseOrders.clear();
            purchaseOrders.addAll(orders);
        }
        Log.d("LZzz!PAY", "[支付]初始化，从硬盘中加载了 " + purchaseOrders.size() + " 个订单信息");
        // Runs even when nothing was loaded, so the stored VIP flags match the in-memory orders
        // before any store call.
        saveVipInfo();

        // 回调
        IAPCommonInterface iapCommonInterface = IAPCommonInitializer.getInstance();
        // With no implementation the listener still gets a single failure callback with an empty
        // list.
        if (iapCommonInterface == null) {
            if (responseListener != null) {
                responseListener.onProductResultResponse(false, "error", new ArrayList<>());
            }
            return;
        }
        iapCommonInterface.init(activity, list, (success, responseMsg, result) -> {
            // Results are put in the order of the caller's product list before being passed on.
            if (success && !result.isEmpty()) {
                IAPUtils.sortProductResults(list, result);
            }
            if (responseListener != null) {
                responseListener.onProductResultResponse(success, responseMsg, result);
            }
        });
    }

    /**
     * 启动回调服务
     *
     * @param activity 上下文对象
     */
    public void initStripeCallback(Activity activity) {
        IAPCommonInterface iapCommonInterface = IAPCommonInitializer.getInstance();
        if (iapCommonInterface == null) return;
        iapCommonInterface.initStripeCallback(activity);
    }

    /**
     * 当前用户是否开启了自动续期
     *
     * @return true - 是
     */
    public Boolean isAutoRenewing() {
        // True if any held order reports auto-renewing; false when there are no orders.
        return purchaseOrders.stream()
                .filter(IAPPurchaseOrder::getAutoRenewing)
                .findFirst()
                .isPresent();
    }

    /**
     * 当前应用的支付渠道是否可用
     *
     * @return 可用返回true
     */
    public Boolean isPaymentSupported() {
        IAPCommonInterface iapCommonInterface = IAPCommonInitializer.getInstance();
        if (iapCommonInterface == null) return false;
        return iapCommonInterface.isPaymentSupported();
    }

    /**
     * 查询是否终身VIP
     *
     * @return 返回是否是终身会员
     */
    public Boolean isPermanentVIP() {
        // For a single order with a vip value, only the year before the first '-' is checked:
        // "2099-12-31 23:23:59" gives 2099 and so true; a year that fails to parse falls through
        // to the general check below.
        if (purchaseOrders.size() == 1 && purchaseOrders.get(0).getVip() != null) {
            String timeExpire = purchaseOrders.get(0).getTimeExpire();
            if (TextUtils.isEmpty(timeExpire)) return false;
            String[] split = timeExpire.split("-");
            try {
                return Integer.parseInt(split[0]) >= 2099;
            } catch (Exception ignored) {
            }
        }
        Date date = queryVIPDuration();
        Date permanentVIPDate = IAPUtils.convertString2Date("2099-12-31 23:23:59");
        if (date != null && permanentVIPDate != null) {
            // Only an expiry strictly later than 2099-12-31 23:23:59 counts as permanent; a null
            // expiry gives false.
            return permanentVIPDate.before(date);
        } else {
            return false;
        }
    }

    /**
     * 查询是否终身VIP
     *
     * @return 返回是否是终身会员
     */
    public boolean isPermanentVIP2() {
        // Same steps as isPermanentVIP with a primitive result; saveVipInfo stores this value as
        // payIsPermanentVIP.
        if (purchaseOrders.size() == 1 && purchaseOrders.get(0).getVip() != null) {
            String timeExpire = purchaseOrders.get(0).getTimeExpire();
            if (TextUtils.isEmpty(timeExpire)) return false;
            String[] split = timeExpire.split("-");
            try {
                return Integer.parseInt(split[0]) >= 2099;
            } catch (Exception ignored) {
            }
        }
        Date date = queryVIPDuration();
        Date permanentVIPDate = IAPUtils.convertString2Date("2099-12-31 23:23:59");
        if (date != null && permanentVIPDate != null) {
            return permanentVIPDate.before(date);
        } else {
            return false;
        }
    }

    /**
     * 返回用户是否是VIP
     *
     * @return true 是VIP
     */
    public Boolean isVIP() {
        // 判断调试时是否解锁了VIP
        boolean unlockVip = PrefsHelper.getInstance().getBoolean(UNLOCK_VIP, false);
        // The debug unlock overrides everything; otherwise the flag saved by saveVipInfo is read,
        // so the answer reflects the orders as of the last init or successful history query.
        if (unlockVip) {
            return true;
        }

        // 从本地取
        return PrefsHelper.getInstance().getBoolean("payIsVip", false);
    }

    /**
     * 返回用户是否是VIP
     *
     * @return true 是VIP
     */
    public boolean isVIP2() {
        // A single order with a vip value decides directly; otherwise any auto-renewing order
        // makes the user VIP, and failing that the expiry must be later than now.
        if (purchaseOrders.size() == 1 && purchaseOrders.get(0).getVip() != null) {
            return purchaseOrders.get(0).getVip();
        }

        // 测试是否有自动续费的
        if (isAutoRenewing()) return true;

        Date duration = queryVIPDuration();
        if (duration != null) {
            Date date = new Date();
            // Example: an expiry one hour ahead gives true, and one a second ago gives false.
            return duration.after(date);
        } else {
            return false;
        }
    }

    /**
     * 调转到订阅管理页面
     *
     * @param activity 上下文对象
     */
    public void openSubscriptionManagement(Activity activity) {
        IAPCommonInterface iapCommonInterface = IAPCommonInitializer.getInstance();
        if (iapCommonInterface == null) return;
        iapCommonInterface.openSubscriptionManagement(activity);
    }

    /**
     * 发起支付请求
     *
     * @param activity 上下文对象
     * @param result   skuDetails
     */
    public void purchase(Activity activity, IAPProductResult result,
                         IAPProductPurchaseResponseListener productPurchaseResponseListener) {
        IAPCommonInterface iapCommonInterface = IAPCommonInitializer.getInstance();
        // Stored before the implementation check, so even the no-implementation failure reaches
        // this caller.
        purchaseListener = productPurchaseResponseListener;
        if (iapCommonInterface == null) {
            if (purchaseListener != null) {
                purchaseListener.onProductPurchaseResponse(false, "error", null);
            }
            return;
        }
        iapCommonInterface.purchase(activity, result, (responseCode, responseMsg, order) -> {
            if (responseCode) {
                // On success the order history is refreshed first, so orders and VIP flags are
                // current when the listener hears of it; the history query's own outcome is not
                // checked, and success is reported with the purchase's order.
                queryPurchaseHistory((responseCode1, responseMsg1, simpleProducts) -> {
                    if (purchaseListener != null) {
                        purchaseListener.onProductPurchaseResponse(true, responseMsg1, order);
                        // Cleared so this success is reported only once.
                        purchaseListener = null;
                    }
                });
            } else {
                // The failure path reports the store's message and leaves the listener set.
                if (purchaseListener != null) {
                    purchaseListener.onProductPurchaseResponse(false, responseMsg, order);
                }
            }
        });
    }

    /**
     * 查询支付历史
     *
     * @param responseListener 回调结果
     */
    public void queryPurchaseHistory(IAPQueryPurchaseResponseListener responseListener) {
        IAPCommonInterface iapCommonInterface = IAPCommonInitializer.getInstance();
        if (iapCommonInterface == null) {
            if (responseListener != null) {
                responseListener.onQueryPurchaseResponse(false, "error", new ArrayList<>());
            }
            return;
        }
        iapCommonInterface.queryPurchaseHistory((responseCode, responseMsg, list) -> {
            // Only a successful query changes orders, storage and VIP flags; the listener is
            // called in both cases with the raw outcome.
            if (responseCode) {
                // 将其它属性复制给订单对象
                list.forEach(purchaseOrder -> {
                    // Matched against the products from init; each order takes duration type and
                    // free-trial days from the first product with its productId.
                    skuList.stream()
                            .filter(iapProduct -> iapProduct.getProductId().equals(purchaseOrder.getProductId()))
                            .findFirst()
                            .ifPresent(iapProduct -> {
                                purchaseOrder.setOrderDurationType(iapProduct.getIapDurationType());
                                purchaseOrder.setFreeTrialDays(iapProduct.getFreeTrialDays());
                            });
                });
                // Must come before saveVipInfo, which computes the flags from the updated
                // in-memory orders.
                updatePurchaseOrders(list);
                saveVipInfo();
            }
            if (responseListener != null) {
                responseListener.onQueryPurchaseResponse(responseCode, responseMsg, list);
            }
        });
    }

    /**
     * 查询商品详情
     *
     * @param skuList          SKU列表
     * @param responseListener 接收查询结果的监听器
     */
    public void querySkuDetails(List<IAPProduct> skuList, IAPProductResultResponseListener responseListener) {
        IAPCommonInterface iapCommonInterface = IAPCommonInitializer.getInstance();
        if (iapCommonInterface == null) {
            Log.e("LZzz!PAY", "[支付]查询SKU列表失败，没有找到对应的支付实例对象!!!");
            if (responseListener != null) {
                responseListener.onProductResultResponse(false, "error", new ArrayList<>());
            }
            return;
        }
        // Here skuList is the parameter, which hides the field, so results follow the order of the
        // list passed in.
        iapCommonInterface.querySkuDetails(skuList, (success, message, result) -> {
            if (success && !result.isEmpty()) {
                IAPUtils.sortProductResults(skuList, result);
            }
            if (responseListener != null) {
                responseListener.onProductResultResponse(success, message, result);
            }
        });
    }

    /**
     * 查询会员到期时间
     *
     * @return 会员到期时间，没有则返回null
     */
    public Date queryVIPDuration() {
        // Same rules as queryVIPDuration2 but returns a Date: a single order with a vip value uses
        // its timeExpire, and otherwise the calculator's latest end is used, with Instant.MIN
        // meaning none.
        if (purchaseOrders.size() == 1 && purchaseOrders.get(0).getVip() != null) {
            String timeExpire = purchaseOrders.get(0).getTimeExpire();
            if (TextUtils.isEmpty(timeExpire)) return null;
            return IAPUtils.convertString2Date(timeExpire);
        }

        Instant maxDuration = IAPMembershipCalculator.calculateMaxDuration(purchaseOrders);
        if (maxDuration == Instant.MIN) {
            boolean unlockVip = PrefsHelper.getInstance().getBoolean(UNLOCK_VIP, false);
            if (unlockVip) {
                return IAPUtils.convertString2Date("2099-12-31 23:23:59");
            } else {
                return null;
            }
        } else {
            return new Date(maxDuration.toEpochMilli());
        }
    }

    /**
     * 请求登录
     *
     * @param activity 上下文对象
     */
    public void requestLogin(Activity activity, IRequestListener<String> listener) {
        IAPCommonInterface iapCommonInterface = IAPCommonInitializer.getInstance();
        if (iapCommonInterface == null) {
            if (listener != null) {
                // -1 is the failure code when no payment implementation exists.
                listener.onFailed(-1, "error");
            }
            return;
        }
        iapCommonInterface.requestLogin(activity, listener);
    }

    /**
     * Returns this so the call can be chained after getInstance.
     */
    public IAPCommon setApplication(Application application) {
        this.mApplication = application;
        return this;
    }
}
