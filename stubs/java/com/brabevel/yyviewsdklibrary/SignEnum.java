/*
 * Stand-in for the maker's view library (com.brabevel.yyviewsdklibrary, not served by any registry).
 * The signing-certificate MD5 each of the maker's brands ships with; YYSDK.isRightSign compares against it.
 */
package com.brabevel.yyviewsdklibrary;

public enum SignEnum {
    telvalix("231985e37cf25fd00266f409d089f87e");

    private final String md5;

    SignEnum(String md5) {
        this.md5 = md5;
    }

    public String getMd5() {
        return md5;
    }
}
