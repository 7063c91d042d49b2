/*
 * Reads one key from a classpath properties file, reloading the file on every call.
 */
package util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesUtils {
	/**
	 * 从classpath上的属性文件中取出key对应的值
	 * @param key
	 * @param fileName
	 * @return 值，没有时为null
	 */
	public static String getValue(String key, String fileName) {
		Properties p = new Properties();
		try (InputStream is = PropertiesUtils.class.getClassLoader().getResourceAsStream(fileName)) {
			p.load(is);
		} catch (IOException e) {
			// After an IOException p stays empty, so null is returned.
			e.printStackTrace();
		}
		return p.getProperty(key);
	}
}
