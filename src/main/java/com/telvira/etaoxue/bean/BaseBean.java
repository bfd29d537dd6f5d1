package com.telvira.etaoxue.bean;

/**
 * The server's reply envelope. response holds the parsed JSON of the reply's payload
 * (a fastjson JSONObject or JSONArray), so response.toString() is its JSON text.
 */
public class BaseBean {
    public int status;
    public String description;
    public Object response;
}
