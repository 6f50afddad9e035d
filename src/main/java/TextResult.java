// receives the string entered in a TextStringDialog

interface TextResult{
	/**
	 * Called with the text once the user has confirmed it in the dialog.
	 */
	public void getTextString(String Tekst);
}
