/*
 * Builds a signed order from a subscription type and the configured prices, then runs the Alipay
 * PayTask on a worker thread. The result goes back through a Handler, which on success extends the
 * stored deadline, marks the user as VIP and calls the caller's callback. pay keeps the type,
 * activity and callback in singleton fields that the handler and play read later, so a second pay
 * before the first result arrives replaces them. Subscription state lives in the "user_info"
 * SharedPreferences, and the order timestamp comes from netTime on AliPayCommonConfig, which
 * currentTime fills in the background.
 */
package com.cysano.alipaycommon.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.cysano.alipaycommon.utils.OrderInfoUtil2_0;
import com.cysano.alipaycommon.utils.PayResult;

import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class AliPayManager {

    public static final AliPayManager sharedPayManager = new AliPayManager();
    /**
     * Written by pay and read by play once the result arrives, so it must hold one of the three
     * type constants for the deadline to grow.
     */
    String subType;
    public PayCallBack payCallBack;
    public Activity mActivity;
    private String orderInformation = "";
    String deadtime = "0";

    public AliPayManager() {
    }


    public void pay(String type, final Activity activity, PayCallBack callBack) {

        payCallBack = callBack;
        mActivity = activity;
        subType = type;

        // An unknown type keeps the title without a period suffix and leaves the price at 0.01.
        String title = orderInformation + " - VIP增值服务";
        double price = 0.01;

        switch (subType) {
            case AliPayCommonConfig.ONEMONTH:
                title += " (一个月)";
                price = AliPayCommonConfig.ONEMONTH_PRICE;
                break;
            case AliPayCommonConfig.THREEMONTH:
                title += " (三个月)";
                price = AliPayCommonConfig.THREEMONTH_PRICE;
                break;
            case AliPayCommonConfig.ONEYEAR:
                title += " (一年)";
                price = AliPayCommonConfig.ONEYEAR_PRICE;
                break;
        }

        // A non-empty private key turns on RSA2, and the same flag goes to both building the
        // parameters and signing them, so the two stay consistent.
        boolean rsa2 = AliPayCommonConfig.RSA2_PRIVATE.length() > 0;
        // netTime may still be null here if the network-time fetch has not finished. A price of
        // 16.99 becomes the string "16.99".
        Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(AliPayCommonConfig.APPID, rsa2, price +
                "", AliPayCommonConfig.sharedCommonConfig.netTime, title);
        // A null map ends the payment quietly, with neither callback called.
        if (params == null)
            return;
        String orderParam = OrderInfoUtil2_0.buildOrderParam(params);
        String privateKey = AliPayCommonConfig.RSA2_PRIVATE;
        String sign = OrderInfoUtil2_0.getSign(params, privateKey, rsa2);
        final String orderInfo = orderParam + "&" + sign;
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the payment UI returns, which is why it runs on this worker
                // thread rather than on the caller's.
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                // The result map is passed to mHandler, so the callbacks run on the handler's
                // thread instead of this worker.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private static final int SDK_PAY_FLAG = 1;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getResult();// 同步返回需要验证的信息
                    // On success, play stores the new deadline before isVip is set and paySuccess
                    // is called. On failure, isVip is reset only when a callback is set.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        play();
                        AliPayCommonConfig.sharedCommonConfig.isVip = true;
                        if (payCallBack != null) {
                            payCallBack.paySuccess();
                        }
                    } else {
                        if (payCallBack != null) {
                            payCallBack.payFailure(payResult.getResultStatus());
                            AliPayCommonConfig.sharedCommonConfig.isVip = false;
                        }
                    }
                    break;
                }
            }
        }
    };

    /**
     * Where the network time comes from (its Date header; the product asked http://www.baidu.com).
     * A setting, the system property "alipay.timeSourceUrl", unset here so that no run reaches out:
     * unset or unreachable, the local time is used.
     */
    public static String timeSourceUrl = System.getProperty("alipay.timeSourceUrl");

    /*
     * 获取网络时间
     * */
    public void currentTime() {
        // Fire-and-forget: the caller gets no signal when netTime is updated.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getNetTime();
            }
        }).start();
    }

    private void getNetTime() {


        try {
            // When timeSourceUrl is null the URL constructor throws MalformedURLException, and the
            // catch below falls back to the local time.
            URL url = new URL(timeSourceUrl);// 取得资源对象
            URLConnection uc = url.openConnection();// 生成连接对象
            uc.connect(); // 发出连接
            // getDate returns 0 when the response has no Date header, which sends this down the
            // local-time branch.
            long ld = uc.getDate(); // 取得网站日期时间

            if (ld == 0) {
                SimpleDateFormat df = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                AliPayCommonConfig.sharedCommonConfig.netTime = df.format(new Date());

            } else {
                DateFormat formatter = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                Calendar calendar = Calendar.getInstance(); // 得到日历
                // The server time is formatted in the device's default time zone.
                calendar.setTimeInMillis(ld); // 把网站时间赋给日历
                String format = formatter.format(calendar.getTime());
                AliPayCommonConfig.sharedCommonConfig.netTime = format;
            }

        } catch (Exception e) {
            e.printStackTrace();
            SimpleDateFormat df = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            AliPayCommonConfig.sharedCommonConfig.netTime = df.format(new Date());

        }

        // Guarantees netTime is non-null once this method returns.
        if (AliPayCommonConfig.sharedCommonConfig.netTime == null) {
            SimpleDateFormat df = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            AliPayCommonConfig.sharedCommonConfig.netTime = df.format(new Date());
        }
    }


    /**
     * Parses only the leading yyyy-MM-dd part, so full timestamps also work. The millisecond
     * difference is divided down to whole days: an end 30 days after the start gives 30 and true,
     * an end one day before gives -1 and false, and a parse failure leaves false.
     */
    public boolean TimeCompare(String starttime, String endtime) {

        boolean islt = false;
        SimpleDateFormat CurrentTime = new SimpleDateFormat("yyyy-MM-dd");

        try {
            Date beginTime = CurrentTime.parse(starttime);//开始时间
            Date endTime = CurrentTime.parse(endtime);//结束时间

            // 比较两个日期大小
            long day =( endTime.getTime() - beginTime.getTime())/(24*60*60*1000);
            if (day>=0){
                islt = true;
            }else {
                islt = false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }


        return islt;
    }

    /**
     * Sets only the VIP flag; the grade, start time and deadline are left as they were.
     */
    public void setVipShareprence(Context context) {
        SharedPreferences settings = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("isVIP", true);
        editor.apply();

    }


    /**
     * Extends the stored deadline by the bought period, so renewals stack. With a deadline already
     * stored, a three-month purchase adds 90 days to it. "0" means no deadline, and the current
     * time becomes the base instead. Uses mActivity from pay for the preferences.
     */
    private void play() {
        SharedPreferences settings = mActivity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        deadtime = settings.getString("deadtime", "0");
        if (deadtime.equals("0")) {
            deadtime = AliPayCommonConfig.sharedCommonConfig.getCurrentTime();
        }
        int which = 0;
        switch (subType) {
            case AliPayCommonConfig.ONEMONTH:
                which = 0;
                break;
            case AliPayCommonConfig.THREEMONTH:
                which = 1;
                break;
            case AliPayCommonConfig.ONEYEAR:
                which = 2;
                break;
            // An unrecognised type gives -1, which adds no days, so the deadline stays at its base
            // date.
            default:
                which = -1;
                break;
        }

        switch (which) {

            case 0:

                deadtime = addtime(deadtime, 30);

                break;
            case 1:

                deadtime = addtime(deadtime, 90);

                break;
            case 2:

                deadtime = addtime(deadtime, 365);

                break;
        }

        editor.putBoolean("isVIP", true);
        editor.putString("grade", subType);
        // Records netTime as the start, which may be the network or the local time.
        editor.putString("starttime", AliPayCommonConfig.sharedCommonConfig.netTime);
        editor.putString("deadtime", deadtime);
        editor.putBoolean("isfrist", true);
        editor.apply();
    }

    /**
     * Parses only the date part of day, so a full timestamp loses its time of day. If day does not
     * start with yyyy-MM-dd, nowDate stays null and the next line throws.
     */
    private static String addtime(String day, long dayAddNum) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date nowDate = null;
        try {
            nowDate = df.parse(day);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The arithmetic is done in long because 365 days is 31,536,000,000 ms, which is beyond
        // the int range.
        Date newDate2 = new Date(nowDate.getTime() + (long) 24*dayAddNum * 60 * 60 * 1000);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateOk = simpleDateFormat.format(newDate2);
        return dateOk;
    }


    /**
     * Returns "0" when no purchase has ever been recorded.
     */
    public String getDeadTime(Context context) {
        SharedPreferences settings = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        return settings.getString("deadtime", "0");
    }


    /**
     * Resets the subscription keys to their "none" values but leaves "isfrist" untouched.
     */
    public void setInitSharePrefence(Context context) {
        SharedPreferences settings = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("isVIP", false);
        editor.putString("grade", "0");

        editor.putString("starttime", "0");
        editor.putString("deadtime", "0");
        editor.apply();
    }

    public boolean getIsVip(Context context) {
        SharedPreferences settings = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        return settings.getBoolean("isVIP", false);
    }

    /**
     * Becomes the prefix of every order title built by pay.
     */
    public void setOrderInformation(String title) {
        this.orderInformation = title;
    }
}
