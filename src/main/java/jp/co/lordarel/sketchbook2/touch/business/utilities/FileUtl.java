/*
 * Copies files bundled in the app's assets into a folder under external storage and opens PDFs
 * from there with another app. showPdfWithOtherApplication calls prepareAsset, which calls
 * prepareAssetStoreDir, which calls createDir, so a file is only copied after its directory
 * exists. The copy runs when the stored file is missing or older than the installed APK. The
 * storage root is fixed once in ASSET_STORE_PATH when the class loads.
 */
package jp.co.lordarel.sketchbook2.touch.business.utilities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * ファイル処理に関するユーティリティクラス
 */
public class FileUtl {
	public final static String TAG = "FileUtl";
	/**
	 * Built from the external storage directory when the class is initialised and not re-read
	 * afterwards.
	 */
	public final static String ASSET_STORE_PATH = Environment.getExternalStorageDirectory().getPath()+"/sketchbook/assets";


	/**
	 * アセットファイルの格納先ディレクトリが端末のファイル領域に存在するか確認を行い
	 * 存在しない場合に作成を行います。
	 * @param activity アクティビティ
	 * @param target ディレクトリ名
	 */
	public static boolean prepareAssetStoreDir(Activity activity, String target){

		// ディレクトリの存在確認
		String storePath = FileUtl.ASSET_STORE_PATH + "/" + target;
		// Gives true both for a newly created directory and for one that already exists.
		if(FileUtl.createDir(storePath)){
			Log.d(TAG, "prepareAppDataFile - ディレクトリの作成、または存在確認に成功：" + storePath);
			new File(storePath).canRead();
			return true;
		}
		else{
			Log.d(TAG, "prepareAppDataFile - ディレクトリの作成に失敗：" + storePath);
			return false;
		}
	}

	/**
	 * 指定されたアセットファイルが端末のファイル領域に存在するか確認を行い
	 * 存在しないか古い場合にパッケージからコピーします。
	 * @param activity アクティビティ
	 * @param dir ディレクトリ名
	 * @param file ファイル名
	 */
	public static void prepareAsset(Activity activity, String dir, String file) throws IOException{

		String assetPath = dir + "/" + file;
		String storePath = FileUtl.ASSET_STORE_PATH + "/" + assetPath;
		File storeFile = new File(storePath);

		// コピー対象ファイルが存在しないか、またはアプリファイルのほうが新しい場合、コピーを行う
		boolean needtoCopy = false;
		// A missing file first gets its directory; the empty file is created only if that
		// directory step succeeded.
		if(!storeFile.exists()){
			needtoCopy = prepareAssetStoreDir(activity, dir);
			if(needtoCopy) storeFile.createNewFile();
		}
		else{
			ApplicationInfo appInfo = activity.getApplicationInfo();
			File apkFile = new File(appInfo.publicSourceDir);
			// Writing the copy updates the stored file's modification time, so later calls skip
			// copying until the APK file is newer again.
			if(apkFile.lastModified() > storeFile.lastModified()){
				needtoCopy = true;
			}
		}


		// ファイルのコピー
		if(needtoCopy){
			Log.d(TAG, "prepareAppDataFile - 端末内のアプリ用データ領域にファイルが存在しないため、パッケージからコピーします。" );

			// The asset is opened by its relative dir/file path, which matches the layout kept
			// under ASSET_STORE_PATH.
			InputStream is = activity.getResources().getAssets().open(assetPath);
			OutputStream os = new FileOutputStream(storeFile);

			int ReadBytes = 0;
			byte[] buffer = new byte[256];
			// Copies in 256-byte chunks until read reports end of stream with -1.
			while(-1 != (ReadBytes = is.read(buffer))){
				os.write(buffer, 0, ReadBytes);
			}
			storeFile.canRead();
			storeFile.canExecute();
			is.close();
			os.close();
		}
	}

	/**
	 * 他アプリケーションでPDFを表示する
	 * @param activity アクティビティ
	 * @param dir ファイルが存在するディレクトリ
	 * @param filename ファイル名
	 */
	public static boolean showPdfWithOtherApplication(Activity activity, String dir, String filename) {

		String assetPath = dir + "/" + filename;
		String storePath = FileUtl.ASSET_STORE_PATH + "/" + assetPath;

		try{
			// May copy or refresh the file first, so the existence check below sees the prepared
			// copy.
			FileUtl.prepareAsset(activity, dir, filename);
			File pdfDocFile = new File(storePath);

			if(pdfDocFile.exists()){
				Intent intent = new Intent(Intent.ACTION_VIEW);
	    	    intent.setDataAndType(Uri.parse("file://"+storePath), "application/pdf");
	    	    activity.startActivity(intent);
	    	    return true;
			}
			return false;
		}
		catch(IOException ioe){
			// Only IOException from preparing the asset is turned into false here.
			return false;
		}
	}


	/**
	 * 指定されたディレクトリがストレージ上に存在するか確認を行い
	 * 存在しない場合は作成します。
	 * @param target ディレクトリのパス
	 */
	public static boolean createDir(String target){

		if( target == null
				|| target.length() <= 0 )
			return false;
		if(target.equals("/"))
			return true;

		// ディレクトリのパスの最後が「/」の場合は、最後の「/」を除いたパス名で確認する
		String dirPath = target;
		// A trailing slash is dropped before the check, so "/a/b/" is tested as "/a/b".
		if(target.charAt(target.length() - 1) == '/'){
			dirPath = 
					target.substring(0, target.length() - 1);
		}

		File file = new File(dirPath);
		if (file.exists()) {
			// An existing regular file with that name gives false, because the path exists but is
			// not a directory.
			return file.isDirectory();
		}
		else{
			// mkdirs also creates missing parents; the permission calls below apply only to the
			// last directory.
			boolean result = file.mkdirs();
			if(result){
		    	file.setReadable(true);
		    	file.setWritable(true);
			}
		    return result;
		}
	}



}
