package jp.co.elviro.rtoaster.api.beans;

import java.net.URI;

public final class RtoasterBasicData {
	
	/**
	 * プライベートコンストラクタ
	 */
	private RtoasterBasicData() {}
	
	/**
	 * コンストラクタ
	 * 
	 * @param accountId アカウント
	 * @param member ユーザーID
	 * @param location 利用者の位置
	 * @param ipAddress 送信元IPアドレス
	 * @param device  端末名
	 * @param osVersion OSバージョン
	 * @param appVersion サービス利用アプリのバージョン
	 */
	public RtoasterBasicData(String accountId, String member, URI location, String ipAddress, String device, String osVersion, String appVersion) {
		this.accountId = accountId;
		this.member = member;
		this.location = location;
		this.ipAddress = ipAddress;
		this.device = device;
		this.osVersion = osVersion;
		this.appVersion = appVersion;
	}
	
	/** アカウント */
	private String accountId;
	/** ユーザーID */
	private String member;
	/** 利用者の位置 */
	private URI location;
	/** 送信元IPアドレス */
	private String ipAddress;
	/** 端末名 */
	private String device;
	/** OSバージョン */
	private String osVersion;
	/** サービス利用アプリのバージョン */
	private String appVersion;
	
	/**
	 * @return the accountId
	 */
	public String getAccountId() {
		return accountId;
	}
	/**
	 * @return the member
	 */
	public String getMember() {
		return member;
	}
	/**
	 * @return the location
	 */
	public URI getLocation() {
		return location;
	}
	/**
	 * @return the ipAddress
	 */
	public String getIpAddress() {
		return ipAddress;
	}
	/**
	 * @return the device
	 */
	public String getDevice() {
		return device;
	}
	/**
	 * @return the osVersion
	 */
	public String getOsVersion() {
		return osVersion;
	}
	/**
	 * @return the appVersion
	 */
	public String getAppVersion() {
		return appVersion;
	}
}
