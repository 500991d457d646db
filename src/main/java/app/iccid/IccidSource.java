package app.iccid;

import org.simalliance.openmobileapi.Session;

/**
 * Simple interface representing the source of an ICCID value
 * 
 */
interface IccidSource {
	/**
	 * Obtain the ICCID using the session passed by IccidReader
	 * 
	 * @param aSession an active UICC session
	 * @return the ICCID as uppercase hexadecimal string
	 */
	String readIccid(Session aSession) throws Exception;
}
