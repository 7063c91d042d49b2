/*
 * End-to-end tests that run Server on a free port, send GP messages over TCP in chunks, then check
 * the reply and the rows of each endline_<station> table through JDBC.
 */
package gprs;

import static org.junit.Assert.assertEquals;

import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import util.DBUtils;

public class ServerTest {
	static int port;

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 makes the OS pick a free port, which is released at once so Server can bind it.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		Thread t = new Thread(() -> {
			try {
				Server.main(new String[] { String.valueOf(port) });
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		// A daemon thread keeps the endless accept loop from holding the JVM open.
		t.setDaemon(true);
		t.start();
		Thread.sleep(1000);
	}

	/**
	 * 逐段发送后关闭输出，返回服务端关闭连接前的应答，连接未关闭时为null
	 */
	static String send(String... chunks) throws Exception {
		try (Socket s = new Socket("localhost", port)) {
			// Disabling Nagle and pausing 300 ms makes each chunk likely to arrive as a separate
			// write.
			s.setTcpNoDelay(true);
			s.setSoTimeout(2000);
			for (String c : chunks) {
				s.getOutputStream().write(c.getBytes());
				Thread.sleep(300);
			}
			// Half-closing output marks the end of input while the reply can still be read.
			s.shutdownOutput();
			// readAllBytes returns only once the server closes the socket, and 2 s of silence
			// becomes null.
			return new String(s.getInputStream().readAllBytes());
		} catch (SocketTimeoutException e) {
			return null;
		}
	}

	static void drop(String station) throws Exception {
		try (Connection conn = DBUtils.getConnection(); Statement st = conn.createStatement()) {
			st.execute("DROP TABLE IF EXISTS endline_" + station);
		}
	}

	/**
	 * 车站表的全部行，表不存在时为空
	 */
	static List<String> rows(String station) throws Exception {
		List<String> rows = new ArrayList<>();
		try (Connection conn = DBUtils.getConnection(); Statement st = conn.createStatement()) {
			if (st.executeQuery("SHOW TABLES LIKE 'endline_" + station + "'").next()) {
				// concat_ws skips NULL columns, so unset k fields vanish from the row string.
				ResultSet rs = st.executeQuery("SELECT concat_ws(',',track,phone,k1,k2,k3,k4,k5,k6,k7,k8,time IS NOT NULL) FROM endline_" + station);
				while (rs.next()) {
					rows.add(rs.getString(1));
				}
			}
		}
		return rows;
	}

	@Test
	public void storesChunkedMessageInNewTable() throws Exception {
		drop("YQ01");
		// A 38-character header is followed by pieces holding numbered values, and the six values
		// end up in k1 to k6.
		assertEquals("JINTOUXIANOK", send("GP100000020261217YQ0100038613800138000",
				"GP2000000001,123,02,456,03,789,04,321,", "GP3000000005,654,06,987#"));
		assertEquals(Arrays.asList("0003,8613800138000,123,456,789,321,654,987,1"), rows("YQ01"));
	}

	@Test
	public void stores41CharMessageAgainInExistingTable() throws Exception {
		drop("YQ02");
		assertEquals("JINTOUXIANOK", send("GP100000000020261217YQ0200058613900139000"));
		// Resending into the existing table must add a second identical row.
		assertEquals("JINTOUXIANOK", send("GP100000000020261217YQ0200058613900139000"));
		assertEquals(Arrays.asList("0005,8613900139000,1", "0005,8613900139000,1"), rows("YQ02"));
	}

	@Test
	public void refusesBadChunkUnfinishedMessageAndBadStation() throws Exception {
		drop("YQ03");
		// 37个字符的段
		assertEquals("", send("GP10000020261217YQ0300038613800138000", "GP3000000005,654#"));
		// 没有结束符#就结束
		assertEquals("", send("GP100000020261217YQ0300038613800138000"));
		// Neither refused message may leave rows, and rows is empty whether or not the table
		// exists.
		assertEquals(Arrays.asList(), rows("YQ03"));
		// A station code containing a hyphen must get an empty reply.
		assertEquals("", send("GP100000000020261217YQ-300058613900139000"));
	}
}
