/*
 * Validates a single non-empty parameter, labelled a URL, and on execution decodes it to a String
 * with the platform default charset. Nothing is written to commandResult here.
 */
package com.zenlabex.imap.command;

import android.content.Context;

import com.zenlabex.imap.exception.CommandException;

import java.util.Vector;

//===========================================================================
// Web_toCommand
//===========================================================================
/**
 * Web_toコマンド処理
 */
public class WebToCommand extends AbstractCommand {

    /**
     * コンストラクタ
     * 
     * @param context コンテキスト
     */
    public WebToCommand(Context context) {
        super(context);
    }

    /**
     * JavaAPIコマンド個別処理実装メソッド。
     */
    protected void executeCommand(Vector _param) throws CommandException {
        byte[] byteData = null;
        String strData = null;
        
        // URLパラメータ取得
        byteData = (byte[]) _param.elementAt(0);
        strData = new String(byteData);
    }

    /**
     * 送信パラメータの有効性をチェックするメソッド
     * 以下項目についてチェックを行う
     * ・引数チェック
     * ・データサイズチェック
     * 
     * @param _param チェックを行う元となる送信パラメータ
     */
    protected void parseParam(Vector _param) throws CommandException {
        // 引数チェック
        if (_param.size() != 1)
            throw new CommandException("3", "1");

        // 引数.URLサイズチェック
        byte[] byteData = null;
        byteData = (byte[]) _param.elementAt(0);
        // Only the count (3-1) and non-emptiness (3-2) are checked; the bytes are not parsed as a
        // URL.
        if (byteData.length < 1)
            throw new CommandException("3", "2");
    }
}
