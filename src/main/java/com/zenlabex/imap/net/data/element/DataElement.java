/*
 * A base class for a named entry whose value is a list of byte-array parameters, with the name
 * constants used by the message classes. getBytes writes a 2-byte name length, the name, a 2-byte
 * value length and the parameters joined by single 0x00 bytes. setValue(byte[]) reverses that join
 * by splitting at 0x00, so a value written and read back keeps its parameters. Static helpers
 * convert between hex text and bytes.
 */
package com.zenlabex.imap.net.data.element;

import com.zenlabex.imap.exception.DataException;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class DataElement {

	// command names
	public static final String CMD_WEB_TO = "WebTo";
	public static final String CMD_DIALOG = "Dialog";
	public static final String CMD_QUIT = "Quit";
	public static final String CMD_RETURN_AP = "ReturnAP";
	public static final String CMD_WRITE_FELICA = "WriteFeliCaSP";
	public static final String CMD_READ_FELICA = "ReadFeliCa";
	public static final String CMD_INVOKE_FN = "InvokeFN";
	public static final String CMD_READ_FELICA_SP = "ReadFeliCaSP";

	public static final String NAME_RET_NUM = "retNum";
	public static final String NAME_RET = "ret";
	public static final String NAME_CMD_NUM = "cmdNum";
	public static final String NAME_CMD = "cmd";

	public static final String NAME_MEMID = "MemID";
	public static final String NAME_IDM = "IDm";
	public static final String NAME_PMM = "PMm";
	public static final String NAME_RD = "RD";
	public static final String NAME_VER = "Ver";

	/**
	 * Parameters in order; every setter appends to it and nothing here clears it.
	 */
	private Vector valueList = null;
	private String nameData = "";

	public DataElement() {
		valueList = new Vector();
	}

	/**
	 * @param name
	 */
	protected void setName(String name) {
		this.nameData = name;
	}

	public String getName() {
		return nameData;
	}

	/**
	 * Returns the live vector, so callers that edit it change this element, as CommandData does
	 * when it removes the command name.
	 */
	public Vector getValue() throws DataException {
		return valueList;
	}

	/**
	 * @param list
	 */
	private void setValue(Vector list) {
		// Adds the list's byte arrays as they are, without splitting.
		for (int i = 0; i < list.size(); i++) {
			byte[] param = (byte[]) list.elementAt(i);
			valueList.addElement(param);
		}
	}

	// Splits the value at 0x00 bytes and adds each part as a parameter.
	protected void setValue(byte[] value) {

		// An empty value still becomes one empty parameter, so the element counts as having a
		// value.
		if (value.length == 0) {
			valueList.addElement(value);
			return;
		}

		int i = 0;
		// Example: a b 0x00 c gives [ab, c]; j stops on the 0x00, and i has already moved past it
		// for the next part.
		while (i < value.length) {
			int j;
			int startIndex = i;
			for (j = startIndex; j < value.length; j++) {
				i++;
				if (value[j] == 0x00) {
					break;
				}
			}
			int paramSize = j - startIndex;
			byte[] param = new byte[paramSize];
			System.arraycopy(value, startIndex, param, 0, paramSize);
			valueList.addElement(param);
		}

		// a trailing 0x00 leaves an empty last parameter
		if (value[value.length - 1] == 0x00) {
			valueList.addElement(new byte[0]);
		}
	}

	/**
	 * Writes the name and the parameters, joined by 0x00, each with a 2-byte length.
	 */
	public byte[] getBytes() throws DataException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		try {
			bos.write(getSizeField(nameData.length()));
			bos.write(nameData.getBytes());

			int i, valueSize = 0;
			for (i = 0; i < valueList.size(); i++) {
				byte[] param = (byte[]) valueList.elementAt(i);
				valueSize += param.length;
			}

			// The value length counts the parameter bytes plus one separator between each pair, so
			// [ab, c] gives 2 + 1 + 1 = 4.
			bos.write(getSizeField(valueSize + (valueList.size() - 1)));

			for (i = 0; i < valueList.size(); i++) {
				if (i != 0) {
					bos.write(0x00);
				}
				bos.write((byte[]) valueList.elementAt(i));
			}

		} catch (IOException e) {
			throw new DataException(4);
		}
		return bos.toByteArray();
	}

	/**
	 * @param name
	 * @param value
	 */
	public void setData(String name, byte[] value) {
		setName(name);
		setValue(value);
	}

	/**
	 * @param name
	 * @param list
	 */
	public void setData(String name, Vector list) {
		setName(name);
		setValue(list);
	}

	/**
	 * @param size
	 * @return the size as a 2-byte big-endian field
	 * @throws DataException
	 */
	private static byte[] getSizeField(int size) throws DataException {
		// writeShort keeps only the low 16 bits, big-endian, so 4 becomes 00 04.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		try {
			dos.writeShort(size);
		} catch (IOException e) {
			throw new DataException(4);
		}
		return bos.toByteArray();

	}

	/**
	 * Turns hex text into bytes, two characters per byte, so the text 0aff gives 0x0a 0xff.
	 */
	public static byte[] convHexStringToBytes(byte[] value) throws DataException {
		return convByteStringToBytes(value, 16);
	}

	/**
	 * @param value
	 * @param radix
	 * @throws DataException
	 */
	private static byte[] convByteStringToBytes(byte[] value, int radix) throws DataException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);

		try {
			// Steps two characters at a time. An odd length makes value[i + 1] throw
			// ArrayIndexOutOfBoundsException, and non-hex characters make parseShort throw
			// NumberFormatException; neither is caught here.
			for (int i = 0; i < value.length; i += 2) {
				byte[] b = new byte[2];
				b[0] = value[i];
				b[1] = value[i + 1];
				short s = Short.parseShort(new String(b), radix);
				// writeByte keeps the low 8 bits, so ff parsed as 255 is written as 0xff.
				dos.writeByte(s);
			}
		} catch (IOException e) {
			throw new DataException(4);
		}
		return bos.toByteArray();
	}

	/**
	 * Lower-case hex with two characters per byte, so 0x0a 0xff gives 0aff.
	 */
	public static String convBytesToHexString(byte[] data) {
		return convBytesToString(data, true);
	}

	/**
	 * @param data
	 * @param isHex
	 */
	private static String convBytesToString(byte[] data, boolean isHex) {
		StringBuffer ret = new StringBuffer();
		for (int i = 0; i < data.length; i++) {
			// Masking with 0xff reads the byte as 0 to 255, so -1 becomes ff and not a negative
			// number.
			int token = data[i] & 0xff;
			String str = null;

			if (isHex) {
				str = Integer.toHexString(token);
			} else {
				str = Integer.toString(token);
			}

			// Values below 16 get a leading 0 to keep two characters, so 10 gives 0a in hex mode.
			if (token < 16) {
				ret.append("0");
			}
			ret.append(str.toLowerCase());
		}
		return ret.toString();
	}
}
