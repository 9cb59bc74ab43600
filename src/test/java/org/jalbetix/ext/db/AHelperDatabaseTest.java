/*
 * Tests a database helper run on the Robolectric application context: a helper subclass whose
 * PojoCollection annotation lists a Note table, and DAOs that the helper builds and caches. The
 * first test keeps one DAO instance through clear, onUpgrade and close. The counts it checks
 * therefore show the table being emptied or remade under that same instance. The second test asks
 * for a DAO class the helper cannot build and expects an immediate failure.
 */
package org.jalbetix.ext.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AHelperDatabaseTest {

	@DatabaseTable(tableName = "notes")
	public static class Note {
		@DatabaseField(generatedId = true)
		int id;
		@DatabaseField
		String text;
	}

	public static class NoteDao extends BaseDaoImpl<Note, Integer> {
		public NoteDao(ConnectionSource source) throws SQLException {
			super(source, Note.class);
		}
	}

	/**
	 * Its only constructor also takes the entity class, so it has no constructor with a lone
	 * ConnectionSource; the second test expects the helper to fail on that with a
	 * NoSuchMethodException cause.
	 */
	public static class NoteDaoWithoutSource extends BaseDaoImpl<Note, Integer> {
		public NoteDaoWithoutSource(ConnectionSource source, Class<Note> type) throws SQLException {
			super(source, type);
		}
	}

	@PojoCollection(classes = { Note.class, String.class })
	public static class Helper extends AHelperDatabase {
		public Helper(Context context) {
			super(context);
		}
	}

	@Test
	public void makesTheListedTablesCachesDaosClearsAndRemakesOnUpgrade() throws Exception {
		Helper helper = new Helper(RuntimeEnvironment.getApplication());
		assertEquals("conference.db", helper.getDatabaseName());
		NoteDao dao = helper.getFor(NoteDao.class);
		dao.create(new Note());
		dao.create(new Note());
		assertEquals(2, dao.countOf());
		// A second request for the same DAO class must return the cached instance, not a new one.
		assertSame(dao, helper.getFor(NoteDao.class));

		helper.clear(Note.class);
		assertEquals(0, dao.countOf());

		dao.create(new Note());
		// Upgrading from version 1 to 2 is expected to remove the row created just before, yet the
		// cached DAO can still insert into the table afterwards.
		helper.onUpgrade(helper.getWritableDatabase(), helper.getConnectionSource(), 1, 2);
		assertEquals(0, dao.countOf());
		dao.create(new Note());
		assertEquals(1, dao.countOf());

		helper.close();
		// After close the cache is expected to be empty, so the next request builds a fresh DAO.
		assertNotSame(dao, helper.getFor(NoteDao.class));
	}

	@Test
	public void aDaoThatCannotBeMadeFailsAtOnce() {
		Helper helper = new Helper(RuntimeEnvironment.getApplication());
		RuntimeException e = assertThrows(RuntimeException.class, () -> helper.getFor(NoteDaoWithoutSource.class));
		assertTrue(e.getCause() instanceof NoSuchMethodException);
	}
}
