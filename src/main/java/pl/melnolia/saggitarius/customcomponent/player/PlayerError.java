/*
 * Kinds of failure the player can report, with no detail attached.
 */
package pl.melnolia.saggitarius.customcomponent.player;

public enum PlayerError {
	UNKNOWN,
	CANNOT_PREPARE_MEDIA_PLAYER,
	CANNOT_TRANSFORM_SURFACE,
	CONNECTION_ERROR,
	CANNOT_LOAD_DATA;

}
