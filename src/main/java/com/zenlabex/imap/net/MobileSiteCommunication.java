/*
 * Sends requests to the mobile site in two styles. communicate() posts a binary payload after
 * running it through IMAPLibrary.encrypt with the communication key, and passes the response body
 * through the same call before returning it. getRequest() and postRequest() send form data and
 * parse the reply as a JSON object, with the UID tag as an "ht" cookie plus an optional session
 * ID. Each failure surfaces as MobileSiteCommunicateException with a code: 2 for a non-200 status
 * (status attached), 3 for other I/O errors, 4 for an empty or unparsable body, and 5 for
 * interrupted or timed-out I/O.
 */
package com.zenlabex.imap.net;

import android.text.TextUtils;
import android.util.Log;

import com.zenlabex.imap.exception.MobileSiteCommunicateException;
import com.zenlabex.imap.system.IMAPLibrary;
import com.zenlabex.imap.system.SystemConfig;
import com.zenlabex.imap.util.Utility;
import jp.co.telmevik.common.utils.ServerSetting;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileSiteCommunication {
    private static final String TAG = MobileSiteCommunication.class.getSimpleName();

    // HTTP通信にkeepAliveを使わないようにする
    static {
        // Set once when the class loads, this affects every HttpURLConnection in the process, not
        // only the ones opened here.
        System.setProperty("http.keepAlive", "false");
    }

    private static void ignoreValidateCertification(HttpsURLConnection httpsConnection) {
        // 認証局の証明書検証をしない
        KeyManager[] keyManagers = null;
        TrustManager[] trustManagers = new TrustManager[] { new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            }

            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            }

            public X509Certificate[] getAcceptedIssuers() {
                return null;
            }

        } };
        
        try {
            SSLContext sslcontext = SSLContext.getInstance("TLS");
            sslcontext.init(keyManagers,
                            trustManagers,
                            new SecureRandom());
            
            httpsConnection.setSSLSocketFactory(sslcontext.getSocketFactory());
        }
        catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        catch (KeyManagementException e) {
            e.printStackTrace();
        }
    }

    /**
     * urlStr is first passed through ServerSetting.url(). When isReceive is false the body is not
     * read and null is returned.
     */
    public byte[] communicate(String urlStr, byte[] data, boolean isReceive)
        throws MobileSiteCommunicateException {
        //暗号化
        byte[] resbytes;
        int responseCode;
        HttpURLConnection con = null;

        try {
            byte[] encryptedBytes = IMAPLibrary.encrypt(
                                                data,
                                                SystemConfig.getInstance().getKeyComm()
                                                );

            // From here on, data is the encrypted payload, so the Content-Length below is the
            // encrypted size, not the caller's.
            data = encryptedBytes;

            URL u = new URL(ServerSetting.url(urlStr));

            con = (HttpURLConnection) u.openConnection();
            // Ten seconds to connect and thirty to read; going over either raises a timeout that
            // is caught as InterruptedIOException and reported as code 5.
            con.setConnectTimeout(10000);
            con.setReadTimeout(30000);
            con.setDoOutput(true);
            con.setRequestMethod("POST");

            con.setRequestProperty("Content-Type", "application/java");
           
            con.setRequestProperty("Content-Length", Integer.toString(data.length));
            
            // Headers must be set before getOutputStream() is called, since they cannot change
            // once output has started.
            Utility.setUidTagHeader(con);

            OutputStream out = con.getOutputStream();
            out.write(data);
            out.flush();
            out.close();

            // Reading the status code sends the request and waits for the reply headers.
            responseCode = con.getResponseCode();

            InputStream is;
            if (responseCode != 200)
                throw new MobileSiteCommunicateException(
                                                         2,
                                                         responseCode
                                                         );

            int bodyLength = 0;
            if (isReceive) {
                is = con.getInputStream();
                ByteArrayOutputStream baos =  new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int len;
                while ((len = is.read(buf)) > 0) baos.write(buf,0,len);
                bodyLength = baos.size();
                Log.d(TAG, "response length = " + bodyLength);
                // An empty body with status 200 counts as an error (code 4) when a reply was
                // expected.
                if (bodyLength < 1)
                    throw new MobileSiteCommunicateException(
                                                             4,
                                                             responseCode
                                                             );
                con.disconnect();
                // Clearing con after disconnecting keeps the finally block from disconnecting a
                // second time.
                con = null;
                resbytes = baos.toByteArray();
                // The received bytes go through the same encrypt call with the same key as the
                // request, and this result is what callers such as the command loop parse.
                resbytes = IMAPLibrary.encrypt(
                                               resbytes,
                                               SystemConfig.getInstance().getKeyComm()
                                               );
            }
            else {
                con.disconnect();
                con = null;
                resbytes = null;
            }
        }
        catch(InterruptedIOException e) {
            throw new MobileSiteCommunicateException(5, 0);
        }
        catch(IOException e) {
            throw new MobileSiteCommunicateException(3, 0); 
        }
        finally {
            // Closes the connection on any error path that left it open.
            if (con != null)
                con.disconnect();
        }

        return resbytes;
    }

    /**
     * Sends a GET (the default method) and expects a JSON object body. For example, with sid "abc"
     * the cookie reads ht=<tag>; sid="abc"; and with an empty or null sid only the ht part is
     * sent.
     */
    public static JSONObject getRequest(String path, String sid) throws MobileSiteCommunicateException {
        try {
            URL url = new URL(ServerSetting.url(path));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(30 * 1000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            String ht = Utility.getUidTagHeader();
            String cookie = "ht=" + ht + ";";
            if (! TextUtils.isEmpty(sid))
                cookie += " sid=\"" + sid + "\";";
            connection.setRequestProperty("Cookie", cookie);

            int responseCode = connection.getResponseCode();
            Log.d(TAG, String.format("responseCode = %d", responseCode));
            if (responseCode != 200) {
                throw new MobileSiteCommunicateException(2, responseCode);
            }

            InputStream is = connection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuffer buffer = new StringBuffer();
            String line;
            // readLine() drops line breaks, so the JSON is parsed from the joined lines.
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            reader.close();
            
            return new JSONObject(buffer.toString());
        }
        catch (InterruptedIOException e) {
            e.printStackTrace();
            throw new MobileSiteCommunicateException(5, 0);
        }
        catch (IOException e) {
            e.printStackTrace();
            throw new MobileSiteCommunicateException(3, 0); 
        }
        catch (JSONException e) {
            e.printStackTrace();
            throw new MobileSiteCommunicateException(4, 0); 
        }
    }

    /**
     * Writes postData as ASCII and returns the parsed JSON reply. Unlike getRequest(), the sid
     * value is not quoted, so sid "abc" gives ht=<tag>; sid=abc;.
     */
    public static JSONObject postRequest(String path, String postData, String sid) throws MobileSiteCommunicateException {
        try {
            URL url = new URL(ServerSetting.url(path));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(30 * 1000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            String ht = Utility.getUidTagHeader();
            String cookie = "ht=" + ht + ";";
            if (! TextUtils.isEmpty(sid))
                cookie += " sid=" + sid + ";";
            connection.setRequestProperty("Cookie", cookie);
            connection.setDoOutput(true);

            OutputStream os = connection.getOutputStream();
            // getBytes("ASCII") replaces characters outside ASCII, so postData should already be
            // form-encoded before this call.
            os.write(postData.getBytes("ASCII"));

            // As in communicate(), asking for the status code sends the request.
            int responseCode = connection.getResponseCode();
            Log.d(TAG, String.format("responseCode = %d", responseCode));
            if (responseCode != 200) {
                throw new MobileSiteCommunicateException(2, responseCode);
            }

            InputStream is = connection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuffer buffer = new StringBuffer();
            String line;
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            reader.close();
            
            return new JSONObject(buffer.toString());
        }
        catch (InterruptedIOException e) {
            e.printStackTrace();
            throw new MobileSiteCommunicateException(5, 0);
        }
        catch (IOException e) {
            e.printStackTrace();
            throw new MobileSiteCommunicateException(3, 0);
        }
        catch (JSONException e) {
            e.printStackTrace();
            throw new MobileSiteCommunicateException(4, 0); 
        }
    }
}
