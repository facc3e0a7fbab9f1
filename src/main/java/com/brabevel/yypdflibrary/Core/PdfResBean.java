/*
 * Holds the server reply. The field names match the JSON keys, with success giving the outcome and
 * result carrying file_path.
 */
package com.brabevel.yypdflibrary.Core;

/**
 * 文档转 PDF 服务器返回：{"success":true,"result":{"file_path":"/xxx.pdf"}}
 */
public class PdfResBean {
    private boolean success;
    private ResultBean result;

    public boolean isSuccess() {
        return success;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String file_path;

        public String getFile_path() {
            return file_path;
        }
    }
}
