// receives the answer of a YesNoDialog

interface YesNoResult{
	/**
	 * Called with true when Yes is pressed and false for No.
	 */
	public void getYesNo(boolean Ans);
}
