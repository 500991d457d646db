/*
 * Parses the coupon service JSON and keeps a copy of it in the preference key coupon_list. The
 * first parse stores the incoming service object as it is. Later parses merge its datalist into
 * the stored one, so stored use counts survive and cached images of changed entries are deleted.
 * deacreaseCountInJson edits a count inside that same stored copy.
 */
package jp.co.telmevik.coupon.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.telmevik.coupon.model.CPPref;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一括でJSON解析のクラス
 *
 */
public class CPJsonParseUtils {
    /**
     * 各クーポンの詳細情報で利用する
     * @param js 連携元のJSON
     * @return 各クーポンの詳細情報のList
     * @throws JSONException
     */
    public static List<Object> parseJsonforContentsList(String js, Context context) throws JSONException {
        CPPref pref = new CPPref(context);
        // The list holds the path, then contentsid, then each datalist entry in order, starting at
        // index 2.
        List<Object> list = new ArrayList<Object>();
        JSONArray ja = new JSONArray(js);
        // Only the first service of the first top-level element is read; any other elements and
        // services are ignored.
        JSONArray serviceList = ja.getJSONObject(0).getJSONArray("servicelist");
        JSONObject serviceTemp = serviceList.getJSONObject(0);

        JSONObject service;

        String ary = pref.read("coupon_list", "noList");
        if (ary.equals("noList")) {
            pref.write("coupon_list", serviceTemp.toString());
            service = serviceTemp;
        } else {
            // On a JSON error the sync returns null, and the service.get call below then throws a
            // NullPointerException.
            service = syncWithCouponListJson(context, serviceTemp);
        }

        // ダウンロード画像URLのパス
        list.add(service.get("path"));
        // contentsid
        list.add(service.get("contentsid"));

        JSONArray jsonDataList= service.getJSONArray("datalist");
        for (int i=0; i<jsonDataList.length(); i++) {
            list.add(jsonDataList.get(i));
        }

        return list;
    }
    /**
     * 空のMapを返す
     * @param js 連携元のJSON（未使用）
     * @return 空のMap
     */
    public static Map<String, String> parseJsonForCouponList(String js)  throws JSONException {
        // The argument is not read; every call returns a new empty map.
        Map<String, String> map = new HashMap<String, String>();

        return map;
    }

    /**
     * Returns the stored object, not the incoming one, with only its datalist replaced. Its path
     * and contentsid therefore come from the stored copy. It returns null after a JSONException
     * and leaves the preference unchanged.
     */
    public static JSONObject syncWithCouponListJson(Context context, JSONObject JsonObject) {
        CPPref pref = new CPPref(context);
        String prefString = pref.read("coupon_list", null);


        JSONObject jsonData;
        try {
            jsonData = new JSONObject(prefString);
            JSONArray j0 = jsonData.getJSONArray("datalist");
            JSONArray j1 = JsonObject.getJSONArray("datalist");

            // These three values build the cached image file names that compareLastUpDate deletes.
            String serviceId = pref.read("applicationid", "id");
            String contentId = JsonObject.getString("contentsid");
            String directory = JsonObject.getString("path");
            JSONArray updateData = compareLastUpDate(j0, j1, context, serviceId, contentId, directory);

            jsonData.remove("datalist");
            jsonData.put("datalist", updateData);

            pref.write("coupon_list", jsonData.toString());

        } catch (JSONException e) {
            e.printStackTrace();
            jsonData = null;
        }

        return jsonData;
    }

    /**
     * Pairs old and new entries by position and compares their lastupdate times in milliseconds.
     * When the times match, the old entry is kept unchanged. When they differ, the new entry is
     * kept with the old count, and the old entry's cached image is deleted. When both arrays have
     * the same length, entries are paired by index.
     */
    private static JSONArray compareLastUpDate(JSONArray json0, JSONArray json1, Context context, String serviceId, String contentId, String directory) throws JSONException {
        JSONArray updateData = new JSONArray();

        int jsonLength0 = json0.length();
        int jsonLength1 = json1.length();

        if(jsonLength0 == jsonLength1) {

            for(int i=0; i<json0.length(); i++) {
                JSONObject jsonObject00 = (JSONObject)json0.get(i);

                String date0 = jsonObject00.getString("lastupdate");
                Date updateDate0 = CPDateUtils.parseDate(date0);
                long l0 = updateDate0.getTime();


                JSONObject jsonObject01 = (JSONObject)json1.get(i);

                String date1 = jsonObject01.getString("lastupdate");
                Date updateDate1 = CPDateUtils.parseDate(date1);
                long l1 = updateDate1.getTime();

                if(l0 != l1) {

                    JSONObject jObj = retainInfo(jsonObject00, jsonObject01);

                    updateData.put(jObj);

                    //画像の削除
                    String fileName = "CP_BITMAP_" + serviceId + contentId + directory + jsonObject00.getString("resourcepath01");
                    CPUtils.deleteFile(context, fileName);
                } else {
                    updateData.put(jsonObject00);
                }

            }
            int dif = json1.length() - json0.length();
            if(dif > 0) {
                for (int j = json0.length(); j < json1.length(); j++) {
                    JSONObject difJsonObject = (JSONObject)json1.get(dif-1);
                    updateData.put(difJsonObject);
                }
            }


        } else if(jsonLength0 > jsonLength1) {
            for (int i = 0; i < json1.length(); i++) {
                JSONObject jsonObject00 = (JSONObject) json0.get(i);

                String date0 = jsonObject00.getString("lastupdate");
                Date updateDate0 = CPDateUtils.parseDate(date0);
                long l0 = updateDate0.getTime();

                JSONObject jsonObject01 = (JSONObject) json1.get(i);

                String date1 = jsonObject01.getString("lastupdate");
                Date updateDate1 = CPDateUtils.parseDate(date1);
                long l1 = updateDate1.getTime();

                if(l0 != l1) {

                    JSONObject jObj = retainInfo(jsonObject00, jsonObject01);

                    updateData.put(jObj);

                    //画像の削除
                    String fileName = "CP_BITMAP_" + serviceId + contentId + directory + jsonObject00.getString("resourcepath01");
                    CPUtils.deleteFile(context, fileName);
                } else {
                    updateData.put(jsonObject00);
                }

            }
        } else if (jsonLength1 > jsonLength0) {
            // 増えた分は先頭に追加される
            int dif = jsonLength1 - jsonLength0;
            for(int i=0; i < dif; i++) {
                JSONObject jsonObject01 = (JSONObject)json1.get(i);
                updateData.put(jsonObject01);
            }
            for (int j = 0; j < jsonLength0; j++) {
                JSONObject jsonObject00 = (JSONObject) json0.get(j);

                String date0 = jsonObject00.getString("lastupdate");
                Date updateDate0 = CPDateUtils.parseDate(date0);
                long l0 = updateDate0.getTime();

                JSONObject jsonObject01 = (JSONObject) json1.get(j+dif);

                String date1 = jsonObject01.getString("lastupdate");
                Date updateDate1 = CPDateUtils.parseDate(date1);
                long l1 = updateDate1.getTime();

                if(l0 != l1) {

                    JSONObject jObj = retainInfo(jsonObject00, jsonObject01);

                    updateData.put(jObj);

                    //画像の削除
                    String fileName = "CP_BITMAP_" + serviceId + contentId + directory + jsonObject00.getString("resourcepath01");
                    CPUtils.deleteFile(context, fileName);
                } else {
                    updateData.put(jsonObject00);
                }

            }
        }


        return updateData;
    }


    /**
     * Treats two entries as the same only when their integer serviceid values are equal.
     */
    private static boolean isSameData(JSONObject jsonObject1, JSONObject jsonObject2) throws JSONException {
        boolean isSame = false;

        int serviceId1 = jsonObject1.getInt("serviceid");
        int serviceId2 = jsonObject2.getInt("serviceid");

        if(serviceId1 == serviceId2) {
            isSame = true;
        }

        return isSame;


    }

    /**
     * Sets, rather than decrements, the stored count of the entry whose dataid matches to
     * countNum, then writes the list back. If no entry matches, searchDataId gives -1,
     * getJSONObject throws a JSONException, and nothing is written.
     */
    public static void deacreaseCountInJson(Context context, int countNum, int dataId) {
        CPPref pref = new CPPref(context);
        String prefString = pref.read("coupon_list", null);

        try {
            JSONObject json = new JSONObject(prefString);

            JSONArray jsonArray = json.getJSONArray("datalist");

            int location = searchDataId(jsonArray, dataId);
            JSONObject jsonObject = jsonArray.getJSONObject(location);
            JSONObject jsonObjectData = jsonObject.getJSONObject("data");
            jsonObjectData.put("count", countNum);

            // The put above already changed the data object held inside the array, so these puts
            // store the same references again.
            jsonObject.put("data", jsonObjectData);
            jsonArray.put(location, jsonObject);
            json.put("datalist", jsonArray);

            String strJson = json.toString();

            pref.write("coupon_list", strJson);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies count as a String into the new entry's data, changing jsonObjectNew in place and
     * returning it, since put returns its receiver.
     */
    private static JSONObject retainInfo(JSONObject JsonOldObject, JSONObject jsonObjectNew) throws JSONException {
        String count = JsonOldObject.getJSONObject("data").getString("count");
        JSONObject jsonObjectNewData = jsonObjectNew.getJSONObject("data");
        jsonObjectNewData.put("count", count);

        JSONObject jsonObject = jsonObjectNew.put("data", jsonObjectNewData);

        return jsonObject;
    }

    /**
     * Returns the index of the last entry whose dataid matches, or -1 if none matches or the array
     * is empty.
     */
    private static int searchDataId(JSONArray jsonArray, int dataId) throws JSONException{
        int location = -1;

        for (int i=0; i<jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            int jsonDataId = jsonObject.getInt("dataid");
            if (jsonDataId == dataId) {
                location = i;
            }
        }

        return location;
    }
}
