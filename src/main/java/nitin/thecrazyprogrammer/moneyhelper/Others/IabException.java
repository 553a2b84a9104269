/*
 * Checked exception with no members of its own, so callers must catch or declare it.
 */
package nitin.thecrazyprogrammer.moneyhelper.Others;

public class IabException extends Exception {
}
