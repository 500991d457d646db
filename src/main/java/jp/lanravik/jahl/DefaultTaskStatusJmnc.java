/*
 * Supplies a callback in which every method does nothing, so a caller that needs no progress,
 * result or parameter updates can pass an instance, or subclass it and override only what it
 * needs.
 */
package jp.lanravik.jahl;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * デフォルトコールバック実装クラス
 */
public class DefaultTaskStatusJmnc extends ITaskStatusJmnc.Stub
{
	/**
	 * Key name only; nothing in this class reads or writes it.
	 */
	public static final String SEARCH_TAG_RESULT = "RESULT";
	
	@Override
	public void updateProgress(String sMessage) throws RemoteException
	{
		//no implementation
	}

	@Override
	public void onTaskDone(boolean bSuccessful, Bundle oData) throws RemoteException
	{
		//no implementation
	}
	
	@Override
	public void updateSPParam(String sSPParam) throws RemoteException
	{
		//no implementation
	}
}
