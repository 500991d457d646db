/*
 * Accepts exactly one non-empty parameter and does nothing when executed, so this class adds
 * nothing to commandResult.
 */
package com.zenlabex.imap.command;

import android.content.Context;

import com.zenlabex.imap.exception.CommandException;

import java.util.Vector;

//===========================================================================
// Return_ApCommand
//===========================================================================
/**
 * Return_Apコマンド処理
 */
public class ReturnApCommand extends AbstractCommand {

    /**
     * コンストラクタ
     * 
     * 
     * @param context コンテキスト
     */
    public ReturnApCommand(Context context) {
        super(context);
    }

    /**
     * JavaAPIコマンド個別処理実装メソッド。
     * 本コマンドでは処理を行わない。
     */
    protected void executeCommand(Vector _param) throws CommandException {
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

        // 引数サイズチェック
        byte[] byteData = null;
        byteData = (byte[]) _param.elementAt(0);
        // A wrong parameter count gives 3-1 and an empty first parameter gives 3-2; the content is
        // not otherwise checked.
        if (byteData.length < 1)
            throw new CommandException("3", "2");

    }
}
