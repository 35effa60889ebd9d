package com.elbelor.sdk;
public class VPVideoActivity {}
