/*
 * Binds a list of USJMoneyHistory records to list rows. The constructor fetches a layout inflater
 * once. getView reuses a recycled row when one is given, or else inflates row_usehistory. It then
 * fills the row's icon, deal-type label, date, amount and shop name from the item at that
 * position, with the deal-type code choosing both the icon and the label in one switch.
 */
package jp.co.telmevik.wondermoney.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlabex.iems.wallet.usj.USJMoneyHistory;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import jp.co.telmevik.guideapp.R;

public class UseHistoryAdapter extends ArrayAdapter<USJMoneyHistory> {
	private static final String TAG = "UseHistoryAdapter";

	/**
	 * Obtained once in the constructor and used only to inflate new rows in getView.
	 */
	private LayoutInflater mInflater;

	public UseHistoryAdapter(Context context, List<USJMoneyHistory> objects) {
		// Passes 0 as the layout resource because getView inflates its own row layout.
		super(context, 0, objects);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its old contents, so every field below is set again on each call.
		View v = convertView;

		if (v == null) {
			v = mInflater.inflate(R.layout.row_usehistory, null);
		}

		USJMoneyHistory history = getItem(position);

		//アイコン設定
		ImageView ivTypeIcon = (ImageView) v.findViewById(R.id.img_typeicon);
		int typeIconResId=0;
		int dealTypeStrResId=0;
		// Each case sets both an icon and a label, and several codes share an icon: 37, 94 and 97
		// all use the gray sales icon.
		switch(history.getDealType()){
			//現金利用_消し込み
			case 29:
				typeIconResId = R.drawable.icon_wm_dt_expire;
				dealTypeStrResId = R.string.str_dealtype_29;
				break;
			//現金利用_追加マネー
			case 31:
				typeIconResId = R.drawable.icon_wm_dt_reload;
				dealTypeStrResId = R.string.str_dealtype_31;
				break;
			//現金利用_利用
			case 33:
				typeIconResId = R.drawable.icon_wm_dt_sales;
				dealTypeStrResId = R.string.str_dealtype_33;
				break;
			//現金取消_利用
			case 37:
				typeIconResId = R.drawable.icon_wm_dt_sales_gray;
				dealTypeStrResId = R.string.str_dealtype_37;
				break;
			//現金取消_追加マネー
			case 38:
				typeIconResId = R.drawable.icon_wm_dt_reload_gray;
				dealTypeStrResId = R.string.str_dealtype_38;
				break;
			//スタンプ追加
			case 92:
				typeIconResId = R.drawable.icon_wm_dt_reload_gray;
				dealTypeStrResId = R.string.str_dealtype_92;
				break;
			//スタンプ取消
			case 94:
				typeIconResId = R.drawable.icon_wm_dt_sales_gray;
				dealTypeStrResId = R.string.str_dealtype_94;
				break;
			//スタンプ利用
			case 97:
				typeIconResId = R.drawable.icon_wm_dt_sales_gray;
				dealTypeStrResId = R.string.str_dealtype_97;
				break;
			//スタンプ有効期限切れ
			case 98:
				typeIconResId = R.drawable.icon_wm_dt_reload_gray;
				dealTypeStrResId = R.string.str_dealtype_98;
				break;
			// Any unlisted code gets the icon from case 29 with the generic other label, so the
			// row never keeps an unset icon or text.
			default:
				typeIconResId = R.drawable.icon_wm_dt_expire;
				dealTypeStrResId = R.string.str_dealtype_other;
				break;				
		}
		ivTypeIcon.setImageResource(typeIconResId);
		//取引種別設定
		TextView dealTypeStr = (TextView) v.findViewById(R.id.txt_dealtype); 
		dealTypeStr.setText(dealTypeStrResId);
		//利用日設定
		TextView useDate = (TextView) v.findViewById(R.id.txt_usedate);
		// The pattern uses a 24-hour clock, so a deal at 2:05 pm renders its time as 14:05.
		SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.JAPAN);
		useDate.setText(mDateFormat.format(history.getDealDateTime()));
		//利用金額設定
		TextView useAmount = (TextView) v.findViewById(R.id.txt_useamount);
		// Grouping follows the device default locale, so 12345 shows as 12,345 under an English or
		// Japanese locale.
		NumberFormat mNumFormat = NumberFormat.getNumberInstance();
		useAmount.setText(mNumFormat.format(history.getDealAmount()));
		//利用店舗設定
		TextView useShop = (TextView) v.findViewById(R.id.txt_useshop);
		useShop.setText(history.getShopName());

		return v;
	}

}
