package com.zenlabex.imap.net.data.element;

import com.zenlabex.imap.exception.DataException;

import java.util.Vector;

/**
 * Data element holding the read data (RD).
 */
public class RdElement extends DataElement {

	public RdElement() {
		// NO OP
	}

	/**
	 * Sets the read data.
	 *
	 * @param readData
	 *            read data.
	 * @throws DataException
	 */
	public void setReadData(byte[] readData) throws DataException {
		Vector paramList = new Vector();
		paramList.addElement(readData);

		setData(NAME_RD, paramList);
	}
}
