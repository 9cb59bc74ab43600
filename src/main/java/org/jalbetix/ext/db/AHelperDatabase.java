/*
 * Base SQLite open helper whose schema comes from a PojoCollection annotation on the concrete
 * subclass. On create it makes a table for each listed class that carries DatabaseTable, and on
 * upgrade it drops those same tables and creates them again, so stored rows do not survive a
 * version change. Database name and version are read from App properties when the helper is built.
 * DAOs are built by reflection on first request and cached per DAO class until close empties the
 * cache.
 */
package org.jalbetix.ext.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;
import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.table.TableUtils;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.jalbetix.ext.App;
import org.jalbetix.ext.util.Cast;

public abstract class AHelperDatabase extends OrmLiteSqliteOpenHelper {
    private String TAG = "HELPERDATABASE";

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connSource) {
        Log.d(TAG, "Create database " + getClass().getDeclaredAnnotations().length + " " + getClass().getAnnotations().length);
        try {
            // Without the annotation on the subclass no tables are created and the method does
            // nothing.
            if (getClass().isAnnotationPresent(PojoCollection.class)) {
                Log.d(TAG, "iterate collection and create table");
                for (final Class<?> clazz : getClass().getAnnotation(PojoCollection.class).classes()) {
                    Log.d(TAG, clazz.getName());
                    // Listed classes lacking DatabaseTable are skipped, both here and when
                    // dropping.
                    if (clazz.isAnnotationPresent(DatabaseTable.class)) {
                        Log.d(TAG, "create table ");
                        TableUtils.createTable(connectionSource, clazz);
                    }
                }
            }
        } catch (final SQLException e) {
            // onCreate cannot throw checked exceptions, so the failure is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, final int oldVer, final int newVer) {
        try {
            if (getClass().isAnnotationPresent(PojoCollection.class)) {
                for (final Class<?> clazz : getClass().getAnnotation(PojoCollection.class).classes()) {
                    if (clazz.isAnnotationPresent(DatabaseTable.class)) {
                        // The true flag makes the drop ignore errors, so a table that does not
                        // exist yet does not abort the upgrade.
                        TableUtils.dropTable(connectionSource, clazz, true);
                    }
                }
            }
            // Rebuilds every dropped table empty, whatever oldVer and newVer are.
            onCreate(db, connectionSource);
        } catch (final SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public AHelperDatabase(final Context context) {
        // SQLiteOpenHelper compares this version with the stored one and calls onUpgrade when it
        // is higher.
        super(context, App.getProp(App.DATABASE_NAME), null,  Cast.toInt(App.getProp(App.DATABASE_VERSION)));
    }

    /**
     * Keyed by DAO class, holding one instance per class for this helper.
     */
    protected Map<Class<?>, BaseDaoImpl> map = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends BaseDaoImpl> T getFor(final Class<T> clazz) {
        if (!map.containsKey(clazz)) {
            try {
                map.put(clazz, clazz.getDeclaredConstructor(ConnectionSource.class).newInstance(getConnectionSource()));
            } catch (InstantiationException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (IllegalArgumentException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            } catch (NoSuchMethodException e) {
                throw new RuntimeException(e);
            }
        }
        // The cast holds because each value was built from its own key class.
        return (T) map.get(clazz);
    }

    /**
     * Helper clears all rows of the table for the given class.
     */
    public <T> void clear(final Class<T> classType) {
        try {
            TableUtils.clearTable(connectionSource, classType);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Replaces the connection source; when it has no special connection, one wrapping db is saved
     * so later work on this source runs against that database.
     */
    protected void recreateSource(final SQLiteDatabase db) {
        connectionSource = new AndroidConnectionSource(this);
        DatabaseConnection conn = connectionSource.getSpecialConnection();
        if (conn == null) {
            conn = new AndroidDatabaseConnection(db, true, cancelQueriesEnabled);
            try {
                connectionSource.saveSpecialConnection(conn);
            } catch (SQLException e) {
                throw new IllegalStateException("Could not save special connection", e);
            }
        }
    }

    @Override
    public void close() {
        super.close();
        // Cached DAOs are dropped after closing, so a later getFor builds new ones.
        map.clear();
    }

    public void open(SQLiteDatabase db, String dbName) {
        boolean clearSpecial = false;
        // Works only on a closed db; assigning the reopened database changes the local parameter,
        // not the caller's reference.
        if (!db.isOpen()) {
            db = SQLiteDatabase.openDatabase(dbName, null, SQLiteDatabase.OPEN_READWRITE);
            ConnectionSource cs = getConnectionSource();
            DatabaseConnection conn = cs.getSpecialConnection();
            if (conn == null) {
                conn = new AndroidDatabaseConnection(db, true, cancelQueriesEnabled);
                try {
                    cs.saveSpecialConnection(conn);
                    clearSpecial = true;
                } catch (SQLException e) {
                    throw new IllegalStateException("Could not save special connection", e);
                }
            }
            // A connection saved here is cleared again before returning.
            if (clearSpecial) {
                cs.clearSpecialConnection(conn);
            }
        }
    }
}
