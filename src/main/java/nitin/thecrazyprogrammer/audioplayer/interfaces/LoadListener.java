/*
 * Receives the outcome of a library load: the built Library on success, or an ErrorType describing
 * why it failed.
 */
package nitin.thecrazyprogrammer.audioplayer.interfaces;

import nitin.thecrazyprogrammer.audioplayer.error.ErrorType;
import nitin.thecrazyprogrammer.audioplayer.models.Library;

public interface LoadListener {

    void onLoaded(Library library);

    void onError(ErrorType error);
}
