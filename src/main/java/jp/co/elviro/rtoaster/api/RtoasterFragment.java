/*
 * Fragment that fills its own FrameLayout with one component of a recommendation. All instances
 * share static state. On each resume cycle, the first fragment with both ids set starts a single
 * recommend request for its element id, and every fragment with ids set registers in
 * rtoasterFragments. When the reply arrives, the first entry's "contents" JSON is stored, and each
 * registered fragment renders the component matching its componentId. onPause clears that shared
 * state, so the next onResume starts a new request.
 */
package jp.co.elviro.rtoaster.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import jp.co.telmevik.common.utils.ServerSetting;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RtoasterFragment extends Fragment {

    /**
     * True once a request has started in the current resume cycle; it stops other fragments from
     * sending their own.
     */
    private static boolean alreadyRecommendStarted = false;
    /**
     * Raw JSON from the first recommendation entry, shared by all registered fragments.
     */
    private static String recommendedContent = null;
    private static List<RtoasterFragment> rtoasterFragments = new ArrayList<>();

    private Context context;
    private FrameLayout rootLayout;

    private String elementId = null;
    private int sectionId = 0;
    private String componentId = null;

    /**
     * Filled from the matching component's customProps and memo when it renders; null until then.
     */
    public JSONArray customProperties = null;
    public String description = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        rootLayout = new FrameLayout(context);
        return rootLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateRecommendContent();
    }

    @Override
    public void onPause() {
        super.onPause();
        alreadyRecommendStarted = false;
        recommendedContent = null;
        rtoasterFragments.clear();
    }

    /**
     * May be called before or after onResume; whichever comes later, with both ids set, triggers
     * the update.
     */
    public void setElementId(String elementId, int sectionId, String componentId) {
        this.elementId = elementId;
        this.sectionId = sectionId;
        this.componentId = componentId;
        updateRecommendContent();
    }

    private void updateRecommendContent() {
        if (elementId == null || componentId == null) return;
        // Registers once so the shared reply reaches this fragment, even if another fragment
        // started the request.
        if (!rtoasterFragments.contains(this)) rtoasterFragments.add(this);
        if (!alreadyRecommendStarted) {
            alreadyRecommendStarted = true;
            Rtoaster.trackRecommend(elementId, Arrays.asList(elementId), new TreeMap<String, String>(), new TreeMap<String, String>(), new Rtoaster.RecommendListener() {
                @Override
                public void onResult(List<TreeMap<String, String>> contents) {
                    // An empty reply leaves every fragment blank, and the started flag stays set
                    // until the next onPause.
                    if (contents != null && contents.size() > 0) {
                        recommendedContent = contents.get(0).get("contents");
                        for (RtoasterFragment fragment : rtoasterFragments) {
                            fragment.setRecommendedContent();
                        }
                    }
                }
            });
        }
    }

    /**
     * Rebuilds the view from recommendedContent. Each entry in "_rtComponents" whose "id" equals
     * componentId becomes a TextView for type "label" or "text", or an ImageView for "image";
     * other types add nothing. A missing key or bad value throws, is logged, and stops the
     * remaining components.
     */
    private void setRecommendedContent() {
        rootLayout.removeAllViews();
        try {
            JSONArray jsonArray = new JSONObject(recommendedContent).getJSONArray("_rtComponents");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject.getString("id").equals(componentId)) {
                    customProperties = jsonObject.getJSONArray("customProps");
                    description = jsonObject.getString("memo");
                    float alpha = (float)jsonObject.getDouble("opacity");
                    final int bgColor = makeColorFromJSONObject(jsonObject.getJSONObject("bgColor"));
                    final String viewType = jsonObject.getString("type");
                    if (viewType.equals("label") || viewType.equals("text")) {
                        final TextView textView = new TextView(context);
                        textView.setText(jsonObject.getString("text"));
                        // View.setAlpha exists only from API level 11, so older devices show full
                        // opacity.
                        if (Build.VERSION.SDK_INT > 10) {
                            textView.setAlpha(alpha);
                        }
                        textView.setBackgroundColor(bgColor);
                        textView.setTextColor(makeColorFromJSONObject(jsonObject.getJSONObject("color")));
                        textView.setGravity(getGravityFromString(jsonObject.getString("textAlign")));
                        // Strips the "sp" suffix, e.g. "14sp" becomes 14.
                        textView.setTextSize(Float.valueOf(jsonObject.getString("androidFont").replace("sp", "")));
                        // views may only be added on the UI thread
                        rootLayout.post(new Runnable() {
                            public void run() {
                                rootLayout.addView(textView);
                            }
                        });
                    } else if (viewType.equals("image")) {
                        final ImageView imageView = new ImageView(context);
                        final String sourceUrl = jsonObject.getString("imagePath");
                        if (Build.VERSION.SDK_INT > 10) {
                            imageView.setAlpha(alpha);
                        }
                        imageView.setBackgroundColor(bgColor);
                        rootLayout.post(new Runnable() {
                            public void run() {
                                rootLayout.addView(imageView);
                            }
                        });
                        // The image view is added empty and receives its bitmap later from a
                        // background download.
                        setBitmapByUrl(imageView, sourceUrl);
                    }
                }
            }

        } catch (Exception e) {
            AndroidLogger.e(e);
        }
    }

    /**
     * Unrecognized or differently cased values fall back to left.
     */
    private int getGravityFromString(String alignmentString) {
        int i = Gravity.LEFT;
        if (alignmentString.equals("left")) {
            i = Gravity.LEFT;
        } else if (alignmentString.equals("right")) {
            i = Gravity.RIGHT;
        } else if (alignmentString.equals("center")) {
            i = Gravity.CENTER;
        }
        return i;
    }

    /**
     * Channels are fractions scaled to 0–255 and truncated, e.g. red 0.5 gives 127. Alpha is
     * always opaque, so any transparency comes from setAlpha.
     */
    private int makeColorFromJSONObject(JSONObject jsonObject) throws JSONException {
        return Color.argb(255, (int)(jsonObject.getDouble("red") * 255), (int)(jsonObject.getDouble("green") * 255), (int)(jsonObject.getDouble("blue") * 255));
    }

    /**
     * Looks up the fragment by its container id; the cast assumes that id holds an
     * RtoasterFragment.
     */
    public static void setElementId(FragmentActivity activity, int fragmentId, String elementId, int sectionId, String componentId) {
        RtoasterFragment rtoasterFragment = (RtoasterFragment) activity.getSupportFragmentManager().findFragmentById(fragmentId);
        rtoasterFragment.setElementId(elementId, sectionId, componentId);
    }

    /**
     * Downloads off the UI thread, then sets the bitmap on it; this is skipped if the fragment has
     * no activity by then. A failed download sets a null bitmap.
     */
    private void setBitmapByUrl(final ImageView imageView, final String url) {
        (new Thread(new Runnable() {
            public void run() {
                final Bitmap bitmap = getBitmapFromURL(url);
                final Activity activity = getActivity();
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        imageView.setImageBitmap(bitmap);
                    }
                });
            }
        })).start();
    }

    /**
     * The URL is passed through ServerSetting.url before connecting. Any IOException is logged and
     * yields null, and decodeStream also returns null for data it cannot decode.
     */
    private static Bitmap getBitmapFromURL(String sourceUrl) {
        Bitmap bitmap;
        try {
            URL url = new URL(ServerSetting.url(sourceUrl));
            HttpURLConnection connection = (HttpURLConnection)url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            AndroidLogger.e(e);
            bitmap = null;
        }
        return bitmap;
    }


}
