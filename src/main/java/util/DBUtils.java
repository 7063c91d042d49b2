/*
 * JDBC helpers that open connections using settings from db.properties on the classpath, and close
 * result set, statement and connection in reverse order of creation.
 */
package util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DBUtils {
	private static final String FILE = "db.properties";

	/**
	 * 按db.properties中的url,user,password取得连接
	 */
	public static Connection getConnection() {
		try {
			// Each getValue call reloads the file, and any SQLException is rethrown unchecked.
			return DriverManager.getConnection(PropertiesUtils.getValue("url", FILE),
					PropertiesUtils.getValue("user", FILE), PropertiesUtils.getValue("password", FILE));
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 关闭资源，参数可为null
	 */
	public static void closeAll(Connection conn, PreparedStatement ps, ResultSet rs) {
		try {
			if (rs != null) {
				rs.close();
			}
			if (ps != null) {
				ps.close();
			}
			if (conn != null) {
				conn.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
