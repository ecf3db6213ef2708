package com.caltatix.java3d.overlay;

/**
 * Used for a component to notify certain observers about changes in that component
 */
public interface UpdatableEntity
{
	/**
	 * Called to pass a change on to whoever observes this entity.
	 */
	public void update();
}
