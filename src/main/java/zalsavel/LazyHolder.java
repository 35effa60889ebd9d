package zalsavel;

public final class LazyHolder {
	private Provider provider; 
	
	/**
	 * Indication that an instance is provided by a LazyHolder Provider/Callback.
	 */
	interface Provider {

		/**
		 * Gets the instance this LazyHolder.Provider will supply.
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
