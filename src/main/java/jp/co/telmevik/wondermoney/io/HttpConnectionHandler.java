/*
 * Turns an HTTP outcome posted as a Message into a callback on this Handler's thread. It reads a
 * success flag and status code from the Bundle and deserializes the result HashMap. It swaps any
 * BITMAP byte array for a decoded Bitmap, then calls onHttpCompleted or onHttpFailed.
 */
package jp.co.telmevik.wondermoney.io;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.HashMap;

public abstract class HttpConnectionHandler extends Handler {
	public void handleMessage(Message msg) {

		boolean is_post_success = msg.getData().getBoolean( "http_success" );
		// The sender must store http_response, because this cast unboxes it.
		int http_response = (Integer) msg.getData().get( "http_response" );
		HashMap<String,Object> mResultMap = null;

		byte[] buf = msg.getData().getByteArray("RESULTMAP");

		// With no payload, both callbacks receive a null map.
		if(buf !=null && buf.length > 0) {

				try {

					ByteArrayInputStream in = new ByteArrayInputStream(buf);
					ObjectInputStream obj_in = new ObjectInputStream(in);
					mResultMap = (HashMap<String, Object>)obj_in.readObject();

					byte[]  bArray = (byte[])mResultMap.get("BITMAP");
					if(bArray !=null)
					{
						Bitmap b = BitmapFactory.decodeByteArray(bArray, 0,bArray.length);
						mResultMap.put("BITMAP", b);
					}
				}catch(Exception e) {


				}
		}

		if( is_post_success ) {
			onHttpCompleted( http_response,mResultMap );	//リクエストは正常に完了した。
		}
		else {
			onHttpFailed( http_response,mResultMap );		//リクエストは失敗した。
		}
	}
	public abstract void onHttpCompleted(int http_response,HashMap<String,Object> resultMap);
	public abstract void onHttpFailed(int http_response,HashMap<String,Object> resultMap);
}
