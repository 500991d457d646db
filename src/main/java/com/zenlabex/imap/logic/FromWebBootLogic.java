/*
 * Carries out a server-driven session after the shared boot. It sends a NOTIFY message built from
 * the card data, member ID and app version, then runs the commands the server returns, one batch
 * per response. Each batch runs in order and collects results by command number, and a command
 * flagged as terminating decides what happens next. WebTo or Quit ends the session, while ReturnAP
 * posts the collected results to the URL in its parameter and treats the reply as the next batch.
 */
package com.zenlabex.imap.logic;

import android.content.Context;

import com.felicanetworks.mfc.FelicaException;
import com.zenlabex.imap.command.AbstractCommand;
import com.zenlabex.imap.command.DialogCommand;
import com.zenlabex.imap.command.InvokeFNCommand;
import com.zenlabex.imap.command.QuitCommand;
import com.zenlabex.imap.command.ReadFelicaCommand;
import com.zenlabex.imap.command.ReadFelicaSPCommand;
import com.zenlabex.imap.command.ReturnApCommand;
import com.zenlabex.imap.command.UnSupportCommand;
import com.zenlabex.imap.command.WebToCommand;
import com.zenlabex.imap.command.WriteFelicaCommand;
import com.zenlabex.imap.exception.DataException;
import com.zenlabex.imap.exception.FelicaActivateException;
import com.zenlabex.imap.exception.MobileSiteCommunicateException;
import com.zenlabex.imap.exception.SystemException;
import com.zenlabex.imap.net.MobileSiteCommunication;
import com.zenlabex.imap.net.data.CommandData;
import com.zenlabex.imap.net.data.NotifyData;
import com.zenlabex.imap.net.data.ReturnApData;
import com.zenlabex.imap.net.data.element.CmdElement;
import com.zenlabex.imap.system.Constants;

import java.util.Vector;

public class FromWebBootLogic extends AbstractLogic {
    private static final String TAG = FromWebBootLogic.class.getSimpleName();

    private String startServlet;
    private String memberId;
    /**
     * Updated after every command. Its value at the end of a batch also decides whether the outer
     * loop keeps going.
     */
    private boolean isTerminate;

    public FromWebBootLogic(Context context, String startServlet, String memberId, boolean bootCheck) {
        super(context, bootCheck);
        this.isTerminate = false;
        this.startServlet = startServlet;
        this.memberId = memberId;
    }

    @Override
    public void execute_() throws SystemException, 
                            MobileSiteCommunicateException, 
                            FelicaException, 
                            FelicaActivateException {
        fromWebBootProcess();
    }

    private void fromWebBootProcess() throws MobileSiteCommunicateException, SystemException {
        // 5-1. NOTIFYデータの送信
        
        try {
            NotifyData notify = new NotifyData();
            notify.setIDm(stateData.getIDm());
            notify.setPMm(stateData.getPMm());
            notify.setRd(stateData.getAllData());
            // Member ID bytes use the platform default charset, and the same bytes are attached
            // again to ReturnAP results.
            notify.setMemid(memberId.getBytes());
            notify.setVer(sysConf.getVersion());
            
            // NOTIFYの送信
            MobileSiteCommunication server = new MobileSiteCommunication();
            // The start path given to the constructor is appended directly to the server root.
            String url = Constants.getServerRoot() + startServlet;

            // The reply is the first command batch; passing true makes communicate() read and
            // return the body.
            byte[] resBytes = server.communicate(url, notify.getBytes(), true);
            boolean communicating = true;
            while (communicating) {
                CommandData commandData = new CommandData(); 
                commandData.setData(resBytes);
                // A fresh result set is made for each batch, so ReturnAP sends only the results of
                // commands in the current batch.
                ReturnApData resultData = new ReturnApData();

                Vector cmds = commandData.getCommand();
                for (int i = 0; i < cmds.size(); i++) {
                    CmdElement cmdElem = (CmdElement) cmds.elementAt(i);
                    AbstractCommand cmd = commandFactory(cmdElem);
    
                    Vector cmdParam = cmdElem.getCommandParam();
                    Vector cmdResult = cmd.execute(cmdParam);
                    // Results are keyed by the server's command number, not by position in the
                    // batch.
                    resultData.addResult(cmdElem.getNumber(), cmdResult);
                
                    isTerminate = cmdElem.isTerminate();
                    // Non-terminating commands simply run in order. For example, in a batch
                    // [ReadFeliCa, ReturnAP(terminate)] the read runs, its result is added, and
                    // then the ReturnAP branch is reached.
                    if (! isTerminate) continue;

                    // Terminateがtrueのとき、WebTo/Quitなら終了し、ReturnAPなら結果を送信して次のコマンドを受け取る
                    String cmdname = cmdElem.getCommandName(); 
                    if (cmdname.equals("WebTo") || cmdname.equals("Quit")) {
                        communicating = false;
                    } else if (cmdname.equals("ReturnAP")) {
                        resultData.setIDm(stateData.getIDm());
                        resultData.setPMm(stateData.getPMm());
                        resultData.setMemid(memberId.getBytes());

                        Vector url_str = cmdParam;
                        // The ReturnAP parameter list must hold exactly one entry, the target URL
                        // as bytes, and that URL may not be empty; otherwise SystemException(4) is
                        // thrown.
                        if (url_str.size() != 1) throw new SystemException(4);
                        String urlString = new String((byte[])url_str.elementAt(0));
                        if (urlString.length() < 1) throw new SystemException(4);
                        // The reply replaces resBytes, so the next pass of the while loop parses
                        // it as the new batch.
                        resBytes = server.communicate(urlString, resultData.getBytes(), true);
                    }
                    // Any commands after a terminating one in the same batch are skipped.
                    break;
                }
                // A batch whose last command is not terminating ends the session, since no further
                // response is requested.
                if (! isTerminate) communicating = false;
            }
        }
        catch (DataException e) {
            // Malformed command data from the server is reported as SystemException(4), the same
            // code used for a bad ReturnAP URL.
            throw new SystemException(4);
        }
    }

    private AbstractCommand commandFactory(CmdElement elem) {
        AbstractCommand cmd;

        String commandName = elem.getCommandName();
        // Names are matched exactly and case-sensitively; any other name gets UnSupportCommand, so
        // cmd is never left unset.
        if (commandName.equals("InvokeFN"))
            cmd = new InvokeFNCommand(context, stateData, memberId);
        else if (commandName.equals("ReadFeliCa"))
            cmd = new ReadFelicaCommand(context);
        else if (commandName.equals("ReadFeliCaSP"))
            cmd = new ReadFelicaSPCommand(context);
        else if (commandName.equals("WriteFeliCaSP"))
            cmd = new WriteFelicaCommand(context);
        else if (commandName.equals("WebTo"))
            cmd = new WebToCommand(context);
        else if (commandName.equals("Dialog"))
            cmd = new DialogCommand(context);
        else if (commandName.equals("ReturnAP"))
            cmd = new ReturnApCommand(context);
        else if (commandName.equals("Quit"))
            cmd = new QuitCommand(context);
        else
            cmd = new UnSupportCommand(context);

        return cmd;
    }

    /**
     * Meaningful only after execute(). It holds the terminate flag of the last command handled,
     * and stays false if the boot failed.
     */
    public boolean isTerminate() {
        return isTerminate;
    }
}
