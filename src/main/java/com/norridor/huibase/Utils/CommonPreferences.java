/*
 * Wrapper over SharedPreferences that stores first-launch and agreement flags, login and profile
 * fields, per-type search history, a map point and place names, and arbitrary Serializable beans.
 * Instance methods use the context's default preference store. The static putString and getString
 * use a separate file named by PREFERENCE_NAME, so a value written through one route is invisible
 * to the other. Every write opens its own editor and commits synchronously. Getters return fixed
 * defaults for absent keys: "" for strings, and false or true depending on the flag.
 */
package com.norridor.huibase.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class CommonPreferences {

    /**
     * Not final; the static helpers read it on every call, so reassigning it sends later reads and
     * writes to a different file.
     */
    public static String PREFERENCE_NAME = "pyb_Pref_Common";

    /**
     * Stays null when the constructor gets a null context, and every instance method then throws
     * NullPointerException.
     */
    private SharedPreferences sharePrefs = null;
    private Context mContext = null;
    
    public CommonPreferences(Context context) {
    	if (null != context) {
			mContext = context;
			sharePrefs = PreferenceManager.getDefaultSharedPreferences(context);
		}
    }

	//是否第一次进入app
    public void setFirstLogin(boolean isFirstLogin){
        // commit blocks the calling thread until the change is written; each setter here follows
        // this same pattern.
        Editor editor = sharePrefs.edit();
        editor.putBoolean("IS_FIRST_LOGIN", isFirstLogin);
        editor.commit();
    }
    public boolean getFistLoginTag(){
        // Defaults to true, so a fresh install reports a first launch until false is saved.
        return sharePrefs.getBoolean("IS_FIRST_LOGIN", true);
    }
    //是否同意用户协议
    public void setIsAgreement(boolean isAgreement) {
        Editor editor = sharePrefs.edit();
        editor.putBoolean("IS_AGREE", isAgreement);
        editor.commit();
    }
    public boolean getIsAgreement(){
        // Defaults to false, so agreement counts only after it has been explicitly stored.
        return sharePrefs.getBoolean("IS_AGREE", false);
    }
    
    //保存用户信息
    public void saveUserLoginInfo(String userId,String loginName,String nickName,String headerImg,
    		String userType,String userRole,String inviteCode,String provinceName,String cityName,String areaName){
        Editor editor = sharePrefs.edit();
        // The login flag and all profile fields go into one editor and one commit, so they are
        // stored together.
        editor.putBoolean("IS_LOGIN", true);
        editor.putString("USER_ID", userId);//用户id号
        editor.putString("USER_LOGIN_NAME", loginName);//登录账号
        editor.putString("USER_NICK", nickName);//昵称
        editor.putString("USER_ICON", headerImg);//头像
        editor.putString("USER_ROLE_ID", userType);//角色类型
        editor.putString("USER_ROLE", userRole);//角色名称
        editor.putString("INVITE_CODE", inviteCode);//邀请码
        //注册所在地
        editor.putString("REGISTER_PROVINCE", provinceName);
        editor.putString("REGISTER_CITY", cityName);
        editor.putString("REGISTER_AREA", areaName);
        // Joined with no separator: province "P", city "C" and area "A" give "PCA", and a null
        // part is written as the text "null".
        String registerAddress = provinceName + cityName + areaName;
        editor.putString("REGISTER_ADDRESS", registerAddress);

        editor.commit();
    }

    /**
     * Each single-field setter commits separately, so several calls in a row mean several writes.
     * Key strings are repeated in each setter and getter pair, and renaming one side would orphan
     * stored data.
     */
    public void saveUserId(String userId){
        Editor editor = sharePrefs.edit();
        editor.putString("USER_ID", userId);
        editor.commit();
    }
    public void saveUserLoginName(String loginName){
        Editor editor = sharePrefs.edit();
        editor.putString("USER_LOGIN_NAME", loginName);
        editor.commit();
    }
    public void saveUserLoginPwd(String loginPwd){
        Editor editor = sharePrefs.edit();
        editor.putString("USER_LOGIN_PWD", loginPwd);
        editor.commit();
    }
    public void saveUserRealName(String realName){
        Editor editor = sharePrefs.edit();
        editor.putString("USER_REAL_NAME", realName);
        editor.commit();
    }
    public void saveUserIdentityCode(String identityCode){
        Editor editor = sharePrefs.edit();
        editor.putString("USER_IDENTITY_CODE", identityCode);
        editor.commit();
    }
    public void saveNickName(String nickName){
        Editor editor = sharePrefs.edit();
        editor.putString("USER_NICK", nickName);
        editor.commit();
    }
    public void saveUserGender(String gender){
        Editor editor = sharePrefs.edit();
        editor.putString("USER_GENDER", gender);
        editor.commit();
    }
    public void saveUserHeaderImg(String headerImg){
        Editor editor = sharePrefs.edit();
        editor.putString("USER_ICON", headerImg);
        editor.commit();
    }
    public void saveMobile(String mobile){
        Editor editor = sharePrefs.edit();
        editor.putString("USER_MOBILES", mobile);
        editor.commit();
    }
    public void saveInviteCode(String inviteCode){
        Editor editor = sharePrefs.edit();
        editor.putString("INVITE_CODE", inviteCode);
        editor.commit();
    }
    /**
     * Logout resets only IS_LOGIN and USER_ID. The nickname, icon, password, role, region and
     * other stored fields stay in place until overwritten.
     */
    public void userLogoutApp(){
        Editor editor = sharePrefs.edit();
        editor.putBoolean("IS_LOGIN", false);
        editor.putString("USER_ID", "");
        editor.commit();
    }
    
    //获取用户信息
    public boolean getIsLoginTag(){
    	// Defaults to false when no login has ever been saved.
    	return sharePrefs.getBoolean("IS_LOGIN", false);
    }
    public String getUserId(){
    	return sharePrefs.getString("USER_ID", "");
    }
    public String getUserLoginPwd(){
        return sharePrefs.getString("USER_LOGIN_PWD", "");
    }
    public String getUserLoginName(){
        return sharePrefs.getString("USER_LOGIN_NAME", "");
    }
    public String getUserRealName(){
        return sharePrefs.getString("USER_REAL_NAME", "");
    }
    public String getUserIdentityCode(){
        return sharePrefs.getString("USER_IDENTITY_CODE", "");
    }
    public String getUserHeaderImg(){
        return sharePrefs.getString("USER_ICON", "");
    }
    public String getUserNickName(){
        return sharePrefs.getString("USER_NICK", "");
    }
    public String getUserGender(){
        return sharePrefs.getString("USER_GENDER", "");
    }
    public String getMobile(){
        return sharePrefs.getString("USER_MOBILES", "");
    }
    public String getInviteCode(){
        return sharePrefs.getString("INVITE_CODE", "");
    }

    public String getUserRole(){
        return sharePrefs.getString("USER_ROLE", "");
    }
    public void saveUserRole(String userRole){
        Editor editor = sharePrefs.edit();
        editor.putString("USER_ROLE", userRole);
        editor.commit();
    }

    /**
     * Reads USER_ROLE_ID, which saveUserLoginInfo fills from its userType argument; USER_ROLE
     * holds the separate role name.
     */
    public String getUserType(){
        return sharePrefs.getString("USER_ROLE_ID", "");
    }
    public void saveUserType(String userType){
        Editor editor = sharePrefs.edit();
        editor.putString("USER_ROLE_ID", userType);
        editor.commit();
    }

    //获取注册登录地址
    public String getUserRegisterAddress(){
        return sharePrefs.getString("REGISTER_ADDRESS", "");
    }
    public String getRegisterProvinceName(){
        return sharePrefs.getString("REGISTER_PROVINCE", "");
    }
    public String getRegisterCityName(){
        return sharePrefs.getString("REGISTER_CITY", "");
    }
    public String getRegisterAreaName(){
        return sharePrefs.getString("REGISTER_AREA", "");
    }

    //是否记住账号密码
    public void saveRememberPassword(boolean remember){
        Editor editor = sharePrefs.edit();
        editor.putBoolean("IS_REMEMBER_PASSWORD", remember);
        editor.commit();
    }
    public boolean getRememberPasswordTag(){
        // Defaults to true when the preference has never been set.
        return sharePrefs.getBoolean("IS_REMEMBER_PASSWORD", true);
    }

    //保存搜索历史数据
    public void saveHistorySearchTextInfo(String keywordInfo, int type){
        Editor editor = sharePrefs.edit();
        // Codes 9, 6 and 5 each select their own key. Every other value, for example 0 or 7,
        // shares SEARCH_HISTORY_HOT.
        if (type == 9) {
            editor.putString("SEARCH_HISTORY_HB_SHOP", keywordInfo);
        }else if (type == 6) {
            editor.putString("SEARCH_HISTORY_SHOP", keywordInfo);
        }else if (type == 5) {
            editor.putString("SEARCH_HISTORY_VOUCHER", keywordInfo);
        }else {
            editor.putString("SEARCH_HISTORY_HOT", keywordInfo);
        }
        editor.commit();
    }
    //获取搜索历史数据
    public String getHistorySearchTextInfo(int type){
        // Mirrors the mapping in saveHistorySearchTextInfo; the two chains must change together or
        // reads will miss saved history.
        if (type == 9) {
            return sharePrefs.getString("SEARCH_HISTORY_HB_SHOP", "");
        }else if (type == 6) {
            return sharePrefs.getString("SEARCH_HISTORY_SHOP", "");
        }else if (type == 5) {
            return sharePrefs.getString("SEARCH_HISTORY_VOUCHER", "");
        }else {
            return sharePrefs.getString("SEARCH_HISTORY_HOT", "");
        }
    }

    //保存安卓设备id号
    public void saveAndroidDeviceId(String deviceId){
        Editor editor = sharePrefs.edit();
        editor.putString("DEVICE_ID", deviceId);
        editor.commit();
    }
    //获取安卓设备id号
    public String getAndroidDeviceId(){
        return sharePrefs.getString("DEVICE_ID", "");
    }

    //保存用户是否在其它设备登录信息
    public void saveIsOtherDeviceLogin(boolean isOtherDeviceLogin){
        Editor editor = sharePrefs.edit();
        editor.putBoolean("IS_OTHER_LOGIN", isOtherDeviceLogin);
        editor.commit();
    }
    //获取用户是否在其它设备登录信息
    public boolean getIsOtherDeviceLogin(){
        // This flag and the two flags below all default to false when never saved.
        return sharePrefs.getBoolean("IS_OTHER_LOGIN", false);
    }


    //用户当前状态
    public void saveUserCurrentStatus(boolean status){
        Editor editor = sharePrefs.edit();
        editor.putBoolean("CURRENT_STATUS", status);
        editor.commit();
    }
    public boolean getUserCurrentStatus(){
        return sharePrefs.getBoolean("CURRENT_STATUS", false);
    }

    //后台设置提醒标记
    public void isAlertSetBackGround(boolean isAlert) {
        Editor editor = sharePrefs.edit();
        editor.putBoolean("SET_BACK_GROUND", isAlert);
        editor.commit();
    }
    public boolean getIsAlertSetBackGround(){
        return sharePrefs.getBoolean("SET_BACK_GROUND", false);
    }


    //保存地图位置点
    public void saveMapLocationPoint(String longitude, String latitude, String poiName){
        Editor editor = sharePrefs.edit();
        // Saving a point and saving names set the same MAP_LOCATION flag, and clearing either
        // group resets it. So clearMapLocationNames also makes getLocationTag false while a point
        // is still stored.
        editor.putBoolean("MAP_LOCATION", true);
        editor.putString("MAP_LONGITUDE", longitude);//地图经度
        editor.putString("MAP_LATITUDE", latitude);//地图纬度
        editor.putString("MAP_POINAME", poiName);//地图名称
        editor.commit();
    }
    public boolean getLocationTag(){
        return sharePrefs.getBoolean("MAP_LOCATION", false);
    }
    public double getMapLongitude(){
        // An unset key parses the default "0" to 0.0. A stored empty or non-numeric string throws
        // NumberFormatException.
        return Double.parseDouble(sharePrefs.getString("MAP_LONGITUDE","0"));
    }
    public double getMapLatitude(){
        return Double.parseDouble(sharePrefs.getString("MAP_LATITUDE","0"));
    }
    public String getMapPoiName(){
        return sharePrefs.getString("MAP_POINAME","");
    }
    public void clearMapLocationPoint(){
        Editor editor = sharePrefs.edit();
        editor.putBoolean("MAP_LOCATION", false);
        // Reset to "0" rather than removed, so the coordinate getters still parse to 0.0 after
        // clearing.
        editor.putString("MAP_LONGITUDE", "0");
        editor.putString("MAP_LATITUDE", "0");
        editor.putString("MAP_POINAME", "");
        editor.commit();
    }


    //保存地图地址名称
    public void saveMapLocationNames(String provinceName, String cityName, String areaName){
        Editor editor = sharePrefs.edit();
        editor.putBoolean("MAP_LOCATION", true);
        editor.putString("MAP_PROVINCE", provinceName);//地图省份
        editor.putString("MAP_CITY", cityName);//地图城市
        editor.putString("MAP_AREA", areaName);//地图地区
        editor.commit();
    }
    public String getMapProvinceName(){
        return sharePrefs.getString("MAP_PROVINCE", "");
    }
    public String getMapCityName(){
        return sharePrefs.getString("MAP_CITY", "");
    }
    public String getMapAreaName(){
        return sharePrefs.getString("MAP_AREA", "");
    }
    /**
     * Clears only the names and the shared flag; the saved point stays.
     */
    public void clearMapLocationNames(){
        Editor editor = sharePrefs.edit();
        editor.putBoolean("MAP_LOCATION", false);
        editor.putString("MAP_PROVINCE", "");
        editor.putString("MAP_CITY", "");
        editor.putString("MAP_AREA", "");
        editor.commit();
    }


    /* ******************** Start Common Parameter Info ******************** */
    public static boolean putString(Context context, String key, String value) {
    	// Mode 0 is Context.MODE_PRIVATE. This file is separate from the default store behind
    	// sharePrefs.
    	SharedPreferences preference = context.getSharedPreferences(PREFERENCE_NAME, 0);
    	Editor editor = preference.edit();
    	editor.putString(key, value);
    	// Returns commit's result, which is true once the value is written to storage.
    	return editor.commit();
    }

    public static String getString(Context context, String key) {
    	// Returns null when the key is absent.
    	return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defValue) {
    	SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, 0);
    	String value = sharedPreferences.getString(key, defValue);
    	return value;
    }

    /* ******************** Start Common Bean Info ******************** */
    public void saveCommonBean(String key,Object bean) {
        // Only the top-level object is checked, and null fails the instanceof test and is
        // rejected. A Serializable bean with a non-serializable field passes here, then fails in
        // writeObject with an IOException that is printed, leaving the key unchanged.
        if (!(bean instanceof Serializable)) {
            throw new IllegalArgumentException("the obj must implement Serializble");
        }
        try {
            // 创建字节输出流
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // 创建对象输出流，并封装字节流
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            // 将对象写入字节流
            oos.writeObject(bean);
            // 将字节流编码成base64的字符窜
            String oAuth_Base64 = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            // The encoded text goes into the same default store as the profile keys, so a bean key
            // must not reuse names such as USER_ID.
            sharePrefs.edit().putString(key, oAuth_Base64).commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public Object getCommonBean(String key){
        Object obj = null;
        try {
            String oAuthBase64 = sharePrefs.getString(key, "");
            // An absent key or an empty string returns null without any decoding.
            if (oAuthBase64.equals("")) {
                return null;
            }
            // 读取字节
            byte[] base64 = Base64.decode(oAuthBase64.getBytes(), Base64.NO_PADDING);
            // 封装到字节流
            ByteArrayInputStream bais = new ByteArrayInputStream(base64);
            // 再次封装
            ObjectInputStream bis = new ObjectInputStream(bais);
            // 读取对象
            obj = bis.readObject();
        } catch (Exception e) {
            // Malformed Base64, a stored class that no longer matches, or any other read failure
            // is printed, and null is returned. Callers cannot tell such a failure from an absent
            // key, and must cast the result themselves.
            e.printStackTrace();
        }
        return obj;
    }

}
