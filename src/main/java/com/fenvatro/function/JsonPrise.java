/*
 * Turns server JSON text into bean objects and lists, and adds two helpers: one formats a wrapped
 * millisecond date string and one reads a city name from a geocoding reply. Each parser builds a
 * fresh Gson per call and shares no state beyond the constant Tag. Most methods catch every
 * exception and hand back a fallback instead of throwing, but the fallback differs by method:
 * null, a default-constructed bean, an empty list, or a null list. List parsers read into a
 * LinkedList through a TypeToken and copy the elements into an ArrayList. Search_JsonPrise,
 * StorePlace_JsonPrise and DataPrise have no catch and let errors reach the caller.
 */
package com.fenvatro.function;

import android.util.Log;

import com.fenvatro.bean.AdPictures;
import com.fenvatro.bean.Channel;
import com.fenvatro.bean.CityBean;
import com.fenvatro.bean.ContentTitleInformation;
import com.fenvatro.bean.Contents;
import com.fenvatro.bean.DiscussInfo;
import com.fenvatro.bean.FenvatroCommonVariable;
import com.fenvatro.bean.FeedBack;
import com.fenvatro.bean.ImgTitleInformation;
import com.fenvatro.bean.LoginResult;
import com.fenvatro.bean.Members;
import com.fenvatro.bean.Menus2;
import com.fenvatro.bean.ResultBean;
import com.fenvatro.bean.Search;
import com.fenvatro.bean.StorePlace;
import com.fenvatro.bean.TitleCount;
import com.fenvatro.bean.UpDateConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonPrise {

    /**
     * Log tag used only by ParseLocationCity's Log.e; the other failure paths write through print
     * and printStackTrace instead.
     */
    private static final String Tag = "com.fenvatro.tools.Parse";

    /**
     * 通用配置解析
     *
     * @param strParse
     * @return
     */
    public static FenvatroCommonVariable ECVprise(String strParse) {
        // Starts as null, so any parse failure returns null; Gson also returns null for an empty
        // string, so callers must null-check in both cases.
        FenvatroCommonVariable m = null;
        Gson gson = new Gson();
        try {
            m = gson.fromJson(strParse, FenvatroCommonVariable.class);
        } catch (Exception e) {
            print("ECVprise");
            e.printStackTrace();
        }
        return m;
    }

    /****
     * 版本信息解析
     *
     * @param strParse
     * @return
     */
    public static UpDateConfig UDCprise(String strParse) {
        // The default instance survives only when fromJson throws; for empty input Gson returns
        // null and overwrites it, so the result can still be null. CTISingleprise, Countprise,
        // ImgSingleprise and ContentsSiglePrise behave the same way.
        UpDateConfig m = new UpDateConfig();
        Gson gson = new Gson();
        try {
            m = gson.fromJson(strParse, UpDateConfig.class);
        } catch (Exception e) {
            print("UDCprise");
            e.printStackTrace();
        }
        return m;
    }

    /****
     * 分类信息解析
     *
     * @param strParse
     * @return
     */
    public static ArrayList<Channel> ChannelPrise(String strParse) {
        ArrayList<Channel> list = new ArrayList<Channel>();
        Gson gson = new Gson();
        try {

            // The anonymous TypeToken subclass keeps the element type LinkedList<Channel> at
            // runtime, so Gson builds Channel objects; passing LinkedList.class alone would give
            // untyped maps.
            java.lang.reflect.Type listType = new TypeToken<LinkedList<Channel>>() {
            }.getType();
            LinkedList<Channel> mlist = new LinkedList<Channel>();
            // For empty or "null" input fromJson returns null and iterator() throws
            // NullPointerException, which the catch turns into an empty list. A JSON object
            // instead of an array throws before anything is added, so the result is never partly
            // filled.
            mlist = gson.fromJson(strParse, listType);
            Iterator<Channel> iter = mlist.iterator();
            while (iter.hasNext()) {
                Channel i = iter.next();
                list.add(i);
            }
        } catch (Exception e) {
            print("ChannelPrise");
            e.printStackTrace();
        }
        return list;
    }

    /****
     * 文章列表解析
     *
     * @param strParse
     * @return
     */
    public static ArrayList<ContentTitleInformation> CTIPrise(String strParse) {
        ArrayList<ContentTitleInformation> list = new ArrayList<ContentTitleInformation>();
        Gson gson = new Gson();
        try {

            // Same LinkedList-then-copy pattern as ChannelPrise, with the same empty-list result
            // on any failure.
            java.lang.reflect.Type listType = new TypeToken<LinkedList<ContentTitleInformation>>() {
            }.getType();
            LinkedList<ContentTitleInformation> mlist = new LinkedList<ContentTitleInformation>();
            mlist = gson.fromJson(strParse, listType);
            Iterator<ContentTitleInformation> iter = mlist.iterator();
            while (iter.hasNext()) {
                ContentTitleInformation i = iter.next();
                list.add(i);
            }
        } catch (Exception e) {
            print("CTIPrise");
            e.printStackTrace();
        }
        return list;
    }

    /****
     * 单篇文章解析
     *
     * @param strParse
     * @return
     */
    public static ContentTitleInformation CTISingleprise(String strParse) {
        ContentTitleInformation m = new ContentTitleInformation();
        Gson gson = new Gson();
        try {
            m = gson.fromJson(strParse, ContentTitleInformation.class);
        } catch (Exception e) {
            print("CTISingleprise");
            e.printStackTrace();
        }
        return m;
    }

    /****
     * 总数解析
     *
     * @param strParse
     * @return
     */
    public static TitleCount Countprise(String strParse) {
        TitleCount m = new TitleCount();
        Gson gson = new Gson();
        try {
            m = gson.fromJson(strParse, TitleCount.class);
        } catch (Exception e) {
            print("Countprise");
            e.printStackTrace();
        }
        return m;
    }

    /****
     * 图片列表解析
     *
     * @param strParse
     * @return
     */
    public static ArrayList<ImgTitleInformation> ImgPrise(String strParse) {
        ArrayList<ImgTitleInformation> list = new ArrayList<ImgTitleInformation>();
        Gson gson = new Gson();
        try {

            // Same pattern as ChannelPrise; a failure leaves the returned list empty.
            java.lang.reflect.Type listType = new TypeToken<LinkedList<ImgTitleInformation>>() {
            }.getType();
            LinkedList<ImgTitleInformation> mlist = new LinkedList<ImgTitleInformation>();
            mlist = gson.fromJson(strParse, listType);
            Iterator<ImgTitleInformation> iter = mlist.iterator();
            while (iter.hasNext()) {
                ImgTitleInformation i = iter.next();
                list.add(i);
            }
        } catch (Exception e) {
            print("ImgPrise");
            e.printStackTrace();
        }
        return list;
    }

    /****
     * 单个图片解析
     *
     * @param strParse
     * @return
     */
    public static ImgTitleInformation ImgSingleprise(String strParse) {
        ImgTitleInformation m = new ImgTitleInformation();
        Gson gson = new Gson();
        try {
            m = gson.fromJson(strParse, ImgTitleInformation.class);
        } catch (Exception e) {
            print("ImgSingleprise");
            e.printStackTrace();
        }
        return m;
    }

    /****
     * 反馈列表解析
     *
     * @param strParse
     * @return
     */
    public static ArrayList<FeedBack> FeedBackPrise(String strParse) {
        ArrayList<FeedBack> list = new ArrayList<FeedBack>();
        Gson gson = new Gson();
        try {

            java.lang.reflect.Type listType = new TypeToken<LinkedList<FeedBack>>() {
            }.getType();
            LinkedList<FeedBack> mlist = new LinkedList<FeedBack>();
            mlist = gson.fromJson(strParse, listType);
            Iterator<FeedBack> iter = mlist.iterator();
            while (iter.hasNext()) {
                FeedBack i = iter.next();
                list.add(i);
            }
        } catch (Exception e) {
            print("FeedBackPrise");
            e.printStackTrace();
        }
        return list;
    }

    /****
     * 广告图片解析
     *
     * @param strParse
     * @return
     */
    public static AdPictures AdPicturesPrise(String strParse) {
        // Starts as null, so unlike UDCprise, both a parse error and empty input return null.
        AdPictures mr = null;

        Gson gson = new Gson();
        try {
            mr = gson.fromJson(strParse, AdPictures.class);
        } catch (Exception e) {
            print("AdPicturesPrise");
            e.printStackTrace();
        }
        return mr;
    }

    /****
     * 登录结果解析
     *
     * @param strParse
     * @return
     */
    public static LoginResult LoginResultPrise(String strParse) {
        // Any parse error or empty input returns null; callers must check before reading fields.
        LoginResult mr = null;

        Gson gson = new Gson();
        try {
            mr = gson.fromJson(strParse, LoginResult.class);
        } catch (Exception e) {
            print("LoginResultPrise");
            e.printStackTrace();
        }
        return mr;
    }

    /****
     * 通用结果解析
     *
     * @param strParse
     * @return
     */
    public static ResultBean ResultPrise(String strParse) {
        ResultBean mr = null;

        Gson gson = new Gson();
        try {
            // Any Gson error is caught below and the method returns null.
            mr = gson.fromJson(strParse, ResultBean.class);
        } catch (Exception e) {
            print("LoginResultPrise");
            e.printStackTrace();
        }
        return mr;
    }

    /**
     * 单条内容解析
     *
     * @param strParse
     * @return
     */
    public static Contents ContentsSiglePrise(String strParse) {
        Contents mr = new Contents();
        Gson gson = new Gson();
        try {
            mr = gson.fromJson(strParse, Contents.class);
        } catch (Exception e) {
            print("ContentsSiglePrise");
            e.printStackTrace();
        }
        return mr;
    }

    /**
     * 内容列表解析
     *
     * @param strParse
     * @return
     */
    public static ArrayList<Contents> ContentPrise(String strParse) {
        ArrayList<Contents> list = new ArrayList<Contents>();
        Gson gson = new Gson();
        try {

            java.lang.reflect.Type listType = new TypeToken<LinkedList<Contents>>() {
            }.getType();
            LinkedList<Contents> mlist = new LinkedList<Contents>();
            mlist = gson.fromJson(strParse, listType);
            Iterator<Contents> iter = mlist.iterator();
            while (iter.hasNext()) {
                Contents i = iter.next();
                list.add(i);
            }
        } catch (Exception e) {
            print("ContentPrise");
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Writes to standard output, not the Android log. The package name and the caller's label are
     * joined with no separator, then a fixed escaped message follows; the label "ECVprise" yields
     * "com.fenvatro.functionECVprise" followed by that message.
     */
    private static void print(String log) {
        System.out.println(JsonPrise.class.getPackage().getName()
                + log
                + "\u89e3\u6790\u51fa\u9519\uff0c\u8bf7\u68c0\u67e5\u662f\u5426\u6709json\u4e32\u8fd4\u56de\u3002");
    }

    /**
     * Converts a "/Date(ms)/" value into "yyyy-MM-dd" text in the device's default time zone; a
     * null input gives an empty string rather than null.
     */
    public static String DataPrise(String date) {
        String strDate = "";
        if (date != null) {
            // Stripping both wrappers leaves the millisecond count, so "/Date(86400000)/" becomes
            // 86400000, one day after the epoch. Any other leftover text makes parseLong throw
            // NumberFormatException, which is not caught here.
            Date dat = new Date(Long.parseLong(date.replace("/Date(", "")
                    .replace(")/", ""), 10));
            // A new formatter on each call avoids sharing SimpleDateFormat, which is not
            // thread-safe.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            strDate = format.format(dat);
        }
        return strDate;
    }

    /**
     * No try block: a JsonSyntaxException from Gson, or a NullPointerException when empty or
     * "null" input makes fromJson return null, goes to the caller.
     */
    public static ArrayList<Search> Search_JsonPrise(String jsonStr) {
        ArrayList<Search> list = new ArrayList<Search>();
        Gson gson = new Gson();
        java.lang.reflect.Type listType = new TypeToken<LinkedList<Search>>() {
        }.getType();
        LinkedList<Search> mlist = new LinkedList<Search>();
        mlist = gson.fromJson(jsonStr, listType);
        Iterator<Search> iter = mlist.iterator();
        while (iter.hasNext()) {
            Search i = iter.next();
            list.add(i);
        }
        return list;
    }

    /**
     * Unguarded like Search_JsonPrise, so malformed or empty input throws instead of returning an
     * empty list.
     */
    public static ArrayList<StorePlace> StorePlace_JsonPrise(String jsonStr) {
        ArrayList<StorePlace> list = new ArrayList<StorePlace>();
        Gson gson = new Gson();
        java.lang.reflect.Type listType = new TypeToken<LinkedList<StorePlace>>() {
        }.getType();
        LinkedList<StorePlace> mlist = new LinkedList<StorePlace>();
        mlist = gson.fromJson(jsonStr, listType);
        Iterator<StorePlace> iter = mlist.iterator();
        while (iter.hasNext()) {
            StorePlace i = iter.next();
            list.add(i);
        }
        return list;
    }

    public static Members Members_JsonPrise(String jsonStr) {
        // Returns null on any parse error or on empty input.
        Members m = null;
        Gson gson = new Gson();
        try {
            m = gson.fromJson(jsonStr, Members.class);
        } catch (Exception e) {
            print("Members");
            e.printStackTrace();
        }
        return m;
    }

    public static ArrayList<Menus2> Menus2List_JsonPrise(String jsonStr) {
        ArrayList<Menus2> list = new ArrayList<Menus2>();
        Gson gson = new Gson();
        try {

            java.lang.reflect.Type listType = new TypeToken<LinkedList<Menus2>>() {
            }.getType();
            LinkedList<Menus2> mlist = new LinkedList<Menus2>();
            mlist = gson.fromJson(jsonStr, listType);
            Iterator<Menus2> iter = mlist.iterator();
            while (iter.hasNext()) {
                Menus2 i = iter.next();
                list.add(i);
            }
        } catch (Exception e) {
            print("Menus2List_JsonPrise");
            e.printStackTrace();
        }
        return list;

    }

    /**
     * Expects a JSON object whose "MSGBOX" field holds the array. Returns null when jsonStr is not
     * an object, when the field is missing, or when getListByJson fails. E is chosen by the caller
     * and is never checked against clazz.
     */
    @SuppressWarnings("unchecked")
    public static <T, E> ArrayList<E> MembersList_JsonPrise_right(String jsonStr, Class<T> clazz) {
        ArrayList<E> list = null;
        try {
            // getString returns the nested array as JSON text, which getListByJson then parses
            // again.
            String s = new JSONObject(jsonStr).getString("MSGBOX");
            list = getListByJson(s, clazz);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;

    }

    /**
     * Parses each array element on its own through getObjectByJson; if the array itself cannot be
     * read, including null input, the whole list is dropped and null is returned.
     */
    @SuppressWarnings("unchecked")
    public static <T, E> ArrayList<E> getListByJson(String s, Class<T> clazz) {
        ArrayList<E> list = new ArrayList<E>();
        try {
            JSONArray arrs = new JSONArray(s);
            for (int i = 0; i < arrs.length(); i++) {
                // For an object element getString returns its JSON text. A Gson error on one
                // element is swallowed in getObjectByJson, so that element is added as null and
                // the list keeps the array's length.
                String ss = arrs.getString(i);
                Gson gson = new Gson();
                // The cast to E is unchecked, so a mismatch with clazz shows up only later, as a
                // ClassCastException where the caller reads the element.
                E e = (E) getObjectByJson(ss, clazz);
                list.add(e);
            }
        } catch (Exception e) {
            list = null;
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    public static <T> Object getObjectByJson(String s, Class<T> clazz) {
        T t = null;
        try {
            Gson gson = new Gson();
            t = gson.fromJson(s, clazz);
        } catch (Exception e) {
        }
        return t;
    }

    public static ArrayList<Members> MembersList_JsonPrise(String jsonStr) {

        ArrayList<Members> list = new ArrayList<Members>();
        Gson gson = new Gson();
        try {

            // Same LinkedList-then-copy pattern; any failure returns an empty list.
            java.lang.reflect.Type listType = new TypeToken<LinkedList<Members>>() {
            }.getType();
            LinkedList<Members> mlist = new LinkedList<Members>();
            mlist = gson.fromJson(jsonStr, listType);
            Iterator<Members> iter = mlist.iterator();
            while (iter.hasNext()) {
                Members i = iter.next();
                list.add(i);
            }
        } catch (Exception e) {
            print("MembersList_JsonPrise");
            e.printStackTrace();
        }
        return list;

    }

    public static ArrayList<CityBean> CityBean_JsonPrise(String jsonStr) {
        ArrayList<CityBean> list = new ArrayList<CityBean>();
        Gson gson = new Gson();
        try {

            // Same pattern as ChannelPrise: empty or malformed input returns an empty list.
            java.lang.reflect.Type listType = new TypeToken<LinkedList<CityBean>>() {
            }.getType();
            LinkedList<CityBean> mlist = new LinkedList<CityBean>();
            mlist = gson.fromJson(jsonStr, listType);
            Iterator<CityBean> iter = mlist.iterator();
            while (iter.hasNext()) {
                CityBean i = iter.next();
                list.add(i);
            }
        } catch (Exception e) {
            print("CityBean_JsonPrise");
            e.printStackTrace();
        }
        return list;

    }

    // 从地理编码结果 result.addressComponent.city 中取出城市名
    public static String ParseLocationCity(String payload) {
        String city = null;
        try {
            // Each getJSONObject or getString throws JSONException when its key is missing, so a
            // reply without any one of the three levels goes to the catch and returns null.
            city = new JSONObject(payload).getJSONObject("result")
                    .getJSONObject("addressComponent").getString("city");
        } catch (Exception e) {
            Log.e(Tag, "定位城市信息解析失败", e);
        }
        return city;
    }

    /**
     * Unlike the other list parsers, failure here returns null rather than an empty list.
     */
    public static ArrayList<DiscussInfo> ParseDiscusslist(String jsonStr) {
        ArrayList<DiscussInfo> list = new ArrayList<DiscussInfo>();
        Gson gson = new Gson();
        try {

            java.lang.reflect.Type listType = new TypeToken<LinkedList<DiscussInfo>>() {
            }.getType();
            // With empty or "null" input mlist is null, and the NullPointerException from
            // iterator() goes to the catch.
            LinkedList<DiscussInfo> mlist = gson.fromJson(jsonStr, listType);
            Iterator<DiscussInfo> iter = mlist.iterator();
            while (iter.hasNext()) {
                DiscussInfo i = iter.next();
                list.add(i);
            }
        } catch (Exception e) {
            print("ParseDiscusslist");
            // Because nothing is added before parsing succeeds, null marks a failure and an empty
            // list marks a valid empty array.
            list = null;
        }
        return list;

    }
}
