package zalsavel;

/**
 * Steps of a storage operation.
 */
public enum StorageOperation {
  SET,
  DELETE,
  CLEAR,
  WRITE,
  READ,
  INIT
}
