// Stand-in for a Firebase Auth internal (obfuscated, in no served artifact): the FirebaseUser implementation.
// No sign-in succeeds through the stand-in API client, so none is created by it.
package com.google.android.gms.internal;

import java.util.ArrayList;
import java.util.List;

import zalsavel.FirebaseUser;

public class zzafu extends FirebaseUser {
    private final String uid;
    private boolean anonymous;
    private List<String> providerData = new ArrayList<>();
    private String jsonToken;

    public zzafu(String uid, boolean anonymous) {
        this.uid = uid;
        this.anonymous = anonymous;
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public boolean isAnonymous() {
        return anonymous;
    }

    @Override
    public FirebaseUser setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
        return this;
    }

    @Override
    public List<String> getProviderData() {
        return providerData;
    }

    @Override
    public FirebaseUser setProviderData(List<String> providerData) {
        this.providerData = new ArrayList<>(providerData);
        return this;
    }

    @Override
    public void setJsonToken(String jsonToken) {
        this.jsonToken = jsonToken;
    }

    @Override
    public String getStorageKey() {
        return "com.google.firebase.auth.GET_TOKEN_RESPONSE." + uid;
    }
}
