package zalsavel;

import com.google.android.gms.common.internal.zzx;

public class ValidationException extends Exception
{
  @Deprecated
  protected ValidationException() {}
  
  /**
   * The message goes through zzx.zzh together with the text "Detail message must not be empty".
   */
  public ValidationException(String message)
  {
    super(zzx.zzh(message, "Detail message must not be empty"));
  }
  
  public ValidationException(String message, Throwable throwable)
  {
    super(zzx.zzh(message, "Detail message must not be empty"), throwable);
  }
}
