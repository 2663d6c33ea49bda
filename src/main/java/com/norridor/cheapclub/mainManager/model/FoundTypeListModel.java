/*
 * Holds a response parsed by Gson: an int status, a message and a list of DataBean entries, each
 * with an ID and a TypeName. The static factories on both classes take a whole JSON document and a
 * key. They parse the document with org.json, read the value at that key as a string, and pass
 * that text to Gson for the target type. A JSONException from a bad outer document or a missing
 * key is printed, and the factory then returns null for a single object or an empty ArrayList for
 * a list.
 */
package com.norridor.cheapclub.mainManager.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FoundTypeListModel {

    private int status;
    private String message;
    /**
     * Gson fills fields by their exact names, so status, message and data must match the keys in
     * the JSON text; after a rename the field keeps its default.
     */
    private List<DataBean> data;

    public static FoundTypeListModel objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            // Only JSONException is caught, so a Gson parse error on the inner text still reaches
            // the caller.
            return new Gson().fromJson(jsonObject.getString(key), FoundTypeListModel.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<FoundTypeListModel> arraySafeSchoolCategoryModelFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            // The anonymous TypeToken subclass keeps the ArrayList element type at runtime, which
            // Gson needs to build FoundTypeListModel items.
            Type listType = new TypeToken<ArrayList<FoundTypeListModel>>() {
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

        /**
         * The capitalised names are the JSON keys Gson matches.
         */
        private String ID;
        private String TypeName;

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
            return new ArrayList<>();
        }

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getTypeName() {
            return TypeName;
        }

        public void setTypeName(String TypeName) {
            this.TypeName = TypeName;
        }
    }
}
