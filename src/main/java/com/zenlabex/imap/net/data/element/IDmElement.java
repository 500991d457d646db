package com.zenlabex.imap.net.data.element;

import com.zenlabex.imap.exception.DataException;

import java.util.Vector;

/**
 * Data element holding the IDm.
 */
public class IDmElement extends DataElement {

	public IDmElement() {
		// NO OP
	}

	/**
	 * Sets the IDm.
	 *
	 * @param idm
	 *            IDm.
	 * @throws DataException
	 */
	public void setIDm(byte[] idm) throws DataException {
		Vector paramList = new Vector();
		paramList.addElement(idm);

		setData(NAME_IDM, paramList);
	}

}
