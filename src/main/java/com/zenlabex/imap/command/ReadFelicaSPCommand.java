/*
 * Reads blocks from a FeliCa card service through OfflineFelicaWrapper and returns them as a hex
 * string. Parameters arrive as byte arrays of text. parseParam checks their count, format and
 * ranges, and puts an empty placeholder at element 0 of commandResult. executeCommand later
 * overwrites that element with the hex data or with the bytes "none". Each failure is turned into
 * a CommandException whose codes identify the kind of error.
 */
package com.zenlabex.imap.command;

import android.content.Context;

import com.felicanetworks.mfc.FelicaException;
import com.zenlabex.imap.exception.CommandException;
import com.zenlabex.imap.exception.FelicaActivateException;
import com.zenlabex.imap.felica.OfflineFelicaWrapper;
import com.zenlabex.imap.net.data.element.DataElement;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Vector;

//===========================================================================
// Read_FelicaSP_Command
//===========================================================================
/**
 * Read_FelicaSPコマンド処理クラス
 */
public class ReadFelicaSPCommand extends AbstractCommand {

    /**
     * コンストラクタ
     * 
     * @param context コンテキスト
     */
    public ReadFelicaSPCommand(Context context) {
        super(context);
    }

    /* (非 Javadoc)
     * @see com.zenlabex.imap.command.AbstractCommand#executeCommand(java.util.Vector)
     */
    protected void executeCommand(Vector _param) throws CommandException {
        // 送信パラメータからサービスコード、ブロック番号、ブロックサイズ、システムコードを取得する
        int serviceCode = Integer.parseInt(new String((byte[]) _param.elementAt(0)), 16);
        // Unlike the service code, which is parsed as hex (e.g. "0000090F" gives 0x90F = 2319),
        // block number and block count are decimal text.
        int blockNo = Integer.parseInt(new String((byte[]) _param.elementAt(1)));
        int blockCount = Integer.parseInt(new String((byte[]) _param.elementAt(2)));
        // System code defaults to 0xFE00 when only three parameters were sent; a fourth is parsed
        // as hex, e.g. "12FC" gives 0x12FC.
        int systemCode = 0xFE00;
        if( _param.size() >= 4) {
        	systemCode = Integer.parseInt(new String((byte[]) _param.elementAt(3)), 16);
        }
        
        try {
            OfflineFelicaWrapper offFelica = new OfflineFelicaWrapper();
            byte[] data = offFelica.getReadFeliCaSPData(serviceCode, blockNo, blockCount, systemCode);
            String hexData = null;
            // A null result is reported as the four ASCII bytes "none" rather than as an error.
            if( data != null) {
                hexData = DataElement.convBytesToHexString(data);
                // setElementAt replaces element 0, the placeholder parseParam adds; Vector throws
                // ArrayIndexOutOfBoundsException if that element does not exist.
                commandResult.setElementAt(hexData.getBytes(), 0);
            } else {
                byte[] retData = new byte[] {'n','o','n','e'};
                commandResult.setElementAt(retData,0);
            }
        } catch (IllegalArgumentException e) {
            // Argument and state errors from the wrapper both map to 7-2 (E1_IC_RUN,
            // E2_IC_READ_PARAM).
            throw new CommandException("7","2");
        } catch (IllegalStateException e) {
            throw new CommandException("7","2");
        } catch (InterruptedIOException e) {
            // InterruptedIOException is a subclass of IOException, so it must be caught before the
            // IOException clause; it maps to 7-1.
            throw new CommandException("7","1");
        } catch (FelicaException feEx) {
            // FeliCa library errors produce three codes: 6, then the exception's ID and type, e.g.
            // ID 12 and type 3 give "6-12-3".
            throw new CommandException(CommandException.E1_IC,
                Integer.toString(feEx.getID()), Integer.toString(feEx.getType()));
        } catch (IOException e) {
            // Other I/O failures map to 1-0.
            throw new CommandException("1", "0");
        } catch (FelicaActivateException e) {
			// Activation failures give C-1 followed by the exception's error type.
			throw new CommandException(CommandException.E1_FELICA_ACTIVATE,
									CommandException.E2_FELICA_ACTIVATE,
									Integer.toString(e.getErrType()));
		}
    }

    /**
     * (非 Javadoc)
     * @see com.zenlabex.imap.command.AbstractCommand#parseParam(java.util.Vector)
     */
    protected void parseParam(Vector _param) throws CommandException {
        {
            // The placeholder is added before any check, so commandResult holds it even when
            // validation throws.
            byte[] byteData = new byte[0];
            commandResult.addElement(byteData);
        }
        // Three or four parameters are accepted; any other count gives 3-1.
        if (_param.size() != 3 && _param.size() != 4)
            throw new CommandException("3", "1");

        {
            byte[] byteData = null;
            byteData = (byte[]) _param.elementAt(0);
            // Service code must be exactly 8 hex characters; a length or format failure gives 3-2,
            // like every other parameter error here.
            if (byteData.length != 8 || !super.isHexParam(byteData)) {
                throw new CommandException("3", "2");
            }
        }
        try {
            int blockNum, blockSize;
            {
                byte[] byteData = null;
                byteData = (byte[]) _param.elementAt(1);
                String strData = new String(byteData);
                // parseInt accepts a leading minus, so negatives are rejected explicitly;
                // non-numeric text reaches the NumberFormatException handler below.
                blockNum = Integer.parseInt(strData);
                if (blockNum < 0) {
                    throw new CommandException("3", "2");
                }
            }
            {
                byte[] byteData = null;
                byteData = (byte[]) _param.elementAt(2);
                String strData = new String(byteData);
                blockSize = Integer.parseInt(strData);
                // Block count must be at least 1.
                if (blockSize < 1) {
                    throw new CommandException("3", "2");
                }
            }
            // Checking each value against 0xFFFF first keeps the sum below from overflowing int.
            // E.g. number 10 with count 5 gives 15 and passes, while number 65530 with count 10
            // gives 65540 > 65535 and is rejected.
            if (blockNum > 0xFFFF) {
                throw new CommandException("3", "2");
            }
            if (blockSize > 0xFFFF) {
                throw new CommandException("3", "2");
            }
            if (blockNum + blockSize > 0xFFFF) {
                throw new CommandException("3", "2");
            }
        } catch (NumberFormatException e) {
            throw new CommandException("3", "2");
        }
        
        if (_param.size() == 4) {
            byte[] byteData = null;
            byteData = (byte[]) _param.elementAt(3);
            // The optional system code must be exactly 4 hex characters.
            if (byteData.length != 4 || !super.isHexParam(byteData)) {
                throw new CommandException("3", "2");
            }
        }

    }

}
