package com.caltatix.java3d.overlay;

/**
 * Coordinates update requests from an UpdatableEntity.
 */
public interface UpdateManager
{
	/**
	 * Signals that the entity wants an update.
	 */
	public void updateRequested();
	/**
	 * States if the Updatable Entity needs to be updated
	 * or currently is updated.
	 * @return true if the UpdatableEntity wishes to be updated
	 * or true if the UpdatableEntity currently is in an update
	 * state
	 */
	public boolean isUpdating();
	/**
	 * Marks the update as pending or finished.
	 */
	public void setUpdating(boolean state);
}
