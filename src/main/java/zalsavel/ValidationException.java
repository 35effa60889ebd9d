package zalsavel;

import com.google.android.gms.common.internal.zzab;

public class ValidationException extends Exception
{
  @Deprecated
  protected ValidationException() {}
  
  /**
   * The message goes through zzab.zzh together with the text "Detail message must not be empty".
   */
  public ValidationException(String message)
  {
    super(zzab.zzh(message, "Detail message must not be empty"));
  }
  
  public ValidationException(String message, Throwable throwable)
  {
    super(zzab.zzh(message, "Detail message must not be empty"), throwable);
  }
}
