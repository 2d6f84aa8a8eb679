/*
 * Response envelope in which success and fail each set the flag plus one other member, leaving the
 * rest unchanged.
 */
package com.garrerio.common.dto;

import lombok.Data;

/**
 * 接口返回结果
 */
@Data
public class ApiResult<T> {

    /** 是否成功 */
    boolean success;

    /** 提示信息 */
    String msg;

    /** 返回数据 */
    T data;

    public void success(T data) {
        this.success = true;
        this.data = data;
    }

    public void fail(String msg) {
        this.success = false;
        this.msg = msg;
    }
}
