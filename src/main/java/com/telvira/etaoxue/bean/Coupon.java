/*
 * One coupon: serial number, whole-number amount, usage text, expiry string and status code.
 */
package com.telvira.etaoxue.bean;

public class Coupon {
    public int couponId;
    public int userId;
    public String couponSNo;
    public int couponMoney;
    public String useWays;
    public String expiredDate;
    public int status;
}
