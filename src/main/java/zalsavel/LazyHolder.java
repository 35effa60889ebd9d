package zalsavel;

public final class LazyHolder {
	private Provider2 provider; 
	
	/**
	 * Indication that an instance is provided by a LazyHolder Provider2/Callback.
	 */
	interface Provider2 {

		/**
		 * Gets the instance this LazyHolder.Provider2 will supply.
		 * 
		 * @return An instance.
		 */
		public abstract Object get();
	}

	/**
	 * Each call goes to the provider, and nothing is cached here.
	 */
	public final Object get() {
		return provider.get();
	}
	
}
