/*
 * Accepts TCP connections endlessly, handing each socket to its own receiveThread.
 */
package gprs;

import java.io.IOException;
import java.net.ServerSocket;

public class Server {
	/**
	 * 监听TCP端口（第一个参数，默认8888），每个连接启动一个receiveThread
	 */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8888;
		ServerSocket server = new ServerSocket(port);
		System.out.println("listening on " + port);
		while (true) {
			// accept blocks between clients, and the loop never exits.
			new receiveThread(server.accept()).start();
		}
	}
}
