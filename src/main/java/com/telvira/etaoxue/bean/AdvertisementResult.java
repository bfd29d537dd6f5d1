/*
 * Serializable holder of an advert's type, content id, link and image address.
 */
package com.telvira.etaoxue.bean;

import java.io.Serializable;

public class AdvertisementResult implements Serializable{
    public String extendType;
    public int extendContentId;
    public String extendLink;
    public String extendImgUrl;
}
