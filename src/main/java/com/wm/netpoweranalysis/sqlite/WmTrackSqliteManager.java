package com.wm.netpoweranalysis.sqlite;

import P1.AppCore;

import android.content.Context;

import java.util.List;

/**
 * @ClassName: WmTrackSqliteManager
 */
public class WmTrackSqliteManager {

    private final WmTrackDataHelper dbHelper;

    /**
     * This singleton is the normal entry point. The public constructor builds a second manager
     * that shares the same helper instance.
     */
    private static WmTrackSqliteManager instance;

    /**
     * 默认按是否正在发送和重试次数查询
     *
     * @param id
     * @param start
     * @param length
     * @param where     0：是否正在发送  1：发送次数
     * @return
     */
    public List<TrackData> find(int id, int start, int length, String[] where) {
        // This short form always takes the combined sending-and-retry-count path, so where must
        // hold two values.
        return find(id, start, length, where, true,true);
    }

    /**
     * 查询
     *
     * @param id             -1 为全量查询
     * @param start          分页开始index
     * @param length         每页数量
     * @param where          0：是否正在发送  1：发送次数
     * @param isSending      按是否正在发送查询
     * @param retryCountLimit 按重试次数查询
     * @return
     */
    public List<TrackData> find(int id, int start, int length, String[] where ,boolean isSending, boolean retryCountLimit) {
        // The flags choose the filter, and the where array must match it: two values, one, one, or
        // none.
        if (isSending && retryCountLimit) {
            return dbHelper.findByIsSendingWithRetryCount(id, start, length, where);
        } else if (isSending) {
            return dbHelper.findByIsSending(id, start, length, where);
        } else if (retryCountLimit) {
            return dbHelper.findByRetryCount(id, start, length, where);
        } else {
            return dbHelper.findAll(id, start, length);
        }
    }

    public void onDestroyed() {
        dbHelper.onDestroyed();
    }

    public boolean insert(String trackData) {
        return dbHelper.insert(trackData);
    }

    public int delete(int id) {
        return dbHelper.delete(id);
    }


    public void update(int id, String trackData, int retryCount, String isSending) {
        dbHelper.update(id, trackData, retryCount, isSending);
    }


    public WmTrackSqliteManager(Context ctx) {
        // Order matters here. createDataBase makes sure the file exists before openDataBase opens
        // it read-write; without it openDatabase throws on first launch.
        this.dbHelper = WmTrackDataHelper.getInstance(ctx);
        this.dbHelper.createDataBase();
        this.dbHelper.openDataBase();
    }

    public static WmTrackSqliteManager getInstance() {
        // Unlike the helper's field, instance is not volatile.
        if (instance == null) {
            synchronized (WmTrackSqliteManager.class) {
                if (instance == null) {
                    instance = new WmTrackSqliteManager(AppCore.getInstance().getContext());
                }
            }
        }
        return instance;
    }

}
