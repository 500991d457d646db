/*
 * Handles commands with no mapping. parseParam rejects every request with 3-0 (E1_DATA,
 * E2_DATA_OTHER), and executeCommand does nothing.
 */
package com.zenlabex.imap.command;

import android.content.Context;

import com.zenlabex.imap.exception.CommandException;

import java.util.Vector;

/**
 * commandマッピングに存在せず、不正エラー処理を行うコマンドへの対応処理を
 * 行うクラス
 */
public class UnSupportCommand extends AbstractCommand {

    /**
     * コンストラクタ
     * 
     * @param context コンテキスト
     */
    public UnSupportCommand(Context context) {
        super(context);
    }

    /*
     * (非 Javadoc)
     * 
     * @see com.zenlabex.imap.command.AbstractCommand#executeCommand(java.util.Vector)
     */
    protected void executeCommand(Vector _param) throws CommandException {
        return;
    }

    /**
     * 送信パラメータの有効性をチェックするメソッド
     * 
     * このクラスの実装ではCommandException例外が発生するのみ
     * 
     * @param _param チェックを行う元となる送信パラメータ
     */
    protected void parseParam(Vector _param) throws CommandException {
        // The parameters are never inspected, so even an empty vector fails.
        throw new CommandException("3", "0");
    }

}
