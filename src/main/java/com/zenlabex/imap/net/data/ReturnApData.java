/*
 * Builds a reply that lists numbered results followed by identification values, serialized through
 * DataList. Callers add results with addResult and set IDm, PMm and MemID, then call getBytes. It
 * writes retNum first, then the results in the order they were added, then the three identifier
 * elements.
 */
package com.zenlabex.imap.net.data;

import com.zenlabex.imap.exception.DataException;
import com.zenlabex.imap.net.data.element.IDmElement;
import com.zenlabex.imap.net.data.element.MemIdElement;
import com.zenlabex.imap.net.data.element.PMmElement;
import com.zenlabex.imap.net.data.element.RetElement;
import com.zenlabex.imap.net.data.element.RetNumElement;

import java.util.Vector;

public class ReturnApData extends DataList {
	/**
	 * Counts addResult calls; it is written as the retNum element.
	 */
	private int _retNum = 0;
	private IDmElement idm = new IDmElement();
	private PMmElement pmm = new PMmElement();
	private MemIdElement memid = new MemIdElement();
	private Vector _retList = new Vector();

	public ReturnApData() {
	}

	/**
	 * @param resultNumber
	 * @param resultParam
	 * @throws DataException
	 */
	public void addResult(int resultNumber, Vector resultParam) throws DataException  {
		// The result is named ret plus resultNumber; a null or empty parameter list leaves it
		// without parameters.
		RetElement ret = new RetElement();
		_retNum++;
		ret.setNumber(resultNumber);

		if (resultParam != null) {
			if (resultParam.size() > 0) {
				ret.addResultParam(resultParam);
			}
		}
		_retList.addElement(ret);
	}

	public void setIDm(byte[] idm) throws DataException {
		this.idm.setIDm(idm);
	}

	public void setMemid(byte[] memid) throws DataException {
		this.memid.setMemId(memid);
	}

	public void setPMm(byte[] pmm) throws DataException {
		this.pmm.setPMm(pmm);
	}

	public byte[] getBytes() throws DataException {
		// The count element is written before the results, the same count-first layout that
		// CommandData uses for cmdNum.
		RetNumElement data = new RetNumElement();
		data.setRetNum(_retNum);
		add(data);

		for (int i = 0; i < _retList.size(); i++) {
			RetElement retData = (RetElement) _retList.elementAt(i);
			add(retData);
		}
		add(idm);
		add(pmm);
		add(memid);
		byte[] bytes = super.getBytes();
		return bytes;
	}

}
