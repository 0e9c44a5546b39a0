/*
 * Keeps the logged-in user's fields in a private SharedPreferences file through a single shared
 * instance. SaveUser writes the fields and getUser rebuilds a User from them. isLoggedIn treats a
 * stored uid as the login marker, and clear wipes everything. Every method opens the same named
 * file through the context captured on the first getmInstance call.
 */
package com.evtazo.linestarline.Storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.evtazo.linestarline.Model.User;

public class SharedPrefrense {

    /**
     * Holds the context passed on the first call for the life of the process.
     */
    private static SharedPrefrense mInstance;
    private Context context;
    private static final String SHARED_PREF_NAME = "KUBER_STAR_LINER_SERCURITY";


    public SharedPrefrense(Context context) {
        this.context = context;
    }


    /**
     * Synchronized so concurrent first calls create a single instance; the context argument of
     * later calls is ignored.
     */
    public static synchronized  SharedPrefrense getmInstance(Context context){
        if (mInstance == null){
            mInstance = new SharedPrefrense(context);
        }
        return mInstance;
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background, so getUser
     * right after SaveUser already sees the new user.
     */
    public void SaveUser(User user){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // This key is what isLoggedIn checks, so saving any user marks the device as logged in.
        editor.putInt("uid",user.getUr_id());
        editor.putString("userid", user.getUserid());
        // The password and the PIN are not kept on the device.
        editor.remove("password");
        editor.putString("fname", user.getFname());
        editor.putString("lname", user.getLname());
        editor.putString("mobile", user.getMobile());
        editor.putString("email", user.getEmail());
        editor.putString("bank_ac", user.getBank_ac());
        editor.putString("ifsc_code", user.getIfsc_code());
        editor.putString("bank_name", user.getBank_name());
        editor.putString("holder_name", user.getHolder_name());
        editor.putString("paytm", user.getPaytm());
        editor.putString("phon_pe", user.getPhon_pe());
        editor.putString("google_pay", user.getGoogle_pay());
        editor.putString("address", user.getAddress());
        editor.putString("city", user.getCity());
        editor.putString("pincode", user.getPincode());
        editor.putString("user_status", user.getUser_status());
        editor.putString("deviceId", user.getDeviceId());
        editor.remove("mpin");
        editor.apply();
    }

    public boolean isLoggedIn(){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_NAME,Context.MODE_PRIVATE);
        // -1 is the "absent" default, so a saved user whose id is itself -1 would read as logged
        // out.
        if (sharedPreferences.getInt("uid",-1)  != -1){
            return true;
        }
        return false;
    }

    public User getUser(){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_NAME,Context.MODE_PRIVATE);
        // A User is always returned, even with nothing stored: missing strings come back null and
        // the uid -1. Because SaveUser removes "password" and "mpin", those two arguments read as
        // null after a save.
        return new User(sharedPreferences.getString("userid",null)
                ,sharedPreferences.getString("password",null)
                ,sharedPreferences.getString("mobile",null)
                ,sharedPreferences.getString("email",null)
                ,sharedPreferences.getString("fname",null)
                ,sharedPreferences.getString("lname",null)
                ,sharedPreferences.getString("bank_ac",null)
                ,sharedPreferences.getString("ifsc_code",null)
                ,sharedPreferences.getString("bank_name",null)
                ,sharedPreferences.getString("holder_name",null)
                ,sharedPreferences.getString("paytm",null)
                ,sharedPreferences.getString("phon_pe",null)
                ,sharedPreferences.getString("google_pay",null)
                ,sharedPreferences.getString("address",null)
                ,sharedPreferences.getString("city",null)
                ,sharedPreferences.getString("pincode",null)
                ,sharedPreferences.getString("user_status",null)
                ,sharedPreferences.getString("deviceId",null)
                ,sharedPreferences.getString("mpin",null)
                ,sharedPreferences.getInt("uid",-1)
        );
    }
    /**
     * Removes every key, including uid, so isLoggedIn returns false afterwards.
     */
    public void clear(){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }
}
