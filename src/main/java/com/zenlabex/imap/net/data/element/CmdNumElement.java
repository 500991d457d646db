/*
 * Carries the command count as a single decimal-string parameter named cmdNum and checks a parsed
 * cmdNum value list.
 */
package com.zenlabex.imap.net.data.element;

import com.zenlabex.imap.exception.DataException;

import java.util.Vector;

public class CmdNumElement extends DataElement {
	public CmdNumElement() {
	}

	public int getCmdNum() throws DataException {
		// Reads the first parameter as a decimal number; parseInt throws NumberFormatException on
		// non-digits.
		String num = new String((byte[]) getValue().elementAt(0));
		return Integer.parseInt(num);
	}

	/**
	 * @param num
	 * @throws DataException
	 */
	public void setCmdNum(int num) throws DataException  {
		Vector paramList = new Vector();
		// Example: 12 is stored as the ASCII text 12, one parameter.
		paramList.addElement(Integer.toString(num).getBytes());

		setData(NAME_CMD_NUM, paramList);
	}

	/**
	 * Checks that the list holds exactly one positive number.
	 *
	 * @param paramList
	 * @throws DataException
	 */
	public static void parse(Vector paramList) throws DataException {
		// A list with zero or several parameters is reported as code 2, and a bad number as code
		// 1.
		if (paramList.size() != 1) {
			throw new DataException(2);
		}

		byte[] param = (byte[]) paramList.elementAt(0);
		try {
			int num = Integer.parseInt(new String(param));
			// This DataException is not a NumberFormatException, so it passes the catch below
			// unchanged; zero and negative counts fail here.
			if (num < 1) {
				throw new DataException(1);
			}
		} catch (NumberFormatException e) {
			throw new DataException(1);
		}
	}

}
