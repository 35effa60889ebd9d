package com.elbelor.sdk;
public class VPPopupActivity {}
