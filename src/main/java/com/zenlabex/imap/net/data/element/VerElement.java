package com.zenlabex.imap.net.data.element;

import com.zenlabex.imap.exception.DataException;

import java.util.Vector;

/**
 * Data element holding the version.
 */
public class VerElement extends DataElement {

	public VerElement() {
		// NO OP
	}

	/**
	 * Sets the version.
	 *
	 * @param version
	 *            version.
	 * @throws DataException
	 */
	public void setVersion(String version) throws DataException  {
		Vector paramList = new Vector();
		paramList.addElement(version.getBytes());

		setData(NAME_VER, paramList);
	}

}
