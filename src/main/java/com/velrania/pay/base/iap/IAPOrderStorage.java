/*
 * Stores purchase orders as a JSON list in the app-private file purchase_orders.json.
 * savePurchaseOrders writes the whole list and replaces the file, and loadPurchaseOrders reads it
 * back; a read-write lock keeps the two apart. Errors on either side are logged, not thrown, so a
 * failed load returns an empty list and a failed save only leaves a log entry.
 */
package com.velrania.pay.base.iap;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.velrania.pay.base.order.IAPPurchaseOrder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * IAP订单内部存储数据工具类
 */
public class IAPOrderStorage {

    private static final String FILE_NAME = "purchase_orders.json"; // 文件名
    /**
     * Saves take the write lock and loadPurchaseOrders the read lock, so a load never reads a file
     * that a save has emptied but not yet written.
     */
    private static final ReadWriteLock lock = new ReentrantReadWriteLock();

    // 创建带有日期反序列化适配器的Gson对象
    private static Gson getGson() {
        // Builds a new Gson with a Date reader for yyyy-MM-dd HH:mm:ss strings; a string in any
        // other form fails with JsonParseException.
        GsonBuilder builder = new GsonBuilder();

        // 注册 Date 类型的反序列化适配器
        builder.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
            @Override
            public Date deserialize(JsonElement element, Type type, JsonDeserializationContext context) {
                // A fresh SimpleDateFormat on each call, because that class cannot be shared
                // safely between threads.
                DateFormat dateFormat = new SimpleDateFormat(IAPConstants.IAPDateFormat);
                try {
                    return dateFormat.parse(element.getAsString());
                } catch (ParseException e) {
                    throw new JsonParseException(e);
                }
            }
        });

        return builder.create();
    }

    /**
     * 从内部存储读取订单数据
     *
     * @param context 当前应用的上下文对象
     * @return 订单列表
     */
    public static List<IAPPurchaseOrder> loadPurchaseOrders(final Context context) {
        File file = new File(context.getFilesDir(), FILE_NAME);
        // Checked before the lock is taken; a missing file means no orders yet, and an empty list
        // is returned.
        if (!file.exists()) {
            return new ArrayList<>(); // 如果文件不存在，直接返回
        }

        lock.readLock().lock();
        try (FileInputStream inputStream = context.openFileInput(FILE_NAME)) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            // An empty file makes Gson return null rather than a list, which init checks for.
            return new Gson().fromJson(reader, new TypeToken<List<IAPPurchaseOrder>>() {
            }.getType());
        } catch (Exception e) {
            // Any read or parse error is logged, and an empty list is returned after the lock is
            // released.
            Log.e("LZzz!PAY", "[支付]从内部存储读取订单列表异常!", e);
        } finally {
            lock.readLock().unlock();
        }
        return new ArrayList<>();
    }

    /**
     * 将订单列表写入内部存储
     *
     * @param context        当前应用的上下文对象
     * @param purchaseOrders 订单列表
     */
    public static void savePurchaseOrders(final Context context, final List<IAPPurchaseOrder> purchaseOrders) {
        lock.writeLock().lock();
        try {
            String jsonString = getGson().toJson(purchaseOrders);
            // MODE_PRIVATE opens the app-private file and replaces its previous contents, so the
            // file always holds the full list passed in.
            try (FileOutputStream outputStream = context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE)) {
                outputStream.write(jsonString.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                // An IOException is only logged; the caller is not told that the save failed.
                Log.e("LZzz!PAY", "[支付]写入订单列表到内部存储失败", e);
            }
        } finally {
            lock.writeLock().unlock();
        }
        // Runs after the lock is released, and also after a failed write.
        Log.d("LZzz!PAY", "[支付]写入订单列表到内部存储完成..." + purchaseOrders.size());
    }
}
