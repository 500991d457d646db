/*
 * Performs offline FeliCa operations, each as a single session: get an activated Felica from
 * FelicaServiceConnection, open it, select a system, read or write blocks, then close and release
 * in finally. getReadFeliCaData collects identifiers and areas A and C, writes the PIN check
 * derived from the IDm and the area A PIN generation, then reads area B into an OfflineFelicaData.
 * writeAreaB repeats the area A read and PIN write before writing area B, in the same order the
 * read path uses. Some FelicaException ID and type pairs become flags or a null result instead of
 * being thrown.
 */
package com.zenlabex.imap.felica;

import com.felicanetworks.mfc.Block;
import com.felicanetworks.mfc.BlockData;
import com.felicanetworks.mfc.BlockDataList;
import com.felicanetworks.mfc.BlockList;
import com.felicanetworks.mfc.Data;
import com.felicanetworks.mfc.Felica;
import com.felicanetworks.mfc.FelicaException;
import com.felicanetworks.mfc.PINCheckData;
import com.felicanetworks.mfc.RandomData;
import com.zenlabex.imap.exception.FelicaActivateException;
import com.zenlabex.imap.util.Utility;

import java.io.IOException;

public class OfflineFelicaWrapper {

	public OfflineFelicaWrapper() {

	}

	/**
	 * オフラインでFelicaから情報を取得します。
	 * 
	 * @return Felicaから取得した情報を元に生成したOfflineFelicaDataオブジェクト
	 * @throws FelicaException
	 *             Felicaから情報を取得する際のエラー
	 * @throws IOException
	 *             Felicaから情報を取得する際のエラー
	 * @throws FelicaActivateException 
	 */
	public OfflineFelicaData getReadFeliCaData() throws FelicaException,
			IOException, FelicaActivateException {

		// Created before the try so the flags set in the catch block still reach the caller when
		// reading stops early.
		OfflineFelicaData felicaData = new OfflineFelicaData();
		Felica felica = null;

		try {
			felica = FelicaServiceConnection.getInstance().getFelica();

			felica.open();
			felica.select(0xFE00);

			felicaData.setIDm(felica.getIDm());
			byte[] pmm = felica.getICCode();
			felicaData.setPMm(pmm);

			// The IC code is fetched again and its first two bytes are swapped before it is
			// stored. For example, leading bytes 01 20 become 20 01.
			byte[] icCode = felica.getICCode();
			// 先頭2バイトを入れ替える
			byte tmp = icCode[0];
			icCode[0] = icCode[1];
			icCode[1] = tmp;
			felicaData.setICCode(icCode);

			felicaData.setContainerInfo(felica.getContainerIssueInformation());
			BlockList readParam = new BlockList();

			// Seven blocks are read in one call: three from area A, then one from each of the four
			// area C services. Result indexes 0 to 2 are area A and 3 to 6 are area C.
			readParam.add(new Block(SERVICE_CODE_AREA_A, 0)); // エリアA
			readParam.add(new Block(SERVICE_CODE_AREA_A, 1));
			readParam.add(new Block(SERVICE_CODE_AREA_A, 2));
			readParam.add(new Block(SERVICE_CODE_AREA_C_1, 0)); // エリアC
			readParam.add(new Block(SERVICE_CODE_AREA_C_2, 0));
			readParam.add(new Block(SERVICE_CODE_AREA_C_3, 0));
			readParam.add(new Block(SERVICE_CODE_AREA_C_4, 0));

			Data[] felicaDataAC = felica.read(readParam);
			// Set only after the read returns. If the read fails with ID 5 and type 11, the catch
			// block sets the flag false instead.
			felicaData.setExistFelicaCPArea(true);

			byte[] byteDataAC = Utility.convDirectDataToBytes(felicaDataAC);

			// The joined bytes are split into 48 for area A (three 16-byte blocks) and 64 for area
			// C (four blocks), taken from offset 48.
			byte[] byteDataA = new byte[48];
			System.arraycopy(byteDataAC, 0, byteDataA, 0, 48);
			felicaData.setAreaAData(byteDataA);

			byte[] byteDataC = new byte[64];
			System.arraycopy(byteDataAC, 48, byteDataC, 0, 64);
			felicaData.setAreaCData(byteDataC);

			// Aブロックの暗号化データを復号化し、抽出
			felicaData.parseAreaAData(((RandomData) felicaDataAC[0]).getBytes());
			//企業コードを抽出
			felicaData.readCompanyIds(((RandomData) felicaDataAC[1]).getBytes());
			// PINチェック
			long pinCode = Utility.getPINCode(felica.getIDm(), felicaData
					.getPINGeneration());

			// The PIN check write comes before the area B read. A failure with ID 6 and type 17 or
			// 18 leaves isSuccess false and skips area B entirely.
			BlockDataList pinParam = new BlockDataList();
			pinParam.add(new BlockData(new Block(SERVICE_CODE_PIN_AREA), new PINCheckData(pinCode)));
			felica.write(pinParam);
			felicaData.setSuccessExecutePIN(true);

			// エリアBの読み込み
			readParam.clear();
			// Area B is read as ten blocks, numbered 0 to 9.
			for (int i = 0; i < 10; i++) {
				readParam.add(new Block(SERVICE_CODE_AREA_B, i));
			}

			Data[] felicaDataB = felica.read(readParam);
			felicaData.setAreaBData(Utility.convDirectDataToBytes(felicaDataB));
			// シルバー会員登録状態を調べて判定する
			felicaData.setSilverRegistStatus(felicaDataB);
			
		} catch (FelicaException fEx) {
			// The matched codes end the read early but still return felicaData with its flags set.
			// Any other error is rethrown after finally closes the session.
			if (fEx.getID() == 5 && fEx.getType() == 11) {
				// FeliCa CPエリアが存在しない場合の処理
				felicaData.setExistFelicaCPArea(false);
			} else if (fEx.getID() == 6
					&& (fEx.getType() == 17 || fEx.getType() == 18)) {
				// PIN実行に失敗した場合の処理
				felicaData.setSuccessExecutePIN(false);
			} else {
				throw fEx;
			}
		} finally {
			// 後処理
			if (felica != null) {
				// The Felica is closed before its service binding is inactivated and released.
				felica.close();
				FelicaServiceConnection.getInstance().releaseFelica();
			}
		}

		return felicaData;
	}

	/**
	 * オフラインでFelicaの指定サービスから指定ブロック数を読み込みます。
	 * 
	 * @return 読み込んだデータ（対象エリアが存在しない場合はnull）
	 * @throws FelicaException
	 *             Felicaから情報を取得する際のエラー
	 * @throws IOException
	 *             Felicaから情報を取得する際のエラー
	 * @throws FelicaActivateException 
	 */
	public byte[] getReadFeliCaSPData(int serviceCode,int blockNo,int blockCount, int systemCode) throws FelicaException,
			IOException, FelicaActivateException {

		Felica felica = null;
		byte[] felecaData = null; 

		try {
			felica = FelicaServiceConnection.getInstance().getFelica();

			felica.open();

			felica.select(systemCode);

			BlockList readParam = new BlockList();

			// Reads blockCount consecutive block numbers starting at blockNo. For example, blockNo
			// 2 with blockCount 3 reads blocks 2, 3 and 4. A count of zero or less builds an empty
			// list.
			for (int i = 0; i < blockCount; i++) {
				readParam.add(new Block(serviceCode, blockNo));
				blockNo++;
			}

			Data[] felicaDataSP = felica.read(readParam);
			
			felecaData = Utility.convDirectDataToBytes(felicaDataSP);
			
		} catch (FelicaException fEx) {
			// This case returns null to the caller, and the finally block still closes and
			// releases.
			if (fEx.getID() == 5 && fEx.getType() == 11) {
				// 対象エリアが存在しない場合の処理
				return null;
			} else  {
				throw fEx;
			}
		} finally {
			// 後処理
			if (felica != null) {
				felica.close();
				FelicaServiceConnection.getInstance().releaseFelica();
			}
		}

		return felecaData;
	}


	/**
	 * オフラインでFelicaにエリアBの情報を書き込みます。
	 * 
	 * @param data
	 *            エリアBの情報
	 * @throws FelicaException
	 *             Felicaから情報を取得する際のエラー
	 * @throws IOException
	 *             Felicaから情報を取得する際のエラー
	 * @throws FelicaActivateException 
	 */
	public void writeAreaB(byte[] data) throws FelicaException, IOException,
			FelicaActivateException {
		Felica felica = null;

		try {
			felica = FelicaServiceConnection.getInstance().getFelica();

			felica.open();

			felica.select(0xFE00);

			// エリアAの情報を取得する
			BlockList readParam = new BlockList();

			readParam.add(new Block(SERVICE_CODE_AREA_A, 0));

			Data[] felicaDataA = felica.read(readParam);

			OfflineFelicaData tempData = new OfflineFelicaData();
			// エリアAの情報をもとに復号化
			tempData.parseAreaAData(((RandomData) felicaDataA[0]).getBytes());

			// PINチェックの実行
			long pinCode = Utility.getPINCode(felica.getIDm(), tempData
					.getPINGeneration());

			BlockDataList pinParam = new BlockDataList();

			pinParam.add(new BlockData(new Block(SERVICE_CODE_PIN_AREA),
					new PINCheckData(pinCode)));

			felica.write(pinParam);

			// エリアBへ書き込む
			BlockDataList writeParam = new BlockDataList();
			// Rounds up to whole 16-byte blocks. For example, 40 bytes is 2 full blocks with 8
			// left over, so 3 blocks.
			int blockCount = data.length / 16;
			if (data.length % 16 > 0) {
				blockCount += 1;
			}

			for (int i = 0; i < blockCount; i++) {
				byte[] writeData = new byte[16];
				// 最終ブロックの不足分は0で埋める
				int copyLength = Math.min(16, data.length - i * 16);
				System.arraycopy(data, i * 16, writeData, 0, copyLength);

				RandomData directData = new RandomData(writeData);

				writeParam.add(new BlockData(
						new Block(SERVICE_CODE_AREA_B, i), directData));

				// Pending blocks are written whenever i is a multiple of 8: block 0 on its own,
				// then blocks 1 to 8 together, then 9 to 16, and so on.
				if (i % 8 == 0) {
					felica.write(writeParam);
					writeParam.clear();
				}

			}

			// Writes the blocks left after the last multiple of 8. For example, an 11-block write
			// ends by writing blocks 9 and 10 here.
			if (writeParam.size() > 0) {
				felica.write(writeParam);
			}

		} finally {

			// 後処理
			if (felica != null) {
				felica.close();
				FelicaServiceConnection.getInstance().releaseFelica();
			}

		}

	}

	/**
	 * FeliCaからIDMを取得する
	 * 
	 * @return FeliCaから取得したIDM
	 */
	public static String getIdm() throws Exception {
		Felica felica = null;
		StringBuffer idm = new StringBuffer();

		try {
			felica = FelicaServiceConnection.getInstance().getFelica();

			felica.open();
			felica.select(0xFE00);

			byte[] idmByte = felica.getIDm();

			for (int i = 0; i < idmByte.length; i++) {
				// Masking makes the byte unsigned, and values below 0x10 get a leading zero so
				// each byte becomes two lowercase hex digits. For example, 0x0A becomes 0a.
				int token = (idmByte[i]) & 0x000000FF;
				String str = Integer.toHexString(token);
				if (token < 0x10) {
					idm.append("0");
				}
				idm.append(str);
			}

		} finally {
			if (felica != null) {
				felica.close();
			}

			// Runs even when getFelica failed. releaseFelica does nothing while no Felica object
			// is held.
			FelicaServiceConnection.getInstance().releaseFelica();
		}

		return idm.toString();
	}

	/**
	 * Service codes passed to Block. Areas A and C are read, area B is read and written, and the
	 * PIN service receives the PIN check write.
	 */
	private static final int SERVICE_CODE_AREA_A = 0x344B;
	private static final int SERVICE_CODE_AREA_B = 0x3489;
	private static final int SERVICE_CODE_PIN_AREA = 0x34A9;
	private static final int SERVICE_CODE_AREA_C_1 = 0x34CB;
	private static final int SERVICE_CODE_AREA_C_2 = 0x350B;
	private static final int SERVICE_CODE_AREA_C_3 = 0x354B;
	private static final int SERVICE_CODE_AREA_C_4 = 0x358B;
};
