/*
 * Caches app data in a local SQLite database and reads it back as bean objects. The database comes
 * from the MyApp singleton, and every method locks on that same database object, so reads and
 * writes from different threads run one at a time. Most tables are fully replaced on each save:
 * the table is cleared, then one row is inserted per list item. Paged lists and channels are
 * replaced only for one key, and article and picture bodies are patched into rows that were saved
 * earlier. Several readers take columns by position, so their indexes depend on the column order
 * the insert methods use.
 */
package com.fenvatro.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.fenvatro.appconfig.MyApp;
import com.fenvatro.bean.AdPictures;
import com.fenvatro.bean.Adbanners;
import com.fenvatro.bean.Channel;
import com.fenvatro.bean.CityBean;
import com.fenvatro.bean.ContentTitleInformation;
import com.fenvatro.bean.FenvatroCommonVariable;
import com.fenvatro.bean.ImgTitleInformation;
import com.fenvatro.bean.Members;
import com.fenvatro.bean.Menus;
import com.fenvatro.bean.Menus2;
import com.fenvatro.bean.Navigation;

import java.util.ArrayList;

/**
 * Static helpers only; no instance state. Each public method fetches the database from MyApp on
 * every use rather than keeping a reference.
 */
public class DBManager {

    /**
     * Saves one member to the collect table as an upsert by Id. The old row with the same Id is
     * deleted first, so saving the same member twice leaves a single row.
     */
    public static int InsertMembers(Members member) {

        synchronized (MyApp.getInstance().getDb()) {

            // Without this delete, a repeat save would add a second row for the same Id and
            // getMembers would return the member twice.
            MyApp.getInstance().getDb().execSQL("DELETE  FROM collect WHERE Id =" + member.getId());

            ContentValues values = new ContentValues();
            values.put("Id", member.getId());
            values.put("MemName", member.getMemName());
            values.put("GroupId", member.getGroupId());
            values.put("Company", member.getCompany());
            values.put("Address", member.getAddress());
            values.put("Telephone", member.getTelephone());
            values.put("ImgUrl", member.getImgUrl());
            values.put("CityId", member.getCityId());
            values.put("Content", member.getContent());
            // SQLiteDatabase.insert returns the new row id as a long, or -1 on failure; it is
            // narrowed to int here, so callers can test for -1.
            return (int) MyApp.getInstance().getDb().insert("collect", null, values);
        }
    }

    /**
     * Returns every saved member, in the order the cursor gives them, or an empty list when the
     * table has no rows. Columns are looked up by name, so the table's column order does not
     * matter here.
     */
    public static ArrayList<Members> getMembers() {
        ArrayList<Members> membersList = new ArrayList<>();
        synchronized (MyApp.getInstance().getDb()) {
            Cursor cursor = MyApp.getInstance().getDb().rawQuery("SELECT * FROM collect", null);
            // A cursor with zero rows skips the loop and the empty list is returned.
            if (cursor != null && cursor.getCount() > 0) {
                Members members;
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    members = new Members();
                    members.setId(cursor.getInt(cursor.getColumnIndex("Id")));
                    members.setMemName(cursor.getString(cursor.getColumnIndex("MemName")));
                    members.setGroupId(cursor.getString(cursor.getColumnIndex("GroupId")));
                    members.setCompany(cursor.getString(cursor.getColumnIndex("Company")));
                    members.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
                    members.setTelephone((cursor.getString(cursor.getColumnIndex("Telephone"))));
                    members.setImgUrl(cursor.getString(cursor.getColumnIndex("ImgUrl")));
                    members.setCityId(cursor.getInt(cursor.getColumnIndex("CityId")));
                    members.setContent(cursor.getString(cursor.getColumnIndex("Content")));
                    membersList.add(members);
                }
            }
            cursor.close();
        }
        return membersList;
    }

    /**
     * Removes the member with this Id from collect and returns the number of rows deleted: 0 if
     * none matched, normally 1 because InsertMembers keeps one row per Id.
     */
    public static int DelectMembers(int Id) {
        synchronized (MyApp.getInstance().getDb()) {
            return MyApp.getInstance().getDb().delete("collect", "Id=?", new String[]{String.valueOf(Id)});
        }
    }

    /**
     * Replaces the whole citys table with the given list. After the call, the table holds only
     * rows from this list; an empty list leaves it empty.
     */
    public static void InsertCitys(ArrayList<CityBean> citys) {
        synchronized (MyApp.getInstance().getDb()) {
            // The clear runs inside this method's lock. A reader therefore cannot see the table
            // between the delete and the inserts.
            RefreshTable("citys");
            ContentValues values;
            for (int i = 0; i < citys.size(); i++) {
                values = new ContentValues();
                values.put("CityId", citys.get(i).getCityID());
                values.put("CityName", citys.get(i).getCityName());
                MyApp.getInstance().getDb().insert("citys", null, values);
            }
        }

    }

    /**
     * Returns all cached cities, read by column name, or an empty list if none are stored.
     */
    public static ArrayList<CityBean> getCitys() {
        ArrayList<CityBean> bList = new ArrayList<CityBean>();
        synchronized (MyApp.getInstance().getDb()) {
            Cursor cursor = MyApp.getInstance().getDb().rawQuery("SELECT * FROM citys", null);
            if (cursor != null && cursor.getCount() != 0) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    CityBean bean = new CityBean();
                    bean.setCityID(cursor.getInt(cursor.getColumnIndex("CityId")));
                    bean.setCityName(cursor.getString(cursor.getColumnIndex("CityName")));
                    bList.add(bean);
                }
            }
            cursor.close();
        }
        return bList;
    }

    /**
     * Looks up a city name by CityId and returns an empty string when no row matches.
     */
    public static String getCity(int id) {
        String cityName = "";
        synchronized (MyApp.getInstance().getDb()) {
            Cursor cursor = MyApp.getInstance().getDb().rawQuery("SELECT * FROM citys WHERE CityId =" + id, null);
            if (cursor != null && cursor.getCount() != 0) {
                // If several rows share the id, each pass overwrites cityName, so the last row in
                // cursor order wins.
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    cityName = cursor.getString(cursor.getColumnIndex("CityName"));
                }
            }
            cursor.close();
        }
        return cityName;
    }


    /**
     * Replaces the menus table with the given list. Columns are put in a fixed order that getMenus
     * depends on when it reads by position.
     */
    public static void InsertMenus(ArrayList<Menus> menuList) {
        synchronized (MyApp.getInstance().getDb()) {
            RefreshTable("menus");
            ContentValues values;
            Menus menus;
            for (int i = 0; i < menuList.size(); i++) {
                menus = menuList.get(i);
                values = new ContentValues();
                values.put("Id", menus.getId());
                values.put("AppId", menus.getAppId());
                values.put("Title", menus.getTitle());
                values.put("ImgUrl", menus.getImgUrl());
                values.put("ClickImgUrl", menus.getClickImgUrl());
                values.put("Category", menus.getCategory());
                values.put("SortId", menus.getSortId());
                values.put("Types", menus.getTypes());
                values.put("ApplicationId", menus.getApplicationId());
                values.put("JsonUrl", menus.getJsonUrl());
                values.put("IsChild", menus.getIsChild());
                values.put("Content", menus.getContent());
                MyApp.getInstance().getDb().insert("menus", null, values);
            }
        }
    }

    /**
     * Replaces the navigations table with the given list. This column order is what
     * getNavigations' positional reads assume.
     */
    public static void InsertNavigations(ArrayList<Navigation> Navigations) {
        synchronized (MyApp.getInstance().getDb()) {
            RefreshTable("navigations");
            ContentValues values;
            Navigation navigation;
            for (int i = 0; i < Navigations.size(); i++) {
                navigation = Navigations.get(i);
                values = new ContentValues();
                values.put("Id", navigation.getId());
                values.put("Title", navigation.getTitle());
                values.put("ImgUrl", navigation.getImgUrl());
                values.put("ClickImgUrl", navigation.getClickImgUrl());
                values.put("Category", navigation.getCategory());
                values.put("SortId", navigation.getSortId());
                values.put("Types", navigation.getTypes());
                values.put("ApplicationId", navigation.getApplicationId());
                values.put("JsonUrl", navigation.getJsonUrl());
                values.put("IsChild", navigation.getIsChild());
                MyApp.getInstance().getDb().insert("navigations", null, values);
            }
        }
    }

    /**
     * Stores the ad width and height as the only row of adpictures; earlier rows are cleared
     * first.
     */
    public static void InsertAdPictures(AdPictures adpic) {
        synchronized (MyApp.getInstance().getDb()) {
            RefreshTable("adpictures");
            ContentValues values;
            values = new ContentValues();
            values.put("AdWidth", adpic.getAdWidth());
            values.put("AdHeight", adpic.getAdHeight());
            MyApp.getInstance().getDb().insert("adpictures", null, values);
        }
    }

    /**
     * Stores the common settings (server URL, LBS view flag, share URL) as the only row of ea.
     * getEa reads them back by position in this put order.
     */
    public static void InsertEa(FenvatroCommonVariable ea) {
        synchronized (MyApp.getInstance().getDb()) {
            RefreshTable("ea");
            ContentValues values;
            values = new ContentValues();
            values.put("ServerUrl", ea.getServerUrl());
            values.put("LBSView", ea.getLBSView());
            values.put("shareurl", ea.getShareurl());
            MyApp.getInstance().getDb().insert("ea", null, values);
        }
    }

    /**
     * Replaces the adbanners table with the banners held by adPictures.
     */
    public static void InsertAdbanner(AdPictures adPictures) {
        synchronized (MyApp.getInstance().getDb()) {
            // The clear runs before the null or empty check, so a missing or empty banner list
            // leaves the table empty rather than keeping the old banners.
            RefreshTable("adbanners");
            if (adPictures.getAdbanners() != null && adPictures.getAdbanners().size() != 0) {
                Adbanners adbanners;
                ContentValues values;
                for (int i = 0; i < adPictures.getAdbanners().size(); i++) {
                    adbanners = adPictures.getAdbanners().get(i);
                    values = new ContentValues();
                    values.put("AdType", adbanners.getAdType());
                    values.put("Title", adbanners.getTitle());
                    values.put("AdUrl", adbanners.getAdUrl());
                    MyApp.getInstance().getDb().insert("adbanners", null, values);
                }
            }
        }

    }

    /**
     * Returns every cached banner or an empty list. Values are read by position: columns 1 to 3
     * must be AdType, Title and AdUrl, and column 0 is not read.
     */
    public static ArrayList<Adbanners> getadbanners() {
        ArrayList<Adbanners> list = new ArrayList<>();
        Adbanners adbanners;
        synchronized (MyApp.getInstance().getDb()) {
            Cursor cursor = MyApp.getInstance().getDb().rawQuery("SELECT * FROM adbanners", null);
            if (cursor != null && cursor.getCount() != 0) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    adbanners = new Adbanners();
                    adbanners.setAdType(cursor.getInt(1));
                    adbanners.setTitle(cursor.getString(2));
                    adbanners.setAdUrl(cursor.getString(3));
                    list.add(adbanners);
                }
            }
            cursor.close();
        }

        return list;
    }

    /**
     * Returns the stored settings. With no row, it returns a freshly constructed object with
     * whatever defaults that class gives.
     */
    public static FenvatroCommonVariable getEa() {
        FenvatroCommonVariable ea = new FenvatroCommonVariable();
        synchronized (MyApp.getInstance().getDb()) {
            Cursor cursor = MyApp.getInstance().getDb().rawQuery("SELECT * FROM ea", null);
            if (cursor != null && cursor.getCount() != 0) {
                // Each row overwrites the same object, so with more than one row the last one
                // wins; InsertEa clears first, so normally there is one.
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    ea.setServerUrl(cursor.getString(1));
                    ea.setLBSView(cursor.getInt(2));
                    ea.setShareurl(cursor.getString(3));
                }
            }
            cursor.close();
        }
        return ea;
    }

    /**
     * Returns the stored ad size, read by name, or a default-constructed AdPictures when the table
     * is empty. As in getEa, the last row wins.
     */
    public static AdPictures getAdPictures() {
        AdPictures ap = new AdPictures();
        synchronized (MyApp.getInstance().getDb()) {
            Cursor cursor = MyApp.getInstance().getDb().rawQuery("SELECT * FROM adpictures", null);
            if (cursor != null && cursor.getCount() != 0) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    ap.setAdWidth(cursor.getInt(cursor.getColumnIndex("AdWidth")));
                    ap.setAdHeight(cursor.getInt(cursor.getColumnIndex("AdHeight")));
                }
            }
            cursor.close();
        }
        return ap;
    }

    /**
     * Returns cached menus with only the title, image URL, category and JSON URL filled in; the
     * other fields keep their defaults.
     */
    public static ArrayList<Menus> getMenus() {
        ArrayList<Menus> list = new ArrayList<>();
        Menus menu;
        synchronized (MyApp.getInstance().getDb()) {
            Cursor cursor = MyApp.getInstance().getDb().rawQuery("SELECT * FROM menus", null);
            if (cursor != null && cursor.getCount() != 0) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    menu = new Menus();
                    // Positions 3, 4, 6 and 10 are Title, ImgUrl, Category and JsonUrl if the
                    // table has one leading column before Id and then the columns in InsertMenus'
                    // put order. Changing that order breaks these reads.
                    menu.setTitle(cursor.getString(3));
                    menu.setImgUrl(cursor.getString(4));
                    menu.setCategory(cursor.getInt(6));
                    menu.setJsonUrl(cursor.getString(10));
                    list.add(menu);
                }
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Returns cached navigations with only the title, category and JSON URL filled in.
     */
    public static ArrayList<Navigation> getNavigations() {
        ArrayList<Navigation> list = new ArrayList<>();
        Navigation nav;
        synchronized (MyApp.getInstance().getDb()) {
            Cursor cursor = MyApp.getInstance().getDb().rawQuery("SELECT * FROM navigations", null);
            if (cursor != null && cursor.getCount() != 0) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    nav = new Navigation();
                    // Positions 2, 5 and 9 match Title, Category and JsonUrl under the same layout
                    // as menus: one leading column, then InsertNavigations' put order.
                    nav.setTitle(cursor.getString(2));
                    nav.setCategory(cursor.getInt(5));
                    nav.setJsonUrl(cursor.getString(9));
                    list.add(nav);
                }
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Caches one page of a content list keyed by classId and page. Only that page's rows are
     * deleted and rewritten; other pages and classes stay cached.
     */
    public static void insertContentTitleInformationList(ArrayList<ContentTitleInformation> list, int classId, int page) {
        synchronized (MyApp.getInstance().getDb()) {
            // For example, saving classId 7, page 2 deletes just the rows with ClassId 7 and page
            // 2 before inserting the new ones.
            MyApp.getInstance().getDb().execSQL("DELETE FROM contentlist where ClassId = " + classId + " and page = " + page);
            ContentValues values;
            ContentTitleInformation cti;
            for (int i = 0; i < list.size(); i++) {
                cti = list.get(i);
                values = new ContentValues();
                values.put("HostId", cti.getHostId());
                values.put("Id", cti.getId());
                // ClassId and page come from the arguments, not from the items, so every row
                // matches the key that getContentTitleInformationList queries with.
                values.put("ClassId", classId);
                values.put("Title", cti.getTitle());
                values.put("Author", cti.getAuthor());
                values.put("Content", cti.getContent());
                values.put("Click", cti.getClick());
                values.put("AddTime", cti.getAddTime());
                values.put("page", page);
                MyApp.getInstance().getDb().insert("contentlist", null, values);
            }
        }
    }

    /**
     * Returns the cached rows for one classId and page, or an empty list when that page was never
     * saved.
     */
    public static ArrayList<ContentTitleInformation> getContentTitleInformationList(int classId, int page) {
        ArrayList<ContentTitleInformation> list = new ArrayList<>();
        synchronized (MyApp.getInstance().getDb()) {
            Cursor cursor = MyApp.getInstance().getDb().rawQuery("SELECT * FROM contentlist where ClassId = " + classId + " and page = " + page, null);
            if (cursor != null && cursor.getCount() != 0) {
                ContentTitleInformation cti;
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    cti = new ContentTitleInformation();
                    cti.setHostId(cursor.getInt(1));
                    cti.setId(cursor.getInt(2));
                    // ClassId is taken from the argument rather than column 3, since every
                    // matching row holds that value. The other fields are read at positions 1 to
                    // 8, following the insert order after one leading column.
                    cti.setClassId(classId);
                    cti.setTitle(cursor.getString(4));
                    cti.setAuthor(cursor.getString(5));
                    cti.setContent(cursor.getString(6));
                    cti.setClick(cursor.getInt(7));
                    cti.setAddTime(cursor.getString(8));
                    list.add(cti);
                }
            }
            cursor.close();
        }
        return list;

    }

    /**
     * Stores a page count for id. The delete-then-insert keeps at most one row per id among rows
     * written here.
     */
    public static void insertTatalCount(int id, int count) {
        synchronized (MyApp.getInstance().getDb()) {
            // The ids are concatenated into the SQL as ints, so no quoting is needed for these
            // statements.
            String Sql = "delete from tatolpagecount where id = " + id;
            MyApp.getInstance().getDb().execSQL(Sql);
            Sql = "insert into tatolpagecount(id,pagecount) values (" + id + "," + count + ")";
            MyApp.getInstance().getDb().execSQL(Sql);
        }
    }

    /**
     * Returns the stored page count for id, or 1 when none is stored, so callers always get at
     * least one page when nothing is cached.
     */
    public static int getTatalCount(int id) {
        // 1 is the fallback returned when no row matches.
        int count = 1;
        synchronized (MyApp.getInstance().getDb()) {
            Cursor cursor = MyApp.getInstance().getDb().rawQuery("SELECT pagecount FROM tatolpagecount WHERE ID = " + id, null);
            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToFirst();
                count = cursor.getInt(0);
            }
            cursor.close();
        }
        return count;
    }

    /**
     * Writes the full article body into the Content column of the contentlist row with the
     * matching ID. It changes nothing if that row was never saved by
     * insertContentTitleInformationList.
     */
    public static void insetArtContent(ContentTitleInformation ci) {
        synchronized (MyApp.getInstance().getDb()) {
            // Single quotes in the body become double quotes so the text fits inside the
            // single-quoted SQL literal. The literal adds one space before and after the text, so
            // the stored value is " body " rather than "body".
            String sql = "UPDATE contentlist SET Content = ' " + ci.getContent().replace("'", "\"") + " '  where ID = " + ci.getId();
            MyApp.getInstance().getDb().execSQL(sql);
        }
    }

    /**
     * Returns the Content of the first contentlist row with this ID, or an empty string when no
     * row matches.
     */
    public static String getArtContent(int id) {
        String content = "";
        synchronized (MyApp.getInstance().getDb()) {
            Cursor cursor = MyApp.getInstance().getDb().rawQuery("SELECT Content FROM contentlist WHERE ID = " + id, null);
            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToFirst();
                content = cursor.getString(0);
            }
            cursor.close();
        }
        return content;
    }

    /**
     * Replaces the menus2 table with the given list. getMenus2 reads by column name, so this put
     * order is not relied on.
     */
    public static void insertMenus2(ArrayList<Menus2> list) {
        synchronized (MyApp.getInstance().getDb()) {
            RefreshTable("menus2");
            ContentValues values;
            Menus2 menus2;
            for (int i = 0; i < list.size(); i++) {
                menus2 = list.get(i);
                values = new ContentValues();
                values.put("Id", menus2.getId());
                values.put("ClassId", menus2.getClassId());
                values.put("KindId", menus2.getKindId());
                values.put("Title", menus2.getTitle());
                values.put("ImgUrl", menus2.getImgUrl());
                values.put("Content", menus2.getContent());
                MyApp.getInstance().getDb().insert("menus2", null, values);
            }
        }
    }

    /**
     * Returns every cached menus2 entry with all six fields filled by column name, or an empty
     * list.
     */
    public static ArrayList<Menus2> getMenus2() {
        ArrayList<Menus2> menuList = new ArrayList<>();
        synchronized (MyApp.getInstance().getDb()) {
            Cursor cursor = MyApp.getInstance().getDb().rawQuery("SELECT * FROM menus2", null);
            if (cursor != null && cursor.getCount() > 0) {
                Menus2 menus;
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    menus = new Menus2();
                    menus.setId(cursor.getInt(cursor.getColumnIndex("Id")));
                    menus.setClassId(cursor.getInt(cursor.getColumnIndex("ClassId")));
                    menus.setKindId(cursor.getInt(cursor.getColumnIndex("KindId")));
                    menus.setTitle(cursor.getString(cursor.getColumnIndex("Title")));
                    menus.setImgUrl(cursor.getString(cursor.getColumnIndex("ImgUrl")));
                    menus.setContent(cursor.getString(cursor.getColumnIndex("Content")));
                    menuList.add(menus);
                }
            }
            cursor.close();
        }
        return menuList;
    }

    /**
     * Caches the children of one parent: rows whose ParentId equals id are deleted, then the given
     * channels are inserted.
     */
    public static void insertChannel(ArrayList<Channel> list, int id) {
        synchronized (MyApp.getInstance().getDb()) {
            // Only this parent's rows are cleared, so channel lists for other parents stay cached.
            MyApp.getInstance().getDb().execSQL("DELETE FROM channel where ParentId = " + id);
            Channel channel;
            ContentValues values;
            for (int i = 0; i < list.size(); i++) {
                channel = list.get(i);
                values = new ContentValues();
                values.put("HostId", channel.getHostId());
                values.put("ID", channel.getId());
                values.put("Title", channel.getTitle());
                // The stored ParentId comes from each channel rather than from id. getChannel(id)
                // finds these rows only when the two agree.
                values.put("ParentId", channel.getParentId());
                values.put("SortId", channel.getSortId());
                values.put("PageUrl", channel.getPageUrl());
                values.put("KindId", channel.getKindId());
                values.put("ImgUrl", channel.getImgUrl());
                values.put("Count", channel.getCount());
                values.put("IsChild", channel.getIsChild());
                values.put("Content", channel.getContent());
                MyApp.getInstance().getDb().insert("channel", null, values);
            }
        }
    }

    /**
     * Returns the cached channels under parent id, or an empty list. ParentId is set from the
     * argument, and the other fields are read at positions 1 to 11 in insertChannel's put order
     * after one leading column.
     */
    public static ArrayList<Channel> getChannel(int id) {
        ArrayList<Channel> list = new ArrayList<>();
        synchronized (MyApp.getInstance().getDb()) {
            Cursor cursor = MyApp.getInstance().getDb().rawQuery("SELECT * FROM channel where ParentId = " + id, null);
            if (cursor != null && cursor.getCount() != 0) {
                Channel channel;
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    channel = new Channel();
                    channel.setHostId(cursor.getInt(1));
                    channel.setId(cursor.getInt(2));
                    channel.setTitle(cursor.getString(3));
                    // Column 4 is skipped because the WHERE clause already fixes ParentId to id.
                    channel.setParentId(id);
                    channel.setSortId(cursor.getInt(5));
                    channel.setPageUrl(cursor.getString(6));
                    channel.setKindId(cursor.getInt(7));
                    channel.setImgUrl(cursor.getString(8));
                    channel.setCount(cursor.getInt(9));
                    channel.setIsChild(cursor.getInt(10));
                    channel.setContent(cursor.getString(11));
                    list.add(channel);
                }
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Caches one page of a picture list keyed by classId and page. Like the content list, only
     * that page's rows are replaced.
     */
    public static void insertPicList(ArrayList<ImgTitleInformation> imgList, int classId, int page) {
        synchronized (MyApp.getInstance().getDb()) {
            // For example, classId 3 with page 1 clears only the ClassId 3, page 1 rows before
            // reinserting.
            MyApp.getInstance().getDb().execSQL("DELETE FROM piclist where ClassId = " + classId + " and page = " + page);
            ImgTitleInformation iti;
            ContentValues values;
            for (int i = 0; i < imgList.size(); i++) {
                iti = imgList.get(i);
                values = new ContentValues();
                values.put("HostId", iti.getHostId());
                values.put("Id", iti.getId());
                values.put("ClassId", classId);
                values.put("Title", iti.getTitle());
                values.put("ImgUrlm", iti.getImgUrl());
                values.put("Content", iti.getContent());
                values.put("Click", iti.getClick());
                values.put("IsTop", iti.getIsTop());
                values.put("IsRed", iti.getIsRed());
                values.put("IsHot", iti.getIsHot());
                values.put("AddTime", iti.getAddTime());
                values.put("page", page);
                MyApp.getInstance().getDb().insert("piclist", null, values);
            }
        }
    }

    /**
     * Returns the cached picture rows for one classId and page, or an empty list.
     */
    public static ArrayList<ImgTitleInformation> getPicList(int classId, int page) {
        ArrayList<ImgTitleInformation> list = new ArrayList<>();
        synchronized (MyApp.getInstance().getDb()) {
            Cursor cursor = MyApp.getInstance().getDb().rawQuery("SELECT * FROM piclist where ClassId = " + classId + " and page = " + page, null);
            if (cursor != null && cursor.getCount() != 0) {
                ImgTitleInformation imgTI;
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    imgTI = new ImgTitleInformation();
                    // Read by position (HostId 1, Id 2, Title 4, image URL 5, through AddTime 11),
                    // so the image URL is found at index 5 whatever that column is named.
                    imgTI.setHostId(cursor.getInt(1));
                    imgTI.setId(cursor.getInt(2));
                    imgTI.setClassId(classId);
                    imgTI.setTitle(cursor.getString(4));
                    imgTI.setImgUrl(cursor.getString(5));
                    imgTI.setContent(cursor.getString(6));
                    imgTI.setClick(cursor.getInt(7));
                    imgTI.setIsTop(cursor.getInt(8));
                    imgTI.setIsRed(cursor.getInt(9));
                    imgTI.setIsHot(cursor.getInt(10));
                    imgTI.setAddTime(cursor.getString(11));
                    list.add(imgTI);
                }
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Writes a picture item's body into the piclist row with the matching Id. Quotes are handled
     * as in insetArtContent, so the stored text also gains one space on each side.
     */
    public static void insertPicContent(int id, String content) {
        synchronized (MyApp.getInstance().getDb()) {
            String sql = "UPDATE piclist SET Content = ' " + content.replace("'", "\"") + " '  where Id = " + id;
            MyApp.getInstance().getDb().execSQL(sql);
        }
    }

    /**
     * Returns the Content of the first piclist row with this Id, or an empty string when none
     * matches.
     */
    public static String getPicContent(int id) {
        String content = "";
        synchronized (MyApp.getInstance().getDb()) {
            Cursor cursor = MyApp.getInstance().getDb().rawQuery("SELECT Content FROM piclist WHERE Id = " + id, null);
            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToFirst();
                content = cursor.getString(0);
            }
            cursor.close();
        }
        return content;
    }

    /**
     * Deletes every row in the named table. The name is put straight into the SQL, so only fixed
     * table names are passed in. Callers run this inside their own lock, so the clear and the
     * inserts that follow are one locked step.
     */
    private static void RefreshTable(String tableName) {
        // Java monitors are reentrant, so taking this lock again while a caller already holds it
        // does not block.
        synchronized (MyApp.getInstance().getDb()) {
            MyApp.getInstance().getDb().execSQL("DELETE FROM " + tableName);
        }
    }
}
