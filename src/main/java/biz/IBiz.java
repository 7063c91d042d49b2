/*
 * Business-layer contract for storing a list of message pieces.
 */
package biz;

import java.util.ArrayList;

public interface IBiz {
	boolean insert(ArrayList<String> list);
}
