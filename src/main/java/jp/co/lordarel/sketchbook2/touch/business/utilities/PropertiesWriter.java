/*
 * Writes an MBFile as a .ppg text file in the Windows-31J encoding. The output starts with a
 * [BASE] section holding the Kishu value, then each MBField gets a header from getSectionName
 * followed by key=value lines taken from its toSaveData Properties in a fixed key order. The
 * result is true after a complete write and false for empty input or a caught exception.
 */
package jp.co.lordarel.sketchbook2.touch.business.utilities;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Properties;

import jp.co.lordarel.sketchbook2.touch.business.viewmodels.fields.MBField;
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.mb.MBFile;

public class PropertiesWriter {

	public final static String TAG = "PropertiesWriter";

	/**
	 * *.ppgファイルに保存する
	 * @param filename 出力ファイル名（フルパス）
	 * @param data 出力データ
	 * @param kishu 機種
	 * @return 成功／失敗
	 */
	@Deprecated
	public static boolean saveAsPpgFile(String filename, MBFile data, int kishu) {
		// Null or empty data returns false before any file is opened or created.
		if(data == null || data.isEmpty()) return false;
		
		// Declared outside the try so the finally block can close the writer on every path.
		PrintWriter pw = null;
		try{
			
			// ファイルの権限設定
			File file = new File(filename);
			file.setReadable(true);
			file.setWritable(true);
			
			// プロパティの作成
			pw = new PrintWriter(new BufferedWriter(
			        			   new OutputStreamWriter(
			        		         new FileOutputStream(filename), "Windows-31j")));
			
			// 最初に機種
			pw.println(String.format("[%s]", "BASE"));
			// The model number is written as a decimal integer, so kishu 3 gives "Kishu=3".
			pw.println(String.format("%s=%d", "Kishu", kishu));
			
			Properties MBFieldProp;
			
			// 図形要素データの作成
			for(MBField MBField : data.getMbFields()){
				// The header is printed before the null check below, so a field without save data
				// leaves an empty section, which PropertiesReader.loadFromFile skips when reading.
				pw.println(String.format("[%s]", MBField.getSectionName()));
				MBFieldProp = MBField.toSaveData();
				if(MBFieldProp == null) continue;
				
				// Each key is written whether or not toSaveData set it; an absent key makes get
				// return null, and %s prints that as the text "null", as in "ID=null".
				pw.println(String.format("%s=%s", "ID"			, MBFieldProp.get("ID"			)));
				pw.println(String.format("%s=%s", "flg"			, MBFieldProp.get("flg"			)));
				// Values are printed through their toString, so numbers keep whatever form
				// toSaveData stored.
				pw.println(String.format("%s=%s", "X"				, MBFieldProp.get("X"				)));
				pw.println(String.format("%s=%s", "Y"				, MBFieldProp.get("Y"				)));
				pw.println(String.format("%s=%s", "Ht"			, MBFieldProp.get("Ht"			)));
				pw.println(String.format("%s=%s", "Pitch"			, MBFieldProp.get("Pitch"			)));
				pw.println(String.format("%s=%s", "Aspect"		, MBFieldProp.get("Aspect"		)));
				
				pw.println(String.format("%s=%s", "mode"			, MBFieldProp.get("mode"			)));
				pw.println(String.format("%s=%s", "Angle"			, MBFieldProp.get("Angle"			)));
				pw.println(String.format("%s=%s", "Radius"		, MBFieldProp.get("Radius"		)));
				pw.println(String.format("%s=%s", "Speed"			, MBFieldProp.get("Speed"			)));
				pw.println(String.format("%s=%s", "Power"			, MBFieldProp.get("Power"			)));
				pw.println(String.format("%s=%s", "dd"			, MBFieldProp.get("dd"			)));
				pw.println(String.format("%s=%s", "ddorg"			, MBFieldProp.get("ddorg"			)));

				// The keys are written in a fixed order that does not depend on the Properties
				// contents; adding a key means adding a line here.
				pw.println(String.format("%s=%s", "SerStNo"		, MBFieldProp.get("SerStNo"		)));
				pw.println(String.format("%s=%s", "NowSerialNo"	, MBFieldProp.get("NowSerialNo"	)));
				pw.println(String.format("%s=%s", "ArcCenterX"	, MBFieldProp.get("ArcCenterX"	)));
				pw.println(String.format("%s=%s", "ArcCenterY"	, MBFieldProp.get("ArcCenterY"	)));
				pw.println(String.format("%s=%s", "FlNm"			, MBFieldProp.get("FlNm"			)));
				pw.println(String.format("%s=%s", "FldLnkFlg"		, MBFieldProp.get("FldLnkFlg"		)));
				pw.println(String.format("%s=%s", "FldLnk1"			, MBFieldProp.get("FldLnk1"			)));
				pw.println(String.format("%s=%s", "FldLnk2"			, MBFieldProp.get("FldLnk2"			)));
				pw.println(String.format("%s=%s", "FldLnk3"			, MBFieldProp.get("FldLnk3"			)));
				pw.println(String.format("%s=%s", "FldLnk4"			, MBFieldProp.get("FldLnk4"			)));
				pw.println(String.format("%s=%s", "FldLnk5"			, MBFieldProp.get("FldLnk5"			)));
				pw.println(String.format("%s=%s", "PauseExe"			, MBFieldProp.get("PauseExe"			)));
				pw.println(String.format("%s=%s", "RectSw"		, MBFieldProp.get("RectSw"		)));
				pw.println(String.format("%s=%s", "stx"			, MBFieldProp.get("stx"			)));
				pw.println(String.format("%s=%s", "sty"			, MBFieldProp.get("sty"			)));
				pw.println(String.format("%s=%s", "enx"			, MBFieldProp.get("enx"			)));
				pw.println(String.format("%s=%s", "eny"			, MBFieldProp.get("eny"			)));
				pw.println(String.format("%s=%s", "p_ht"			, MBFieldProp.get("p_ht"			)));
				pw.println(String.format("%s=%s", "wd"			, MBFieldProp.get("wd"			)));
				
				pw.println(String.format("%s=%s", "OpMode"		, MBFieldProp.get("OpMode"		)));

				pw.println(String.format("%s=%s", "MouseClickX"		, MBFieldProp.get("MouseClickX"		)));
				pw.println(String.format("%s=%s", "MouseClickY"		, MBFieldProp.get("MouseClickY"		)));
				pw.println(String.format("%s=%s", "Type"			, MBFieldProp.get("Type"			)));
				pw.println(String.format("%s=%s", "p_CenterX"			, MBFieldProp.get("p_CenterX"			)));
				pw.println(String.format("%s=%s", "p_CenterY"			, MBFieldProp.get("p_CenterY"			)));
				pw.println(String.format("%s=%s", "p_Radius"			, MBFieldProp.get("p_Radius"			)));
				pw.println(String.format("%s=%s", "p_X3"			, MBFieldProp.get("p_X3"			)));
				pw.println(String.format("%s=%s", "p_Y3"			, MBFieldProp.get("p_Y3"			)));
				pw.println(String.format("%s=%s", "p_X4"			, MBFieldProp.get("p_X4"			)));
				pw.println(String.format("%s=%s", "p_Y4"			, MBFieldProp.get("p_Y4"			)));
				pw.println(String.format("%s=%s", "p_X13"			, MBFieldProp.get("p_X13"			)));
				pw.println(String.format("%s=%s", "p_Y13"			, MBFieldProp.get("p_Y13"			)));
				pw.println(String.format("%s=%s", "p_X14"			, MBFieldProp.get("p_X14"			)));
				pw.println(String.format("%s=%s", "p_Y14"			, MBFieldProp.get("p_Y14"			)));
				pw.println(String.format("%s=%s", "rel_Angle"		, MBFieldProp.get("rel_Angle"		)));
				pw.println(String.format("%s=%s", "ZoomFct"		, MBFieldProp.get("ZoomFct"		)));
				pw.println(String.format("%s=%s", "KijyunPoint"	, MBFieldProp.get("KijyunPoint"	)));
				// This is the last key of each field section, and no blank line separates one
				// section from the next.
				pw.println(String.format("%s=%s", "Layer_WORK_SHAPE", MBFieldProp.get("Layer_WORK_SHAPE")));
			}
		}catch(Exception e){
			// PrintWriter reports write failures only through checkError, so the exceptions caught
			// here come from opening the file or from the MBFile and MBField calls.
			e.printStackTrace();
			return false;
		}finally{
			// プロパティの保存
			if(pw != null) pw.close();
		}
		
		// Reached after the finally block has closed the writer, which flushes the buffered text
		// to the file.
		return true;
	}
}
