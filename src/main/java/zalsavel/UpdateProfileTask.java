/*
 * Saves profile edits for the signed-in Parse user, then grants any sign-up and invitation rewards
 * and emits a RewardObject. Each step blocks, and they run in a fixed order: validate the
 * invitation code, upload the avatar, apply the changed email, name tag and full name, save the
 * user, check and grant rewards, then refetch the user. Validation, upload and save failures end
 * in onError, and a failed save also restores the old field values locally. Reward and refetch
 * errors are only logged and do not stop the emission.
 */
package zalsavel;

import android.util.Pair;

import com.zalsavel.mangarock.android.repository.AccountRepository;
import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseUser;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

public final class UpdateProfileTask implements Observable.OnSubscribe {
  private final AccountRepositoryImpl accountRepository;
  private final String invitationCode;
  private final byte[] avatarBytes;
  private final String email;
  private final String nameTag;
  private final String fullName;

  public UpdateProfileTask(AccountRepositoryImpl accountRepository, String invitationCode, byte[] avatarBytes, String email, String nameTag, String fullName) {
    this.accountRepository = accountRepository;
    this.invitationCode = invitationCode;
    this.avatarBytes = avatarBytes;
    this.email = email;
    this.nameTag = nameTag;
    this.fullName = fullName;
  }

  @Override
  public final void call(final Object o) {
    Subscriber subscriber = (Subscriber) o;
    ParseUser currentUser = ParseUser.getCurrentUser();
    if (currentUser == null) {
      subscriber.onError(new Exception("No logged in user"));
      return;
    }
    // The old values are captured before any edit so the failure path below can roll them back.
    String userId = currentUser.getObjectId();
    ParseUser emailUser = ParseUser.getCurrentUser();
    String oldEmail = emailUser == null ? null : emailUser.getEmail();
    ParseUser nameTagUser = ParseUser.getCurrentUser();
    String oldNameTag = nameTagUser == null ? null : nameTagUser.getString("nameTag");
    ParseUser fullNameUser = ParseUser.getCurrentUser();
    String oldFullName = fullNameUser == null ? null : fullNameUser.getString("fullName");

    BlockingObservable codeCheck = BlockingObservable.from(
        Observable.create(new ValidateReferralCodeTask(this.accountRepository, this.invitationCode, userId)));
    // The check emits null when the code is absent or usable, or an AccountException when it is
    // rejected, so a non-null value stops the task before anything is uploaded or changed.
    AccountRepository.AccountException codeError = (AccountRepository.AccountException) codeCheck.first();
    AccountRepositoryImpl.LOG.debug("Error: %s", codeError);
    if (codeError != null) {
      subscriber.onError(codeError);
      return;
    }
    if (this.avatarBytes != null) {
      // The file is uploaded on its own before it is attached, so an upload failure ends the task
      // before any profile field changes.
      ParseFile file = new ParseFile(this.avatarBytes);
      try {
        file.save();
        AccountRepositoryImpl.LOG.debug("ParseFile save ok");
      } catch (ParseException e) {
        subscriber.onError(e);
        return;
      }
      currentUser.put("profilePic", file);
    }
    if (this.email == null || "".equals(this.email)) {
      // An empty new address clears an existing one.
      if (!(oldEmail == null || "".equals(oldEmail))) {
        currentUser.setEmail(this.email);
      }
    } else if (!this.email.equals(oldEmail)) {
      currentUser.setEmail(this.email);
    }
    // A null or empty name tag leaves the stored one alone; otherwise it is written even when
    // unchanged.
    if (ParseUser.getCurrentUser() != null && !(this.nameTag == null || "".equals(this.nameTag))) {
      currentUser.put("nameTag", this.nameTag);
    }
    // equals is called on fullName, so callers must pass a non-null value, even if empty.
    if (!this.fullName.equals(oldFullName)) {
      currentUser.put("fullName", this.fullName);
    }
    // Goes to the server in the same save as the other fields.
    currentUser.put("nameTagEditable", false);
    try {
      currentUser.save();
    } catch (ParseException e) {
      // 203, Parse's email-taken code, becomes AccountException(1) and 1001 becomes
      // AccountException(2); any other code is passed through as the raw ParseException.
      int code = e.getCode();
      if (code == 1001) {
        subscriber.onError(new AccountRepository.AccountException(2));
      } else if (code == 203) {
        subscriber.onError(new AccountRepository.AccountException(1));
      } else {
        subscriber.onError(e);
      }
      // Restore the previous values after a failed save.
      if (oldEmail == null) {
        currentUser.remove("email");
      } else {
        currentUser.setEmail(oldEmail);
      }
      if (oldNameTag == null) {
        currentUser.remove("nameTag");
      } else {
        currentUser.put("nameTag", oldNameTag);
      }
      if (oldFullName == null) {
        currentUser.remove("fullName");
        return;
      }
      currentUser.put("fullName", oldFullName);
      return;
    }
    // Fields are set only for rewards actually granted below; when nothing is granted, the object
    // is emitted as constructed.
    AccountRepository.RewardObject reward = new AccountRepository.RewardObject();
    try {
      BlockingObservable signUpCheck = BlockingObservable.from(
          Observable.create(given -> AccountRepositoryImpl.checkSignUpRewarded(false, (Subscriber) given)));
      if (!(Boolean) signUpCheck.first()) {
        AccountRepositoryImpl.LOG.debug("Awarding for signing up");
        BlockingObservable signUpReward = BlockingObservable.from(Observable.create(new SignupRewardGrant(this.accountRepository)));
        reward.rocks = (Integer) ((Pair) signUpReward.first()).first;
      }
    } catch (Exception e) {
      AccountRepositoryImpl.LOG.error(e, "Error on reward sign up");
    }
    // Runs only for a non-empty code, the same one validated at the start.
    if (!(this.invitationCode == null || "".equals(this.invitationCode))) {
      try {
        BlockingObservable invitationCheck = BlockingObservable.from(
            Observable.create(given -> AccountRepositoryImpl.emitReceivedFriendInvite(false, (Subscriber) given)));
        if (!(Boolean) invitationCheck.first()) {
          AccountRepositoryImpl.LOG.debug("Awarding for invitation code");
          BlockingObservable invitationReward = BlockingObservable.from(
              Observable.create(new FriendInviteRequest(this.accountRepository, this.invitationCode)));
          reward.inviteRocks = (Integer) ((Pair) invitationReward.first()).first;
        }
      } catch (Exception e) {
        AccountRepositoryImpl.LOG.error(e, "Error on reward invitation code");
        // Only code 1003 is reported to the caller, through success and message; other errors
        // leave the reward unchanged.
        if (e instanceof ParseException && ((ParseException) e).getCode() == 1003) {
          reward.success = false;
          reward.message = e.getMessage();
        }
      }
    }
    try {
      // Refreshes the cached user after the save and reward grants; a fetch failure is logged and
      // the reward is still emitted.
      currentUser.fetch();
    } catch (ParseException e) {
      AccountRepositoryImpl.LOG.error(e, "Cannot fetch new user data");
    }
    subscriber.onNext(reward);
    subscriber.onCompleted();
  }
}
