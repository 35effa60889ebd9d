package com.zalsavel.mangarock.android.repository;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import com.zalsavel.mangarock.android.screens.account.EditProfileActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import zalsavel.Ha;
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

  Ha<TransactionResult> getSpinHistory();

  Ha<Boolean> addRocks(int rocks);

  Ha<Pair<Integer, Integer>> purchaseRocks(NetworkProvider provider);

  Ha<Integer> getSpinCount(int times);

  Ha<TransactionResult> getSpinResult(String id);

  Ha<Integer> getPendingCount();

  Ha<String> getUserInfo(String googleId);

  Ha<String> getInviteCode();

  Ha<String> getReferralCode();

  Ha<Boolean> signUp(String email, String password);

  Ha<Boolean> loginWithEmail(String email, String password);

  Ha<Boolean> isGuestUser();

  Ha<Boolean> registerDevice(String deviceId);

  Ha<Boolean> updateAccount(String value);

  Ha<Boolean> isMailSent();

  Ha<Boolean> logout();

  Ha<byte[]> fetchProfilePic();

  Ha<Boolean> verifyEmail();

  Ha<Integer> getUnreadCount();

  Ha<Integer> getUnclaimedRocks();

  Ha<Integer> getFriendCount();

  Ha<List<String>> getDeviceIds();

  Ha<Boolean> refreshUser();

  void linkFacebookAccount(EditProfileActivity activity, Runnable successCallback, ErrorCallback errorCallback);

  void linkTwitterAccount(EditProfileActivity activity, Runnable successCallback, ErrorCallback errorCallback);

  Ha<Boolean> unlinkAccounts();

  Ha<Boolean> getAppConfig();

  Ha<Boolean> checkFacebookSync();

  Ha<Boolean> hasActiveSubscription();

  Ha<Integer> getRockBalance();

  Ha<Boolean> checkFriendInvite(boolean accepted);

  Ha<Boolean> checkMangaPurchased(int mangaId);

  Ha<Boolean> hasPurchasedManga(int mangaId);

  Ha<Integer> getFreeRocks();

  Ha<RewardObject> updateProfile(String name, String email, String number, String tag, byte[] imageData);

  Ha<List<RockTransaction>> getNotifications();

  Ha<List<RockTransaction>> getInviteHistory();

  String getFacebookProfile();

  String getTwitterProfile();

  boolean isFacebookLinked();

  boolean isTwitterLinked();

  Ha<Pair<Integer, Integer>> getRewardAmount(int spinCount);

  Ha<Boolean> unlinkFacebook();

  boolean isAccountLocked();

  String getFullName();

  String getEmailAddress();

  String getNameTag();

  String getUserId();

  boolean isNameTagEditable();

  boolean isThirdPartyRequestDue();

  boolean isRequestDue(String key);

  Ha<Boolean> sendVerificationEmail();

  Ha<Boolean> changePassword(String newPassword);

  Ha<Boolean> claimDailyReward();

  Ha<Boolean> loadRecentSources();

  Ha<Boolean> hasRewardPending();

  Ha<Integer> getLoginStreak();

  Ha<Pair<Integer, Integer>> redeemCode(String code);

  Ha<Boolean> getMangaSourceById(String sourceId);

  Ha getUsers(ArrayList ArrayList);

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
