/*
 * Talks to a server through three requests: create account, login and drive. Each request builds a
 * fresh HttpConnectorClient whose URL and parameter names come from the properties, then runs it
 * in an AsyncTaskHttpConnect tagged with a RequestMode. The matching on...Completed method splits
 * the comma-separated reply and reports success or failure to the activity. memberId comes from
 * account creation or doLogin, and sessionId comes from login; doDrive sends both. serverReplyisNG
 * is cleared when login or drive starts, and it is set only when the reply's first token is not
 * "OK".
 */
package jp.co.torrerix.android.usjar;

import android.content.Context;

import java.util.ArrayList;
import java.util.Properties;
import java.util.StringTokenizer;

import jp.co.torrerix.android.yo.util.HttpConnectorClient;

import org.apache.commons.lang3.RandomStringUtils;

public class USJHttpConnector{

    private Properties propertyFile;
    private HttpConnectorClient connector;
    private USJARActivity arActivity;
    private String userName;
    private String memberId;
    private String sessionId;
    private boolean serverReplyisNG;
    private ArrayList<ObjectCoordinates> coordinatesList;

    /**
     * sessionId starts as "0" so that it still parses as an integer if doDrive runs before any
     * login.
     */
    public USJHttpConnector(USJARActivity arActivity, Properties propertyFile){
        this.propertyFile =  propertyFile;
        connector = new HttpConnectorClient();
        this.arActivity=arActivity;
        userName = "";
        memberId = "";
        sessionId = "0";
        serverReplyisNG = false;
        coordinatesList = new ArrayList<>();
    }

    public boolean isNetworkConnected(Context context){
        return connector.isNetworkConnected(context);
    }

    /**
     * Sends a random 10-letter alphabetic user name, which is kept in userName. The connector is
     * replaced on every call, so parameters from earlier requests are not carried over.
     */
    public void createAccount(){
        connector = new HttpConnectorClient();
        connector.setUrl(propertyFile.getProperty("serverUrl") +
                propertyFile.getProperty("createAccountRequest"));
        userName = RandomStringUtils.randomAlphabetic(10);
        connector.addParam(propertyFile.getProperty("createAccountField_name"), userName);
        AsyncTaskHttpConnect asyncTask = new AsyncTaskHttpConnect(this, RequestMode.CREATE_ACCOUNT);
        asyncTask.execute(connector);
    }

    /**
     * A reply such as "OK,123" stores "123" as memberId. Any first token other than "OK", or an
     * empty reply, reports failure.
     */
    public void onCreateAccountRequestCompleted(String responseString){
        StringTokenizer strTokenizer =  new StringTokenizer(responseString, ",");
        ArrayList<String> responseMessageList = new ArrayList<>();
        while (strTokenizer.hasMoreTokens()){
            responseMessageList.add(strTokenizer.nextToken());
        }
        if (responseMessageList.size()>0&&responseMessageList.get(0).equals("OK")){
            memberId = responseMessageList.get(1);
            arActivity.onCreateAccountSuccess();
        }else{
            arActivity.onCreateAccountFail();
        }
    }

    /**
     * memberId is stored before the request runs, so the stored value changes even if the login
     * later fails.
     */
    public void doLogin(String memberId){
        serverReplyisNG=false;
        this.memberId = memberId;
        connector = new HttpConnectorClient();
        connector.setUrl(propertyFile.getProperty("serverUrl") +
                propertyFile.getProperty("loginRequest"));
        connector.addParam(propertyFile.getProperty("loginRequestField_memberId"),
                memberId);
        AsyncTaskHttpConnect asyncTask = new AsyncTaskHttpConnect(this, RequestMode.LOGIN);
        asyncTask.execute(connector);
    }

    /**
     * A reply such as "OK,42" makes "42" the session id, but only if it parses as an int. A
     * non-numeric second token reports failure without setting serverReplyisNG.
     */
    public void onLoginRequestCompleted(String responseString){
        Logs.log("doLogin:  Response String: " + responseString);
        StringTokenizer strTokenizer = new StringTokenizer(responseString,",");
        ArrayList<String> responseMessageList = new ArrayList<>();
        while (strTokenizer.hasMoreTokens()){
            responseMessageList.add(strTokenizer.nextToken());
        }
        if (responseMessageList.size()>0&&responseMessageList.get(0).equals("OK")){
            try{
                Integer.parseInt(responseMessageList.get(1));
                sessionId=responseMessageList.get(1);
                arActivity.onLoginSuccess();
            }catch(NumberFormatException e){
                Logs.log("Number format exception.");
                arActivity.onLoginFail();
            }
        }else{
            serverReplyisNG=true;
            arActivity.onLoginFail();
        }
    }

    /**
     * The server receives a session value derived by createSIDwithSessionId, not the raw id.
     * longitude is sent as the locationX field and latitude as the locationY field.
     */
    public void doDrive(String longitude, String latitude){
        serverReplyisNG=false;
        try{
            Integer.parseInt(sessionId);
        }catch(NumberFormatException e){
            arActivity.onDoDriveFail();
        }
        connector = new HttpConnectorClient();
        connector.setUrl(propertyFile.getProperty("serverUrl") +
                propertyFile.getProperty("doDriveRequest"));
        connector.addParam(propertyFile.getProperty("doDriveRequestField_memberId"),
                memberId);
        connector.addParam(propertyFile.getProperty("doDriveRequestField_sessionId"),
                createSIDwithSessionId(sessionId));
        connector.addParam(propertyFile.getProperty("doDriveRequestField_locationX"),
                longitude);
        connector.addParam(propertyFile.getProperty("doDriveRequestField_locationY"),
                latitude);
        AsyncTaskHttpConnect asyncTask = new AsyncTaskHttpConnect(this,RequestMode.DO_DRIVE);
        asyncTask.execute(connector);
    }

    /**
     * Newlines and spaces are stripped first. Then a space is put between each pair of adjacent
     * commas, because StringTokenizer skips empty fields and that would shift every later field
     * into the wrong slot. For example, "OK,a,b,,x" becomes "OK,a,b, ,x", which keeps a " " token
     * in place of the empty field.
     */
    public void onDoDriveRequestCompleted(String responseString){
        responseString=responseString.replaceAll("\n","");
        responseString=responseString.replaceAll(" ","");
        responseString=responseString.replaceAll(",(?=,)", ", ");
        Logs.log("doDrive:  Response String: " + responseString );
        StringTokenizer strTokenizer = new StringTokenizer(responseString,",");
        ArrayList<String> responseMessageList = new ArrayList<>();
        while (strTokenizer.hasMoreTokens()){
            responseMessageList.add(strTokenizer.nextToken());
        }
        if (responseMessageList.size()>0&&responseMessageList.get(0).equals("OK")){
            ObjectCoordinates cor = new ObjectCoordinates();
            try{
                // Records of 12 fields each follow the 3 header fields
                for (int i=3; i<responseMessageList.size(); i++){
                    // For example, i=15 gives (15-3)%12 = 0, which starts a second record.
                    switch ((i-3)%12){
                        case 0:
                            // Records are appended to coordinatesList, which is never cleared, so
                            // results from earlier doDrive calls stay in the list.
                            cor = new ObjectCoordinates();
                            coordinatesList.add(cor);
                            cor.setIdNo(responseMessageList.get(i));
                            break;
                        case 1:
                            String openFlag = responseMessageList.get(i);
                            Logs.log("OPEN FLAG (raw data): "+openFlag);
                            if (openFlag.equals("0")){
                                // A record whose open flag is not "1" is removed from the list.
                                // Its remaining fields are still parsed into the detached object,
                                // which keeps the index count in step.
                                coordinatesList.remove(cor);
                                break;
                            }else if(openFlag.equals("1")){
                                cor.setOpenFlag(openFlag);
                                Logs.log("ID: " + cor.getIdNo()
                                        + " openFlag: " + cor.getOpenFlag());
                                break;
                            }else{
                                coordinatesList.remove(cor);
                                coordinatesList.remove(cor);
                                break;
                            }
                        case 2:
                            cor.setLatitude(responseMessageList.get(i));
                            break;
                        case 3:
                            cor.setLongitude(responseMessageList.get(i));
                            break;
                        case 4:
                            cor.setRange(responseMessageList.get(i));
                            break;
                        case 5:
                            cor.setPlaceType(responseMessageList.get(i));
                            break;
                        case 6:
                            cor.setScore(responseMessageList.get(i));
                            break;
                        case 7:
                            cor.setObjectId(responseMessageList.get(i));
                            break;
                        case 8:
                            cor.setTitle(responseMessageList.get(i));
                            break;
                        case 9:
                            cor.setNote(responseMessageList.get(i));
                            break;
                        case 10:
                            cor.setDetailNote(responseMessageList.get(i));
                            break;
                        case 11:
                            cor.setInfo(responseMessageList.get(i));
                            break;
                    }
                }
                // Success is reported even when the reply holds no records after the header.
                arActivity.onDoDriveSuccess();
            }catch(NumberFormatException e){
                Logs.log("Number format exception at DoDrive.");
                arActivity.onDoDriveFail();
            }
        }else{
            Logs.log("Server replied NG at DoDrive.");
            serverReplyisNG = true;
            arActivity.onDoDriveFail();
        }
    }

    /**
     * Computes 5n²+6n from the numeric session id; for example, n=42 gives 8820+252 = 9072. The
     * arithmetic is int, so ids above about 20700 wrap around. A non-numeric id throws
     * NumberFormatException to the caller.
     */
    private String createSIDwithSessionId(String sessionId){
        int num = Integer.parseInt(sessionId);
        return Integer.toString(num*num*5+num*6);
    }

    public String getUserName(){
        return userName;
    }

    public String getMemberId(){
        return memberId;
    }

    public String getSessionId(){
        return sessionId;
    }

    public boolean getServerReplyisNG(){
        return serverReplyisNG;
    }

    /**
     * Returns the list itself, not a copy, so callers see and can change the accumulated records.
     */
    public ArrayList<ObjectCoordinates> getCoordinatesList(){
        return coordinatesList;
    }
}
