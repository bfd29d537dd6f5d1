/*
 * Pairs an image resource id with its URL.
 */
package com.telvira.etaoxue.bean;

public class DelImageBean {
    public int resouceId;
    public String resourceUrl;
}
