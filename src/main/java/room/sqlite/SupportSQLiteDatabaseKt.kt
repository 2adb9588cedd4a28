/*
 * Two SupportSQLiteDatabase extension stubs that never touch the database.
 */
package room.sqlite

import androidx.sqlite.db.SupportSQLiteDatabase

//不支持，始终返回false
fun SupportSQLiteDatabase.isWriteAheadLoggingEnabled(): Boolean {
    return false
}

//不支持，始终抛出UnsupportedOperationException
fun SupportSQLiteDatabase.execSQL(sql: String, bindArgs: Array<out Any>?) {
    throw UnsupportedOperationException()
}
