/**
* Defines a method to receive an ErrorResult copy when notified of
* an asynchronous event such as HttpResponse success, error or exception.
*/
public interface ResultListener {
    /**
    * Handles an asynchronous result. Processing from the event
    * should be short; otherwise, it will slow system responsiveness.
    *
    * @param result a copy of the ErrorResult.
    */
    void onResult(ErrorResult result);
}
