/*
 * Database test of Dao.insertLine2 that checks which comma-separated fields become columns k1 to
 * k7.
 */
package dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

import util.DBUtils;

public class DaoTest {
	@Test
	public void insertLine2StoresPairsOneToSeven() throws Exception {
		try (Connection conn = DBUtils.getConnection(); Statement st = conn.createStatement()) {
			// Emptying the table first lets the single-row check below ignore earlier runs.
			st.execute("DELETE FROM endline_yuquan");
			assertTrue(new Dao().insertLine2("id,9,a,11,b,12,c,13,d,14,e,15,f,16,g,17"));
			assertFalse(new Dao().insertLine2(""));
			ResultSet rs = st.executeQuery("SELECT concat_ws(',',k1,k2,k3,k4,k5,k6,k7,time IS NOT NULL) FROM endline_yuquan");
			assertTrue(rs.next());
			// Fields at positions 3, 5 and so on up to 15 (11 through 17) fill k1 to k7, and the
			// final 1 shows time was set.
			assertEquals("11,12,13,14,15,16,17,1", rs.getString(1));
			assertFalse(rs.next());
		}
	}
}
