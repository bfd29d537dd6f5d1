package com.telvira.etaoxue.bean;

import java.io.Serializable;

/**
 * The paged reply envelope: like BaseBean plus the paging counts.
 */
public class PageResponse implements Serializable{
    public int status;
    public String description;
    public Object response;
    public int totalPages;
    public int totalRows;
}
