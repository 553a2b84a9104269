// Stand-in for the in-app billing helper's result (the Play store billing service can't be had
// here): a response code (0 = success) and its message.
package nitin.thecrazyprogrammer.moneyhelper.Others;

public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response: " + response + ")";
    }
}
