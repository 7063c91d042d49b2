/*
 * Business layer that hands incoming message pieces straight to a Dao it owns.
 */
package biz;

import java.util.ArrayList;

import dao.Dao;
import dao.IDao;

public class Biz implements IBiz {
	IDao dao = new Dao();

	/**
	 * 把收到的各段交给Dao存入车站表
	 */
	@Override
	public boolean insert(ArrayList<String> list) {
		return dao.insertLine(list);
	}
}
