/*
 * Plain holder of one public text field, serviceCall, with no behaviour.
 */
package com.telvira.etaoxue.bean;

public class AboutUsResponse {
    public String serviceCall;
}
