/*
 * Reads INI-style Shift_JIS text into java.util.Properties objects. loadFromFile groups the body
 * lines of each [section] into a StringBuilder held in an insertion-ordered map, then passes each
 * non-empty block through loadFromString and load. The result is one Properties per section in
 * file order, and the section names themselves are not returned.
 */
package jp.co.lordarel.sketchbook2.touch.business.utilities;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * MBデータの読み出しに関する機能
 */
public class PropertiesReader {

	public final static String TAG = "PropertiesReader"; 	/** ロギング用のタグ */

	public static Map<String, Properties> newHashMap() {
		return new HashMap<String, Properties>();
	}

	public static Properties load(InputStreamReader isr) throws IOException {
		Properties props = new Properties();
                props.load(isr);
                return props;
	}

	/**
	 * The text is encoded to Shift_JIS bytes and decoded back through a reader for
	 * Properties.load; any failure is printed and null is returned instead of throwing.
	 */
	public static Properties loadFromString(String input) throws IOException {
		InputStreamReader isr;
		Properties props = null;
		try {
			ByteArrayInputStream is = new ByteArrayInputStream(input.getBytes("shift-jis"));
			// プロパティに読み込み
			isr = new InputStreamReader(is, "shift-jis");
			props = load(isr);
		} catch (Exception e) {
			System.out.println("error:load properties string:"+input+":"+e.toString());
		}
		return props;

	}

	public static List<Properties> loadFromFile(String filename) throws IOException {
		FileInputStream is = null;
		BufferedReader br = null;
		List<Properties> props = new ArrayList<Properties>();

		// セクション名ごとの内容
		Map<String, StringBuilder> outputList = new LinkedHashMap<String, StringBuilder>();
		StringBuilder sb = null;

		String sectionName = "";

		try {
			// ファイルを開く
			is = new FileInputStream(filename);
			// プロパティに読み込み
			br = new BufferedReader(new InputStreamReader(is, "shift-jis"));
			String line = null;
			while ((line = br.readLine()) != null) {
				// Blank lines are dropped before any other handling, so they never split or end a
				// section.
				if(line.isEmpty()) continue;
				// The builder is fetched before the header check, so body lines go to the section
				// most recently opened; lines before the first header are skipped.
				sb = outputList.get(sectionName);

				if(line.charAt(0) == '['){

					if(!sectionName.equals("")){
						sb.length();
					}

					// [ ]を削除してセクション名を取得
					sectionName = line;
					// Every bracket in the line is removed, so "[Field1]" becomes "Field1".
					sectionName = sectionName.replace("[", "");
					sectionName = sectionName.replace("]", "");

					// 重複無し、セクション名追加
					outputList.put(sectionName, new StringBuilder());
				}
				else if(sb != null){
					// セクション名が変化するまで連結
					sb.append(line + SysUtl.rc());
				}
			}

			// セクションの内容ごとに、プロパティを作成
			for(Map.Entry<String, StringBuilder> e : outputList.entrySet()){
				sb = e.getValue();

				// Sections with no body lines produce no Properties, so the list can be shorter
				// than the number of headers.
				if(sb == null || sb.length() <= 0)
					continue;

				Properties propertie = loadFromString(sb.toString());
				// A block that fails to load gives null and is left out rather than stopping the
				// remaining sections.
				if(propertie != null) props.add(propertie);
			}

		    Log.d(PropertiesReader.class.getName(), "loadFromFile ok:"+filename);
		} catch (Exception e) {
			// A missing or unreadable file is logged and, since reading fails before any
			// conversion, an empty list is returned.
			Log.d(TAG, "error:load properties file:"+filename+":"+e.toString());
			e.printStackTrace();
		} finally {
			if(is != null) is.close();
			if(br != null) br.close();
		}
		return props;
	}

	/**
	 * プロパティをコンソールに標準出力する
	 */
	public static void writeToConsole(Properties props) throws IOException {
		props.list(System.out);
	}
}
