package com.welrotec.gahl;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Wrapper for parameter data that can be persisted in shared preferences and passed in parcels.
 */
public class ParamData implements Parcelable
{
	/** Shared preferences synchronization object. */
	private static final Object SHARED_PREFS_LOCK = new Object();

	/** @see Creator */
	public static final Parcelable.Creator<ParamData> CREATOR = new Parcelable.Creator<ParamData>()
	{
		@Override
		public ParamData createFromParcel(Parcel in)
		{
			return new ParamData(in);
		}

		@Override
		public ParamData[] newArray(int size)
		{
			return new ParamData[size];
		}
	};

	/** Name of the key for the service provider code stored in shared preferences. */
	private static final String KEY_SP_CODE = "SP_CODE";

	/** Name of the key for the service code stored in shared preferences. */
	private static final String KEY_SERVICE_CODE = "SERVICE_CODE";

	/** Name of the key for the major version stored in shared preferences. */
	private static final String KEY_MAJOR_VERSION = "MAJOR_VERSION";

	/** Name of the key for the minor version stored in shared preferences. */
	private static final String KEY_MINOR_VERSION = "MINOR_VERSION";

	/** Name of the key for the link information stored in shared preferences. */
	private static final String KEY_LINK_INFO = "LINK_INFO";

	/** Name of the key for the label stored in shared preferences. */
	private static final String KEY_LABEL = "LABEL";

	/** Name of the key for the AID stored in shared preferences. */
	private static final String KEY_AID = "AID";

	/** Service provider code. */
	private String m_sSPCode;

	/** Service code. */
	private String m_sServiceCode;

	/** Major version. */
	private String m_sMajorVersion;

	/** Minor version. */
	private String m_sMinorVersion;

	/** Link information. */
	private String m_sLinkInfo;

	/** Label. */
	private String m_sLabel;

	/** AID. */
	private String m_sAID;


	/** Default contructor. */
	public ParamData()
	{
	}

	/** Constructor used for parsing from parcels. */
	private ParamData(Parcel in)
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
	 * Loads the parameter data from the preferences of the supplied context.
	 * 
	 * @param oContext The context in which the method shall be executed. The shared preferences shall be accessed from this context.
	 * @param sName The name of the shared preferences to use.
	 * @return Instance of the parameter data.
	 */
	public static ParamData load(Context oContext, String sName)
	{
		return load(oContext, sName, null);
	}

	/**
	 * Loads the parameter data from the preferences of the supplied context. In case when the value is not set, the
	 * attribute is set from corresponding attribute of the <code>oDefaults</code> param.
	 * 
	 * @param oContext The context in which the method shall be executed. The shared preferences shall be accessed from this context.
	 * @param sName The name of the shared preferences to use.
	 * @param oDefaults The value of the attributes in case they do not exist in the shared preferences -or- even the entire shared preferences. This
	 * argument can be <code>null</code>.
	 * @return Instance of the parameter data.
	 */
	public static ParamData load(Context oContext, String sName, ParamData oDefaults)
	{
		String sSPCode = null;
		String sServiceCode = null;
		String sMajorVersion = null;
		String sMinorVersion = null;
		String sLinkInfo = null;
		String sLabel = null;
		String sAID = null;

		// Read the default values.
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

		// Load data from the shared preferences. Initialize data with the default values.
		ParamData oData = new ParamData();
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

			return oData;
		}
	}

	/**
	 * Saves the parameter data to the preferences of the supplied context.
	 * 
	 * @param oContext The context in which the method shall be executed. The shared preferences shall be accessed from this context.
	 * @param sName The name of the shared preferences to use.
	 * @return Value of <code>true</code> in case of success, <code>false</code> otherwise.
	 */
	public boolean save(Context oContext, String sName)
	{
		synchronized (SHARED_PREFS_LOCK)
		{
			SharedPreferences oPrefs = oContext.getSharedPreferences(sName, Context.MODE_PRIVATE);
			SharedPreferences.Editor oEditor = oPrefs.edit();

			oEditor.putString(KEY_SP_CODE, m_sSPCode);
			oEditor.putString(KEY_SERVICE_CODE, m_sServiceCode);
			oEditor.putString(KEY_MAJOR_VERSION, m_sMajorVersion);
			oEditor.putString(KEY_MINOR_VERSION, m_sMinorVersion);
			oEditor.putString(KEY_LINK_INFO, m_sLinkInfo);
			oEditor.putString(KEY_LABEL, m_sLabel);
			oEditor.putString(KEY_AID, m_sAID);

			return oEditor.commit();
		}
	}

	/** Sets the service provider code. */
	public void setSPCode(String sValue)
	{
		m_sSPCode = sValue;
	}

	/** Gets the service provider code. */
	public String getSPCode()
	{
		return m_sSPCode;
	}

	/** Sets the service code. */
	public void setServiceCode(String sValue)
	{
		m_sServiceCode = sValue;
	}

	/** Gets the service code. */
	public String getServiceCode()
	{
		return m_sServiceCode;
	}

	/** Sets the major version. */
	public void setMajorVersion(String sValue)
	{
		m_sMajorVersion = sValue;
	}

	/** Gets the major version. */
	public String getMajorVersion()
	{
		return m_sMajorVersion;
	}

	/** Sets the minor version. */
	public void setMinorVersion(String sValue)
	{
		m_sMinorVersion = sValue;
	}

	/** Gets the minor version. */
	public String getMinorVersion()
	{
		return m_sMinorVersion;
	}

	/** Sets the link information. */
	public void setLinkInfo(String sValue)
	{
		m_sLinkInfo = sValue;
	}

	/** Gets the link information. */
	public String getLinkInfo()
	{
		return m_sLinkInfo;
	}

	/** Sets the label. */
	public void setLabel(String sValue)
	{
		m_sLabel = sValue;
	}

	/** Gets the label. */
	public String getLabel()
	{
		return m_sLabel;
	}

	/**
	 * Sets the AID.
	 * 
	 * @param sValue The AID.
	 */
	public void setAID(String sValue)
	{
		m_sAID = sValue;
	}

	/**
	 * Gets the AID.
	 * 
	 * @return The AID.
	 */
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
		dest.writeString(m_sSPCode);
		dest.writeString(m_sServiceCode);
		dest.writeString(m_sMajorVersion);
		dest.writeString(m_sMinorVersion);
		dest.writeString(m_sLinkInfo);
		dest.writeString(m_sLabel);
		dest.writeString(m_sAID);
	}
}
