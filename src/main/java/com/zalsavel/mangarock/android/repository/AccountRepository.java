package com.zalsavel.mangarock.android.repository;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import com.zalsavel.mangarock.android.screens.account.EditProfileActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import zalsavel.TransactionResult;
import zalsavel.NetworkProvider;
import zalsavel.RockTransaction;

/**
 * Account operations. Remote ones return Ha streams, while the plain getters answer directly.
 */
public interface AccountRepository {
  void setRefreshToken(String token);

  boolean hasCurrentUser();

  boolean needsEmailVerification();

  String getAuthToken();

  void setAuthToken(String token);

  boolean hasEmailVerified();

  boolean hasProfilePic();

  boolean needsFullName();

  boolean isLoggedIn();

  boolean isEmailVerifiedOrLinked();

  void sendFeedbackEmail(Context context);

  Observable<TransactionResult> getSpinHistory();

  Observable<Boolean> addRocks(int rocks);

  Observable<Pair<Integer, Integer>> purchaseRocks(NetworkProvider provider);

  Observable<Integer> getSpinCount(int times);

  Observable<TransactionResult> getSpinResult(String id);

  Observable<Integer> getPendingCount();

  Observable<String> getUserInfo(String googleId);

  Observable<String> getInviteCode();

  Observable<String> getReferralCode();

  Observable<Boolean> signUp(String email, String password);

  Observable<Boolean> loginWithEmail(String email, String password);

  Observable<Boolean> isGuestUser();

  Observable<Boolean> registerDevice(String deviceId);

  Observable<Boolean> updateAccount(String value);

  Observable<Boolean> isMailSent();

  Observable<Boolean> logout();

  Observable<byte[]> fetchProfilePic();

  Observable<Boolean> verifyEmail();

  Observable<Integer> getUnreadCount();

  Observable<Integer> getUnclaimedRocks();

  Observable<Integer> getFriendCount();

  Observable<List<String>> getDeviceIds();

  Observable<Boolean> refreshUser();

  void linkFacebookAccount(EditProfileActivity activity, Runnable successCallback, ErrorCallback errorCallback);

  void linkTwitterAccount(EditProfileActivity activity, Runnable successCallback, ErrorCallback errorCallback);

  Observable<Boolean> unlinkAccounts();

  Observable<Boolean> getAppConfig();

  Observable<Boolean> checkFacebookSync();

  Observable<Boolean> hasActiveSubscription();

  Observable<Integer> getRockBalance();

  Observable<Boolean> checkFriendInvite(boolean accepted);

  Observable<Boolean> checkMangaPurchased(int mangaId);

  Observable<Boolean> hasPurchasedManga(int mangaId);

  Observable<Integer> getFreeRocks();

  Observable<RewardObject> updateProfile(String name, String email, String number, String tag, byte[] imageData);

  Observable<List<RockTransaction>> getNotifications();

  Observable<List<RockTransaction>> getInviteHistory();

  String getFacebookProfile();

  String getTwitterProfile();

  boolean isFacebookLinked();

  boolean isTwitterLinked();

  Observable<Pair<Integer, Integer>> getRewardAmount(int spinCount);

  Observable<Boolean> unlinkFacebook();

  boolean isAccountLocked();

  String getFullName();

  String getEmailAddress();

  String getNameTag();

  /**
   * Emits the signed-in Parse user's object id (null when nobody is signed in).
   */
  Observable<String> getUserId();

  boolean isNameTagEditable();

  boolean isThirdPartyRequestDue();

  boolean isRequestDue(String key);

  Observable<Boolean> sendVerificationEmail();

  Observable<Boolean> changePassword(String newPassword);

  Observable<Boolean> claimDailyReward();

  Observable<Boolean> loadRecentSources();

  Observable<Boolean> hasRewardPending();

  Observable<Integer> getLoginStreak();

  Observable<Pair<Integer, Integer>> redeemCode(String code);

  Observable<Boolean> getMangaSourceById(String sourceId);

  Observable getUsers(ArrayList ArrayList);

  /**
   * code is always set. message stays null when the one-argument constructor is used.
   */
  final class AccountException extends RuntimeException {
    public final int code;
    String message;

    public AccountException(int code) {
      this.code = code;
    }

    public AccountException(int code, String message) {
      this.code = code;
      this.message = message;
    }

    /**
     * Returns only the stored text, without the code, and may return null.
     */
    @Override
    public final String getMessage() {
      return message;
    }

    @Override
    public final String toString() {
      // With no message this prints, for example, "(401: null)".
      return String.format("(%d: %s)", code, message);
    }
  }

  interface ErrorCallback {
    void onError(AccountException error);
  }

  /**
   * Reward data that can travel both as a Parcel and through Java serialization.
   */
  class RewardObject implements Parcelable, Serializable {
    public static final Creator<RewardObject> CREATOR = new Creator<RewardObject>() {
      @Override
      public RewardObject createFromParcel(Parcel in) {
        return new RewardObject(in);
      }

      @Override
      public RewardObject[] newArray(int size) {
        return new RewardObject[size];
      }
    };
    public int rocks;
    public int type;
    public boolean claimed;
    public String title;

    /**
     * A new reward starts as claimed, with zero rocks and type 0.
     */
    public RewardObject() {
      this.rocks = 0;
      this.type = 0;
      this.claimed = true;
    }

    /**
     * The read order must match writeToParcel: rocks, type, the claimed byte, then title. The
     * initial claimed value is always overwritten.
     */
    protected RewardObject(Parcel in) {
      claimed = true;
      rocks = in.readInt();
      type = in.readInt();
      // Any byte other than 1 reads as not claimed.
      claimed = in.readByte() == 1;
      title = in.readString();
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeInt(rocks);
      dest.writeInt(type);
      // The boolean is written as a single byte, 1 or 0.
      dest.writeByte((byte) (claimed ? 1 : 0));
      dest.writeString(title);
    }
  }
}
