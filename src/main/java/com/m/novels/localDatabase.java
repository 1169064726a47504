/*
 * SQLite cache of page images kept in the novelPages table. Each row holds an auto id, a page
 * number and the page as PNG bytes. novelAdapter saves pages with insertPageToLocal and reads them
 * back with getImageByPageId. readNovel builds its offline list from getAllLocalPages when the
 * page list cannot be fetched or parsed. Each method opens its own handle into the shared db
 * field.
 */
package com.m.novels;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class localDatabase extends SQLiteOpenHelper {
    private SQLiteDatabase db;
    private static final int databaseVersion = 1;
    private static final String databaseName = "novel.db";
    private String tableName = "novelPages";
    private String Id = "id";
    private String pageId = "pageId";
    private String pageImage = "image";


    public localDatabase(Context context) {
        super(context, databaseName, null, databaseVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Columns come in the order id, pageId, image, so cursors from select * read the page
        // number at index 1 and the blob at index 2.
        String query = "CREATE TABLE " + tableName + " (\n" +
                "    " + Id + " INTEGER NOT NULL  PRIMARY KEY AUTOINCREMENT,\n" +
                "    " + pageId + " INTEGER NOT NULL,\n" +
                "    " + pageImage + " blob NOT NULL" +
                ");";

        db.execSQL(query);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops every cached page and recreates an empty table.
        String query = "DROP TABLE IF EXISTS " + tableName + ";";
        db.execSQL(query);
        onCreate(db);

    }

    public void insertPageToLocal(Bitmap bitmap, int pageNumber){
        db=this.getWritableDatabase();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument is ignored and the stored page decodes back to
        // the same pixels.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        ContentValues values = new ContentValues();
        values.put(pageImage,byteArray);
        values.put(pageId,pageNumber);
        // insert returns the new row id, or -1 if the row could not be written. Nothing here stops
        // a second row from getting the same pageId.
        String id=Long.toString(db.insert(tableName,null,values));
        Log.e("insertedId",id);
        db.close();

    }

    public Bitmap getImageByPageId(int PageId){
        db=this.getReadableDatabase();
        String query="select * from "+tableName+"  where "+pageId+"="+PageId;
        Cursor cursor=db.rawQuery(query,null);
        // If a page was stored more than once, the first row returned is used. If no row exists
        // the method returns null, which novelAdapter treats as the signal to download the page.
        if(cursor.moveToFirst()){
            Bitmap bmp = BitmapFactory.decodeByteArray(cursor.getBlob(2), 0, cursor.getBlob(2).length);
            cursor.close();
            return bmp;
        }else {
            cursor.close();
            return null;
        }

    }



    public ArrayList<novelModel> getAllLocalPages(){
        ArrayList<novelModel>list = new ArrayList<novelModel>();
        db=this.getReadableDatabase();
        String query="select * from "+tableName;
        Cursor cursor=db.rawQuery(query,null);
        Log.e("database",cursor.getCount()+"");
        if(cursor.moveToFirst()){
            int i =1;
            while (!cursor.isAfterLast()){

                // Builds offline models in cursor order. The serial number is the 1-based row
                // position, the id is the stored page number, the name and path are empty, the
                // total is the row count and the loaded flag is true. For example, cached pages 4,
                // 5 and 6 give serials 1 to 3, ids "4", "5" and "6", and a total of "3".
                list.add(new novelModel(Integer.toString(i),Integer.toString(cursor.getInt(1)),"","",Integer.toString(cursor.getCount()),true));
                cursor.moveToNext();
                i++;

            }



        }
        cursor.close();
        db.close();
        return list;
    }





}
