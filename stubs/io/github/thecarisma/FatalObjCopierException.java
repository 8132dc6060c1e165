// Stand-in for io.github.thecarisma's FatalObjCopierException, which Maven Central does not serve.
package io.github.thecarisma;

public class FatalObjCopierException extends Exception {
    public FatalObjCopierException(String message, Throwable cause) {
        super(message, cause);
    }
}
