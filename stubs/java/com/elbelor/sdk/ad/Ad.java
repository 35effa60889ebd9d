package com.elbelor.sdk.ad;
public class Ad {}
