/*
 * Stand-in for the maker's database framework (com.hyena.framework), which no registry serves:
 * one table of the app's SQLite database.
 */
package com.hyena.framework.database;

import android.database.sqlite.SQLiteDatabase;

public abstract class BaseTable {

    protected SQLiteDatabase db;

    /** CREATE TABLE IF NOT EXISTS ... */
    public abstract String getCreateSql();
}
