/*
 * Maps a JSON response through Gson into a status, a message and a list of DataBean records, each
 * holding six string fields. Both classes offer the same pair of static factories. Each parses the
 * full text with org.json, reads the value under the given key as a string, and lets Gson turn it
 * into one object or an ArrayList. On a JSONException the stack trace is printed, and the
 * single-object factory returns null while the list factory returns an empty list, so only the
 * first needs a null check.
 */
package com.norridor.cheapclub.mainManager.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SafeSchoolModel {

    private int status;
    private String message;
    /**
     * Stays null when the parsed text has no data key, because Gson leaves absent fields at their
     * default; check it before iterating.
     */
    private List<DataBean> data;

    public static SafeSchoolModel objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            // Returns null both when the outer text fails to parse and when key is absent, since
            // org.json raises JSONException for both.
            return new Gson().fromJson(jsonObject.getString(key), SafeSchoolModel.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<SafeSchoolModel> arraySafeZhiDuModelFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            // The TypeToken captures ArrayList<SafeSchoolModel> at runtime so that Gson creates
            // typed elements rather than generic maps.
            Type listType = new TypeToken<ArrayList<SafeSchoolModel>>() {
            }.getType();
            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String ID;
        private String MainTitle;
        private String Brief;
        private String CoverImg;
        /**
         * Unlike its neighbours this field is lower-case, so Gson expects the key webaddr exactly.
         * F_CreateDate must likewise keep its underscore to stay mapped.
         */
        private String webaddr;
        private String F_CreateDate;

        public static DataBean objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);
                return new Gson().fromJson(jsonObject.getString(key), DataBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        public static List<DataBean> arrayDataBeanFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);
                Type listType = new TypeToken<ArrayList<DataBean>>() {
                }.getType();
                return new Gson().fromJson(jsonObject.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached only after a JSONException; Gson errors on the inner text are not caught and
            // propagate.
            return new ArrayList<>();
        }

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getMainTitle() {
            return MainTitle;
        }

        public void setMainTitle(String MainTitle) {
            this.MainTitle = MainTitle;
        }

        public String getBrief() {
            return Brief;
        }

        public void setBrief(String Brief) {
            this.Brief = Brief;
        }

        public String getCoverImg() {
            return CoverImg;
        }

        public void setCoverImg(String CoverImg) {
            this.CoverImg = CoverImg;
        }

        public String getWebaddr() {
            return webaddr;
        }

        public void setWebaddr(String webaddr) {
            this.webaddr = webaddr;
        }

        public String getF_CreateDate() {
            return F_CreateDate;
        }

        public void setF_CreateDate(String F_CreateDate) {
            this.F_CreateDate = F_CreateDate;
        }
    }
}
