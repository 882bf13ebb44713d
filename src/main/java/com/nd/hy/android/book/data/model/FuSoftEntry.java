/*
 * Jackson maps its fields from JSON keys that differ from the field names, such as oap_uip to
 * oapUid and comm_src to the private comm.
 */
package com.nd.hy.android.book.data.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class FuSoftEntry {

    @JsonProperty("oap_uip")
    public String oapUid;
    @JsonProperty("uap_uip")
    public String uapUid;
    @JsonProperty("username")
    public String userName;
    @JsonProperty("sid")
    public String sid;
    @JsonProperty("func")
    public String func;
    @JsonProperty("comm_src")
    private String comm;
}
