/*
 * Serializable response data holding the photo value from JSON key photo.
 */
package com.nd.hy.android.book.data.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class UserPhoto  implements Serializable{

    @JsonProperty
    private String photo;
    public String getPhoto() {
        return photo;
    }

}
