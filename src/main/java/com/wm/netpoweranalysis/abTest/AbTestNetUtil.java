/*
 * Runs each request on a new thread with HttpURLConnection and a 5000 ms connect and read timeout,
 * then hands the outcome back through Callback on the thread of a static Handler. All the public
 * postNet and getNet overloads lead into AbTestNet. For POST, it adds the caller's headers, sets a
 * JSON Content-Type and writes the body as UTF-8. Every request first posts onStart and then one
 * of onSuccess with the response body or onError, so callbacks run after the call has returned.
 */
package com.wm.netpoweranalysis.abTest;

import android.os.Handler;

import com.velrania.pay.base.util.LogUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;

/**
 * AB 测试相关接口的调用工具类，请求头可携带参数
 */
public class AbTestNetUtil {
    private static final String TAG = AbTestNetUtil.class.getSimpleName();
    private static final String POST = "POST";
    private static final String GET = "GET";
    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that first
     * initialises this class; that thread must have a Looper, and all callbacks run there.
     */
    private static final Handler handler = new Handler();

    private static AbTestNetUtil INSTANCE;

    private AbTestNetUtil() {

    }

    public void postNet(final String url,
                        final String data, final Callback callback) {
        AbTestNet(url, 5000, POST, null, data, callback);
    }

    public void postNet(final String url, Map<String, String> header,
                        final String data, final Callback callback) {
        AbTestNet(url, 5000, POST, header, data, callback);
    }

    /** GET with no headers (the installation link, the oceanengine callback, the IP lookup). */
    public void getNet(final String url, final Callback callback) {
        AbTestNet(url, 5000, GET, null, null, callback);
    }

    private void AbTestNet(final String url, final int timeout,
                           final String methodType, final Map<String,String> header, final String data,
                           final Callback callback) {
        // Filled on the worker thread before any result is posted and read afterwards by the
        // posted lambdas; error paths may post it partly filled or empty.
        final StringBuilder builder = new StringBuilder();
        new Thread(() -> {

            // Posted first, so onStart is queued ahead of any result.
            handler.post(() -> {
                if (callback != null) {
                    callback.onStart();
                }
            });

            HttpURLConnection con = null;
            BufferedReader ins = null;
            try {

                URL url1 = new URL(url);

                LogUtil.log(TAG, url);
                con = (HttpURLConnection) url1.openConnection();

                con.setConnectTimeout(timeout);//设置连接超时
                con.setReadTimeout(timeout);//设置读取数据超时

                con.setRequestMethod(methodType);

                // Only POST sends headers and a body; for GET, the header map and data are
                // ignored.
                if (POST.equals(methodType)) {

                    con.setDoOutput(true);//post 必须设置这个参数
                    con.setDoInput(true);
                    con.setUseCaches(false);
                    if (header != null && header.keySet() != null && header.size() > 0) {
                        Set<String> keys = header.keySet();
                        for (String key : keys) {
                            con.addRequestProperty(key, header.get(key));
                        }
                    }
                    // Set after the caller's headers, so it replaces a caller-supplied Content-Type
                    // and the JSON body goes with one.
                    con.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                    BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(con.getOutputStream(), StandardCharsets.UTF_8));
                    // 写入 JSON 格式的请求体
                    LogUtil.log(TAG, data);
                    // A null data makes write throw, and the caller is told through onError.
                    bw.write(data);
                    bw.close();
                }

                // For HTTP error statuses of 400 and above, getInputStream throws, so onError gets
                // the exception message rather than the server body. The else branch below
                // therefore only sees other codes that are not 200.
                InputStream input = con.getInputStream();
                // Decodes with the platform default charset, and readLine drops the line breaks,
                // so a multi-line body arrives joined into one line.
                ins = new BufferedReader(new InputStreamReader(input));

                String line=null;
                while ((line = ins.readLine())!=null){//将服务器返回的数据逐行读取
                    builder.append(line);//通过定义的StringBuilder 和append（） 拼装字符串
                }

                if(con.getResponseCode() == HttpURLConnection.HTTP_OK){
                    handler.post(() -> {
                        LogUtil.log(TAG, "ab测试相关接口返回成功，返回数据："+builder.toString());
                        if (callback!=null)
                            callback.onSuccess(builder.toString());
                    });
                }else{
                    handler.post(() -> {
                        LogUtil.log(TAG, "ab测试相关接口返回失败，返回数据："+builder.toString());
                        if (callback!=null)
                            callback.onError(builder.toString());
                    });

                }
            }catch (Exception e){
                e.printStackTrace();

                handler.post(() -> {
                    LogUtil.log(TAG, "ab测试相关接口返回失败，返回数据："+builder.toString());
                    if (callback!=null)
                        callback.onError(e.getMessage());
                });
            }
            finally {
                //释放资源
                if(ins!=null){
                    // Cleanup runs on the worker thread and may finish before the posted callbacks
                    // run; by then the body has already been copied into builder.
                    try {
                        ins.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if(con!=null){
                    con.disconnect();
                }
            }
        }).start();
    }

    /**
     * Lazily creates the shared instance, checking again under the class lock.
     */
    public static AbTestNetUtil getInstance(){
        if(INSTANCE==null){
            synchronized (AbTestNetUtil.class){
                if(INSTANCE==null){
                    INSTANCE=new AbTestNetUtil();
                }
            }
        }
        return INSTANCE;
    }


    /**
     * Every method is called on the Handler's thread, never on the worker thread.
     */
    public interface Callback {
        void onStart();
        void onSuccess(String data);
        void onError(String message);
    }
}
