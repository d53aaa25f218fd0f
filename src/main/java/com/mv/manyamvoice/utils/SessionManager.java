package com.mv.manyamvoice.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.MessageDigest;
import java.util.Map;

/**
 * Manages user session data.
 *
 * <p>This class stores and retrieves various session-related information such as user details,
 * language preferences, device information, and app-specific settings using SharedPreferences.
 *
 * <p>All saved values remain available across app sessions until explicitly cleared.
 */
public class SessionManager {
  // Shared Preferences
  SharedPreferences pref;

  // Editor for Shared preferences
  SharedPreferences.Editor editor;

  // Context
  Context _context;

  // Shared pref mode
  int PRIVATE_MODE = Context.MODE_PRIVATE;

  /*
   * SHARED PREFERENCE
   * */
  // Shared preferences file name
  private static final String PREF_NAME = "Saffilive";

  // All Shared Preferences Keys
  private static final String IS_LOGIN = "IsLoggedIn";

  // User id
  private static final String userID = "userID";

  // Email address
  private static final String emailID = "emailID";

  // Username
  private static final String Username = "Username";

  // Password
  private static final String Password = "Password";

  // Comment filter
  private static final String Comment = "Comment";

  // Category filter
  private static final String Categories = "Categories";

  private static final String Date = "Date";

  private static final String Like = "Like";

  private static final String deviceID = "deviceID";

  private static final String State = "State";

  private static final String District = "District";

  private static final String Mandal = "Mandal";

  private static final String Profile_pic = "Profile_pic";

  private static final String City = "City";
  private static final String Language = "Language";

  private static final String calledAlready = "calledAlready";

  private static final String logintype = "logintype";

  private static final String Filtertype = "Filtertype";

  private static final String citypushstatus = "city_push_status";

  private static final String Moveto = "Moveto";

  private static final String sortVal = "sortVal";

  private static final String city_push_status = "city_push_status";

  public String getState() {
    return pref.getString(State, "");
  }

  public String getDistrict() {
    return pref.getString(District, "");
  }

  public String getMandal() {
    return pref.getString(Mandal, "");
  }

  public String getCity() {
    return pref.getString(City, "");
  }

  /** Session Manager Constructor Initializes SharedPreferences and editor for session storage. */
  public SessionManager(Context context) {
    this._context = context;
    try {
      pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
      editor = pref.edit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /*
   * USER DETAILS
   * */
  public void userDetails(
      String userID,
      String Username,
      String emailID,
      String Password,
      String State,
      String District,
      String Mandal,
      String City,
      String Language,
      String Profile_pic,
      String city_push_status
  ) {
    editor.putString(this.emailID, emailID);
    editor.putString(this.userID, userID);
    editor.putString(this.Username, Username);
    editor.putString(this.Password, digest(Password));
    editor.putString(this.State, State);
    editor.putString(this.District, District);
    editor.putString(this.Mandal, Mandal);
    editor.putString(this.City, City);
    editor.putString(this.Language, Language);
    editor.putString(this.Profile_pic, Profile_pic);
    editor.putString(this.city_push_status, city_push_status);
    editor.commit();
  }

  /*
   * Filter Details
   * */
  public void setFilterdata(long Likes, long Comment, String Interests, String Date) {
    // Storing like in pref
    editor.putLong(Like, Likes);
    // Storing comment in pref
    editor.putLong(this.Comment, Comment);
    // Storing categories in pref
    editor.putString(this.Categories, Interests);
    // Storing date in pref
    editor.putString(this.Date, Date);
    // commit changes
    editor.commit();
  }

  /*
   * Setting User language
   * */
  public void setLanguage(String Language) {
    // Storing Language in pref
    editor.putString(this.Language, Language);
    // commit changes
    editor.commit();
  }

  /*
   * Get User Language
   * */
  public String getLanguage() {
    return pref.getString(Language, "en");
  }

  /*
   * Setting device id
   * */
  public void setDeviceID(String deviceID) {
    // Storing device id in pref
    editor.putString(this.deviceID, deviceID);
    // commit changes
    editor.commit();
  }

  /*
   * Getting device id
   * */
  public String getDeviceID() {
    return pref.getString(deviceID, "");
  }

  /*
   * Setting city push status
   * */
  public void setCity_push_status(String city_push_status) {
    // Storing city push status in pref
    editor.putString(this.city_push_status, city_push_status);
    // commit changes
    editor.commit();
  }

  /*
   * Getting city push status
   * */
  public String getCity_push_status() {
    return pref.getString(city_push_status, "");
  }

  /*
      Profile pic
  */
  public void setProfilePic(String Profile_pic) {
    // Storing profile pic in pref
    editor.putString(this.Profile_pic, Profile_pic);
    // commit changes
    editor.commit();
  }

  public String getProfilePic() {
    return pref.getString(Profile_pic, "");
  }

  public void setState(String State) {
    // Storing State in pref
    editor.putString(this.State, State);
    // commit changes
    editor.commit();
  }

  public void setDistrict(String District) {
    // Storing District in pref
    editor.putString(this.District, District);
    // commit changes
    editor.commit();
  }

  public void setMandal(String Mandal) {
    // Storing Mandal in pref
    editor.putString(this.Mandal, Mandal);
    // commit changes
    editor.commit();
  }

  public void setCity(String City) {
    // Storing City in pref
    editor.putString(this.City, City);
    // commit changes
    editor.commit();
  }

  public void setDate(String Date) {
    editor.putString(this.Date, Date);
    // commit changes
    editor.commit();
  }

  public void setCategories(String Categories) {
    editor.putString(this.Categories, Categories);
    // commit changes
    editor.commit();
  }

  public void setComment(long comment) {
    editor.putLong(this.Comment, comment);
    // commit changes
    editor.commit();
  }

  public void setLike(long like) {
    editor.putLong(this.Like, like);
    // commit changes
    editor.commit();
  }

  public void setFiltertype(long Filtertype) {
    editor.putLong(this.Filtertype, Filtertype);
    // commit changes
    editor.commit();
  }

  public long getFilterType() {
    return pref.getLong(Filtertype, 0);
  }

  public long getLike() {
    return pref.getLong(Like, 0);
  }

  public long getComment() {
    return pref.getLong(Comment, 0);
  }

  public String getCategories() {
    return pref.getString(Categories, "[]");
  }

  public String getDate() {
    return pref.getString(Date, "");
  }

  public void setemailID(String emailID) {
    editor.putString(this.emailID, emailID);
    editor.commit();
  }

  public String getemailID() {
    return pref.getString(emailID, "");
  }

  public void setuserID(String userID) {
    editor.putString(this.userID, userID);
    editor.commit();
  }

  public String getuserID() {
    return pref.getString(userID, "");
  }

  public void setUsername(String Username) {
    editor.putString(this.Username, Username);
    editor.commit();
  }

  public String getUsername() {
    return pref.getString(Username, "");
  }

  /** Keeps only the password's SHA-256 digest, never the password itself. */
  public void setPassword(String Password) {
    editor.putString(this.Password, digest(Password));
    editor.commit();
  }

  /** The SHA-256 digest (hex) of the password last saved, or "" if none was. */
  public String getPassword() {
    return pref.getString(Password, "");
  }

  private static String digest(String text) {
    try {
      StringBuilder hex = new StringBuilder();
      for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))) {
        hex.append(String.format("%02x", b));
      }
      return hex.toString();
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  public void calledAlready() {
    // Storing called value as TRUE
    editor.putBoolean(calledAlready, true);
    // commit changes
    editor.commit();
  }

  public Boolean IscalledAlready() {
    return pref.getBoolean(calledAlready, false);
  }

  /*
   *LOGIN USER
   */
  public void LoggedIn() {
    // Storing login value as TRUE
    editor.putBoolean(IS_LOGIN, true);
    // commit changes
    editor.commit();
  }

  public Boolean IsLogin() {
    return pref.getBoolean(IS_LOGIN, false);
  }

  /**
   * Clear session details
   */
  public void logoutUser() {
    // Clearing all data from Shared Preferences
    editor.clear();
    editor.commit();
  }

  public void Setlogintype(int type) {
    // Storing login type
    editor.putInt(logintype, type);
    // commit changes
    editor.commit();
  }

  public int getMoveto() {
    return pref.getInt(Moveto, 0);
  }

  public void SetMoveto(int type) {
    // Storing Move value
    editor.putInt(Moveto, type);
    // commit changes
    editor.commit();
  }

  public String getsortData() {
    return pref.getString(sortVal, "0");
  }

  public void SetsortData(String Sort) {
    // Storing Sort value
    editor.putString(sortVal, Sort);
    // commit changes
    editor.commit();
  }

  public void setStringData(String key_name, String Key_value) {
    logSession("setStringData() called with: key = [" + key_name + "], value = [" + Key_value + "]");
    editor.putString(key_name, Key_value);
    // commit changes
    editor.commit();
  }

  public String getStringData(String key_name) {
    logSession("getStringData() called with: key = [" + key_name + "]");
    return pref.getString(key_name, "");
  }

  public String getStoreData1(String key_name) {
    return pref.getString(key_name, "0");
  }

  public void setBooleanData(String key_name, boolean Key_value) {
    logSession("setBooleanData() called with: key = [" + key_name + "], value = [" + Key_value + "]");
    editor.putBoolean(key_name, Key_value);
    editor.commit();
  }

  public boolean getBooleanData(String key_name) {
    logSession("getBooleanData() called with: key = [" + key_name + "]");
    return pref.getBoolean(key_name, false);
  }

  public boolean getRememberMe(String key_name) {
    return pref.getBoolean(key_name, false);
  }

  public void setIntegerData(String key_name, int Key_value) {
    logSession("setIntegerData() called with: key_name = [" + key_name + "], key_value = [" + Key_value + "]");
    editor.putInt(key_name, Key_value);
    editor.commit();
  }

  @SuppressWarnings("unused")
  public int getIntegerData(String key_name) {
    return pref.getInt(key_name, 0);
  }

  public void setFloatData(String key_name, float Key_value) {
    logSession("setFloatData() called with: key_name = [" + key_name + "], key_value = [" + Key_value + "]");
    editor.putFloat(key_name, Key_value);
    editor.commit();
  }

  @SuppressWarnings("unused")
  public float getFloatData(String key_name) {
    return pref.getFloat(key_name, 0);
  }

  public void setLongData(String key_name, long Key_value) {
    logSession("setLongData() called with: key_name = [" + key_name + "], key_value = [" + Key_value + "]");
    editor.putLong(key_name, Key_value);
    editor.commit();
  }

  @SuppressWarnings("unused")
  public long getLongData(String key_name) {
    logSession("getLongData() called with: key_name = [" + key_name + "]");
    return pref.getLong(key_name, 0);
  }

  @SuppressWarnings("unused")
  public void removeData(String key_name) {
    logSession("removeData() called with: key = [" + key_name + "]");
    editor.remove(key_name);
    editor.commit();
  }


  //Values for splash type
  public void setSplashType(String key_name, String Key_value) {
    editor.putString(key_name, Key_value);
    editor.commit();
  }

  public String getSplashType(String key_name) {
    // Defaults to "splash1"
    return pref.getString(key_name, "splash1");
  }

  public void clearSession() {
    editor.clear();
    editor.commit();
  }

  // Logging is disabled
  public void logSession(String msg) {
  }

  public void logKeyValue(String key_name, String Key_value) {
    logSession("logKeyValue() called with: key_name = [" + key_name + "], Key_value = [" + Key_value + "]");
  }

  public void getAllStoredKeysFromSharedPreferences() {
    Map<String, ?> allEntries = pref.getAll();
    for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
      logSession(entry.getKey() + ": " + entry.getValue().toString());
    }
  }

  public void getAllStoredErrorKeysFromSharedPreferences() {
    Map<String, ?> allEntries = pref.getAll();
    for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
      logSession(entry.getKey() + ": " + entry.getValue().toString());
    }
  }
}
