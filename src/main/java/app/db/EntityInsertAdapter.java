package app.db;

import androidx.room.RoomDatabase;

import sqlite.SqlStatement;

/**
 * Subclasses only supply bind. insert acquires the shared statement, binds it and runs it.
 */
public abstract class EntityInsertAdapter extends SharedStatement {
    public EntityInsertAdapter(RoomDatabase database) {
        super(database);
    }

    // 摘要: 
    //     Binds the entity values to the statement.
    //
    // 参数: 
    //   statement:
    //     The SQLite statement wrapper.
    //
    //   entity:
    //     The entity value.
    protected abstract void bind(SqlStatement statement, Object entity);

    public final void insert(Object entity) {
        SqlStatement statement = this.acquire();
        try {
            bind(statement, entity);
            statement.executeInsert();
        }
        finally {
            // The statement is released even when bind or executeInsert throws.
            this.release(statement);
        }
    }
}
