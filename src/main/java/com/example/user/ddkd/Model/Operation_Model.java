/*
 * Keeps a local SQLite copy of cities and regions for location lookup, and builds a first-letter
 * index over a city list. Each constructor takes read and write handles from the
 * LocationInfoDatabase instance, then fills pinYin_lists with a fixed 26-entry list and indexes it
 * with setAlphaIndex, so getAlphaIndexer is ready once the object exists. The insert and delete
 * methods load or clear the city and region tables. The select methods match by exact name or by
 * substring, or return every row. Result lists and the ishave flag are fields reused across calls,
 * and ISOVER drops both handles.
 */
package com.example.user.ddkd.Model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.example.user.ddkd.Presenter.Operation_Presenter;
import com.example.user.ddkd.bean.City;
import com.example.user.ddkd.bean.LocationInfo;
import com.example.user.ddkd.db.LocationInfoDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class Operation_Model {

    private HashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置
    private String[] sections;// 存放存在的汉语拼音首字母
    private ArrayList<City> pinYin_lists;
    /**
     * Rows from selectAllCity are appended here, and this same list object is returned to callers.
     */
    private ArrayList<City> cityLists;
    private List<City>selCityList;
    /**
     * Source of the two handles below; kept so that Loc_selectCity can still query after ISOVER
     * has nulled them.
     */
    private LocationInfoDatabase locationInfoDatabase;
    /**
     * Null if opening failed in the first constructor or after ISOVER; every method that uses it
     * checks for null first.
     */
    private SQLiteDatabase writeDataBase;
    private SQLiteDatabase readDataBase;
    private GetOperationResult getOperationResult;
    /**
     * Last answer of selectCity or Loc_selectCity; false until one of them sets it.
     */
    private boolean ishave;

    /**
     * The presenter is stored as the GetOperationResult callback, which compiles only because
     * Operation_Presenter is one. An open failure is logged rather than thrown, leaving any handle
     * not yet assigned null, and the list and index are still built.
     */
    public Operation_Model(Context context, Operation_Presenter getOperationResult) {
        this.getOperationResult=getOperationResult;
        alphaIndexer = new HashMap<String, Integer>();
        pinYin_lists = new ArrayList<>();
        cityLists = new ArrayList<>();
        selCityList=new ArrayList<>();
        locationInfoDatabase=LocationInfoDatabase.getInstance(context);
        try {
            writeDataBase=locationInfoDatabase.getWritableDatabase();
            readDataBase=locationInfoDatabase.getReadableDatabase();
        }
        catch (Exception e){
            Log.e(">>>>>>>>","Operation_Model Open Databse Exception:"+e.getMessage());
        }
        cityInit();//初始化城市列表
        setAlphaIndex(pinYin_lists);
    }


    /**
     * Same setup without a callback; here a failure to open the database propagates to the caller.
     */
    public Operation_Model(Context context) {
        alphaIndexer = new HashMap<String, Integer>();
        pinYin_lists = new ArrayList<>();
        cityLists = new ArrayList<>();
        selCityList=new ArrayList<>();
        locationInfoDatabase=LocationInfoDatabase.getInstance(context);
        writeDataBase=locationInfoDatabase.getWritableDatabase();
        readDataBase=locationInfoDatabase.getReadableDatabase();
        cityInit();//初始化城市列表
        setAlphaIndex(pinYin_lists);
    }

    /**
     * Records the index where each run of equal first letters starts. Example: pinyin "anhui",
     * "aomen", "beijing" gives alphaIndexer {A=0, B=2} and sections ["A", null, "B"]. sections is
     * rebuilt at the list's length with null at every non-start position. alphaIndexer is only
     * added to, so letters from an earlier call stay, and a letter seen again later is overwritten
     * with its later index.
     */
    public void setAlphaIndex(List<City> list) {
        String currentAlpha = null;
        String previewsAlpha = null;
        sections = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            currentAlpha = getAlpha(list.get(i).getPinyin());
            // The first element is compared against a single space, which getAlpha never returns,
            // so index 0 always starts a section.
            previewsAlpha = (i - 1) >= 0 ? getAlpha(list.get(i - 1)
                    .getPinyin()) : " ";
            if (!previewsAlpha.equals(currentAlpha)) {
                String name = getAlpha(list.get(i).getPinyin());
                alphaIndexer.put(name, i);
                sections[i] = name;
            }
        }
    }

    /**
     * Appends 26 City objects, the i-th built from i as a string, a fixed name prefix plus i, and
     * the i-th letter A to Z; calling it again adds a second set.
     */
    public void cityInit() {
        ArrayList<City> cities = new ArrayList<>();
        String[] str={"A","B","C","D","E","F","G","H","I","J","K","L"
                    ,"M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
        for(int i=0;i<str.length;i++){
            cities.add(new City(String.valueOf(i),"梅州"+i,str[i]));
        }
        pinYin_lists.addAll(cities);
    }

    public HashMap<String, Integer> getAlphaIndexer() {
        return alphaIndexer;
    }
    /**
     *通过城市的名称和拼音在数据库中建立城市列表
     *@param list 接口返回的城市列表（名称和拼音）
     */
    public boolean insertCity(List<LocationInfo> list)throws Exception{
        // All rows are inserted in one transaction: setTransactionSuccessful runs only after the
        // loop, and endTransaction in finally, which also runs after return true, commits or rolls
        // back. Any failure, such as a null field making bindString throw, is caught and returns
        // false with nothing kept. With a null handle it returns false untouched, and an empty
        // list returns true.
        try{
            if(writeDataBase!=null){
                writeDataBase.beginTransaction();
                for(LocationInfo locationInfo:list){
                    SQLiteStatement stat=writeDataBase.compileStatement("insert into city(did,name,pinyin) values(?,?,?)");
                    stat.bindString(1,locationInfo.get_id());
                    stat.bindString(2,locationInfo.getName());
                    stat.bindString(3,locationInfo.getPinyin());
                    stat.executeInsert();
                }
                writeDataBase.setTransactionSuccessful();
                return true;
            }
        }
        catch (Exception e){
            Log.i(">>>>>>>>>","insertCity Exception:"+e.getMessage());
            return false;
        }
        finally {
            if(writeDataBase!=null){
                writeDataBase.endTransaction();
            }
        }
        return false;
    }

    /**
     *通过城市id、地区名称和拼音在数据库中建立地区列表
     *@param list 接口返回的城市列表（城市id和拼音）
     */
    public boolean insertRepion(List<LocationInfo> list){
        // Same all-or-nothing transaction as insertCity, writing into region; a failure returns
        // false without logging.
        try{
            if(writeDataBase!=null){
                writeDataBase.beginTransaction();
                for(LocationInfo locationInfo:list){
                    SQLiteStatement stat=writeDataBase.compileStatement("insert into region(rid, rname, pinyin) values(?,?,?)");
                    // rid takes getCid rather than get_id, which is what insertCity uses.
                    stat.bindString(1,locationInfo.getCid());
                    stat.bindString(2,locationInfo.getName());
                    stat.bindString(3,locationInfo.getPinyin());
                    stat.executeInsert();
                }
                writeDataBase.setTransactionSuccessful();
                return true;
            }
        }
        catch (Exception e){
            return false;
        }
        finally {
            if(writeDataBase!=null){
                writeDataBase.endTransaction();
            }
        }
       return  false;
    }

    /**
     * Returns the upper-cased first non-blank character when it is an ASCII letter, otherwise "#".
     * For example " beijing" gives "B"; a string starting with a Chinese character or "3d" gives
     * "#", as do null and an all-space string.
     */
    private String getAlpha(String str) {
        if (str == null) {
            return "#";
        }

        if (str.trim().length() == 0) {
            return "#";
        }

        char c = str.trim().substring(0, 1).charAt(0);
        // 正则表达式，判断首字母是否是英文字母
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(c + "").matches()) {
            return (c + "").toUpperCase();
        } else {
            return "#";
        }
    }

    
    /**
     * Reads columns 1 to 3 by position, skipping column 0, so it depends on the city table's
     * column order under select *. With a null handle the list comes back unchanged.
     */
    public List<City> selectAllCity(){
        if(readDataBase!=null){
                Cursor cursor=readDataBase.rawQuery("select * from city",null);
                while (cursor.moveToNext())
                {
                    cityLists.add(new City(cursor.getString(1),cursor.getString(2),cursor.getString(3)));
                }
            cursor.close();
        }
     return  cityLists;
    }
    /**
     * Returns -1 when there is no read handle or a Throwable arrives before the count, 0 for an
     * empty table, otherwise getCount. Any Throwable is swallowed, and the transaction is ended in
     * finally whenever the handle exists.
     */
    public int selectAllCitySize(){
        int size=-1;
        try {
            if(readDataBase!=null){
                readDataBase.beginTransaction();
                Cursor cursor=readDataBase.rawQuery("select * from city",null);
                if (cursor.moveToFirst()) {
                    size=cursor.getCount();
                }else {
                    size=0;
                }
                readDataBase.setTransactionSuccessful();
                cursor.close();
            }
        }catch (Throwable t){

        }finally {
            if(readDataBase!=null){
                readDataBase.endTransaction();
            }
        }
        return size;
    }
    /**
    *判断搜索的城市是否存在
    *(若存在则不允许输入别的地址信息，若不存在则地址信息可随便输入)
     *@param name 城市名称
    */
    public boolean selectCity(String name){
        // Exact match on name, bound as a parameter. When readDataBase is null or the query
        // throws, ishave is not updated, so the previous answer (or false) is returned.
        try {
            if (readDataBase != null) {
                Cursor cursor = readDataBase.rawQuery("select * from city where name=?", new String[]{name});
                if (cursor.moveToFirst()) {
                    if (cursor.getCount() != 0) {
                        ishave = true;
                    } else ishave = false;
                } else ishave = false;
                cursor.close();
            }
        }catch (Exception e){
            Log.e(">>>>>selectCity","selectCity Exception");
        }
        return ishave;
    }

    /**
     * Removes every city row outside any transaction; a failure is only logged.
     */
    public void deleteCity(){
        try {
            if(writeDataBase!=null){
                writeDataBase.execSQL("delete from city");
            }
        }catch (Exception e){
            Log.e(">>>>>","deleteCity Exception:"+e.getMessage());
        }

    }

    public void deleteRegion(){
       try {
           if(writeDataBase!=null){
               writeDataBase.execSQL("delete from region");
           }
       }catch (Exception e){
           e.printStackTrace();
           Log.e(">>>>>>>>","deleteRegion Exception:"+e.getMessage());
       }

    }

    /**
     * Works like selectCity, but gets its handle from the helper. That is the database every user
     * shares, so it stays open. It shares the ishave field with selectCity.
     */
    public boolean Loc_selectCity(String name){
        // Unlike selectCity, this still runs after ISOVER. A failure to get the handle is caught
        // and leaves ishave unchanged.
        try {
            SQLiteDatabase db=locationInfoDatabase.getReadableDatabase();
            if (db != null) {
                Cursor cursor = db.rawQuery("select * from city where name=?", new String[]{name});
                if (cursor.moveToFirst()) {
                    if (cursor.getCount() != 0) {
                        ishave = true;
                    } else ishave = false;
                } else ishave = false;
                cursor.close();
            }
        }catch (Exception e){
            Log.e(">>>>>selectCity","selectCity Exception");
        }
        return ishave;
    }

    /**
     * Matches txt anywhere in name or pinyin with LIKE, which ignores case for ASCII letters in
     * SQLite, so "mei" finds any pinyin containing it. A % or _ in txt acts as a wildcard. The
     * query runs on the write handle. Matches are appended to selCityList and that list is
     * returned, unchanged on a null handle or an error.
     */
    public List<City>getSelResult(String txt){

    if(writeDataBase!=null){
        try {
             String sql="select * from city where (name like ?) or (pinyin like ?)";
             Cursor cursor=writeDataBase.rawQuery(sql,new String[]{"%"+txt+"%","%"+txt+"%"});
             // moveToFirst reads the first row and moveToNext walks the rest, so each row is added
             // once and an empty result adds nothing.
             if(cursor.moveToFirst()){
                 selCityList.add(new City(cursor.getString(1),cursor.getString(2),cursor.getString(3)));
                 while (cursor.moveToNext()){
                     selCityList.add(new City(cursor.getString(1),cursor.getString(2),cursor.getString(3)));
                 }
             }
             cursor.close();
        }catch (Exception e){
            Log.e(">>>>>>>>>","GetSelResult Exception:"+e.getMessage());
        }

     }
        return selCityList;
    }

    /**
     * Drops this model's handles without closing them: LocationInfoDatabase hands the same open
     * SQLiteDatabase to every user (other models, SysMsgUtils), so closing it here would break them.
     */
    public void ISOVER(){
        // After this, inserts return false, selectAllCitySize returns -1, deletes do nothing, and
        // the list methods and selectCity return their fields unchanged.
        if(writeDataBase!=null)writeDataBase=null;
        if(readDataBase!=null)readDataBase=null;
    }

    public interface GetOperationResult{
        void Success(String result);
        void Fail(String result);
        void Errorlistener();
        void Yididenglu();
    }
}
