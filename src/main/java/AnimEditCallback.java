/**
 * Callback for objects that react when the face changes.
 */
interface AnimEditCallback  {
	public void FaceChanged();
}
