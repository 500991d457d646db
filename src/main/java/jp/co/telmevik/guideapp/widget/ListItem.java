/*
 * Models one row of a multi-layout list: it holds the row's data, its layout resource and the IDs
 * of the child views to fill, and builds its own row view when the adapter asks. In recyclable
 * mode it reuses the view the list passes in, keeps child lookups in a ViewHolder tagged on that
 * view, and refills values through the shared ViewValueSetter on every call. Otherwise it inflates
 * and fills one view once, keeps it, and returns that same view from then on.
 */
package jp.co.telmevik.guideapp.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * アイテム表示オブジェクトクラス
 */
public class ListItem {
    // レイアウトリソースID
    private int resourceId;
    // ListView表示用データ
    private Object item;
    // Viewに表示する項目のIDリスト
    private ArrayList<Integer> targetList;
    // Viewキャッシュ
    private View staticView;
    // 再利用可否(true:リサイクル用Viewを使用する / false:staticViewをキャッシュする)
    private boolean isRecyclable = false;

    /**
     * コンストラクター
     * @param item
     * @param resourceId
     * @param targetList
     * @param isRecyclable
     */
    public ListItem(Object item, int resourceId, ArrayList<Integer> targetList, boolean isRecyclable) {
        this.item = item;
        this.resourceId = resourceId;
        this.targetList = targetList;
        this.isRecyclable = isRecyclable;
    }

    /**
     * ListViewに表示するViewを取得します
     * @param position
     * @param convertView
     * @param parent
     * @param inflater
     * @param valueSetter
     * @return
     */
    public View getView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, MultiLayoutListViewAdapter.ViewValueSetter valueSetter) {
        if (isRecyclable) {
            // The holder is stored with this layout's ID as the tag key. A recycled view inflated
            // from another layout has no tag under that key, so it is replaced by a fresh
            // inflation.
            if (convertView == null || convertView.getTag(resourceId) == null) {
                // リサイクル用Viewがない場合は新規生成
                convertView = inflater.inflate(resourceId, parent, false);
                // Viewを保持するViewHolderを生成
                ViewHolder v = new ViewHolder();
                // ViewHolderに各項目のViewを追加
                if (targetList != null) {
                    for (Integer target : targetList) {
                        v.putView(target, convertView.findViewById(target));
                    }
                }
                // リサイクル用Viewに各項目の要素を格納したViewHolderを持たせる
                convertView.setTag(resourceId, v);
            }

            // ViewHolderから各ViewへのViewを引き出します
            ViewHolder holder = (ViewHolder) convertView.getTag(resourceId);
            // Values are set again on every call because a recycled view still shows the previous
            // row's data.
            if (targetList != null) {
                for (Integer targetId : targetList) {
                    valueSetter.setViewValue(position, resourceId, targetId, holder.getView(targetId), item);
                }
            }
        } else {
            // The setter runs only when the view is first built. Later calls ignore convertView
            // and the new position, and show the values from that first pass.
            if (staticView == null) {
                // Viewが無い場合は新規生成
                staticView = inflater.inflate(resourceId, parent, false);
                if (targetList != null) {
                    for (Integer targetId : targetList) {
                        // 各項目のViewを取得し、データをセット
                        View targetView = staticView.findViewById(targetId);
                        valueSetter.setViewValue(position, resourceId, targetId, targetView, item);
                    }
                }
                // 生成したViewをキャッシュする
                staticView.setTag(resourceId, "static");
            }
            convertView = staticView;
        }
        return convertView;
    }

    public Object getContentObject() {
        return item;
    }
}
