/*
 * Holds a SQL string and its positional arguments, recycling instances through a static pool keyed
 * by argument capacity. obtain reuses the smallest pooled instance that fits, or creates one. The
 * bind methods record each argument's type and value, and bindTo replays them onto a SqlProgram.
 * release returns the instance to the pool and trims the pool when it grows large.
 */
package app.db;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import sqlite.BindableQuery;
import sqlite.SqlProgram;

public class SqliteQuery implements BindableQuery, SqlProgram {
    /**
     * Maps each capacity to one instance, so putting a second instance with the same capacity
     * replaces the first. Access happens inside blocks synchronized on this map.
     */
    static final TreeMap queryPool = new TreeMap();
    final byte[][] blobValues;
    final int capacity;
    final double[] doubleValues;
    final long[] longValues;
    int argCount;
    /**
     * Type codes per 1-based index: 1 null, 2 long, 3 double, 4 string, 5 blob.
     */
    private final int[] bindingTypes;

    private volatile String sql;
    final String[] stringValues;

    private SqliteQuery(int maxArgCount) {
        super();
        this.capacity = maxArgCount;
        // Each array gets one extra slot because parameter indexes start at 1, which leaves index
        // 0 unused.
        this.bindingTypes = new int[maxArgCount + 1];
        this.longValues = new long[maxArgCount + 1];
        this.doubleValues = new double[maxArgCount + 1];
        this.stringValues = new String[maxArgCount + 1];
        this.blobValues = new byte[maxArgCount + 1][];
    }

    public static SqliteQuery obtain(String query, int argCount) {
        TreeMap pool = SqliteQuery.queryPool;
        synchronized(pool) {
            // ceilingEntry returns the smallest capacity of at least argCount. With pooled
            // capacities 2 and 8, a request for 3 takes the capacity-8 instance and uses only its
            // first 3 slots.
            Map.Entry entry = pool.ceilingEntry(argCount);
            if(entry != null) {
                pool.remove(entry.getKey());
                SqliteQuery recycled = (SqliteQuery) entry.getValue();
                recycled.init(query, argCount);
                return recycled;
            }
        }

        SqliteQuery created = new SqliteQuery(argCount);
        created.init(query, argCount);
        return created;
    }

    private static void trimPool() {
        TreeMap pool = SqliteQuery.queryPool;
        // Above 15 entries, the loop removes the largest capacities until 10 remain; with 16
        // entries, toRemove is 6.
        if(pool.size() > 15) {
            int toRemove = pool.size() - 10;
            Iterator iterator = pool.descendingKeySet().iterator();
            while(true) {
                int remaining = toRemove - 1;
                if(toRemove <= 0) {
                    break;
                }

                iterator.next();
                iterator.remove();
                toRemove = remaining;
            }
        }
    }

    @Override
    public void bindNull(int paramIndex) {
        this.bindingTypes[paramIndex] = 1;
    }

    @Override
    public String getSql() {
        return this.sql;
    }

    @Override
    public void bindTo(SqlProgram program) {
        int index;
        // Only the first argCount slots are sent, even when a recycled instance has a larger
        // capacity. A type code with no case, such as the initial 0, binds nothing.
        for(index = 1; index <= this.argCount; ++index) {
            int type = this.bindingTypes[index];
            if(type != 1) {
                switch(type) {
                    case 2: {
                        program.bindLong(index, this.longValues[index]);
                        break;
                    }
                    case 3: {
                        program.bindDouble(index, this.doubleValues[index]);
                        break;
                    }
                    case 4: {
                        program.bindString(index, this.stringValues[index]);
                        break;
                    }
                    case 5: {
                        program.bindBlob(index, this.blobValues[index]);
                        break;
                    }
                }
            }
            else {
                program.bindNull(index);
            }
        }
    }

    @Override
    public void close() {
    }

    @Override
    public void bindString(int paramIndex, String value) {
        this.bindingTypes[paramIndex] = 4;
        this.stringValues[paramIndex] = value;
    }

    void init(String query, int argCount) {
        this.sql = query;
        this.argCount = argCount;
    }

    @Override
    public void bindDouble(int paramIndex, double value) {
        this.bindingTypes[paramIndex] = 3;
        this.doubleValues[paramIndex] = value;
    }

    public void release() {
        TreeMap pool = SqliteQuery.queryPool;
        synchronized(pool) {
            pool.put(this.capacity, this);
            SqliteQuery.trimPool();
        }
    }

    @Override
    public void bindLong(int paramIndex, long value) {
        this.bindingTypes[paramIndex] = 2;
        this.longValues[paramIndex] = value;
    }

    @Override
    public void bindBlob(int paramIndex, byte[] value) {
        this.bindingTypes[paramIndex] = 5;
        this.blobValues[paramIndex] = value;
    }
}
