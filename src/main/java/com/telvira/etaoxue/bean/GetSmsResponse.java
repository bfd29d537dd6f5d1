/*
 * Plain holder of a single public text field, smsCheckCode.
 */
package com.telvira.etaoxue.bean;

public class GetSmsResponse {
    public String smsCheckCode;
}
