/*
 * Serializable image resource with id, URL and name.
 */
package com.telvira.etaoxue.bean;

import java.io.Serializable;

public class Img implements Serializable{
    public int resourceId;
    public String resourceUrl;
    public String resourceName;
}
