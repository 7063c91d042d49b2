package gprs;

import biz.Biz;
import biz.IBiz;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Date;

public class receiveThread extends Thread {
	Socket client;
	OutputStream os;
	public receiveThread(Socket socket) {
		this.client = socket;
	}
	IBiz biz = new Biz();
	int c =0;
	@Override
	public void run() {
		try {
			InputStream is = client.getInputStream();
			os = client.getOutputStream();
			byte[] b = new byte[1024];
			int len = -1;
			System.out.println("start reading...");
			ArrayList<String> list = new ArrayList<>();
			while((len=is.read(b)) != -1) {
				String s = new String(b,0,len);
				System.out.println(s);
				// A 41-character chunk counts as one whole message and ends reading without a
				// length check.
				if (s.length() == 41) {
					list.add(s);
					break;
				} else if (s.contains("#")) {//遇到结束符#停止接收
					// Drops the last character, taken to be the #. This chunk is not
					// length-checked.
					s = s.substring(0,s.length()-1);
					list.add(s);
					break;
				}
				// A non-digit at index 2 throws and aborts the whole receive.
				c = Integer.parseInt(s.substring(2, 3));
				checkText(s);
				list.add(s);
			}
			// One bad chunk stops the insert, but reading still goes on to the end marker; a stream
			// that ends before the end marker (len is -1) stores nothing.
			if (flag && len != -1) {
				System.out.println("insert");
				insert(list);
				return;
			}
			System.out.println("error");
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			try {
				client.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	boolean flag = true;
	
	
	/**
	 * 校验是否正常
	 * @param s
	 */
	private void checkText(String s) {
		System.out.println("length:" + s.length());
		if (s.length() != 38) {
			flag = false;
			System.out.println("error");
		}
	}

	
	/**
	 * 没问题即插入
	 * @param list
	 * @throws IOException
	 */
	private void insert(ArrayList<String> list) throws IOException {
		if(biz.insert(list)) {
			// The reply is sent only after a successful insert; on failure the client gets
			// nothing.
			os.write("JINTOUXIANOK".getBytes());
			System.out.println("read finish..." + new Date(System.currentTimeMillis()));
		}
	}
	
}
