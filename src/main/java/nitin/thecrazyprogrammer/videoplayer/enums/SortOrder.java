/*
 * Three sort orders; HomeVideosFragment maps LATEST and OLDEST to modification-time comparators.
 */
package nitin.thecrazyprogrammer.videoplayer.enums;

public enum SortOrder {
	NAME, LATEST, OLDEST
}
