package com.zenlabex.imap.net.data.element;

import com.zenlabex.imap.exception.DataException;

import java.util.Vector;

/**
 * Data element holding the number of results.
 */
public class RetNumElement extends DataElement {

	public RetNumElement() {
	}

	/**
	 * @param num
	 * @throws DataException
	 */
	public void setRetNum(int num) throws DataException  {
		Vector paramList = new Vector();
		paramList.addElement(Integer.toString(num).getBytes());

		setData(NAME_RET_NUM, paramList);
	}
}
