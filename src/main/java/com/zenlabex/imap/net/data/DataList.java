/*
 * Keeps an ordered list of DataElement entries and converts between that list and a byte stream.
 * In the stream each entry is a 2-byte big-endian name length, the name, a 2-byte value length and
 * the value. Subclasses add elements and call getBytes to serialize, or call setData and then read
 * getData to interpret the parsed list.
 */
package com.zenlabex.imap.net.data;

import com.zenlabex.imap.exception.DataException;
import com.zenlabex.imap.net.data.element.DataElement;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

public class DataList {
	private Vector _dataList = new Vector();

	/**
	 * Entries with an empty name or no value parameters are skipped without error, so optional
	 * elements that were never set do not reach the output.
	 */
	protected void add(DataElement data) throws DataException {
		if (data.getName().equals("")) {
			return;
		}
		if (data.getValue().size() < 1) {
			return;
		}

		_dataList.addElement(data);
	}

	public byte[] getBytes() throws DataException {
		ByteArrayOutputStream commandArray = new ByteArrayOutputStream();
		for (int i = 0; i < _dataList.size(); i++) {
			DataElement data = (DataElement) _dataList.elementAt(i);
			try {
				commandArray.write(data.getBytes());
			} catch (IOException e) {
				throw new DataException(4);
			}
		}

		// two zero bytes end the list
		byte[] terminate = new byte[2];
		try {
			commandArray.write(terminate);
		} catch (IOException e) {
			throw new DataException(4);
		}
		return commandArray.toByteArray();
	}

	/**
	 * Reads name/value pairs, each prefixed with a 2-byte length.
	 * A name length below 1 or the end of the data ends the list.
	 */
	public void setData(byte[] bytes) throws DataException {
		ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
		DataInputStream dis = new DataInputStream(bis);

		try {
			for (;;) {
				// readShort at the very end of the input throws EOFException, which is handled
				// below as a normal end of list, so input without the 00 00 terminator still
				// parses.
				short nameSize = dis.readShort();
				if (nameSize < 1) {
					break;
				}

				byte[] name = new byte[nameSize];
				// read may return fewer bytes when the input is shorter than the declared length;
				// that is treated as malformed data.
				if (dis.read(name, 0, nameSize) != nameSize) {
					throw new DataException(1);
				}

				short valueSize = dis.readShort();
				// Unlike the name length, a value length below 1 is an error, so every entry must
				// carry a value.
				if (valueSize < 1) {
					throw new DataException(1);
				}

				byte[] value = new byte[valueSize];
				if (dis.read(value, 0, valueSize) != valueSize) {
					throw new DataException(1);
				}

				DataElement data = new DataElement();
				// setData splits the value at each 0x00 into separate parameters.
				data.setData(new String(name), value);

				_dataList.addElement(data);
			}

		} catch (EOFException eof) {
			return;
		} catch (IOException e) {
			throw new DataException(4);
		}
	}

	protected Vector getData() {
		return _dataList;
	}
}
