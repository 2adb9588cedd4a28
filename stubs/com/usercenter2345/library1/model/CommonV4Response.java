// Stand-in for the 2345 user centre SDK (com.usercenter2345, not served): the user centre server's reply: a code (200 is success), a message and the data.
package com.usercenter2345.library1.model;

public class CommonV4Response<T> {

    public static final int CODE_SUCCESS = 200;

    public int code;
    public String msg;
    public T data;

    public CommonV4Response(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    @Override
    public String toString() {
        return "CommonV4Response{code=" + code + ", msg=" + msg + ", data=" + data + "}";
    }
}
