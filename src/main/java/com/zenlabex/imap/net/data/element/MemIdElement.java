package com.zenlabex.imap.net.data.element;

import com.zenlabex.imap.exception.DataException;

import java.util.Vector;

/**
 * Data element holding the MemID.
 */
public class MemIdElement extends DataElement {

	public MemIdElement() {
		// NO OP
	}

	/**
	 * Sets the MemID.
	 *
	 * @param memId
	 *            MemID.
	 * @throws DataException
	 */
	public void setMemId(byte[] memId) throws DataException {
		Vector paramList = new Vector();
		paramList.addElement(memId);

		setData(NAME_MEMID, paramList);
	}

}
