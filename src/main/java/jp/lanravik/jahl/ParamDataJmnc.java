/*
 * Holds seven string parameters and moves them between SharedPreferences and Parcels. load reads a
 * named preferences file and falls back, field by field, to an optional defaults object; save
 * writes every field back to that file in one commit. Both take a static lock, so loads and saves
 * within this process do not interleave. The Parcel constructor and writeToParcel share one fixed
 * field order, which CREATOR relies on to rebuild the object.
 */
package jp.lanravik.jahl;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * パラメータ設定用クラス
 */
public class ParamDataJmnc implements Parcelable
{
	public static final Parcelable.Creator<ParamDataJmnc> CREATOR = new Parcelable.Creator<ParamDataJmnc>()
	{
			@Override
			public ParamDataJmnc createFromParcel(Parcel in)
			{
				return new ParamDataJmnc(in);
			}

			@Override
			public ParamDataJmnc[] newArray(int size)
			{
				return new ParamDataJmnc[size];
			}
	};
	
	/**
	 * Preference keys, one per field; load and save must use the same key for each field.
	 */
	private static final String KEY_SP_CODE = "SP_CODE";
	private static final String KEY_SERVICE_CODE = "SERVICE_CODE";
	private static final String KEY_MAJOR_VERSION = "MAJOR_VERSION";
	private static final String KEY_MINOR_VERSION = "MINOR_VERSION";
	private static final String KEY_LINK_INFO = "LINK_INFO";
	private static final String KEY_LABEL = "LABEL";
	private static final String KEY_AID = "AID";
	
	/**
	 * Static, so the lock is shared by every instance and by the static load methods.
	 */
	private static final Object SHARED_PREFS_LOCK = new Object();
	
	private String m_sSPCode;
	private String m_sServiceCode;
	private String m_sMajorVersion;
	private String m_sMinorVersion;
	private String m_sLinkInfo;
	private String m_sLabel;
	private String m_sAID;
	
	public ParamDataJmnc()
	{
	}

	/**
	 * Reads the fields in the same order writeToParcel writes them; any mismatch would put values
	 * into the wrong fields.
	 */
	private ParamDataJmnc(Parcel in)
	{
		m_sSPCode = in.readString();
		m_sServiceCode = in.readString();
		m_sMajorVersion = in.readString();
		m_sMinorVersion = in.readString();
		m_sLinkInfo = in.readString();
		m_sLabel = in.readString();
		m_sAID = in.readString();
	}

	/**
	 * Loads with no defaults, so each key missing from the file yields null.
	 */
	public static ParamDataJmnc load(Context oContext, String sName)
	{
		return load(oContext, sName, null);
	}
	
	/**
	 * A stored value wins, and a default is used only for a key absent from the file. For example,
	 * with defaults whose SP code is "A" and a file that stores SP code "B" but no label, the
	 * result has SP code "B" and the default label.
	 */
	public static ParamDataJmnc load(Context oContext, String sName, ParamDataJmnc oDefaults)
	{
		String sSPCode = null;
		String sServiceCode = null;
		String sMajorVersion = null;
		String sMinorVersion = null;
		String sLinkInfo = null;
		String sLabel = null;
		String sAID = null;
		
		if (oDefaults != null)
		{
			sSPCode = oDefaults.m_sSPCode;
			sServiceCode = oDefaults.m_sServiceCode;
			sMajorVersion = oDefaults.m_sMajorVersion;
			sMinorVersion = oDefaults.m_sMinorVersion;
			sLinkInfo = oDefaults.m_sLinkInfo;
			sLabel = oDefaults.m_sLabel;
			sAID = oDefaults.m_sAID;
		}
		
		ParamDataJmnc oData = new ParamDataJmnc();
		
		synchronized (SHARED_PREFS_LOCK)
		{
			SharedPreferences oPrefs = oContext.getSharedPreferences(sName, Context.MODE_PRIVATE);
			
			oData.m_sSPCode = oPrefs.getString(KEY_SP_CODE, sSPCode);
			oData.m_sServiceCode = oPrefs.getString(KEY_SERVICE_CODE, sServiceCode);
			oData.m_sMajorVersion = oPrefs.getString(KEY_MAJOR_VERSION, sMajorVersion);
			oData.m_sMinorVersion = oPrefs.getString(KEY_MINOR_VERSION, sMinorVersion);
			oData.m_sLinkInfo = oPrefs.getString(KEY_LINK_INFO, sLinkInfo);
			oData.m_sLabel = oPrefs.getString(KEY_LABEL, sLabel);
			oData.m_sAID = oPrefs.getString(KEY_AID, sAID);
		}
		
		return oData;
	}
	
	public boolean save(Context oContext, String sName)
	{
		boolean bSuccessful = false;
		
		synchronized (SHARED_PREFS_LOCK)
		{
			SharedPreferences oPrefs = oContext.getSharedPreferences(sName, Context.MODE_PRIVATE);
			SharedPreferences.Editor oEditor = oPrefs.edit();
			
			// Putting a null value removes that key, so a null field is not stored and a later
			// load falls back to its default.
			oEditor.putString(KEY_SP_CODE, m_sSPCode);
			oEditor.putString(KEY_SERVICE_CODE, m_sServiceCode);
			oEditor.putString(KEY_MAJOR_VERSION, m_sMajorVersion);
			oEditor.putString(KEY_MINOR_VERSION, m_sMinorVersion);
			oEditor.putString(KEY_LINK_INFO, m_sLinkInfo);
			oEditor.putString(KEY_LABEL, m_sLabel);
			oEditor.putString(KEY_AID, m_sAID);
			
			// commit writes synchronously and returns false if the write failed; that result is
			// returned unchanged.
			bSuccessful = oEditor.commit();
		}
		
		return bSuccessful;
	}
	
	public void setSPCode(String sValue)
	{
		m_sSPCode = sValue;
	}
	
	public String getSPCode()
	{
		return m_sSPCode;
	}
	
	public void setServiceCode(String sValue)
	{
		m_sServiceCode = sValue;
	}
	
	public String getServiceCode()
	{
		return m_sServiceCode;
	}
	
	public void setMajorVersion(String sValue)
	{
		m_sMajorVersion = sValue;
	}
	
	public String getMajorVersion()
	{
		return m_sMajorVersion;
	}
	
	public void setMinorVersion(String sValue)
	{
		m_sMinorVersion = sValue;
	}
	
	public String getMinorVersion()
	{
		return m_sMinorVersion;
	}
	
	public void setLinkInfo(String sValue)
	{
		m_sLinkInfo = sValue;
	}
	
	public String getLinkInfo()
	{
		return m_sLinkInfo;
	}
	
	public void setLabel(String sValue)
	{
		m_sLabel = sValue;
	}
	
	public String getLabel()
	{
		return m_sLabel;
	}
	
	public void setAID(String sValue)
	{
		m_sAID = sValue;
	}
	
	public String getAID()
	{
		return m_sAID;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The field order here must match the Parcel constructor.
		dest.writeString(m_sSPCode);
		dest.writeString(m_sServiceCode);
		dest.writeString(m_sMajorVersion);
		dest.writeString(m_sMinorVersion);
		dest.writeString(m_sLinkInfo);
		dest.writeString(m_sLabel);
		dest.writeString(m_sAID);
	}
}
