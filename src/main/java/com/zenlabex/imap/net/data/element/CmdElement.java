/*
 * Represents one numbered command as a DataElement named cmd plus its number, whose value list
 * holds the command name followed by its parameters. isTerminate reports whether the command is
 * WebTo, Quit or ReturnAP.
 */
package com.zenlabex.imap.net.data.element;

import com.zenlabex.imap.exception.DataException;

import java.util.Vector;

public class CmdElement extends DataElement {
	private int cmdNumber = 0;
	private String cmdName = "";
	private Vector cmdParam = new Vector();

	public boolean isTerminate() {
		if (cmdName.equals(CMD_WEB_TO) || cmdName.equals(CMD_QUIT) || cmdName.equals(CMD_RETURN_AP)) {
			return true;
		} else {
			return false;
		}
	}

	public CmdElement() {
	}

	public int getNumber() throws DataException {
		return cmdNumber;
	}

	/**
	 * @param num
	 * @throws DataException
	 */
	public void setNumber(int num) throws DataException  {
		// Also renames the element, so 3 gives cmd3, which is the name getBytes writes.
		this.cmdNumber = num;
		setName(NAME_CMD + Integer.toString(num));
	}

	public String getCommandName() {
		return cmdName;
	}

	/**
	 * @param commandName
	 */
	public void setCommandName(String commandName) {
		// The name becomes the first value parameter, so call this before addCommandParam to keep
		// the name in front; a name containing 0x00 would be split into several parameters.
		this.cmdName = commandName;
		setValue(commandName.getBytes());
	}

	public Vector getCommandParam() throws DataException  {
		return cmdParam;
	}

	/**
	 * @param paramList
	 */
	public void addCommandParam(Vector paramList) {
		// Each parameter is kept whole in cmdParam but passed through setValue, which splits it at
		// 0x00, so the value list may hold more entries than cmdParam.
		for (int i = 0; i < paramList.size(); i++) {
			byte[] param = (byte[]) paramList.elementAt(i);

			cmdParam.addElement(param);
			setValue(param);
		}
	}
}
