/*
 * Helpers for the payment module. convertString2Date reads yyyy-MM-dd HH:mm:ss strings as local
 * times in the system default zone, so the same string gives different instants on devices in
 * different zones. The class also reads the device language and reorders store product results to
 * match a given product list.
 */
package com.velrania.pay.base.iap;

import android.content.Context;
import android.content.res.Configuration;
import android.os.LocaleList;

import com.velrania.pay.base.product.IAPProduct;
import com.velrania.pay.base.product.IAPProductResult;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class IAPUtils {

    /**
     * 将字符串装换成日期Date对象
     *
     * @param dateString 日期时间字符串
     * @return 日期对象
     */
    public static Date convertString2Date(final String dateString) {
        // 定义日期的格式
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern(IAPConstants.IAPDateFormat);
        // 解析日期字符串为 LocalDateTime 对象
        LocalDateTime localDateTime = LocalDateTime.parse(dateString, formatter);
        // 将 LocalDateTime 转换为 Instant 对象，使用系统默认时区
        Instant instant = localDateTime.atZone(ZoneId.systemDefault()).toInstant();
        // 将 Instant 转换为 Date 对象
        return Date.from(instant);
    }

    /**
     * 将字符串装换成时间戳Instant对象
     *
     * @param dateString 时间字符串
     * @return 时间戳对象
     */
    private static Instant convertToInstant(final String dateString) {
        // 定义日期时间格式
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern(IAPConstants.IAPDateFormat);
        // 解析为 LocalDateTime
        LocalDateTime localDateTime = LocalDateTime.parse(dateString, formatter);
        // 转换为 Instant
        return localDateTime.atZone(ZoneId.systemDefault()).toInstant();
    }

    /**
     * 获取当前手机系统的语言代码
     *
     * @param context 上下文对象
     * @return 语言代码
     */
    public static String getCurrentLanguageCode(Context context) {
        // Takes the first entry of the user's locale list, the preferred language, and returns its
        // code, for example "en" for English.
        Configuration configuration = context.getResources().getConfiguration();
        LocaleList localeList = configuration.getLocales();
        Locale locale = localeList.get(0); // 获取第一个语言

        // 返回语言代码，例如 "en"
        return locale.getLanguage();
    }

    /**
     * 对比商品列表，调整集合的位置。
     *
     * @param products 用于指定顺序的商品列表
     * @param results  要进行排序的集合
     */
    public static void sortProductResults(List<IAPProduct> products, List<IAPProductResult> results) {
        // Maps each productId to its position; a blank or null id is skipped, and a repeated id
        // keeps its last position.
        Map<String, Integer> indexMap = new HashMap<>();

        // 创建标识符与索引的映射
        for (int i = 0; i < products.size(); i++) {
            String productId = products.get(i).getProductId();
            if (productId != null && !productId.isEmpty()) {
                indexMap.put(productId, i);
            }
        }

        // 根据标识符的顺序对 results 进行排序
        results.sort((o1, o2) -> {
            String ppid1 = o1.getProductId();
            String ppid2 = o2.getProductId();

            Integer index1 = indexMap.get(ppid1);
            Integer index2 = indexMap.get(ppid2);

            // A result whose productId is not in products gets Integer.MAX_VALUE and goes last;
            // List.sort is stable, so such results keep their order. Example: products a, b, c and
            // results c, x, a sort to a, c, x.
            index1 = index1 != null ? index1 : Integer.MAX_VALUE;
            index2 = index2 != null ? index2 : Integer.MAX_VALUE;

            return index1.compareTo(index2);
        });
    }
}
