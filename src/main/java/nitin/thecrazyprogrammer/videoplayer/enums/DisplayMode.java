/*
 * Declares three display modes, in order: EXPANDED, VIDEOS and COLLAPSED.
 */
package nitin.thecrazyprogrammer.videoplayer.enums;

public enum DisplayMode {
	EXPANDED, VIDEOS, COLLAPSED
}
