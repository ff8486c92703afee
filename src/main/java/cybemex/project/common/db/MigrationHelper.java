/*
 * Uses one shared instance that works in three passes over the DAO classes. It renames each
 * existing table to a temp name, creates all tables again, then copies the shared columns back
 * from each temp table and drops the temp table. The order matters: creating after renaming builds
 * each table empty in its current form, and copying needs both tables to exist. A DAO whose table
 * did not exist is simply created.
 */
package cybemex.project.common.db;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Upgrades the tables of the given DAOs without losing their rows: each existing table is moved
 * aside, created again in its current form, and the columns that both forms share are copied back.
 * Columns that are new get their defaults; columns that are gone are dropped.
 */
public class MigrationHelper {

    private static final String TEMP_SUFFIX = "_MIGRATION_TEMP";
    private static final MigrationHelper INSTANCE = new MigrationHelper();

    public static MigrationHelper getInstance() {
        return INSTANCE;
    }

    @SafeVarargs
    public final void migrate(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<DaoConfig> moved = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            DaoConfig config = new DaoConfig(db, daoClass);
            if (tableExists(db, config.tablename)) {
                // Drops any temp table left by an earlier interrupted run so that the rename
                // cannot collide with it.
                db.execSQL("DROP TABLE IF EXISTS \"" + config.tablename + TEMP_SUFFIX + "\"");
                db.execSQL("ALTER TABLE \"" + config.tablename + "\" RENAME TO \"" + config.tablename + TEMP_SUFFIX + "\"");
                moved.add(config);
            }
        }
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            try {
                // createTable is a static DAO method found by reflection. true is its ifNotExists
                // flag, so the call passes when the table is already there.
                daoClass.getMethod("createTable", Database.class, boolean.class).invoke(null, db, true);
            } catch (Exception e) {
                // Any failure stops the migration, and tables renamed in the first pass stay under
                // their temp names.
                throw new IllegalStateException("cannot create the table of " + daoClass.getName(), e);
            }
        }
        for (DaoConfig config : moved) {
            String temp = config.tablename + TEMP_SUFFIX;
            List<String> oldColumns = columns(db, temp);
            StringBuilder shared = new StringBuilder();
            // Copies only columns that are in the current DAO config and also in the old table.
            // For example, old columns A, B, C and new A, B, D give "A","B".
            for (String column : config.allColumns) {
                if (oldColumns.contains(column)) {
                    if (shared.length() > 0) {
                        shared.append(',');
                    }
                    shared.append('"').append(column).append('"');
                }
            }
            // When no column is shared, nothing is copied and the old rows are dropped along with
            // the temp table.
            if (shared.length() > 0) {
                db.execSQL("INSERT INTO \"" + config.tablename + "\" (" + shared + ") SELECT " + shared + " FROM \"" + temp + "\"");
            }
            db.execSQL("DROP TABLE \"" + temp + "\"");
        }
    }

    private static boolean tableExists(Database db, String table) {
        try (Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table})) {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        }
    }

    private static List<String> columns(Database db, String table) {
        List<String> names = new ArrayList<>();
        // LIMIT 0 returns no rows, but the cursor still reports the table's column names.
        try (Cursor cursor = db.rawQuery("SELECT * FROM \"" + table + "\" LIMIT 0", null)) {
            for (String name : cursor.getColumnNames()) {
                names.add(name);
            }
        }
        return names;
    }
}
