/*
 * Manages one SQLite file at folder path plus file name. It creates the folder, copies a seed
 * database from the asset DB/db.data when the file is missing, opens the file by path and migrates
 * GPS_DATA to a single DataB text column. Both getters run checkDatabase and then openDataBase.
 * They store the new connection in the field that close() shuts, and they never call the base
 * class getters.
 */
package lib.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import lib.Method.Data;
import lib.Utill.Utillity;

public class FileDBOpenHelper extends SQLiteOpenHelper {

	static int thisVer = 1;
	
	private SQLiteDatabase sqlite;
	private final Context mContext;
	
	private String mFolderPath = "";
	private String mDBFileName = "";
	
	Utillity util = new Utillity();
	
	
	/**
	 * folderPath must end with a separator, because paths are built by plain concatenation:
	 * "/data/gps/" and "a.db" give "/data/gps/a.db".
	 */
	public FileDBOpenHelper(Context context, String folderPath, String fileName) {
		super(context, fileName, null, 1);
		this.mFolderPath = folderPath;
		this.mDBFileName = fileName;
		this.mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		sqlite = db;
		db.execSQL("CREATE TABLE GPS_DATA(" +
				"SerNo INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"DataB TEXT" +
				");");
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	

	/**
	 * LIMIT 0 returns no rows but still reports column names, so getColumnIndex gives -1 for an
	 * absent column. A missing table makes the query throw, and the method then returns false.
	 */
	public boolean SqliteColumnExists(SQLiteDatabase db, String table, String column) {
	    try {
	        Cursor cursor = db.rawQuery("SELECT * FROM "+table+" LIMIT 0", null);
	        if (cursor == null)
	          return false;

	        int index = cursor.getColumnIndex(column);

	        cursor.close();

	        return index > -1;
	    } catch (Exception e) {
	        return false;
	    }
	}

	/**
	 * An IOException is only printed, so the caller goes on to openDataBase even if the file could
	 * not be made.
	 */
	public void checkDatabase() {
		try {
			checkFolderExist();// 폴더가 존재하는지 확인
			checkFileExist(); // data베이스 파일이 존재하는지 확인
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 누락된 폴더 자동 생성
	private void checkFolderExist() throws IOException {

		File folder;

		folder = new File(mFolderPath);// 기본폴더
		if (!folder.exists()) {
			folder.mkdirs();
		}

	}

	/**
	 * DB 파일이 없으면 assets 에서 복사한다.
	 */
	private void checkFileExist() throws IOException {

		File checkFile;

		checkFile = new File(mFolderPath + mDBFileName);
		if (!checkFile.exists()) {
			copyDatabase();//assets 폴더의 DB파일을 복사해서..넣어준다.
		}
	}
	
	//assets 폴더의 DB파일을 복사해서, 해당폴더에 DB파일생성
	private void copyDatabase() throws IOException {
		InputStream databaseInput = null;

		// If the asset is absent, open throws before any output file is created.
		databaseInput = mContext.getResources().getAssets().open("DB/db.data");

		String outFileName = mFolderPath + mDBFileName;

		OutputStream databaseOutput = new FileOutputStream(outFileName);

		// Copies in 1024-byte chunks until read returns -1 at end of stream.
		byte[] buffer = new byte[1024];

		int length;
		while ((length = databaseInput.read(buffer)) > 0) {
			databaseOutput.write(buffer, 0, length);
		}

		databaseOutput.flush();
		databaseOutput.close();
		databaseInput.close();
	}
	
	
	public void openDataBase() throws SQLException{
		// The first block handles files that have only the data column; the second folds data and
		// DataB into a new table. A file with only DataB skips both blocks.
		sqlite = SQLiteDatabase.openDatabase(mFolderPath + mDBFileName, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		Log.i("DB", "-----------시작--------------  " + mDBFileName);
		// 평문 data 컬럼만 있는 예전 DB 라면 암호화된 DataB 컬럼을 추가한다
		if(SqliteColumnExists(sqlite, "GPS_DATA", "DataB") == false && SqliteColumnExists(sqlite, "GPS_DATA", "data")){
			String sQry = "";
			sQry = "ALTER TABLE GPS_DATA ADD COLUMN DataB TEXT";
			sqlite.execSQL(sQry);
			Log.i("DB", "-----------DataB 생성--------------");
			
			ArrayList arrAll = new ArrayList();
			Data.PointClass pt;
			String sTmp = "", strQry = "";
			String[] stm;
			
			strQry = "select SerNo, data from GPS_DATA";
			Cursor cursor = sqlite.rawQuery(strQry, null);
			while( cursor.moveToNext() ){
				pt = new Data().ResetPointClass();
				sTmp = cursor.getString(1);
				stm = sTmp.split(","); pt.set(stm);
				pt.SerNo = cursor.getInt(0);
				arrAll.add(pt);
			}
			Log.i("DB", "-----------Data Read : " + arrAll.size());
			try{
				for(int i=0; i<arrAll.size();i++){
					pt = (Data.PointClass) arrAll.get(i);
					ContentValues values = new ContentValues();
					values.put("SerNo", pt.SerNo);
					// DataB holds toStringEnc text, which readers pass back through
					// util.Decrypt_Dat.
					values.put("DataB", pt.toStringEnc());
					String whereClause = "SerNo = "+pt.SerNo;
					sqlite.insert("GPS_DATA", null, values);
				}
			}catch(Exception e){e.printStackTrace();Log.i("DB", "-----------2ck"+e.getMessage());}
			// 이 연결에 캐시된 "SELECT *" 문은 새 DataB 컬럼을 모르므로, 다시 열어 아래 옮기기가 보게 한다
			sqlite.close();
			sqlite = SQLiteDatabase.openDatabase(mFolderPath + mDBFileName, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		}
		Log.i("DB", "-----------2ck");
		
		// data, DataB 컬럼이 함께 있으면 DataB 만 있는 임시 테이블로 옮긴 뒤 GPS_DATA 로 바꾼다
		if(SqliteColumnExists(sqlite, "GPS_DATA", "DataB") == true && SqliteColumnExists(sqlite, "GPS_DATA", "data")){
			int nTempTables = 0;
			// temTABLE is created outside the transaction below, so after a rollback it remains
			// and the next open reuses it.
			Cursor cursor = sqlite.rawQuery("select count(*) from sqlite_master Where Name ='temTABLE'", null);
			while( cursor.moveToNext() ){
				nTempTables = cursor.getInt(0);
			}
			if(nTempTables == 0){
				String sQry = "create table temTABLE( SerNo integer primary key autoincrement, DataB text)";
				sqlite.execSQL(sQry);
				Log.i("DB", "-----------테이블 tmpTABLE 생성 : ");
			}else{
				Log.i("DB", "-----------테이블 tmpTABLE 있씀 : ");
			}

			
			ArrayList arrAll = new ArrayList();
			Data.PointClass pt;
			String sTmp = "", strQry = "";
			String[] stm;
			
			strQry = "select SerNo, data from GPS_DATA";
			cursor = sqlite.rawQuery(strQry, null);
			while( cursor.moveToNext() ){
				pt = new Data().ResetPointClass();
				sTmp = cursor.getString(1);
				if(sTmp.length() > 0){
					stm = sTmp.split(","); pt.set(stm);
					pt.SerNo = cursor.getInt(0);
					arrAll.add(pt);
				}
			}

			strQry = "select SerNo, DataB from GPS_DATA";
			cursor = sqlite.rawQuery(strQry, null);
			while( cursor.moveToNext() ){
				pt = new Data().ResetPointClass();
				// DataB text goes through util.Decrypt_Dat before the comma split, and the row is
				// kept only if the result is non-empty.
				sTmp = util.Decrypt_Dat(cursor.getString(1));
				if(sTmp.length() > 0){
					stm = sTmp.split(","); pt.set(stm);
					pt.SerNo = cursor.getInt(0);
					arrAll.add(pt);
				}
			}
			
			Log.i("DB", "-----------Data Read : " + arrAll.size());
			cursor.close();
			
			// 옮기기, 지우기, 이름 바꾸기는 한 트랜잭션이다.
			// 한 줄이라도 옮기지 못하면 되돌리고 GPS_DATA 를 그대로 둔다.
			sqlite.beginTransaction();
			try{
				for(int i=0; i<arrAll.size();i++){
					pt = (Data.PointClass) arrAll.get(i);
					ContentValues values = new ContentValues();
					// SerNo is not copied, so AUTOINCREMENT assigns new keys in list order: rows
					// from data first, then rows from DataB.
					values.put("DataB", pt.toStringEnc());
					sqlite.insert("temTABLE", null, values);
				}
			}catch(Exception e){e.printStackTrace();Log.i("DB", "----------- catch : " + e.getMessage()); sqlite.endTransaction(); return;}

			Log.i("DB", "-----------Data write : ");
			sqlite.execSQL("DROP TABLE IF EXISTS GPS_DATA");
			Log.i("DB", "-----------Drop table : GPS_DATA");
			// After the rename the table has only SerNo and DataB, so later opens skip both
			// blocks.
			sqlite.execSQL("ALTER TABLE temTABLE RENAME TO GPS_DATA");
			Log.i("DB", "-----------rename table : GPS_DATA");
			sqlite.setTransactionSuccessful();
			sqlite.endTransaction();
			
		}
		
	}
	@Override
	public synchronized void close() {
		
		// Closes the connection opened by path, which the base class does not hold, before the
		// base close runs.
		if (sqlite != null) {
			
			sqlite.close();
		}
		super.close();
	}
	
	@Override
	public SQLiteDatabase getReadableDatabase() {
		
		// Each call rechecks folder and file, opens a fresh read-write connection and reruns the
		// migration checks.
		checkDatabase();
		openDataBase();
        return sqlite;
    }
    
	@Override
    public SQLiteDatabase getWritableDatabase() {
    	
    	checkDatabase();
		openDataBase();
        return sqlite;
    }

}
