/*
 * Runs single operations on the GPS_DATA table of one database file. Each method builds a fresh
 * FileDBOpenHelper, whose getter prepares and opens the file, runs one statement and closes the
 * helper. Exceptions are printed and swallowed, so a failure gives an empty list, a count of 0 or
 * no change. Records are written with toStringEnc and read back through util.Decrypt_Dat.
 */
package lib.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import lib.Method.Data;
import lib.Utill.Utillity;

public class FileDBQueryManager {

	private String mFolderPath = "";
	private String mDBFileName = "";
	Utillity util = new Utillity();
	
	static {
		new FileDBQueryManager();
	}
	
	private FileDBQueryManager(){};
	
	public FileDBQueryManager(String folderPath, String fileName){
		this.mFolderPath = folderPath;
		this.mDBFileName = fileName;
	}
	
	
	public ArrayList getDataList(Context context){
		ArrayList resultList = new ArrayList();
		
		
		FileDBOpenHelper dbHelper = new FileDBOpenHelper(context, mFolderPath, mDBFileName);

		try{
			Data.PointClass dataItem;
			String sQuery = "SELECT SerNo, DataB FROM GPS_DATA";
			Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sQuery, null);
			try{
			cursor.getCount();
			
			while( cursor.moveToNext() ){
				dataItem = new Data().ResetPointClass();
				String sTmp = util.Decrypt_Dat(cursor.getString(1));
				// 탭 구분이 아니면 쉼표 구분으로 다시 나눈다
				String[] stm = sTmp.split("\t"); 
				// A record with fewer than 10 tab fields is split again on commas: "a,b,c" gives
				// one tab field, so it becomes three comma fields.
				if(stm.length < 10) stm = sTmp.split(",");
				dataItem.set(stm);
				dataItem.SerNo = cursor.getInt(0);
				resultList.add(dataItem);
			}
			}finally{cursor.close();}
		}catch(Exception e){e.printStackTrace();}

		dbHelper.close();
		
		return resultList;
	}
	
	/**
	 * Counts the cursor's rows without reading or decoding DataB.
	 */
	public int getDataList_for_count(Context context){
		int resultList = 0;
		
		
		FileDBOpenHelper dbHelper = new FileDBOpenHelper(context, mFolderPath, mDBFileName);

		try{
			String sQuery = "SELECT SerNo FROM GPS_DATA";
			Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sQuery, null);
			try{ resultList = cursor.getCount(); }finally{ cursor.close(); }

		}catch(Exception e){e.printStackTrace();}

		dbHelper.close();
		
		return resultList;
	}	
	
	public void addDataItem(Context context, Data.PointClass pt){
		FileDBOpenHelper dbHelper = new FileDBOpenHelper(context, mFolderPath, mDBFileName);
		
		try{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("DataB", pt.toStringEnc());
			// SerNo is left out so AUTOINCREMENT picks the key, which is not written back to pt.
			db.insert("GPS_DATA", null, values);
			
		}catch(Exception e){e.printStackTrace();}
		
		dbHelper.close();
	}
	
	public void updateDataItem(Context context, Data.PointClass pt){
		FileDBOpenHelper dbHelper = new FileDBOpenHelper(context, mFolderPath, mDBFileName);
		
		try{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			
			ContentValues values = new ContentValues();
			values.put("SerNo", pt.SerNo);
			values.put("DataB", pt.toStringEnc());
			
			String whereClause = "SerNo = "+pt.SerNo;
			// Only the row whose SerNo equals pt.SerNo is rewritten; if no row matches, nothing
			// changes.
			db.update("GPS_DATA", values, whereClause, null);
		}catch(Exception e){e.printStackTrace();}
		
		dbHelper.close();
	}

	public void deleteDataItem(Context context, int SerNo){
		FileDBOpenHelper dbHelper = new FileDBOpenHelper(context, mFolderPath, mDBFileName);
		
		try{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			String whereClause = "SerNo = "+SerNo;
			db.delete("GPS_DATA", whereClause, null);
		}catch(Exception e){e.printStackTrace();}
		
		dbHelper.close();
	}
	
	public void deleteAllDataItem(Context context){
		FileDBOpenHelper dbHelper = new FileDBOpenHelper(context, mFolderPath, mDBFileName);

		try{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// Deletes every row whose SerNo is not -1 and leaves the table itself in place.
			String whereClause = "SerNo != -1";
			db.delete("GPS_DATA", whereClause, null);
		}catch(Exception e){e.printStackTrace();}
		
		dbHelper.close();
	}
}
