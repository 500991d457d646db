/*
 * Writes a fixed-size block of data to a FeliCa area through OfflineFelicaWrapper.writeAreaB.
 * parseParam requires exactly one parameter of 320 hex characters. executeCommand converts that
 * text to bytes with DataElement and passes the bytes to the wrapper. Each failure type is mapped
 * to a CommandException code, and nothing is written to commandResult.
 */
package com.zenlabex.imap.command;

import android.content.Context;

import com.felicanetworks.mfc.FelicaException;
import com.zenlabex.imap.exception.CommandException;
import com.zenlabex.imap.exception.DataException;
import com.zenlabex.imap.exception.FelicaActivateException;
import com.zenlabex.imap.felica.OfflineFelicaWrapper;
import com.zenlabex.imap.net.data.element.DataElement;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Vector;

//===========================================================================
// Write_FelicaCommand
//===========================================================================
/**
 * Write_Felicaコマンド処理
 */
public class WriteFelicaCommand extends AbstractCommand {

    /**
     * コンストラクタ
     * 
     * @param context コンテキスト
     */
    public WriteFelicaCommand(Context context) {
        super(context);
    }

    /*
     * (非 Javadoc)
     * 
     * @see com.zenlabex.imap.command.AbstractCommand#executeCommand(java.util.Vector)
     */
    protected void executeCommand(Vector _param) throws CommandException {
        try{
            // param パラメータのHEX文字列をbyte配列に変換する
            byte[] data = DataElement.convHexStringToBytes((byte[])_param.elementAt(0));
            OfflineFelicaWrapper offFelica = new OfflineFelicaWrapper();
            offFelica.writeAreaB(data);
        } catch (InterruptedIOException e) {
            // This clause comes before the one for IOException, its superclass; an interrupted
            // write maps to 7-1.
            throw new CommandException("7","1");
        } catch (DataException e) {
            // A DataException from conversion or writing maps to 9-0 (E1_RUN, E2_RUN_OTHER).
            throw new CommandException("9","0");
        } catch (FelicaException feEx) {
            // FeliCa errors become 6, then the exception's ID, then its type.
            throw new CommandException(CommandException.E1_IC,
                Integer.toString(feEx.getID()), Integer.toString(feEx.getType()));
        } catch (IOException e) {
            // Remaining I/O failures map to 1-0.
            throw new CommandException("1", "0");
        } catch  (FelicaActivateException e) {
			// Activation errors become C-1 followed by the error type.
			throw new CommandException(CommandException.E1_FELICA_ACTIVATE,
									CommandException.E2_FELICA_ACTIVATE,
									Integer.toString(e.getErrType()));
		}
    }

    /**
     * 送信パラメータの有効性をチェックするメソッド
     * 以下項目についてチェックを行う
     * ・引数チェック
     * ・データサイズチェック
     * ・型チェック
     * 
     * @param _param チェックを行う元となる送信パラメータ
     */
    protected void parseParam(Vector _param) throws CommandException {
        // 引数個数チェック
        if (_param.size() != 1)
            throw new CommandException("3", "1");
        
        {
            // 引数:dataサイズ(320桁固定)・HEX形式チェック
            byte[] byteData = null;
            byteData = (byte[]) _param.elementAt(0);
            // 320 hex digits is 160 bytes at two digits per byte. A wrong length or a non-hex
            // character gives 3-2, and a wrong count gives 3-1.
            if (byteData.length != 320 || !super.isHexParam(byteData)) {
                throw new CommandException("3", "2");
            }
        }
    }
}
