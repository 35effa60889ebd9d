package com.elbelor.sdk.push;
public class PushModel {}
