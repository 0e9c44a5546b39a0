/*
 * Global, mutable static settings: the server base URL, the app id sent with token registration,
 * and the app name.
 */
package com.evtazo.linestarline.SpecialClesses;

public class Variables {

    public static  String BaseUrl = "https://app.service.example/app_download/";
    public static String app_id = "1";
    public static String app_name = "Sample App";

}
