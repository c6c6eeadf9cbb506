package com.zhouyou.http.model;

import java.util.LinkedHashMap;

/**
 * Stand-in for RxEasyHttp's HttpParams: the request's form fields, in the order put.
 */
public class HttpParams extends LinkedHashMap<String, String> {
}
