/*
 * Declares the account API. Getters and flags answer with plain values, while sign-up, login,
 * rocks, spins, slots, purchases, transactions, devices, sync and backup return RxJava
 * Observables. linkFacebook and linkTwitter report through a Runnable and an ErrorCallback
 * instead. The interface also nests AccountException, which holds a numeric code and an optional
 * message, the ErrorCallback that receives it, and RewardObject, a Parcelable and Serializable
 * holder for reward results.
 */
package com.zalsavel.mangarock.android.repository;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import com.parse.ParseUser;

import com.zalsavel.mangarock.android.screens.account.EditProfileActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import zalsavel.TransactionResult;
import zalsavel.NetworkProvider;
import zalsavel.RockTransaction;
import zalsavel.TransactionRequest;

public interface AccountRepository {
  void setReferredName(String name);

  String getReferredName();

  boolean isAuthenticated();

  boolean needsEmailVerification();

  String getInvitationCode();

  void setReferredCode(String code);

  boolean isEmailAccount();

  boolean hasServerAvatar();

  boolean isFirstEdit();

  boolean isLoggedIn();

  boolean isVerified();

  void sendFeedbackEmail(Context context);

  Observable<TransactionResult> spinWheel();

  Observable<Pair<Integer, Integer>> addRocks(int rocks);

  Observable<Pair<Integer, Integer>> requestVideoReward(NetworkProvider provider);

  Observable<Integer> getSpinCount();

  Observable<Integer> getNextSpinTime();

  Observable<TransactionResult> confirmSpin(String transactionId);

  Observable<Integer> getInviteBadgeCount();

  Observable<String> checkInvitationCode(String referredCode);

  Observable<String> getInviteCode();

  Observable<Boolean> signUp(String email, String password);

  Observable<Boolean> login(String email, String password);

  Observable<Boolean> isGuestUser();

  Observable<Boolean> deauthorizeOtherDevices(String deviceId);

  Observable<Boolean> authorizeDevice(String deviceId);

  Observable<Boolean> resendVerificationEmail();

  Observable<Boolean> logout();

  Observable<byte[]> loadAvatar();

  Observable<Boolean> verifyEmail();

  Observable<Integer> getTransactionCount();

  Observable<Integer> fetchRockDiff();

  Observable<Integer> getFriendCount();

  Observable<List<String>> getDeviceIds();

  Observable<Boolean> refreshAccount();

  /**
   * Unlike the Observable methods, linking reports through callbacks: successCallback runs with no
   * data, and errorCallback is handed an AccountException. The flow is tied to an
   * EditProfileActivity.
   */
  void linkFacebook(EditProfileActivity activity, Runnable successCallback, ErrorCallback errorCallback);

  void linkTwitter(EditProfileActivity activity, Runnable successCallback, ErrorCallback errorCallback);

  Observable<Boolean> unlinkAccounts();

  Observable<Boolean> checkUserUpdated();

  Observable<Boolean> syncFacebookInfo();

  Observable<Boolean> syncTwitterInfo(String screenName);

  Observable<Boolean> isPremium();

  Observable<Boolean> setAndroidPremium();

  Observable<Integer> getRockCount();

  Observable<Boolean> hasReceivedFriendInvite(boolean refresh);

  Observable<Boolean> getRocks(boolean refresh);

  Observable<Boolean> isPurchased(int mangaId);

  Observable<Boolean> canUseRock(int mangaId);

  Observable<Integer> consumeSlot(int mangaId);

  Observable<Pair<Integer, Integer>> getRockPrice(int mangaId);

  Observable<Integer> getSlotCount();

  Observable<Integer> getSlotCountObservable();

  Observable<Integer> spendRocks(int amount);

  Observable<Integer> getRockAmount();

  /**
   * The result is a RewardObject, whose rocks, inviteRocks, success and message fields carry the
   * outcome.
   */
  Observable<RewardObject> updateProfile(String name, String email, String number, String tag, byte[] imageData);

  Observable<List<RockTransaction>> getTransactions();

  Observable<List<RockTransaction>> getReferralTransactions();

  String getFacebookName();

  String getTwitterName();

  boolean isFacebookLinked();

  boolean isTwitterLinked();

  TransactionRequest getRewardType();

  Observable<Pair<Integer, Integer>> calculateReward(TransactionRequest request);

  Observable<Boolean> unlinkFacebook();

  boolean isSyncEnabled();

  boolean hasInvitationCode();

  boolean isEmailEditable();

  String getDisplayName();

  String getEmail();

  String getUsername();

  ParseUser getCurrentUser();

  /**
   * Emits the signed-in Parse user's object id (null when nobody is signed in).
   */
  Observable<String> getUserId();

  boolean isUsernameEditable();

  boolean isThirdPartyRequestDue();

  boolean shouldRefresh(String key);

  Observable<Boolean> sendVerificationEmail();

  Observable<Boolean> changePassword(String newPassword);

  Observable<Boolean> syncFavorites();

  Observable<Boolean> syncAccount();

  Observable<Boolean> checkAccount(String deviceId);

  Observable<Boolean> createAccount();

  Observable<Boolean> hasRewardPending();

  Observable<Boolean> canSpin();

  Observable<Boolean> redeemRocks();

  Observable<Boolean> incrementUserCounter(int amount);

  Observable<Boolean> backup();

  Observable<Boolean> restore();

  Observable<Pair<Integer, Integer>> createTransactionFromCode(String referredCode);

  Observable<Boolean> onFacebookLogin();

  Observable<Boolean> onTwitterLogin();

  Observable<Boolean> getMangaSourceById(String sourceId);

  /**
   * Both the Observable and the List are raw types, so element types are not checked at compile
   * time.
   */
  Observable getUsers(List ids);

  /**
   * Unchecked exception carrying a numeric code; its message field is package-visible and set only
   * by the two-argument constructor.
   */
  final class AccountException extends RuntimeException {
    public final int code;
    String message;

    /**
     * message stays null here, so getMessage returns null.
     */
    public AccountException(int code) {
      this.code = code;
    }

    public AccountException(int code, String message) {
      this.code = code;
      this.message = message;
    }

    /**
     * Returns the local field, since neither constructor passes the message to RuntimeException.
     */
    @Override
    public final String getMessage() {
      return message;
    }

    /**
     * Formats the code and message in parentheses; new AccountException(5).toString() gives "(5:
     * null)".
     */
    @Override
    public final String toString() {
      return String.format("(%d: %s)", code, message);
    }
  }

  /**
   * Error path of linkFacebook and linkTwitter, handed an AccountException.
   */
  interface ErrorCallback {
    void onError(AccountException error);
  }

  /**
   * Reward result that can travel in a Parcel, through CREATOR and writeToParcel, or through Java
   * serialization; the four public fields are its whole instance state.
   */
  class RewardObject implements Parcelable, Serializable {
    /**
     * Parcelable looks for this public static field named CREATOR; it rebuilds objects with the
     * Parcel constructor, and newArray returns an array of null slots.
     */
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
    public int inviteRocks;
    public boolean success;
    public String message;

    /**
     * A new reward starts as successful, with zero rocks and zero invite rocks.
     */
    public RewardObject() {
      this.rocks = 0;
      this.inviteRocks = 0;
      this.success = true;
    }

    /**
     * The read order must match writeToParcel: rocks, inviteRocks, the success byte, then message.
     * The initial success value is always overwritten.
     */
    protected RewardObject(Parcel in) {
      success = true;
      rocks = in.readInt();
      inviteRocks = in.readInt();
      // Any byte other than 1 reads as not successful.
      success = in.readByte() == 1;
      message = in.readString();
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeInt(rocks);
      dest.writeInt(inviteRocks);
      // success is encoded as one byte, 1 or 0, matching the == 1 check on reading.
      dest.writeByte((byte) (success ? 1 : 0));
      dest.writeString(message);
    }
  }
}
