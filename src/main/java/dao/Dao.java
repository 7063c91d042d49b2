package dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.StringTokenizer;

import util.DBUtils;
import util.PropertiesUtils;

public class Dao implements IDao {
	/**
	 * Set by analysis1 from the first line and read by analysis2, so analysis1 must run first on
	 * the same instance.
	 */
	int headStart;// 标记数据从何处开始
	
	@Override
	public boolean insertLine(ArrayList<String> texts) {
		Connection conn = DBUtils.getConnection();
		PreparedStatement ps = null;
		StringBuilder sKey = new StringBuilder();
		StringBuilder sValue = new StringBuilder();
		StringBuilder sql = new StringBuilder();
		ArrayList<String> params = new ArrayList<>();
		ResultSet rs = null;
		try {
			// analysis1 must come first: it sets headStart, starts the column list with track,phone and
			// checks station before station is put into the SQL below.
			String station = analysis1(sKey, sValue, params, texts);
			//判断是否存在此表，不存在就新建
			String sExist = "SHOW TABLES LIKE 'endline_" + station + "'";
			// WHERE 1=2 matches no rows, so the new table gets the columns of endline_test but
			// none of its data.
			String sCreate = "CREATE TABLE endline_" + station + " SELECT * FROM endline_test WHERE 1=2";
			ps = conn.prepareStatement(sExist);
			rs = ps.executeQuery();
			if(!rs.next()) {
				ps.close();
				ps = conn.prepareStatement(sCreate);
				ps.execute();
			}
			ps.close();
			analysis2(sKey, sValue, params, texts);
			// Builds insert into endline_X(track,phone,k1,...,time) VALUES(?,?,?,...,?); params
			// fills every marker except the last.
			ps = conn.prepareStatement(sql.append(sKey).append(",time) VALUES").append("(").append(sValue).append(")").toString());
			// 数据值按顺序绑定，最后一个占位为时间
			for (int j = 0; j < params.size(); j++) {
				ps.setString(j + 1, params.get(j));
			}
			// The last marker, added at the end of analysis2, takes the time.
			ps.setTimestamp(params.size() + 1, new Timestamp(System.currentTimeMillis()));
			if( ps.executeUpdate() != 1) {
				return false;
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}finally {
			DBUtils.closeAll(conn, ps, rs);
		}
		return true;
	}
	
	/**
	 * 对key,value进行分析，插入到sKey,sValue
	 * @param sKey
	 * @param sValue
	 * @param params
	 * @param texts
	 * @throws Exception 
	 */
	private void analysis2(StringBuilder sKey, StringBuilder sValue, ArrayList<String> params, ArrayList<String> texts) throws Exception {
		StringTokenizer st = null;
		for (int i = 1; i < texts.size(); i++){//第一条已在analysis1中处理，因此从1开始
			// Later lines skip headStart+1 characters, one more than the header start in the first line.
			String s = texts.get(i).substring(headStart + 1);
			st = new StringTokenizer(s,",");
			//key,intensity
			int len = st.countTokens()/2;
			for (int j = 0; j < len; j++) {
				// Keys become column names through endline.properties.
				String key = PropertiesUtils.getValue(st.nextToken(), "endline.properties");
				sKey.append(",").append(key);
				sValue.append(",?");
				params.add(st.nextToken());
			}
		}
		// 最后添加上时间的占位
		sValue.append(",?");
	}

	/**
	 * 从第一条数据中取出车站代号、track和phone，同时拼接table信息
	 * @param sKey
	 * @param sValue
	 * @param params
	 * @param texts
	 * @return 车站代号
	 * @throws SQLException
	 */
	private String analysis1(StringBuilder sKey, StringBuilder sValue, ArrayList<String> params, ArrayList<String> texts)
			throws SQLException {
		String text = texts.get(0);
		// The last 29 characters are the header. For a 41-character line headStart is 12, station is
		// header chars 8 to 11, track 12 to 15 and phone 16 to 28.
		headStart = text.length()-29;
		String s = text.substring(headStart, text.length());
		String station = s.substring(8, 12);
		// 车站代号用于表名，只允许字母数字下划线
		if (!station.matches("\\w+")) {
			throw new SQLException("invalid station: " + station);
		}
		// 获取到key值
		sKey.append("insert into ").append("endline_").append(station).append("(track,phone");
		sValue.append("?,?");
		params.add(s.substring(12,16));
		params.add(s.substring(16,29));
		return station;
	}
	
	/**
	 * 用于自己专用表
	 */
	@Override
	public boolean insertLine2(String text) {
		Connection conn = DBUtils.getConnection();
		String sql = "insert endline_yuquan values(?,?,?,?,?,?,?,?)";
		PreparedStatement ps = null;
		try {
			ps = conn.prepareStatement(sql);
			StringTokenizer st = new StringTokenizer(text, ",");
			int len = st.countTokens()/2;
			for (int i = 0; i < len; i++) {
				st.nextToken();
				String value = st.nextToken();
				if (i != 0) {//第一个值不写入，其余值从参数1开始依次填入
					// Pair i's value fills marker i, so pairs 1 to 7 cover markers 1 to 7 and
					// marker 8 takes the time.
					ps.setString(i,value);
				}
			}
			ps.setTimestamp(8, new Timestamp(System.currentTimeMillis()));
			if(ps.executeUpdate()==1) {
				return true;
			}else {
				return false;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DBUtils.closeAll(conn, ps, null);
		}
		return false;
	}

}
