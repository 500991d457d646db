/*
 * Holds what one offline read of the FeliCa chip collected: the raw bytes of areas A, B and C, the
 * chip identifiers, and fields decoded from the area blocks. parseAreaAData, readCompanyIds and
 * setSilverRegistStatus each pass block bytes through IMAPLibrary.encrypt with the FeliCa key from
 * SystemConfig, then slice bit fields from the result into fields that the getters return.
 * getAllData joins the areas as hex text and uses the isExist and isSuccess flags to pick
 * placeholders for parts that could not be read. The object has no locking and is filled by
 * setters in whatever order the caller uses.
 */
package com.zenlabex.imap.felica;

import com.felicanetworks.mfc.Data;
import com.felicanetworks.mfc.RandomData;
import com.zenlabex.imap.net.data.element.DataElement;
import com.zenlabex.imap.system.IMAPLibrary;
import com.zenlabex.imap.system.SystemConfig;
import com.zenlabex.imap.util.Utility;

import java.io.IOException;

/**
 * オフライン処理で使用するFelica情報を格納するクラス
 * 
 */
public class OfflineFelicaData {
	/*
	 * FeliCa情報
	 */
	private byte[] areaAData = null;
	private byte[] areaBData = null;
	private byte[] areaCData = null;

	/* 会員登録情報保存タイプバージョン */
	private int saveTypeVersion = 0;

	/* 会員IDコード */
	private byte[] memberId = null;

	/* PIN世代情報 */
	private byte[] pinGeneration = null;

	private byte[] pmm = null;
	private byte[] idm = null;
	private byte[] containerInfo = null;
	private long companyIds[];

	
	/**
	 * Both flags start false, so getAllData returns the none form until setExistFelicaCPArea(true)
	 * is called.
	 */
	private boolean isExist = false;
	private boolean isSuccess = false;
	private byte[] icCode = null;
	private boolean isExistSilver = false;

	

	/**
	 * 取得した全てのデータを1つのbyte配列にまとめ、リターンします。
	 * 
	 * @return FeliCaから取得した全データ
	 */
	public byte[] getAllData() {

		byte[] retData = null;

		// When the area exists but the PIN step failed, area B becomes 320 'x' characters. That is
		// the length of ten 16-byte blocks written at two hex digits per byte. Areas A and C are
		// still converted either way.
		if (isExist) {
			String areaBDataSrt = null;
			if (!isSuccess) {
				StringBuffer allXStr = new StringBuffer(); 
				for(int i=0;i < 320;i++) {
					allXStr.append("x");
				}
				areaBDataSrt = allXStr.toString();
			}else{
				areaBDataSrt = DataElement.convBytesToHexString(areaBData);
			}

			StringBuffer allDataStr = new StringBuffer();
			allDataStr.append(DataElement.convBytesToHexString(areaAData));
			allDataStr.append(areaBDataSrt);
			allDataStr.append(DataElement.convBytesToHexString(areaCData));

			// getBytes uses the platform default charset. For hex digits and 'x' characters that
			// is one byte per character.
			retData = allDataStr.toString().getBytes();

		} else {
			// Without the area, the result is the four ASCII bytes of the word none.
			retData = new byte[] { 'n', 'o', 'n', 'e' };
		}

		return retData;
	}

	/**
	 * FeliCa CPエリアの有無を設定する
	 * 
	 * @param isExist
	 *            FeliCa CPエリアの有無
	 */
	public void setExistFelicaCPArea(boolean isExist) {
		this.isExist = isExist;
	}

	/**
	 * FeliCa CPエリアの有無を取得する
	 * 
	 * @return FeliCa CPエリアの有無
	 */
	public boolean isExistFelicaCPArea() {
		return isExist;
	}

	/**
	 * PIN実行の成功可否を設定する
	 * 
	 * @param isSuccess
	 *            PIN実行の成功可否
	 */
	public void setSuccessExecutePIN(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	/**
	 * PIN実行の成功可否を取得する
	 * 
	 * @return PIN実行の成功可否
	 */
	public boolean isSuccessExecutePIN() {
		return isSuccess;
	}

	/**
	 * FeliCaのエリアAのデータを設定します
	 * 
	 * @param data
	 *            FeliCaのエリアAのデータ
	 */
	public void setAreaAData(byte[] data) {

		areaAData = data;
	}

	/**
	 * FeliCaのエリアBのデータを設定します
	 * 
	 * @param data
	 *            FeliCaのエリアBのデータ
	 */
	public void setAreaBData(byte[] data) {

		areaBData = data;
	}

	/**
	 * FeliCaのエリアCのデータを設定します
	 * 
	 * @param data
	 *            FeliCaのエリアCのデータ
	 */
	public void setAreaCData(byte[] data) {

		areaCData = data;
	}

	/**
	 * FeliCaのエリアAのデータを取得します
	 * 
	 * @return data FeliCaのエリアAのデータ
	 */
	public byte[] getAreaAData() {

		return areaAData;
	}

	/**
	 * FeliCaのエリアBのデータを取得します
	 * 
	 * @return data FeliCaのエリアBのデータ
	 */
	public byte[] getAreaBData() {

		return areaBData;
	}

	/**
	 * FeliCaのエリアCのデータを取得します
	 * 
	 * @return data FeliCaのエリアCのデータ
	 */
	public byte[] getAreaCData() {

		return areaCData;
	}

	/**
	 * 企業コードを取得します。
	 * @return 企業コード
	 */
	public long[] getCompanyIds() {
		return companyIds;
	}

	/**
	 * シルバー会員かどうかを返します。
	 * @return シルバーフラグ
	 */
	public boolean isExistSilver() {
		return isExistSilver;
	}
	
	/**
	 * FeliCaのエリアAの情報より、以下の情報を抽出し、各フィールドに格納します
	 * <ul>
	 * <li>会員登録情報保存タイプバージョン</li>
	 * <li>会員IDコード</li>
	 * <li>PIN世代情報</li>
	 * </ul>
	 * 
	 * @param data 暗号化されたFeliCaのエリアAのデータ
	 * @throws IOException 暗号化中の例外
	 */
	public void parseAreaAData(byte[] data) throws IOException {

		byte[] decodedData = IMAPLibrary.encrypt(data, SystemConfig
				.getInstance().getKeyFeliCa());

		// Only the first 16 bytes of the result are used. The first 8 carry the version and member
		// ID, and the next 8 carry the PIN generation.
		byte[] frontBytes = new byte[8];
		System.arraycopy(decodedData, 0, frontBytes, 0, 8);
		long frontLong = Utility.convEightBytesToLong(frontBytes);

		// An unsigned shift by 59 keeps the top 5 bits, so the version is 0 to 31.
		long version = frontLong >>> 59;
		saveTypeVersion = (int) version;

		// Shifting left by 5 drops the version, and the unsigned shift right by 32 keeps the next
		// 32 bits, so the ID is 0 to 4294967295. It is then fixed at 10 digits. For example, 12345
		// becomes 0000012345, and a longer string would keep only its last 10 digits.
		String memidStr = Long.toString((frontLong << 5) >>> 32);
		if (memidStr.length() > 10) {
			memidStr = memidStr.substring(memidStr.length() - 10, memidStr
					.length());
		} else if (memidStr.length() < 10) {
			StringBuffer zeroStr = new StringBuffer();
			for (int i = memidStr.length(); i < 10; i++) {
				zeroStr.append("0");
			}
			memidStr = zeroStr.toString() + memidStr;
		}

		memberId = memidStr.getBytes();

		byte[] rearBytes = new byte[8];
		System.arraycopy(decodedData, 8, rearBytes, 0, 8);
		long pingen = Utility.convEightBytesToLong(rearBytes);
		// Drops the top 6 bits of the second 8 bytes and keeps the next 4, giving a value of 0 to
		// 15 that is stored as a single byte.
		pingen = (pingen << 6) >>> 60;
		pinGeneration = new byte[] { (byte) pingen };
	}

	/**
	 * FeliCaのエリアAの情報より、企業コードの情報を抽出し、各フィールドに格納します
	 * 
	 * @param data 暗号化されたFeliCaのエリアAのデータ
	 * @throws IOException
	 *             復号時の例外
	 */
	public void readCompanyIds(byte[] data) throws IOException {
		/* 復号化 */
		byte[] decodedData = IMAPLibrary.encrypt(data, SystemConfig
				.getInstance().getKeyFeliCa());

		/* 先頭8バイトを取り出す */
		byte[] buffer = new byte[8];
		// The result must hold at least 8 bytes, or arraycopy throws.
		System.arraycopy(decodedData, 0, buffer, 0, 8);
		long block = Utility.convEightBytesToLong(buffer);

		/* 10ビット間隔で7ビットずつ取り出す */
		companyIds = new long[4];
		// Each value is 7 bits, 0 to 127, taken at bit offsets 0, 10, 20 and 30 from the top. For
		// example, a block whose first byte is 0x81 gives companyIds[0] = 64.
		companyIds[0] = block >>> 57;
		companyIds[1] = (block << 10) >>> 57;
		companyIds[2] = (block << 20) >>> 57;
		companyIds[3] = (block << 30) >>> 57;
		
	}
		
	/**
	 * エリアBの8・9ブロックを検査し、シルバー会員登録が成されているかを判定する。<br>
	 * 何ひとつ登録が成されていなければ未登録と判断する。
	 * @param felicaDataB エリアBのデータブロックデータ配列
	 * @throws IOException 復号時の例外
	 */
	public void setSilverRegistStatus(Data[] felicaDataB) throws IOException {
		/* 復号化 */
		byte[] encrypt8 = IMAPLibrary.encrypt(((RandomData)felicaDataB[8]).getBytes(), SystemConfig
				.getInstance().getKeyFeliCa());
		// felicaDataB needs at least 10 entries, entries 8 and 9 must be RandomData, and each must
		// yield at least 16 bytes for the copies below.
		byte[] encrypt9 = IMAPLibrary.encrypt(((RandomData)felicaDataB[9]).getBytes(), SystemConfig
				.getInstance().getKeyFeliCa());

		/* 各ブロックを上位・下位8バイトに分割する */
		byte[] hi8 = new byte[8];
		byte[] low8 = new byte[8];
		byte[] hi9 = new byte[8];
		byte[] low9 = new byte[8];
		System.arraycopy(encrypt8, 0, low8, 0, 8);
		System.arraycopy(encrypt8, 8, hi8, 0, 8);
		System.arraycopy(encrypt9, 0, low9, 0, 8);
		System.arraycopy(encrypt9, 8, hi9, 0, 8);
		
		/* いずれかが0以外なら登録済みとする */
		long block8 = Utility.convEightBytesToLong(hi8);
		long block7 = Utility.convEightBytesToLong(low8);
		long block9 = Utility.convEightBytesToLong(hi9);
		long block6 = Utility.convEightBytesToLong(low9);
		// isExistSilver is only ever set to true here, so once set it stays true for the life of
		// this object.
		if ( 0 != block8 || 0 != block7 || 0 != block9 || 0 != block6){
			isExistSilver = true;
		}
		
	}

	/**
	 * FeliCaのエリアAの情報より抽出した会員登録情報保存タイプバージョンのゲッター
	 * 
	 * @return 会員登録情報保存タイプバージョン
	 */
	public int getSaveTypeVersion() {

		return saveTypeVersion;
	}

	/**
	 * FeliCaのエリアAの情報より抽出した会員IDコードのゲッター
	 * 
	 * @return 会員IDコード
	 */
	public byte[] getMemberId() {

		return memberId;
	}

	/**
	 * FeliCaのエリアAの情報より抽出したPIN世代情報のゲッター
	 * 
	 * @return PIN世代情報
	 */
	public byte[] getPINGeneration() {

		return pinGeneration;
	}

	/**
	 * IDmを16進文字列のバイト配列で取得する
	 * @return IDm
	 */
	public byte[] getIDm() {
		String ret = DataElement.convBytesToHexString(idm);

		// Returns the hex text as bytes of its characters. getRawIDm returns the stored bytes as
		// they were set.
		return ret.toString().getBytes();
	}
	
	public byte[] getRawIDm() {
		return idm;
	}

	
	public void setIDm(byte[] idm) {
		this.idm = idm;
	}

	/**
	 * PMmを16進文字列のバイト配列で取得する
	 * @return PMm
	 */
	public byte[] getPMm() {
		String ret = DataElement.convBytesToHexString(pmm);

		return ret.toString().getBytes();
	}


	public void setPMm(byte[] pmm) {
		this.pmm = pmm;
	}
	
	/**
	 * ICCodeのセッター
	 * @param icCode ICCode
	 */
	public void setICCode(byte[] icCode) {
		this.icCode = icCode;
	}
	
	public byte[] getICCode() {
		return icCode;
	}

	/**
	 * ContainerIssueInformationのセッター
	 * @param containerInfo ContainerIssueInformation
	 */
	public void setContainerInfo(byte[] containerInfo) {
		this.containerInfo = containerInfo;
	}


	public byte[] getContainerInfo() {
		return containerInfo;
	}

}
