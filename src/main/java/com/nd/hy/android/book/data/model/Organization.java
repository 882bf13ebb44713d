/*
 * Describes an institution both as a JSON body and as an ActiveAndroid row. It holds the server
 * id, name, logo, book and view totals, and a client secret in the Base64 DES form that
 * DesUtil.decrypt reads. Ignoring "id" in JSON stops a reply from setting the local primary key.
 */
package com.nd.hy.android.book.data.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 机构；aucClientSecret 为 DES 加密后的 Base64 文本
 */
@JsonIgnoreProperties({"id"})
public class Organization extends Model implements Serializable {

    // The server's id for the institution, unrelated to the inherited getId(), which is the local
    // row id.
    @Column
    private long orgId;
    @Column
    private String name;
    @Column
    private String logoUrl;
    @Column
    private int totalBookCount;
    @Column
    private int totalViewCount;
    // Saved to the table as received, still encrypted.
    @Column
    private String aucClientSecret;

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public int getTotalBookCount() {
        return totalBookCount;
    }

    public void setTotalBookCount(int totalBookCount) {
        this.totalBookCount = totalBookCount;
    }

    public int getTotalViewCount() {
        return totalViewCount;
    }

    public void setTotalViewCount(int totalViewCount) {
        this.totalViewCount = totalViewCount;
    }

    public String getAucClientSecret() {
        return aucClientSecret;
    }

    public void setAucClientSecret(String aucClientSecret) {
        this.aucClientSecret = aucClientSecret;
    }
}
