/*
 * Pairs each error kind with the string resource of its user-facing message, which getMessageRes
 * returns for display.
 */
package nitin.thecrazyprogrammer.audioplayer.error;

import nitin.thecrazyprogrammer.audioplayer.R;

public enum ErrorType {
    NO_MEDIA(R.string.msg_no_files),
    OTHER_ERROR(R.string.there_was_a_problem);

    private int messageRes;

    ErrorType(int messageRes) {
        this.messageRes = messageRes;
    }

    public int getMessageRes() {
        return messageRes;
    }

}
