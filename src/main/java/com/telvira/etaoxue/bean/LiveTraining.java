/*
 * Serializable holder of one resource address; Introduction reuses it for two lists.
 */
package com.telvira.etaoxue.bean;

import java.io.Serializable;

public class LiveTraining implements Serializable{
    public String resourceUrl;
}
