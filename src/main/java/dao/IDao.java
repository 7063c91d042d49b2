/*
 * Persistence contract for storing a line, given as pieces or one string.
 */
package dao;

import java.util.ArrayList;

public interface IDao {
	boolean insertLine(ArrayList<String> texts);

	boolean insertLine2(String text);
}
