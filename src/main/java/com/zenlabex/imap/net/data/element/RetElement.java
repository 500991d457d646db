/*
 * Builds one numbered result entry for ReturnApData: setNumber names it ret plus the number, and
 * addResultParam appends parameters to both retParam and the value list that is written out.
 */
package com.zenlabex.imap.net.data.element;

import com.zenlabex.imap.exception.DataException;

import java.util.Vector;

/**
 * Data element holding one result ("ret" + number).
 */
public class RetElement extends DataElement {
	private int retNumber = 0;
	private Vector retParam = new Vector();

	public RetElement() {
	}

	/**
	 * @param num
	 * @throws DataException
	 */
	public void setNumber(int num) throws DataException {
		this.retNumber = num;
		// Example: 2 gives the name ret2.
		setName(NAME_RET + Integer.toString(num));
	}

	public void addResultParam(Vector paramList)
	{
		// Each parameter goes through setValue, which splits it at 0x00, so one parameter
		// containing 0x00 becomes several value entries, though the written bytes are the same.
		for (int i = 0; i < paramList.size(); i++) {
			byte[] param = (byte[]) paramList.elementAt(i);

			retParam.addElement(param);
			setValue(param);
		}
	}
}
