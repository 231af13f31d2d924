package org.litepal.crud;

import android.content.ContentValues;

import org.litepal.LitePal;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for LitePal's LitePalSupport (org.litepal.guolindev:core, not served): save, updateAll
 * and delete of one entity over the SQLite tables of the org.litepal.LitePal stand-in. As in
 * LitePal, updateAll writes only the fields whose value differs from Java's default.
 */
public class LitePalSupport {

    private long baseObjId;
    private final Set<String> toDefault = new HashSet<>();

    public void assignBaseObjId(long id) {
        this.baseObjId = id;
    }

    private boolean isSaved() {
        return baseObjId > 0;
    }

    /** Inserts a new row, or rewrites every column of the row this object was saved or found as. */
    public boolean save() {
        ContentValues values = LitePal.values(this, false);
        if (isSaved()) {
            return LitePal.db(getClass()).update(LitePal.table(getClass()), values, "id = ?",
                    new String[]{String.valueOf(baseObjId)}) > 0;
        }
        long id = LitePal.db(getClass()).insert(LitePal.table(getClass()), null, values);
        if (id > 0) baseObjId = id;
        return id > 0;
    }

    /** Makes updateAll write this field although it holds Java's default value. */
    public void setToDefault(String fieldName) {
        toDefault.add(fieldName);
    }

    /** Updates the rows matching conditions (none: every row) with the non-default fields. */
    public int updateAll(String... conditions) {
        ContentValues values = LitePal.values(this, true);
        ContentValues all = LitePal.values(this, false);
        for (String field : toDefault) {
            if (all.containsKey(field)) values.put(field, String.valueOf(all.get(field)));
        }
        if (values.size() == 0) return 0;
        String where = conditions == null || conditions.length == 0 ? null : conditions[0];
        String[] args = where == null ? null : LitePal.args(conditions);
        return LitePal.db(getClass()).update(LitePal.table(getClass()), values, where, args);
    }

    /** Deletes the row this object was saved or found as; 0 when it was never saved. */
    public int delete() {
        if (!isSaved()) return 0;
        int n = LitePal.db(getClass()).delete(LitePal.table(getClass()), "id = ?", new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return n;
    }
}
