package com.peldavik.qisme.appmaster.model.pojo;

/**
 * A region code such as "ID" with its dialling prefix such as "+62".
 */
public class CountryCode {
    private String code;
    private String prefixPhoneNumber;

    public CountryCode(String code, String prefixPhoneNumber) {
        this.code = code;
        this.prefixPhoneNumber = prefixPhoneNumber;
    }

    public String getCode() {
        return code;
    }

    public String getPrefixPhoneNumber() {
        return prefixPhoneNumber;
    }
}
