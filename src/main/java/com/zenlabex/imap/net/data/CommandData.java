/*
 * Holds an ordered list of numbered commands and converts it to and from the length-prefixed
 * name/value byte format of DataList. setData runs the inherited parser first, then walks the
 * parsed elements. The cmdNum element gives the expected count, and each cmdN element becomes a
 * CmdElement whose first value is the command name and whose other values are its parameters.
 * getBytes goes the other way and writes cmdNum before the commands, in the order they were
 * stored.
 */
package com.zenlabex.imap.net.data;

import com.zenlabex.imap.exception.DataException;
import com.zenlabex.imap.net.data.element.CmdElement;
import com.zenlabex.imap.net.data.element.CmdNumElement;
import com.zenlabex.imap.net.data.element.DataElement;

import java.util.Vector;

public class CommandData extends DataList {
	/**
	 * Bit flags record which kinds of element setData has seen; MARK_ALL (1 | 2 = 3) means both a
	 * count and at least one command were found.
	 */
	private static final byte MARK_CMDNUM = 1;
	private static final byte MARK_CMD = MARK_CMDNUM << 1;
	private static final byte MARK_ALL = MARK_CMDNUM | MARK_CMD;

	/**
	 * Counts the commands added through addCommandList; getBytes writes it as the cmdNum element.
	 */
	private int _cmdNum = 0;
	private Vector _cmdList = new Vector();

	public CommandData() {
	}

	public int getCmdNum() throws DataException {
		return _cmdNum;
	}

	/**
	 * Takes the parsed value list of a cmdN element and removes its first entry, the command name,
	 * from that same vector, so only parameters remain for addCommandParam. For example, values
	 * [Quit] give a command with no parameters.
	 */
	private void addCommandList(int number, Vector dataValue) throws DataException {
		CmdElement cmd = new CmdElement();
		String name = new String((byte[]) dataValue.elementAt(0));
		dataValue.removeElementAt(0);
		cmd.setNumber(number);
		cmd.setCommandName(name);

		if (dataValue.size() > 0) {
			cmd.addCommandParam(dataValue);
		}
		_cmdList.addElement(cmd);
		_cmdNum++;
	}

	public Vector getCommand() {
		return _cmdList;
	}

	/**
	 * Appends the count element first and then every stored command to the inherited list, then
	 * lets DataList serialize them and add its terminator.
	 */
	public byte[] getBytes() throws DataException {
		CmdNumElement data = new CmdNumElement();
		data.setCmdNum(_cmdNum);
		add(data);

		for (int i = 0; i < _cmdList.size(); i++) {
			CmdElement cmdData = (CmdElement) _cmdList.elementAt(i);
			add(cmdData);
		}
		byte[] bytes = super.getBytes();
		return bytes;
	}

	/**
	 * Parses the received data; both a command count and at least one
	 * command are required, and the count has to match the commands.
	 */
	public void setData(byte[] bytes) throws DataException  {
		// The base parser fills the element list that the loop below checks.
		super.setData(bytes);

		byte mark = 0;
		// Stays -1 when no cmdNum element arrives, but in that case the mark check below throws
		// first.
		int rspCmdNum = -1;

		Vector list = super.getData();
		for (int i = 0; i < list.size(); i++) {
			DataElement data = (DataElement) list.elementAt(i);
			if (data.getName().equals(DataElement.NAME_CMD_NUM)) {
				// parse throws unless there is exactly one positive number, so the elementAt(0)
				// read below has one decimal entry to read; if cmdNum appears twice, the later
				// value wins.
				CmdNumElement.parse(data.getValue());
				rspCmdNum = Integer.parseInt(new String((byte[]) data.getValue().elementAt(0)));
				mark |= MARK_CMDNUM;
			} else {
				String name = data.getName();
				// Any other element must be named cmd followed by a number of at least 1; cmd3
				// gives number 3, while cmdX fails parseInt and becomes DataException(1).
				if (!name.startsWith(DataElement.NAME_CMD)) {
					throw new DataException(1);
				}
				try {
					String strNumber = name.substring(DataElement.NAME_CMD.length());
					int number = Integer.parseInt(strNumber);
					if (number < 1) {
						throw new DataException(1);
					}

					addCommandList(number, data.getValue());
					mark |= MARK_CMD;

				} catch (NumberFormatException e) {
					throw new DataException(1);
				}
			}
		}

		// Both kinds of element are required: a count without commands leaves mark at 1 and fails
		// here.
		if (mark != MARK_ALL) {
			throw new DataException(1);
		}

		// Example: cmdNum 2 with only cmd1 present compares 2 with 1 and throws.
		if (rspCmdNum != _cmdList.size()) {
			throw new DataException(1);
		}

	}

}
