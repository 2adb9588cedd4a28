/*
 * Offers a static hook that takes a Room AutoMigrationSpec and a database; both the constructor
 * and the hook have empty bodies.
 */
package db.migration;

import androidx.room.migration.AutoMigrationSpec;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class MigrationHelper {

    public MigrationHelper() {
    }

    public static void runAutoMigration(final AutoMigrationSpec spec, final SupportSQLiteDatabase database) {
    }
}
