/*
 * Implements the ITaskStatus binder stub with empty callbacks, so a subclass overrides only the
 * events it handles, and defines three public string tags.
 */
package com.welrotec.gahl;

import android.os.Bundle;
import android.os.RemoteException;

public class DefaultTaskStatus extends ITaskStatus.Stub {

	public static final String SEARCH_TAG_RESULT = "RESULT";
	public static final String DETAILS_TAG_RESULT = "DETAILS";
	public static final String SEND_APDU_RESULTS = "SEND_APDU_RESULTS";

	@Override
	public void updateProgress(String sMessage) throws RemoteException {}

	/**
	 * Ignores both the success flag and the data Bundle.
	 */
	@Override
	public void onTaskDone(boolean bSuccessful, Bundle oData) throws RemoteException {}

	@Override
	public void onTaskCanceling() throws RemoteException {}

	@Override
	public void onTaskCanceled(Bundle oData) throws RemoteException {}
}
