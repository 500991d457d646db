/*
 * Collects identification and read-result values into fixed elements and serializes them with
 * DataList. Each setter fills its own element. getBytes adds them in the order IDm, PMm, RD,
 * MemID, Ver, and DataList.add leaves out any element whose name is empty or that holds no value.
 */
package com.zenlabex.imap.net.data;

import com.zenlabex.imap.exception.DataException;
import com.zenlabex.imap.net.data.element.IDmElement;
import com.zenlabex.imap.net.data.element.MemIdElement;
import com.zenlabex.imap.net.data.element.PMmElement;
import com.zenlabex.imap.net.data.element.RdElement;
import com.zenlabex.imap.net.data.element.VerElement;

public class NotifyData extends DataList {

	private IDmElement idm = new IDmElement();
	private PMmElement pmm = new PMmElement();
	private RdElement rd = new RdElement();
	private MemIdElement memid = new MemIdElement();
	private VerElement ver = new VerElement();

	public NotifyData() {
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

	/**
	 * Sets the read data.
	 */
	public void setRd(byte[] rd) throws DataException {
		this.rd.setReadData(rd);
	}

	/**
	 * Sets the version.
	 */
	public void setVer(String ver) throws DataException {
		this.ver.setVersion(ver);
	}

	public byte[] getBytes() throws DataException {
		// Appends to the inherited list on each call, so the elements are written in this fixed
		// order.
		add(idm);
		add(pmm);
		add(rd);
		add(memid);
		add(ver);
		byte[] bytes = super.getBytes();
		return bytes;
	}

}
