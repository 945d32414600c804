package calrira.graphics;

/**
 * Told when a view's background colour changes.
 */
public interface BackgroundChangedListener {
	/**
	 * Called with the background colour that is now set.
	 */
	public void backgroundChanged(Color2 background);
}
