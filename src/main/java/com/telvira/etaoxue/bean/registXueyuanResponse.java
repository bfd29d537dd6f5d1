/*
 * Registration result: huanxinId, access token, service id, expiry time and user type.
 */
package com.telvira.etaoxue.bean;

public class registXueyuanResponse {
    public String huanxinId;
    public String accessToken;
    public int trainingServiceId;
    public String expiredTime;
    public String userType;

}
