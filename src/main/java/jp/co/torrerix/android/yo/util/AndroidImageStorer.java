/*
 * Saves bitmaps as JPEG files under a directory named directoryName inside the external storage
 * root, then registers each file with MediaStore. The constructor only works out the directory
 * path, and saveImage creates that directory if it is missing, writes the file and inserts its
 * record. Each file name is a fixed prefix plus a yyyy-MM-dd_HH-mm-ss timestamp, so two saves
 * within the same second write to the same path and the second one overwrites the first.
 */
package jp.co.torrerix.android.yo.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 画像ファイルを保存する。
 */

public class AndroidImageStorer {
	
	/** SDカードのアプリケーションディレクトリ名 */
	private String directoryName;
	/** SDカードのアプリケーションファイル名 */
	private String fileName;
	/** SDカードのフォルダパス */
	private String sdRootPath;
	/** SDカードの保存出力フォルダパス */
	private String outDirPath;
	/** 保存先ファイルパス */
	private String filePath;
	/** メディア登録に使うContentResolver */
	private ContentResolver contentResolver;

	/**
	 * コンストラクタ
	 */
	public AndroidImageStorer (String directoryName, String fileName, ContentResolver contentResolver){

		// The fileName given here is replaced in saveImage before it is ever read.
		this.directoryName = directoryName;
		this.fileName = fileName;
		//SDカードのルートパス名
		this.sdRootPath =  Environment.getExternalStorageDirectory().toString();
		//保存先パスの変数
		this.outDirPath = sdRootPath + "/" + directoryName;
		this.contentResolver = contentResolver;
		
	}
    
	/**
	 * SDカードにイメージを保存する
	 */
    public void saveImage(Bitmap bmp) throws Exception {
		// SDカードのパスオブジェクトを作成
		File outDir = new File(outDirPath);
    	// 格納ディレクトリがないときに作成する。
    	if (!outDir.exists()) {
    		// mkdir creates only the last path segment, so this relies on the storage root already
    		// existing. On failure it throws a generic Exception.
    		if (!outDir.mkdir()) {
    			throw new Exception("SDカードにアクセスできません。");
    		}
    	}
        // jpegファイルとして出力
        // ファイル名のフォーマット
        SimpleDateFormat sdf =  new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        // ファイル名の作成
		fileName= "2131230981"+ sdf.format( new Date(System.currentTimeMillis()) ) + ".jpg";
        // 出力ファイルパス
		filePath =outDirPath +"/"+ fileName;
        // ファイルオブジェクト
        File file= new File(filePath);
        // ファイルを出力
        FileOutputStream oStream = new FileOutputStream(file);
        // Quality is 100, the maximum. A false return from compress becomes an exception, and it
        // is thrown before any MediaStore record is made.
        if (!bmp.compress(Bitmap.CompressFormat.JPEG, 100, oStream)) {
        	throw new Exception("画像の保存に失敗しました。");
        }
        // ストリームを閉じる。
        oStream.flush();
        oStream.close();
        // メディアストアへの登録情報を設定する。
        ContentValues values = new ContentValues();  
        // The title is the directory name, not the file name. The raw "_data" column gives
        // MediaStore the absolute path of the file just written.
        values.put(MediaStore.Images.Media.TITLE, directoryName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put("_data",file.getAbsolutePath());
        // メディアストアに画像を登録する。
        contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);
    }
}
