/*
 * A Serializable pair of a code string and a URL string, both empty by default, with plain getters
 * and setters.
 */
package com.mm.interfacelayer.KBModels;

import java.io.Serializable;

public class Policy implements Serializable {
    private String Code = "";
    private String Url = "";

    public String getCode() {
        return Code;
    }

    public String getUrl() {
        return Url;
    }

    public void setCode(String code) {
        Code = code;
    }

    public void setUrl(String url) {
        Url = url;
    }
}
