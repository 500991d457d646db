package com.zenlabex.imap.net.data.element;

import com.zenlabex.imap.exception.DataException;

import java.util.Vector;

/**
 * Data element holding the PMm.
 */
public class PMmElement extends DataElement {

	public PMmElement() {
		// NO OP
	}

	/**
	 * Sets the PMm.
	 *
	 * @param pmm
	 *            PMm.
	 * @throws DataException
	 */
	public void setPMm(byte[] pmm) throws DataException {
		Vector paramList = new Vector();
		paramList.addElement(pmm);

		setData(NAME_PMM, paramList);
	}

}
