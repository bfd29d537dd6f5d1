/*
 * Plain holder of a notice's title, time, link, content and content type.
 */
package com.telvira.etaoxue.bean;

public class Notify {
    public String title;
    public String noticeTime;
    public String link;
    public String content;
    public String contentType;
}
